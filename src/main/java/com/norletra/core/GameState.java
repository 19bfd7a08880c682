package com.norletra.core;

/**
 * Base of every screen. Core calls onInit when the state starts, onUpdate, onUpdateDt and onRender
 * every frame, and onTerm when it leaves the stack. Input handlers return true when they consumed
 * the event.
 */
public class GameState {

	public GameState() {
	}

	public int onInit() {
		return 0;
	}

	public int onTerm() {
		return 0;
	}

	public int onPause() {
		return 0;
	}

	public int onResume() {
		return 0;
	}

	public int onUpdate() {
		return 0;
	}

	/**
	 * @param dt milliseconds since the previous frame
	 */
	public int onUpdateDt(float dt) {
		return 0;
	}

	public int onRender() {
		return 0;
	}

	public boolean onTouchEvent(InputEvent event) {
		return false;
	}

	public boolean onKeyDown(InputEvent event) {
		return false;
	}

	public boolean onKeyUp(InputEvent event) {
		return false;
	}
}
