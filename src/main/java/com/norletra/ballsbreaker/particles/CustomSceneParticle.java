/*
 * Base sprite particle that every particle type in these systems extends. reset picks one of seven
 * drawables and a random motion, update kills the particle once it leaves the screen, and render
 * draws the sprite at the particle's location. Most subclasses call this reset and then redraw the
 * life-span speed and velocity.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

public class CustomSceneParticle extends SceneParticle {

    /**
     * Stays null until reset first runs, so update and render depend on reset having been called
     * before them.
     */
    protected Sprite mSprite;

    public CustomSceneParticle(Vector2d loc) {
        super(loc);
    }

    @Override
    public void update() {
        super.update();

        // The particle dies when it is past the right or bottom edge, or when its whole width is
        // left of the screen.
        if (mSprite.getCoordsX() > Renderer.getWidth() || mSprite.getCoordsY() > Renderer.getHeight() || mSprite.getCoordsX() + mSprite.getWidth() < 0) {
            die();
        }
    }

    @Override
    public void render() {
        // The remaining life span serves as opacity, truncated to an int.
        mSprite.setAlpha((int)mLifeSpan);
        mSprite.setCoordsXY(mLocation.x,mLocation.y);
        mSprite.render();
    }

    @Override
    public void reset() {
        int[] drawables = {
                R.drawable.particle_1,
                R.drawable.particle_2,
                R.drawable.particle_3,
                R.drawable.particle_4,
                R.drawable.particle_5,
                R.drawable.particle_6,
                R.drawable.particle_7,
        };

        if (mSprite == null) {
            mSprite = new Sprite(0,0);
        }

        int d = drawables[Misc.nextInt(drawables.length)];
        mSprite.load(d);

        setLifeSpanSpeed(Misc.nextFloatMinMax(1.f,5.f));
        setOrgAcceleration(0.f,0.f);

        setOrgVelocity(Misc.nextFloatMinMax(-2.f * Core.getBitmapScale(),2.f * Core.getBitmapScale()),Misc.nextFloatMinMax(-2.f * Core.getBitmapScale(), 2.f * Core.getBitmapScale()));

        resetWithOrgs();
    }
}
