/*
 * Builds and runs the world-selection screen: a top bar with a title and prev/next buttons over a
 * vertically scrolling panel holding one menu item per world, plus a rotating rays sprite behind
 * the current world. onInit builds the top bar first because prepareMenu and prepareTopMenu read
 * its sprite sizes, then prepareMenu, which sets mCurrentItem, then initRays, which needs that
 * item. Each frame onUpdate re-centres the rays on the current item as the panel scrolls. Touches
 * go to the top menu first and then to the panel. Picking an unlocked world or Next stores the
 * world in GameManager and sends message 678 with its id, while Back and Prev send 671.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.boards.BoardStorage;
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
import com.norletra.core.scene.Vector2d;

public class WoodStateChooseWorld extends GameState {

	private static final String TAG = WoodStateChooseWorld.class.getSimpleName();
	private ScrollPanel mScrollPanel;
	private Menu mTopMenu;
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Text mTopText;
	
	/**
	 * Item of the world whose isCurrent() is true, set in prepareMenu; if several worlds report
	 * current, the last one wins, and if none does it stays null and no rays are drawn.
	 */
	private MenuItem mCurrentItem;
	private SpriteRotated mCurrentItemRays;
	/**
	 * Per-skin rays offset in scaled pixels, written by getWorldInfo and added to the centring
	 * maths in initRays and onUpdate.
	 */
	private Vector2d mCurrentItemRaysOffset;
	
	/**
	 * Rows are indexed by world.getSkin() - 1, so skins 1 to 6 are valid; the columns are normal,
	 * hover, locked and locked hover, and getWorldInfo reads column state and state + 1, where
	 * state is 0 or 2.
	 */
	private static int[][] mWorldSkins = {
		{R.drawable.wood_menu_world_1, R.drawable.wood_menu_world_1_hover, R.drawable.wood_menu_world_1_locked, R.drawable.wood_menu_world_1_locked_hover},
		{R.drawable.wood_menu_world_2, R.drawable.wood_menu_world_2_hover, R.drawable.wood_menu_world_2_locked, R.drawable.wood_menu_world_2_locked_hover},
		{R.drawable.wood_menu_world_3, R.drawable.wood_menu_world_3_hover, R.drawable.wood_menu_world_3_locked, R.drawable.wood_menu_world_3_locked_hover},
		{R.drawable.wood_menu_world_4, R.drawable.wood_menu_world_4_hover, R.drawable.wood_menu_world_4_locked, R.drawable.wood_menu_world_4_locked_hover},
		{R.drawable.wood_menu_world_5, R.drawable.wood_menu_world_5_hover, R.drawable.wood_menu_world_5_locked, R.drawable.wood_menu_world_5_locked_hover},
		{R.drawable.wood_menu_world_6, R.drawable.wood_menu_world_6_hover, R.drawable.wood_menu_world_6_locked, R.drawable.wood_menu_world_6_locked_hover},
	};
	
	/**
	 * Rows are indexed by world.getId() - 1, so ids 1 to 20 are valid, with the same four columns
	 * as mWorldSkins; the first row reuses its unlocked drawables in the locked columns.
	 */
	private static int[][] mWorldNumberSkins = {
		{R.drawable.wood_menu_world_1_number, R.drawable.wood_menu_world_1_number_hover, R.drawable.wood_menu_world_1_number, R.drawable.wood_menu_world_1_number_hover},
		{R.drawable.wood_menu_world_2_number, R.drawable.wood_menu_world_2_number_hover, R.drawable.wood_menu_world_2_number_locked, R.drawable.wood_menu_world_2_number_locked_hover},
		{R.drawable.wood_menu_world_3_number, R.drawable.wood_menu_world_3_number_hover, R.drawable.wood_menu_world_3_number_locked, R.drawable.wood_menu_world_3_number_locked_hover},
		{R.drawable.wood_menu_world_4_number, R.drawable.wood_menu_world_4_number_hover, R.drawable.wood_menu_world_4_number_locked, R.drawable.wood_menu_world_4_number_locked_hover},
		{R.drawable.wood_menu_world_5_number, R.drawable.wood_menu_world_5_number_hover, R.drawable.wood_menu_world_5_number_locked, R.drawable.wood_menu_world_5_number_locked_hover},
		{R.drawable.wood_menu_world_6_number, R.drawable.wood_menu_world_6_number_hover, R.drawable.wood_menu_world_6_number_locked, R.drawable.wood_menu_world_6_number_locked_hover},
		{R.drawable.wood_menu_world_1_7_number, R.drawable.wood_menu_world_1_7_number_hover, R.drawable.wood_menu_world_1_7_number_locked, R.drawable.wood_menu_world_1_7_number_locked_hover},
		{R.drawable.wood_menu_world_2_8_number, R.drawable.wood_menu_world_2_8_number_hover, R.drawable.wood_menu_world_2_8_number_locked, R.drawable.wood_menu_world_2_8_number_locked_hover},
		{R.drawable.wood_menu_world_3_9_number, R.drawable.wood_menu_world_3_9_number_hover, R.drawable.wood_menu_world_3_9_number_locked, R.drawable.wood_menu_world_3_9_number_locked_hover},
		{R.drawable.wood_menu_world_4_10_number, R.drawable.wood_menu_world_4_10_number_hover, R.drawable.wood_menu_world_4_10_number_locked, R.drawable.wood_menu_world_4_10_number_locked_hover},
		{R.drawable.wood_menu_world_5_11_number, R.drawable.wood_menu_world_5_11_number_hover, R.drawable.wood_menu_world_5_11_number_locked, R.drawable.wood_menu_world_5_11_number_locked_hover},
		{R.drawable.wood_menu_world_6_12_number, R.drawable.wood_menu_world_6_12_number_hover, R.drawable.wood_menu_world_6_12_number_locked, R.drawable.wood_menu_world_6_12_number_locked_hover},
		{R.drawable.wood_menu_world_2_13_number, R.drawable.wood_menu_world_2_13_number_hover, R.drawable.wood_menu_world_2_13_number_locked, R.drawable.wood_menu_world_2_13_number_locked_hover},
		{R.drawable.wood_menu_world_1_14_number, R.drawable.wood_menu_world_1_14_number_hover, R.drawable.wood_menu_world_1_14_number_locked, R.drawable.wood_menu_world_1_14_number_locked_hover},
		{R.drawable.wood_menu_world_3_15_number, R.drawable.wood_menu_world_3_15_number_hover, R.drawable.wood_menu_world_3_15_number_locked, R.drawable.wood_menu_world_3_15_number_locked_hover},
		{R.drawable.wood_menu_world_4_16_number, R.drawable.wood_menu_world_4_16_number_hover, R.drawable.wood_menu_world_4_16_number_locked, R.drawable.wood_menu_world_4_16_number_locked_hover},
		{R.drawable.wood_menu_world_2_17_number, R.drawable.wood_menu_world_2_17_number_hover, R.drawable.wood_menu_world_2_17_number_locked, R.drawable.wood_menu_world_2_17_number_locked_hover},
		{R.drawable.wood_menu_world_1_18_number, R.drawable.wood_menu_world_1_18_number_hover, R.drawable.wood_menu_world_1_18_number_locked, R.drawable.wood_menu_world_1_18_number_locked_hover},
		{R.drawable.wood_menu_world_5_19_number, R.drawable.wood_menu_world_5_19_number_hover, R.drawable.wood_menu_world_5_19_number_locked, R.drawable.wood_menu_world_5_19_number_locked_hover},
		{R.drawable.wood_menu_world_6_20_number, R.drawable.wood_menu_world_6_20_number_hover, R.drawable.wood_menu_world_6_20_number_locked, R.drawable.wood_menu_world_6_20_number_locked_hover},
	};
	
	/**
	 * Unscaled x and y offsets of the number image, indexed by world id - 1 with 20 rows to match
	 * mWorldNumberSkins, and passed through getScaled before use.
	 */
	private static int[][] mWorldNumberOffsets = {
		{98, 78},
		{98, 78},
		{93, 78},
		{93, 78},
		{98, 78},
		{93, 78},
		
		{98, 78},
		{93, 78},
		{93, 78},
		{79, 83},
		{79, 83},
		{79, 83},
		{79, 83},

		{81, 82},
		{79, 83},
		{79, 83},
		
		{81, 83},
		{79, 83},
		{79, 83},
		{79, 83},
	};
	
	/**
	 * Unscaled rays offsets indexed by skin - 1; six rows, one per skin in mWorldSkins.
	 */
	private static int[][] mWorldCurrentRaysOffsets = {
		{0, -14},
		{0, -14},
		{0, -14},
		
		{0, -14},
		{0, -14},
		{0, -14},
	};
	
	@Override
	public int onInit() {
		super.onInit();
		
		// At this point we are sure that there is no saved game if comming to this menu.
		BoardStorage storage = new BoardStorage(Core.getContext());
		// Any leftover saved board is wiped here, so a game cannot be resumed once this screen has
		// been reached.
		if (storage.isGameSaved())
		{
			storage.clean();
		}
		
		mTopBkg = new Sprite(R.drawable.wood_bkg_top, 0, 0);
		// Stretched to the full screen width while keeping the sprite's own height.
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		
		mTopBkgShadow = new Sprite(R.drawable.wood_bkg_top_shadow, 0, 0);
		// Placed directly under the top bar so the shadow starts where the bar ends.
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		
		// Font size is 18 scaled by Core.getScale(); the colour is an opaque brown.
		mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD), 0.0f, 0.0f, (int)(18 * Core.getScale()), Color.argb(255, 131, 72, 31));
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(false);
		
		// Center the text based on the rectangle we have for top
		int textX = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		// Worked example: with a bar height of 60 and a text height of 20, this gives 20 + 20 =
		// 40, and it drops to 36 at a scale of 1 when the title contains a descender letter.
		int textY = mTopText.getHeight() + (mTopBkg.getHeight() - mTopText.getHeight()) / 2 - (int)getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD));
		mTopText.setCoordsXY(textX, textY);
		
		// Must exist before prepareMenu, because getWorldInfo writes the current world's offset
		// into it.
		mCurrentItemRaysOffset = new Vector2d();

		// prepareMenu must run before initRays, since it is where mCurrentItem gets set.
		prepareMenu();
		prepareTopMenu();
		initRays();
		
		Core.sendMessage(150, null);
		
		return 0;
	}
	
	/**
	 * Centres the rays sprite on the current item and adds the skin offset; this does nothing when
	 * no world is current.
	 */
	private void initRays() {
		if (mCurrentItem != null) {
			mCurrentItemRays = new SpriteRotated(0.3f);
			mCurrentItemRays.load(R.drawable.wood_current_world_rays);
			mCurrentItemRays.setCoordsXY(mCurrentItem.getCoordsX() + mCurrentItem.getWidth() / 2 - mCurrentItemRays.getWidth() / 2 + mCurrentItemRaysOffset.x, mCurrentItem.getCoordsY() + mCurrentItem.getHeight() / 2 - mCurrentItemRays.getHeight() / 2 + mCurrentItemRaysOffset.y);
		}
	}

	@Override
	public int onUpdate() {
		// The rays position is recomputed every frame because the scroll panel moves the item, so
		// a position set only once in initRays would drift away from it.
		AnimatedBoard.getInstance().update();
		
		if (mScrollPanel != null) mScrollPanel.update();
		if (mTopText != null)mTopText.update();
		if (mCurrentItem != null && mCurrentItemRays != null) {
			mCurrentItemRays.setCoordsXY(mCurrentItem.getCoordsX() + mCurrentItem.getWidth() / 2 - mCurrentItemRays.getWidth() / 2 + mCurrentItemRaysOffset.x, mCurrentItem.getCoordsY() + mCurrentItem.getHeight() / 2 - mCurrentItemRays.getHeight() / 2 + mCurrentItemRaysOffset.y);
			mCurrentItemRays.update();
		}
		return 0;
	}

	@Override
	public int onRender() {
		// Draw order matters: the rays come before the panel so they sit behind the world item,
		// and the top bar comes after the panel so items scrolled upward pass beneath it.
		Background.render();
		AnimatedBoard.getInstance().render();
		
		if (mCurrentItemRays != null) mCurrentItemRays.render();
		if (mScrollPanel != null) mScrollPanel.render();
		if (mTopBkg != null) mTopBkg.render();
		if (mTopBkgShadow != null) mTopBkgShadow.render();
		if (mTopText != null) mTopText.render();
		if (mTopMenu != null) mTopMenu.render();
		
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		
		// The top menu gets first claim on a touch; the panel still receives every touch the top
		// menu declines, yet this method then reports the event as not consumed.
		if(mTopMenu != null && mTopMenu.onTouchEvent(event)) {
			return true;
		}
		
		if (mScrollPanel != null) mScrollPanel.touchEvent(event);
		return false;
	}
	
	@Override
	public boolean onKeyDown(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Go to the prev state
			Core.sendMessage(671, null);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent event) {
		// BACK is already handled on key down, so the key-up event is also consumed here to stop
		// it from reaching anything else.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// NOTE: In case there are problems with onKeyDown block the BACK button from here
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		}
		
		Debug.inf(TAG, "onKeyUp");
		return false;
	}
	
	private void prepareTopMenu() {
		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);
		
		// NEXT button
		{ 
			MenuHandlerFx handler = new MenuHandlerFx() {
				@Override public void onMove() {}
				@Override public void onDown() {}
				@Override public void onUp() { 
					super.onUp();
					onMenuNext();
				}
			};

			Sprite s1 = new Sprite(R.drawable.wood_btn_next_normal, 0, 0);
			Sprite s2 = new Sprite(R.drawable.wood_btn_next_hover, 0, 0);
			
			// The hover sprite doubles as the pressed look.
			MenuItem item = new MenuItem(s1, s2, s2, handler);
			// Right-aligned with an inset of 8 scaled pixels and centred vertically in the top
			// bar.
			item.setCoordsXY(mTopBkg.getWidth() - s1.getWidth() - Core.getScaled(8), (mTopBkg.getHeight() - s1.getHeight()) / 2);
			mTopMenu.addItem(item);			
		}
		
		// PREV button
		{
			MenuHandlerFx handler = new MenuHandlerFx() {
				@Override public void onMove() {}
				@Override public void onDown() {}
				@Override public void onUp() {
					super.onUp();
					onMenuPrev();
				}
			};

			Sprite s1 = new Sprite(R.drawable.wood_btn_prev_normal, 0, 0);
			Sprite s2 = new Sprite(R.drawable.wood_btn_prev_hover, 0, 0);
			
			MenuItem item = new MenuItem(s1, s2, s2, handler);
			// Mirrors the Next button: 8 scaled pixels from the left edge.
			item.setCoordsXY(Core.getScaled(8), (mTopBkg.getHeight() - s1.getHeight()) / 2);
			mTopMenu.addItem(item);			
		}
	}
	
	/**
	 * Next does not move to another world; it starts whichever world GameManager already holds as
	 * current.
	 */
	private void onMenuNext() {
		World current = GameManager.getInstance().getCurrentWorld();
		playWorld(current);
	}
	
	private void onMenuPrev() {
		// Go to the prev state
		Core.sendMessage(671, null);
	}
	
	/**
	 * The current world is stored before message 678 is sent, so whatever handles that message
	 * sees the new selection.
	 */
	private void playWorld(World world) {
		GameManager.getInstance().setCurrentWorld(world);
		Core.sendMessage(678, world.getId());
	}
	
	private void prepareMenu() {
		// Starting point following the top menu
		int startPos = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		int screenWidth = Renderer.getWidth();
		int screenHeight = Renderer.getHeight();
		
		// we need to limit the count of pixels that must be scrolled to show the innteresting area
		int yStartMargin = startPos + (int)getScaled(40);
		// Keeps room for an ad: with an ad height of 50 on an 800-pixel screen, yEndMargin is 800
		// - 75 = 725.
		int yEndMargin = Renderer.getHeight() - (int)((double)Core.getAdHeight() * 1.5);
		
		mScrollPanel = new ScrollPanel(screenWidth, screenHeight, startPos, yStartMargin, yEndMargin);
		mScrollPanel.enableManualLayout();
		
		// Items are stacked 300 scaled pixels apart starting at y = 0 inside the panel, and x
		// alternates between 12% and 40% of the screen width; on a 480-pixel screen that is 57.6,
		// then 192, then 57.6 again.
		float y = 0;
		float normalXOffs = 0.12f;
		float reverseXOffs = 0.40f;
		
		int i = 0;
		World prevWorld = null;
		for (World world : GameManager.getInstance().getWorlds()) {
			float xWorldItem = (i % 2) == 0 ? (float)Renderer.getWidth() * normalXOffs : (float)Renderer.getWidth() * reverseXOffs;
			// Each handler gets the previous world so that a locked world can report what unlocks
			// it; the first world's previous world is null.
			MenuItem item = getWorldInfo(world, xWorldItem, y, getScaled(104), world.isUnlocked(), new WorldMenuHandler(world, prevWorld));
			if (world.isCurrent()) 
				mCurrentItem = item;
			mScrollPanel.addMenuItem(item);
			y += getScaled(300);
			i++;
			prevWorld = world;
		}
		
		// Assumes world ids start at 1 and follow the order of getWorlds(), so that id - 1 is the
		// item's index in the panel.
		mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentWorld().getId() - 1);
	}
	
	/**
	 * Builds three WoodWorldInfo views (normal, selected and pressed) that share position, status
	 * text and offsets and differ only in their skin and number drawables.
	 */
	private MenuItem getWorldInfo(World world, float x, float y, float leftOffset, boolean unlocked, MenuHandler handler) {
		// P.S. worlds are indexed from 1
		int state = unlocked ? 0 : 2;
		
		int skin = mWorldSkins[world.getSkin() - 1][state];
		int skinSel = mWorldSkins[world.getSkin() - 1][state + 1];
		
		int number = mWorldNumberSkins[world.getId() - 1][state];
		int numberSel = mWorldNumberSkins[world.getId() - 1][state + 1];
		
		if (world.isCurrent()) {
			if (mCurrentItemRaysOffset == null)
				mCurrentItemRaysOffset = new Vector2d();
			
			mCurrentItemRaysOffset.x = getScaled(mWorldCurrentRaysOffsets[world.getSkin() - 1][0]);
			mCurrentItemRaysOffset.y = getScaled(mWorldCurrentRaysOffsets[world.getSkin() - 1][1]);
		}
		
		// Status is shown as a whole-number percentage, for example 75 becomes "75%".
		String formattedStatus = Integer.toString(world.getStatus()) + "%";
		Vector2d statusRectOffs = new Vector2d(getScaled(0), getScaled(232));
		Vector2d nameOffs = new Vector2d(getScaled(-15), getScaled(-15));
		
		Vector2d numberOffs = new Vector2d(getScaled(mWorldNumberOffsets[world.getId() - 1][0]), getScaled(mWorldNumberOffsets[world.getId() - 1][1]));
		WoodWorldInfo itemInfo = new WoodWorldInfo(world, skin, number, x, y, leftOffset, unlocked, formattedStatus, nameOffs, statusRectOffs, numberOffs);
		WoodWorldInfo itemInfoSel = new WoodWorldInfo(world, skinSel, numberSel, x, y, leftOffset, unlocked, formattedStatus, nameOffs, statusRectOffs, numberOffs);
		// The pressed view reuses the selected drawables.
		WoodWorldInfo itemInfoPressed = new WoodWorldInfo(world, skinSel, numberSel, x, y, leftOffset, unlocked, formattedStatus, nameOffs, statusRectOffs, numberOffs);
		MenuItem menuItem = new MenuItem(itemInfo, itemInfoSel, itemInfoPressed, handler);
		
		return menuItem;
	}

	/**
	 * Routes a tap on a world item: an unlocked world starts at once, while a locked world opens
	 * dialog 136 carrying the previous world's id and pass condition. This requires a locked world
	 * to have a previous world, so the first world must be unlocked, because its mPrevWorld is
	 * null.
	 */
	private class WorldMenuHandler implements MenuHandler {
		private World mWorld;
		private World mPrevWorld;
		
		public WorldMenuHandler(World world, World prevWorld) {
			mWorld = world;
			mPrevWorld = prevWorld;
		}
		
		@Override
		public void onUp() {
			Resources.playSound(3, 0);
			if (mWorld.isUnlocked()) {
				playWorld(mWorld);
			} else {
				// The capacity of 2 matches the two keys that are put in it.
				Bundle bundle = new Bundle(2);
				bundle.putInt("prevWorldId", mPrevWorld.getId());
				bundle.putInt("prevWorldPass", mPrevWorld.getPassCondition());
				Core.showDlg(136, bundle);
			}
		}

		@Override
		public void onDown() {
		}

		@Override
		public void onMove() {
		}		
	}
	
	private float getScaled(int value) {
		return Core.getScaled(value);
	}
	
	/**
	 * Shifts the title up by 4 scaled pixels when it contains a descender letter; otherwise the
	 * offset is 0.
	 */
	private float getSpecialTextOffset(String text) {
		if (isTextSpecial(text)) {
			return getScaled(4);
		}
		return 0;
	}
	
	/**
	 * Returns true as soon as any character is a lowercase p, g, q, j or y; uppercase letters do
	 * not count, and an empty string returns false.
	 */
	private boolean isTextSpecial(String text) {
		char[] specialChars = {'p', 'g', 'q', 'j', 'y'};
		
		int len = text.length();
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < specialChars.length; j++) {
				if (text.charAt(i) == specialChars[j])
					return true;
			}
		}
		
		return false;
	}
}
