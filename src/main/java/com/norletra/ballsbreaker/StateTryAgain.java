/*
 * Shows the level-failed overlay: a black rectangle at alpha 50 over the whole renderer, a
 * randomly picked message above a second line of text, and a three-item menu to retry the board,
 * play a new board or go to the main menu. onInit builds the menu before the text, because the
 * text is placed from the menu's height and offset, and then starts an entry animation. Picking an
 * item, or pressing back, starts an exit animation. A listener on the last item's position
 * modifier then performs the chosen action when that modifier finishes. Touch and back input are
 * ignored while the menu reports active modifiers.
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
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * All scene nodes are built in onInit; onUpdate, onRender and the input handlers use mMenu, mText1
 * and mText2, so onInit must have run first.
 */
public class StateTryAgain extends GameState {

	/**
	 * Info logs from the board listeners use this tag; error logs and the lifecycle logs use the
	 * runtime class name instead.
	 */
	private static final String TAG = StateTryAgain.class.getSimpleName();
	/**
	 * Drawn first in onRender, so the texts and the menu sit on top of it.
	 */
	private Rectangle mRect;
	private Menu mMenu;
	private Text mText1;
	private Text mText2;
	/**
	 * Pixel sizes set in onInit from Core.getScale(): 40 for menu text, 20 for help text and 5 for
	 * help spacing, before scaling.
	 */
	private int mMenuTextSize;
	private int mHelpTextSize;
	private int mHelpTextSpace;

	//=============================================================
	// Constants

	private static final int MENU_BTN_SPACE = 20;

	//=============================================================
	// Private enum members

	private enum MenuAction {
		/**
		 * One value per menu item; the switch in initMenuOutAnimation maps each value to its own
		 * finish listener.
		 */
		ACTION_TRY_AGAIN,
		ACTION_NEW_BOARD,
		ACTION_MAIN_MENU
	}

	//=============================================================
	// Private data members

	private static String[] mTexts = { "Too many balls left", "No more moves", "Just try again", "One more time?"};

	//=============================================================
	// Private classes

	//=============================================================
	// Class onMenuAnimationInListener

	private class onMenuAnimationInListener implements ModifierListener {

		/**
		 * Attached to the last item's entry position modifier; it does nothing when the slide-in
		 * ends.
		 */
		public void onFinish() {
		}

	}

	//=============================================================
	// Class onMenuTryAgainListener

	private class onMenuTryAgainListener implements ModifierListener {
		/**
		 * Runs when the last item's exit position modifier finishes. It resets the current board,
		 * pops this state, then sends message 205 with no payload. A non-zero popState result is
		 * only logged, and the message is still sent.
		 */
		@Override
		public void onFinish() {
			Debug.inf(TAG,"Going reset board");
			GameManager.getInstance().resetBoard();
			if ( Core.popState() != 0 ) {
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			Core.sendMessage(205, null);
		}
	}

	//=============================================================
	// Class onMenuNewBoardListener

	private class onMenuNewBoardListener implements ModifierListener {

		/**
		 * Same sequence as the try-again listener, but it starts a new board instead of resetting
		 * the current one.
		 */
		@Override
		public void onFinish() {
			Debug.inf(TAG,"Going to play new board");
			GameManager.getInstance().newBoard();
			if ( Core.popState() != 0 ) {
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			Core.sendMessage(205, null);
		}
	}

	//=============================================================
	// Class onMenuMainMenuListener

	private class onMenuMainMenuListener implements ModifierListener {

		/**
		 * Replaces the current state with a new StateMainMenu built with true; a non-zero result
		 * from changeState is only logged.
		 */
		@Override
		public void onFinish() {
			if ( Core.changeState(new StateMainMenu(true)) != 0 ) {
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
		}
	}

	//=============================================================
	// State methods

