/*
 * Moves a board field sprite toward a destination, with a separate step for each axis that grows a
 * little every frame so the motion speeds up. Callers set the target with setDestCoords, may set a
 * delay or speed factor, then call calcSteps, which arms the animation. After that, each onUpdate
 * advances the sprite until both axes reach the target and the inherited mDone flag is set. While
 * a transition is active, onUpdate moves nothing. The direction flags, status, move flags and
 * original coordinates are only stored here for other code to read.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/**
 * <code>FieldSprite</code> is simple sprite with added/modified methods, used for board fields.
 */
public class FieldSprite extends Sprite {
    
    private static final String TAG = FieldSprite.class.getSimpleName();

    //
    // Members.
    //
    
    /**
     * Row on the game board.
     */
    public int mRow;

    /**
     * Column on the game board.
     */
    public int mCol;

    /**
     * Type of field.
     */
    public int mFieldType;

    /**
     * Possible directions - left, right, etc.
     */
    public boolean mDirLeft = true;
    public boolean mDirRight = true;
    public boolean mDirUp = true;
    public boolean mDirDown = true;
    public boolean mDirUpLeft = true;
    public boolean mDirUpRight = true;
    public boolean mDirDownLeft = true;
    public boolean mDirDownRight = true;

    /**
     * Status of the field.
     */
    public int mStatus;

    /**
     * Transition status for X and Y coordinates.
     */
    private boolean mDoneX;
    private boolean mDoneY;

    /**
     * Step-size for moving.
     */
    private float mStepX;
    private float mStepY;

    /**
     * Current step for X and Y acceleration.
     */
    private float mStepXAcc;
    private float mStepYAcc;

    /**
     * Destination coordinates.
     */
    private float mDestX;
    private float mDestY;

    /**
     * Start time for movement and delay for it.
     */
    private long mStartTime;
    private long mDelay;

    /**
     * Flag to show if field is currently moving.
     */
    public boolean mMoving;

    /**
     * Transition status; while active, the field does not move.
     */
    private boolean mTransitionActive;
    
    private Vector2d mOriginalCoords;

    /**
     * Move status for field.<br/>
     * <code>mMovedRight</code> - if field already moved right.<br/>
     * <code>mMovedLeft</code> - if field already moved left.
     */
    public boolean mMovedRight;
    public boolean mMovedLeft;

    /**
     * Factor of speed for moving (step). Bigger number means smaller movement in each step, so animation is a little bit
     * smoother.
     */
    private float mSpeedFactor;

    //
    // ctor.
    //

    /**
     * ctor.
     * 
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public FieldSprite(float x, float y) {
        super(x, y);
        // Assigning the type also loads the matching texture from the BoardSkin singleton, so the
        // skin must be ready before any field is constructed.
        setFieldType(0);

        mStatus = 0;
        mDone = true;
        mDoneX = true;
        mDoneY = true;
        mStepX = 0;
        mStepY = 0;
        mDestX = 0;
        mDestY = 0;
        mStartTime = 0;
        mDelay = 0;
        mTransitionActive = false;
        mOriginalCoords = new Vector2d();
        mStartTime = 0;
        mDelay = 0;
        mMovedRight = false;
        mMovedLeft = false;
        // With factor 4, the first step on an axis is a quarter of the sprite's width or height.
        mSpeedFactor = 4;
        mMoving = false;
    }

    //
    // Methods.
    //

    public void activateTransition() {
        // Movement pauses, but mStartTime is not reset, so time spent paused still counts toward
        // the delay.
        mTransitionActive = true;
    }

    public void disableTransition() {
        mTransitionActive = false;
    }

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int type) {
        mFieldType = type;
        setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setDestCoords(float x, float y) {
        mDestX = x;
        mDestY = y;
        Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
    }

    /**
     * Must follow setDestCoords, because both direction and distance come from the current
     * coordinates. For example, with width 64, factor 4, scale 1 and the target to the right,
     * mStepX starts at 16. The first update moves it 16.5, then 17, then 17.5.
     */
    public void calcSteps() {
        mStepXAcc = 0.5f * directionX() * Core.getScale();
        mStepYAcc = 0.5f * directionY() * Core.getScale();
        // The delay in onUpdate is measured from this moment, not from when setDelay was called.
        mStartTime = Core.getTimer().getTimeElapsedMillis();
        // Exact float comparison: an axis counts as done only when the sprite already sits exactly
        // on the target value.
        if (mDestX != mCoords.x) {
            mStepX = getWidth() / mSpeedFactor * directionX();
            mDoneX = false;
        }
        else {
            mStepX = 0;
            mDoneX = true;
        }
        if (mDestY != mCoords.y) {
            mStepY = getHeight() / mSpeedFactor * directionY();
            mDoneY = false;
        }
        else {
            mStepY = 0;
            mDoneY = true;
        }
        if (mDoneX && mDoneY) {
            Debug.inf(TAG, "Nothing to animate!");
            mDone = true;
        }
        else {
            Debug.inf(TAG, "Going to animate!");
            mDone = false;
        }
    }

