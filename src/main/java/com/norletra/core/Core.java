package com.norletra.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The engine's hub: lifecycle, the frame loop, the state stack, messages and screen scales.
 *
 * The frame loop runs on the main looper. Each frame queued input and core messages are handed
 * on, the state on top of the stack is updated and the whole stack is rendered, bottom first, onto
 * the surface's canvas. Layout is scaled from a 480x800 portrait reference.
 */
public class Core {

	private static final String TAG = "Core";

	public static final int STATE_NONE		= 0;
	public static final int STATE_RUNNING	= 1;
	public static final int STATE_PAUSED	= 2;
	public static final int STATE_STOPPED	= 3;

	private static final float REF_WIDTH	= 480.0f;
	private static final float REF_HEIGHT	= 800.0f;
	// Standard banner height in dp.
	private static final int AD_HEIGHT_DP	= 50;

	private static int mState = STATE_NONE;
	private static CoreActivity mActivity;
	private static Handler mHandler;
	private static boolean mReady = false;

	private static int mMaxFps = 30;
	private static boolean mShowFps = true;
	private static int mFps = 0;
	private static int mFrames = 0;
	private static long mFpsTime = 0;
	private static long mLastFrameTime = 0;
	private static final Paint mFpsPaint = new Paint();

	private static float mInputScale = 1.0f;
	private static float mScale = 1.0f;
	private static float mScaleX = 1.0f;

	private static final ArrayList<GameState> mStates = new ArrayList<GameState>();
	private static final ArrayList<InputEvent> mInputEvents = new ArrayList<InputEvent>();
	private static final ArrayList<CoreMsg> mCoreMsgs = new ArrayList<CoreMsg>();
	private static final ArrayList<CoreMsgListener> mCoreMsgListeners = new ArrayList<CoreMsgListener>();

	private static final Timer mTimer = new Timer();
	private static final Random mRandom = new Random();

	private static boolean mAdsEnabled = false;
	private static boolean mDlgShown = false;
	private static String mExternalImagesDir = "";

