/*
 * Shows a screen once a world is finished. On init it marks the current world finished in
 * GameConfig, builds a two-item menu (share, main menu) under the title sprite, places two lines
 * of congratulation text, and starts the entry animations. Each frame, onUpdate advances the menu
 * and texts and onRender draws them over a dimming rectangle. Input is ignored while menu
 * modifiers run. Picking main menu or pressing back starts the exit animation, and a listener on
 * the last item's slide switches to StateMainMenu. The options menu stays disabled until onTerm.
 */
package com.norletra.ballsbreaker;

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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Vector;

public class StateLevelsDone extends GameState
{	
	/**
	 * Gap between menu buttons in unscaled pixels; prepareMenu multiplies it by Core.getScale().
	 */
	private static final int MENU_BTN_SPACE = 20;
	
	private Sprite		mSprTitle;
	private Text 		mText1, mText2;
	private Rectangle	mRect;
	private Menu		mMenu;
	private int			mMenuTextSize;
	private int			mHelpTextSize;
	private int			mHelpTextSpace;
	/**
	 * World number read from GameConfig in onInit; prepareText picks the second line of text from
	 * it.
	 */
	private int			mWorld;
	
	/**
	 * Order matters: initInAnimation reads mMenu, mText1 and mText2, so it must follow both
	 * prepare calls, and prepareText reads the title sprite's position after prepareMenu has set
	 * it as the menu title.
	 */
	public int onInit()
	{
		super.onInit();
				
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);
		
		// Base sizes are scaled and truncated, e.g. with scale 1.5 help text is 30, spacing 7 (7.5
		// cut by the int cast) and menu text 60.
		mHelpTextSize = (int)(20 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		mMenuTextSize = (int)(40 * Core.getScale());
		
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		// An opaque black colour, then alpha 50, gives a faint full-screen layer drawn first in
		// onRender, under the texts and menu.
		mRect.setColor(0xFF000000);
		mRect.setAlpha(50);
		
		Core.showAd();
		
		mWorld = GameConfig.getInstance().getCurrentWorld();
		// The world is marked finished as soon as this screen opens, before any choice is made.
		GameConfig.getInstance().setFinishedWorld(mWorld, true);
		
		prepareMenu();
		prepareText();
		initInAnimation();
		
		// Re-enabled in onTerm, so the options menu is off for the whole life of this state.
		GameManager.getInstance().disableOptionsMenu();
		
		return 0;
	}

	//--------------------------------------------------------------------------------------
	public int onTerm() 
	{
		super.onTerm();
		
		Debug.inf(getClass().getName(), "onTerm()");
		
		// Enable OPTION menu
		GameManager.getInstance().enableOptionsMenu();
		
		return 0;
	}

	//--------------------------------------------------------------------------------------
	public int onPause()
	{
		super.onPause();
		
		Debug.inf(getClass().getName(), "onPause()");
		
		return 0;
	}
	
	//--------------------------------------------------------------------------------------
	public int onResume()
	{
		super.onResume();
		
		return 0;
	}
	
	public int onUpdate()
	{
		// These update calls advance the position and alpha modifiers added by the animation
		// methods.
		mMenu.update();
		mText1.update();
		mText2.update();
		
		return 0;
	}
	
	public int onRender()
	{
		// Draw order sets layering: the rectangle is at the bottom and the menu on top.
		mRect.render();
		mText1.render();
		mText2.render();
		mMenu.render();
		
		return 0;
	}

    public boolean onTouchEvent(InputEvent evt)
    {
    	// While an entry or exit animation runs, touches are consumed without reaching the menu,
    	// so a button cannot fire mid-animation.
    	if (mMenu.areModifiersActive())
    		return true;
    	
    	return mMenu.onTouchEvent(evt);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	boolean consumed = false;
    	
    	// Back key pressed
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// The press is consumed even while animations run, but only starts the exit when none
    		// is active, so repeated presses during the exit do not start a second one.
    		if (!mMenu.areModifiersActive())
    			onMenuMainMenu();

    		consumed = true;
    	}
    	
    	return consumed;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
    	boolean consumed = false;
    	
