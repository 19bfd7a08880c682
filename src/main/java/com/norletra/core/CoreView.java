package com.norletra.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's surface. It hands its surface callbacks to Core and queues touches and keys there as
 * InputEvents for the running state.
 */
public class CoreView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CoreView";

	public CoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// CoreActivity requests focus on resume, so keys reach this view.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Debug.inf(TAG, "surfaceCreated");
		Core.setSurfaceHolder(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Debug.inf(TAG, "surfaceChanged " + width + "x" + height);
		Core.onSurfaceChanged(holder, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Core keeps the holder; lockCanvas gives no canvas until the surface is back.
		Debug.inf(TAG, "surfaceDestroyed");
	}

	/**
	 * Down, move and up become InputEvent actions 3, 4 and 5 at view coordinates times the input
	 * scale.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				action = InputEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_MOVE:
				action = InputEvent.ACTION_MOVE;
				break;
			case MotionEvent.ACTION_UP:
				action = InputEvent.ACTION_UP;
				break;
			default:
				return true;
		}
		float scale = Core.getInputScale();
		Core.addInputEvent(new InputEvent(action, event.getX() * scale, event.getY() * scale));
		return true;
	}

	/**
	 * The key is queued for the running state and also left to the default handling, so the
	 * activity's own key handlers still see it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Core.addInputEvent(new InputEvent(InputEvent.ACTION_KEY_DOWN, keyCode));
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Core.addInputEvent(new InputEvent(InputEvent.ACTION_KEY_UP, keyCode));
		return super.onKeyUp(keyCode, event);
	}
}
