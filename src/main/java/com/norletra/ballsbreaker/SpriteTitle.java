/*
 * Rocks a textured sprite back and forth between two angles, in degrees. Each update moves the
 * angle one speed step, and each render rotates the texture about its own centre, then moves it to
 * the sprite's position.
 */
package com.norletra.ballsbreaker;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteTitle extends Sprite {

	// properties
	protected float mAngleMin; 
	protected float mAngleMax;
	protected float mAngleSpeed;
	protected int mHalfWidth;
	protected int mHalfHeight;
	// data
	protected float mAngle;
	protected Matrix mMatrix;

	public SpriteTitle(int texId, float x, float y, float angleMin, float angleMax, float angleSpeed) {
		super(texId, x, y);
		mAngleMin = angleMin;	// degrees 
		mAngleMax = angleMax;
		mAngleSpeed = angleSpeed;
		mHalfWidth = getWidth() / 2;
		mHalfHeight = getHeight() / 2;
		mAngle = 0;
		mMatrix = new Matrix();
	}

	@Override
	public int onUpdate() {
		// update angle
		mAngle += mAngleSpeed;
		// Reaching or passing either limit reverses the speed, so the angle swings between
		// mAngleMin and mAngleMax.
		if ((mAngle >= mAngleMax) || (mAngle <= mAngleMin)) {
			mAngleSpeed = -mAngleSpeed;
		}
		return 0;
	}
	
	@Override
	public int onRender() {
		// render with mtx rotation
		mMatrix.reset();
		// Rotating about the texture's centre before the translate keeps the pivot in the middle
		// of the image rather than at the screen origin.
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
		return 0;
	}

}
