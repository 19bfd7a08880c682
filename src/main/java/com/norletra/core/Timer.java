package com.norletra.core;

import android.os.SystemClock;

/**
 * Millisecond clock. update() samples it; getTimeElapsedMillis() returns the time from start() to
 * the last update(). A stopped timer reads 0.
 */
public class Timer {

	private long mStartTime;
	private long mElapsed;
	private boolean mRunning;

	public Timer() {
		mStartTime = 0;
		mElapsed = 0;
		mRunning = false;
	}

	public void start() {
		mStartTime = SystemClock.uptimeMillis();
		mElapsed = 0;
		mRunning = true;
	}

	public void stop() {
		mElapsed = 0;
		mRunning = false;
	}

	public void restart() {
		stop();
		start();
	}

	public void update() {
		if (mRunning) {
			mElapsed = SystemClock.uptimeMillis() - mStartTime;
		}
	}

	public long getTimeElapsedMillis() {
		return mElapsed;
	}
}