    @Override
    public int onUpdate() {
        if (!mTransitionActive) {
            if (!mDone) {
                // Nothing moves until mDelay milliseconds have passed since calcSteps.
                if ((Core.getTimer().getTimeElapsedMillis() - mStartTime) >= mDelay) {
                    if (!mDone) {
                        if (!mDoneX) {
                            // The acceleration is added before the move, so even the first frame
                            // moves slightly more than the base step.
                            mStepX += mStepXAcc;
                            updateCoordsXY(mStepX, 0.0f);
                            // The sign of the acceleration gives the direction, so passing the
                            // target in that direction ends the axis. Snapping to mDestX removes
                            // any overshoot from the last large step.
                            if ((mStepXAcc > 0.0f && mCoords.x >= mDestX) || (mStepXAcc < 0.0f && mCoords.x <= mDestX)) {
                                setCoordsX(mDestX);
                                mDoneX = true;
                            }
                        }
                        if (!mDoneY) {
                            mStepY += mStepYAcc;
                            updateCoordsXY(0.0f, mStepY);
                            if ((mStepYAcc > 0.0f && mCoords.y >= mDestY) || (mStepYAcc < 0.0f && mCoords.y <= mDestY)) {
                                setCoordsY(mDestY);
                                mDoneY = true;
                            }
                        }
                        // Each axis may finish on a different frame. The sprite is done only when
                        // both have finished.
                        if (mDoneX && mDoneY) {
                            Debug.inf(TAG, "Animation finished!");
                            mDone = true;
                        }
                        else
                            mDone = false;
                    }
                }
            }
        }
        return 0;
    }

    public boolean isDoneX() {
        return mDoneX;
    }

    public boolean isDoneY() {
        return mDoneY;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    /**
     * The parameters go left, up, right, down, then the diagonals, which differs from the order
     * the fields are declared in.
     */
    public void setDirs(boolean left, boolean up, boolean right, boolean down, boolean upLeft, boolean upRight, boolean downLeft, boolean downRight) {
        mDirLeft = left;
        mDirUp = up;
        mDirRight = right;
        mDirDown = down;
        mDirUpLeft = upLeft;
        mDirUpRight = upRight;
        mDirDownLeft = downLeft;
        mDirDownRight = downRight;
    }

    public void enableDirs() {
        setDirs(true, true, true, true, true, true, true, true);
    }
    
    public void setOriginalCoordsXY(float x, float y) {
        mOriginalCoords.x = x;
        mOriginalCoords.y = y;
    }
    
    public float getOriginalCoordsX() {
        return mOriginalCoords.x;
    }

    public float getOriginalCoordsY() {
        return mOriginalCoords.y;
    }

    /**
     * Takes effect only at the next calcSteps, because the step sizes are computed there.
     */
    public void setSpeedFactor(float factor) {
        mSpeedFactor = factor;
    }

    /**
     * When the target equals the current value this returns -1, but calcSteps marks that axis
     * done, so the sign is never used.
     */
    private float directionY() {
        return (mDestY > mCoords.y) ? 1 : -1;
    }

    private float directionX() {
        return (mDestX > mCoords.x) ? 1 : -1;
    }
}
