/*
 * Particle for the world stars-info display that keeps the base sprite, draws a life-span speed of
 * 3 to 5 and moves slowly.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldStarsInfoSceneParticle extends CustomSceneParticle {

    public CustomChooseWorldStarsInfoSceneParticle(Vector2d v) {
        super(v);
    }

    @Override
    public void reset() {
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(3.f,5.f));
        setOrgAcceleration(0.f,0.f);

        // Each axis stays within one bitmap scale either way, with the y bounds passed high then
        // low.
        setOrgVelocity(Misc.nextFloatMinMax(-1.f * Core.getBitmapScale(),1.f * Core.getBitmapScale()),Misc.nextFloatMinMax(1.f * Core.getBitmapScale(), -1.f * Core.getBitmapScale()));

        resetWithOrgs();
    }

}
