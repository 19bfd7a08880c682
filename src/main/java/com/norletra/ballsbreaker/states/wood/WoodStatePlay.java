/*
 * Runs the in-game play screen for the wood theme. It builds a top bar with a menu button, an undo
 * button, three powerup buttons and an animated coin counter, then forwards each frame's update,
 * render and input to the shared GameManager. onInit must run before anything else, because it
 * creates the sprites, menu and particle system that the update, render and touch handlers use
 * without null checks. It also registers a listener that turns GameManager state changes into
 * level-start, level-end and game-end handling. Touches go to the top menu first and reach the
 * board only when the menu does not consume them. The coin counter steps toward the wallet balance
 * a little on each update rather than jumping.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameListener;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.ballsbreaker.boards.BoardStorage;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.ballsbreaker.powerups.Powerup;
import com.norletra.ballsbreaker.powerups.PowerupsManager;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Core;
import com.norletra.core.CoreMsg;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class WoodStatePlay extends GameState {
    private static final String TAG = WoodStatePlay.class.getSimpleName();
    /**
     * Used both as the touch particle system's capacity in initParticles and as the burst size
     * emitted on each board touch, so a burst is the same size as the capacity.
     */
    private static final int DEF_TOUCH_PARTICLE_COUNT = 15;

    /**
     * Level passed to GameManager.restartGame in onInit; it is not used when the constructor has
     * set mLoadGame.
     */
    private int mLevelToStart;

    private GameListener mGameListener;
    private GameManager mGameManager;
    private Menu mTopMenu;
    private MenuItem mTopMenuItem;
    private MenuItem mTopMenuUndoItem;

    private MenuItem mTopMenuItemPowerupHammer;
    private MenuItem mTopMenuItemPowerupLines;
    private MenuItem mTopMenuItemPowerupColor;

    private MenuItem mTopMenuItemCoins;
    private Sprite mTopPanelCoin;
    private Sprite mTopGreenPlus;
    private Text mTopPanelCoinsText;
    /**
     * Horizontal margin of 4 scaled units between the right edge of the top bar and the menu
     * button.
     */
    private float mSpaceX;
    private SceneParticleSystemManager mParticleSystemManager;
    private SceneParticleSystem mParticleSystem;

    private Sprite mTopBkg;
    private Sprite mTopBkgShadow;

    private Sprite mBottomBkg;

    /**
     * Displayed coin value, moved one step toward mCoinsCountTarget per update and snapped to the
     * integer target when a step overshoots; the -1 start is replaced by initPanelCoins.
     */
    private float mCoinsCount = -1;
    private float mCoinsCountTarget = -1;

    private boolean mLoadGame = false;

    public WoodStatePlay(int levelId) {
        super();

        // A level id of -1 means resume a saved game instead of starting a level.
        if (-1 == levelId) {
            mLoadGame = true;
        }

        mLevelToStart = levelId;
    }

    @Override
    public int onInit() {
        super.onInit();
        Debug.inf(this.getClass().getName(), "onInit()");

        Core.hideFps();

        mGameManager = GameManager.getInstance();
        mGameManager.enableOptionsMenu();

        // The listener is registered before the game is restarted or loaded below, so any state
        // change reported by those calls already reaches this state.
        initGameListener();

        mSpaceX = Core.getScale() * 4.0f;

        // The top bar is stretched to the full screen width while keeping its height, and the
        // shadow is placed directly below it.
        mTopBkg = new Sprite(R.drawable.wood_bkg_top_play, 0.0f, 0.0f);
        mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());

        mTopBkgShadow = new Sprite(R.drawable.wood_bkg_top_shadow, 0.0f, 0.0f);
        mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
        mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());

        // The bottom bar exists only when ads are enabled; otherwise it stays null, which onRender
        // checks for.
        if (GameConfig.getInstance().areAdsEnabled()) {
            mBottomBkg = new Sprite(R.drawable.wood_bkg_bottom, 0.0f, 0.0f);
            mBottomBkg.scale(Renderer.getWidth(), mBottomBkg.getHeight());
            mBottomBkg.setCoordsY(Renderer.getHeight() - mBottomBkg.getHeight());
        }

        // prepareTopMenu needs mTopBkg and mSpaceX for its layout. It also creates the coin text
        // and undo item that initPanelCoins and the listener callbacks use, so these calls must
        // stay in this order.
        prepareTopMenu();
        initParticles();

        // Snaps the displayed count straight to the wallet balance, so the panel does not play the
        // counting animation that prepareTopMenu's call to updatePanelCoins started from -1.
        initPanelCoins();

        if (!mLoadGame) {
            mGameManager.restartGame(mLevelToStart);
        } else {
            // Once the saved game is loaded, the stored board is cleaned through a new
            // BoardStorage.
            mGameManager.loadGame();
            BoardStorage boardStorage = new BoardStorage(Core.getContext());
            boardStorage.clean();
        }

        Core.sendMessage(149, null);

        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(this.getClass().getName(), "onTerm()");

        // Removing the listener stops GameManager from calling back into this state after it ends.
        mGameManager.removeListener(mGameListener);
        mGameManager.disableOptionsMenu();

        BoardSkin.getInstance().gc();

        return 0;
    }

    @Override
    public int onPause() {
        Debug.inf(this.getClass().getName(), "onPause()");
        super.onPause();

        return 0;
    }

    @Override
    public int onResume() {
        Debug.inf(this.getClass().getName(), "onResume()");
        super.onResume();

        return 0;
    }

    @Override
    public int onUpdate() {
        // Background, game and particles advance first, then the powerup buttons and coin panel,
        // each once per frame.
        Background.update();
        mGameManager.update();
        if (null != mParticleSystemManager) {
            mParticleSystemManager.update();
        }

        updatePowerups();

        updatePanelCoins();

        return 0;
    }

    @Override
    public int onRender() {
        // Drawn back to front: background and board first, then the bars and top menu over them,
        // the coin panel over the menu, and particles last so touch bursts appear above
        // everything.
        Background.render();
        mGameManager.render();

        if (null != mBottomBkg) {
            mBottomBkg.render();
        }

        mTopBkg.render();

        mTopBkgShadow.render();
        mTopMenu.render();

        renderPanelCoins();

        if (null != mParticleSystemManager) {
            mParticleSystemManager.render();
        }

        return 0;
    }

    @Override
    public boolean onTouchEvent(final InputEvent event) {
        // Only state 0, which the listener treats as level started, accepts input. States 1 to 4
        // drop touches, and unknown states are logged; both of these paths return false.
        switch (mGameManager.getState()) {
            case 0: {
                // The menu gets the first chance at a touch; when a button consumes it, the board
                // is deactivated and the touch goes no further.
                if (mTopMenu.onTouchEvent(event)) {
                    GameManager.getInstance().deactivateBoard();
                    return true;
                } else {
                    // A board touch may make a move, so the undo button is re-checked right after
                    // it.
                    boolean tempResult = mGameManager.onTouchEvent(event);
                    checkTopMenuUndo();

                    // A burst is placed at the touch point only when the action code is 3 and the
                    // board reports that it was touched.
                    if (3 == event.getAction()
                            && GameManager.getInstance().wasBoardTouched()) {
                        if (null != mParticleSystem) {
                            mParticleSystem.setLocation(event.getX(), event.getY());
                            mParticleSystem.setupAtOnce(DEF_TOUCH_PARTICLE_COUNT, false);
                        }
                    }

                    return tempResult;
                }
            }

            case 1:
            case 2:
            case 3:
            case 4:
                // intentionally left empty
                break;

            default:
                Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
        } // switch

        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent event) {
        // Back deactivates the board and powerups before message 129 is sent, and the key is
        // reported as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            GameManager.getInstance().deactivateBoard();
            GameManager.getInstance().deactivatePowerups();

            Core.sendMessage(129, null);

            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && GameManager.getInstance().isOptionsMenuEnabled()) {
            GameManager.getInstance().deactivateBoard();
            GameManager.getInstance().deactivatePowerups();

            Core.showDlg(103, null);

            return true;
        }

        Debug.inf(this.getClass().getName(), "onKeyDown");
        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent event) {
        // Back is reported as handled on release as well as on press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(this.getClass().getName(), "Blocking the MENU/BACK key!");
            return true;
        }
        return false;
    }

    private void onLevelStarted() {
        Debug.inf(TAG, "onLevelStarted()");

        cleanParticles();

        // A new level can change whether undo is available.
        checkTopMenuUndo();
        Core.sendMessage(209, null);

        int newWorldId = -1;
        // Reading the unlocking world and then discarding its unlocking means the new-world dialog
        // appears for only one level start. The world id is passed to the dialog under
        // "newWorldId".
        World tempWorld = GameManager.getInstance().getUnlockingWorld();
        if (null != tempWorld) {
            newWorldId = tempWorld.getId();
            tempWorld.discardUnlocking();
        }

        if (-1 != newWorldId) {
            Bundle tempBundle = new Bundle(1);
            tempBundle.putInt("newWorldId", newWorldId);
            Core.showDlg(137, tempBundle);
        }
    }

    private void onLevelFinished() {
        Debug.inf(TAG, "onLevelFinished, going to next level!");

        cleanParticles();

        // When more levels remain, core message 9 and message 203 are sent; otherwise the game
        // ends through the same handler that state 4 uses.
        if (mGameManager.areMoreLevels()) {
            Core.sendCoreMsg(new CoreMsg(9, null));
            Core.sendMessage(203, null);
        } else {
            Debug.inf(TAG, "No more levels, game finished!");
            onGameFinished();
        }
    }

    private void onLevelFailed() {
        Debug.inf(TAG, "onLevelFailed, restarting level");

        cleanParticles();

        Core.sendCoreMsg(new CoreMsg(10, null));
        Core.sendMessage(204, null);
    }

    private void onGameFailed() {
        Debug.inf(TAG, "onGameFailed");
        cleanParticles();
    }

    private void onGameFinished() {
        Debug.inf(TAG, "onGameFinished");
        Core.sendCoreMsg(new CoreMsg(11, null));
    }

    private void initGameListener() {
        // Maps GameManager states to handlers: 0 level started, 1 level finished, 2 level failed,
        // 3 game failed and 4 game finished. The load and save callbacks do nothing.
        mGameListener = new GameListener() {
            @Override
            public void gameLoadingFailed() {
            }

            @Override
            public void gameLoadingSuccess() {
            }

            @Override
            public void gameSavedFailed() {
            }

            @Override
            public void gameSavedSuccess() {
            }

            @Override
            public void notify(GameManager gm, int newState) {
                switch (newState) {
                    case 0: {
                        onLevelStarted();
                    }
                    break;

                    case 2: {
                        onLevelFailed();
                    }
                    break;

                    case 1: {
                        onLevelFinished();
                    }
                    break;

                    case 3: {
                        onGameFailed();
                    }
                    break;

                    case 4: {
                        onGameFinished();
                    }
                    break;

                    default:
                        Debug.err(TAG, "Unsupported game state: " + newState + "!");
                }
            }
        };

        mGameManager.addListener(mGameListener);
    }

    private void checkTopMenuUndo() {
        // The enabled state follows GameManager.isUndoOptionsMenu. It is re-checked after board
        // touches, undo presses and level starts, since each of these may change it.
        if (GameManager.getInstance().isUndoOptionsMenu()) {
            mTopMenuUndoItem.enable();
        } else {
            mTopMenuUndoItem.disable();
        }
    }

    private void prepareTopMenu() {
        mTopMenu = new Menu();

        // The menu button's handler acts only on release; press and move are ignored.
        final MenuHandlerFx menuHandlerTop = new MenuHandlerFx() {

            @Override
            public void onUp() {
                super.onUp();

                onMenuTopShow();
            }

            @Override
            public void onDown() {
                // intentionally left empty
            }

            @Override
            public void onMove() {
                // intentionally left empty
            }
        }; // MenuHandlerFx

        // menu item big
        final Sprite spriteTopMenuItem = new Sprite(R.drawable.wood_btn_menu_normal, 0.0f, 0.0f);
        final Sprite spriteTopMenuItemFocused = new Sprite(R.drawable.wood_btn_menu_hover, 0.0f, 0.0f);
        mTopMenuItem = new MenuItem(spriteTopMenuItem, spriteTopMenuItemFocused,
                spriteTopMenuItemFocused, menuHandlerTop);
        mTopMenu.addItem(mTopMenuItem);
        mTopMenu.setPositionType(9);

        // Right-aligns the menu button inside the top bar with an mSpaceX margin and centers it
        // vertically. For example, a bar width of 720, a button width of 64 and a margin of 8 give
        // x = 648.
        float itemX = mTopBkg.getWidth() - spriteTopMenuItem.getWidth() - mSpaceX;
        float itemY = (mTopBkg.getHeight() - spriteTopMenuItem.getHeight()) * 0.5f;
        mTopMenuItem.setCoordsXY(itemX, itemY);

        final MenuHandlerFx menuHandlerTopUndo = new MenuHandlerFx() {

            @Override
            public void onUp() {
                super.onUp();

                onMenuTopUndo();
            }

            @Override
            public void onDown() {
                // intentionally left empty
            }

            @Override
            public void onMove() {
                // intentionally left empty
            }
        }; // MenuHandlerFx

        // menu item undo
        final Sprite spriteTopMenuItemUndo = new Sprite(R.drawable.wood_btn_menu_undo_normal,
                0.0f, 0.0f);
        final Sprite spriteTopMenuItemUndoFocused = new Sprite(R.drawable.wood_btn_menu_undo_hover,
                0.0f, 0.0f);
        final Sprite spriteTopMenuItemUndoDisabled = new Sprite(R.drawable.wood_btn_menu_undo_disabled,
                0.0f, 0.0f);
        mTopMenuUndoItem = new MenuItem(spriteTopMenuItemUndo, spriteTopMenuItemUndoFocused,
                spriteTopMenuItemUndoFocused, menuHandlerTopUndo);
        mTopMenuUndoItem.setNodeDisabled(spriteTopMenuItemUndoDisabled);
        mTopMenu.addItem(mTopMenuUndoItem);

        // The undo button sits directly left of the menu button with no gap. The disabled sprite
        // is moved to the same spot because it is positioned separately from the item.
        float newItemX = mTopMenuItem.getCoordsX() - spriteTopMenuItemUndo.getWidth();
        float newItemY = (mTopBkg.getHeight() - spriteTopMenuItemUndo.getHeight()) / 2;

        mTopMenuUndoItem.setCoordsXY(newItemX, newItemY);
        spriteTopMenuItemUndoDisabled.setCoordsXY(newItemX, newItemY);

        // prepare powerup items
        // calculate spacing

        float spacing = Core.getScale() * 11.0f;
        float posX = spacing;
        float posY = newItemY;

        PowerupsManager powerupsManager = GameManager.getInstance().getPowerupsManager();

        // Each powerup button pairs a WoodPowerupInfo, used for all three visual states, with a
        // handler for the same powerup id (1, 2 or 3) and that powerup's wallet price. Its
        // collision bounds cover the info's full size.
        WoodPowerupInfo hammerPowerupInfo = new WoodPowerupInfo(
                powerupsManager.getPowerup(1),
                GameManager.getInstance().getWalletManager().getPricePowerupHammer());
        hammerPowerupInfo.init();

        PowerupInfoMenuHandler hammerPowerupMenuHandler = new PowerupInfoMenuHandler(
                powerupsManager.getPowerup(1),
                hammerPowerupInfo);

        MenuItem item = new MenuItem(hammerPowerupInfo, hammerPowerupInfo,
                hammerPowerupInfo, hammerPowerupMenuHandler);
        item.setCollisionBounds(0, 0, hammerPowerupInfo.getWidth(), hammerPowerupInfo.getHeight());
        mTopMenuItemPowerupHammer = item;
        mTopMenuItemPowerupHammer.setCoordsXY(posX, posY);
        mTopMenu.addItem(mTopMenuItemPowerupHammer);

        posX += mTopMenuItemPowerupHammer.getWidth() + posX;

        WoodPowerupInfo linesPowerupInfo = new WoodPowerupInfo(
                powerupsManager.getPowerup(2),
                GameManager.getInstance().getWalletManager().getPricePowerupLines());
        linesPowerupInfo.init();

        PowerupInfoMenuHandler linesPowerupMenuHandler = new PowerupInfoMenuHandler(
                powerupsManager.getPowerup(2),
                linesPowerupInfo);

        item = new MenuItem(linesPowerupInfo, linesPowerupInfo, linesPowerupInfo,
                linesPowerupMenuHandler);
        item.setCollisionBounds(0, 0, linesPowerupInfo.getWidth(), linesPowerupInfo.getHeight());
        mTopMenuItemPowerupLines = item;
        mTopMenuItemPowerupLines.setCoordsXY(posX, posY);
        mTopMenu.addItem(mTopMenuItemPowerupLines);

        posX += mTopMenuItemPowerupLines.getWidth() + spacing;

        WoodPowerupInfo colorPowerupInfo = new WoodPowerupInfo(
                powerupsManager.getPowerup(3),
                GameManager.getInstance().getWalletManager().getPricePowerupColor());
        colorPowerupInfo.init();

        PowerupInfoMenuHandler colorPowerupMenuHandler = new PowerupInfoMenuHandler(
                powerupsManager.getPowerup(3),
                colorPowerupInfo);

        item = new MenuItem(colorPowerupInfo, colorPowerupInfo, colorPowerupInfo,
                colorPowerupMenuHandler);
        item.setCollisionBounds(0, 0, colorPowerupInfo.getWidth(), colorPowerupInfo.getHeight());
        mTopMenuItemPowerupColor = item;
        mTopMenuItemPowerupColor.setCoordsXY(posX, posY);
        mTopMenu.addItem(mTopMenuItemPowerupColor);

        // A second layout pass sets the final x of the three powerup buttons, starting half a
        // spacing from the left edge. It overwrites the positions from the first pass.
        posX = spacing * 0.5f;

        // recalculate
        mTopMenuItemPowerupHammer.setCoordsXY(posX, posY);

        posX += mTopMenuItemPowerupLines.getWidth() + spacing;

        mTopMenuItemPowerupLines.setCoordsXY(posX, posY);

        posX += mTopMenuItemPowerupColor.getWidth() + spacing;

        mTopMenuItemPowerupColor.setCoordsXY(posX, posY);

        // prepare panel coins
        final MenuHandlerFx menuHandlerTopCoins = new MenuHandlerFx() {

            @Override
            public void onUp() {
                super.onUp();

                onMenuTopCoins();
            }

            @Override
            public void onDown() {
                // intentionally left empty
            }

            @Override
            public void onMove() {
                // intentionally left empty
            }
        }; // MenuHandlerFx

        // menu item coins
        final Sprite spriteTopPanelCoinsPanel = new Sprite(R.drawable.wood_panel_coins,
                0.0f, 0.0f);
        final Sprite spriteTopPanelCoinsPanelFocused = new Sprite(R.drawable.wood_panel_coins,
                0.0f, 0.0f);

        mTopMenuItemCoins = new MenuItem(spriteTopPanelCoinsPanel,
                spriteTopPanelCoinsPanelFocused, spriteTopPanelCoinsPanelFocused,
                menuHandlerTopCoins);
        mTopMenu.addItem(mTopMenuItemCoins);

        // Takes the free gap between the color button's right edge and the undo button, minus the
        // panel width, halves it, shifts it right by 20% of the panel width and adds the color
        // button's right edge. Example: undo at 600, color ending at 380, panel width 100 gives
        // (600-380-100)/2 = 60, then +20 = 80, then +380 = 460.
        posX = mTopMenuUndoItem.getCoordsX() -
                mTopMenuItemPowerupColor.getCoordsX() - mTopMenuItemPowerupColor.getWidth() -
                mTopMenuItemCoins.getWidth();
        posX = posX * 0.5f;
        posX += mTopMenuItemCoins.getWidth() * 0.2f;
        posX += mTopMenuItemPowerupColor.getCoordsX() + mTopMenuItemPowerupColor.getWidth();

        posY = (mTopBkg.getHeight() - spriteTopPanelCoinsPanel.getHeight()) * 0.5f;

        mTopMenuItemCoins.setCoordsXY(posX, posY);

        // image of coin panel
        mTopPanelCoin = new Sprite(posX, posY);
        mTopPanelCoin.load(R.drawable.wood_panel_coins_coin);

        // The coin icon overlaps the panel's left edge, with 35% of its width inside the panel,
        // and is vertically centered in the top bar.
        posX = mTopMenuItemCoins.getCoordsX() - mTopPanelCoin.getWidth() * 0.65f;
        posY = (mTopBkg.getHeight() - mTopPanelCoin.getHeight()) * 0.5f;
        mTopPanelCoin.setCoordsXY(posX, posY);

        // Text size is 28% of the panel height.
        final int sizeText = (int) (mTopMenuItemCoins.getHeight() * 0.28f);
        mTopPanelCoinsText = new Text("0", 0.0f, 0.0f, sizeText, Color.WHITE);
        mTopPanelCoinsText.setTypeface(Typeface.DEFAULT);

        updatePanelCoins();

        checkTopMenuUndo();

        mTopGreenPlus = new Sprite(0.0f, 0.0f);
        mTopGreenPlus.load(R.drawable.green_plus);
        // The green plus sits at the panel's lower left corner, a quarter of its width out to the
        // left, with its bottom edge 15% of its own height above the panel's bottom.
        posX = mTopMenuItemCoins.getCoordsX() - mTopGreenPlus.getWidth() * 0.25f;
        posY = mTopMenuItemCoins.getCoordsY() + mTopMenuItemCoins.getHeight() -
                mTopGreenPlus.getHeight() * 1.15f;
        mTopGreenPlus.setCoordsXY(posX, posY);
    }

    private void initParticles() {
        // An existing manager is reused. The touch system is created with emitting disabled, so it
        // produces particles only when setupAtOnce is called from onTouchEvent.
        if (null == mParticleSystemManager) {
            mParticleSystemManager = new SceneParticleSystemManager();
        }

        // initialize touch particle system
        mParticleSystem = new CustomSceneParticleSystem(0.0f, 0.0f,
                CustomSceneParticleSystem.ParticleType.PARTICLE_TOUCH);

        mParticleSystem.setParticlesCount(DEF_TOUCH_PARTICLE_COUNT);
        mParticleSystem.disableEmmiting();

        if (null != mParticleSystem) {
            mParticleSystemManager.addSystem(mParticleSystem);
        }
    }

    /**
     * Clears live touch particles at each level start, finish and failure and on game failure.
     */
    private void cleanParticles() {
        if (null != mParticleSystem) {
            mParticleSystem.clean();
        }
    }

    private void onMenuTopShow() {
        GameManager.getInstance().deactivateBoard();
        GameManager.getInstance().deactivatePowerups();
        Core.showDlg(103, null);
    }

    /**
     * The board and powerups are deactivated before undoing, then the undo button is refreshed
     * because the move may change whether undo is still available.
     */
    private void onMenuTopUndo() {
        GameManager.getInstance().deactivateBoard();
        GameManager.getInstance().deactivatePowerups();
        GameManager.getInstance().undoMove();
        checkTopMenuUndo();
    }

    /**
     * Sends the same core message 14 as tapping an unusable powerup.
     */
    private void onMenuTopCoins() {
        Core.sendCoreMsg(new CoreMsg(14, null));
    }

    /**
     * Handler shared by the three powerup buttons; it acts only on release.
     */
    private class PowerupInfoMenuHandler implements MenuHandler {
        private WoodPowerupInfo mPowerupInfo;

        private Powerup mPowerup;

        public PowerupInfoMenuHandler(final Powerup powerup, final WoodPowerupInfo powerupInfo) {
            mPowerup = powerup;
            mPowerupInfo = powerupInfo;
        }

        @Override
        public void onDown() {
            // intentionally left empty
        }

        @Override
        public void onUp() {
            // An unusable powerup plays sound 3, sends core message 14 and is still passed to
            // activateAndDeactivate. A usable one plays the sound only when it is not yet active,
            // then is passed on.
            if (!mPowerup.isUsable()) {
                // play sound effect
                Resources.playSound(3, 0);

                Core.sendCoreMsg(new CoreMsg(14, null));

                activateAndDeactivate(mPowerup);
            } else {
                if (!mPowerup.isActive()) {
                    // play sound effect
                    Resources.playSound(3, 0);
                }

                activateAndDeactivate(mPowerup);
            }
        }

        @Override
        public void onMove() {
            // intentionally left empty
        }
    } // MenuHandler

    private void activateAndDeactivate(final Powerup powerup) {
        // Delegates entirely to PowerupsManager.activate with the given powerup.
        GameManager.getInstance().getPowerupsManager().activate(powerup);
    }

    private void updatePowerups() {
        // Advances each powerup button once per frame; the checks skip any button that has not
        // been created.
        if (null != mTopMenuItemPowerupHammer) {
            mTopMenuItemPowerupHammer.update();
        }

        if (null != mTopMenuItemPowerupLines) {
            mTopMenuItemPowerupLines.update();
        }

        if (null != mTopMenuItemPowerupColor) {
            mTopMenuItemPowerupColor.update();
        }
    }

    private void updatePanelCoins() {
        // Reads the wallet on every update and moves the shown count one step toward it: 10 when
        // more than 100 away, 5 when more than 25 away, else 1. Example: shown 20, wallet 150 goes
        // 20, 30, 40, 50 by tens, then by fives up to 125, then by ones to 150.
        mCoinsCountTarget = GameManager.getInstance().getWalletManager().getCoins();

        if (mCoinsCount != mCoinsCountTarget) {
            float increase = 0.0f;

            if (mCoinsCount < mCoinsCountTarget) {
                float tempDelta = mCoinsCountTarget - mCoinsCount;

                if (tempDelta > 100.0f) {
                    increase = 10.0f;
                } else if (tempDelta > 25.0f) {
                    increase = 5.0f;
                } else {
                    increase = 1.0f;
                }

                mCoinsCount += increase;

                if (mCoinsCount > mCoinsCountTarget) {
                    mCoinsCount = (int) mCoinsCountTarget;
                }
            } else {
                float tempDelta = mCoinsCount - mCoinsCountTarget;

                if (tempDelta > 100.0f) {
                    increase = 10.0f;
                } else if (tempDelta > 25.0f) {
                    increase = 5.0f;
                } else {
                    increase = 1.0f;
                }

                mCoinsCount -= increase;

                if (mCoinsCount < mCoinsCountTarget) {
                    mCoinsCount = (int) mCoinsCountTarget;
                }
            }

            // The text is rebuilt and re-placed only when the value changes. Its x centers the
            // text bounds within the panel, and its y is the bottom edge of a box of the text's
            // height centered in the top bar.
            mTopPanelCoinsText.setText(Integer.toString((int) mCoinsCount));
            Rect rect = mTopPanelCoinsText.getBounds();

            float textX = mTopMenuItemCoins.getCoordsX() +
                    (mTopMenuItemCoins.getWidth() - rect.width()) * 0.5f;
            float textY = rect.height() + (mTopBkg.getHeight() - rect.height()) * 0.5f;

            mTopPanelCoinsText.setCoordsXY(textX, textY);
        }
    }

    private void initPanelCoins() {
        // Sets both values to the wallet balance, so updatePanelCoins sees no difference and does
        // no stepping until the balance changes.
        mCoinsCount = mCoinsCountTarget = GameManager.getInstance().getWalletManager().getCoins();

        mTopPanelCoinsText.setText(Integer.toString((int) mCoinsCount));
        Rect rect = mTopPanelCoinsText.getBounds();

        float textX = mTopMenuItemCoins.getCoordsX() +
                (mTopMenuItemCoins.getWidth() - rect.width()) * 0.5f;
        float textY = rect.height() + (mTopBkg.getHeight() - rect.height()) * 0.5f;

        mTopPanelCoinsText.setCoordsXY(textX, textY);
    }

    private void renderPanelCoins() {
        // Each part is drawn only if it has been created.
        if (null != mTopPanelCoin) {
            mTopPanelCoin.render();
        }

        if (null != mTopPanelCoinsText) {
            mTopPanelCoinsText.render();
        }

        if (null != mTopGreenPlus) {
            mTopGreenPlus.render();
        }
    }
}