	@Override
	public int onInit() {
		// Calls the base init first, then builds everything this state draws; it returns 0 in
		// every case.
		super.onInit();

		// Initialize general size values
		mHelpTextSize = (int)(20.0f * Core.getScale());
		mHelpTextSpace = (int)(5.0f * Core.getScale());
		// Sizes are set before prepareMenu and prepareText because both read them.
		mMenuTextSize = (int)(40.0f * Core.getScale());

		// Covers the renderer's full width and height; alpha 50 sets how strongly the screen is
		// dimmed.
		mRect = new Rectangle( 0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(50);

		Core.showAd();

		// prepareMenu must run before prepareText, which reads the menu's height and Y offset.
		// Both must run before initMenuInAnimation, which adds modifiers to every menu item and to
		// both texts.
		prepareMenu();
		prepareText();

		initMenuInAnimation();
		// The options menu stays disabled for this state's lifetime; onTerm enables it again.
		GameManager.getInstance().disableOptionsMenu();

		return 0;
	}	

	//=============================================================
	// onTerm()

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		// Undoes the disableOptionsMenu call made in onInit.
		GameManager.getInstance().enableOptionsMenu();
		return 0;
	}

	//=============================================================
	// onPause()

	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
		return 0;
	}

	//=============================================================
	// onResume()

	@Override
	public int onResume() {
		super.onResume();
		return 0;
	}

	//=============================================================
	// onUpdate()

	@Override
	public int onUpdate() {
		// Advances the menu and both texts each frame; the rectangle has no modifiers and is never
		// updated.
		mMenu.update();
		mText1.update();
		mText2.update();
		return 0;
	}

	//=============================================================
	// onRender()

	@Override
	public int onRender() {
		// Drawn back to front: the dimming rectangle, then the texts, then the menu on top.
		mRect.render();
		mText1.render();
		mText2.render();
		mMenu.render();
		return 0;
	}

	//=============================================================
	// onTouchEvent()

	public boolean onTouchEvent(InputEvent event) {
		// While any entry or exit modifier is running, the event is consumed without reaching the
		// items, so no choice can be made mid-animation.
		if ( mMenu.areModifiersActive()) {
			return true;
		} else {
			return mMenu.onTouchEvent(event);
		}
	}

	//=============================================================
	// onKeyDown()

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;

		// Back acts like the try-again item, but only when no menu modifier is running; either way
		// the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ( !mMenu.areModifiersActive() ) {
				onMenuTryAgain();
			}
			ret = true;
		}

