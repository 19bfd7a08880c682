/*
 * Keeps the selected background theme index and derives from it which of two skins is active. It
 * also acts as a factory that returns either the normal or the wood variant of each game screen
 * state. load() restores the index from GameConfig, and changeTheme() advances it through a fixed
 * cycle; both then recompute the skin and point Background at the matching drawable. changeTheme
 * always persists the index, while load persists it only when GameConfig gave 0. The state getters
 * read only mSkinId, so they follow whatever load or changeTheme last set.
 */
package com.norletra.ballsbreaker;

import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.states.StateChargeCoins;
import com.norletra.ballsbreaker.states.StateChooseLevel;
import com.norletra.ballsbreaker.states.StateChooseWorld;
import com.norletra.ballsbreaker.states.StateLevelsDone;
import com.norletra.ballsbreaker.states.StateMainMenu;
import com.norletra.ballsbreaker.states.StateNextLevel;
import com.norletra.ballsbreaker.states.StatePlay;
import com.norletra.ballsbreaker.states.StateRewardDaily;
import com.norletra.ballsbreaker.states.StateRewardStarter;
import com.norletra.ballsbreaker.states.StateSettings;
import com.norletra.ballsbreaker.states.StateSplash;
import com.norletra.ballsbreaker.states.StateSplashLoading;
import com.norletra.ballsbreaker.states.StateTryAgain;
import com.norletra.ballsbreaker.states.wood.WoodStateChargeCoins;
import com.norletra.ballsbreaker.states.wood.WoodStateChooseLevel;
import com.norletra.ballsbreaker.states.wood.WoodStateChooseWorld;
import com.norletra.ballsbreaker.states.wood.WoodStateLevelsDone;
import com.norletra.ballsbreaker.states.wood.WoodStateMainMenu;
import com.norletra.ballsbreaker.states.wood.WoodStateNextLevel;
import com.norletra.ballsbreaker.states.wood.WoodStatePlay;
import com.norletra.ballsbreaker.states.wood.WoodStateRewardDaily;
import com.norletra.ballsbreaker.states.wood.WoodStateRewardStarter;
import com.norletra.ballsbreaker.states.wood.WoodStateSettings;
import com.norletra.ballsbreaker.states.wood.WoodStateSplash;
import com.norletra.ballsbreaker.states.wood.WoodStateSplashLoading;
import com.norletra.ballsbreaker.states.wood.WoodStateTryAgain;
import com.norletra.core.Debug;
import com.norletra.core.GameState;

public class SkinManager {
    private static final String TAG = "SkinManager";
    private static SkinManager mInstance = null;

    public static final int DEF_SKIN_WOOD = 1;
    public static final int DEF_SKIN_NORMAL = 2;

    /**
     * Order matters here. Indices 0 to 3 are the plain colour backgrounds, and the last index, 4,
     * is the wood one. getBkgResId repeats this mapping by hand, and activateTheme treats the last
     * index as the wood skin.
     */
    private static int[] mBkgThemes = {R.drawable.bkg_play,
            R.drawable.bkg_play_lightblue,
            R.drawable.bkg_play_grey,
            R.drawable.bkg_play_black,
            R.drawable.wood_bkg_play};
    /**
     * Current index into mBkgThemes. changeTheme keeps it within 0 to 4 as long as it starts
     * there.
     */
    protected static int mBkgId;
    /**
     * Holds DEF_SKIN_WOOD or DEF_SKIN_NORMAL once activateTheme has run. Before load it is 0, and
     * every state getter treats 0 like wood because they only test for DEF_SKIN_NORMAL.
     */
    private int mSkinId;
    /**
     * load sets this to true exactly when the resulting index is not the wood one. changeTheme
     * leaves it unchanged.
     */
    private boolean mWoodSkinInfo;

    public static synchronized SkinManager getInstance() {
        if (mInstance == null) {
            mInstance = new SkinManager();
        }
        return mInstance;
    }

    private SkinManager() {
        Debug.inf(this.getClass().getName(), "GameManager contructor");
    }

