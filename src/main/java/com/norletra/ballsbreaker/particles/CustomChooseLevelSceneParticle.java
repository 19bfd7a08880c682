/*
 * Particle for the level-selection screen that keeps the sprite chosen by the base reset but draws
 * a life-span speed from 3 to 5 and no acceleration.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseLevelSceneParticle extends CustomSceneParticle {

    public CustomChooseLevelSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(3.f,5.f));
        setOrgAcceleration(0.f,0.f);

        // Both axes span twice the bitmap scale either way; the y bounds are passed high then low.
        setOrgVelocity(Misc.nextFloatMinMax(-2.f * Core.getBitmapScale(),2.f * Core.getBitmapScale()),Misc.nextFloatMinMax(2.f * Core.getBitmapScale(), -2.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
