/*
 * Shows the level-selection screen for the current world: a fixed top bar with a title and
 * next/previous buttons, over a scroll panel holding one tappable tile per level. onInit builds
 * the bar first, because its height sets the panel's upper bound. It then fills the panel, scrolls
 * to the highest unlocked level, and anchors a particle effect on that tile; onUpdate moves the
 * effect along as the panel scrolls. Touches go to the top menu before the panel. The back key
 * switches to the world chooser. Tapping an unlocked tile plays a sound and posts a message
 * carrying the level's zero-based index.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.states.LevelInfo;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.ScrollPanel;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class StateChooseLevel extends GameState {

    private static final String TAG = "StateChooseLevel";
    private ScrollPanel mScrollPanel;
    /**
     * Tile of the highest unlocked level, or the first tile if no index matched; the particle
     * effect follows it.
     */
    private LevelInfo mCurrentLevelInfo;
    private Sprite mTopBkg;
    private Sprite mTopBkgShadow;
    private Text mTopText;
    private Menu mTopMenu;
    private CustomSceneParticleSystem mParticleSystem;

    public StateChooseLevel(int worldId) {
        // do nothing
    }

    @Override
    public int onInit() {
        super.onInit();

        // disable options menu
        GameManager.getInstance().disableOptionsMenu();

        // create top bkg
        mTopBkg = new Sprite(R.drawable.bkg_top, 0, 0);
        // Stretched to the full screen width, keeping its own height.
        mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());

        // top bkg shadow
        mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0, 0);
        mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
        mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
        // The bar and the shadow below it together set top_height. The panel receives that value,
        // that value plus 10 scaled units, and a bottom bound 1.5 ad heights above the screen
        // bottom.
        int top_height = mTopBkg.getHeight() + mTopBkgShadow.getHeight();

        // create scroll panel
        mScrollPanel = new ScrollPanel(
                Renderer.getWidth(),
                Renderer.getHeight(),
                top_height,
                top_height + (int) (10 * Core.getScale()),
                Renderer.getHeight() - (int) (Core.getAdHeight() * 1.5));

        // create text
        mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL), 0, 0,
                (int)(18.f*Core.getScale()), 0xffffffff);

        // outline disabled on small screens
        mTopText.setTypeface(Typeface.DEFAULT_BOLD);
        // The title outline is switched off on small screens.
        mTopText.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
        mTopText.setStrokeWidth(1);
        mTopText.setStrokeColor(0xff444444);

        // align text on bkg
        int x = (mTopBkg.getWidth()-mTopText.getWidth())/2;
        // Text height plus half of the free bar space; for example, bar 100 and text 30 give 30 +
        // 35 = 65. The title is then lifted by getSpecialTextOffset when it contains descending
        // letters.
        int y = mTopText.getHeight() +
                (mTopBkg.getHeight()-mTopText.getHeight())/2 - (int)
                getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL));
        mTopText.setCoordsXY(x, y);

        // init levels
        initLevels();

        // scroll to last relevant element
        mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentWorld().getLastLevel() - 1);

        // prepare top menu
        prepareTopMenu();

        // particle system on the current level
        if (mCurrentLevelInfo != null) {
            // The effect is first placed at the tile's centre; onUpdate later shifts it by 10
            // scaled units.
            float x1 = mCurrentLevelInfo.getCoordsX() + mCurrentLevelInfo.getWidth()/2;
            float y1 = mCurrentLevelInfo.getCoordsY() + mCurrentLevelInfo.getHeight()/2;
            mParticleSystem = new CustomSceneParticleSystem(x1, y1,
                    CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_LEVEL);
        }

        // send notify
        Core.sendMessage(150, null);

        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(TAG, "onTerm()");

        // particle
        if (mParticleSystem != null) {
            // The particle system is cleaned on termination, because it is only created when a
            // current tile exists.
            mParticleSystem.clean();
        }

        return 0;
    }

    @Override
    public int onUpdate() {
        // update animated board
        AnimatedBoard.getInstance().update();

        // update scroll panel
        if (mScrollPanel != null)
            mScrollPanel.update();

        // update particle
        if (mCurrentLevelInfo != null) {
            if (mParticleSystem != null) {
                // Recomputed every frame because scrolling moves the tile; the 10 scaled units
                // shift the effect up and to the left of the centre.
                mParticleSystem.setLocation(mCurrentLevelInfo.getCoordsX() +
                                mCurrentLevelInfo.getWidth()/2 - (10*Core.getScale()),
                        mCurrentLevelInfo.getCoordsY() +
                                mCurrentLevelInfo.getHeight()/2 - (10*Core.getScale()));
                mParticleSystem.update();
            }
        }

        return 0;
    }

    /**
     * Drawn back to front: background, board, particles, panel, then the top bar, its shadow, the
     * title and the buttons, so the bar covers tiles that scroll beneath it.
     */
    @Override
    public int onRender() {
        // background
        Background.render();

        // render board
        AnimatedBoard.getInstance().render();

        // particle system (under)
        if(mParticleSystem != null)
            mParticleSystem.render();

        // render scroll panel
        if (mScrollPanel != null)
            mScrollPanel.render();

        // top bkg
        if (mTopBkg != null)
            mTopBkg.render();

        // top bkg shadow
        if (mTopBkgShadow != null)
            mTopBkgShadow.render();

        // text
        if (mTopText != null)
            mTopText.render();

        // top menu
        if (mTopMenu != null)
            mTopMenu.render();

        return 0;
    }

    /**
     * The top menu gets first refusal. The panel's handling does not change the result, so
     * anything that reaches it returns false.
     */
    @Override
    public boolean onTouchEvent(InputEvent e) {
        // handle top menu
        if (mTopMenu != null)
            if (mTopMenu.onTouchEvent(e))
                return true;

        // handle touch event by scroll panel
        if (mScrollPanel != null)
            mScrollPanel.touchEvent(e);
        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent e) {
        // Back on key-down leaves for the world chooser at once.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onMenuMainMenu();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent e) {
        // Back on key-up is also consumed, so the release is not handled anywhere else.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String s = this.getClass().getName();
            Debug.inf(s, "Blocking the BACK key!");
            return true;
        }
        Debug.inf(this.getClass().getName(), "onKeyUp");
        return false;
    }

    private void prepareTopMenu() {
        mTopMenu = new Menu();
        mTopMenu.setPositionType(9);

        // next button
        MenuHandlerFx mh1 = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuNext();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };

        // prepare menu normal item
        Sprite s1 = new Sprite(R.drawable.btn_next_normal, 0, 0);
        Sprite s2 = new Sprite(R.drawable.btn_next_hover, 0, 0);

        MenuItem mi = new MenuItem(s1, s2, s2, mh1);
        // Right-aligned with an 8-unit scaled margin and vertically centred in the bar.
        mi.setCoordsXY(mTopBkg.getWidth() - s1.getWidth() - Core.getScaled(8.f),
                (mTopBkg.getHeight() - s1.getHeight()) / 2);

        mTopMenu.addItem(mi);

        // prev button
        MenuHandlerFx mh2 = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuPrev();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };

        // prepare menu normal item
        Sprite s3 = new Sprite(R.drawable.btn_prev_normal, 0, 0);
        Sprite s4 = new Sprite(R.drawable.btn_prev_hover, 0, 0);

        MenuItem mi2 = new MenuItem(s3, s4, s4, mh2);
        // Mirrors the next button on the left, with the same 8-unit scaled margin.
        mi2.setCoordsXY(Core.getScaled(8.f), (mTopBkg.getHeight() - s3.getHeight()) / 2);

        mTopMenu.addItem(mi2);
    }

    private void onMenuNext() {
        // Sends the same message id as playLevel, with the zero-based index of the highest
        // unlocked level, but without the click sound.
        Core.sendMessage(675,
                GameManager.getInstance().getCurrentWorld().getLastLevel() - 1);
    }

    private void onMenuPrev() {
        Core.sendMessage(677, null);
    }

    private void initLevels() {
        // get current world
        World w = GameManager.getInstance().getCurrentWorld();

        // boundaries
        int maxlvlForCurrentProjectile = w.getMaxLevel();
        // Level numbers from the world are 1-based, while the loop index is 0-based; hence i + 1
        // and lastUnlocked - 1 below.
        int lastUnlocked = w.getLastLevel();
        int maxLevels = w.getMaxLevels();

        // levels
        for (int i = 0; i < maxLevels; i++) {
            int stars = w.getStarsCount(i + 1);

            // check for locked (primary limit) or get the highest
            boolean locked = i >= maxlvlForCurrentProjectile;

            // check highest unlocks
            boolean highest = i == (lastUnlocked - 1);

            // special
            if (highest) locked = false;

            // create levels
            LevelInfo levelInfo1 = new LevelInfo(i, !locked, stars, highest, false);
            levelInfo1.init();

            // store reference
            if (mCurrentLevelInfo == null)
                mCurrentLevelInfo = levelInfo1;
            // The first tile is taken as a fallback, then replaced by the highest one; if
            // getLastLevel falls outside 1..maxLevels, the first tile stays.
            if (highest)
                mCurrentLevelInfo = levelInfo1;

            // store menu item
            LevelInfo levelInfo1b = new LevelInfo(i, !locked, stars, highest, true);
            levelInfo1b.init();
            LevelInfo levelInfo2b = new LevelInfo(i, !locked, stars, highest, true);
            levelInfo2b.init();
            // Each state needs its own initialised LevelInfo: the normal tile uses false as the
            // last argument and the other two use true. The collision bounds come from the normal
            // tile's size.
            MenuItem mi = new MenuItem(levelInfo1, levelInfo2b, levelInfo1b,
                    new LevelMenuHandler(i, !locked));

            // collision bounds
            mi.setCollisionBounds(0, 0, levelInfo1.getWidth(), levelInfo1.getHeight());

            // add menu
            mScrollPanel.addMenuItem(mi);
        }
    }

    /**
     * changeState replaces this screen instead of stacking a new one on top.
     */
    private void onMenuMainMenu() {
        // change state
        Core.changeState(new StateChooseWorld());
    }

    private void playLevel(int levelId) {
        // Only reached through LevelMenuHandler for unlocked tiles; the argument is the zero-based
        // level index.
        Resources.playSound(3, 0);
        Core.sendMessage(675, levelId);
    }

    private float getSpecialTextOffset(String s) {
        // The offset is 4 scaled units if any descender letter is present, and 0 otherwise.
        if (isTextSpecial(s))
            return Core.getScaled(4f);
        return 0;
    }

    // true if the text contains letters with descenders
    private boolean isTextSpecial(String s) {
        // The match is case-sensitive and lowercase only: "Play" matches on 'y' but not on 'P'. An
        // empty string returns false.
        char[] specials = new char[]
                {'p', 'g', 'q', 'j', 'y'};
        int l = s.length();
        for (int i = 0; i < l; i++) {
            for (int k = 0; k < specials.length; k++) {
                if(s.charAt(i) == specials[k])
                    return true;
            }
        }
        return false;
    }

    /**
     * Captures the tile's index and lock state when the tile is built, so a tap on a locked tile
     * does nothing.
     */
    private class LevelMenuHandler implements MenuHandler {

        private int mLevelId;
        private boolean mUnlocked;

        public LevelMenuHandler(int levelId, boolean unlocked) {
            mLevelId = levelId;
            mUnlocked = unlocked;
        }

        @Override
        public void onUp() {
            if (mUnlocked)
                playLevel(mLevelId);
        }

        @Override
        public void onDown() {
        }

        @Override
        public void onMove() {
        }
    }
}
