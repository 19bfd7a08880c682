/*
 * Runs the wood-themed main menu as a GameState. onInit lays out the buttons and a two-part logo,
 * then gives each button and logo part a ModifierPosition that slides it from off screen to its
 * laid-out spot, with staggered start offsets. When the share button's slide finishes, a listener
 * sends message 104 and only then builds the flare sprites from the buttons' final coordinates.
 * Each frame, onUpdate and onRender drive the shared AnimatedBoard, the menu, the flares, the logo
 * and the touch particles. Button handlers mostly pass fixed codes to Core. As a StoreListener,
 * the class keeps the optional store button enabled, disabled or hidden between onInit's
 * addListener and onTerm's removeListener.
 */
package com.norletra.ballsbreaker.states.wood;

import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.StoreListener;
import com.norletra.ballsbreaker.StoreManager;
import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteCircle;
import com.norletra.ballsbreaker.misc.SpriteFlare;
import com.norletra.ballsbreaker.misc.SpriteTitle;
import com.norletra.ballsbreaker.particles.Particles;
import com.norletra.core.Core;
import com.norletra.core.CoreMsg;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * The StoreListener callbacks below are tied to the addListener call in onInit and the matching
 * removeListener call in onTerm.
 */
public class WoodStateMainMenu extends GameState implements StoreListener {
	private static final String TAG = "WoodStateMainMenu"; 
	
	/**
	 * Built by prepareMenu. It gets the first chance at every touch in onTouchEvent and is updated
	 * and rendered each frame.
	 */
	private Menu mMenu;
	
	/**
	 * Items are kept in fields after being added to mMenu because initMenuInAnimation and
	 * initFlares read their coordinates, and the store callbacks toggle mMenuItemStore.
	 */
	private MenuItem mMenuItemStart;
	private MenuItem mMenuItemSettings;
	/**
	 * Stays null when GameConfig reports no market store. The store methods and the slide-in code
	 * test it for null before touching it.
	 */
	private MenuItem mMenuItemStore;
	private MenuItem mMenuItemExit;
	private MenuItem mMenuItemFacebook;
	private MenuItem mMenuItemRateMe;
	private MenuItem mMenuItemShare;
	private MenuItem mMenuItemHelp;
	private MenuItem mMenuItemHomepage;
	
	/**
	 * Receives bursts of particles from touches that the menu did not consume.
	 */
	private Particles mParticles;
	/**
	 * Used only to choose how many particles a touch spawns. Flare choices and delays use
	 * Core.getRandom() instead.
	 */
	private Random mRandom;
	
	/**
	 * Null until the share button's slide-in finishes and initFlares runs. updateFlares and
	 * renderFlares return early while it is null.
	 */
	protected Vector<SpriteFlare> mFlares;
	
	/**
	 * Both logo parts are built in prepareLogo and slide in from opposite sides in
	 * initMenuInAnimation.
	 */
	private SpriteTitle mLogoBalls;
	private SpriteTitle mLogoBreaker;
	
	/**
	 * getFlareResId draws one of these two drawables at random for each flare.
	 */
	private static int[] mFlaresIds = {
		R.drawable.main_title_flare_0,
		R.drawable.main_title_flare_3
	};
	
	@Override
	public int onInit() {
		super.onInit();
				
		/* Prepare the level. */
		BoardSkin.getInstance().restore();
		// Restores the board skin and rescales it for the current world before the background
		// board is drawn. The two 20 arguments are passed through unchanged.
		BoardSkin.getInstance().scale(GameConfig.getInstance().getCurrentWorld(), 20, 20);
		
		// AnimatedBoard is a shared instance, so it is set up only on the first visit and later
		// visits reuse it. Its last two arguments are 60 times Core.getScale(); at scale 1.5 they
		// become 90.
		if (AnimatedBoard.getInstance().isInitialized() != true) {
			/* The animated board was not yet initialized. */
			AnimatedBoard.getInstance().init(30, 30, (int)(60.0f*Core.getScale()), (int)(60.0f*Core.getScale()));
		}
		
		// prepareMenu and prepareLogo must run before initMenuInAnimation, because that method
		// takes each item's laid-out coordinates as the end point of its slide.
		prepareMenu();
		prepareLogo();
		
		// Both are created after the menu. onTouchEvent still guards mParticles for null.
		mParticles = new Particles();
		mRandom = new Random();
				
		/* Disable the options menu. */
		GameManager.getInstance().disableOptionsMenu();
		
		/* Signal the timer to reset. */
		Core.getTimer().restart();
		
		// Moves the items off screen and queues their slides back in. The flares are created
		// later, from this animation's finish listener, not here.
		initMenuInAnimation();
	
		Core.sendMessage(150, null);
		
		/* Add us as a store listener. */
		StoreManager.getInstance().addListener(this);
		
		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		// Pairs with the addListener in onInit, so this state is no longer registered once it
		// terminates.
		StoreManager.getInstance().removeListener(this);
		Debug.inf(TAG, "onTerm()");
		
		return 0;
	}
	
