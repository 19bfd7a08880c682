/*
 * Shows the level-selection screen for one world: a header bar with a title and a play button
 * above a ScrollPanel holding one menu item per level, with a particle effect on the current
 * level. onInit must measure the header sprites first, because the panel's offsets come from their
 * heights. It must build the levels before scrolling to the last played one and before creating
 * the particles, which need mCurrentLevelInfo. A touch goes to the header menu first and otherwise
 * to the panel. Choosing a level or the play button switches to StatePlay, and BACK returns to
 * StateChooseWorld.
 */
package com.norletra.ballsbreaker;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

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

	private static final String TAG = StateChooseLevel.class.getSimpleName();

	/**
	 * Starts its level on release only when the level is unlocked, so a tap on a locked item does
	 * nothing.
	 */
	private class LevelMenuHandler implements MenuHandler {

		private int mLevelId;
		private boolean mUnlocked;

		public LevelMenuHandler(int levelId, boolean unlocked) {
			mLevelId = levelId;
			mUnlocked = unlocked;
		}

		@Override
		public void onDown() {
		}

		@Override
		public void onMove() {
		}

		@Override
		public void onUp() {
			if (mUnlocked) {
				playLevel(mLevelId);
			}
		}
	};

	private int mWorld;
	private ScrollPanel mScrollPanel;
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Menu mTopMenu;
	private MenuItem mTopMenuItem;
	private Text mTopText;
	private CustomSceneParticleSystem mParticleSystem;
	private LevelInfo mCurrentLevelInfo;

	public StateChooseLevel(int world) {
		mWorld = world;
	}

	@Override
	public int onInit() {
		super.onInit();
		Core.showAd();
		GameManager.getInstance().disableOptionsMenu();
		mTopBkg = new Sprite(R.drawable.bkg_top, 0f, 0f);
		mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0f, 0f);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		// Panel items start below the header plus its shadow.
		int offsetY = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		// Arguments are width, height, the offset used to place the first row, a top limit 10
		// scaled pixels lower, and a bottom limit one and a half ad heights above the screen
		// bottom.
		mScrollPanel = new ScrollPanel(
				Renderer.getWidth(),
				Renderer.getHeight(),
				offsetY,
				offsetY + (int)(10 * Core.getScale()),
				Renderer.getHeight() - (int)(1.5 * Core.getAdHeight())
		);
		int x = (int)(4f * Core.getScale());
		int y = 0;
		mTopText = new Text(
				Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL),
				x, y,
				(int)(18f * Core.getScale()),
				Color.WHITE
		);
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(true);
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		int h = mTopText.getHeight();
		// Places the text h plus half the header's spare height down; for a 60-pixel header and
		// 20-pixel text, y is 40.
		y = h + (mTopBkg.getHeight() - h) / 2;
		mTopText.setCoordsXY(x, y);
		initLevels();
		// getLastLevel counts from 1, but initLevels adds items in level order from index 0, hence
		// the minus one.
		mScrollPanel.scrollToItem(GameConfig.getInstance().getLastLevel(mWorld) - 1);
		prepareTopMenu();
		// mCurrentLevelInfo stays null only when the world has no levels.
		if (mCurrentLevelInfo != null) {
			mParticleSystem = new CustomSceneParticleSystem(
				mCurrentLevelInfo.getCoordsX() + mCurrentLevelInfo.getWidth() / 2,
				mCurrentLevelInfo.getCoordsY() + mCurrentLevelInfo.getHeight() / 2,
				CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_LEVEL
			);
		}
		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(TAG, "onTerm()");
		if (mParticleSystem != null) {
			mParticleSystem.clean();
		}
		return 0;
	}

	@Override
	public int onUpdate() {
		AnimatedBoard.getInstance().update();
		mScrollPanel.update();
		// The particles are re-centred every frame because the level item moves as the panel
		// scrolls; the 10 scaled pixels shift the effect up and left.
		if ((mCurrentLevelInfo != null) && (mParticleSystem != null)) {
			mParticleSystem.setLocation(
				mCurrentLevelInfo.getCoordsX() + mCurrentLevelInfo.getWidth() / 2 - Core.getScale() * 10f,
				mCurrentLevelInfo.getCoordsY() + mCurrentLevelInfo.getHeight() / 2 - Core.getScale() * 10f
			);
			mParticleSystem.update();
		}
		return 0;
	}

	@Override
	public int onRender() {
		// Drawn back to front, so the header and its button are painted over items scrolled
		// beneath them.
		Background.render();
		AnimatedBoard.getInstance().render();
		if (mParticleSystem != null) {
			mParticleSystem.render();
		}
		mScrollPanel.render();
		mTopBkg.render();
		mTopBkgShadow.render();
		mTopText.render();
		mTopMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		boolean consumed = false;
		// Only touches the header menu takes count as consumed; all others are passed on to the
		// panel.
		if (mTopMenu.onTouchEvent(event)) {
			consumed = true;
		} else {
			mScrollPanel.touchEvent(event);
		}
		return consumed;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onMenuMainMenu();
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean consumed = false;
		// BACK is already handled on key down, so its key up is swallowed here; other keys are not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			consumed = true;
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");
		}
		return consumed;
	}

	private void prepareTopMenu() {
		mTopMenu = new Menu();
		MenuHandler handler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuTopPlayLevel();
			}
			@Override
			public void onMove() {}
			@Override
			public void onDown() {}
		};
		Sprite sprNormal = new Sprite(R.drawable.btn_play_level_normal, 0f, 0f);
		Sprite sprHover = new Sprite(R.drawable.btn_play_level_hover, 0f, 0f);
		mTopMenuItem = new MenuItem(sprNormal, sprHover, sprHover, handler);
		mTopMenu.addItem(mTopMenuItem);
		mTopMenu.setPositionType(9);
		// Right-aligns the button inside the header with a margin of 8 bitmap-scaled pixels and
		// centres it vertically.
		float x = mTopBkg.getWidth() - sprNormal.getWidth() - 8 * Renderer.getBitmapScaleFactor();
		float y = (mTopBkg.getHeight() - sprNormal.getHeight()) / 2;
		mTopMenuItem.setCoordsXY(x, y);
	}

	private void onMenuTopPlayLevel() {
		// Replays the last played level, using the same 1-based to 0-based conversion as the
		// scroll.
		int levelToStart = GameConfig.getInstance().getLastLevel(mWorld) - 1;
		playLevel(levelToStart);
	}

	private void initLevels() {
		int maxLevel = GameConfig.getInstance().getMaxLevel(mWorld);
		int currentLevel = GameConfig.getInstance().getLastLevel(mWorld);
		int maxLevels = GameConfig.getInstance().getMaxLevels(mWorld);
		LevelInfo levelInfo;
		for (int level = 0; level < maxLevels; ++level) {
			int starsCount = 0;
			boolean unlocked = false;
			starsCount = GameConfig.getInstance().getStarsCount(mWorld, level + 1);
			boolean current = (level == currentLevel - 1) ? true : false;
			// A level is unlocked below maxLevel or when it is the current one; with maxLevel 3
			// and currentLevel 5, levels 0 to 2 and level 4 are unlocked, and level 3 is not.
			if ((level < maxLevel) || (current == true)) {
				unlocked = true;
			}
			levelInfo = new LevelInfo(
				level,
				unlocked,
				starsCount,
				current,
				false
			);
			levelInfo.init();
			// Falls back to the first level when no level matches the current one.
			if (mCurrentLevelInfo == null) {
				mCurrentLevelInfo = levelInfo;
			}
			if (current) {
				mCurrentLevelInfo = levelInfo;
			}
			// Two further copies with the last flag set to true serve as the item's other two
			// appearances.
			LevelInfo levelInfoHover = new LevelInfo(
				level,
				unlocked,
				starsCount,
				current,
				true
			);
			levelInfoHover.init();
			LevelInfo levelInfoHoverMove = new LevelInfo(
				level,
				unlocked,
				starsCount,
				current,
				true
			);
			levelInfoHoverMove.init();
			LevelMenuHandler handler = new LevelMenuHandler(level, unlocked);
			MenuItem item = new MenuItem(
				levelInfo,
				levelInfoHoverMove,
				levelInfoHover,
				handler
			);
			// Hit bounds come from the normal sprite's size, measured from the item's own origin.
			item.setCollisionBounds(0, 0, levelInfo.getWidth(), levelInfo.getHeight());
			// Each add re-lays out the whole panel.
			mScrollPanel.addMenuItem(item);
		}
	}
	
	private void onMenuMainMenu() {
		Core.changeState(new StateChooseWorld());
	}
	
	private void playLevel(int levelId) {
		// Uses the 0-based level id, as the item handlers and the play button pass it.
		Resources.playSound(3, 0);
		Core.changeState(new StatePlay(levelId));
	}

}
