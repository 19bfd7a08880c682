/*
 * Shows a black full-screen backdrop with a centred logo while game data loads in timed stages.
 * onInit builds the backdrop, disables the options menu, sends message 147 and arms loading.
 * onUpdateDt then adds up frame time, and each time the total reaches LOADING_SLEEP_TIME it runs
 * the next case of loadingStep, so stage n runs after n+1 full intervals. onPause and onResume
 * clear and set the shared mLoadingStarted flag, which halts and continues the sequence without
 * resetting the step or the time already added up. The last stage sends message 148, and onTerm
 * re-enables the options menu.
 */
package com.norletra.ballsbreaker.states.wood;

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

public class WoodStateSplashLoading extends GameState
{
	/**
	 * Interval that must build up before each loading stage runs, in the units of the timeDelta
	 * passed to onUpdateDt.
	 */
	private static final int LOADING_SLEEP_TIME = 650;
	private static final String TAG = "WoodStateSplashLoading";

	/**
	 * Index of the next case loadingStep will run. It keeps growing past the last case, where
	 * loadingStep matches nothing and does nothing.
	 */
	private int mLoadingStep;

	private Rectangle mRect;
	private Sprite mLogo;
	/**
	 * Time added up since the last stage ran. It is reset to zero when a stage fires and kept as
	 * is across pause and resume.
	 */
	private int mCount;

	/**
	 * Gate read by onUpdateDt: while it is false, no time builds up and no stage runs.
	 */
	private boolean mLoadingStarted;

	public WoodStateSplashLoading()
	{
		super();

		mLoadingStep = 0;
		mCount = 0;
	}

	@Override
    public boolean onKeyDown( InputEvent ev )
	{
		return false;
	}

	@Override
    public boolean onKeyUp( InputEvent ev )
	{
		// BACK returns true here; every other key falls through, is logged and returns false.
		if( ev.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			Debug.inf( getClass().getName(), "Blocking the BACK key!" );
			return true;
		}
		
		Debug.inf( getClass().getName(), "onKeyUp" );
		
		return false;
	}

	@Override
    public boolean onTouchEvent( InputEvent ev )
    {
	    // Every touch event returns true, whatever it contains.
	    return true;
    }
	
	@Override
    public int onInit()
	{
	    super.onInit();
		
		//enable antialiasing
		Renderer.setAntiAlias( true );

		// Opaque black rectangle over the whole screen, drawn before the logo so it sits behind
		// it.
		mRect = new Rectangle( 0, 0, Renderer.getWidth(), Renderer.getHeight() );
		mRect.setColor( 0xFF000000 );
		mRect.setAlpha( 255 );

		mLogo = new Sprite( R.drawable.logo_big, 0.0f, 0.0f );
		// Centres the logo. With a 480-wide screen and a 200-wide logo, x = 240 - 100 = 140; y is
		// found the same way from the heights.
		mLogo.setCoordsXY( Renderer.getWidth() * 0.5f - mLogo.getWidth() * 0.5f,
				Renderer.getHeight() * 0.5f - mLogo.getHeight() * 0.5f );
		
		// Paired with enableOptionsMenu in onTerm.
		GameManager.getInstance().disableOptionsMenu();
		
		Core.sendMessage( 147, null );
		
		// The do/while(false) body runs exactly once; it arms loading and makes the sequence begin
		// at case 0.
		do
		{
			startLoading();
			
			mLoadingStep = 0;
		}
		while( false );

	    return( 0 );
    }

	private void startLoading()
	{
		mLoadingStarted = true;
	}
	
	private void stopLoading()
	{
		mLoadingStarted = false;
	}
	
	/**
	 * Runs one loading stage per call. The cases must stay in this order, because onUpdateDt moves
	 * on by one case per interval.
	 */
	private void loadingStep( int step )
	{
		switch( step )
		{
		case 0:
			Core.sendMessage( 141, null );
			break;
			
		case 1:
			Renderer.setAntiAlias( true );
			
			//start loading data
			GameManager.getInstance().loadAll();
			
			break;
		
		case 2:
			Resources.loadSounds();
			
			SkinManager.getInstance().load();
			
			break;
			
		// Step 3 does nothing, which adds one idle interval between the skin manager load and the
		// wood texture load.
		case 3:
			break;
			
		case 4:
			loadSkin();
			break;
			
		// Last stage; later step values reach no case.
		case 5:
			Core.sendMessage( 148, null );
			break;
		}
	}
	
	@Override
    public int onTerm()
	{
	    super.onTerm();
		
		Debug.inf( getClass().getName(), "onTerm()" );
		
		GameManager.getInstance().enableOptionsMenu();

	    return( 0 );
    }
	
	@Override
    public int onPause()
	{
	    super.onPause();
		
		Debug.inf( getClass().getName(), "onPause()" );
		
		// Halts the sequence but keeps the current step and mCount, so onResume continues where it
		// stopped.
		stopLoading();

	    return( 0 );
    }
	
