/*
 * Confetti piece that replaces the base reset entirely. It loads one of seven confetti images at
 * random and launches with an x velocity within ±4 and a y velocity between 0 and -4, both times
 * the bitmap scale. A constant y acceleration of 0.30 then bends it back toward growing y.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

public class CustomConfettiSceneParticle extends CustomSceneParticle {
	public CustomConfettiSceneParticle(Vector2d location) {
    	super(location);
	}

	@Override
	public void reset() {
		int stars[] = {
			R.drawable.particle_confetti_1,
			R.drawable.particle_confetti_2,
			R.drawable.particle_confetti_3,
			R.drawable.particle_confetti_4,
			R.drawable.particle_confetti_5,
			R.drawable.particle_confetti_6,
			R.drawable.particle_confetti_7
		};

		// The sprite is created once and reloaded on each reset, since super.reset is not called
		// here.
		if(mSprite == null) {
			mSprite = new Sprite(0.0f, 0.0f);	
		} 
		
		int index = stars[Misc.nextInt(stars.length)];
		mSprite.load(index);
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(5.0f, 8.0f));
				
		setOrgAcceleration(0.0f, 0.30f);
		setOrgVelocity(
			Misc.nextFloatMinMax(-4.0f * Core.getBitmapScale(),  4.0f * Core.getBitmapScale()), 
			Misc.nextFloatMinMax( 0.0f * Core.getBitmapScale(), -4.0f * Core.getBitmapScale()) 
		);

		resetWithOrgs();
	}
}
