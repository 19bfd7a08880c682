/*
 * Particle for touch effects that keeps the base sprite, moves within four bitmap scale either way
 * on both axes and has the largest life-span speed of these types, 15 to 20.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomTouchSceneParticle extends CustomSceneParticle {

    public CustomTouchSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(15.f,20.f));
        setOrgAcceleration(0.f,0.f);

        setOrgVelocity(Misc.nextFloatMinMax(-4.f * Core.getBitmapScale(),4.f * Core.getBitmapScale()),Misc.nextFloatMinMax(-4.f * Core.getBitmapScale(), 4.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
