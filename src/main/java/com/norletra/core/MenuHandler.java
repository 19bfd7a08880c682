package com.norletra.core;

/**
 * What a menu item does when it is pressed (onDown), dragged over (onMove) and released over
 * (onUp).
 */
public interface MenuHandler {

	public void onUp();

	public void onDown();

	public void onMove();
}
