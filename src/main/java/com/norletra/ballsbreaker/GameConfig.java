/*
 * Keeps the game's settings and progress in one SharedPreferences file, opened again through the
 * Core context on every access. Settings are cached in fields that load() fills and that each
 * setter updates together with its stored value. Background id, finished worlds, level progress
 * and the rating helpers' keys are not cached: every call goes to the file. Progress keys are
 * built by appending a level or world number to a key or prefix the caller passes in, so callers
 * decide which keys stay apart. Core's context must be set before any method that touches
 * preferences runs.
 */
package com.norletra.ballsbreaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Text;

/**
 * Singleton holding the settings, the per-world progress and the typed preference helpers. Every
 * value is kept in the SharedPreferences file named by getPrefsName(). The settings are read into
 * fields by load() and written through at once by their setters.
 */
public class GameConfig {
	private static final String TAG = "GameConfig";
	/**
	 * Created on the first getInstance() call and kept for the whole process.
	 */
	private static GameConfig mInstance = null;

	/**
	 * Shared with ReminderRetention, which reads its keys from this same file.
	 */
	private static final String DEF_PREFS_NAME = "BALLSBREAKER_PREFS";

	private static final String DEF_PREF_SOUND = "sound";
	private static final String DEF_PREF_MUSIC = "music";
	private static final String DEF_PREF_BLIND_MODE = "blindMode";
	private static final String DEF_PREF_DOUBLE_TAP = "doubleTap";
	private static final String DEF_PREF_ADS = "adsEnabled";
	private static final String DEF_PREF_CHILD_DIRECTED_ADS = "childDirectedAds";
	private static final String DEF_PREF_CHILD_DIRECTED_ADS_INFO = "childDirectedAdsInfo";
	private static final String DEF_PREF_COOKIES_INFO = "cookiesInfo";
	private static final String DEF_PREF_WOOD_SKIN_INFO = "woodSkinInfo";
	private static final String DEF_PREF_CURRENT_WORLD = "currentWorld";
	private static final String DEF_PREF_CURRENT_BKG = "currentBkgId";
	/**
	 * A world number is appended to this key, so world 2 is stored under "finishedWorld2".
	 */
	private static final String DEF_PREF_FINISHED_WORLD = "finishedWorld";

	/**
	 * Screens narrower than this are small; the 480 x 800 portrait screen is the layout reference.
	 */
	private static final int DEF_SMALL_SCREEN_WIDTH = 480;

	public static final int MENU_COLOR = Color.WHITE;
	public static final int MENU_BORDER_COLOR = Color.DKGRAY;

	/**
	 * Titles of a level finished with three stars; one is picked at random.
	 */
	private static final int[] mTextIdsStars3 = {
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_1,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_2,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_3,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_4,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_5
	};

	/**
	 * Each initial value matches the default load() uses, so fields read before load() agree with
	 * a file that has none of the keys stored.
	 */
	private boolean mSoundEnabled = true;
	private boolean mMusicEnabled = true;
	private boolean mBlindModeEnabled = false;
	private boolean mDoubleTapEnabled = true;
	private boolean mAdsEnabled = true;
	private boolean mChildDirectedAds = false;
	/**
	 * These info flags start true and only change through the hide methods below, which set them
	 * false; nothing in this class sets them true again.
	 */
	private boolean mChildDirectedAdsInfo = true;
	private boolean mCookiesInfo = true;
	private boolean mWoodSkinInfo = true;
	/**
	 * Not stored in preferences and not read by load(); no method in this class assigns it, so it
	 * keeps its initial value.
	 */
	private boolean mMarketStoreAvailable = true;
	private int mCurrentWorld = 1;

	/**
	 * Synchronized so two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized GameConfig getInstance() {
		if (mInstance == null) {
			mInstance = new GameConfig();
		}
		return mInstance;
	}

	private GameConfig() {
	}

	private SharedPreferences getPrefs() {
		// If Core's context is still null here, the call throws a NullPointerException, so no
		// preference method can run before the activity is set in Core.
		return Core.getContext().getSharedPreferences(DEF_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getPrefsName() {
		return DEF_PREFS_NAME;
	}

	/**
	 * Reads the settings; a value never stored keeps its default.
	 */
	public void load() {
		// One SharedPreferences object serves every read below.
		SharedPreferences prefs = getPrefs();
		mSoundEnabled = prefs.getBoolean(DEF_PREF_SOUND, true);
		mMusicEnabled = prefs.getBoolean(DEF_PREF_MUSIC, true);
		mBlindModeEnabled = prefs.getBoolean(DEF_PREF_BLIND_MODE, false);
		mDoubleTapEnabled = prefs.getBoolean(DEF_PREF_DOUBLE_TAP, true);
		mAdsEnabled = prefs.getBoolean(DEF_PREF_ADS, true);
		mChildDirectedAds = prefs.getBoolean(DEF_PREF_CHILD_DIRECTED_ADS, false);
		mChildDirectedAdsInfo = prefs.getBoolean(DEF_PREF_CHILD_DIRECTED_ADS_INFO, true);
		mCookiesInfo = prefs.getBoolean(DEF_PREF_COOKIES_INFO, true);
		mWoodSkinInfo = prefs.getBoolean(DEF_PREF_WOOD_SKIN_INFO, true);
		// World 1 is the default, the same value the field starts with.
		mCurrentWorld = prefs.getInt(DEF_PREF_CURRENT_WORLD, 1);
		Debug.inf(TAG, "load: world " + mCurrentWorld);
	}

