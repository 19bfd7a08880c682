package com.norletra.core.scene;

/**
 * Mutable 2D point; callers write x and y directly.
 */
public class Vector2d {

	public float x;
	public float y;

	public Vector2d() {
		x = 0;
		y = 0;
	}

	public Vector2d(float inX, float inY) {
		x = inX;
		y = inY;
	}
}
