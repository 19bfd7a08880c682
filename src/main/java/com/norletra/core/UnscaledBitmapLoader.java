package com.norletra.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes resources at their pixel size, without density scaling.
 */
public class UnscaledBitmapLoader {

	/**
	 * @param options decode options, or null for the defaults
	 * @return the bitmap, or null when it can't be decoded
	 */
	public static Bitmap loadFromResource(Resources resources, int resId, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, resId, options);
	}
}
