/*
 * Shows a modal dialog over a dimmed screen that offers the current reward's coin amount, with a
 * Collect button and a Close button. onInit loads the sprites and text and positions them relative
 * to the screen and to each other, then builds the menu. onUpdate and onRender drive these objects
 * each frame, and touch input goes to the menu. Collect claims the starter reward, plays a sound
 * and pops the state, while Close discards the reward and pops the state. onInit must run before
 * any update or render, because mBkgDialog and mMenu are used there without null checks.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteRotated;
import com.norletra.core.Core;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;

public class StateRewardStarter extends GameState 
{	
	private Sprite      	mBkgDialog;
	private Sprite      	mGift;
	private SpriteRotated	mGiftBling;
	private Sprite      	mCoin;
	private Menu        	mMenu;
	
	private Text  			mTextWelcome;
	private Text  			mTextCoins;
	
	private Rectangle 		mRect;
	
	private MenuItem      	mMenuItemCollect;		
	
	private MenuItem      	mMenuItemClose;		
	
	public StateRewardStarter() 
	{
		
	}
	
	@Override
	public int onInit() 
	{
		super.onInit();
		
		//*** background dialog
		mBkgDialog = new Sprite(0, 0);
		mBkgDialog.load(R.drawable.gift_dialog);
    	// Centres the dialog on screen: with a 1080-wide screen and an 800-wide dialog, sx = (1080
    	// - 800) * 0.5 = 140.
    	float sx = (Renderer.getWidth()  - mBkgDialog.getWidth() ) * 0.5f;
    	float sy = (Renderer.getHeight() - mBkgDialog.getHeight()) * 0.5f;
		mBkgDialog.setCoordsXY(sx, sy);
		
		//*** gift
		mGift = new Sprite(0, 0);
		mGift.load(R.drawable.gift_big);
    	sx = (Renderer.getWidth()  - mGift.getWidth() ) * 0.5f;
    	sy = (Renderer.getHeight() - mGift.getHeight()) * 0.5f;
    	// Lifts the gift above true centre by 10% of its own height.
    	sy -= mGift.getHeight() * 0.1f;
		mGift.setCoordsXY(sx, sy);
		
		//*** gift bling
		mGiftBling = new SpriteRotated(1.0f);
		mGiftBling.load(R.drawable.gift_big_bling);
    	sx = (Renderer.getWidth()  - mGiftBling.getWidth() ) * 0.5f;
    	sy = (Renderer.getHeight() - mGiftBling.getHeight()) * 0.5f;
    	// Uses the gift's height rather than the bling's for the lift, so both sprites keep the
    	// same centre and the bling stays concentric behind the gift.
    	sy -= mGift.getHeight() * 0.1f;
		mGiftBling.setCoordsXY(sx, sy);

		mTextWelcome = new Text("Welcome");
		mTextWelcome.setSize((int) Core.getScaled(42));
		mTextWelcome.setTypeface(Typeface.DEFAULT_BOLD);
		mTextWelcome.setColor(Color.argb(255, 255, 255, 255));
		mTextWelcome.setStrokeEnable(false);
		mTextWelcome.setShadowEnable(false);
    	sx  = (Renderer.getWidth() - mTextWelcome.getWidth()) * 0.5f;
		// Places the welcome text three text heights below the top of the dialog.
		sy  = mBkgDialog.getCoordsY() + mTextWelcome.getHeight() * 3.0f;
    	mTextWelcome.setCoordsXY(sx, sy);	
		
    	// Reads the coin amount of the current reward and casts it to int for display, dropping
    	// any fraction.
    	int coins = (int) GameManager.getInstance().getRewardsManager().getCurrentReward().getCoins(); 
		mTextCoins = new Text(Integer.toString(coins));
		mTextCoins.setSize((int) Core.getScaled(45));
		mTextCoins.setTypeface(Typeface.DEFAULT_BOLD);
		mTextCoins.setColor(Color.argb(255, 255, 255, 255));
		mTextCoins.setStrokeEnable(false);
		mTextCoins.setShadowEnable(false);
    	float sx1  = (Renderer.getWidth() - mTextCoins.getWidth()) * 0.5f;
		// Puts the coin count two text heights below the bottom of the gift.
		float sy1  = mGift.getCoordsY() + mGift.getHeight() + mTextCoins.getHeight() * 2.0f;
    	mTextCoins.setCoordsXY(sx1, sy1);	
		
		//*** coin
		mCoin = new Sprite(0, 0);
		mCoin.load(R.drawable.gift_coin_big);
    	// Places the coin to the left of the text, leaving a gap of 0.2 coin widths.
    	float x  = mTextCoins.getCoordsX() - mCoin.getWidth() * 1.2f;
		// Treats the text's y as its bottom, so textY - textHeight is its top, then centres the
		// coin on the text vertically: with text 40 high and a coin 60 high, the coin's top sits
		// 10 above the text's top.
		float y  = mTextCoins.getCoordsY() - mTextCoins.getHeight() - (mCoin.getHeight() - mTextCoins.getHeight()) * 0.5f;
		mCoin.setCoordsXY(x, y);
		
		//*** shift text and coin right by half a coin width
    	x  = mTextCoins.getCoordsX() + mCoin.getWidth() * 0.5f;
    	// The text was centred alone, so shifting both the text and the coin right by half a coin
    	// width centres the pair as a group.
    	mTextCoins.setCoordsX(x);
		
    	x = mCoin.getCoordsX() + mCoin.getWidth() * 0.5f;
    	mCoin.setCoordsX(x);
	    
		//*** dimmed background overlay
	    mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
	    mRect.setColor(Color.BLACK);
	    mRect.setAlpha(100);
		
		//*** menu
		prepareMenu();
		
		return 0;
	}
	
	@Override
	public int onTerm() 
	{
		super.onTerm();
		
		return 0;
	}
	
	@Override
	public int onUpdate() 
	{
		mBkgDialog.update();
		
		// mMenu is created in prepareMenu, which onInit calls, so this update depends on onInit
		// having run.
		mMenu.update();
		
		if(mGiftBling != null)
		{
			mGiftBling.update();
		}
		
		return 0;
	}
	
	@Override
	public int onRender() 
	{
		// Draw order sets stacking: overlay, then dialog, then bling behind the gift, then text
		// and coin, then the menu on top.
		if(mRect != null)
		{
			mRect.render();
		}
		
		mBkgDialog.render();
		
		if(mGiftBling != null)
		{
			mGiftBling.render();
		}
		
		if(mGift != null)
		{
			mGift.render();
		}
		
		if(mTextCoins != null)
		{
			mTextCoins.render();
		}
		
		if(mCoin != null)
		{
			mCoin.render();
		}
		
		if(mTextWelcome != null)
		{
			mTextWelcome.render();
		}
		
		mMenu.render();
		
		return 0;
	}
	
	@Override
	public boolean onKeyDown(InputEvent ev) 
	{		
		// Key events are not consumed by this state.
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent ev) 
	{	
		return false;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent ev) 
	{
		if(mMenu != null)
		{
			// Touches reach the buttons only through the menu, which invokes the handlers defined
			// in prepareMenu.
			return mMenu.onTouchEvent(ev);
		}
		
		return false;
	}
	
	private void prepareMenu()
	{
		float x, y;
		
		// ===========
		// main menu
		// ===========
		mMenu = new Menu();	
		mMenu.setPositionType(9);
		
		//*** menu item (Collect)
		MenuHandlerFx handlerHover = new MenuHandlerFx() 
		{					
			public void onUp() 
			{
				// Lets the base handler run its own onUp before the reward is collected.
				super.onUp();

				onMenuCollect();
			}
			
			public void onMove() 
			{
			}
			
			public void onDown() 
			{					
			}
		};		
		
		// ======
		// sprite-normal
		Sprite spriteNormal = new Sprite(R.drawable.button_green, 0, 0);
		
		// ======
		// sprite-hover		
		Sprite spriteHover  = new Sprite(R.drawable.button_green_hover, 0, 0);

		TextButton  textButtonNormal = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
		Text  text = new Text("Collect");
		text.setSize((int) Core.getScaled(24));
		text.setTypeface(Typeface.DEFAULT);
		text.setColor(Color.argb(255, 255, 255, 255));
		text.setStrokeEnable(false);
		text.setShadowEnable(false);
		textButtonNormal.init(text, spriteNormal, new Vector2d(0f, 0f*Renderer.getBitmapScaleFactor()));

		TextButton textButtonHover = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
		Text textHover = new Text("Collect");
		textHover.setSize((int) Core.getScaled(24));
		textHover.setTypeface(Typeface.DEFAULT);
		textHover.setColor(Color.argb(255, 255, 255, 255));
		textHover.setStrokeEnable(false);
		textHover.setShadowEnable(false);
		textButtonHover.init(textHover, spriteHover, new Vector2d(0f, 0f*Renderer.getBitmapScaleFactor()));	      
    	
    	// =======
    	// location
    	x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - spriteNormal.getWidth() * 0.5f;
    	y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - spriteNormal.getHeight() * 1.7f;
    	
		// The hover text button is passed for both the second and the third visual state.
		MenuItem menuItem = new MenuItem(textButtonNormal, textButtonHover, textButtonHover, handlerHover);
		menuItem.setCoordsXY(x, y);
		mMenuItemCollect = menuItem;
		
		mMenu.addItem(menuItem);
		
		//*** menu item (Close)
		handlerHover = new MenuHandlerFx() 
		{					
			public void onUp() 
			{
				super.onUp();

				onMenuClose();
			}
			
			public void onMove() 
			{
			}
			
			public void onDown() 
			{					
			}
		};				

		// ======
		// sprite-normal
		spriteNormal = new Sprite(R.drawable.button_exit, x, y);
		
		// ======
		// sprite-hover		
		spriteHover = new Sprite(R.drawable.button_exit_hover, x, y);
    	
    	// =======
    	// location
    	x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() - spriteNormal.getWidth() * 0.55f;
		y = mBkgDialog.getCoordsY() - spriteNormal.getHeight() * 0.5f;
        // These sprites were built at the Collect button's coordinates, so both must be moved
        // here; the Close item is placed through its sprites rather than through setCoordsXY.
        spriteNormal.setCoordsXY(x, y); 
        spriteHover.setCoordsXY(x, y); 
		
		menuItem = new MenuItem(spriteNormal, spriteHover, spriteHover, handlerHover);
		mMenuItemClose = menuItem;
		
		mMenu.addItem(menuItem);		
	}
	
	private void onMenuCollect()
	{
		callCollect();	
	}
	
	private void onMenuClose()
	{
		callClose();	
	}
	
	private void callCollect()
	{
		// Claims the reward before the state is popped, so it is recorded even though the dialog
		// then closes.
		GameManager.getInstance().claimRewardStarter();
		
		Resources.playSound(33, 0);
		
		// Removes this dialog state from the state stack.
		Core.popState();
	}
	
	private void callClose()
	{
		// Discards the reward without playing a sound, unlike Collect.
		GameManager.getInstance().discardRewardStarter();
		
		Core.popState();
	}	
 }
