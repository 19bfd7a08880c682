/*
 * Particle for level completion whose reset applies the same ranges as the base reset: life-span
 * speed 1 to 5, no acceleration and velocity within two bitmap scale on both axes. It draws fresh
 * random values over those already set.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLevelFinishedSceneParticle extends CustomSceneParticle {

    public CustomLevelFinishedSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(1.f,5.f));
        setOrgAcceleration(0.f,0.f);

        setOrgVelocity(Misc.nextFloatMinMax(-2.f * Core.getBitmapScale(),2.f * Core.getBitmapScale()),Misc.nextFloatMinMax(-2.f * Core.getBitmapScale(), 2.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
