package com.norletra.ballsbreaker;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

/**
 * Main menu state. Items slide in on init and again on return from settings or help. While either
 * flag is set, the menu is neither updated nor drawn.
 */
public class StateMainMenu extends GameState {
	/**
	 * Identifies the action used when
	 * the animations stops.
	 */
	private enum MenuAction {
		/**
		 * Chooses which listener the out-animation attaches to its last-finishing modifier.
		 */
		ACTION_NEW_GAME,
		ACTION_SETTINGS,
		ACTION_HELP,
	}
	
	/// Log tag
	private static final String TAG = "StateMainMenu";
	
	/// Main menu object.
	private Menu mMenu;
	
	/// The title object.
	private Sprite mSprTitle;
	
	/// The New Game menu item.
	private MenuItem mMenuItemStart;
	
	/// The Help menu item.
	private MenuItem mMenuItemHelp;
	
	/// The Settings menu item.
	private MenuItem mMenuItemSettings;
	
	/// The Exit menu item.
	private MenuItem mMenuItemExit;
	
	/// The Homepage menu item.
	private MenuItem mMenuItemHomepage;
	
	/// The Share menu item.
	private MenuItem mMenuItemShare;
	
	/// The touch particles.
	private Particles mParticles;
	
	/// Random object for the particles.
	private Random mRandom;

	/// Indicates if we are in the help screen.
	private boolean mIsHelp;
	
	/// Indicates if we are in the settings screen.
	private boolean mIsSettings;
	
	/**
	 * Set to true if music has to be played
	 * on the onInit() method.
	 */
	private boolean mPlayMusicOnInit;
	
	/**
	 * Ctor.
	 * 
	 * @param playMusicOnInit if true, then the music will be played when
	 * 		entering this state.
	 */
	public StateMainMenu(boolean playMusicOnInit) {
		mPlayMusicOnInit = playMusicOnInit;
	}
	
	@Override
	public int onInit() {
		super.onInit();
		
		// get the game manager instance
		GameManager.getInstance();
		
		// load the settings
		GameConfig.getInstance().load();
		// The config must be loaded before these sound flags are set, because they read from it.
		SoundManager.setEnabledSound(GameConfig.getInstance().isSoundEnabled());
		SoundManager.setEnabledMusic(GameConfig.getInstance().isMusicEnabled());
		
		// restore the board skin if necessary
		BoardSkin.getInstance().restore();
		// The skin is scaled for the world currently stored in the loaded config.
		BoardSkin.getInstance().scale(GameConfig.getInstance().getCurrentWorld(),
										20,
										20);
		
		// initialize animated board.
		if(!AnimatedBoard.getInstance().isInitialized()) {
			// The cell size is 60 scaled by Core.getScale() and truncated to int; for example,
			// scale 1.5 gives 90.
			AnimatedBoard.getInstance().init(20,
											 30,
											 (int)(Core.getScale()*60.0f), 							 
											 (int)(Core.getScale()*60.0f));
		}
		
		prepareMenu();
		
		// initalize help stuff
		mIsHelp = false;
		
		// initialize settings stuff
		mIsSettings = false;
		
		// show the particles
		mParticles = new Particles();
		
		// random number generator for the particles
		mRandom = new Random();
		
		// music?
		if(mPlayMusicOnInit) {
			// Music only starts when the constructor asked for it; looping is requested.
			Resources.playMusic(1, true);
		}
		
		// remove the options menu from the main state
		// any subsequent state will have its need for menu
		// indicated themselves
		GameManager.getInstance().disableOptionsMenu();
		
		// show the ad
		Core.showAd();
		
		// reset timer
		Core.getTimer().restart();
		
		// init animation
		initMenuInAnimation();
		
		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		
		Debug.inf(TAG, "onTerm()");
		
		return 0;
	}
	
	@Override
	public int onPause() {
		super.onPause();
		
		Debug.inf(TAG, "onPause()");
		
		// The menu is hidden only when leaving for help or settings; onResume shows it again under
		// the same condition.
		if(mIsHelp || mIsSettings) {
			// we need to change the visibility
			mMenu.hide();
		}

		return 0;
	}
	