    public void load() {
        mWoodSkinInfo = false;
        // An index of 0 from GameConfig gets special handling. A first-time player gets the wood
        // default, index 4. A returning player keeps 0. In both cases the result is written back.
        mBkgId = GameConfig.getInstance().getCurrentBkgId(0);
        if (mBkgId == 0) {
            if (GameManager.getInstance().isFirstTime()) {
                mWoodSkinInfo = false;
                mBkgId = getDefaultThemeId();
            } else {
                mBkgId = 0;
                mWoodSkinInfo = true;
            }
            GameConfig.getInstance().setCurrentBkgId(mBkgId);
        } else {
            // A nonzero stored index other than the wood one is a plain theme, so the wood info
            // flag is raised.
            if (mBkgId != mBkgThemes.length - 1) {
                mWoodSkinInfo = true;
            }
        }
        activateTheme();
        // Background is pointed at the drawable for the index that was just settled.
        Background.setActiveBkg(getBkgResId(mBkgId));
    }

    public boolean isWoodSkinInfo() {
        return mWoodSkinInfo;
    }

    public int getSkinId() {
        return mSkinId;
    }

    public void changeTheme() {
        // The cycle runs 0, then 4 (wood), then 1, 2, 3, then back to 0. An index outside 0 to 4
        // matches no branch and is left unchanged.
        if (mBkgId == 0) {
            mBkgId = mBkgThemes.length - 1;
        } else if (mBkgId == mBkgThemes.length - 1) {
            mBkgId = 1;
        } else if (mBkgId == 1) {
            mBkgId = 2;
        } else if (mBkgId == 2) {
            mBkgId = 3;
        } else if (mBkgId == 3) {
            mBkgId = 0;
        }
        activateTheme();
        Background.setActiveBkg(getBkgResId(mBkgId));
        // The index is saved after the switch, so the next load restores this theme.
        GameConfig.getInstance().setCurrentBkgId(mBkgId);
    }

    public GameState getStateNextLevel() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateNextLevel();
        }
        return new WoodStateNextLevel();
    }

    public GameState getStateSettings() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateSettings();
        }
        return new WoodStateSettings();
    }

    public GameState getStateTryAgain() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateTryAgain();
        }
        return new WoodStateTryAgain();
    }

    public GameState getStateLevelsDone() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateLevelsDone();
        }
        return new WoodStateLevelsDone();
    }

    public GameState getStateMainMenu() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateMainMenu();
        }
        return new WoodStateMainMenu();
    }

    public GameState getStateChooseWorld() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateChooseWorld();
        }
        return new WoodStateChooseWorld();
    }

    public GameState getStateSplash() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateSplash();
        }
        return new WoodStateSplash();
    }

    public GameState getStateSplashLoading() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateSplashLoading();
        }
        return new WoodStateSplashLoading();
    }

    public GameState getStateChooseLevel(int world) {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateChooseLevel(world);
        }
        return new WoodStateChooseLevel(world);
    }

    public GameState getStatePlay(int level) {
        // Passing -1 gives the same state as getStatePlay(); both pass -1 through to the play
        // state.
        if (level == -1) {
            return getStatePlay();
        }
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StatePlay(level);
        }
        return new WoodStatePlay(level);
    }

    public GameState getStatePlay() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StatePlay(-1);
        }
        return new WoodStatePlay(-1);
    }

    public GameState getStateRewardStarter() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateRewardStarter();
        }
        return new WoodStateRewardStarter();
    }

    public GameState getStateRewardDaily() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateRewardDaily();
        }
        return new WoodStateRewardDaily();
    }

    public GameState getStateChargeCoins() {
        if (mSkinId == DEF_SKIN_NORMAL) {
            return new StateChargeCoins();
        }
        return new WoodStateChargeCoins();
    }

    /**
     * The last entry, the wood background, is the default that load gives first-time players.
     */
    public int getDefaultThemeId() {
        return mBkgThemes.length - 1;
    }

    private void activateTheme() {
        mSkinId = DEF_SKIN_NORMAL;
        // Only the last index selects the wood skin; the four other backgrounds all use the normal
        // skin.
        if (mBkgId == mBkgThemes.length - 1) {
            mSkinId = DEF_SKIN_WOOD;
        }
    }

    private int getBkgResId(int id)
    {
        // Indices outside 1 to 4, including 0, fall back to bkg_play, which is also mBkgThemes[0].
        int res = R.drawable.bkg_play;
        switch(id)
        {
            case 1: res = R.drawable.bkg_play_lightblue; break;
            case 2: res = R.drawable.bkg_play_grey; break;
            case 3: res = R.drawable.bkg_play_black; break;
            case 4: res = R.drawable.wood_bkg_play; break;
            default: res = R.drawable.bkg_play; break;
        }
        return res;
    }
}
