/*
 * Particle for the level finished effect: base sprite, life span speed of 1 to 5 and a constant
 * velocity within ±2 times the bitmap scale on each axis.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLevelFinishedSceneParticle extends CustomSceneParticle {
	public CustomLevelFinishedSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1.0f, 5.0f));
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()), 
				Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()) 
		);
		
		resetWithOrgs();
	}
}
