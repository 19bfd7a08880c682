/*
 * Particle for the level choice scene: after the base reset it gets a random life-span speed, no
 * acceleration, and velocity components drawn from bounds of two times the bitmap scale either
 * way.
 */
package com.norletra.ballsbreaker;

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
        // Draws the life-span speed from Misc.nextFloatMinMax with bounds 3 and 5.
        setLifeSpanSpeed(Misc.nextFloatMinMax(3, 5));
        setOrgAcceleration(0, 0);
        setOrgVelocity(Misc.nextFloatMinMax(-2 * Core.getBitmapScale(), 2 * Core.getBitmapScale()),
                       Misc.nextFloatMinMax(2 * Core.getBitmapScale(), -2 * Core.getBitmapScale()));
        resetWithOrgs();
    }
}
