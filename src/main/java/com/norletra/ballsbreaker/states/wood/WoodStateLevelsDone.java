/*
 * Marks the current world as finished in GameConfig, then shows a translucent black backdrop, two
 * logo sprites, two lines of text and one home button that slide in from the screen edges. onInit
 * builds these parts in a fixed order, because prepareText places its text below the breaker logo
 * and initInAnimation reads every laid-out position. onUpdate and onRender drive the menu, texts
 * and logos each frame. Touches reach the menu only once its modifiers are no longer active. BACK,
 * or releasing the home button, asks Core to return to the main menu.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

/**
 * The state shown when the user has finished all the levels of the current
 * world. It marks the world as finished and offers a way back to the main menu.
 *
 */
public class WoodStateLevelsDone extends GameState
{

	/**
	 * prepareText picks one of these titles at random, so the first line can differ on each visit.
	 */
	private static int []mTextIds =
	{
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_1,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_2,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_3,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_4,
		R.string.IDS_GAME_FINISHED_TITLE_STARS_3_5,
	};

	/** Rectangle used to draw the background. */
	private Rectangle mRect;
	/** Balls logo. */
	private Sprite mLogoBalls;
	/** Breaker logo. */
    private Sprite mLogoBreaker;
    /** Text1. */
    private Text mText1;
    /** Text2. */
    private Text mText2;
    /** Help Text size in pixels. */
    private int mHelpTextSize;
    /** Space between lines in pixels. */
    private int mHelpTextSpace;
    /** Current world. */
    private int mWorld;
    /** Menu object. */
    private Menu mMenu;
    /** BACK already sent this screen's choice. */
    private boolean mLeaving;
    /** Home menu item. */
    private MenuItem mMenuItemHome;
    /** Share menu item. */
    private MenuItem mMenuItemShare;

    @Override
	public int onInit()
	{
    	super.onInit();

    	// Both sizes scale with Core.getScale; at scale 1.5 the text size is 51 and the spacing is
    	// 7, because the cast truncates 7.5.
    	mHelpTextSize = (int)(Core.getScale() * 34.0f);
    	mHelpTextSpace = (int)(Core.getScale() * 5);

    	mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
    	// 0xFF << 24 is opaque black in ARGB, and setAlpha(100) then lowers its opacity.
    	mRect.setColor(0xFF << 24);
    	mRect.setAlpha(100);

    	mWorld = GameConfig.getInstance().getCurrentWorld();
    	// This runs on every init, so reaching this screen is what records the world as finished.
    	GameConfig.getInstance().setFinishedWorld(mWorld, true);

    	// prepareText must follow prepareLogo, and initInAnimation must come last because it
    	// captures the final positions and then moves each object off-screen.
    	prepareMenu();
    	prepareLogo();
    	prepareText();

		initInAnimation();

		// The matching enableOptionsMenu call is in onTerm.
		GameManager.getInstance().disableOptionsMenu();

		return 0;
	}

	@Override
	public int onTerm()
	{
		super.onTerm();

		Debug.inf(getClass().getName(), "onTerm()");

		GameManager.getInstance().enableOptionsMenu();

		return 0;
	}

	@Override
	public int onPause()
	{
		super.onPause();

		Debug.inf(getClass().getName(), "onPause()");

		return 0;
	}

