/*
 * Provides a full-screen Activity base that ties the Android lifecycle to the static Core engine.
 * onCreate sets up the window and calls the onMainCreate hook. It then creates a main-looper
 * Handler and either initializes Core or rebinds it to the new surface and context when Core
 * already exists. Pause, resume and destroy forward to Core.pause, Core.resume, Core.stop and
 * Core.term. Subclasses extend it through onMainCreate, onInit, onReady, onMessage and onTerm.
 */
package com.norletra.core;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CoreActivity extends Activity {

	/**
	 * The only code the main handler treats specially; every other what value, including
	 * DEF_MSG_NEXT_ID, goes to onMessage.
	 */
	public static final int	DEF_MSG_SHOW_HELP = 2;
	public static final int	DEF_MSG_NEXT_ID = 3;

	private static final String TAG = "CoreActivity";

	protected	Handler		 mMainHandler;

	protected CoreView mCoreView;
	protected boolean	mIsQuiting = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	

		// Title removal and the fullscreen flag are applied before any content view is set, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		hideVirtualButton();

		Core.setContext(this);

		// Init code before CoreView will be created
		onMainCreate();

		mIsQuiting = false;

		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;

				if (what == DEF_MSG_SHOW_HELP) {
					showModalDialog();
				}
				else {
					onMessage(what, msg.obj);
				} 
			}
		};	

		// state 0: core not initialized yet
		if ( Core.getState() == 0 )
		{
			Debug.inf(TAG, "onCreate - first time, creating activity!");

			// Scale user input (e.g. touch)
			Core.setInputScale(1.0f);			

			// A nonzero result is only logged, and onInit still runs afterwards.
			if (Core.init(mCoreView.getHolder(), this) != 0)
			{
				Debug.err(TAG, "Problem with initializing the core!");
			}

			onInit();
		}
		else
		{
			Debug.inf(TAG, "Core already initialized, initializing surface and context!");
			Core.setSurfaceHolder(mCoreView.getHolder());
			Core.setContext(this);
		}
	}

	public void sendMessage(Message msg) {
		// Needs mMainHandler, so it works only after onCreate has run.
		mMainHandler.sendMessage(msg);
	}

	public void showModalDialog() {
	}

	protected void onMessage(int what, Object any) {
		Debug.inf(TAG, "Received message: " + what);
	}

	@Override
	public void onDestroy()
	{
		Debug.inf(TAG, "onDestroy");

		Debug.inf(TAG, "onDestroy - activity finished!");

		// Stop runs before term, and failures of either are logged without stopping the teardown;
		// onTerm and super.onDestroy run last.
		if (Core.stop() != 0)
		{
			Debug.err(TAG, "Couldn't stop the core!");
		}

		if (Core.term() != 0)
		{
			Debug.err(TAG, "Couldn't terminate the core!");
		}	

		Log.i("----", "###################################################################");

		onTerm();    
		super.onDestroy();
	}

	public void ready()
	{
		// Can be called from a non-UI thread; onReady is always invoked on the UI thread.
		this.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				onReady();
			}
		});	
	}

	protected void setCoreView(CoreView coreView) {
		mCoreView = coreView;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Debug.inf(TAG, "onSaveInstanceState()");
	}

	protected void onMainCreate()
	{
		Debug.inf(TAG, "onMainCreate");
	}

	protected void onInit()
	{
		Debug.inf(TAG, "onInit");
	}

	protected void onTerm()
	{
		Debug.inf(TAG, "onTerm");
	}

	protected void onReady()
	{
		Debug.inf(TAG, "onReady");
	}

	@Override
	public void onPause()
	{
		// Pause locally
		Core.pause();

		// Pause core view
		if ( mCoreView != null )
		{
			mCoreView.clearFocus();
		}

		super.onPause();
		Debug.inf(TAG, "onPause");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Immersive flags are cleared when the app leaves the screen, so they are reapplied before
		// resuming.
		hideVirtualButton();

		// Resume locally
		Core.resume();

		// Resume core view		
		if (mCoreView != null) {
			mCoreView.requestFocus();
			mCoreView.requestFocusFromTouch();
		}

		Debug.inf(TAG, "onResume");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Debug.inf(TAG, "onStart");
	}

	@Override
	public void onStop()
	{
		super.onStop();

		Debug.inf(TAG, "onStop");
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The system can show the bars again, for example around dialogs, so the flags are
		// restored each time focus returns.
		if (hasWindowFocus) {
			hideVirtualButton();
		}
	}


	/**
	 * Quit application
	 */
	public void quit()
	{
		mIsQuiting = true;

		finish();
	}

	/**
	 * Sets whether the screen should remain on, for the current window.
	 *
	 * This adds the FLAG_KEEP_SCREEN_ON flag to the window or clears it.
	 *
	 * @param keepScreenOn Supply true to set the FLAG_KEEP_SCREEN_ON, false to
	 *                     clear it
	 */
	public void keepScreenOn(boolean keepScreenOn) {
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void hideVirtualButton() {
		// IMMERSIVE_STICKY needs API 19; on older versions the bars are left as they are.
		if (Build.VERSION.SDK_INT >= 19){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN	
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
