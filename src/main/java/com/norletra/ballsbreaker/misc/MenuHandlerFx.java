package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.Resources;
import com.norletra.core.MenuHandler;

/**
 * Menu handler that gives the sound effect of a menu button: the click sound on release.
 * Subclasses override onUp() for their action and call super.onUp() to keep the click.
 */
public class MenuHandlerFx implements MenuHandler {

	@Override
	public void onUp() {
		Resources.playSound(3, 0);
	}

	@Override
	public void onDown() {
	}

	@Override
	public void onMove() {
	}
}