	@Override
	public int onPause() {
		super.onPause();
		
		Debug.inf(TAG, "onPause()" );
		
		return 0;
	}
	
	@Override
	public int onResume() {
		super.onResume();
		
		Debug.inf(TAG, "onResume()" );
		
		return 0;
	}
	
	@Override
	public int onUpdate() {
		// The board is updated without a null check because onInit makes sure it is initialized.
		AnimatedBoard.getInstance().update();
		
		if (mParticles != null) {
			mParticles.update();
		}
		
		if (mMenu != null) {
			mMenu.update();
		}
		
		// updateFlares does nothing until initFlares has run after the slide-in.
		updateFlares();
		
		updateLogo();
		
		return 0;
	}
	
	@Override
	public int onRender() {
		/* Render the background. */
		Background.render();
		
		/* Render the level. */
		AnimatedBoard.getInstance().render();
		
		// Calls run in a fixed order: background, board, menu, flares, logo, particles. Changing
		// the order changes which layer is drawn over which, if the renderer paints in call order.
		if (mMenu != null) {
			mMenu.render();
		}
		
		renderFlares();
		
		// renderLogo draws the breaker part before the balls part.
		renderLogo();
		
		if (mParticles != null) {
			mParticles.render();
		}
		
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent e) {
		// The menu gets the event first. Only when it returns false and the action code is 3 does
		// the touch spawn particles.
		if (mMenu != null) {
			if (mMenu.onTouchEvent(e) == false) {
				if (e.getAction() == 3) {
					/* Create a particle. */
					if (mParticles != null) {
						// Spawns 1 to 6 particles at the touch position, since nextInt(6) gives 0
						// to 5 and 1 is added. The two trailing zeros are passed as given.
						mParticles.addParticles(e.getX(),
									e.getY(),
									mRandom.nextInt(6) + 1,
									0,
									0);
						// Returns false only on the particle path. Every other path returns true,
						// including a touch the menu consumed, a null mMenu and a null mParticles.
						return false;
					}
				}
			}
		}
		
		return true;
	}

	@Override
	public boolean onKeyDown(InputEvent e) {
		boolean handled = false;
		
		int keyCode = e.getKeyCode();
		
		switch (keyCode) {
		// BACK on key down sends message 128 and reports the key as handled. Every other key is
		// reported as unhandled.
		case KeyEvent.KEYCODE_BACK:
			Core.sendMessage(128,
							null);
			handled = true;
			break;
			
		default:
			handled = false;
			break;
		}
		
		return handled;
	}

	@Override
	public boolean onKeyUp(InputEvent e) {
		int keyCode = e.getKeyCode();
		
		switch (keyCode) {
		// BACK also returns true on key up, so both edges of a BACK press are reported handled
		// here.
		case KeyEvent.KEYCODE_BACK:
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
			
		default:
			break;
		}
		
		Debug.inf(TAG, "onKeyUp" );
		
		return false;
	}
	
	/********************************************************************
	 * Private functions
	 ********************************************************************/
	
	private void prepareMenu() {
		/* Create a new menu. */
		mMenu = new Menu();
		mMenu.setPositionType(9);
				
		/********************************************************************
		 * New Game
		 ********************************************************************/
		
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_play = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				// super.onUp() runs before the menu action. onDown and onMove are left empty, so
				// in this handler only a release triggers an action. The same pattern repeats for
				// every button below.
				super.onUp();
				
				onMenuNewGame();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};
		
		/* Get the middle screen coordinates. */
		float x_mid = Renderer.getWidth()*0.5f;
		// Half the renderer size is the anchor for the start button. The other buttons are placed
		// from sprites that chain back to it.
		float y_mid = Renderer.getHeight()*0.5f;
				
		/* The new game button. */
		Sprite s_new = new SpriteCircle(R.drawable.wood_menu_main_start_normal,
									x_mid, y_mid,
									(int)(Core.getScaled(100.0f)));
		// The sprite is first built at the screen center, then its coordinates move one width left
		// and 1.3 heights up. For example, on a 480x800 screen with a 200x200 sprite it lands at
		// (40, 140).
		s_new.setCoordsXY((x_mid - s_new.getWidth()*1.0f),
						  (y_mid - s_new.getHeight()*1.3f));
		
