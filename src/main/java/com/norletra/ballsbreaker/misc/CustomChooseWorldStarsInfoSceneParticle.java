/*
 * Particle for the world stars info panel: base sprite, life span speed of 3 to 5, no acceleration
 * and a slow drift within ±1 times the bitmap scale on each axis.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldStarsInfoSceneParticle extends CustomSceneParticle {
	public CustomChooseWorldStarsInfoSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(3.0f, 5.0f));
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextFloatMinMax(-1.0f * Core.getBitmapScale(), 1.0f * Core.getBitmapScale()), 
				Misc.nextFloatMinMax(1.0f * Core.getBitmapScale(), -1.0f * Core.getBitmapScale()) 
		);
		
		resetWithOrgs();
	}
}