	// Typed preferences

	public boolean getPrefBoolean(String key, boolean def) {
		return getPrefs().getBoolean(key, def);
	}

	public void setPrefBoolean(String key, boolean value) {
		// apply() updates the in-memory preferences at once, so a following get sees the value,
		// and writes to disk in the background without reporting failure.
		getPrefs().edit().putBoolean(key, value).apply();
	}

	public int getPrefInt(String key, int def) {
		return getPrefs().getInt(key, def);
	}

	public void setPrefInt(String key, int value) {
		getPrefs().edit().putInt(key, value).apply();
	}

	public long getPrefLong(String key, long def) {
		return getPrefs().getLong(key, def);
	}

	public void setPrefLong(String key, long value) {
		getPrefs().edit().putLong(key, value).apply();
	}

	public float getPrefFloat(String key, float def) {
		return getPrefs().getFloat(key, def);
	}

	public void setPrefFloat(String key, float value) {
		getPrefs().edit().putFloat(key, value).apply();
	}

	// Settings

	public boolean isSoundEnabled() {
		return mSoundEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		// Field and stored value change together, so the getter and the next load() agree.
		mSoundEnabled = enabled;
		setPrefBoolean(DEF_PREF_SOUND, enabled);
	}

	public boolean isMusicEnabled() {
		return mMusicEnabled;
	}

	public void setMusicEnabled(boolean enabled) {
		mMusicEnabled = enabled;
		setPrefBoolean(DEF_PREF_MUSIC, enabled);
	}

	public boolean isBlindModeEnabled() {
		return mBlindModeEnabled;
	}

	public void setBlindModeEnabled(boolean enabled) {
		mBlindModeEnabled = enabled;
		setPrefBoolean(DEF_PREF_BLIND_MODE, enabled);
	}

	public boolean isDoubleTapEnabled() {
		return mDoubleTapEnabled;
	}

	public void setDoubleTapEnabled(boolean enabled) {
		mDoubleTapEnabled = enabled;
		setPrefBoolean(DEF_PREF_DOUBLE_TAP, enabled);
	}

	public boolean areAdsEnabled() {
		return mAdsEnabled;
	}

	public void setAdsEnabled(boolean enabled) {
		mAdsEnabled = enabled;
		setPrefBoolean(DEF_PREF_ADS, enabled);
	}

	public void setChildDirectedAds(boolean enabled) {
		mChildDirectedAds = enabled;
		setPrefBoolean(DEF_PREF_CHILD_DIRECTED_ADS, enabled);
	}

	public boolean isChildDirectedAdsInfo() {
		return mChildDirectedAdsInfo;
	}

	public void hideChildDirectedAdsInfo() {
		mChildDirectedAdsInfo = false;
		setPrefBoolean(DEF_PREF_CHILD_DIRECTED_ADS_INFO, false);
	}

	public boolean isCookiesInfo() {
		return mCookiesInfo;
	}

	public void hideCookiesInfo() {
		mCookiesInfo = false;
		setPrefBoolean(DEF_PREF_COOKIES_INFO, false);
	}

	public boolean isWoodSkinInfo() {
		return mWoodSkinInfo;
	}

	public void hideWoodSkinInfo() {
		mWoodSkinInfo = false;
		setPrefBoolean(DEF_PREF_WOOD_SKIN_INFO, false);
	}

	public boolean isMarketStoreAvailable() {
		return mMarketStoreAvailable;
	}

	// Skin and world

	public int getCurrentBkgId(int def) {
		// Not cached: every call reads the file and returns the caller's def while no id was
		// stored.
		return getPrefInt(DEF_PREF_CURRENT_BKG, def);
	}

	public void setCurrentBkgId(int bkgId) {
		setPrefInt(DEF_PREF_CURRENT_BKG, bkgId);
	}

	public int getCurrentWorld() {
		return mCurrentWorld;
	}

	public void setCurrentWorld(int worldId) {
		mCurrentWorld = worldId;
		setPrefInt(DEF_PREF_CURRENT_WORLD, worldId);
	}