		// The hover sprite copies the moved coordinates, so it must be built after the setCoordsXY
		// call above.
		Sprite s_new_h = new SpriteCircle(R.drawable.wood_menu_main_start_hover,
									s_new.getCoordsX(), s_new.getCoordsY(),
									(int)(Core.getScaled(100.0f)));
		
		// The hover sprite is passed in both the second and third slots, followed by the handler.
		mMenuItemStart = new MenuItem(s_new, s_new_h, s_new_h, mhfx_play);
		// Z values matter only through the sortByZ call at the end of prepareMenu.
		mMenuItemStart.setCoordsZ(2.0f);
		mMenu.addItem(mMenuItemStart);
	
		/********************************************************************
		 * Settings
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_settings = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuSettings();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};
		
		/* The config button. */
		float settings_x = s_new.getCoordsX()+s_new.getWidth()*0.7f;
		// Offsets from the start sprite: 0.7 of its width right and 0.3 of its height down. With
		// the 200x200 example at (40, 140) this gives (180, 200).
		float settings_y = s_new.getCoordsY()+s_new.getHeight()*0.3f;
		Sprite s_settings = new SpriteCircle(R.drawable.wood_menu_main_settings_normal,
									settings_x, settings_y,
									(int)(Core.getScaled(156.0f)));
		Sprite s_settings_h = new SpriteCircle(R.drawable.wood_menu_main_settings_hover,
									settings_x, settings_y,
									(int)(Core.getScaled(156.0f)));
		mMenuItemSettings = new MenuItem(s_settings,
									s_settings_h,
									s_settings_h,
									mhfx_settings);
		// -1 is the lowest Z of all items, so settings sorts first in sortByZ.
		mMenuItemSettings.setCoordsZ(-1.0f);
		mMenu.addItem(mMenuItemSettings);
		
		/********************************************************************
		 * Homepage
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_homepage = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuHomepage();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};
		
		// One scaled size is shared by the normal and hover homepage sprites.
		int h_size = (int)(Core.getScaled(135.0f));
		
		// Placed a quarter width left of and 0.76 heights below the start sprite. The example
		// gives (-10, 292).
		float homepage_x = s_new.getCoordsX()-(s_new.getWidth()*0.25f);
		float homepage_y = s_new.getCoordsY()+(s_new.getHeight()*0.76f);
		Sprite s_homepage = new SpriteCircle(R.drawable.wood_menu_main_homepage_normal,
									homepage_x, homepage_y,
									h_size);
		Sprite s_homepage_h = new SpriteCircle(R.drawable.wood_menu_main_homepage_hover,
									homepage_x, homepage_y,
									h_size);
		mMenuItemHomepage = new MenuItem(s_homepage,
									s_homepage_h,
									s_homepage_h,
									mhfx_homepage);
		mMenuItemHomepage.setCoordsZ(0.0f);
		mMenu.addItem(mMenuItemHomepage);
		
		/********************************************************************
		 * Help
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_help = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuHelp();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};

		// Help is positioned from the homepage sprite, not the start sprite, so moving homepage
		// moves help too.
		float help_x = s_homepage.getCoordsX()+s_homepage.getWidth()*0.85f;
		float help_y = s_homepage.getCoordsY()+s_homepage.getHeight()*0.46f;
		// The s_settings locals are reused here. mMenuItemSettings already holds the earlier
		// sprite objects, so reassigning the variables leaves that item unchanged.
		s_settings = new SpriteCircle(R.drawable.wood_menu_main_help_normal,
									help_x, help_y,
									(int)(Core.getScaled(118.0f)));
		s_settings_h = new SpriteCircle(R.drawable.wood_menu_main_help_hover,
									help_x, help_y,
									(int)(Core.getScaled(118.0f)));
		mMenuItemHelp = new MenuItem(s_settings,
									 s_settings_h,
									 s_settings_h,
									 mhfx_help);
		mMenuItemHelp.setCoordsZ(1.0f);
		mMenu.addItem(mMenuItemHelp);

		/********************************************************************
		 * Exit
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_exit = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuExit();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};

		// Exit is also placed from the homepage sprite. The remaining small buttons are then
		// placed from exit, so moving exit moves all of them.
		float exit_x = s_homepage.getCoordsX()+s_homepage.getWidth()*0.35f;
		float exit_y = s_homepage.getCoordsY()+s_homepage.getHeight()*0.67f;
		
		Sprite s_exit = new SpriteCircle(R.drawable.wood_menu_main_exit_normal,
									exit_x, exit_y,
									(int)(Core.getScaled(88.0f)));
		Sprite s_exit_h = new SpriteCircle(R.drawable.wood_menu_main_exit_hover,
									exit_x, exit_y,
									(int)(Core.getScaled(88.0f)));
		mMenuItemExit = new MenuItem(s_exit, s_exit_h, s_exit_h, mhfx_exit);
		mMenuItemExit.setCoordsZ(2.0f);
		mMenu.addItem(mMenuItemExit);
		
		/********************************************************************
		 * Facebook
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_facebook = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuFacebook();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};
		
		// Facebook, rate-me, share and store offsets are all fractions of the exit sprite's size,
		// added to its coordinates.
		float facebook_x = s_exit.getCoordsX()-s_exit.getWidth()*0.45f;
		float facebook_y = s_exit.getCoordsY()-s_exit.getHeight()*0.05f;
		
		Sprite s_facebook = new SpriteCircle(R.drawable.wood_menu_main_facebook_normal,
									facebook_x, facebook_y,
									(int)(Core.getScaled(52.0f)));
		Sprite s_facebook_h = new SpriteCircle(R.drawable.wood_menu_main_facebook_hover,
									facebook_x, facebook_y,
									(int)(Core.getScaled(52.0f)));
		mMenuItemFacebook = new MenuItem(s_facebook, s_facebook_h, s_facebook_h,
									 mhfx_facebook);
		// The small buttons get the higher Z values, 3 to 6.
		mMenuItemFacebook.setCoordsZ(5.0f);
		mMenu.addItem(mMenuItemFacebook);
		
		/********************************************************************
		 * Rate Me
		 ********************************************************************/
	
