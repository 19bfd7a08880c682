package com.norletra.core;

import android.graphics.Bitmap;

/**
 * An image to draw, backed by a BitmapHandler. Creating a texture counts one use of its handler,
 * and release() gives it back.
 */
public class Texture {

	private BitmapHandler mHandler;

	public Texture(BitmapHandler handler) {
		mHandler = handler;
		mHandler.allocate();
	}

	public BitmapHandler getHandler() {
		return mHandler;
	}

	public int getWidth() {
		return mHandler.getBitmap().getWidth();
	}

	public int getHeight() {
		return mHandler.getBitmap().getHeight();
	}

	/**
	 * Obsolete once no user holds the handler any more; TextureManager.gc() then frees it.
	 */
	public boolean isObsolete() {
		return mHandler.getRefCount() == 0;
	}

	/**
	 * Scales this texture in place to w x h pixels.
	 */
	public void scale(int w, int h) {
		mHandler.setBitmap(Bitmap.createScaledBitmap(mHandler.getBitmap(), w, h, true));
	}

	/**
	 * Returns a new texture of w x h pixels with its own handler; this one stays as it is.
	 */
	public Texture scaleToTexture(int w, int h) {
		BitmapHandler handler = new BitmapHandler(Bitmap.createScaledBitmap(mHandler.getBitmap(), w, h, true));
		TextureManager.addHandler(handler);
		return new Texture(handler);
	}

	public void release() {
		mHandler.release();
	}
}