	@Override
    public int onResume()
	{
	    super.onResume();

	    startLoading();

	    return( 0 );
    }

	@Override
    public int onUpdateDt( float timeDelta )
	{
	    if( mLoadingStarted )
	    {
	    	// With a timeDelta of 50 per update, mCount reaches 650 on the 13th update, so step 0
	    	// runs then and step 1 runs thirteen updates later.
	    	mCount += timeDelta;
	    	
	    	if( mCount >= ( float )LOADING_SLEEP_TIME )
	    	{
	    		mCount = 0;
	    		
	    		loadingStep( mLoadingStep );
	    		
	    		++mLoadingStep;
	    	}
	    }

	    return( 0 );
    }

	@Override
    public int onRender()
	{
		// These null checks let a render call made before onInit has created the shapes draw
		// nothing.
		if( mRect != null )
		{
			mRect.render();
		}

		if( mLogo != null )
		{
			mLogo.render();
		}
		
	    return( 0 );
    }
	
	/**
	 * Loads every wood-skin texture through TextureManager in one call; it runs as stage 4.
	 */
	private void loadSkin()
	{
		TextureManager.load( R.drawable.wood_bkg_bottom );
		TextureManager.load( R.drawable.wood_bkg_play );
		TextureManager.load( R.drawable.wood_bkg_top );
		TextureManager.load( R.drawable.wood_bkg_top_play );
		TextureManager.load( R.drawable.wood_btn_menu_hover );
		TextureManager.load( R.drawable.wood_btn_menu_normal );
		TextureManager.load( R.drawable.wood_btn_menu_undo_disabled );
		TextureManager.load( R.drawable.wood_btn_menu_undo_hover );
		TextureManager.load( R.drawable.wood_btn_menu_undo_normal );
		TextureManager.load( R.drawable.wood_logo_balls );
		TextureManager.load( R.drawable.wood_logo_breaker );
		TextureManager.load( R.drawable.wood_menu_home_big_hover );
		TextureManager.load( R.drawable.wood_menu_home_big_normal );
		TextureManager.load( R.drawable.wood_menu_main_exit_hover );
		TextureManager.load( R.drawable.wood_menu_main_exit_normal );
		TextureManager.load( R.drawable.wood_menu_main_facebook_hover );
		TextureManager.load( R.drawable.wood_menu_main_facebook_normal );
		TextureManager.load( R.drawable.wood_menu_main_help_hover );
		TextureManager.load( R.drawable.wood_menu_main_help_normal );
		TextureManager.load( R.drawable.wood_menu_main_homepage_hover );
		TextureManager.load( R.drawable.wood_menu_main_homepage_normal );
		TextureManager.load( R.drawable.wood_menu_main_rateme_hover );
		TextureManager.load( R.drawable.wood_menu_main_rateme_normal );
		TextureManager.load( R.drawable.wood_menu_main_settings_hover );
		TextureManager.load( R.drawable.wood_menu_main_settings_normal );
		TextureManager.load( R.drawable.wood_menu_main_share_hover );
		TextureManager.load( R.drawable.wood_menu_main_share_normal );
		TextureManager.load( R.drawable.wood_menu_main_start_hover );
		TextureManager.load( R.drawable.wood_menu_main_start_normal );
		TextureManager.load( R.drawable.wood_menu_main_store_disabled );
		TextureManager.load( R.drawable.wood_menu_main_store_hover );
		TextureManager.load( R.drawable.wood_menu_main_store_normal );
		TextureManager.load( R.drawable.wood_menu_world_1 );
		TextureManager.load( R.drawable.wood_menu_world_1_hover );
		TextureManager.load( R.drawable.wood_menu_world_2 );
		TextureManager.load( R.drawable.wood_menu_world_2_locked );
		TextureManager.load( R.drawable.wood_menu_world_3 );
		TextureManager.load( R.drawable.wood_menu_world_3_locked );
		TextureManager.load( R.drawable.wood_menu_world_4 );
		TextureManager.load( R.drawable.wood_menu_world_4_locked );
		TextureManager.load( R.drawable.wood_menu_world_5 );
		TextureManager.load( R.drawable.wood_menu_world_5_locked );
		TextureManager.load( R.drawable.wood_menu_world_6 );
		TextureManager.load( R.drawable.wood_menu_world_6_locked );
		TextureManager.load( R.drawable.wood_level_current_0 );
		TextureManager.load( R.drawable.wood_level_current_0_hover );
		TextureManager.load( R.drawable.wood_level_current_1 );
		TextureManager.load( R.drawable.wood_level_current_1_hover );
		TextureManager.load( R.drawable.wood_level_current_2 );
		TextureManager.load( R.drawable.wood_level_current_2_hover );
		TextureManager.load( R.drawable.wood_level_current_3 );
		TextureManager.load( R.drawable.wood_level_current_3_hover );
		TextureManager.load( R.drawable.wood_level_locked );
		TextureManager.load( R.drawable.wood_level_locked_hover );
	}
}