		/* Create a new menu handler. */
		MenuHandlerFx mhfx_rateme = new MenuHandlerFx() {
			/* Programe a menu item entry. */
			public void onUp() {
				super.onUp();
				
				onMenuRateMe();
			}
			
			public void onDown() {
			};

			public void onMove() {
			};
		};
		
		// 0.15 of exit's width left and 0.65 of its height down.
		float rateme_x = s_exit.getCoordsX()-s_exit.getWidth()*0.15f;
		float rateme_y = s_exit.getCoordsY()+s_exit.getHeight()*0.65f;
		
		Sprite s_rateme = new SpriteCircle(R.drawable.wood_menu_main_rateme_normal,
									rateme_x, rateme_y,
									(int)(Core.getScaled(52.0f)));
		Sprite s_rateme_h = new SpriteCircle(R.drawable.wood_menu_main_rateme_hover,
									rateme_x, rateme_y,
									(int)(Core.getScaled(52.0f)));
		mMenuItemRateMe = new MenuItem(s_rateme, s_rateme_h, s_rateme_h,
									   mhfx_rateme);
		mMenuItemRateMe.setCoordsZ(6.0f);
		mMenu.addItem(mMenuItemRateMe);
		
		/********************************************************************
		 * Share
		 ********************************************************************/
		
		 /* Create a new menu handler. */
		MenuHandlerFx mhfx_share = new MenuHandlerFx() {
		/* Programe a menu item entry. */
			public void onUp() {
			super.onUp();
						
			onMenuShare();
	}
	
	public void onDown() {
	};
	
	public void onMove() {
	};
	};

		// 0.58 of exit's width right and 0.62 of its height down, between rate-me and store.
		float share_x = s_exit.getCoordsX()+s_exit.getWidth()*0.58f;
		float share_y = s_exit.getCoordsY()+s_exit.getHeight()*0.62f;
	
		Sprite s_share = new SpriteCircle(R.drawable.wood_menu_main_share_normal,
			 share_x, share_y,
			 (int)(Core.getScaled(52.0f)));
		Sprite s_share_h = new SpriteCircle(R.drawable.wood_menu_main_share_hover,
			 share_x, share_y,
			 (int)(Core.getScaled(52.0f)));
		mMenuItemShare = new MenuItem(s_share, s_share_h, s_share_h,
				mhfx_share);
		
		// Share's Z of 3 places it between start and the facebook and store items in the sorted
		// order.
		mMenuItemShare.setCoordsZ(3.0f);
		mMenu.addItem(mMenuItemShare);

		 /********************************************************************
		  * Store
		  ********************************************************************/
	
