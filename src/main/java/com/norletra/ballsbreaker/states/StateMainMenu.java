package com.norletra.ballsbreaker.states;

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
 * Implements the main menu of the game.
 */
public class StateMainMenu extends GameState implements StoreListener {
	private static final String TAG = "StateMainMenu";

	private SpriteTitle mSprTitle;

	/** The menu controller. */
	private Menu mMenu;

	// --------- Menu Items
	private MenuItem mMenuItemStart;

	private MenuItem mMenuItemExit;

	private MenuItem mMenuItemHelp;

	private MenuItem mMenuItemHomepage;

	private MenuItem mMenuItemSettings;

	private MenuItem mMenuItemShare;

	private MenuItem mMenuItemFacebook;

	private MenuItem mMenuItemRateMe;

	private MenuItem mMenuItemStore;

	/** A flare effect vector. */
	protected Vector<SpriteFlare> mFlares;

	/** Flare image ids table. */
	private static int mFlaresIds[] = { R.drawable.main_title_flare_0, R.drawable.main_title_flare_3 };

	/** A local particles component to be used. */
	private Particles mParticles;

	/** A local random number generator. */
	private Random mRandom;

	@Override
	public int onInit() {
		super.onInit();

		// Scale the board.
		BoardSkin.getInstance().restore();
		// The board skin is restored and then rescaled to 20 by 20 for the current world every
		// time this state starts.
		BoardSkin.getInstance().scale(GameConfig.getInstance().getCurrentWorld(), 20,
				20);

		// Scale the animated board.
		if (!AnimatedBoard.getInstance().isInitialized())
			AnimatedBoard.getInstance().init(30, 30, (int) (60 * Core.getScale()),
					(int) (60 * Core.getScale()));

		// Forward.
		prepareMenu();

		// Init the particles component.
		mParticles = new Particles();

		// Init the random generator.
		mRandom = new Random();

		// Disable the options menu.
		GameManager.getInstance().disableOptionsMenu();

		// Restart the timer.
		Core.getTimer().restart();
		initMenuInAnimation();

		Core.sendMessage(150, null);

		// Register ourselves with the StoreListener interface.
		StoreManager.getInstance().addListener(this);

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		// Done with the StoreListener interface.
		StoreManager.getInstance().removeListener(this);

		Debug.inf(TAG, "onTerm()");

		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();

		Debug.inf(TAG, "onPause()");

		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();

		Debug.inf(TAG, "onResume()");

		return 0;
	}

	@Override
	public int onUpdate() {
		// Update the animated board.
		AnimatedBoard.getInstance().update();

		// Update the particles.
		if (mParticles != null)
			mParticles.update();

		// Update the menu.
		if (mMenu != null)
			mMenu.update();

		// Update the menu flares.
		updateFlares();

		// Finally update the menu title.
		if (mSprTitle != null)
			mSprTitle.update();

		return 0;
	}

