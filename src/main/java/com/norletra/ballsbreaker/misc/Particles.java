package com.norletra.ballsbreaker.misc;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;

import java.util.Random;

/**
 * <code>Particles</code> is scene with particles.
 *
 */
public class Particles extends Scene {
    
    //
    //  Constants.
    //
    
    /**
     * Constants for particles speed.
     * <code>DEF_MAX_SPEED_X</code> is maximum is (and direction) of X axis speed.
     * <code>DEF_MAX_SPEED_Y</code> is the random range of Y axis speed.
     */
    private static final int DEF_MAX_SPEED_X = 3;
    private static final int DEF_MAX_SPEED_Y = 8;

    //
    // Members.
    //
    
    /**
     * The internal <code>Random</code> instance.
     */
    private static Random mRandom = new Random();

    /**
     * Add particles to the scene and set original speed to them (as combination of the speed constants with
     * <code>Random</code> instance.
     * 
     * @param x Initial coordinate x.
     * @param y Initial coordinate y.
     * @param type Type of particle
     */
    public void addParticles(float x, float y, int type) {
        // Each call adds three particles, each with its own random speeds.
        float speedX = getRandom(DEF_MAX_SPEED_X);
        // Vertical speed is -4 to -11, always toward smaller y, so every particle starts by rising
        // before gravity turns it.
        float speedY = -(mRandom.nextInt(DEF_MAX_SPEED_Y) + 4);
        SceneNode p = new Particle(x, y, speedX, speedY, type);
        addNode(p);

        speedX = getRandom(DEF_MAX_SPEED_X);
        speedY = -(mRandom.nextInt(DEF_MAX_SPEED_Y) + 4);
        p = new Particle(x, y, speedX, speedY, type);
        addNode(p);

        speedX = getRandom(DEF_MAX_SPEED_X);
        speedY = -(mRandom.nextInt(DEF_MAX_SPEED_Y) + 4);
        p = new Particle(x, y, speedX, speedY, type);
        addNode(p);
    }

    /**
     * Internal method for getting randomly direction of axis speed. (from 1 to 'max' or -1 to -'max').
     * 
     * @param max max speed to be returned or negative speed.
     * @return random direction - up to 'max' or 'negative value to -'max'.
     */
    private int getRandom(int max) {
        // Result is 1..max or -max..-1, never 0, so every particle drifts sideways; with max 3
        // that is one of six values. max must be positive for nextInt.
        return (mRandom.nextBoolean()) ? (mRandom.nextInt(max) + 1) : -(mRandom.nextInt(max) + 1);
    }
}
