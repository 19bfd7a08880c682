package com.norletra.core;

/**
 * A touch or key event as the running state receives it. Touch coordinates are surface pixels.
 */
public class InputEvent {

	public static final int ACTION_KEY_DOWN	= 1;
	public static final int ACTION_KEY_UP	= 2;
	public static final int ACTION_DOWN		= 3;
	public static final int ACTION_MOVE		= 4;
	public static final int ACTION_UP		= 5;

	private int mAction;
	private int mKeyCode;
	private float mX;
	private float mY;

	public InputEvent(int action, float x, float y) {
		mAction = action;
		mKeyCode = 0;
		mX = x;
		mY = y;
	}

	public InputEvent(int action, int keyCode) {
		mAction = action;
		mKeyCode = keyCode;
	}

	public int getAction() {
		return mAction;
	}

	/**
	 * Android KeyEvent code of a key event, 0 for a touch.
	 */
	public int getKeyCode() {
		return mKeyCode;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
