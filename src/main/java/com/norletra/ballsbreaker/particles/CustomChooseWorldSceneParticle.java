/*
 * Particle for the world-selection screen that keeps the base sprite but draws a slower life-span
 * speed, 5 to 10, and a wider velocity range.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldSceneParticle extends CustomSceneParticle {

    public CustomChooseWorldSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(5.f,10.f));
        setOrgAcceleration(0.f,0.f);

        float sx = Misc.nextFloatMinMax(-8.f,8.f) * Core.getBitmapScale();
        float sy = Misc.nextFloatMinMax(-8.f,8.f) * Core.getBitmapScale();

        // Each component may have its sign flipped at random, so both stay within plus or minus 8
        // times the bitmap scale.
        setOrgVelocity(Misc.nextBoolean() ? sx : -sx,Misc.nextBoolean() ? sy : -sy);

        resetWithOrgs();
    }

}
