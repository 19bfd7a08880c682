package com.norletra.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Sounds through a SoundPool, loaded from raw resources and played by the id load gives back;
 * music through one MediaPlayer. Each honours its own on/off switch.
 */
public class SoundManager {

	private static final String TAG = "SoundManager";
	private static final int MAX_STREAMS = 8;

	private static Context mContext;
	private static SoundPool mSoundPool;
	private static MediaPlayer mMusicPlayer;
	private static boolean mSoundEnabled = true;
	private static boolean mMusicEnabled = true;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		mSoundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(attributes)
				.build();
		Debug.inf(TAG, "initialized");
	}

	public static void term() {
		stopMusic();
		mSoundPool.release();
		mSoundPool = null;
		Debug.inf(TAG, "terminated");
	}

	/**
	 * Loads a sound from res/raw.
	 * @return the sound id to play it with
	 */
	public static int loadSound(int resId) {
		return mSoundPool.load(mContext, resId, 1);
	}

	/**
	 * Plays a loaded sound unless sounds are off.
	 * @param loop number of repeats, -1 for endless
	 */
	public static void playSound(int soundId, int loop) {
		if (!mSoundEnabled) {
			return;
		}
		mSoundPool.play(soundId, 1.0f, 1.0f, 1, loop, 1.0f);
	}

	/**
	 * Plays the music track from res/raw in place of the current one, unless music is off.
	 */
	public static void playMusic(int resId, boolean loop) {
		stopMusic();
		if (!mMusicEnabled) {
			return;
		}
		mMusicPlayer = MediaPlayer.create(mContext, resId);
		// MediaPlayer.create returns null when the track can't be prepared.
		if (mMusicPlayer == null) {
			Debug.err(TAG, "Music " + resId + " couldn't be prepared");
			return;
		}
		mMusicPlayer.setLooping(loop);
		mMusicPlayer.start();
	}

	public static void stopMusic() {
		if (mMusicPlayer != null) {
			mMusicPlayer.stop();
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}

	public static void pauseMusic() {
		if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
			mMusicPlayer.pause();
		}
	}

	public static void resumeMusic() {
		if (mMusicPlayer != null && mMusicEnabled) {
			mMusicPlayer.start();
		}
	}

	public static void setEnabledSound(boolean enabled) {
		mSoundEnabled = enabled;
	}

	/**
	 * Switching music off stops the playing track.
	 */
	public static void setEnabledMusic(boolean enabled) {
		mMusicEnabled = enabled;
		if (!enabled) {
			stopMusic();
		}
	}
}
