/*
 * Keeps a small pool of confetti particle systems and, on each update, relaunches any system whose
 * particles have all died as a new burst at a random point inside the bounds. The constructor
 * copies the bounds, clamps the number of systems and picks one burst size shared by every system.
 * It then creates the systems with emission disabled. Relaunches are staggered: a system may fire
 * only when the system before it in the list has at least a random number of dead particles.
 */
package com.norletra.ballsbreaker.particles;

import android.graphics.Rect;

import com.norletra.core.Misc;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;

import java.util.Iterator;

public class CustomConfettiManager extends SceneParticleSystemManager {

    private final static int DEF_MAX_COUNT = 5;
    private final static int DEF_MAX_CONFETTI_COUNT = 30;

    protected int mCount;
    protected int mParticlesCount;
    protected Rect mBounds;

    public CustomConfettiManager(Rect bounds, int count) {
        super();

        mBounds = new Rect(bounds);

        mCount = count;
        // Counts outside 1 to 5 fall back to the maximum: 0 or 8 become 5, while 3 stays 3.
        if (mCount <= 0 || mCount > DEF_MAX_COUNT)
            mCount = DEF_MAX_COUNT;

        // One burst size for every system, drawn between 10 and 30.
        mParticlesCount = Misc.nextIntMinMax(DEF_MAX_CONFETTI_COUNT / 3,DEF_MAX_CONFETTI_COUNT);

        init();
    }

    private void init() {
        for (int i = 0; i < mCount; ++i) {
            CustomSceneParticleSystem s = new CustomSceneParticleSystem(0,0, CustomSceneParticleSystem.ParticleType.PARTICLE_CONFETTI);
            s.setParticlesCount(mParticlesCount);
            s.disableEmmiting();
            addSystem(s);
        }
    }

    @Override
    public void update() {
        SceneParticleSystem prev = null;
        int minDead = mParticlesCount;

        Iterator<SceneParticleSystem> iterator = mParticleSystems.iterator();
        while (iterator.hasNext()) {
            SceneParticleSystem p = iterator.next();

            p.update();

            if ((prev != null && prev.getDeadParticlesCount() >= minDead) || prev == null) {
                if (p.getDeadParticlesCount() == p.getCount()) {
                    p.setLocation(Misc.nextIntMinMax(mBounds.left,mBounds.left + mBounds.width()),Misc.nextIntMinMax(mBounds.top,mBounds.top + mBounds.height()));
                    p.setupAtOnce(mParticlesCount, false);
                }
            }

            // The threshold for the next system is drawn between a third of the burst size and 60%
            // of it; with 20 particles that is 6 to 12.
            minDead = Misc.nextIntMinMax(mParticlesCount / 3,(int) (mParticlesCount * 0.6f));

            if (p.isDead()) {
                iterator.remove();
            }

            // prev is updated even when the system was just removed, so the next system is gated
            // on it.
            prev = p;
        }
    }

}
