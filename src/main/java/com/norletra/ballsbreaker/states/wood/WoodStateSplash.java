package com.norletra.ballsbreaker.states.wood;

import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;

/**
 * Wood skin splash screen: a black backdrop and a centred logo. After a delay it sends a single
 * message to move on.
 */
public class WoodStateSplash extends GameState {
	private static final String TAG = "WoodStateSplash";

	private Rectangle mRect;
	private Sprite mLogo;
	private int     mCount = 0;
	private int    mLoadingStep;
	private boolean mLoadingStarted;

	@Override
	public int onInit() {
		super.onInit();
		Renderer.setAntiAlias(true);
		
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xff000000);
		mRect.setAlpha(0xff);
		
		mLogo = new Sprite(R.drawable.logo_big, 0.0f, 0.0f);
		// Centres the logo. For example, an 800x480 screen and a 400x200 logo give (200, 140).
		mLogo.setCoordsXY(0.5f * Renderer.getWidth() - 0.5f * mLogo.getWidth(), 
				0.5f * Renderer.getHeight() - 0.5f * mLogo.getHeight());
		
		mLoadingStep = 0;
		startLoading();
		return 0;
	}
	
	private void startLoading() {
		mLoadingStarted = true;
	}
	
	private void stopLoading() {
		mLoadingStarted = false;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(TAG, "onTerm()");
		// The options menu is only enabled once the splash ends.
		GameManager.getInstance().enableOptionsMenu();
		stopLoading();
		return 0;
	}
	
	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(TAG, "onPause()");
		// Pausing stops the count but does not reset mCount, so resuming continues from where it
		// left off.
		stopLoading();
		return 0;
	}
	
	@Override
	public int onResume() {
		super.onResume();
		startLoading();
		return 0;
	}
	
	@Override
	public int onUpdateDt(float dt) {
		if (mLoadingStarted) {
			// mCount is an int, so each += drops the fractional part. Sixty frames of 16.7 add
			// 960, not 1002.
			mCount += dt;
			// keep the splash shown for a while, then move on once
			if (mCount >= 1000) {
				// The step keeps rising on every update past the threshold. Only step 1 sends the
				// message, so it is sent once.
				++mLoadingStep;
				switch (mLoadingStep) {
				case 1:{
					Core.sendMessage(138, null);
				} break;
				}
			}
		}
		return 0;
	}
	
	@Override
	public int onRender() {
		if (mRect != null) {
			mRect.render();
		}
		if (mLogo != null) {
			mLogo.render();
		}
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// All touches are consumed so the splash cannot be tapped past.
		return true;
	}
	
	@Override
	public boolean onKeyDown(InputEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(TAG, "onKeyUp");
			return false;
		}
	}
}