	@Override
	public int onRender() {
		// Render the background.
		Background.render();

		AnimatedBoard.getInstance().render();
		// Render the menu.
		if (mMenu != null)
			mMenu.render();

		// Render the flares.
		renderFlares();

		// Finally render the menu title.
		if (mSprTitle != null)
			mSprTitle.render();

		// Render the particles, they always overlap.
		if (mParticles != null)
			mParticles.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// Touches not taken by the menu spawn particles (action 3).
		if (mMenu != null)
			if (!mMenu.onTouchEvent(event))
				if (event.getAction() == 3) {
					if (mParticles != null) {
						mParticles.addParticles(event.getX(), event.getY(),
								mRandom.nextInt(6) + 1, 0, 0);
						return false;
					}
				}

		return true;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// BACK is consumed on key down and answered with a message instead of the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Core.sendMessage(128, null);
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		// BACK is consumed on key up as well, so neither half of the key press is passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		}else{
			Debug.inf(TAG, "onKeyUp");
			return false;
		}		
	}

	private void prepareMenu() {
		// Init the menu title.
		mSprTitle = new SpriteTitle(R.drawable.main_title, 0, 0, -15, 5, 0.1f);
		// Centres the title horizontally.
		mSprTitle.setCoordsX((Renderer.getWidth() - mSprTitle.getWidth()) / 2);
		// Places the title 2.2 title heights above the vertical middle. For example, a height of
		// 800 and a title height of 100 give 400 - 220 = 180.
		float coordY = (Renderer.getHeight() * 0.5f - (mSprTitle.getHeight() * 2.2f));
		mSprTitle.setCoordsY(coordY);

		// Init the menu object.
		mMenu = new Menu();

		// Set the menu position type.
		mMenu.setPositionType(9);

		MenuHandlerFx handler;

		// New game.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuNewGame();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		float x, y;
		float scaling = 0.9f;

		y = (Renderer.getWidth() * 0.5f);
		x = (Renderer.getHeight() * 0.5f);
		// Create the sprites for the it.
		SpriteCircle itemDefault = new SpriteCircle(R.drawable.menu_main_start_normal,
				y, x, (int) Core.getScaled(180 * 0.5f));
		// Shifts the start item left by 0.9 of its width and up by 1.25 of its height from the
		// point computed above. For example, 240 - 0.9 * 180 = 78.
		float itemX = y - (scaling * itemDefault.getWidth());
		float itemY = x - (1.25f * itemDefault.getHeight());
		itemDefault.setCoordsXY(itemX, itemY);
		Sprite itemSelected = new SpriteCircle(R.drawable.menu_main_start_hover, itemX,
				itemY, (int) Core.getScaled(180 * 0.5f));
		// Finally add the menu item.
		mMenuItemStart = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemStart.setCoordsZ(2);
		mMenu.addItem(mMenuItemStart);

		// The settings and homepage items are placed relative to the start item.
		SpriteCircle itemStart = itemDefault;

		// Options.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuSettings();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		float itemWidth = itemDefault.getWidth();
		float itemHeight = itemDefault.getHeight();
		// Every later item is placed at an offset from an earlier item's top-left corner, given as
		// a fraction of that item's size. Moving one item therefore moves every item placed from
		// it.
		itemX = (itemDefault.getCoordsX()) + (itemWidth * 0.6f);
		itemY = (itemDefault.getCoordsY()) + (itemHeight * 0.12f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_settings_normal, itemX,
				itemY, (int) Core.getScaled(140));
		itemSelected = new SpriteCircle(R.drawable.menu_main_settings_hover, itemX,
				itemY, (int) Core.getScaled(140));
		// Finally add the menu item.
		mMenuItemSettings = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemSettings.setCoordsZ(-1);
		mMenu.addItem(mMenuItemSettings);

		// Homepage.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuHomepage();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemStart.getWidth();
		itemHeight = itemStart.getHeight();
		itemX = (itemStart.getCoordsX()) - (itemWidth * 0.12f);
		itemY = (itemStart.getCoordsY()) + (itemHeight * 0.58f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_homepage_normal, itemX, itemY,
				(int) Core.getScaled(122));
		itemSelected = new SpriteCircle(R.drawable.menu_main_homepage_hover, itemX, itemY,
				(int) Core.getScaled(122));

		// Finally add the menu item.
		mMenuItemHomepage = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemHomepage.setCoordsZ(0);
		mMenu.addItem(mMenuItemHomepage);

		// The help and exit items are placed relative to the homepage item.
		SpriteCircle itemHomepage = itemDefault;

		// Help.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuHelp();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemDefault.getWidth();
		itemHeight = itemDefault.getHeight();
		itemX = (itemDefault.getCoordsX()) + (itemWidth * 0.72f);
		itemY = (itemDefault.getCoordsY()) + (itemHeight * 0.34f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_help_normal, itemX, itemY,
				(int) Core.getScaled(318 * (1 / 3.0f)));
		itemSelected = new SpriteCircle(R.drawable.menu_main_help_hover, itemX, itemY,
				(int) Core.getScaled(318 * (1 / 3.0f)));
		// Finally add the menu item.
		mMenuItemHelp = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemHelp.setCoordsZ(1);
		mMenu.addItem(mMenuItemHelp);

		// Exit.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuExit();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemHomepage.getWidth();
		itemHeight = itemHomepage.getHeight();
		itemX = (itemHomepage.getCoordsX()) + (itemWidth * 0.4f);
		itemY = (itemHomepage.getCoordsY()) + (itemHeight * 0.68f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_exit_normal, itemX, itemY,
				(int) Core.getScaled(240 * (1 / 3.0f)));
		itemSelected = new SpriteCircle(R.drawable.menu_main_exit_hover, itemX, itemY,
				(int) Core.getScaled(240 * (1 / 3.0f)));
		// Finally add the menu item.
		mMenuItemExit = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemExit.setCoordsZ(2);
		mMenu.addItem(mMenuItemExit);

		// The remaining small items are placed relative to the exit item.
		SpriteCircle itemExit = itemDefault;

		// Share.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuShare();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemDefault.getWidth();
		itemHeight = itemDefault.getHeight();
		itemX = (itemDefault.getCoordsX()) + (itemWidth * 0.38f);
		itemY = (itemDefault.getCoordsY()) + (itemHeight * 0.64f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_share_normal, itemX, itemY,
				(int) Core.getScaled(141 * (1 / 3.0f)));
		itemSelected = new SpriteCircle(R.drawable.menu_main_share_hover, itemX, itemY,
				(int) Core.getScaled(141 * (1 / 3.0f)));
		// Finally add the menu item.
		mMenuItemShare = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemShare.setCoordsZ(3);
		mMenu.addItem(mMenuItemShare);

		// Facebook.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuFacebook();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemExit.getWidth();
		itemHeight = itemExit.getHeight();
		itemX = (itemExit.getCoordsX()) - (itemWidth * 0.37f);
		itemY = (itemExit.getCoordsY()) + (itemHeight * 0.1f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_facebook_normal, itemX,
				itemY, (int) Core.getScaled(141 * (1 / 3.0f)));
		itemSelected = new SpriteCircle(R.drawable.menu_main_facebook_hover, itemX,
				itemY, (int) Core.getScaled(141 * (1 / 3.0f)));
		// Finally add the menu item.
		mMenuItemFacebook = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemFacebook.setCoordsZ(5);
		mMenu.addItem(mMenuItemFacebook);

		// Rate me.
		handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuRateMe();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		// Create the sprites for the it.
		itemWidth = itemExit.getWidth();
		itemHeight = itemExit.getHeight();
		itemX = (itemExit.getCoordsX()) - (itemWidth * 0.16f);
		itemY = (itemExit.getCoordsY()) + (itemHeight * 0.58f);
		itemDefault = new SpriteCircle(R.drawable.menu_main_rateme_normal, itemX, itemY,
				(int) Core.getScaled(141 * (1 / 3.0f)));
		itemSelected = new SpriteCircle(R.drawable.menu_main_rateme_hover, itemX, itemY,
				(int) Core.getScaled(141 * (1 / 3.0f)));
		// Finally add the menu item.
		mMenuItemRateMe = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
		mMenuItemRateMe.setCoordsZ(6);
		mMenu.addItem(mMenuItemRateMe);

		// Store.
		if (GameConfig.getInstance().isMarketStoreAvailable()) {
			handler = new MenuHandlerFx() {
				@Override
				public void onUp() {
					super.onUp();
					onMenuStore();
				}

				@Override
				public void onDown() {
				}

				@Override
				public void onMove() {
				}
			};

			// Create the sprites for the it.
			itemWidth = itemExit.getWidth();
			itemHeight = itemExit.getHeight();
			itemX = (itemExit.getCoordsX()) + (itemWidth * 0.9f);
			itemY = (itemExit.getCoordsY()) + (itemHeight * 0.45f);
			itemDefault = new SpriteCircle(R.drawable.menu_main_store_normal, itemX, itemY,
					(int) Core.getScaled(141 * (1 / 3.0f)));
			itemSelected = new SpriteCircle(R.drawable.menu_main_store_hover, itemX,
					itemY, (int) Core.getScaled(141 * (1 / 3.0f)));
			// Finally add the menu item.
			mMenuItemStore = new MenuItem(itemDefault, itemSelected, itemSelected, handler);
			// The disabled sprite is what shows while the item is disabled, during a purchase or
			// while the store is unavailable.
			mMenuItemStore.setNodeDisabled(new SpriteCircle(R.drawable.menu_main_store_disabled,
					itemX, itemY, (int) Core.getScaled(141 * (1 / 3.0f))));
			mMenuItemStore.setCoordsZ(5);
			mMenu.addItem(mMenuItemStore);
			// Sets the starting enabled or visible state. onLoaded() repeats this later.
			refreshItemStore();
		}

		// Menu items can be placed on the z axis. We will have to sort them to
		// properly display ourselves.
		mMenu.sortByZ();
	}

	private int getFlareResId() {
		// nextInt(length) returns 0 to length - 1, so the index always stays inside the table.
		return mFlaresIds[Core.getRandom().nextInt(mFlaresIds.length)];
	}

	private void initFlares() {
		// Init the flares set.
		mFlares = new Vector<SpriteFlare>();

		// Make sure that there will be some staggering to the visibility of the items.
		final int NumTimings = 8;
		// There is one start delay per flare. initFlares() reads indexes 0 to 7, so NumTimings
		// must cover every flare added below.
		int[] timings = new int[NumTimings];
		int currTime = 1500;
		for (int i = 0; i < timings.length; i++) {
			timings[i] = currTime;
			// Each delay is 1000 to 1999 later than the one before. For example: 1500, 2700, 4350.
			// The largest possible last value is 1500 + 7 * 1999 = 15493.
			currTime += Core.getRandom().nextInt(1000) + 1000;
		}

		// Shuffle them.
		for (int i = 0; i < timings.length; i++) {
			// Swapping with random slots only reorders the delays. The values are unchanged, so
			// they stay spread out while the order in which items flash varies.
			int temp = timings[i];
			int rand = Core.getRandom().nextInt(timings.length);
			timings[i] = timings[rand];
			timings[rand] = temp;
		}

		// Init the flares in place.
		float coordX, coordY;

		// Start.
		coordX = mMenuItemStart.getCoordsX() + (Core.getScaled(181));
		coordY = mMenuItemStart.getCoordsY() + (Core.getScaled(97));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[0]));
		// Options.
		coordX = mMenuItemSettings.getCoordsX() + (Core.getScaled(270));
		coordY = mMenuItemSettings.getCoordsY() + (Core.getScaled(131));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[1]));
		// Home page.
		coordX = mMenuItemHomepage.getCoordsX() + (Core.getScaled(234));
		coordY = mMenuItemHomepage.getCoordsY() + (Core.getScaled(115));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[2]));
		// Help.
		coordX = mMenuItemHelp.getCoordsX() + (Core.getScaled(203));
		coordY = mMenuItemHelp.getCoordsY() + (Core.getScaled(109));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[3]));
		// Exit
		coordX = mMenuItemExit.getCoordsX() + (Core.getScaled(152));
		coordY = mMenuItemExit.getCoordsY() + (Core.getScaled(76));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[4]));
		// Share
		coordX = mMenuItemShare.getCoordsX() + (Core.getScaled(88));
		coordY = mMenuItemShare.getCoordsY() + (Core.getScaled(46));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[5]));
		// Rate me
		coordX = mMenuItemRateMe.getCoordsX() + (Core.getScaled(100));
		coordY = mMenuItemRateMe.getCoordsY() + (Core.getScaled(60));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[6]));
		// Facebook
		coordX = mMenuItemFacebook.getCoordsX() + (Core.getScaled(82));
		coordY = mMenuItemFacebook.getCoordsY() + (Core.getScaled(42));
		addFlare(new SpriteFlare(getFlareResId(), coordX, coordY, timings[7]));
	}

	/**
	 * mFlares stays null until the menu slide-in finishes, so the first frames draw no flares.
	 */
	private void renderFlares() {
		// Sanity check.
		if (mFlares == null)
			return;

		// Render the flares.
		for (Enumeration<SpriteFlare> en = mFlares.elements(); en.hasMoreElements();)
			en.nextElement().render();
	}

	private void updateFlares() {
		// Sanity check.
		if (mFlares == null)
			return;

		// Update the flares.
		for (Enumeration<SpriteFlare> en = mFlares.elements(); en.hasMoreElements();)
			en.nextElement().update();
	}

	/**
	 * mFlares must already exist. Only initFlares() calls this, right after creating it.
	 */
	private void addFlare(SpriteFlare flare) {
		// Sanity check.
		if (flare == null)
			return;

		// Forward.
		mFlares.add(flare);
	}

	/**
	 * The title flares start only once the title has landed.
	 */
	private class onMenuTitleAnimationInListener implements ModifierListener {
		@Override
		public void onFinish() {
			// Init the title flares.
			mSprTitle.initFlares();
		}
	}

	/**
	 * Attached only to the share animation, which has the largest timing value (1011). Item flares
	 * therefore begin after the other items have arrived.
	 */
	private class onMenuAnimationInListener implements ModifierListener {
		@Override
		public void onFinish() {
			Core.sendMessage(104, null);
			initFlares();
		}
	}

	private void initMenuInAnimation() {
		SceneNode item;
		ModifierPosition animation;
		ModifierInterpolator.AnimationType animationType;
		long duration;
		// Shared by every slide-in below. Only the per-item timing value differs.
		long overallDuration = 750;

		// Set the type of animation we want to use.
		animationType = ModifierInterpolator.AnimationType.BACKOUT;

		// Play with the timings.
		duration = 574;

		Vector3d from, to;

		// Slide in the play button.
		item = mMenuItemStart;
		// `to` is built from the current coordinates before the item is moved off-screen.
		// Reversing these two steps would make the item animate to its off-screen position.
		from = new Vector3d(item.getCoordsX(), -item.getHeight(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsY(-item.getHeight());
		animation = new ModifierPosition(animationType, from, to, 200, overallDuration);
		item.addModifier(animation);

		// Slide in the Home page button.
		item = mMenuItemHomepage;
		from = new Vector3d(-item.getWidth(), item.getCoordsY(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsX(Renderer.getWidth());
		animation = new ModifierPosition(animationType, from, to, 450, overallDuration);
		item.addModifier(animation);

		// Slide in the Help button.
		item = mMenuItemHelp;
		from = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsX(-item.getWidth());
		animation = new ModifierPosition(animationType, from, to, 200, overallDuration);
		item.addModifier(animation);

		// Slide in the Settings button.
		item = mMenuItemSettings;
		from = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsX(Renderer.getWidth());
		// 574 * 0.675 = 387.45, cast to 387.
		animation = new ModifierPosition(animationType, from, to, (long) (duration * 0.675f), overallDuration);
		item.addModifier(animation);

		// Slide in the Store button.
		item = mMenuItemStore;
		// mMenuItemStore is null when the market store is unavailable.
		if (item != null) { // Not always available.
			from = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0);
			to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
			item.setCoordsX(Renderer.getWidth());
			animation = new ModifierPosition(animationType, from, to, duration, overallDuration);
			item.addModifier(animation);
		}

		// Slide in the Exit button.
		item = mMenuItemExit;
		from = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsY(Renderer.getHeight());
		animation = new ModifierPosition(animationType, from, to, duration, overallDuration);
		item.addModifier(animation);

		// Slide in the Facebook item.
		item = mMenuItemFacebook;
		from = new Vector3d(-item.getWidth(), item.getCoordsY(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsX(-item.getWidth());
		animation = new ModifierPosition(animationType, from, to, 824, overallDuration);
		item.addModifier(animation);

		// Slide in the Rate me item.
		item = mMenuItemRateMe;
		from = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsY(Renderer.getHeight());
		animation = new ModifierPosition(animationType, from, to, 824, overallDuration);
		item.addModifier(animation);

		// Slide in the Share Me item.
		item = mMenuItemShare;
		from = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsY(Renderer.getHeight());
		animation = new ModifierPosition(animationType, from, to, 1011, overallDuration);
		item.addModifier(animation);
		animation.addListener(new onMenuAnimationInListener());

		// Slide in the title.
		item = mSprTitle;
		from = new Vector3d(item.getCoordsX(), -item.getHeight(), 0);
		to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		item.setCoordsY(-item.getHeight());
		// 637 * 0.75 = 477.75, cast to 477.
		animation = new ModifierPosition(animationType, from, to, (int) (637 * 0.75f), overallDuration);
		item.addModifier(animation);
		animation.addListener(new onMenuTitleAnimationInListener());
	}

	// -------------------------------- MENU CALLBACKS --------------------------------

	/** Invoked when the new game option is selected. */
	private void onMenuNewGame() {
		Core.sendMessage(674, null);
	}

	/** Invoked when the help menu option is selected. */
	private void onMenuHelp() {
		// Pop up the help dialog.
		Core.showDlg(105, null);
	}

	/** Invoked when the exit option is selected. */
	private void onMenuExit() {
		// Exit the application.
		Debug.inf(TAG, "Exiting!");
		Core.quit();
	}

	/** Invoked when the share option is selected. */
	private void onMenuShare() {
		// Start the main share activity.
		new ShareManager(Core.getContext()).shareGeneral();
	}

	/** Invoked when the rate me option is selected. */
	private void onMenuRateMe() {
		Core.sendMessage(403, null);
	}

	/** Invoked when the settings option is selected. */
	private void onMenuSettings() {
		// Pop up the settings screen.
		Core.sendCoreMsg(new CoreMsg(12, null));
	}

	/** Invoked when the home page option is selected. */
	private void onMenuHomepage() {
		Debug.inf(TAG, "Going to view the homepage.");
		Core.sendMessage(405, null);
	}

	/** Invoked when the facebook fan page option is selected. */
	private void onMenuFacebook() {
		Debug.inf(TAG, "Going to view the facebook fan page.");
		Core.sendMessage(404, null);
	}

	/** Invoked when the store option is selected. */
	private void onMenuStore() {
		// The item exists only when the market store is available.
		if (mMenuItemStore == null)
			return;

		// Disable the option.
		mMenuItemStore.disable();
		// The item stays visible but disabled until onPurchaseSuccess() hides it or
		// onPurchaseError() enables it again.
		mMenuItemStore.setVisible(true);

		Core.sendMessage(503, null);
	}

	// ------------ callbacks for StoreListener -------------
	@Override
	public void onLoaded() {
		// Refresh the store item.
		refreshItemStore();
	}

	@Override
	public void onPurchaseSuccess(String productId) {
		// Hide the store item once the ads removal is bought.
		if (productId.equals("bb_no_ads")) {
			if (mMenuItemStore != null)
				mMenuItemStore.setVisible(false);
		}
	}

	@Override
	public void onPurchaseError(int error) {
		// After a failed purchase the item is usable again.
		if (mMenuItemStore != null) {
			mMenuItemStore.enable();
			mMenuItemStore.setVisible(true);
		}
	}

	private void refreshItemStore() {
		// Force the active status of the store menu item.
		if (mMenuItemStore == null)
			return;

		// Ads on and store on: enabled and shown. Ads on and store off: shown but disabled. Ads
		// off: hidden whatever the store state.
		if (GameConfig.getInstance().areAdsEnabled()
				&& StoreManager.getInstance().isStoreEnabled()) {
			mMenuItemStore.enable();
			mMenuItemStore.setVisible(true);
		} else if (!StoreManager.getInstance().isStoreEnabled()
				&& GameConfig.getInstance().areAdsEnabled()) {
			mMenuItemStore.disable();
			mMenuItemStore.setVisible(true);
		} else
			mMenuItemStore.setVisible(false);
	}

}
