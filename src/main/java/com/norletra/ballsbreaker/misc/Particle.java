package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

/**
 * This is a particle for particles motion.
 */
public class Particle extends SceneNode {
    
    //
    // Constants.
    //
    
    /**
     * Constants for particle gravity.
     */
    private static final float DEF_GRAVITY = 1.0f;

    //
    // Members.
    //

    /**
     * Skin for board.
     */
    private static BoardSkin mSkin = BoardSkin.getInstance();

    /**
     * Particle-related members.
     */
    private float mSpeedX;
    private float mSpeedY;
    private float mGravity;     

    /**
     * Sprite for particle.
     */
    private Sprite mPic;

    /**
     * Alpha channel, decreased every frame.
     */
    private int mAlpha = 255;

    //
    // ctor.
    //
    
    /**
     * Default ctor.<br/>
     * <code>DEF_GRAVITY</code> is a root of gravity, give some variable to it, so each particle will be with different
     * gravity and it's more natural and nicer.
     * 
     * @param x initial x coordinate. 
     * @param y initial y coordinate.
     * @param speedX inertia speed on x axis
     * @param speedY inertia speed on y axis.
     * @param type type of the particle.
     */
    public Particle(float x, float y, float speedX, float speedY, int type) {
        super(new Vector3d(x, y, 0.0f));
        mSpeedX = Core.getBitmapScale() * speedX;
        mSpeedY = Core.getBitmapScale() * speedY;
        // Gravity is random in [1, 2) before scaling, so particles from one burst fall at
        // different rates.
        mGravity = DEF_GRAVITY + (Core.getRandom().nextFloat() * DEF_GRAVITY);
        mGravity *= Core.getBitmapScale();
        mPic = new Sprite(x, y);
        mPic.setTexture(mSkin.getFieldIconSmall(type));
    }

    //
    // Methods.
    //
    
    /**
     * onUpdate event is used for updating the particle - motion and state (deleting).
     */
    @Override
    public int onUpdate() {
        // Set "done" flag, particle will die "soon", but we let him to show this frame.
        // It's better to have "soon" alpha-completed, then sprite disappear abruptly.
        if (mAlpha < 100) {
            // Alpha falls by 10 per update from 255, so this starts at alpha 95, after 16 updates;
            // the particle keeps moving and drawing until alpha reaches zero.
            done();
        }
        // If particle has alpha 0, we mark him as "finished".
        if (mAlpha <= 0) {
            // Clamp, since the last decrement takes alpha from 5 to -5.
            mAlpha = 0;
            setFinish(true);
        }
        // If particle already out of rendering viewport, it's also finished.
        else if (mPic.getCoordsX() >= Renderer.getWidth() || mPic.getCoordsY() >= Renderer.getHeight()
                || mPic.getCoordsX() < -mPic.getWidth()) {
            // Only the right, bottom and left edges count; a particle above the top is kept, as
            // gravity brings it back down.
            setFinish(true);
        }
        // Otherwise, we set alpha to the sprite, update alpha for next frame.
        else {
            mPic.setAlpha(mAlpha);
            mAlpha -= 10;
            // Update position of the sprite, update Y speed as well because of gravity.
            mSpeedY += mGravity;
            mPic.updateCoordsXY(mSpeedX, mSpeedY);
        }
        return 0;
    }

    /**
     * Render the particle.
     */
    @Override
    public int onRender() {
        mPic.render();
        return 0;
    }

}
