package com.norletra.ballsbreaker;

import android.util.SparseIntArray;

import com.norletra.core.Debug;
import com.norletra.core.SoundManager;

/**
 * Maps the game's sound and music ids to res/raw and plays them through SoundManager. Sounds: 3
 * click, 4 level failed, 5 to 8 level finished by stars, 10 to 12, 20 to 22 and 30 to 32 board
 * touches by particle type, 33 starter reward, 34 daily reward, 35 coins charged. Music: 1 menu,
 * 2 play.
 */
public class Resources {
	private static final String TAG = "Resources";

	public static final int DEF_MUSIC_MENU = 1;
	public static final int DEF_MUSIC_PLAY = 2;

	private static final int[][] mSounds = {
		{3, R.raw.snd_3},
		{4, R.raw.snd_4},
		{5, R.raw.snd_5},
		{6, R.raw.snd_6},
		{7, R.raw.snd_7},
		{8, R.raw.snd_8},
		{10, R.raw.snd_10},
		{11, R.raw.snd_11},
		{12, R.raw.snd_12},
		{20, R.raw.snd_20},
		{21, R.raw.snd_21},
		{22, R.raw.snd_22},
		{30, R.raw.snd_30},
		{31, R.raw.snd_31},
		{32, R.raw.snd_32},
		{33, R.raw.snd_33},
		{34, R.raw.snd_34},
		{35, R.raw.snd_35}
	};

	/**
	 * Game sound id to the id SoundManager gave back when loading it.
	 */
	private static SparseIntArray mLoadedSounds = new SparseIntArray();

	public static void loadSounds() {
		for (int[] sound : mSounds) {
			mLoadedSounds.put(sound[0], SoundManager.loadSound(sound[1]));
		}
		Debug.inf(TAG, "loadSounds: " + mLoadedSounds.size());
	}

	/**
	 * A sound not loaded yet maps to 0, which SoundPool does not play.
	 */
	public static void playSound(int soundId, int loop) {
		SoundManager.playSound(mLoadedSounds.get(soundId), loop);
	}

	public static void playMusic(int musicId, boolean loop) {
		switch (musicId) {
		case DEF_MUSIC_MENU:
			SoundManager.playMusic(R.raw.music_menu, loop);
			break;
		case DEF_MUSIC_PLAY:
			SoundManager.playMusic(R.raw.music_play, loop);
			break;
		default:
			Debug.err(TAG, "Wrong music id " + musicId);
			break;
		}
	}

	public static void stopMusic() {
		SoundManager.stopMusic();
	}
}
