/*
 * Shows a splash screen, a black full-screen rectangle with a centred logo, while game data loads
 * in timed steps. onInit builds the visuals, turns off the options menu, sends a core message and
 * turns loading on. onUpdateDt then adds up frame time and, every 650 units, runs the next
 * numbered case of loadingStep, which loads game data, sounds, the skin and menu textures, then
 * sends a final core message. onPause and onResume only switch the loading flag, so the step index
 * and time counter survive a pause and loading carries on where it stopped. The options menu stays
 * off until onTerm turns it back on.
 */
package com.norletra.ballsbreaker.states;

import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.SkinManager;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;

public class StateSplashLoading extends GameState
{	
	private static final String TAG = StateTryAgain.class.getSimpleName();
	
	private Rectangle	mRect;
	private Sprite		mLogo;
	
	/**
	 * True while time should build up toward the next loading step; set by startLoading from
	 * onInit and onResume, cleared by stopLoading from onPause.
	 */
	private boolean	mLoadingStarted;
	/**
	 * Index of the next step passed to loadingStep; it keeps growing after the last step, and
	 * those later values match no case.
	 */
	private int		mLoadingStep = 0;
		
	/**
	 * Time since the last step ran. Because it is an int, the compound add of the float dt drops
	 * the fraction, e.g. 0 + 16.7 stores 16.
	 */
	private int		mCount = 0;				
	
	public StateSplashLoading()
	{
		super();
	}

	@Override
	public int onInit() 
	{
		super.onInit();
		
		Renderer.setAntiAlias(true);

		//	Create the background rectangle
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xFF000000);
		mRect.setAlpha(0x000000ff);
		
		//	load the logo
		mLogo = new Sprite(R.drawable.logo_big, 0f, 0f);
		// Centres the logo on screen, e.g. a 400-wide logo on an 800-wide screen gets x = 400 -
		// 200 = 200.
		mLogo.setCoordsXY((Renderer.getWidth() * .5f) - (mLogo.getWidth() * .5f), (Renderer.getHeight() * .5f) - (mLogo.getHeight() * .5f));
		
		//	Make sure we don't overlap possible existing option menu
		GameManager.getInstance().disableOptionsMenu();
		
		Core.sendMessage(147, null); 		
		