    	// Back is also consumed on key up, matching onKeyDown; any other key returns false.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Debug.inf(getClass().getName(), "Blocking the BACK key!");
    		consumed = true;
    	}
    	else
    	{
    		Debug.inf(getClass().getName(), "onKeyUp");
    	}
    	
    	return consumed;
    }
    
    //-------------------------------------------------------------------
    private void prepareMenu()
    {
    	Typeface typeface = null;
    	MenuItem t;
    	
    	typeface = Renderer.loadTtfFont("menu.ttf");
    	
    	mMenu = new Menu();
    	
		MenuHandler h1 = new MenuHandlerFx()
		{
			public void onDown(){}
	    	public void onUp()
	    	{
	    		// The MenuHandlerFx behaviour runs first, then the share action.
	    		super.onUp();
	    		onMenuShare();
	    	}	    	
	    	public void onMove(){}
		};

		Text text = new Text(Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
    	// Each item pairs a MENU_COLOR text at alpha 150 with an opaque yellow text; the yellow
    	// one fills both of MenuItem's second and third slots.
    	Text text2 = new Text(Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, 0xFFFFFF00);
		
		text.setTypeface(typeface);
		text.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text.setStrokeEnable(true);
		text.setStrokeWidth(2);
		text.setAlpha(150);
		
		text2.setTypeface(typeface);
		text2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text2.setStrokeEnable(true);
		text2.setStrokeWidth(2);
		
    	t = new MenuItem(text, text2, text2, h1);
		mMenu.addItem(t);
		
		MenuHandler h2 = new MenuHandlerFx()
		{
			public void onDown(){}
	    	public void onUp()
	    	{
	    		super.onUp();
	    		onMenuMainMenu();
	    	}	    	
	    	public void onMove(){}
		};

		text = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
    	text2 = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, 0xFFFFFF00);
		
		text.setTypeface(typeface);
		text.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text.setStrokeEnable(true);
		text.setStrokeWidth(2);
		text.setAlpha(150);
		
		text2.setTypeface(typeface);
		text2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
		text2.setStrokeEnable(true);
		text2.setStrokeWidth(2);
		
    	t = new MenuItem(text, text2, text2, h2);
		mMenu.addItem(t);
		
		mMenu.setPositionType(4);
    	// Spacing is scaled here, and the menu is moved up 15 scaled pixels with the title set 120
    	// scaled pixels from it.
    	mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, -15 * Core.getScale());
		
		mMenu.setTitle(mSprTitle);
		mMenu.setTitleOffset(0, 120 * Core.getScale());		
    }
    
    //-------------------------------------------------------------------
    private void initInAnimation()
    {
    	// startTime grows by 100 per menu item so buttons arrive one after another: the first
    	// starts at 100, the second at 200, each lasting 550.
    	long startTime = 100;
    	long duration = 550;
    	
    	Vector3d vecStart, vecEnd;
		ModifierPosition mp;
		ModifierAlpha ma;
		int alphaStart, alphaEnd;
		
		// Logo
		vecStart = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		vecEnd = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		// The sprite is moved above the screen before the modifier is added, so its first drawn
		// position matches the slide's start.
		mSprTitle.setCoordsY(-mSprTitle.getHeight());
		mp = new ModifierPosition(AnimationType.QUADRATICOUT, vecStart, vecEnd, startTime, duration);
		mSprTitle.addModifier(mp);
		
		alphaStart = 0;
		alphaEnd = 255;
		mSprTitle.setAlpha(alphaStart);
		ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
		mSprTitle.addModifier(ma);
		
		// Menu buttons
		Vector<SceneNode> items = mMenu.getNodes();
		Enumeration<SceneNode> itemsEnum =items.elements();
		SceneNode item;
		while(itemsEnum.hasMoreElements())
		{
			item = itemsEnum.nextElement();			
					
			if (item != null)
			{
				// Each item starts one width left of x 0 and slides to its laid-out X, fading from
				// 0 to 150, the alpha its normal text uses.
				vecStart = new Vector3d(-item.getWidth(), item.getCoordsY(), 0);
				vecEnd = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
				item.setCoordsX(-item.getWidth());
				mp = new ModifierPosition(AnimationType.QUADRATICOUT, vecStart, vecEnd, startTime, duration);
				item.addModifier(mp);
				
				alphaStart = 0;
				alphaEnd = 150;
				item.setAlpha(alphaStart);
				ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
				item.addModifier(ma);
			}
			
			startTime += 100;
		}
    	
		// The texts fade in together, starting with the title rather than staggered like the
		// buttons.
		startTime = 100;
		alphaStart = 0;
		alphaEnd = 255;
		mText1.setAlpha(alphaStart);
		ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
		mText1.addModifier(ma);
		
		alphaStart = 0;
		alphaEnd = 255;
		mText2.setAlpha(alphaStart);
		ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
		mText2.addModifier(ma);
    }
    
    //-------------------------------------------------------------------
    private void initOutAnimation()
    {
    	long startTime = 100;
    	long duration = 550;
    	
    	Vector3d vecStart, vecEnd;
		// After the loop mp holds the last item's position modifier, the one that starts latest.
		ModifierPosition mp = null;
		ModifierAlpha ma;
		int alphaStart, alphaEnd;
		
		// Logo
		vecStart = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		vecEnd = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		mp = new ModifierPosition(AnimationType.QUADRATICOUT, vecStart, vecEnd, startTime, duration);
		mSprTitle.addModifier(mp);
		
		alphaStart = 150;
		alphaEnd = 0;
		mSprTitle.setAlpha(alphaStart);
		ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
		mSprTitle.addModifier(ma);
		
		// Menu buttons
		Vector<SceneNode> items = mMenu.getNodes();
		Enumeration<SceneNode> itemsEnum =items.elements();
		SceneNode item;
		while(itemsEnum.hasMoreElements())
		{
			item = itemsEnum.nextElement();			
					
			if (item != null)
			{
				vecStart = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
				// Items leave to the right edge of the screen with QUADRATICIN easing, speeding up
				// as they go.
				vecEnd = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0);
				mp = new ModifierPosition(AnimationType.QUADRATICIN, vecStart, vecEnd, startTime, duration);
				item.addModifier(mp);
				
				alphaStart = 150;
				alphaEnd = 0;
				item.setAlpha(alphaStart);
				ma = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startTime, duration);
				item.addModifier(ma);
			}
			
			startTime += 100;
		}
		
		// Switch to the main menu once the last position animation is done
		mp.addListener(new onMenuMainMenuListener());
		
		startTime = 100;
		alphaStart = 255;
		alphaEnd = 0;
		mText1.setAlpha(alphaStart);
		// The texts fade out with linear easing, unlike the eased fades of the title and buttons.
		ma = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, startTime, duration);
		mText1.addModifier(ma);
		mText2.setAlpha(alphaStart);
		ma = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, startTime, duration);
		mText2.addModifier(ma);
    }
    
    private void onMenuShare()
    {
    	// A ShareManager is built with the app context on each press.
    	ShareManager shareMgr = new ShareManager(Core.getContext());
    	shareMgr.shareGameFinished();
    }
    
    private void onMenuMainMenu()
    {
    	initOutAnimation();
    }
    
    /**
     * When the exit slide finishes, replaces this state with StateMainMenu(true); a nonzero return
     * from changeState is only logged.
     */
    private class onMenuMainMenuListener implements ModifierListener
    {
		@Override
		public void onFinish()
		{
			int ret = 0;
			
			ret = Core.changeState(new StateMainMenu(true));
			
			if (ret != 0)
			{
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
		}
    }
    
    //---------------------------------------------------------
    private void prepareText()
    {
    	// The first line is 10 scaled pixels larger than the help text, e.g. 30 against 20 at
    	// scale 1.
    	int textSize = mHelpTextSize + (int)(10 * Core.getScale());
    	String str = "";
    	int x, y;
    	
    	x = 0;
    	// Text begins 25 scaled pixels below the bottom of the title sprite.
    	y = (int)mSprTitle.getCoordsY() + mSprTitle.getHeight() + (int)(25 * Core.getScale());
    	
    	mText1 = new Text("Great work!", x, y, textSize, 0xFFFFFFFF);
    	// Centred horizontally: on an 800-wide screen a 200-wide text gets x = (800 - 200) / 2 =
    	// 300.
    	x = (Renderer.getWidth() - mText1.getWidth()) / 2;
    	mText1.setCoordsXY(x, y);
    	y += mHelpTextSize;
    	
    	// Only worlds 1 and 2 have a message; any other value leaves the string empty.
    	if (mWorld == 1)
    		str = "World 1 completed!";
    	else if (mWorld == 2)
    		str = "World 2 completed!";
    	
    	mText2 = new Text(str, x, y, mHelpTextSize, 0xFFFFFFFF);
    	x = (Renderer.getWidth() - mText2.getWidth()) / 2;
    	// At scale 1 with the title bottom at 200, the first line sits at 225 and the second at
    	// 225 + 20 + 20 + 5 = 270.
    	y += mHelpTextSize + mHelpTextSpace;
    	mText2.setCoordsXY(x, y);
    }
}
