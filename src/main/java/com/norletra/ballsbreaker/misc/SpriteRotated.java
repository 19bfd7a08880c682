/*
 * Spins a sprite continuously, adding a fixed step to its angle each update. Rendering rotates the
 * texture about its centre, then moves it to position.
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteRotated extends Sprite {
	
	private float mAngle;
	private float mSpeedAngle;
	private Matrix mMatrix;

	public SpriteRotated(float speedAngle) {
		super(0f, 0f);
		mSpeedAngle = speedAngle;
		mMatrix = new Matrix();
	}

	@Override
	public int onUpdate() {
		mAngle += mSpeedAngle;
		// The angle restarts at 0 once it passes 360.
		if (mAngle > 360) {
			mAngle = 0;
		}
		return 0;
	}
	
	@Override
	public int onRender() {
		mMatrix.reset();
		mMatrix.setRotate(mAngle, getWidth() / 2, getHeight() / 2);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(getTexture(), mMatrix);
		return 0;
	}
}
