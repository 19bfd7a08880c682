/*
 * Particle system whose particle class is chosen by a type fixed at construction, with 40
 * particles by default. onAddParticle creates one particle of the matching subclass, passes it the
 * system's mLocation and appends it to mParticles. The seven enum values map one to one onto the
 * seven particle subclasses.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.SceneParticleSystem;

public class CustomSceneParticleSystem extends SceneParticleSystem {
	public enum ParticleType {
		PARTICLE_LEVEL_FINISHED,
		PARTICLE_CHOOSE_LEVEL,
		PARTICLE_CHOOSE_WORLD,
		PARTICLE_CHOOSE_WORLD_STARS_INFO,
		PARTICLE_LOGO,
		PARTICLE_TOUCH,
		PARTICLE_CONFETTI,
	}
	
	private ParticleType mParticleType;
	
	public CustomSceneParticleSystem(float fromX, float fromY, ParticleType particleType) {
		super(fromX, fromY);
		// This is only a default; CustomConfettiManager, for example, replaces it with
		// setParticlesCount after construction.
		setParticlesCount(40);
		mParticleType = particleType;
	}
	
	@Override
	protected void onAddParticle() {
		SceneParticle particle = null;
		if(mParticleType == ParticleType.PARTICLE_LEVEL_FINISHED) {
			particle = new CustomLevelFinishedSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_CHOOSE_LEVEL) {
			particle = new CustomChooseLevelSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD) {
			particle = new CustomChooseWorldSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO) {
			particle = new CustomChooseWorldStarsInfoSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_LOGO) {
			particle = new CustomLogoSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_TOUCH) {
			particle = new CustomTouchSceneParticle(mLocation);
		} else if(mParticleType == ParticleType.PARTICLE_CONFETTI) {
			particle = new CustomConfettiSceneParticle(mLocation);
		}
		
    	mParticles.add(particle);
	}
}
