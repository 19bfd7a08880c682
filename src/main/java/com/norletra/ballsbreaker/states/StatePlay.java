/*
 * Runs the in-game play screen. onInit builds the top bar (menu button, undo button, three powerup
 * panels and a coin counter) and registers a GameListener. It then either restarts the chosen
 * level or loads the saved game and clears the stored copy. Each frame, onUpdate advances the
 * shared GameManager, particles, powerup items and coin counter, and onRender draws them in
 * layers. Touches reach the top menu first and the board second. The listener turns GameManager
 * state numbers into level and game handlers that send Core messages, and onTerm undoes the
 * listener and options-menu setup made in onInit.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameListener;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.Player;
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

public class StatePlay extends GameState {
	private static final String TAG = StatePlay.class.getSimpleName();

	/**
	 * Number of particles in one touch burst; it is used both as the system's particle count and
	 * as the burst size in onTouchEvent.
	 */
	private static final int DEF_TOUCH_PARTICLE_COUNT = 15;  

    private Sprite mTopBkg;
    private Sprite mTopBkgShadow;
    private Sprite mBottomBkg;
    
    private Menu mTopMenu;
    private MenuItem mTopMenuItem;
    private MenuItem mTopMenuUndoItem;
    
    // Top panel stuff (coins).
    private MenuItem mTopMenuItemCoins;
    private Sprite mTopPanelCoin;
    private Text mTopPanelCoinsText;

    private MenuItem mTopMenuItemPowerupHammer;
    private MenuItem mTopMenuItemPowerupLines;
    private MenuItem mTopMenuItemPowerupColor;

    private GameListener mGameListener;    

    /**
     * Margin in pixels, scaled by Core.getScale(), used around the top-bar buttons and the status
     * text.
     */
    private float mSpaceX;
    /**
     * Text size for the two status strings drawn under the top bar, for example 24 at a scale of
     * 2.0.
     */
    private int mStatusTitleSize;
    
    private SceneParticleSystem mParticleSystem; 
    private SceneParticleSystemManager mParticleSystemManager;
    
    private GameManager mGameManager;
    
    private Sprite mTopGreenPlus;
    
    /**
     * Level passed to GameManager.restartGame; it is -1 when a saved game is loaded instead.
     */
    private int mLevelToStart;
    
    /**
     * Starts at -1 so the first updatePanelCoins call always sees a difference from the wallet
     * value; initPanelCoins then sets both values equal.
     */
    private float mCoinsCount = -1;
    private float mCoinsCountTarget = -1;
    
    /**
     * Set only by the constructor, when the level number is -1.
     */
    private boolean mLoadGame = false;
    
    // === Methods =================================================================================

    public StatePlay(int levelNumber) {
    	// A level number of -1 asks onInit to load the saved game instead of starting a level.
    	if( levelNumber == -1 ) {
    		mLoadGame = true;
    	}
    	mLevelToStart = levelNumber;
    }
    
	@Override
	public int onInit() {
        super.onInit();
        Debug.inf(getClass().getName(), "onInit()");
        
        Core.hideFps();
        mGameManager = GameManager.getInstance();
        
        // Paired with disableOptionsMenu in onTerm; onKeyDown only opens the options dialog while
        // this is enabled.
        mGameManager.enableOptionsMenu();

        // The listener is added before the game is restarted or loaded. If those calls notify
        // listeners, the level-started handling therefore runs for them.
        initGameListener();

        // Must be set before prepareTopMenu, which uses it to place the menu button.
        mSpaceX = 4.0f * Core.getScale();

        // Top background.
        mTopBkg = new Sprite(R.drawable.bkg_top, 0, 0);
        // Stretches the bar to the full screen width and keeps its own height. Later layout code
        // reads this width and height.
        mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
        mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0, 0);
        // The shadow sits directly under the top bar.
        mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
        mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
        mStatusTitleSize = (int)(12.0f * Core.getScale());
        
        // The bottom strip exists only when ads are enabled; onRender skips it while it is null.
        if (GameConfig.getInstance().areAdsEnabled()) {
            // Bottom background.
            mBottomBkg = new Sprite(R.drawable.bkg_bottom, 0, 0);
            mBottomBkg.scale(Renderer.getWidth(), mBottomBkg.getHeight());
            mBottomBkg.setCoordsY(Renderer.getHeight() - mBottomBkg.getHeight());
        }

        // prepareTopMenu needs mTopBkg and mSpaceX from above. It creates the coin text and coin
        // item that initPanelCoins reads next, so these two calls cannot be swapped.
        prepareTopMenu();

        initParticles();
        
        // Snaps the counter to the wallet value, so the screen opens without the counting
        // animation.
        initPanelCoins();
        
        if (!mLoadGame) {
            // Start selected level.
        	mGameManager.restartGame(mLevelToStart);        	
        }
        else {
        	mGameManager.loadGame();

            // Clean saved state.
        	BoardStorage m_BoardStorage = new BoardStorage(Core.getContext());
            // After a successful load call the stored board state is cleared.
            m_BoardStorage.clean();
        }

        Core.sendMessage(149, null);
		
        return 0;
	}

	/**
	 * Reverses onInit: it removes the listener, disables the options menu and releases the board
	 * skin.
	 */
	@Override
	public int onTerm() {
		super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");
        
        // Remove listener.
        mGameManager.removeListener(mGameListener);
        
        // Disable options menu.
        mGameManager.disableOptionsMenu();

        // Remove board skin.
        BoardSkin.getInstance().gc();
        
		return 0;
	}

	@Override
	public int onPause() {
        Debug.inf(getClass().getName(), "onPause()");
        super.onPause();
        
		return 0;
	}

	@Override
	public int onResume() {
        Debug.inf(getClass().getName(), "onResume()");
        super.onResume();
        
		return 0;
	}

    /**
     * Runs once per frame: background, game logic, particles, powerup panels, then one step of the
     * coin counter animation.
     */
    public int onUpdate() {
        Background.update();
        mGameManager.update();

        // Update particle systems.
        if (mParticleSystemManager != null) {
            mParticleSystemManager.update();
        }
        
        updatePowerups();
        updatePanelCoins();
                
        return 0;
    }

    /**
     * Draw order sets the layering: background and board first, then the bars, status text, menu
     * and coin panel, and particles last so they appear on top.
     */
    public int onRender() {
        Background.render();
        
        mGameManager.render();

        if (mBottomBkg != null) {
            mBottomBkg.render();
        }

        mTopBkg.render();
        mTopBkgShadow.render();
        
        drawTopStatus();
        
        mTopMenu.render();

        renderPanelCoins();

        // Render particle systems.
        if (mParticleSystemManager != null) {
            mParticleSystemManager.render();
        }
        
        return 0;
    }

	@Override
	public boolean onTouchEvent(InputEvent event) {	
        // Touches are handled only in state 0, the value the listener routes to onLevelStarted.
        // States 1 to 4 ignore touches and return false, and other values are logged.
        final int gameState = mGameManager.getState();
	    switch (gameState) {
	        case 0:
	            // The top menu gets the touch first. If it consumes it, the board is deactivated
	            // and never sees the event.
	            if (mTopMenu.onTouchEvent(event)) {
	                GameManager.getInstance().deactivateBoard();
	                return true;
	            }

	        	{
                    final boolean boardTouched = mGameManager.onTouchEvent(event);
                    // A board touch may have made a move, so the undo button is re-enabled or
                    // disabled after every board event.
                    checkTopMenuUndo();
                    
	                // On action 3, if the board reports it was touched, one burst of particles is
	                // emitted at the touch point.
	                if (event.getAction() == 3) {
	                    if (GameManager.getInstance().wasBoardTouched()) {
	                        if (mParticleSystem != null) {
	                            mParticleSystem.setLocation(event.getX(), event.getY());
	                            mParticleSystem.setupAtOnce(DEF_TOUCH_PARTICLE_COUNT, false);
	                        }
	                    }
	                }
	                
	                return boardTouched;
	        	}
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	            break;
            default:
                Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
                break;
	    }
        
		return false;
	}    
	
    /**
     * On key down.
     * 
     * Event handling: return true if the event was consumed.
     */
    public boolean onKeyDown(InputEvent event) {
        // The back key deactivates the board and powerups before sending the Core message and
        // consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            GameManager.getInstance().deactivateBoard();
            GameManager.getInstance().deactivatePowerups();
            
            // Go to menu state.
            Core.sendMessage(129, null);
                
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && GameManager.getInstance().isOptionsMenuEnabled() == true) {
            GameManager.getInstance().deactivateBoard();
            GameManager.getInstance().deactivatePowerups();
            
            Core.showDlg(103, null);
            
            return true;
        } else {
            Debug.inf(getClass().getName(), "onKeyDown");
        }

        return false;
    }

    /**
     * On key up.
     * 
     * Event handling: return true if the event was consumed.
     */    
    public boolean onKeyUp(InputEvent event) {
        // Consuming the back key release keeps it from being handled elsewhere. The press is
        // already handled in onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the MENU/BACK key!");
            return true;
        }

        return false;
    }
    
    /**
     * Called by the listener for state 0. It clears leftover touch particles, refreshes the undo
     * button and broadcasts message 209.
     */
    private void onLevelStarted() {
        Debug.inf(TAG, "onLevelStarted()");
        
        // Clean particles.
        cleanParticles();
        
        checkTopMenuUndo();
        
        // Fire a message to inform everybody that the new level has started.
        Core.sendMessage(209, null);
        
        // Check for worlds unlocking.
        int newWorldId = -1;
        
        // -1 means no world is unlocking. Otherwise its id is kept and its unlocking flag is
        // cleared before the dialog opens, so the same unlock is not reported again.
        World unlockingWorld = GameManager.getInstance().getUnlockingWorld();
        if (unlockingWorld != null) {
            newWorldId = unlockingWorld.getId();
            
            // Notify unlocking world about world unlocking.
            unlockingWorld.discardUnlocking();
        }

        if (newWorldId != -1) {
            // The dialog receives the world id under the key "newWorldId".
            Bundle bundle = new Bundle(1);
            bundle.putInt("newWorldId", newWorldId);
            Core.showDlg(137, bundle);
        }
    }

    /**
     * On level state handler.
     */
    private void onLevelFinished() {
        // Called for state 1. If GameManager has more levels it sends Core message 9 and
        // broadcasts 203; otherwise it goes straight to onGameFinished.
        Debug.inf(TAG, "onLevelFinished, going to next level!");
        
        // Clean particles.
        cleanParticles();
        
        // Select next level or finish game.
        if (mGameManager.areMoreLevels()) {
            Core.sendCoreMsg(new CoreMsg(9, null));
            
            // Inform components about level change.
            Core.sendMessage(203, null);
        }
        else {
            Debug.inf(TAG, "No more levels, game finished!");

            onGameFinished();
        }
    }
    
    /**
     * On level state handler.
     */
    private void onLevelFailed() {
        // Called for state 2. It clears particles, sends Core message 10 and broadcasts 204.
        Debug.inf(TAG, "onLevelFailed, restarting level");
        
        // Clean particles.
        cleanParticles();
        Core.sendCoreMsg(new CoreMsg(10, null));        
        
        // Inform components about retry.
        Core.sendMessage(204, null);
    }
       
    /**
     * On game state handler.
     */
    private void onGameFailed() {
        // Called for state 3; only the particles are cleared here.
        Debug.inf(TAG, "onGameFailed");
        
        // Clean particles.
        cleanParticles();
    }

    /**
     * On game state handler.
     */
    private void onGameFinished() {
        // Reached from state 4 or from onLevelFinished when no levels remain; it sends Core
        // message 11.
        Debug.inf(TAG, "onGameFinished");
        Core.sendCoreMsg(new CoreMsg(11, null));
    }

    private void initGameListener() {
        // The four load and save callbacks do nothing. Only notify carries behavior, sending each
        // state value to its handler.
        mGameListener = new GameListener() {			
			@Override
			public void gameLoadingSuccess() {
			}			
			@Override
			public void gameLoadingFailed() {
			}
			@Override
			public void gameSavedSuccess() {
			}
			@Override
			public void gameSavedFailed() {
			}			
			@Override
			public void notify(GameManager gameManager, int state) {
		        switch (state) {
		            case 0:
		                onLevelStarted();
		                break;
		            case 2:
		                onLevelFailed();
		                break;
		            case 1:
		                onLevelFinished();
		                break;
		            case 3:
		                onGameFailed();
		                break;
		            case 4:
		                onGameFinished();
		                break;
		            default:
		                Debug.err(TAG, "Unsupported game state: " + state + "!");
		                break;
		        }
			}
		};
		
		mGameManager.addListener(mGameListener);
    }
    
    /**
     * Keeps the undo button in step with GameManager.isUndoOptionsMenu(). It runs after board
     * touches, undo, level start and top-menu setup.
     */
    private void checkTopMenuUndo() {
        if (GameManager.getInstance().isUndoOptionsMenu()) {
            mTopMenuUndoItem.enable();
        } else {
            mTopMenuUndoItem.disable();
        }
    }
    
    /**
     * Prepare top menu.
     */
    private void prepareTopMenu() {
        // === Menu ===
        mTopMenu = new Menu();
        // Pressing the menu button opens the same options dialog as the hardware menu key.
        MenuHandler topMenuHandler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuTopShow();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };

        Sprite menu = new Sprite(R.drawable.btn_menu_normal, 0, 0);
        Sprite menuSel = new Sprite(R.drawable.btn_menu_hover, 0, 0);
        // The hover sprite also serves as the item's third state sprite.
        mTopMenuItem = new MenuItem(menu, menuSel, menuSel, topMenuHandler);
        mTopMenu.addItem(mTopMenuItem);
        
        // === Undo button ===
        mTopMenu.setPositionType(9);
        // The menu button is right-aligned inside the top bar with an mSpaceX margin and centered
        // vertically.
        mTopMenuItem.setCoordsXY(mTopBkg.getWidth() - menu.getWidth() - mSpaceX, (mTopBkg.getHeight() - menu.getHeight()) / 2);

        MenuHandler undoMenuHandler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuTopUndo();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };
        Sprite undo = new Sprite(R.drawable.btn_menu_undo_normal, 0, 0);
        Sprite undoSel = new Sprite(R.drawable.btn_menu_undo_hover, 0, 0);
        Sprite undoDisabled = new Sprite(R.drawable.btn_menu_undo_disabled, 0, 0);
        mTopMenuUndoItem = new MenuItem(undo, undoSel, undoSel, undoMenuHandler);
        mTopMenuUndoItem.setNodeDisabled(undoDisabled);
        
        mTopMenu.addItem(mTopMenuUndoItem);
        
        // The undo button sits directly left of the menu button. Its disabled sprite gets the same
        // coordinates because it is positioned separately from the item.
        float x = mTopMenuItem.getCoordsX() - undo.getWidth();
        float y = (mTopBkg.getHeight() - undo.getHeight()) / 2;
        mTopMenuUndoItem.setCoordsXY(x, y);
        undoDisabled.setCoordsXY(x, y);
        
        // The powerup panels are placed 4 scaled pixels higher than the undo button.
        y -= 4.0f * Core.getScale();
        
        // === Powerup Hammer button ===
        PowerupsManager manager = GameManager.getInstance().getPowerupsManager();
        
        // Each powerup panel gets its Powerup from PowerupsManager (ids 1, 2 and 3) and its price
        // from the wallet manager, and is initialized before its size is read.
        PowerupInfo powerupHammerPanel = new PowerupInfo(manager.getPowerup(1), GameManager.getInstance().getWalletManager().getPricePowerupHammer());
        powerupHammerPanel.init();
        MenuHandler powerupHammerMenuHandler = new PowerupInfoMenuHandler(manager.getPowerup(1), powerupHammerPanel);
        
        MenuItem powerupHammerItem = new MenuItem(powerupHammerPanel, powerupHammerPanel, powerupHammerPanel, powerupHammerMenuHandler);
        // The touch area covers the whole panel, starting at the item origin.
        powerupHammerItem.setCollisionBounds(0, 0, powerupHammerPanel.getWidth(), powerupHammerPanel.getHeight());
        mTopMenuItemPowerupHammer = powerupHammerItem;
        mTopMenuItemPowerupHammer.setCoordsXY(x, y);
        mTopMenu.addItem(powerupHammerItem);

        // === Powerup Lines button ===
        float gap =  11.0f * Core.getScale();
        // Panels are first chained to the right of the undo position with an 11-pixel scaled gap.
        // The arrange step below then places them again from the left edge.
        x += mTopMenuItemPowerupHammer.getWidth() + gap;
        
        // Lines
        PowerupInfo powerupLinesPanel = new PowerupInfo(manager.getPowerup(2), GameManager.getInstance().getWalletManager().getPricePowerupLines());
        powerupLinesPanel.init();
        MenuHandler powerupLinesMenuHandler = new PowerupInfoMenuHandler(manager.getPowerup(2), powerupLinesPanel);
        
        MenuItem powerupLinesItem = new MenuItem(powerupLinesPanel, powerupLinesPanel, powerupLinesPanel, powerupLinesMenuHandler);
        powerupLinesItem.setCollisionBounds(0, 0, powerupLinesPanel.getWidth(), powerupLinesPanel.getHeight());
        mTopMenuItemPowerupLines = powerupLinesItem;
        mTopMenuItemPowerupLines.setCoordsXY(x, y);

        mTopMenu.addItem(powerupLinesItem);

        // === Powerup Color button ===
        x += mTopMenuItemPowerupLines.getWidth() + gap;
        
        // Color
        PowerupInfo powerupColorPanel = new PowerupInfo(manager.getPowerup(3), GameManager.getInstance().getWalletManager().getPricePowerupColor());
        powerupColorPanel.init();
        MenuHandler powerupColorMenuHandler = new PowerupInfoMenuHandler(manager.getPowerup(3), powerupColorPanel);        
        MenuItem powerupColorItem = new MenuItem(powerupColorPanel, powerupColorPanel, powerupColorPanel, powerupColorMenuHandler);
        powerupColorItem.setCollisionBounds(0, 0, powerupColorPanel.getWidth(), powerupColorPanel.getHeight());
        mTopMenuItemPowerupColor = powerupColorItem;
        mTopMenuItemPowerupColor.setCoordsXY(x, y);
         
        mTopMenu.addItem(powerupColorItem);
        
        // Arrange powerups
        float xOffset = gap * 0.5f;
        mTopMenuItemPowerupHammer.setCoordsXY(xOffset, y);
        xOffset += mTopMenuItemPowerupLines.getWidth();
        xOffset += gap;
        mTopMenuItemPowerupLines.setCoordsXY(xOffset, y);        
        xOffset += mTopMenuItemPowerupColor.getWidth();
        xOffset += gap;
        mTopMenuItemPowerupColor.setCoordsXY(xOffset, y);

        // === Coins panel ===
        
        // Coins: menu button.
        MenuHandler coinsMenuHandler = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuTopCoins();
            }

            public void onDown() {
            }

            public void onMove() {
            }
        };
        
        // Coins: item.
        Sprite coins = new Sprite(R.drawable.panel_coins, 0, 0);
        Sprite coinsSel = new Sprite(R.drawable.panel_coins, 0, 0);
        mTopMenuItemCoins = new MenuItem(coins, coinsSel, coinsSel, coinsMenuHandler);
        mTopMenu.addItem(mTopMenuItemCoins);

        // Coins: position.
        float space = (mTopMenuUndoItem.getCoordsX() - mTopMenuItemPowerupColor.getCoordsX() - mTopMenuItemPowerupColor.getWidth() - mTopMenuItemCoins.getWidth()) * 0.5f;
        // The coin panel starts after the gap, nudged right by 20% of its width. With the numbers
        // above: 260 + 30 + 16 = 306.
        x = mTopMenuItemPowerupColor.getCoordsX() + mTopMenuItemPowerupColor.getWidth() + space + (mTopMenuItemCoins.getWidth() * 0.2f);
        y = (mTopBkg.getHeight() - coins.getHeight()) * 0.5f;
        mTopMenuItemCoins.setCoordsXY(x, y);

        // Coins: icon.
        mTopPanelCoin = new Sprite(x, y);
        mTopPanelCoin.load(R.drawable.panel_coins_coin);
        // The coin icon overlaps the panel's left edge by 65% of the icon width and is centered
        // vertically in the top bar.
        x = mTopMenuItemCoins.getCoordsX() - (mTopPanelCoin.getWidth() * 0.65f);
        y = (mTopBkg.getHeight() - mTopPanelCoin.getHeight()) * 0.5f;
        mTopPanelCoin.setCoordsXY(x, y);
        
        // Coins: status.
        mTopPanelCoinsText = new Text("0", 0, 0, (int)(mTopMenuItemCoins.getHeight() * 0.28f), -1);
        mTopPanelCoinsText.setTypeface(Typeface.DEFAULT_BOLD);
        // At this point mCoinsCount is still -1, so this call runs one animation step and sets the
        // text position.
        updatePanelCoins();
        
        // Update Undo button state.
        checkTopMenuUndo();
        
        // Green plus (coins panel)
        mTopGreenPlus = new Sprite(0, 0);
        mTopGreenPlus.load(R.drawable.green_plus);
        // The green plus overlaps the panel's left edge by a quarter of its width and sits near
        // the panel's bottom edge.
        x = mTopMenuItemCoins.getCoordsX() - (mTopGreenPlus.getWidth() * 0.25f);
        y = mTopMenuItemCoins.getCoordsY() + mTopMenuItemCoins.getHeight() - (mTopGreenPlus.getHeight() * 1.15f);
        mTopGreenPlus.setCoordsXY(x, y);        
    }
    
    /**
     * Creates one touch particle system with emission turned off. It only produces bursts through
     * setupAtOnce in onTouchEvent.
     */
    private void initParticles() {
        if (mParticleSystemManager == null) {
            mParticleSystemManager = new SceneParticleSystemManager();
        }
        
        mParticleSystem = new CustomSceneParticleSystem(0, 0, CustomSceneParticleSystem.ParticleType.PARTICLE_TOUCH);
        mParticleSystem.setParticlesCount(DEF_TOUCH_PARTICLE_COUNT);
        mParticleSystem.disableEmmiting();
        
        if (mParticleSystem != null) {
            mParticleSystemManager.addSystem(mParticleSystem);
        }
    }

    /**
     * Clean particles system.
     */
    private void cleanParticles() {
        if (mParticleSystem != null) {
            mParticleSystem.clean();
        }
    }
    
    /**
     * Renderer paint settings are shared state, so stroke, style, typeface and size are reset
     * before each string is measured and drawn.
     */
    private void drawTopStatus() {
        Player player = GameManager.getInstance().getPlayer();
        int movesRecord = GameManager.getInstance().getMovesRecord();

        String text;
        int lines;
        float x, y;
        
        // === Draw fields (remained fields/board fields total) ===
        Renderer.setStrokeWidth(0);
        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setTypeface(Typeface.DEFAULT);
        Renderer.setTextSize(mStatusTitleSize);

        int boardFieldsCount = GameManager.getInstance().getBoardFieldsCount();
        // Shows cleared fields out of the total. For example, 64 board fields with 10 remaining
        // gives "54/64".
        text = "" + (boardFieldsCount - player.getRemainedFields()) + "/" + boardFieldsCount;

        Renderer.setTextSize(mStatusTitleSize);
        Renderer.setColor(-1);
        Renderer.setTypeface(Typeface.DEFAULT);
        Rect bounds = Renderer.getTextBounds(text);
        lines = bounds.height();
        // Right-aligned with an mSpaceX margin, just below the top bar; y adds 75% of the text
        // height so the baseline clears the bar.
        x = Renderer.getWidth() - bounds.width() - mSpaceX;
        y = mTopBkg.getHeight() + (lines * 0.75f) + mSpaceX;
        Renderer.drawText(text, x, y);

        // === Draw moves (total moves/moves record) ===
        
        // Draw title.
        text = "" + player.getMoves();
        // Moves are shown alone, for example "12", or as "12/30" when a record exists; -1 means no
        // record.
        if (movesRecord != -1) {
            text += ("/" + Integer.toString(movesRecord));
        }
        
        Renderer.setStrokeWidth(0);
        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setTypeface(Typeface.DEFAULT);
        Renderer.setTextSize(mStatusTitleSize);

        Rect textBounds = Renderer.getTextBounds(text);
        lines = textBounds.height();
        x = mSpaceX;
        y = mTopBkg.getHeight() + (lines * 0.75f) + mSpaceX;
        Renderer.drawText(text, x, y);
        
        Renderer.setStyle(Paint.Style.FILL);
    }
    
    /**
     * Top menu show.
     */
    private void onMenuTopShow() {
        // Board and powerups are deactivated before the options dialog opens.
        GameManager.getInstance().deactivateBoard();
        GameManager.getInstance().deactivatePowerups();
        
        Core.showDlg(103, null);
    }
    
    /**
     * Sends the same Core message as tapping a powerup that is not usable.
     */
    private void onMenuTopCoins() {
        Core.sendCoreMsg(new CoreMsg(14, null));
    }
    
    /**
     * Undo menu handler.
     */
    private void onMenuTopUndo() {
        GameManager.getInstance().deactivateBoard();
        GameManager.getInstance().deactivatePowerups();
        
        // The undo button is refreshed after undoMove, since the undo may leave nothing more to
        // undo.
        GameManager.getInstance().undoMove();        
        checkTopMenuUndo();
    }
    
    /**
     * Passes the powerup to PowerupsManager.activate; the manager decides the resulting state.
     */
    private void activateAndDeactivate(Powerup powerup) {
        PowerupsManager manager = GameManager.getInstance().getPowerupsManager();
        manager.activate(powerup);
    }
    
    /**
     * Lets each powerup panel refresh per frame; null checks cover frames before prepareTopMenu
     * has run.
     */
    private void updatePowerups() {
        if (mTopMenuItemPowerupHammer != null) {
            mTopMenuItemPowerupHammer.update();
        }

        if (mTopMenuItemPowerupLines != null) {
            mTopMenuItemPowerupLines.update();
        }
        
        if (mTopMenuItemPowerupColor != null) {
            mTopMenuItemPowerupColor.update();
        }
    }
    
    /**
     * Moves the shown count one step per frame toward the wallet value. The step is 10 while the
     * gap exceeds 100, 5 while it exceeds 25, and 1 otherwise, so large changes finish quickly and
     * small ones count visibly.
     */
    private void updatePanelCoins() {        
        mCoinsCountTarget = GameManager.getInstance().getWalletManager().getCoins();
        
        // Only when count is not equal at least update once.
        if (mCoinsCount != mCoinsCountTarget) {
            float diff;
            float step;
            
            if (mCoinsCount < mCoinsCountTarget) {
                diff = (mCoinsCountTarget - mCoinsCount);
                
                // Slow down updating according to counter diff.
                if (diff > 100) {
                    step = 10;
                }
                else if (diff > 25) {
                    step = 5;
                }
                else {
                    step = 1;
                }
                
                mCoinsCount += step;
                // Check upper bound (prevent over bound when animating)
                if (mCoinsCount > mCoinsCountTarget) {
                    // Clamps an overshoot to the target, for example 148 + 5 becomes 150 instead
                    // of 153.
                    mCoinsCount = (int)mCoinsCountTarget;
                }
            }
            else {
                diff = (mCoinsCount - mCoinsCountTarget);
                
                // Slow down updating according to counter diff.
                if (diff > 100) {
                    step = 10;
                }
                else if (diff > 25) {
                    step = 5;
                }
                else {
                    step = 1;
                }
                
                // Decreasing uses the same step sizes and clamps at the target from below.
                mCoinsCount -= step;
                // Check lower bound (prevent over bound when animating)
                if (mCoinsCount < mCoinsCountTarget) {
                    mCoinsCount = (int)mCoinsCountTarget;
                }
            }
            
            mTopPanelCoinsText.setText(Integer.toString((int)mCoinsCount));
            
            Rect coinsBounds = mTopPanelCoinsText.getBounds();
            
            // Text is centered horizontally in the coin panel and vertically in the top bar. The
            // bounds height is added because y is the text baseline.
            float x = mTopMenuItemCoins.getCoordsX() + (mTopMenuItemCoins.getWidth() - coinsBounds.width()) * 0.5f;
            float y = (mTopBkg.getHeight() - coinsBounds.height()) * 0.5f + coinsBounds.height();
            
            mTopPanelCoinsText.setCoordsXY(x, y);
        }        
    }
    
    /**
     * Shows the wallet value at once, with no animation. It uses the same centering as
     * updatePanelCoins.
     */
    private void initPanelCoins() {
        mCoinsCount = mCoinsCountTarget = GameManager.getInstance().getWalletManager().getCoins();
        
        mTopPanelCoinsText.setText(Integer.toString((int)mCoinsCount));
        Rect coinsBounds = mTopPanelCoinsText.getBounds();
        
        float x = mTopMenuItemCoins.getCoordsX() + (mTopMenuItemCoins.getWidth() - coinsBounds.width()) * 0.5f;
        float y = (mTopBkg.getHeight() - coinsBounds.height()) * 0.5f + coinsBounds.height();
        
        mTopPanelCoinsText.setCoordsXY(x, y);
    }
    
    /**
     * Drawn after the top menu, so the icon, count and green plus sit on top of the coin panel.
     */
    private void renderPanelCoins() {
        if (mTopPanelCoin != null) {
            mTopPanelCoin.render();
        }
        if (mTopPanelCoinsText != null) {
            mTopPanelCoinsText.render();
        }
        
        if (mTopGreenPlus != null) {
            mTopGreenPlus.render();
        }
    }
    
    /**
     * Handles taps on a powerup panel. The panel keeps a reference to its PowerupInfo, which is
     * not used in onUp.
     */
    private class PowerupInfoMenuHandler implements MenuHandler {
        private Powerup mPowerup;
        private PowerupInfo mPowerupInfo;
        
        public PowerupInfoMenuHandler(Powerup powerup, PowerupInfo powerupInfo) {
            mPowerup = powerup;
            mPowerupInfo = powerupInfo;
        }
        
        /**
         * A powerup that is not usable plays the sound, sends Core message 14 and is still passed
         * to activate. A usable one plays the sound only when not already active, then is passed
         * to activate.
         */
        @Override
        public void onUp() {
            // 1) Handle powerup purchase.
            if (!mPowerup.isUsable()) {
                // A) Play sound.
                Resources.playSound(3, 0);
                
                // B) Show store.
                Core.sendCoreMsg(new CoreMsg(14, null));
                
                // C) Activate/deactivate powerup.
                activateAndDeactivate(mPowerup);
            } else {
                // A) Play sound.
                if (!mPowerup.isActive()) {
                    Resources.playSound(3, 0);
                }
                
                // B) Activate/deactivate powerup.
                activateAndDeactivate(mPowerup);            	
            }
        }

        @Override
        public void onDown() {
        }

        @Override
        public void onMove() {
        }
    }
	
}