	@Override
	public int onResume() {
		super.onResume();
		
		Debug.inf(TAG, "onResume()");
		
		// show the ad if the case
		Core.showAd();
		
		// prepareMenu builds a new menu and title, so the in-animation replays from fresh
		// positions. The flags are cleared first because onUpdate and onRender skip the menu while
		// either one is set.
		if(mIsHelp || mIsSettings) {
			// we are back from help or settings
			mMenu.show();
			
			// we need to re-init the menu and its animation
			mIsHelp = false;
			mIsSettings = false;
			prepareMenu();
			
			initMenuInAnimation();
		}
		
	return 0;
	}
	
	@Override
	public int onUpdate() {
		// While help or settings is up, nothing in this state animates, including the board and
		// the particles.
		if(!mIsHelp && !mIsSettings) {
			AnimatedBoard.getInstance().update();
			
			mParticles.update();
			
			mMenu.update();
			
			// update the title
			mSprTitle.update();
		}
		
		return 0;
	}

	@Override
	public int onRender() {
		// Settings draws nothing from this state. Help keeps the background and board but drops
		// the menu, title and particles.
		if(!mIsSettings) {
			// don't render the background if we are in the settings
			Background.render();
			
			// render the board
			AnimatedBoard.getInstance().render();
		}
		
		// if it's not help or settings render the menu
		// and particles.
		if(!mIsHelp && !mIsSettings) {
			mMenu.render();
		
			// render the title
			mSprTitle.render();
			
			mParticles.render();
		}
	
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While any slide is running, touches are swallowed (true is returned), so no item can be
		// hit mid-flight.
		if(!mMenu.areModifiersActive()) {
			if(mMenu.onTouchEvent(event) == false) {
				// Only action code 3 that no menu item claims spawns particles, and this is the
				// only path that returns false.
				if(event.getAction() == 3) {
					// nextInt(6) + 1 gives between 1 and 6 particles per event.
					mParticles.addParticles(event.getX(), event.getY(), mRandom.nextInt(6)+1);
					return false;
				}
			}
		}

		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;

		// back key?
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is consumed here and turned into message 128. onKeyUp also returns true for
			// BACK, so both halves of the key press are claimed by this state.
			Core.sendMessage(128, null);
			ret = true;
		}
				
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		
		// back key?
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the BACK key!");
			ret = true;
		} else {
			Debug.inf(TAG, "onKeyUp");
		}
				
		return ret;
	}
	
	/**
	 * Prepares the menu.
	 */
	private void prepareMenu() {
		// create the title
		mSprTitle = new SpriteTitle(R.drawable.main_title, 0,0, -15, 5, 0.1f);
		// Centres the title horizontally; for example, a 300 px title on a 480 px screen gets X =
		// 90.
		mSprTitle.setCoordsX( (Renderer.getWidth() - mSprTitle.getWidth()) / 2);
		// The top margin of 20 follows the screen scale.
		mSprTitle.setCoordsY(20*Core.getScale());
		
		// create the menu
		mMenu = new Menu();
		mMenu.setPositionType(9);
		
		MenuHandler hnd;
		Sprite normal;
		Sprite hover;
		Sprite down;
		
        /* ==== NEW GAME FIRST ==== */
		// grab the handler for the start
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuNewGame();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_start_normal,
								  getScaled(135),
								  getScaled(225),
								  (int)getScaled(100));
		hover = new SpriteCircle(R.drawable.menu_start_hover,
								 getScaled(135),
								 getScaled(225),
								 (int)getScaled(100));
		// The pressed state reuses the hover sprite; every item below does the same.
		down = hover;
		mMenuItemStart = new MenuItem(normal, hover, down, hnd);
		mMenuItemStart.setCoordsZ(2.0f);
		mMenu.addItem(mMenuItemStart);
		
		
        /* ==== THEN SETTINGS ==== */
		// the handler
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuSettings();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_settings_normal,
								  getScaled(360),
								  getScaled(285),
								  (int)getScaled(156));
		hover = new SpriteCircle(R.drawable.menu_settings_hover,
				 				 getScaled(360),
				 				 getScaled(285),
				 				 (int)getScaled(156));
		down = hover;
		mMenuItemSettings = new MenuItem(normal, hover, down, hnd);
		mMenuItemSettings.setCoordsZ(-1.0f);
		mMenu.addItem(mMenuItemSettings);

		/* ==== THEN HOMEPAGE ==== */
		// the handler
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuHomepage();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_homepage_normal,
								  getScaled(135),
								  getScaled(375),
								  (int)getScaled(135));
		hover = new SpriteCircle(R.drawable.menu_homepage_hover,
				 				 getScaled(135),
				 				 getScaled(375),
				 				 (int)getScaled(135));
		down = hover;
		mMenuItemHomepage = new MenuItem(normal, hover, down, hnd);
		mMenuItemHomepage.setCoordsZ(0.0f);
		mMenu.addItem(mMenuItemHomepage);
		
        /* ==== THEN HELP ==== */
		// the handler
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuHelp();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_help_normal,
								  getScaled(345),
								  getScaled(480),
								  (int)getScaled(118));
		hover = new SpriteCircle(R.drawable.menu_help_hover,
				 				 getScaled(345),
				 				 getScaled(480),
				 				 (int)getScaled(118));
		down = hover;
		mMenuItemHelp = new MenuItem(normal, hover, down, hnd);
		mMenuItemHelp.setCoordsZ(1.0f);
		mMenu.addItem(mMenuItemHelp);
		
        /* ==== THEN EXIT ==== */
		// the handler
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuExit();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_exit_normal,
								  getScaled(165),
								  getScaled(555),
								  (int)getScaled(97));
		hover = new SpriteCircle(R.drawable.menu_exit_hover,
				 				 getScaled(165),
				 				 getScaled(555),
				 				 (int)getScaled(97));
		down = hover;
		mMenuItemExit = new MenuItem(normal, hover, down, hnd);
		mMenuItemExit.setCoordsZ(2.0f);
		mMenu.addItem(mMenuItemExit);
		
		
		/* ==== THEN SHARE ==== */
		// the handler
		hnd = new MenuHandlerFx() {
			public void onMove() {
			}
			
			public void onDown() {
			}
			
			public void onUp() {
				super.onUp();
				onMenuShare();
			}
		};
		// create required sprites
		normal = new SpriteCircle(R.drawable.menu_share_normal,
								  getScaled(280),
								  getScaled(620),
								  (int)getScaled(65));
		hover = new SpriteCircle(R.drawable.menu_share_hover,
				 				 getScaled(280),
				 				 getScaled(620),
				 				 (int)getScaled(65));
		down = hover;
		mMenuItemShare = new MenuItem(normal, hover, down, hnd);
		mMenuItemShare.setCoordsZ(3.0f);
		mMenu.addItem(mMenuItemShare);
		
		// re-sort the menu
		mMenu.sortByZ();
	}
	
	/**
	 * This will initialize the menu incoming animation.
	 */
	private void initMenuInAnimation() {
		final long duration = 550;
		// Integer division: 550 / 3 = 183, so the items start at 100, 283, 466, 649, 832 and 1015
		// ms and each slides for 550 ms. The last one lands at 1015 + 550 = 1565 ms.
		final long stepDelay = duration / 3;
		long startDelay = 100;
		ModifierPosition mod;
		
		// move in the start menu item
		SceneNode o = mMenuItemStart;
		Vector3d startPos = new Vector3d(o.getCoordsX(), -o.getHeight(), 0);
		Vector3d endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		// The end position is read above, before the item is moved off-screen. Swapping these
		// steps would make the slide both start and end off-screen.
		o.setCoordsY(-o.getHeight());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
									  startPos,
									  endPos,
									  startDelay,
									  duration);
		o.addModifier(mod);
		
		startDelay += stepDelay;
		
		// move in the settings menu item
		o = mMenuItemSettings;
		// Settings and help enter from the right edge. Homepage enters from minus its width, fully
		// hidden on the left. Exit enters from the bottom edge.
		startPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		o.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);

		startDelay += stepDelay;
		
		// move in the homepage menu item
		o = mMenuItemHomepage;
		startPos = new Vector3d(-o.getWidth(), o.getCoordsY(), 0);
		endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		o.setCoordsX(-o.getWidth());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		
		startDelay += stepDelay;
		
		// move in the help menu item
		o = mMenuItemHelp;
		startPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		o.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		
		startDelay += stepDelay;
		
		// move in the exit menu item
		o = mMenuItemExit;
		startPos = new Vector3d(o.getCoordsX(), Renderer.getHeight(), 0);
		endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		o.setCoordsY(Renderer.getHeight());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		// add the end notifier
		mod.addListener(new onMenuAnimationInListener());
		
		
		startDelay += stepDelay;
		
		// move in the share menu item
		o = mMenuItemShare;
		startPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		endPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		o.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		// add the end notifier
		mod.addListener(new onMenuAnimationInListener());
		
		
		// show the title
		startDelay = duration / 2;
		startPos = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		endPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		mSprTitle.setCoordsY(-mSprTitle.getHeight());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		mSprTitle.addModifier(mod);

		// fade it in
		int alphaStart = 0;
		int alphaEnd = 255;
		// Alpha is zeroed before the modifier is added so the title is not drawn opaque during the
		// 275 ms delay.
		mSprTitle.setAlpha(alphaStart);						
		ModifierAlpha alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
												   alphaStart,
												   alphaEnd,
												   startDelay,
												   (int)(1.5*duration));
		mSprTitle.addModifier(alphaMod);
	}
	
	/**
	 * This will initialize the menu outgoing animation.
	 * 
	 * @param action the action to interpret once the animation stops.
	 */
	private void initMenuOutAnimation(MenuAction action) {
		final long duration = 550;
		final long stepDelay = duration / 3;
		long startDelay = 100;
		ModifierPosition mod;
		
		// out  the new game menu item
		SceneNode o = mMenuItemStart;
		Vector3d startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		Vector3d endPos = new Vector3d(o.getCoordsX(), -o.getHeight(), 0);
		// Each slide starts from wherever the item currently is. The QUADRATICIN easing speeds up
		// on the way out, the mirror of the QUADRATICOUT used on the way in.
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
									  startPos,
									  endPos,
									  startDelay,
									  duration);
		o.addModifier(mod);
		
		startDelay += stepDelay;
		
		// out the settings menu item
		o = mMenuItemSettings;
		startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		endPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);

		
		startDelay += stepDelay;
		
		// out the homepage menu item
		o = mMenuItemHomepage;
		startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		endPos = new Vector3d(-o.getWidth(), o.getCoordsY(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		
		
		startDelay += stepDelay;
		
		// out the help menu item
		o = mMenuItemHelp;
		startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		endPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);

		
		startDelay += stepDelay;
		
		// out the exit menu item
		o = mMenuItemExit;
		startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		endPos = new Vector3d(o.getCoordsX(), Renderer.getHeight(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);

		startDelay += stepDelay;
		
		// out the share menu item
		o = mMenuItemShare;
		startPos = new Vector3d(o.getCoordsX(), o.getCoordsY(), 0);
		endPos = new Vector3d(Renderer.getWidth(), o.getCoordsY(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		o.addModifier(mod);
		
		/**
		 * since this is the last one: it depends on what the
		 * caller is expecting.
		 * For example, for the new game action the listener
		 * onMenuStartListener will be attached to the modifier,
		 * and so on...
		 */
		switch(action) {
		case ACTION_NEW_GAME:
			mod.addListener(new onMenuStartListener());
			break;
			
		case ACTION_SETTINGS:
			mod.addListener(new onMenuSettingsListener());
			break;
			
		case ACTION_HELP:
			mod.addListener(new onMenuHelpListener());
			break;
			
		default:
			break;
		}
		
		// out the title
		startDelay = duration / 2;
		startPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		endPos = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				  							startPos,
				  							endPos,
				  							startDelay,
				  							duration);
		mSprTitle.addModifier(mod);

		// make it transparent
		int alphaStart = 255;
		int alphaEnd = 0;
		mSprTitle.setAlpha(alphaStart);				
		ModifierAlpha alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
												   alphaStart,
												   alphaEnd,
												   startDelay,
												   duration);
		mSprTitle.addModifier(alphaMod);
	}
	
	/**
	 * Invoked when the new game option
	 * is selected.
	 * It first checks whether there is a
	 * saved game, if so, the appropriate
	 * dialog is shown; otherwise, the world choosing
	 * state is called.
	 */
	private void onMenuNewGame() {
		// first check if a game was saved
		BoardStorage bs = new BoardStorage(Core.getContext());
		// With a saved game, dialog 135 is shown and the state stays as it is. Otherwise the menu
		// is replaced by StateChooseWorld immediately, without the out-animation.
		if(bs.isGameSaved()) {
			// game was saved!					
			Core.showDlg(135, null);
		} else {
			// no game saved, start the world choice
			int ret = changeState(new StateChooseWorld());
			if(ret != 0) {
				Debug.err(TAG, "Problem with changing the state!");
			}
			
		}
	}
	
	/**
	 * Invoked when the help option
	 * is selected.
	 * Shows the help dialog.
	 */
	private void onMenuHelp() {
		Core.showDlg(105, null);
	}

	
	/**
	 * Invoked upon the exit option
	 * is selected.
	 */
	private void onMenuExit() {
Debug.inf(TAG, "Exiting!");
Core.quit();
	}
	
	/**
	 * Invoked upon the share option
	 * is selected.
	 */
	private void onMenuShare() {
		ShareManager sp = new ShareManager(Core.getContext());
		sp.shareGeneral();
	}

	/**
	 * Invoked when the settings option
	 * is selected.
	 * Pushes the settings state.
	 */
	private void onMenuSettings() {
		// The flag is set before pushState so that onPause and onResume, which both check it,
		// treat the next pause and resume as the trip to settings.
		mIsSettings = true;
		Debug.inf(TAG, "Going to settings");
		int ret = pushState(new StateSettings());
		if(ret != 0) {
			Debug.err(TAG, "Problem with pushing the state!");
		}
	}
	
	/**
	 * Invoked when viewing
	 * the homepage is selected.
	 */
	private void onMenuHomepage() {
		Debug.inf(TAG, "Going to view the homepage.");
		Core.openHomepage();
	}
	
	/**
	 * What a suprise, this
	 * method is used to take
	 * a value and return its scaled
	 * version with the bitmap
	 * scale.
	 * 
	 * @param value the value to scale.
	 * @return the number multiplied by the bitmap scale.
	 */
	private float getScaled(int value) {
		// Coordinates and radii are given at base size; for example, 100 at scale 1.5 gives 150.0.
		// Callers cast radii to int, so 97 × 1.33 = 129.01 becomes 129.
		return value * Core.getBitmapScale();
	}
	
	/**
	 * This class is used to setup a listener
	 * for the menu item incoming animation.
	 */
	private class onMenuAnimationInListener implements ModifierListener {
		@Override
		public void onFinish() {
			// notify the game about the end of the animation
			Core.sendMessage(104, null);
		}
	}
	
	/**
	 * This class is used to setup a listener
	 * for the on start menu item selection animation.
	 */
	private class onMenuStartListener implements ModifierListener {
		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going to choose the world");
			// Same transition as the no-saved-game path in onMenuNewGame, run once the
			// out-animation has finished.
			int ret = changeState(new StateChooseWorld());
			if(ret != 0) {
				Debug.err(TAG, "Problem with changing the state!");
			}
		}
	}
	
	/**
	 * This class is used to setup a listener
	 * for the on settings menu item selection animation.
	 */
	private class onMenuSettingsListener implements ModifierListener {
		@Override
		public void onFinish() {
			// Mirrors onMenuSettings; the flag must be set before the push for the same reason.
			mIsSettings = true;
			Debug.inf(TAG, "Going to settings");
			int ret = pushState(new StateSettings());
			if(ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
	}
	
	/**
	 * This class is used to setup a listener
	 * for the on help menu item selection animation.
	 */
	private class onMenuHelpListener implements ModifierListener {
		@Override
		public void onFinish() {
			// This flag alone stops updates and hides the menu, title and particles. Nothing here
			// clears it except onResume.
			mIsHelp = true;
		}
	}
}
