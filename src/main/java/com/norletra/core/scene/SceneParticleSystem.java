/*
 * Keeps a bounded pool of particles at an emitter location and recycles dead ones instead of
 * discarding them. update advances every particle, counts the dead, resets them to the current
 * location while emitting, and may add one new particle per call; render draws them. Both share a
 * startup frame skip that only update advances. Particles live in a synchronized list, and each
 * iteration locks the list itself, so other threads can add, clear or count particles between
 * passes.
 */
package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneParticleSystem {
    /**
     * Default and upper bound for the pool size; setParticlesCount falls back to it for any value
     * outside 1..100.
     */
    private static final int DEF_PARTICLES_COUNT = 100;

    protected List<SceneParticle>
            mParticles;
    protected Vector2d mLocation;
    protected int mParticlesCount;
    protected boolean mAddParticleOnUpdate;
    protected boolean mDead;
    /**
     * This is the fill target used by setupAtOnce, not a per-update count; update adds at most one
     * particle per call.
     */
    protected int mAddedParticlesOnUpdate;
    protected boolean mEmmiting;
    protected int mDeadParticlesCount;
    protected int mSkippedFramesAtStartup;
    protected int mSkippedFrames;

    public SceneParticleSystem(float inX, float inY) {
        mLocation = new Vector2d(inX, inY);
        mParticles = Collections.synchronizedList(
                new ArrayList<SceneParticle>());
        mParticlesCount = DEF_PARTICLES_COUNT;
        mAddParticleOnUpdate = true;
        mDead = false;
        mAddedParticlesOnUpdate = 1;
        mEmmiting = true;
        mDeadParticlesCount = 0;
        mSkippedFramesAtStartup = 0;
        mSkippedFrames = 0;
    }

    public void setLocation(float inX, float inY) {
        mLocation.x = inX;
        mLocation.y = inY;
    }

    public Vector2d getLocation() {
        return mLocation;
    }

    public void moveLocation(float inX, float inY) {
        mLocation.x += inX;
        mLocation.y += inY;
    }

    public void enableEmmiting() {
        mEmmiting = true;
    }

    public void disableEmmiting() {
        mEmmiting = false;
    }

    public void applyForce(float inForceX, float inForceY) {
    }

    public void setSkippedFramesAtStartup(int inFrames) {
        mSkippedFramesAtStartup = inFrames;
    }

    /**
     * Example: 250 or 0 becomes 100, and 40 stays 40. Lowering the cap removes no particles
     * already in the pool; it only stops addParticle from adding more.
     */
    public void setParticlesCount(int inCount) {
        mParticlesCount = inCount;
        if (mParticlesCount <= 0 || mParticlesCount > DEF_PARTICLES_COUNT) {
            mParticlesCount = DEF_PARTICLES_COUNT;
        }
    }

    public final boolean addParticle() {
        if (mParticles.size() < mParticlesCount) {
            onAddParticle();
            return true;
        }
        return false;
    }

    public void enableAddingParticles() {
        mAddParticleOnUpdate = true;
    }

    /**
     * Hook that addParticle calls after its capacity check; the base version appends a particle
     * built from mLocation.
     */
    protected void onAddParticle() {
        SceneParticle particle = new SceneParticle(mLocation);
        mParticles.add(particle);
    }

    /**
     * Resets every existing particle to the current location, then fills the pool up to the target
     * in one go. A target of 0, or one above the cap, becomes the cap, so setupAtOnce(0, false)
     * after setParticlesCount(40) yields 40 particles and no further adding.
     */
    public void setupAtOnce(int inParticless, boolean enableAddingAfterIt) {
        mAddedParticlesOnUpdate = inParticless;
        if (mAddedParticlesOnUpdate > mParticlesCount || mAddedParticlesOnUpdate <= 0) {
            mAddedParticlesOnUpdate = mParticlesCount;
        }
        mAddParticleOnUpdate = enableAddingAfterIt;
        synchronized (mParticles) {
            for (SceneParticle particle : mParticles) {
                particle.setOrgLocation(mLocation.x, mLocation.y);
                particle.reset();
            }
            // addParticle locks the same list again, which Java allows because monitors are
            // reentrant.
            while (mParticles.size() < mAddedParticlesOnUpdate) {
                addParticle();
            }
        }
    }

    public int getDeadParticlesCount() {
        return mDeadParticlesCount;
    }

    /**
     * Returns true while still inside the startup skip; only update passes true, so render skips
     * the same frames without counting them.
     */
    private boolean checkSkippedFrames(boolean allowUpdate) {
        if (mSkippedFrames < mSkippedFramesAtStartup) {
            if (allowUpdate) {
                ++mSkippedFrames;
            }
            return true;
        }
        return false;
    }

    public void update() {
        if (checkSkippedFrames(true)) {
            return;
        }
        if (mDead) {
            return;
        }
        if (mParticles == null) {
            return;
        }
        // Recounted from zero on each update, so the value reflects only the latest pass.
        mDeadParticlesCount = 0;
        synchronized (mParticles) {
            for (SceneParticle particle : mParticles) {
                particle.update();
                if (particle.isDead()) {
                    ++mDeadParticlesCount;
                    // When not emitting, dead particles stay in the pool unchanged, are still
                    // updated, and keep adding to the dead count.
                    if (mEmmiting) {
                        particle.setOrgLocation(mLocation.x, mLocation.y);
                        particle.reset();
                    }
                }
            }
            if (mAddParticleOnUpdate && mEmmiting) {
                addParticle();
            }
        }
    }

    public void render() {
        if (checkSkippedFrames(false)) {
            return;
        }
        if (mDead) {
            return;
        }
        if (mParticles == null) {
            return;
        }
        synchronized (mParticles) {
            for (SceneParticle particle : mParticles) {
                particle.render();
            }
        }
    }

    public void die() {
        mDead = true;
    }

    public boolean isDead() {
        return mDead;
    }

    public int getCount() {
        return mParticles.size();
    }

    public void clean() {
        synchronized (mParticles) {
            mParticles.clear();
        }
    }
}
