/*
 * Particle for the world selection screen: keeps the base sprite, sets a life span speed of 5 to
 * 10 and a constant velocity with no acceleration.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldSceneParticle extends CustomSceneParticle {
	public CustomChooseWorldSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(5.0f, 10.0f));
				
		float maxV = 8f;
		float maxA = 8f;
		// Each component is drawn within ±8 and scaled by the bitmap scale, and its sign is then
		// flipped on a coin toss; aX becomes the x velocity and vX the y velocity.
		float aX = Misc.nextFloatMinMax(-maxV, maxV) * Core.getBitmapScale();
		float vX = Misc.nextFloatMinMax(-maxA, maxA) * Core.getBitmapScale();
		
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextBoolean() ? aX : -aX, 
				Misc.nextBoolean() ? vX : -vX
		);
		
		resetWithOrgs();
	}
}