	@Override
	public int onResume()
	{
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate()
	{
		mMenu.update();
		mText1.update();
		mText2.update();

		updateLogo();

		return 0;
	}

	@Override
	public int onRender()
	{
		// The backdrop is drawn first so that it lies beneath the texts, the menu and the logos.
		if(mRect != null)
			mRect.render();

		mText1.render();
		mText2.render();

		mMenu.render();
		renderLogo();

		return 0;
	}

	/**
	 * Prepare the balls and breaker logos.
	 */
	private void prepareLogo()
	{
		mLogoBalls = new Sprite(R.drawable.wood_logo_balls, 0, 0);
		mLogoBreaker = new Sprite(R.drawable.wood_logo_breaker, 0, 0);

		float x = (Renderer.getWidth() - mLogoBalls.getWidth()) * 0.5f;
		// With a screen height of 800 and a logo height of 100, the balls logo sits at y 100 and
		// the breaker at y 170, so the two overlap by 30 pixels.
		float y = Renderer.getHeight() * 0.5f - mLogoBalls.getHeight() * 3f;
		mLogoBalls.setCoordsXY(x, y);

		x = (Renderer.getWidth() - mLogoBreaker.getWidth()) * 0.5f;
		y = mLogoBalls.getCoordsY() + mLogoBalls.getHeight() * 0.7f;
		mLogoBreaker.setCoordsXY(x, y);
	}

	/**
	 * Update the logo sprites.
	 */
	private void updateLogo()
	{
		if(mLogoBalls != null)
			mLogoBalls.update();

		if(mLogoBreaker != null)
			mLogoBreaker.update();
	}

	/**
	 * Render the logo sprites.
	 */
	private void renderLogo()
	{
		// The breaker is rendered before the balls logo, so the balls logo is drawn on top where
		// they overlap.
		if(mLogoBreaker != null)
			mLogoBreaker.render();

		if(mLogoBalls != null)
			mLogoBalls.render();
	}

	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		if(mMenu == null)
			return false;

		// While the menu reports active modifiers, the touch is consumed without reaching any
		// item, so the button cannot be pressed while it slides in.
		if(mMenu.areModifiersActive())
			return true;

		return mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(InputEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// mLeaving makes repeated BACK presses send the return message only once, while every
			// BACK press is still reported as handled.
			if(!mLeaving)
			{
				mLeaving = true;
				onMenuMainMenu();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event)
	{
		// BACK is swallowed on release too, and all other keys return false.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}

		Debug.inf(getClass().getName(), "onKeyUp");

		return false;
	}

	/**
	 * Prepare the main menu.
	 */
	private void prepareMenu()
	{
		// The button's top edge is placed at 60% of the screen height and the button is centred
		// horizontally.
		final float y = Renderer.getHeight() * 0.6f;
		float buttonY;

		mMenu = new Menu();
		mMenu.setPositionType(9);

		// Only a release acts; the down and move callbacks are deliberately empty.
		MenuHandlerFx handler = new MenuHandlerFx(){

			@Override
			public void onUp()
			{
				super.onUp();
				onMenuMainMenu();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};

		final float x = Renderer.getWidth() * 0.5f;

		// Home
		Sprite playNormal = new Sprite(R.drawable.wood_menu_home_big_normal, 0, Core.getScaled(470));
		Sprite playHover = new Sprite(R.drawable.wood_menu_home_big_hover, 0, Core.getScaled(470));

		buttonY = y;
		float buttonX = x - (playNormal.getWidth() * 0.5f);
		playNormal.setCoordsXY(buttonX, buttonY);
		playHover.setCoordsXY(buttonX, buttonY);
		// The hover sprite fills both of the last two image slots.
		mMenuItemHome = new MenuItem(playNormal, playHover, playHover,
				handler);
		mMenu.addItem(mMenuItemHome);
	}

	/**
	 * Prepare the initial animation of the logo and the buttons.
	 */
	private void initInAnimation()
	{
		// baseTime evaluates to 375 (550 * 0.5 = 275, plus 100). Only the logos use it; the texts
		// and the button use 100 or 200.
		final long baseTime = (long) (550L * 0.5f) + 100;

		SceneNode object;
		Vector3d start;
		Vector3d end;

		object = mLogoBalls;
		if(object != null)
		{
			// start and end are built before setCoordsX moves the logo, so end keeps its laid-out
			// position. The balls logo enters from the left at x = -width, and the breaker enters
			// from the right edge.
			start = new Vector3d(-object.getWidth(), object.getCoordsY(), 0);
			end = new Vector3d(object.getCoordsX(), object.getCoordsY(), 0);
			object.setCoordsX(-object.getWidth());
			object.addModifier(new ModifierPosition(
					ModifierInterpolator.AnimationType.BACKOUT, start, end,
					baseTime, 550L));
		}

		object = mLogoBreaker;
		if(object != null)
		{
			start = new Vector3d(Renderer.getWidth(), object.getCoordsY(), 0);
			end = new Vector3d(object.getCoordsX(), object.getCoordsY(), 0);
			object.setCoordsX(Renderer.getWidth());
			object.addModifier(new ModifierPosition(
					ModifierInterpolator.AnimationType.BACKOUT, start, end,
					baseTime, 550L));
		}

		// Home menu item
		object = mMenuItemHome;
		// No null check is made here, because prepareMenu always creates this item.
		start = new Vector3d(-object.getWidth(), object.getCoordsY(), 0);
		end = new Vector3d(object.getCoordsX(), object.getCoordsY(), 0);
		object.setCoordsX(-object.getWidth());
		object.addModifier(new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT, start, end,
				200L, 550L));
		// Alpha starts at 0 so the button fades in to 255 while it slides.
		object.setAlpha(0);
		object.addModifier(new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0,
				255,
				200L,
				750L));

		object = mText1;
		start = new Vector3d(-object.getWidth(), object.getCoordsY(), 0);
		end = new Vector3d(object.getCoordsX(), object.getCoordsY(), 0);
		object.setCoordsX(-object.getWidth());
		object.addModifier(new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT, start, end,
				100L,
				550L));

		object = mText2;
		start = new Vector3d(Renderer.getWidth(), object.getCoordsY(), 0);
		end = new Vector3d(object.getCoordsX(), object.getCoordsY(), 0);
		object.setCoordsX(Renderer.getWidth());
		object.addModifier(new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT, start, end,
				200L,
				550L));
	}

	/**
	 * Share the finished game for the current world.
	 */
	private void onMenuShare()
	{
		ShareManager sm = new ShareManager(Core.getContext());
    	sm.shareGameFinished(GameConfig.getInstance().getCurrentWorld());
	}

	/**
	 * Return to the main menu.
	 */
	private void onMenuMainMenu()
	{
		// Leaving the screen is done by posting a message to Core, not by switching state here.
		Core.sendMessage(689, null);
	}

	/**
	 * Prepare text.
	 */
	private void prepareText()
	{
		final float logoMargin = Core.getScaled(60);
		// The text baseline sits 60 scaled units below the bottom of the breaker logo; only the
		// logo's y is truncated by the int cast.
		final float baseY = (int)mLogoBreaker.getCoordsY() + mLogoBreaker.getHeight() + logoMargin;
        // nextInt(mTextIds.length) yields 0 to 4, which is always a valid index.
        final int index = Core.getRandom().nextInt(mTextIds.length);

		mText1 = new Text(
    			Core.getString(mTextIds[index]),
    			0.0f, baseY, mHelpTextSize, Color.WHITE);

        mText1.setTypeface(Typeface.DEFAULT_BOLD);
    	mText1.setStrokeWidth(2);
    	mText1.setStrokeEnable(true);
    	mText1.setStrokeColor(Color.argb(255, 157, 76, 18));
    	// The text is centred on the x axis: on a 720-pixel screen, text 300 pixels wide starts at
    	// x 210.
    	float dx = (Renderer.getWidth() - mText1.getWidth()) / 2;
    	mText1.setCoordsXY(dx, baseY);

        String text = Core.getString(R.string.IDS_WORLD_FINISHED);
    	mText2 = new Text(
    			text,
    			dx,
    			baseY,
    			mHelpTextSize - (int)Core.getScaled(8),
    			Color.WHITE);

        mText2.setTypeface(Typeface.DEFAULT_BOLD);
    	mText2.setStrokeWidth(1);
    	mText2.setStrokeEnable(true);
    	mText2.setStrokeColor(Color.argb(255, 157, 76, 18));
    	dx = (Renderer.getWidth() - mText2.getWidth()) / 2;
        // At scale 1 the second line sits 56 pixels below baseY (34 * 1.5 + 5).
        mText2.setCoordsXY(dx, baseY + ((float)mHelpTextSize * 1.5f + mHelpTextSpace));
	}

}
