package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

/**
 * Filled rectangle in one colour. The node's alpha scales the colour's own alpha, so opaque black
 * with setAlpha(100) dims what lies behind it.
 */
public class Rectangle extends SceneNode {

	protected int mColor;
	private Rect mRect;

	public Rectangle(float inX, float inY, float width, float height) {
		super(new Vector3d(inX, inY, 0));
		mWidth = (int) width;
		mHeight = (int) height;
		mColor = Color.BLACK;
		mRect = new Rect();
		calcBounds();
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int onRender() {
		mRect.set((int) mCoords.x, (int) mCoords.y, (int) mCoords.x + mWidth, (int) mCoords.y + mHeight);
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(mColor);
		Renderer.setAlpha(Color.alpha(mColor) * mAlpha / 255);
		Renderer.drawRect(mRect);
		return 0;
	}
}