		//	start the loading
		mLoadingStarted = false;
		// Each init restarts the sequence from step 0.
		mLoadingStep = 0;
		startLoading();
		
		
		return(0);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//	Method: 	void startLoading()
	//	Purpose:	Starts loading
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void startLoading()
	{
		mLoadingStarted = true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//	Method: 	void stopLoading()
	//	Purpose:	Stops loading
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void stopLoading()
	{
		mLoadingStarted = false;
	}

	@Override
	public int onUpdate() 
	{
		return(0);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//	Runs the next loading step every 650 time units while loading is active
	///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int onUpdateDt(float dt)
	{
		if (mLoadingStarted)
		{
			mCount += dt;
			// With dt near 16 per frame, 41 frames (656) reach the threshold; the counter then
			// goes back to 0, so the 6 units over 650 are lost rather than carried into the next
			// step.
			if (mCount >= 650)
			{
				mCount = 0;

				//	run the current loading step
				loadingStep(mLoadingStep);
				
				
				// Advanced after the step runs, so each step index is used only once per init.
				mLoadingStep++;
			}
		}//if loading is started 
		
		return(0);
	}
	
	private void loadingStep(int step)
	{
		// Step 3 and any step above 5 match no case, so those ticks load nothing; step 5, the last
		// that does work, runs after at least 6 × 650 = 3900 units of active loading time.
		switch (step)
		{
		case 0:
			Core.sendMessage(141, null);
			break;
		case 1:
			Renderer.setAntiAlias(true);
			GameManager.getInstance().loadAll();
			break;
		case 2:
			Resources.loadSounds();
			SkinManager.getInstance().load();
			break;
		case 4:
			loadSkin();
			break;
		case 5:
			Core.sendMessage(148, null);
			break;
		}
	}
 
	@Override
	public int onTerm() 
	{	
		super.onTerm();
		Debug.inf(this.getClass().getName(),"onTerm()");
		
		//resume the option menu
		GameManager.getInstance().enableOptionsMenu();		
		
		return(0);
	}

	@Override
	public int onPause()
	{			
		super.onPause();
		Debug.inf(this.getClass().getName(),"onPause()");
		
		//stop the loading
		stopLoading();
		
		return(0);
	}

	@Override
	public int onResume() 
	{
		super.onResume();
		
		//start again
		startLoading();
		
		return(0);
	}
		
	@Override
	public int onRender() 
	{		
		// Draws the rectangle first so the logo lands on top; the null checks skip drawing if
		// onInit has not yet created them.
		if (mRect != null)
			mRect.render();

		if (mLogo != null)
			mLogo.render();

		return(0);
	}	
	
	@Override
	public boolean onTouchEvent(InputEvent e) 
	{
		// Returns true for every touch without acting on it.
		return(true);
	}
	
	@Override
	public boolean onKeyDown(InputEvent e)
	{
		return(false);
	}	
	
	@Override
	public boolean onKeyUp(InputEvent e)
	{
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			return(true); //!! note that we don't close the application !!
		}// if it is the back key		
		else
		{
			Debug.inf(this.getClass().getName(), "onKeyUp");
			return(false);
		}
	}
	
	/**
	 * Runs as loading step 4 and loads, through TextureManager, the menu backgrounds, buttons and
	 * world tiles, including the logo that mLogo already uses.
	 */
	private void loadSkin()
	{
		//	load menu (or related) elements
		TextureManager.load(R.drawable.bkg_bottom);
		TextureManager.load(R.drawable.bkg_play);
		TextureManager.load(R.drawable.bkg_top);
		TextureManager.load(R.drawable.btn_menu_hover);
		TextureManager.load(R.drawable.btn_menu_normal);
		TextureManager.load(R.drawable.btn_menu_undo_disabled);
		TextureManager.load(R.drawable.btn_menu_undo_hover);
		TextureManager.load(R.drawable.btn_menu_undo_normal);
		TextureManager.load(R.drawable.logo_big);
		TextureManager.load(R.drawable.menu_home_normal);
		TextureManager.load(R.drawable.menu_home_normal);
		TextureManager.load(R.drawable.menu_main_exit_hover);
		TextureManager.load(R.drawable.menu_main_exit_normal);
		TextureManager.load(R.drawable.menu_main_facebook_hover);
		TextureManager.load(R.drawable.menu_main_facebook_normal);
		TextureManager.load(R.drawable.menu_main_help_hover);
		TextureManager.load(R.drawable.menu_main_help_normal);
		TextureManager.load(R.drawable.menu_main_homepage_hover);
		TextureManager.load(R.drawable.menu_main_homepage_normal);
		TextureManager.load(R.drawable.menu_main_rateme_hover);
		TextureManager.load(R.drawable.menu_main_rateme_normal);
		TextureManager.load(R.drawable.menu_main_settings_hover);
		TextureManager.load(R.drawable.menu_main_settings_normal);
		TextureManager.load(R.drawable.menu_main_share_hover);
		TextureManager.load(R.drawable.menu_main_share_normal);
		TextureManager.load(R.drawable.menu_main_start_hover);
		TextureManager.load(R.drawable.menu_main_start_normal);
		TextureManager.load(R.drawable.menu_main_store_disabled);
		TextureManager.load(R.drawable.menu_main_store_hover);
		TextureManager.load(R.drawable.menu_main_store_normal);
		TextureManager.load(R.drawable.menu_world_1);
		TextureManager.load(R.drawable.menu_world_1_hover);
		TextureManager.load(R.drawable.menu_world_2);
		TextureManager.load(R.drawable.menu_world_2_locked);
		TextureManager.load(R.drawable.menu_world_3);
		TextureManager.load(R.drawable.menu_world_3_locked);
		TextureManager.load(R.drawable.menu_world_4);
		TextureManager.load(R.drawable.menu_world_4_locked);
		TextureManager.load(R.drawable.menu_world_5);
		TextureManager.load(R.drawable.menu_world_5_locked);
		TextureManager.load(R.drawable.menu_world_6);
		TextureManager.load(R.drawable.menu_world_6_locked);
		
		// Level markers for current levels 0 to 3 and for a locked level, each with a hover form.
		TextureManager.load(R.drawable.level_current_0);
		TextureManager.load(R.drawable.level_current_0_hover);
		TextureManager.load(R.drawable.level_current_1);
		TextureManager.load(R.drawable.level_current_1_hover);
		TextureManager.load(R.drawable.level_current_2);
		TextureManager.load(R.drawable.level_current_2_hover);
		TextureManager.load(R.drawable.level_current_3);
		TextureManager.load(R.drawable.level_current_3_hover);
		TextureManager.load(R.drawable.level_locked);
		TextureManager.load(R.drawable.level_locked_hover);
		
	}//end loadSkin
}