		/* Only add this if we have a store. */
		if (GameConfig.getInstance().isMarketStoreAvailable() == true)
		{
			/* Create a new menu handler. */
			MenuHandlerFx mhfx_store = new MenuHandlerFx() {
				/* Programe a menu item entry. */
				public void onUp() {
					super.onUp();
				
					onMenuStore();
				}
			
				public void onDown() {
				};

				public void onMove() {
				};
			};
		
			// Store is the farthest right of the small buttons, 1.2 exit widths across and half an
			// exit height down.
			float store_x = s_exit.getCoordsX()+s_exit.getWidth()*1.20f;
			float store_y = s_exit.getCoordsY()+s_exit.getHeight()*0.50f;
			
			Sprite s_store = new SpriteCircle(R.drawable.wood_menu_main_store_normal,
										store_x, store_y,
										(int)(Core.getScaled(47.0f)));
			Sprite s_store_h = new SpriteCircle(R.drawable.wood_menu_main_store_hover,
										store_x, store_y,
										(int)(Core.getScaled(47.0f)));
			// A third, disabled-look sprite at the same position is attached next through
			// setNodeDisabled.
			mMenuItemStore = new MenuItem(s_store, s_store_h, s_store_h,
										 mhfx_store);
		
			/* Add the disabled icon. */
			mMenuItemStore.setNodeDisabled(
				new SpriteCircle(R.drawable.wood_menu_main_store_disabled,
										store_x, store_y,
										(int)(Core.getScaled(47.0f)))
			);
			mMenuItemStore.setCoordsZ(5.0f);
			// The item is added to the menu before refreshItemStore runs, so its enabled and
			// visible state is set from the current ads and store flags right away.
			mMenu.addItem(mMenuItemStore);
		
			/* Refresh the state of the store item. */
			refreshItemStore();
		}
		
