/*
 * Particle system that makes sprite particles of a single kind, fixed per instance by a
 * ParticleType. onAddParticle builds the particle subclass for the stored type at the system's
 * location and appends it to the list. The type therefore decides each particle's drawable set,
 * lifetime and motion.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.scene.SceneParticleSystem;

public class CustomSceneParticleSystem extends SceneParticleSystem {

    /**
     * There is one value per particle subclass, and each value has its own branch in
     * onAddParticle, so a new value needs a matching branch.
     */
    public enum ParticleType {
        PARTICLE_LEVEL_FINISHED,
        PARTICLE_CHOOSE_LEVEL,
        PARTICLE_CHOOSE_WORLD,
        PARTICLE_CHOOSE_WORLD_STARS_INFO,
        PARTICLE_LOGO,
        PARTICLE_TOUCH,
        PARTICLE_CONFETTI
    }

    private ParticleType mParticleType;

    public CustomSceneParticleSystem(float x, float y,ParticleType type) {
        super(x,y);
        // Default of 40 particles; the confetti manager overrides this count right after
        // construction.
        setParticlesCount(40);

        mParticleType = type;
    }

    @Override
    protected void onAddParticle() {
        CustomSceneParticle p = null;

        // The branches are checked one type at a time and together cover all seven enum values.
        if (mParticleType == ParticleType.PARTICLE_LEVEL_FINISHED) {
            p = new CustomLevelFinishedSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_CHOOSE_LEVEL) {
            p = new CustomChooseLevelSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD) {
            p = new CustomChooseWorldSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO) {
            p = new CustomChooseWorldStarsInfoSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_LOGO) {
            p = new CustomLogoSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_TOUCH) {
            p = new CustomTouchSceneParticle(mLocation);
        }
        else if (mParticleType == ParticleType.PARTICLE_CONFETTI) {
            p = new CustomConfettiSceneParticle(mLocation);
        }

        mParticles.add(p);
    }

}