		return ret;
	}

	//=============================================================
	// onKeyUp()

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;

		// Back key-up is also reported as handled; other keys are logged and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			ret = true;
		} else {
			Debug.inf(getClass().getName(), "onKeyUp");			
		}

		return ret;
	}

	//=============================================================
	// Private methods

	//=============================================================
	// prepareMenu()

	private void prepareMenu() {
		// This one font is applied to all six menu texts.
		Typeface menuFont = Renderer
				.loadTtfFont("menu.ttf");
		mMenu = new Menu();

		//------------------------------------------
		// Try again
		MenuHandler fxHandler = new MenuHandlerFx() {

			public void onDown() { // Button down - do nothing
			};

			public void onMove() { // Moving over the button - do nothing
			};

			// Up runs the base onUp and then only starts the exit animation; down and move do
			// nothing.
			public void onUp() { // Clicking the button
				super.onUp();
				onMenuTryAgain();
			}
		};

		// Each item gets two texts with the same label. text1 uses GameConfig.MENU_COLOR at alpha
		// 150, the level the entry animation fades items up to. text2 uses color value -256 and
		// has no alpha set; it fills both of the last two MenuItem slots.
		Text text1 = new Text( Core.getString(R.string.menu_try_again), 0.0f, 0.0f, mMenuTextSize, GameConfig.MENU_COLOR );
		Text text2 = new Text( Core.getString(R.string.menu_try_again), 0.0f, 0.0f, mMenuTextSize, -256 );
		text1.setTypeface(menuFont);
		text1.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text1.setStrokeEnable(true);
		text1.setStrokeWidth(2);
		text1.setAlpha(150);

		text2.setTypeface(menuFont);
		text2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text2.setStrokeEnable(true);
		text2.setStrokeWidth(2);

		MenuItem item = new MenuItem(text1, text2, text2, fxHandler);
		mMenu.addItem(item);

		//------------------------------------------
		// New board
		fxHandler = new MenuHandlerFx() {

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuNewBoard();
			}
		};

		// Same two-text pattern as the try-again item, using the new-board label.
		text1 = new Text( Core.getString(R.string.menu_new_board), 0.0f, 0.0f, mMenuTextSize, GameConfig.MENU_COLOR );
		text2 = new Text( Core.getString(R.string.menu_new_board), 0.0f, 0.0f, mMenuTextSize, -256 );
		text1.setTypeface(menuFont);
		text1.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text1.setStrokeEnable(true);
		text1.setStrokeWidth(2);
		text1.setAlpha(150);

		text2.setTypeface(menuFont);
		text2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text2.setStrokeEnable(true);
		text2.setStrokeWidth(2);

		item = new MenuItem(text1, text2, text2, fxHandler);
		mMenu.addItem(item);

		//------------------------------------------
		// Main menu
		fxHandler = new MenuHandlerFx() {

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}
		};

		// Same two-text pattern again, using the main-menu label.
		text1 = new Text( Core.getString(R.string.menu_main_menu), 0.0f, 0.0f, mMenuTextSize, GameConfig.MENU_COLOR );
		text2 = new Text( Core.getString(R.string.menu_main_menu), 0.0f, 0.0f, mMenuTextSize, -256 );
		text1.setTypeface(menuFont);
		text1.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text1.setStrokeEnable(true);
		text1.setStrokeWidth(2);		
		text1.setAlpha(150);

		text2.setTypeface(menuFont);
		text2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text2.setStrokeEnable(true);
		text2.setStrokeWidth(2);

		item = new MenuItem(text1, text2, text2, fxHandler);
		mMenu.addItem(item);

		// Layout is set after all three items are added: items are 20 scaled pixels apart
		// vertically and the menu is offset 45 scaled pixels on Y. prepareText reads that Y
		// offset.
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0.0f, 45.0f * Core.getScale());
	}

	//=============================================================
	// onMenuTryAgain()

	private void onMenuTryAgain() {
		// The three menu callbacks only start the exit animation; the real action runs later, in
		// the listener that initMenuOutAnimation attaches.
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}

	//=============================================================
	// onMenuNewBoard()

	private void onMenuNewBoard() {
		initMenuOutAnimation(MenuAction.ACTION_NEW_BOARD);		
	}

	//=============================================================
	// onMenuMainMenu()

	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	//=============================================================
	// initMenuInAnimation()

	private void initMenuInAnimation() {
		// Each item slides from x = -width to its laid-out x while fading from 0 to 150, with
		// QUADRATICOUT and a duration of 550. time starts at 100 and grows by 100 per node, null
		// or not, so three items get 100, 200 and 300.
		ModifierAlpha alphaModifier = null;
		ModifierPosition posModifier = null;
		long time = 100;
		long duration = 550;

		// Load menu items animation
		Vector<SceneNode> items = mMenu.getNodes();
		Enumeration<SceneNode> it = items.elements();
		SceneNode item;
		while ( it.hasMoreElements() ) {
			item = it.nextElement();
			if ( item != null ) {
				Vector3d start = new Vector3d( -item.getWidth(), item.getCoordsY(), 0.0f );
				// end is built from the current x before setCoordsX moves the item off to the
				// left; swapping these steps would make the slide end at -width.
				Vector3d end = new Vector3d( item.getCoordsX(), item.getCoordsY(), 0.0f );

				item.setCoordsX(-item.getWidth());
				posModifier = new ModifierPosition( ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, time, duration);
				item.addModifier(posModifier);
				
				int from = 0;
				int to = 150;
				item.setAlpha(from);
				
				alphaModifier = new ModifierAlpha( ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
				item.addModifier(alphaModifier);
			}
			time += 100;
		}

		// The listener goes on the position modifier of the last non-null item, so the menu must
		// hold at least one item here.
		posModifier.addListener(new onMenuAnimationInListener());

		// Text
		time = 100;
		// Both texts fade from 0 to 255, with time values 100 and 200 and the same duration of
		// 550.
		int from = 0;
		int to = 255;
		mText1.setAlpha(from);
		alphaModifier = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
		mText1.addModifier(alphaModifier);

		time += 100;
		from = 0;
		to = 255;
		mText2.setAlpha(from);
		alphaModifier = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
		mText2.addModifier(alphaModifier);
	}

	//=============================================================
	// initMenuOutAnimation()

	private void initMenuOutAnimation(MenuAction action) {
		// Mirrors the entry animation. Each item moves from its current x to x = renderer width
		// with QUADRATICIN and fades from 150 to 0. time again runs 100, 200 and 300.
		ModifierAlpha alphaModifier = null;
		ModifierPosition posModifier = null;
		long time = 100;
		long duration = 550;

		// Load menu items animation
		Vector<SceneNode> items = mMenu.getNodes();
		Enumeration<SceneNode> it = items.elements();
		SceneNode item;
		while ( it.hasMoreElements() ) {
			item = it.nextElement();
			if ( item != null ) {
				Vector3d start = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
				Vector3d end = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);

				posModifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, start, end, time, duration);
				item.addModifier(posModifier);
				
				int from = 150;
				int to = 0;
				// Alpha is reset to 150 so the fade always starts from the items' resting level.
				item.setAlpha(from);
				
				alphaModifier = new ModifierAlpha( ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
				item.addModifier(alphaModifier);
			}
			time += 100;
		}

		// Register the proper animation listener
		switch ( action ) {
		// The action's listener goes on the last non-null item's exit position modifier; that
		// modifier's finish triggers the reset, the new board or the state change.
		case ACTION_TRY_AGAIN:
			posModifier.addListener(new onMenuTryAgainListener());			
			break;
		case ACTION_NEW_BOARD:
			posModifier.addListener(new onMenuNewBoardListener());
			break;
		case ACTION_MAIN_MENU:
			posModifier.addListener(new onMenuMainMenuListener());
			break;
		default:
			break;
		}

		// Text
		time = 100;
		// Both texts fade from 255 to 0, with time values 100 and 200.
		int from = 255;
		int to = 0;
		mText1.setAlpha(from);
		alphaModifier = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
		mText1.addModifier(alphaModifier);

		time += 100;
		from = 255;
		to = 0;
		mText2.setAlpha(from);
		alphaModifier = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, time, duration);
		mText2.addModifier(alphaModifier);
	}

	//=============================================================
	// prepareText()

	private void prepareText() {
		// 1st line
		int textHeight = (int) ( Renderer.getHeight() - mMenu.getMenuHeight() ) / 2 + (int)mMenu.getOffsetY();
		// Base Y is (renderer height − menu height) / 2 + menu Y offset, and the first line goes 4
		// × (help size + spacing) above it. At scale 1, with height 800, menu height 300 and
		// offset 45, this gives 250 + 45 − 100 = 195.
		textHeight -= ( 4 * ( mHelpTextSize + mHelpTextSpace ));
		Random generator = new Random();
		// Picks one of the four mTexts entries uniformly; a new Random is created on each call.
		String randomText = mTexts[generator.nextInt(mTexts.length)];
		// The first line is 10 scaled pixels larger than the help size (30 at scale 1). It is
		// created at x 0 so its width can be measured, then centred at (renderer width − text
		// width) / 2, e.g. (480 − 280) / 2 = 100.
		mText1 = new Text(
				randomText,
				0, textHeight, mHelpTextSize + (int)(10.0f * Core.getScale()), Color.WHITE );
		int textWidth =  (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(textWidth, textHeight);

		// 2nd line
		textHeight += mHelpTextSize;
		// Y grows by the help size and then by the help size plus spacing, so 195 + 20 + 25 = 240
		// at scale 1. The line is first placed at the first line's x, then re-centred on its own
		// width.
		String text = "Level failed";
		mText2 = new Text( text,
			textWidth, textHeight, mHelpTextSize, Color.WHITE );
		textWidth =  (Renderer.getWidth() - mText2.getWidth()) / 2;
		textHeight += mHelpTextSize + mHelpTextSpace;
		mText2.setCoordsXY(textWidth, textHeight);
	}
}
