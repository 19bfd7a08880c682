/*
 * Receives game notifications, as a GameManager plus an integer code, and load and save results.
 */
package com.norletra.ballsbreaker;

public interface GameListener {
	void notify(GameManager gm, int code);

	void gameLoadingSuccess();
	void gameLoadingFailed();
	void gameSavedSuccess();
	void gameSavedFailed();
}
