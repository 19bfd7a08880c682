/*
 * Confetti particle that, on each reset, loads one of seven confetti images at random, reusing a
 * single Sprite, and sets a random life-span speed, a constant downward pull and a random launch
 * velocity.
 */
package com.norletra.ballsbreaker;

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
        int[] stars = {R.drawable.particle_confetti_1, R.drawable.particle_confetti_2, 
                       R.drawable.particle_confetti_3, R.drawable.particle_confetti_4,
                       R.drawable.particle_confetti_5, R.drawable.particle_confetti_6,
                       R.drawable.particle_confetti_7};
        // The Sprite is created only once; later resets reload a new image into it.
        if(mSprite == null)
            mSprite = new Sprite(0, 0);
        int starIndex = Misc.nextInt(stars.length);
        mSprite.load(stars[starIndex]);

        // Draws the life-span speed from Misc.nextFloatMinMax with bounds 5 and 8.
        setLifeSpanSpeed(Misc.nextFloatMinMax(5.0f, 8.0f));
        // On Android's y-down screen, a positive y acceleration pulls the confetti down.
        setOrgAcceleration(0, 0.3f);
        // Horizontal speed is drawn from bounds of four times the bitmap scale either way, and
        // vertical speed from bounds 0 and minus four times that scale, which launches the
        // confetti upward.
        setOrgVelocity(Misc.nextFloatMinMax(-4.0f * Core.getBitmapScale(), 4.0f * Core.getBitmapScale()),
                       Misc.nextFloatMinMax(0.0f * Core.getBitmapScale(), -4.0f * Core.getBitmapScale()));
        
        resetWithOrgs();
    }
}
