package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.core.Debug;

/**
 * Counts played games and asks its listener for the rating prompt once enough have been played.
 * After the player postpones, the wait is the games limit times the postpone factor; after a stop
 * it never asks again. The count and both flags are kept in the game's preferences.
 */
public class RatingManager {
	private static final String TAG = "RatingManager";

	private static final String DEF_PREF_RATING_GAMES = "rateGames";
	private static final String DEF_PREF_RATING_POSTPONED = "ratePostponed";
	private static final String DEF_PREF_RATING_STOPPED = "rateStopped";

	public interface RatingListener {
		void requestRating();
	}

	private RatingListener mListener;

	private int mStartGames;
	private int mGamesLimit;
	private int mPostponeFactor;

	private int mGames;
	private boolean mPostponed;
	private boolean mStopped;

	public RatingManager(RatingListener listener) {
		mListener = listener;
	}

	/**
	 * startGames is where the count starts and where reset() puts it back; gamesLimit is the
	 * count that triggers the prompt, multiplied by postponeFactor once the player postponed.
	 */
	public void init(int startGames, int gamesLimit, int postponeFactor) {
		mStartGames = startGames;
		mGamesLimit = gamesLimit;
		mPostponeFactor = postponeFactor;
		mGames = GameConfig.getInstance().getPrefInt(DEF_PREF_RATING_GAMES, startGames);
		mPostponed = GameConfig.getInstance().getPrefBoolean(DEF_PREF_RATING_POSTPONED, false);
		mStopped = GameConfig.getInstance().getPrefBoolean(DEF_PREF_RATING_STOPPED, false);
		Debug.inf(TAG, "init: games " + mGames + ", postponed " + mPostponed + ", stopped " + mStopped);
	}

	public void save() {
		GameConfig.getInstance().setPrefInt(DEF_PREF_RATING_GAMES, mGames);
		GameConfig.getInstance().setPrefBoolean(DEF_PREF_RATING_POSTPONED, mPostponed);
		GameConfig.getInstance().setPrefBoolean(DEF_PREF_RATING_STOPPED, mStopped);
	}

	public void term() {
		mListener = null;
	}

	public void updateGames() {
		if (!mStopped) {
			mGames++;
		}
	}

	/**
	 * Asks the listener once the count has reached the current limit, unless stopped.
	 */
	public void showRating() {
		int limit = mPostponed ? mGamesLimit * mPostponeFactor : mGamesLimit;
		if (!mStopped && mGames >= limit && mListener != null) {
			Debug.inf(TAG, "showRating after " + mGames + " games");
			mListener.requestRating();
		}
	}

	/**
	 * Restarts the count; the postponed and stopped flags stay.
	 */
	public void reset() {
		mGames = mStartGames;
	}

	public boolean isPostponed() {
		return mPostponed;
	}

	public void postpone() {
		mPostponed = true;
	}

	public void stop() {
		mStopped = true;
	}
}