	public void setFinishedWorld(int worldId, boolean finished) {
		// No getter for this key exists here; readers use getPrefBoolean with the same
		// concatenated key.
		setPrefBoolean(DEF_PREF_FINISHED_WORLD + worldId, finished);
	}

	// Per-world progress; the key prefixes come from World

	public int getMovesRecord(String prefix, int levelId) {
		// -1 means no record yet.
		return getPrefInt(prefix + levelId, -1);
	}

	public void setMovesRecord(String prefix, int levelId, int moves) {
		// The key is prefix followed by level number; stars use the same scheme, so the moves and
		// stars prefixes must differ or they overwrite each other.
		setPrefInt(prefix + levelId, moves);
	}

	public int getLastLevel(String key) {
		// Both last and max level default to 1 when nothing was stored under the key.
		return getPrefInt(key, 1);
	}

	public void setLastLevel(String key, int levelId) {
		setPrefInt(key, levelId);
	}

	/**
	 * Highest level reached; the first level is always open.
	 */
	public int getMaxLevel(String key) {
		return getPrefInt(key, 1);
	}

	public void setMaxLevel(String key, int maxLevel) {
		setPrefInt(key, maxLevel);
	}

	public int getStarsCount(String prefix, int levelId) {
		return getPrefInt(prefix + levelId, 0);
	}

	public void setStarsCount(String prefix, int levelId, int stars) {
		setPrefInt(prefix + levelId, stars);
	}

	/**
	 * Sums the stars of levels 1 to maxLevel.
	 */
	public int getTotalStars(int maxLevel, String prefix) {
		int total = 0;
		// Each level reads the file once; with maxLevel 3 and stars 3, 2 and nothing stored, the
		// sum is 3 + 2 + 0 = 5, and maxLevel 0 or below gives 0.
		for (int level = 1; level <= maxLevel; level++) {
			total += getStarsCount(prefix, level);
		}
		return total;
	}

	/**
	 * Level count of the worlds LevelManager builds; other worlds have none there.
	 */
	public int getMaxLevels(int world) {
		switch (world) {
		case 1: return LevelManager.DEF_WORLD1_MAX_LEVELS;
		case 2: return LevelManager.DEF_WORLD2_MAX_LEVELS;
		case 3: return LevelManager.DEF_WORLD3_MAX_LEVELS;
		case 4: return LevelManager.DEF_WORLD4_MAX_LEVELS;
		case 5: return LevelManager.DEF_WORLD5_MAX_LEVELS;
		case 6: return LevelManager.DEF_WORLD6_MAX_LEVELS;
		}
		// Any world outside 1 to 6 reports no levels.
		return 0;
	}

	// Screen and texts

	public boolean isScreenSmall() {
		// A 320-pixel-wide surface is small; 480 or wider is not.
		return Renderer.getWidth() < DEF_SMALL_SCREEN_WIDTH;
	}

	/**
	 * Title of the level-finished dialog for the given star count.
	 */
	public int getLevelFinishedTextId(int stars) {
		switch (stars) {
		case 1: return R.string.IDS_GAME_FINISHED_TITLE_STARS_1_1;
		case 2: return R.string.IDS_GAME_FINISHED_TITLE_STARS_2_1;
		// nextInt(5) returns 0 to 4, so each of the five titles can be chosen.
		case 3: return mTextIdsStars3[Core.getRandom().nextInt(mTextIdsStars3.length)];
		}
		// Zero stars and any count outside 1 to 3 fall back to the zero-star title.
		return R.string.IDS_GAME_FINISHED_TITLE_STARS_0_1;
	}

	/**
	 * Shrinks the text size by 2 from size until the text fits width x height.
	 */
	public void initTextSize(Text text, int size, int width, int height) {
		int fontSize = size;
		text.setSize(fontSize);
		// Starting at 30 with text that only fits at 26, the sizes tried are 30, 28 and 26; the
		// loop also stops at 2 or below even if the text still does not fit, so an odd start can
		// end at 1.
		while (fontSize > 2 && (text.getWidth() > width || text.getHeight() > height)) {
			fontSize -= 2;
			text.setSize(fontSize);
		}
	}

	// Store and rating

	public String getMarketUrl() {
		// Both addresses end with the app's package name taken from the Core context; the first is
		// a web page, the second uses the market scheme handled by a store app.
		return "https://play.google.com/store/apps/details?id=" + Core.getContext().getPackageName();
	}

	public String getRatingUrl() {
		return "market://details?id=" + Core.getContext().getPackageName();
	}

	public String getRatingMessage() {
		// A fixed English string, not taken from R.string like the dialog titles, so it does not
		// follow the device language.
		return "If you enjoy the game, please take a moment to rate it. Thank you for your support!";
	}
}
