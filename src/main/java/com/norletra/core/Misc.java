/*
 * Wraps one shared Random for the random helpers, and every helper draws from that single
 * instance.
 */
package com.norletra.core;

import java.util.Random;

public class Misc {

	private static final Random mRandom = new Random();

	public static final int nextIntMinMax(int min, int max) {
		// Max is exclusive and max must be greater than min, or nextInt throws. For example, (1,
		// 3) returns 1 or 2.
		return min + mRandom.nextInt(max - min);
	}

	public static final int nextInt(int max) {
		return mRandom.nextInt(max);
	}

	public static final float nextFloatMinMax(float min, float max) {
		return min + (mRandom.nextFloat() * (max - min));
	}

	public static final float nextFloat() {
		return mRandom.nextFloat();
	}

	public static final boolean nextBoolean() {
		return mRandom.nextBoolean();
	}

	public static final float nextFloatSign() {
		return (nextBoolean()) ? 1.0f : -1.0f;
	}
	
}
