/*
 * Runs the level-selection screen for the current world. onInit disables the options menu and
 * builds a top bar with a background, a shadow and a centred title. It then fills a ScrollPanel
 * with one MenuItem per level of the World and scrolls to the last level. Finally it adds next and
 * previous buttons and a rotating rays sprite behind the current level's item. Each frame onUpdate
 * moves the rays to follow that item as the panel scrolls. Touches go first to the top menu and
 * then to the scroll panel, and the back key switches to WoodStateChooseWorld.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.ScrollPanel;
import com.norletra.ballsbreaker.misc.SpriteRotated;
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

public class WoodStateChooseLevel extends GameState {

	private static final String TAG = "WoodStateChooseLevel";

	// Private members
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private ScrollPanel mScrollPanel;
	private Menu mTopMenu;
	private Text mTopText;

	/**
	 * The level item highlighted by the rays, chosen in initLevels; null only when the world has
	 * no levels.
	 */
	private WoodLevelInfo mCurrentLevelInfo;
	private SpriteRotated mCurrentLevelRays;

	public WoodStateChooseLevel(int _level) {

	}

	@Override
	public int onInit() {
		super.onInit();

		// Disable main menu
		GameManager.getInstance().disableOptionsMenu();

		mTopBkg = new Sprite(R.drawable.wood_bkg_top, 0.0f,0.0f);
		// Stretches the bar to the full screen width and keeps its own height.
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());

		mTopBkgShadow = new Sprite(R.drawable.wood_bkg_top_shadow, 0.0f,0.0f);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		// Combined height of the bar and its shadow; the panel is given this height and the same
		// height plus a scaled margin of 10, and also the screen height less 1.5 ad heights.
		final int destHeight = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		mScrollPanel = new ScrollPanel(
				Renderer.getWidth(), 
				Renderer.getHeight(), 
				destHeight,
				destHeight + (int)(Core.getScale()*10.0f),
				Renderer.getHeight() - (int)(Core.getAdHeight()*1.5))
		;

		String strText = Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL);
		mTopText = new Text(
				strText, 0.0f, 0.0f, 
				(int)(Core.getScale()*18.0f),
				Color.rgb(131, 72, 31));
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(false);

		int cx = (mTopBkg.getWidth() - mTopText.getWidth())/2;
		// Places the text at the bar's vertical centre; cy works out as a baseline. A bar of
		// height 120 and text of height 30 give 30 + (120 - 30) / 2 = 75.
		int cy = (mTopText.getHeight() + (mTopBkg.getHeight() - mTopText.getHeight())/2);
		// Titles with descender letters are raised a scaled 4 so the descenders stay inside the
		// bar.
		cy -= (int)getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL));

		mTopText.setCoordsXY(cx, cy);

		// Initialize levels as menu items
		initLevels();

		World world = GameManager.getInstance().getCurrentWorld();
		// getLastLevel is counted from 1 and panel items from 0, so last level 5 scrolls to item
		// 4.
		int iLevel = world.getLastLevel() - 1;
		mScrollPanel.scrollToItem(iLevel);

		// Create and populate top menu
		prepareTopMenu();

		if (mCurrentLevelInfo != null) {
			mCurrentLevelRays = new SpriteRotated(0.5f);
			mCurrentLevelRays.load(R.drawable.wood_current_level_rays);
			mCurrentLevelRays.setCoordsXY(
					mCurrentLevelInfo.getCoordsX()+mCurrentLevelInfo.getWidth()/2 - mCurrentLevelRays.getWidth()/2, 
					mCurrentLevelInfo.getCoordsY()+mCurrentLevelInfo.getHeight()/2 - mCurrentLevelRays.getHeight()/2);
		}

		Core.sendMessage(150, null);

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		Debug.inf(TAG, "onTerm()");
		return 0;
	}

	@Override
	public int onUpdate() {

		// Update animated board
		AnimatedBoard.getInstance().update();

		// Update menu
		if (mScrollPanel != null) {
			mScrollPanel.update();
		}

		if (mCurrentLevelInfo != null
				&& mCurrentLevelRays != null ) {

			// Re-centred every frame because scrolling moves the item; a ray of width 200 over an
			// item at x 100 with width 120 goes to 100 + 60 - 100 = 60.
			mCurrentLevelRays.setCoordsXY(
					mCurrentLevelInfo.getCoordsX()+mCurrentLevelInfo.getWidth()/2 - mCurrentLevelRays.getWidth()/2, 
					mCurrentLevelInfo.getCoordsY()+mCurrentLevelInfo.getHeight()/2 - mCurrentLevelRays.getHeight()/2);

			mCurrentLevelRays.update();
		}

		return 0;
	}

	@Override
	public int onRender() {

		// Render background
		Background.render();

		// Render animated board
		AnimatedBoard.getInstance().render();

		// Render current level rays
		if (mCurrentLevelRays != null ) {
			// Drawn before the scroll panel so the rays appear behind the level items.
			mCurrentLevelRays.render();
		}
		
		// Render scroll panel
		if (mScrollPanel != null) {
			mScrollPanel.render();
		}

		// Render top background
		if (mTopBkg != null) {
			// The top bar is drawn after the panel, so scrolled items pass beneath it.
			mTopBkg.render();
		}

		if (mTopBkgShadow != null) {
			mTopBkgShadow.render();
		}

		if (mTopText != null) {
			mTopText.render();
		}

		// Render top menu
		if (mTopMenu != null) {
			mTopMenu.render();
		}

		return 0;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {

		// Back is acted on at key down; onKeyUp also consumes it, so a back release goes no
		// further.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onMenuMainMenu();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// disable BACK key
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {

		if (mTopMenu != null) {
			// The top menu gets first chance; the scroll panel sees only touches it did not
			// consume, and that path returns false.
			if (mTopMenu.onTouchEvent(event)) {
				return true;
			}
		}

		// Scroll panel event processing
		if (mScrollPanel != null) {
			mScrollPanel.touchEvent(event);
		}

		return false;
	}

	private void prepareTopMenu() {

		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);

		// Create next button
		MenuHandlerFx mh;
		mh = new MenuHandlerFx() {
			@Override
			public void onDown() {}
			@Override
			public void onUp() {
				super.onUp();
				onMenuNext();
			}

			@Override
			public void onMove() {}
		};
		Sprite img;
		Sprite imgH;
		img = new Sprite(R.drawable.wood_btn_next_normal, 0.0f,0.0f);
		imgH = new Sprite(R.drawable.wood_btn_next_hover, 0.0f,0.0f);
		MenuItem mItem;
		mItem = new MenuItem(img, imgH, imgH, mh);
		// Right edge, inset by a scaled 8, and vertically centred in the bar.
		mItem.setCoordsXY(mTopBkg.getWidth() - img.getWidth() - Core.getScaled(8), (mTopBkg.getHeight() - img.getHeight()) / 2);
		mTopMenu.addItem(mItem);

		// Create prev button
		mh = new MenuHandlerFx() {
			@Override
			public void onDown() {}
			@Override
			public void onUp() {
				super.onUp();
				onMenuPrev();
			}

			@Override
			public void onMove() {}
		};
		img = new Sprite(R.drawable.wood_btn_prev_normal, 0.0f,0.0f);
		imgH = new Sprite(R.drawable.wood_btn_prev_hover, 0.0f,0.0f);
		mItem = new MenuItem(img, imgH, imgH, mh);
		mItem.setCoordsXY(Core.getScaled(8), (mTopBkg.getHeight() - img.getHeight()) / 2);
		mTopMenu.addItem(mItem);
	}

	private void onMenuNext() {
		World world = GameManager.getInstance().getCurrentWorld();
		// Sends the 0-based index of the last level, the same payload playLevel sends.
		int iLevel = world.getLastLevel() - 1;
		Core.sendMessage(675, iLevel);
	}

	private void onMenuPrev() {

		Core.sendMessage(677, null);
	}

	private void initLevels() {

		// Get current world
		World world = GameManager.getInstance().getCurrentWorld();

		// Get levels to unlock
		int iUnlock = world.getMaxLevel();

		int iLastLevel = world.getLastLevel();
		int iCurrentLevel;

		int iStarsCount;
		boolean iAvailable;
		WoodLevelInfo oItem;
		WoodLevelInfo oItemH;
		WoodLevelInfo oItemD;

		int iMaxLevels = world.getMaxLevels();
		for (int i=0; i<iMaxLevels; i++) {
			iCurrentLevel = i+1;
			iStarsCount = world.getStarsCount(iCurrentLevel);
			// Only the last level is marked available. For example, getMaxLevel 3 and getLastLevel
			// 5 enable items 0 to 2 and item 4, and leave item 3 locked.
			iAvailable = (i==iLastLevel-1);
			boolean iEnabled = (i<iUnlock || iAvailable);
			oItem = new WoodLevelInfo(i, iEnabled, iStarsCount, iAvailable, false);
			oItem.init();
			// The first item is a fallback target for the rays if no level is marked available.
			if (mCurrentLevelInfo == null) {
				mCurrentLevelInfo = oItem;
			}
			if (iAvailable) {
				mCurrentLevelInfo = oItem;
			}

			// The hover and disabled variants are built with the final flag set to true, unlike
			// the normal item.
			oItemD = new WoodLevelInfo(i, iEnabled, iStarsCount, iAvailable, true);
			oItemD.init();
			oItemH = new WoodLevelInfo(i, iEnabled, iStarsCount, iAvailable, true);
			oItemH.init();

			LevelMenuHandler oEvProc = new LevelMenuHandler(i, iEnabled);

			MenuItem mItem;
			mItem = new MenuItem(oItem, oItemH, oItemD, oEvProc);
			// Touch bounds match the normal item's size, in the item's own coordinates.
			mItem.setCollisionBounds(0,0,oItem.getWidth(),oItem.getHeight());
			mScrollPanel.addMenuItem(mItem);
		}
	}

	private void onMenuMainMenu() {

		Core.changeState(new WoodStateChooseWorld());
	}

	/**
	 * Locked items still get a handler, but a tap on one does nothing.
	 */
	private class LevelMenuHandler implements MenuHandler {

		private int mLevelId;
		private boolean mUnlocked;

		public LevelMenuHandler (int _levelId, boolean _unlocked) {
			mLevelId = _levelId;
			mUnlocked = _unlocked;
		}

		@Override
		public void onDown() {}

		@Override
		public void onUp() {

			if (mUnlocked) {
				playLevel(mLevelId);
			}
		}

		@Override
		public void onMove() {}
	}

	private void playLevel(int _levelId) {

		// Launch level
		Resources.playSound(3, 0);
		// The payload is the 0-based level index, not the level number.
		Core.sendMessage(675, _levelId);
	}

	private float getSpecialTextOffset(String _text) {

		if (isTextSpecial(_text)) {
			return Core.getScaled(4.0f);
		}
		else {
			return 0.0f;
		}
	}

	/**
	 * Matches only the lowercase letters listed; "jump" returns true at 'j', while text with none
	 * of them returns false.
	 */
	private boolean isTextSpecial(String _text) {

		char[] mSpecialChars = {'p','g','q','j','y',};

		int iLen = _text.length();
		for (int i=0; i<iLen; i++) {
			for (int j=0; j<mSpecialChars.length; j++) {
				if (_text.charAt(i) == mSpecialChars[j]) {
					return true;
				}
			}
		}
		return false;
	}

}
