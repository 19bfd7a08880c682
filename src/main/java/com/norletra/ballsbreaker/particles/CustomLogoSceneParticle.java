/*
 * Particle for the logo screen with a short life-span speed of 1 to 3 that drifts down the screen.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLogoSceneParticle extends CustomSceneParticle {

    public CustomLogoSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(1.f,3.f));
        setOrgAcceleration(0.f,0.f);

        // The horizontal range of minus 1 to 1 is not multiplied by the bitmap scale; the vertical
        // range of 0 to 2 bitmap scale only moves the particle down or leaves it level.
        setOrgVelocity(Misc.nextFloatMinMax(-1.f,1.f),Misc.nextFloatMinMax(0.f,2.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
