/*
 * Builds and runs the screen shown once the current world is finished: on init it marks that world
 * finished in GameConfig, then lays out a dimmed backdrop, a title sprite, two centred text lines
 * and a two-item menu (home and share), and slides and fades them all in. prepareText must run
 * after the title is placed because the text's height comes from the title, and initInAnimation
 * must run after both builders because it reads every node's laid-out position. The home item and
 * the BACK key both send core message 689; share hands the world to ShareManager. The options menu
 * is turned off in onInit and back on in onTerm.
 */
package com.norletra.ballsbreaker.states;

import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteTitle;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

// shown when the current world is finished
public class StateLevelsDone extends GameState
{
	/**
	 * Placed in onInit; its bottom edge decides where the text lines start.
	 */
	private SpriteTitle mSprTitle;

	private Text mText1;
	private Text mText2;

	private Rectangle mRect;

	private Menu mMenu;
	private boolean mLeaving; // BACK already sent this screen's choice
	private MenuItem mMenuItemHome;
	private MenuItem mMenuItemShare;

	/**
	 * Scaled pixel sizes for the text lines, computed once in onInit.
	 */
	private int mHelpTextSize, mHelpTextSpace;

	/**
	 * World index read from GameConfig at init and marked finished there.
	 */
	private int mWorld;

	/**
	 * Candidates for the first text line; prepareText picks one uniformly at random on each init.
	 */
	private static int[] mTextIds = {
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_1, R.string.IDS_GAME_FINISHED_TITLE_STARS_3_2, R.string.IDS_GAME_FINISHED_TITLE_STARS_3_3, R.string.IDS_GAME_FINISHED_TITLE_STARS_3_4, R.string.IDS_GAME_FINISHED_TITLE_STARS_3_5
	};

	@Override
	public int onInit() {
		super.onInit();

		mSprTitle = new SpriteTitle(R.drawable.main_title, 0, 0, -15, 5, 0.1f);

		// center the main title
		mSprTitle.setCoordsX((Renderer.getWidth() - mSprTitle.getWidth()) / 2);
		// Puts the title's top 1.6 title heights above the screen centre, e.g. screen height 800
		// and title height 100 give 400 - 160 = 240.
		float startY = (Renderer.getHeight() * 0.5f) - (mSprTitle.getHeight() * 1.6f);
		mSprTitle.setCoordsY(startY);

		// The int cast truncates, e.g. scale 1.5 gives size 30 and space 7 (from 7.5).
		mHelpTextSize = (int)(20f * Core.getScale());
		mHelpTextSpace = (int)(5f * Core.getScale());

		// Full-screen black rectangle at alpha 100 of 255, dimming whatever is drawn behind this
		// state.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xFF000000);
		mRect.setAlpha(100);

		mWorld = GameConfig.getInstance().getCurrentWorld();

		// Completion is recorded before anything is built, so it holds even if the player leaves
		// at once.
		GameConfig.getInstance().setFinishedWorld(mWorld, true);

		prepareMenu();

		prepareText();

		initInAnimation();

		// Paired with enableOptionsMenu in onTerm.
		GameManager.getInstance().disableOptionsMenu();

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		Debug.inf(getClass().getName(), "onTerm()");

		GameManager.getInstance().enableOptionsMenu();

		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();

		Debug.inf(getClass().getName(), "onPause()");

		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();

		return 0;
	}

	@Override
	public int onUpdate() {
		mMenu.update();

		mText1.update();
		mText2.update();

		mSprTitle.update();

		return 0;
	}

	@Override
	public int onRender() {
		if (mRect != null)
			mRect.render();

		mText1.render();
		mText2.render();

		mMenu.render();

		// Drawn last so the title sits above the menu and text.
		mSprTitle.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent e) {
		if (mMenu == null) return false;
		// While the menu reports active modifiers, touches are consumed but not passed to the
		// items.
		if (mMenu.areModifiersActive()) return true;

		return mMenu.onTouchEvent(e);
	}

	@Override
	public boolean onKeyDown(InputEvent e) {
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first BACK press sends the message; mLeaving is never reset, so later
			// presses are just consumed.
			if (!mLeaving) {
				mLeaving = true;
				onMenuMainMenu();
			}
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent e) {
		// BACK key-up is also reported as handled, so neither half of the key press falls through.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		
		Debug.inf(getClass().getName(), "onKeyUp");
		return false;
	}

	private void prepareMenu() {
		mMenu = new Menu();
		mMenu.setPositionType(9);

		// Only onUp acts; onMove and onDown are emptied, and super.onUp runs before leaving the
		// screen.
		MenuHandlerFx handlr = new MenuHandlerFx()
		{
			@Override
			public void onMove() { }

			@Override
			public void onUp() {
				super.onUp();

				onMenuMainMenu();
			}
			  
			@Override
			public void onDown() { }
		};
		
		// Both items share this y, 60% down the screen; home sits a scaled 80 from the left edge.
		float startX = Core.getScaledX(80f);
		float startY = Renderer.getHeight() * 0.6f;

		Sprite spr1 = new Sprite(R.drawable.menu_home_normal, startX, startY);
		Sprite spr2 = new Sprite(R.drawable.menu_home_hover, startX, startY);

		// The hover sprite is passed for both of the last two sprite slots.
		mMenuItemHome = new MenuItem(spr1, spr2, spr2, handlr);
		mMenu.addItem(mMenuItemHome);

		handlr = new MenuHandlerFx()
		{
			@Override
			public void onMove() { }

			@Override
			public void onUp() {
				super.onUp();

				onMenuShare();
			}
			  
			@Override
			public void onDown() { }
		};

		// share
		startX = Renderer.getWidth() - Core.getScaled(130f) - Core.getScaled(80f);
		spr1 = new Sprite(R.drawable.menu_share_normal, startX, startY);
		spr2 = new Sprite(R.drawable.menu_share_hover, startX, startY);

		mMenuItemShare = new MenuItem(spr1, spr2, spr2, handlr);
		mMenu.addItem(mMenuItemShare);
	}

