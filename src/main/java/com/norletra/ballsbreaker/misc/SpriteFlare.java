package com.norletra.ballsbreaker.misc;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

/**
 * Sparkle centred on the given point. It stays hidden for mDelay ms, then flashes: over
 * DEF_FLASH_TIME ms it grows and brightens, turns, then shrinks and fades out. After each flash it
 * waits mDelay ms again.
 */
public class SpriteFlare extends Sprite {

	private static final long DEF_FLASH_TIME = 800;

	private long mDelay;
	private long mStartTime;
	private float mAngle;
	private float mScale;
	private Matrix mMatrix;

	public SpriteFlare(int resId, float x, float y, int delay) {
		super(resId, x, y);
		// Moves the top-left corner so that (x, y) becomes the centre.
		mCoords.x -= getWidth() / 2;
		mCoords.y -= getHeight() / 2;
		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		mMatrix = new Matrix();
		mAlpha = 0;
		mScale = 0f;
	}

	@Override
	public int onUpdate() {
		long time = Core.getTimer().getTimeElapsedMillis() - mStartTime - mDelay;
		if (time < 0) {
			mAlpha = 0;
			return 0;
		}
		if (time > DEF_FLASH_TIME) {
			// The flash is over; the next one starts mDelay ms after its end.
			mStartTime += mDelay + DEF_FLASH_TIME;
			mAlpha = 0;
			return 0;
		}
		float t = (float) time / DEF_FLASH_TIME;
		// 0 at both ends of the flash and 1 in its middle.
		float f = (t < 0.5f) ? (t * 2f) : ((1f - t) * 2f);
		mScale = f;
		mAlpha = (int) (255 * f);
		mAngle = 90f * t;
		return 0;
	}

	@Override
	public int onRender() {
		draw(null);
		return 0;
	}

	/**
	 * Draws the flare in the space of a parent matrix, so it turns together with its parent.
	 */
	public void render(Matrix parent) {
		draw(parent);
	}

	private void draw(Matrix parent) {
		if (!isVisible() || mAlpha == 0) {
			return;
		}
		float halfWidth = getWidth() / 2f;
		float halfHeight = getHeight() / 2f;
		mMatrix.reset();
		mMatrix.setRotate(mAngle, halfWidth, halfHeight);
		mMatrix.postScale(mScale, mScale, halfWidth, halfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		if (parent != null) {
			mMatrix.postConcat(parent);
		}
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
	}
}
