/*
 * Drives a per-frame animation on a SceneNode. Each update turns the timer's elapsed milliseconds
 * into a progress value from 0 to 1, which subclasses read through interpolate inside onUpdate.
 * Once the duration has passed, the modifier removes itself from the node and notifies its single
 * listener.
 */
package com.norletra.core.scene;

import com.norletra.core.Core;

public class ModifierInterpolator implements Modifier {
    public enum AnimationType {LINEAR, QUADRATICIN, QUADRATICOUT, BACKIN, BACKOUT}

    protected long mEndTime;
    protected long mStartTime;
    protected float mTime;
    protected AnimationType mAnimType;
    private ModifierListener mListener;

    /**
     * startTime is a delay added to the current timer reading, so the delay counts from
     * construction; endTime is a duration rather than an instant and divides elapsed time in
     * updateTime.
     */
    public ModifierInterpolator(AnimationType animType, long startTime, long endTime) {
        mStartTime = Core.getTimer().getTimeElapsedMillis() + startTime;
        mEndTime = endTime;
        mAnimType = animType;
        mListener = null;
    }

    @Override
    public int start() {
        return 0;
    }

    @Override
    public int update(SceneNode inNode) {
        long time = Core.getTimer().getTimeElapsedMillis();
        if (time < mStartTime) {
            return 0;
        }
        updateTime();
        onUpdate(inNode);
        // onUpdate still runs on the final frame, with progress clamped to 1, before the modifier
        // is removed.
        if (time - mStartTime > mEndTime) {
            inNode.removeModifier(this);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
        return 0;
    }

    @Override
    public int stop() {
        return 0;
    }

    public void addListener(ModifierListener inListener) {
        mListener = inListener;
    }

    protected void updateTime() {
        mTime = (float) (Core.getTimer().getTimeElapsedMillis() - mStartTime) / mEndTime;
        if (mTime >1.f) {
            mTime = 1.f;
        }
    }

    /**
     * Example: delay 100, duration 500, and 350 ms after construction give mTime 0.5; QUADRATICOUT
     * maps that to 0.75, so interpolate(0, 200) returns 150.
     */
    protected float interpolate(float src, float dst) {
        return src + (dst - src) * calcTime(mTime);
    }

    protected float calcTime(float time) {
        switch (mAnimType) {
            case LINEAR:
                return time;
            case QUADRATICIN:
                return time * time;
            case QUADRATICOUT:
                return time * (2 - time);
            // BACKIN first dips below the start value and then rises: 0.5 maps to about -0.088,
            // and 1 maps to exactly 1.
            case BACKIN:
                return time * time * (2.70158f * time - 1.70158f);
            case BACKOUT:
                time = 1.0f - time;
                return 1.0f - time * time * (2.70158f * time - 1.70158f);
            default:
                return 0;
        }
    }

    protected void onUpdate(SceneNode in_node) {
    }
}