	private static final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			frame();
		}
	};

	// ------------------------------------------------------------------ lifecycle

	/**
	 * Starts the engine on the given surface. The activity's ready() follows once the surface size
	 * is known.
	 */
	public static int init(SurfaceHolder holder, CoreActivity activity) {
		mActivity = activity;
		setSurfaceHolder(holder);
		mHandler = new Handler(Looper.getMainLooper());
		TextureManager.init();
		mTimer.start();
		mReady = false;
		mState = STATE_RUNNING;
		startLoop();
		Debug.inf(TAG, "Core initialized");
		checkReady();
		return 0;
	}

	public static int stop() {
		stopLoop();
		mState = STATE_STOPPED;
		Debug.inf(TAG, "Core stopped");
		return 0;
	}

	/**
	 * Terminates every state and frees the textures. Registered CoreMsgListeners stay, since the
	 * game's listener registers only once per process.
	 */
	public static int term() {
		stopLoop();
		clearStates();
		synchronized (mInputEvents) {
			mInputEvents.clear();
		}
		synchronized (mCoreMsgs) {
			mCoreMsgs.clear();
		}
		TextureManager.term();
		// The next init waits for its own surface's size before ready().
		Renderer.setSize(0, 0);
		mDlgShown = false;
		mReady = false;
		mState = STATE_NONE;
		Debug.inf(TAG, "Core terminated");
		return 0;
	}

	public static void pause() {
		if (mState != STATE_RUNNING) {
			return;
		}
		stopLoop();
		mState = STATE_PAUSED;
		for (GameState state : new ArrayList<GameState>(mStates)) {
			state.onPause();
		}
	}

	public static void resume() {
		if (mState == STATE_PAUSED) {
			mState = STATE_RUNNING;
			for (GameState state : new ArrayList<GameState>(mStates)) {
				state.onResume();
			}
		}
		if (mState == STATE_RUNNING) {
			startLoop();
		}
	}

	/**
	 * 0 while the core is not initialised.
	 */
	public static int getState() {
		return mState;
	}

	public static void setContext(CoreActivity activity) {
		mActivity = activity;
	}

	public static Context getContext() {
		return mActivity;
	}

	public static void setSurfaceHolder(SurfaceHolder holder) {
		Renderer.setSurfaceHolder(holder);
	}

	/**
	 * The surface got its size: the renderer and the scales follow it, and the activity is told
	 * it's ready the first time.
	 */
	static void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
		Renderer.setSurfaceHolder(holder);
		Renderer.setSize(width, height);
		mScale = Math.min(width / REF_WIDTH, height / REF_HEIGHT);
		mScaleX = width / REF_WIDTH;
		checkReady();
	}

	private static void checkReady() {
		if (!mReady && mState != STATE_NONE && Renderer.getWidth() > 0) {
			mReady = true;
			mActivity.ready();
		}
	}

	// ------------------------------------------------------------------ frame loop

	public static void setMaxFps(int fps) {
		mMaxFps = fps;
	}

	public static void hideFps() {
		mShowFps = false;
	}

	private static void startLoop() {
		mHandler.removeCallbacks(mFrameRunnable);
		mLastFrameTime = SystemClock.uptimeMillis();
		mHandler.post(mFrameRunnable);
	}

	private static void stopLoop() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mFrameRunnable);
		}
	}

	private static void frame() {
		long frameStart = SystemClock.uptimeMillis();
		// Posted from the frame's start, so frames keep their pace whatever a frame costs.
		mHandler.postDelayed(mFrameRunnable, 1000 / mMaxFps);

		float dt = frameStart - mLastFrameTime;
		mLastFrameTime = frameStart;
		mTimer.update();

		handleInputEvents();
		handleCoreMsgs();

		GameState state = getTopState();
		if (state != null) {
			state.onUpdate();
			state.onUpdateDt(dt);
		}

		render(frameStart);
	}

	private static void render(long frameStart) {
		SurfaceHolder holder = Renderer.getSurfaceHolder();
		if (holder == null) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		Renderer.setCanvas(canvas);
		canvas.drawColor(Color.BLACK);
		// Pushed states draw over the ones below them.
		for (GameState state : new ArrayList<GameState>(mStates)) {
			state.onRender();
		}
		if (mShowFps) {
			renderFps(canvas, frameStart);
		}
		Renderer.setCanvas(null);
		holder.unlockCanvasAndPost(canvas);
	}

	private static void renderFps(Canvas canvas, long frameStart) {
		++mFrames;
		if (frameStart - mFpsTime >= 1000) {
			mFps = mFrames;
			mFrames = 0;
			mFpsTime = frameStart;
		}
		mFpsPaint.setColor(Color.WHITE);
		mFpsPaint.setTextSize(20 * mScale);
		canvas.drawText("FPS: " + mFps, 10 * mScale, 30 * mScale, mFpsPaint);
	}

	// ------------------------------------------------------------------ input

	public static void setInputScale(float scale) {
		mInputScale = scale;
	}

	static float getInputScale() {
		return mInputScale;
	}

	/**
	 * Queues an event for the running state; it's handed on at the next frame.
	 */
	static void addInputEvent(InputEvent event) {
		synchronized (mInputEvents) {
			mInputEvents.add(event);
		}
	}

	/**
	 * Each event goes to the state on top of the stack at the time. While a dialog shown by
	 * showDlg is open, the game gets no input.
	 */
	private static void handleInputEvents() {
		ArrayList<InputEvent> events;
		synchronized (mInputEvents) {
			events = new ArrayList<InputEvent>(mInputEvents);
			mInputEvents.clear();
		}
		for (InputEvent event : events) {
			GameState state = getTopState();
			if (state == null || mDlgShown) {
				continue;
			}
			switch (event.getAction()) {
				case InputEvent.ACTION_KEY_DOWN:
					state.onKeyDown(event);
					break;
				case InputEvent.ACTION_KEY_UP:
					state.onKeyUp(event);
					break;
				default:
					state.onTouchEvent(event);
					break;
			}
		}
	}

	// ------------------------------------------------------------------ state stack

	private static GameState getTopState() {
		if (mStates.isEmpty()) {
			return null;
		}
		return mStates.get(mStates.size() - 1);
	}

	private static void clearStates() {
		while (!mStates.isEmpty()) {
			GameState state = mStates.remove(mStates.size() - 1);
			state.onTerm();
		}
	}

	/**
	 * Terminates every state on the stack, then starts the new one.
	 */
	public static int changeState(GameState state) {
		clearStates();
		TextureManager.gc();
		Debug.inf(TAG, "changeState: " + state.getClass().getName());
		mStates.add(state);
		state.onInit();
		return 0;
	}

	/**
	 * Starts the state over the current one, which stays beneath it.
	 */
	public static int pushState(GameState state) {
		Debug.inf(TAG, "pushState: " + state.getClass().getName());
		mStates.add(state);
		state.onInit();
		return 0;
	}

	/**
	 * Terminates the top state and returns to the one below; non-zero when the stack is empty.
	 */
	public static int popState() {
		GameState state = getTopState();
		if (state == null) {
			Debug.err(TAG, "popState: no state to pop");
			return 1;
		}
		mStates.remove(mStates.size() - 1);
		state.onTerm();
		GameState top = getTopState();
		Debug.inf(TAG, "popState: " + (top != null ? top.getClass().getName() : "none"));
		return 0;
	}

	// ------------------------------------------------------------------ messages

	/**
	 * Hands the message to the activity's onMessage on the UI thread.
	 */
	public static void sendMessage(int what, Object data) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
		mActivity.sendMessage(msg);
	}

	/**
	 * Asks the activity to show dialog id; the game gets no input until hideDlg.
	 */
	public static void showDlg(int id, Bundle data) {
		mDlgShown = true;
		sendMessage(id, data);
	}

	public static void hideDlg() {
		mDlgShown = false;
	}

	/**
	 * Queues the message; the listeners get it on the frame loop.
	 */
	public static void sendCoreMsg(CoreMsg msg) {
		synchronized (mCoreMsgs) {
			mCoreMsgs.add(msg);
		}
	}

	public static void addCoreMsgListener(CoreMsgListener listener) {
		mCoreMsgListeners.add(listener);
	}

	private static void handleCoreMsgs() {
		ArrayList<CoreMsg> msgs;
		synchronized (mCoreMsgs) {
			msgs = new ArrayList<CoreMsg>(mCoreMsgs);
			mCoreMsgs.clear();
		}
		for (CoreMsg msg : msgs) {
			for (CoreMsgListener listener : new ArrayList<CoreMsgListener>(mCoreMsgListeners)) {
				listener.onCoreMsg(msg);
			}
		}
	}

	// ------------------------------------------------------------------ scales

	/**
	 * UI scale against the 480x800 reference: the smaller of the two axis ratios.
	 */
	public static float getScale() {
		return mScale;
	}

	public static float getScaled(float value) {
		return value * mScale;
	}

	/**
	 * Horizontal scale: value times surface width / 480.
	 */
	public static float getScaledX(float value) {
		return value * mScaleX;
	}

	/**
	 * Bitmaps are drawn for the reference screen, so they scale with the UI.
	 */
	public static float getBitmapScale() {
		return mScale;
	}

	// ------------------------------------------------------------------ services

	public static String getString(int resId) {
		return mActivity.getString(resId);
	}

	public static Random getRandom() {
		return mRandom;
	}

	public static Timer getTimer() {
		return mTimer;
	}

	public static void enableAds() {
		mAdsEnabled = true;
	}

	/**
	 * Older screens ask for the banner here; the activity shows it (message 149), so the engine
	 * only logs the request.
	 */
	public static void showAd() {
		Debug.inf(TAG, "showAd, ads enabled: " + mAdsEnabled);
	}

	public static void disableAds() {
		mAdsEnabled = false;
	}

	/**
	 * Height of a standard banner in surface pixels, 0 while ads are disabled.
	 */
	public static int getAdHeight() {
		if (!mAdsEnabled) {
			return 0;
		}
		return (int)(AD_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density * mInputScale);
	}

	public static void quit() {
		mActivity.quit();
	}

	public static void startBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(intent);
	}

	/**
	 * The argument stays as given: it is neither decoded nor compared, and the program goes on.
	 */
	public static void checkPackage(String encoded) {
	}

	public static void setExternalImagesDirectory(String dir) {
		mExternalImagesDir = dir;
	}

	/**
	 * Folder of the external images on the external storage, ending with a separator.
	 */
	public static String getExternalImagePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + mExternalImagesDir + File.separator;
	}

	/**
	 * File name of the image for a drawable id, or null when the id is unknown.
	 */
	public static String getImageFromId(int resId) {
		try {
			return mActivity.getResources().getResourceEntryName(resId) + ".png";
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
