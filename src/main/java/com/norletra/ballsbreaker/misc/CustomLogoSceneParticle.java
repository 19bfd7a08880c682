/*
 * Logo screen particle: base sprite with a life span speed of 1 to 3, an unscaled x velocity
 * within ±1 and a y velocity from 0 to 2 times the bitmap scale, with no acceleration.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLogoSceneParticle extends CustomSceneParticle {
	public CustomLogoSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1.f, 3.0f));
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextFloatMinMax(-1.0f, 1.0f), 
				Misc.nextFloatMinMax(0.f, 2.0f * Core.getBitmapScale()) 
		);
		
		resetWithOrgs();
	}
}
