package com.norletra.core;

import android.graphics.Bitmap;

/**
 * Owns one bitmap and counts the textures that use it. TextureManager pools handlers and drops a
 * handler from its pool once the count is back at 0.
 */
public class BitmapHandler {

	private Bitmap mBitmap;
	private int mRefCount;

	public BitmapHandler(Bitmap bitmap) {
		mBitmap = bitmap;
		mRefCount = 0;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Replaces the bitmap, e.g. by a scaled copy; the count is kept.
	 */
	void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public int getRefCount() {
		return mRefCount;
	}

	/**
	 * One more user.
	 */
	public void allocate() {
		++mRefCount;
	}

	/**
	 * One user less; at 0 the handler leaves TextureManager's pool.
	 */
	void release() {
		--mRefCount;
		if (mRefCount == 0) {
			TextureManager.removeHandler(this);
		}
	}

	/**
	 * Frees the bitmap; the handler is unusable afterwards.
	 */
	public void deallocate() {
		mBitmap = null;
		mRefCount = 0;
	}
}
