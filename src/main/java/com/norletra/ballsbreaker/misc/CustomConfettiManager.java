/*
 * Runs a small pool of confetti particle systems that fire bursts at random points inside a
 * rectangle. Emission is disabled, so a system only shows confetti when update re-arms it with a
 * full burst. A system fires only after the one before it in the list has lost enough particles,
 * which staggers the bursts.
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Rect;

import com.norletra.core.Misc;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;

import java.util.Iterator;

public class CustomConfettiManager extends SceneParticleSystemManager {
	private static final int DEF_MAX_COUNT = 5;
	private static final int DEF_MAX_CONFETTI_COUNT = 30;
	
	protected Rect mBounds;
	protected int mCount;
	protected int mParticlesCount;
	
	/**
	 * Counts outside 1 to 5 become 5, so 0 or 7 gives five systems and 3 gives three. The burst
	 * size is drawn once, from 10 to 30, and shared by all systems.
	 */
	public CustomConfettiManager(Rect bounds, int count) {
		mBounds = new Rect(bounds);
		mCount = count;
		
		if(mCount <= 0 || mCount > DEF_MAX_COUNT) {
			mCount = DEF_MAX_COUNT;
		}
		
		mParticlesCount = Misc.nextIntMinMax(10, DEF_MAX_CONFETTI_COUNT);
		
		init();
	}
	
	private void init() {
		for(int i = 0; i < mCount; i++) {
			CustomSceneParticleSystem ps = new CustomSceneParticleSystem(0, 0,
					CustomSceneParticleSystem.ParticleType.PARTICLE_CONFETTI);
			ps.setParticlesCount(mParticlesCount);
			ps.disableEmmiting();
			addSystem(ps);
		}
	}
	
	@Override
	public void update() {
		int prevParticlesCount = mParticlesCount;
		SceneParticleSystem prevPs = null;
		
		Iterator<SceneParticleSystem> iter = mParticleSystems.iterator();
		while(iter.hasNext()) {
			SceneParticleSystem ps = iter.next();
			ps.update();
			// The first system may always re-arm; a later one waits until the previous system has
			// at least the drawn threshold of dead particles, and any system re-arms only once all
			// of its own particles are dead.
			if((prevPs != null && prevPs.getDeadParticlesCount() >= prevParticlesCount)
			|| prevPs == null) {
				if(ps.getDeadParticlesCount() == ps.getCount()) {
					int x = Misc.nextIntMinMax(mBounds.left, mBounds.left + mBounds.width());
					int y = Misc.nextIntMinMax(mBounds.top, mBounds.top + mBounds.height());
					ps.setLocation(x, y);
					ps.setupAtOnce(mParticlesCount, false);
				}
			}
			
			// Threshold for the next system, between a third and 0.6 of the burst size: with 30
			// particles that is 10 to 18.
			prevParticlesCount = Misc.nextIntMinMax(mParticlesCount / 3, (int)(0.6f * (float)mParticlesCount));
			prevPs = ps;
			
			// Removal goes through the iterator so the list can shrink during the loop.
			if(ps.isDead()) {
				iter.remove();
			}
		}
	}
}