		// Items were added in layout order with mixed Z values from -1 to 6. Sorting once, after
		// the optional store item, fixes the menu's final order.
		mMenu.sortByZ();
	}
	
	private void prepareLogo() {
		
		// The extra numeric arguments of SpriteTitle are passed through unchanged. The coordinates
		// start at zero and are set below.
		mLogoBalls = new SpriteTitle(R.drawable.wood_logo_balls, 0.0f, 0.0f,
									-3.0f, 7.0f, 0.050f);
	
		mLogoBreaker = new SpriteTitle(R.drawable.wood_logo_breaker, 0.0f, 0.0f,
											-2.0f, 10.0f, -0.040f);
		
		/* Center the images. */
		float x_start = (Renderer.getWidth()-mLogoBalls.getWidth())*0.5f;
		
		// Both parts are centered horizontally. Balls sits four of its own heights above the
		// middle, and breaker starts 0.7 of balls' height below balls, so they overlap. With an
		// 800-pixel screen and a 60-pixel-high balls image: balls y = 400 - 240 = 160 and breaker
		// y = 160 + 42 = 202.
		float logo_balls_y = Renderer.getHeight()*0.5f-mLogoBalls.getHeight()*4.0f;
		mLogoBalls.setCoordsXY(x_start, logo_balls_y);
		
		float logo_breaker_y = mLogoBalls.getCoordsY()+mLogoBalls.getHeight()*0.7f;
		float logo_breaker_x = (Renderer.getWidth()-mLogoBreaker.getWidth())*0.5f;
		mLogoBreaker.setCoordsXY(logo_breaker_x, logo_breaker_y);
	}
	
	private void updateLogo() {
		// Null checks let update run even before prepareLogo has built the parts.
		if (mLogoBalls != null) {
			mLogoBalls.update();
		}
		
		if (mLogoBreaker != null) {
			mLogoBreaker.update();
		}
	}
	
	private void renderLogo() {
		// Breaker is drawn first and balls second, the reverse of the update order.
		if (mLogoBreaker != null) {
			mLogoBreaker.render();
		}
		
		if (mLogoBalls != null) {
			mLogoBalls.render();
		}
	}
	
	private int getFlareResId() {
		int i;
		
		// nextInt(length) gives an index from 0 to length - 1, so each of the two drawables is
		// equally likely.
		i = Core.getRandom().nextInt(mFlaresIds.length);
		return mFlaresIds[i];
	}
	
	private void initFlares() {
		int temp;
		int rnd;
		
		// Replaces any earlier vector. The eight delays match the eight addFlare calls, one per
		// button except store, so the store button never gets a flare.
		mFlares = new Vector<SpriteFlare>();
		
		/* Each flare will start at random time locations. */
		int[] delays = new int[8];
		// Delays start at 1500 and each step adds a random 1000 to 1999. The last slot is
		// therefore between 8500 and 15493, and any two slots are at least 1000 apart.
		int delay = 1500;

		/* Prepare the delays for each flare. */
		for (int i = 0; i < delays.length; i++) {
			delays[i] = delay;
			delay += Core.getRandom().nextInt(1000)+1000;
		}
		
		/* Shuffle the delays to ensure randomness. */
		for (int i = 0; i < delays.length; i++) {
			// Swapping each slot with a random slot only permutes the values. The spacing of at
			// least 1000 is kept, while which button gets which delay varies.
			temp = delays[i];
			rnd = Core.getRandom().nextInt(delays.length);
			delays[i] = delays[rnd];
			delays[rnd] = temp;
		}

		// Each flare sits at a fixed scaled offset from its item's coordinates. This runs after
		// the slide-in, so the coordinates read here are final positions, not off-screen start
		// points.
		float flare_x;
		float flare_y;
	
		/* Add flares the start button. */
		flare_x = mMenuItemStart.getCoordsX()+Core.getScaled(80);
		flare_y = mMenuItemStart.getCoordsY()+Core.getScaled(62);
		addFlare(new SpriteFlare(getFlareResId(), flare_x, flare_y, delays[0]));
	
		/* Add flares the settings button. */
		flare_x = mMenuItemSettings.getCoordsX()+Core.getScaled(198);
		flare_y = mMenuItemSettings.getCoordsY()+Core.getScaled(110);
		addFlare(new SpriteFlare(getFlareResId(), flare_x, flare_y, delays[1]));

		/* Add flares the homepage button. */
		flare_x = mMenuItemHomepage.getCoordsX()+Core.getScaled(160);
		flare_y = mMenuItemHomepage.getCoordsY()+Core.getScaled(85);
		addFlare(new SpriteFlare(getFlareResId(), flare_x, flare_y, delays[2]));

		/* Add flares the help button. */
		float flare2_x = mMenuItemHelp.getCoordsX()+ Core.getScaled(93.0f);
		float flare2_y = mMenuItemHelp.getCoordsY()+ Core.getScaled(72.0f);
		addFlare(new SpriteFlare(getFlareResId(), flare2_x, flare2_y, delays[3]));
	
		/* Add flares on the quit button. */
		float flare_x_exit = mMenuItemExit.getCoordsX()+Core.getScaled(114);
		float flare_y_exit = mMenuItemExit.getCoordsY()+Core.getScaled(74);
		addFlare(new SpriteFlare(getFlareResId(), flare_x_exit, flare_y_exit, delays[4]));

		/* Add flares on the share button. */
		float flare_x_share = mMenuItemShare.getCoordsX()+Core.getScaled(63);
		float flare_y_share = mMenuItemShare.getCoordsY()+Core.getScaled(35);
		addFlare(new SpriteFlare(getFlareResId(), flare_x_share, flare_y_share, delays[5]));
	
		/* Add flares on the rate me button. */
		float flare_x_rate = mMenuItemRateMe.getCoordsX()+Core.getScaled(85);
		float flare_y_rate = mMenuItemRateMe.getCoordsY()+Core.getScaled(54);
		addFlare(new SpriteFlare(getFlareResId(), flare_x_rate, flare_y_rate, delays[6]));

		/* Add flares on the facebook button. */
		float flare_x_fb = mMenuItemFacebook.getCoordsX()+Core.getScaled(72);
		float flare_y_fb = mMenuItemFacebook.getCoordsY()+Core.getScaled(42);
		addFlare(new SpriteFlare(getFlareResId(), flare_x_fb, flare_y_fb, delays[7]));
	}
	
	private void renderFlares() {
		// Returns while initFlares has not yet run.
		if (mFlares == null) {
			return;
		}
	
		Enumeration<SpriteFlare> flares = mFlares.elements();
		SpriteFlare flare;
		
		while (flares.hasMoreElements() == true) {
			flare = flares.nextElement();
			
			flare.render();
		}
	}
	
	private void updateFlares() {
		if (mFlares == null) {
			return;
		}
	
		Enumeration<SpriteFlare> flares = mFlares.elements();
		SpriteFlare flare;
		
		while (flares.hasMoreElements() == true) {
			flare = flares.nextElement();
			
			flare.update();
		}
	}
	
	private void addFlare(SpriteFlare flare) {
		// Null flares are ignored. mFlares must already exist, which holds because only initFlares
		// calls this, after allocating it.
		if (flare == null) {
			return;
		}
	
		mFlares.add(flare);
	}	
	
	/********************************************************************
	 * Animation in / out
	 ********************************************************************/	
	
	private class onMenuAnimationInListener implements ModifierListener {

		/* Constructor. */
		public onMenuAnimationInListener() {
		}

		/**
		 * Attached only to the share button's modifier, which has the latest start offset. It
		 * sends message 104 and then builds the flares.
		 */
		@Override
		public void onFinish() {
			Core.sendMessage(104, null);
			
			/* Initialize the flares. */
			initFlares();
		}
	}
	
	private void initMenuInAnimation() {
		ModifierPosition mp;
		
		// Start offsets are traced below in the same units as these constants.
		long animation_time = 750;
		long inout_delay = 200;
		long step = 250;
		long delay = inout_delay;
		/* Both logo parts start half way through the first animation. */
		long logo_delay = (long)((float)animation_time * 0.5f) + inout_delay;
		Vector3d p1;
		Vector3d p2;
		
		SceneNode item = mMenuItemStart;
		
		/********************************************************************
		 * Start button
		 ********************************************************************/
		
		if (item != null) {
			/* Slide the start button in from the top of the screen. */
			p1 = new Vector3d(item.getCoordsX(), -item.getHeight(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			// The item is moved to its start point right away so it is off screen before its
			// modifier begins.
			item.setCoordsY(-item.getHeight());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
									inout_delay, animation_time);
			item.addModifier(mp);
		
			// Start begins at 200. Then delay rises to 450, which homepage uses, but only if the
			// start item exists.
			delay += step;
		}

		/********************************************************************
		 * Homepage button
		 ********************************************************************/
		
		/* Slide in from the left side. */
		item = mMenuItemHomepage;
		
		if (item != null) {
			p1 = new Vector3d(-(item.getWidth()), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsX(Renderer.getWidth());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								   delay, animation_time);
			item.addModifier(mp);
		}

		/********************************************************************
		 * Help button
		 ********************************************************************/
	
		delay -= step;
	
		/* Slide in from the right side. */
		item = mMenuItemHelp;
		// delay has dropped back to 200, so help starts together with the start button.
		if (item != null) {
			p1 = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
		
			item.setCoordsX(-(item.getWidth()));
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			item.addModifier(mp);
		}
		
		/********************************************************************
		 * Settings button
		 ********************************************************************/
		
		delay += (long)((float)step * 0.75f);
		
		/* Slide in from the right side. */
		item = mMenuItemSettings;
		
		// 250 * 0.75 = 187.5 is cast down to 187, so settings starts at 387.
		if (item != null) {
			p1 = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsX(Renderer.getWidth());
			
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
									delay, animation_time);
			item.addModifier(mp);
		}
		
		// Another 187 gives 574, which the store and exit buttons share.
		delay += (long)((float)step * 0.75f);

		/********************************************************************
		 * Store button
		 ********************************************************************/
		
		/* Move the item in from the right side of the screen. */
		item = mMenuItemStore;
		
		if (item != null) {
			p1 = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsX(Renderer.getWidth());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			item.addModifier(mp);
		}
		
		/********************************************************************
		 * Exit button
		 ********************************************************************/
		
		/* From the bottom of the screen. */
		item = mMenuItemExit;
		
		if (item != null) {
			p1 = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsY(Renderer.getHeight());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			item.addModifier(mp);
		}

		// Adding 250 gives 824, shared by mMenuItemFacebook and mMenuItemRateMe.
		delay += step;
				
		/********************************************************************
		 * Facebook button
		 ********************************************************************/
	
		/* Come from the left of the screen. */
		item = mMenuItemFacebook;
		if (item != null) {
			p1 = new Vector3d(-(item.getWidth()), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsX(-(item.getWidth()));
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			item.addModifier(mp);
		}

		/********************************************************************
		 * Rate Me button
		 ********************************************************************/
	
		/* Come from the bottom of the screen. */
		item = mMenuItemRateMe;
		if (item != null) {
			p1 = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
		
			item.setCoordsY(Renderer.getHeight());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			item.addModifier(mp);
		}
		
		// Adding 187 again makes share start at 1011, the latest start of any item. With the same
		// 750 duration it ends last, at about 1761.
		delay += (long)((float)step * 0.75f);
		
		/********************************************************************
		 * Share button
		 ********************************************************************/
	
		/* Come from the bottom of the screen. */
		item = mMenuItemShare;
		
		if (item != null) {
			p1 = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
		
			item.setCoordsY(Renderer.getHeight());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
								 delay, animation_time);
			
			// The finish listener goes on this modifier, not another, because share finishes after
			// every other item, so initFlares reads only settled coordinates.
			item.addModifier(mp);
			

			/* We need listen to  the animation event on this item. */
			mp.addListener(new onMenuAnimationInListener());
		}
		
		/********************************************************************
		 * Balls
		 ********************************************************************/
	
		/* Come from the left side of the screen. */
		item = mLogoBalls;
		// The logo parts use logo_delay and are unaffected by the delay chain of the buttons.
		if (item != null) {
			p1 = new Vector3d(-(item.getWidth()), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
		
			item.setCoordsX(-(item.getWidth()));
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
									logo_delay, animation_time);
			item.addModifier(mp);
		}
		
		/********************************************************************
		 * Breaker
		 ********************************************************************/
	
		/* Come from the right side of the screen. */
		item = mLogoBreaker;
		if (item != null) {
			p1 = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);
			p2 = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
			
			item.setCoordsX(Renderer.getWidth());
			/* Set the position modifier. */
			mp = new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, p1, p2,
									logo_delay, animation_time);
			item.addModifier(mp);
		}
	}
	
	/********************************************************************
	 * Menu calls
	 ********************************************************************/	

	private void onMenuNewGame() {
		/* Start the game. */
		Core.sendMessage(674,
						null);
	}
		
	/**
	 * Like most of the handlers below, this only passes a fixed code to Core. What each code
	 * triggers is decided outside this class.
	 */
	private void onMenuHelp() {
		Core.showDlg(105, null);
	}
	
	private void onMenuExit() {
		Debug.inf(TAG, "Exiting!");
		
		/* Quiting the game. */
		Core.quit();
	}

	private void onMenuShare() {		
		// A new ShareManager is built from the Core context on every tap.
		new ShareManager(Core.getContext()).shareGeneral();
	}
	private void onMenuRateMe() {
		/* Rate the game. */
		Core.sendMessage(403, null);
	}
	
	/**
	 * Unlike the other handlers, this wraps its code in a CoreMsg and sends it with sendCoreMsg.
	 */
	private void onMenuSettings() {
		/* Open the settings. */
		Core.sendCoreMsg(new CoreMsg(
						12,
						null));
	}
	
	private void onMenuHomepage() {
		Debug.inf(TAG, "Going to view the homepage.");
		/* Go to the homepage. */
		Core.sendMessage(405, null);
	}

	private void onMenuFacebook() {
		Debug.inf(TAG, "Going to view the facebook fan page.");
		/* Go to the facebook page. */
		Core.sendMessage(404, null);
	}
	
	/********************************************************************
	 * Store calls
	 ********************************************************************/	
	
	private void onMenuStore() {
		// Returns when no store item was created because GameConfig reported no market store.
		if (mMenuItemStore == null) {
			return;
		}
		
		// The item stays disabled but visible until onPurchaseError or a refreshItemStore call
		// enables it again. Message 503 is sent after that.
		mMenuItemStore.disable();
		mMenuItemStore.setVisible(true);
		
		Core.sendMessage(503, null);
	}
	
	@Override
	public void onLoaded() {
		// Reapplies the ads and store flags to the store item.
		refreshItemStore();
	}

	@Override
	public void onPurchaseSuccess(String sku) {
		// Only the SKU string bb_no_ads hides the item. Any other successful SKU leaves it as
		// onMenuStore left it, disabled.
		if (sku.equals("bb_no_ads") == true) {
			if (mMenuItemStore != null) {
				mMenuItemStore.setVisible(false);
			}
		}
	}
	
	@Override
	public void onPurchaseError(int errorCode) {
		/* An error occured. Try to enable the store item again. */
		if (mMenuItemStore != null) {
			// Returns the item to its enabled, visible state after a failed purchase.
			mMenuItemStore.enable();
			mMenuItemStore.setVisible(true);
		}
	}

	private void refreshItemStore() {
		if (mMenuItemStore == null) {
			return;
		}
		
		// Three cases. With ads on and the store enabled, the item is enabled and visible. With
		// ads on and the store not enabled, it is disabled but visible. With ads off, it is hidden
		// whatever the store state.
		if ((GameConfig.getInstance().areAdsEnabled() == true) &&
			(StoreManager.getInstance().isStoreEnabled() == true)) {
			/* Enable the item. */
			mMenuItemStore.enable();
			mMenuItemStore.setVisible(true);
		}
		else if ((StoreManager.getInstance().isStoreEnabled() != true) &&
				 (GameConfig.getInstance().areAdsEnabled() == true)) {
			/* Disable the item. */
			mMenuItemStore.disable();
			mMenuItemStore.setVisible(true);
		}
		else {
			mMenuItemStore.setVisible(false);
		}
	}

}
