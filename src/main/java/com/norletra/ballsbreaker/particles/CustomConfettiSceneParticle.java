/*
 * Confetti particle that skips the base reset: it picks its own sprite from seven confetti
 * drawables, fades with a life-span speed of 5 to 8 and falls under a constant acceleration.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

public class CustomConfettiSceneParticle extends CustomSceneParticle {

    public CustomConfettiSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        int[] drawables = {
                R.drawable.particle_confetti_1,
                R.drawable.particle_confetti_2,
                R.drawable.particle_confetti_3,
                R.drawable.particle_confetti_4,
                R.drawable.particle_confetti_5,
                R.drawable.particle_confetti_6,
                R.drawable.particle_confetti_7,
        };

        // The sprite is created once and reused; later resets only load a new drawable into it.
        if (mSprite == null) {
            mSprite = new Sprite(0,0);
        }

        int d = drawables[Misc.nextInt(drawables.length)];
        mSprite.load(d);

        setLifeSpanSpeed(Misc.nextFloatMinMax(5.f,8.f));
        // A positive y acceleration pulls the confetti down the screen, while the starting
        // vertical speed of 0 to minus 4 bitmap scale throws it upward first. The acceleration is
        // not multiplied by the bitmap scale.
        setOrgAcceleration(0.f,0.3f);

        setOrgVelocity(Misc.nextFloatMinMax(-4.f * Core.getBitmapScale(),4.f * Core.getBitmapScale()),Misc.nextFloatMinMax(0.f * Core.getBitmapScale(), -4.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
