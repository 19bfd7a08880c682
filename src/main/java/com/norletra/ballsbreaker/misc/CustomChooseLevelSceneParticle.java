/*
 * Particle for the level selection screen: keeps the base sprite setup, then lives with a life
 * span speed of 3 to 5 and drifts at a constant velocity within ±2 times the bitmap scale on each
 * axis.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseLevelSceneParticle extends CustomSceneParticle {
	public CustomChooseLevelSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(3.0f, 5.0f));
	
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()), 
				Misc.nextFloatMinMax(2.0f * Core.getBitmapScale(), -2.0f * Core.getBitmapScale()) 
		);
		
		// Applies the values set above; the base reset has already applied its own values once.
		resetWithOrgs();
	}
}