	/**
	 * For each node, the target is read from its laid-out position before the node is moved off
	 * screen, so the modifier carries it back there: the title drops from above, home and the
	 * first line come from the left, share and the second line from the right.
	 */
	private void initInAnimation() {
		SceneNode node = mSprTitle;
		Vector3d from = new Vector3d(node.getCoordsX(), -node.getHeight(), 0.0f);
		Vector3d to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		// Must follow building `to`, or the target would be the off-screen spot.
		node.setCoordsY(-node.getHeight());
		ModifierPosition mod = new ModifierPosition(AnimationType.BACKOUT, from, to, 100, 550);
		node.addModifier(mod);
		
		// Flares on the title start only when its entry movement finishes.
		mod.addListener(new onMenuTitleAnimationInListener());
		
		// animate alpha as well
		node.setAlpha(0);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0, 255, 100, 550));

		node = mMenuItemHome;
		from = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		mod = new ModifierPosition(AnimationType.BACKOUT, from, to, 200, 550);
		node.addModifier(mod);

		node.setAlpha(0);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0, 255, 200, 750));
		
		node = mMenuItemShare;
		from = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(AnimationType.BACKOUT, from, to, 300, 550);
		node.addModifier(mod);

		node.setAlpha(0);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0, 255, 300, 750));

		node = mText1;
		from = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		mod = new ModifierPosition(AnimationType.BACKOUT, from, to, 100, 550);
		node.addModifier(mod);

		node.setAlpha(0);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0, 255, 100, 750));

		node = mText2;
		from = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(AnimationType.BACKOUT, from, to, 200, 550);
		node.addModifier(mod);

		node.setAlpha(0);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0, 255, 200, 750));
	}

	private void initOutAnimation() {
		SceneNode node = mSprTitle;
		Vector3d from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		Vector3d to = new Vector3d(node.getCoordsX(), -node.getHeight(), 0.0f);
		ModifierPosition mod = new ModifierPosition(AnimationType.QUADRATICOUT, from, to, 100, 550);
		node.addModifier(mod);
		
		node.setAlpha(150);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 150, 0, 100, 250));

		node = mMenuItemHome;
		from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		to = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		mod =  new ModifierPosition(AnimationType.QUADRATICOUT, from, to, 200, 550);
		node.addModifier(mod);
		node.setAlpha(255);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 255, 0, 200, 250));

		node = mMenuItemShare;
		from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		to = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		mod = new ModifierPosition(AnimationType.QUADRATICOUT, from, to, 300, 550);
		node.addModifier(mod);
		node.setAlpha(255);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 255, 0, 300, 250));

		mod.addListener(new onMenuMainMenuListener());

		node = mText1;
		from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		to = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		mod = new ModifierPosition(AnimationType.QUADRATICOUT, from, to, 100, 550);
		node.addModifier(mod);
		node.setAlpha(255);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 255, 0, 100, 250));

		node = mText2;
		from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		to = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		mod = new ModifierPosition(AnimationType.QUADRATICOUT, from, to, 200, 550);
		node.addModifier(mod);
		node.setAlpha(255);
		node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 255, 0, 200, 250));
	}

	private class onMenuMainMenuListener implements ModifierListener
	{
		@Override
		public void onFinish() {
			Core.sendMessage(689, null);
		}
	}
	
	private class onMenuTitleAnimationInListener implements ModifierListener
	{
		@Override
		public void onFinish() {
			// Runs when the title's entry position modifier ends.
			mSprTitle.initFlares();
		}
	}
	
	private void onMenuShare() {
		ShareManager share = new ShareManager(Core.getContext());
		
		// Reads the current world again at tap time rather than using mWorld.
		share.shareGameFinished(GameConfig.getInstance().getCurrentWorld());
	}
	
	private void onMenuMainMenu() {
		Core.sendMessage(689, null);
	}
	
	private void prepareText() {
		// Text starts a scaled 60 below the title's bottom, using the title's y truncated to int,
		// e.g. y 240, height 100, scale 1.5 give 240 + 100 + 90 = 430.
		float startY = (int)mSprTitle.getCoordsY() + mSprTitle.getHeight() + Core.getScaled(60f);

		String str = Core.getString(mTextIds[Core.getRandom().nextInt(mTextIds.length)]);

		// The first line is larger than the second by a scaled 15.
		mText1 = new Text(str, 0, startY, mHelpTextSize + (int)Core.getScaled(15f), -1);
		// Centred from the measured width, which is only known after the Text is built.
		float multistringX = (Renderer.getWidth() - mText1.getWidth()) / 2;

		mText1.setCoordsXY(multistringX, startY);

		// Only a provisional y for construction; the second line ends at startY2.
		float startY1 = startY + mHelpTextSize;

		String str1 = Core.getString(R.string.IDS_WORLD_FINISHED);

		// Built at the first line's x, then re-centred using its own width.
		mText2 = new Text(str1, multistringX, startY1, mHelpTextSize, -1);

		float multistringX2 = (Renderer.getWidth() - mText2.getWidth()) / 2;

		// Second line lands at startY + 2 sizes + space, e.g. 430 + 30 + 37 = 497 with size 30 and
		// space 7.
		float startY2 = startY1 + (mHelpTextSize + mHelpTextSpace);

		mText2.setCoordsXY(multistringX2, startY2);
	}
}
