/*
 * Runs a fixed pool of confetti systems that never emit on their own; each update revives a fully
 * dead system at a random point inside the bounds, so bursts go off one after another. A system is
 * revived only after the system before it in the list has enough dead particles, which staggers
 * the bursts. Systems that report themselves dead are removed from the list.
 */
package com.norletra.ballsbreaker;

import android.graphics.Rect;

import com.norletra.core.Misc;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;

import java.util.Iterator;

// this is system that will have many dead systems and revive them in proper time
public class CustomConfettiManager extends SceneParticleSystemManager {

    private static final int DEF_MAX_CONFETTI_COUNT = 30;
    
    private static final int DEF_MAX_COUNT = 5;

    protected Rect mBounds;
    protected int mCount;
    protected int mParticlesCount;

    public CustomConfettiManager(Rect bounds, int count) {
        super();
        
        mBounds = new Rect(bounds);
        // Values of 0 or less, or above 5, fall back to 5.
        mCount = count;
        if(mCount <= 0 || mCount > DEF_MAX_COUNT)
            mCount = DEF_MAX_COUNT; // default
        // Drawn once with bounds 10 and 30 and shared by every system, both as the burst size and
        // as the base for the revival thresholds.
        mParticlesCount = Misc.nextIntMinMax(DEF_MAX_CONFETTI_COUNT / 3, DEF_MAX_CONFETTI_COUNT);

        init();
    }
    
    private void init() {
        for(int i = 0; i < mCount; ++i) {
            CustomSceneParticleSystem system = new CustomSceneParticleSystem(0, 0,
                                                                             CustomSceneParticleSystem.ParticleType.PARTICLE_CONFETTI);
            system.setParticlesCount(mParticlesCount);
            system.disableEmmiting();
            addSystem(system);
        }
    }
    
    @Override
    public void update() {

        int confettiCount = mParticlesCount;
        SceneParticleSystem prevSystem = null;
        Iterator<SceneParticleSystem> iter = mParticleSystems.iterator();
        
        while(iter.hasNext()) {
            
            SceneParticleSystem system = iter.next();
            system.update();

            // if enough confetti of the previous system is dead and all of this system is dead,
            // revive this system at a random place within the bounds
            if(
                ((prevSystem != null && prevSystem.getDeadParticlesCount() >= confettiCount)
                 || (prevSystem == null))
                && system.getDeadParticlesCount() == system.getCount()
               ) {
                int x = Misc.nextIntMinMax(mBounds.left, mBounds.left + mBounds.width());
                int y = Misc.nextIntMinMax(mBounds.top, mBounds.top + mBounds.height());
                system.setLocation(x, y);
                system.setupAtOnce(mParticlesCount, false);
            }

            // Threshold the next system waits for, drawn from bounds mParticlesCount / 3 and 0.6 *
            // mParticlesCount; with 30 that is 10 and 18.
            confettiCount = Misc.nextIntMinMax(mParticlesCount / 3, (int)(mParticlesCount * 0.6f));
            prevSystem = system;

            if(system.isDead()) {
                iter.remove();
            }
        }
    }
}
