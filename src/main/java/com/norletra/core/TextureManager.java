/*
 * Caches and loads bitmap textures keyed by resource id in static pools, so init must run before
 * any load and term drops both pools. load and loadNoScale share mTexturesPool and reuse a cached
 * Texture by calling allocate on its handler. loadRaw and loadRawMuttable create a fresh, uncached
 * Texture on every call. Each decoded bitmap is wrapped in a BitmapHandler that is registered in
 * mBitmapPool, and gc deallocates and unpools textures reporting isObsolete.
 */
package com.norletra.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TextureManager {

	/**
	 * Keyed by resource id and shared by load and loadNoScale, so whichever runs first decides
	 * whether the cached texture is scaled.
	 */
	private static HashMap <Integer, Texture> mTexturesPool;
	private static ArrayList<BitmapHandler> mBitmapPool;

	private static final String mName	= "TextureManager";
	private static final String TAG		= "TextureManager";

	public static int init() {
		mTexturesPool = new HashMap <Integer, Texture>();
		mBitmapPool = new ArrayList<BitmapHandler>();

		Debug.inf(TAG, TAG + "  initialized");

		return 0;
	}

	public static int term() {
		mTexturesPool.clear();
		mTexturesPool = null;
		mBitmapPool.clear();
		mBitmapPool = null;

		Debug.inf(TAG, TAG + " terminated");

		return 0;
	}

	/**
	 * Requires init, since mBitmapPool is used without a null check. Duplicates are detected with
	 * contains and only logged.
	 */
	public static void addHandler(BitmapHandler handler) {		
		if (handler == null) {
			return;
		} else {
			if (mBitmapPool.contains(handler)) {
				Debug.warn(TAG, "Trying to add already existing handler!");
				return;
			} else {
				mBitmapPool.add(handler);
			}
		}
	}

	public static void removeHandler(BitmapHandler handler) {
		if (mBitmapPool == null) {
			return;
		}
		else if (handler == null) {
			return;
		} else {
			// Handlers still referenced are left in the pool, and the call does nothing in that
			// case.
			if (handler.getRefCount() == 0) {
				mBitmapPool.remove(handler);
			}
		}
	}

	public static Texture load(int resource) {

		// Texture already exists in memory
		Texture texture = mTexturesPool.get(resource);

		// A miss tries the external debug image first, then the packaged resource. If both fail,
		// null is returned and nothing is cached, so a later call retries.
		if (texture == null) {

			// Load bitmap
			Bitmap bitmap = loadFromExternalDir(resource);

			if (bitmap == null) {
				bitmap = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resource, null);
			}

			if (bitmap != null) {
				BitmapHandler bitmapHandler = new BitmapHandler(bitmap);
				addHandler(bitmapHandler);

				// Texture was load, create a texture definition
				texture = new Texture(bitmapHandler);

				// Scales the texture by the global factor. For example, a 256x128 image at 0.5
				// becomes 128x64.
				if (Core.getBitmapScale() != 1.0f) {
					texture.scale((int)(texture.getWidth() * Core.getBitmapScale()), (int)(texture.getHeight() * Core.getBitmapScale()));
				}

				mTexturesPool.put(resource, texture);
			}
		}
		else
		{
			// A hit records another user on the shared handler instead of decoding again.
			texture.getHandler().allocate();
		}

		return texture;
	}

	public static Texture loadNoScale(int resource) {

		// Texture already exists in memory
		Texture texture = mTexturesPool.get(resource);

		// Same path as load but never applies Core.getBitmapScale.
		if (texture == null) {

			// Load bitmap
			Bitmap bitmap = loadFromExternalDir(resource);

			if (bitmap == null) {
				bitmap = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resource, null);
			}

			if (bitmap != null) {
				BitmapHandler bitmapHandler = new BitmapHandler(bitmap);
				addHandler(bitmapHandler);

				// Texture was load, create a texture definition
				texture = new Texture(bitmapHandler);

				mTexturesPool.put(resource, texture);
			}
		}
		else
		{
			texture.getHandler().allocate();
		}

		return texture;
	}

	/**
	 * Creates unscaled bitmap handler
	 */
	public static Texture loadRaw(int resource) {

		// Load bitmap
		Bitmap bitmap = loadFromExternalDir(resource);

		if (bitmap == null) {
			bitmap = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resource, null);
		}

		// Texture was load, create a texture definition
		Texture texture = null;

		// Not stored in mTexturesPool, so gc never releases it and each call decodes a new bitmap.
		if (bitmap != null) {
			BitmapHandler bitmapHandler = new BitmapHandler(bitmap);
			addHandler(bitmapHandler);
			texture = new Texture(bitmapHandler);
		}

		return texture;
	}

	public static Texture loadRawMuttable(int resource) {

		// Load bitmap
		Bitmap bitmap = decodeRawMuttable(resource);

		// Texture was load, create a texture definition
		Texture texture = null;

		if (bitmap != null) {
			BitmapHandler bitmapHandler = new BitmapHandler(bitmap);
			addHandler(bitmapHandler);
			texture = new Texture(bitmapHandler);
		}

		return texture;
	}

	private static Bitmap decodeRawMuttable(int resource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;    // don't scale
		options.inPurgeable = true;  // when not in use by the app, system can move to disk
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(Core.getContext().getResources(), resource, options);

		// Before API 11 inMutable cannot be set, so the decoded bitmap is immutable and must be
		// copied.
		if (bitmap != null && !bitmap.isMutable()) {
			bitmap = convertToMutable(Core.getContext(), bitmap);
		}

		return bitmap;
	}

	/**
	 * Converting a Bitmap in to Mutable
	 */
	public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
		int width = imgIn.getWidth();
		int height = imgIn.getHeight();
		Bitmap.Config type = imgIn.getConfig();

		File outputFile = null;
		File outputDir = context.getCacheDir();
		RandomAccessFile randomAccessFile = null;
		try {
			outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
			outputFile.deleteOnExit();
			randomAccessFile = new RandomAccessFile(outputFile, "rw");
			FileChannel channel = randomAccessFile.getChannel();
			// The mapping holds exactly the pixel bytes. For example, a 100x50 ARGB_8888 bitmap
			// has 400 row bytes, giving a 20000-byte map.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			//recycle the old bitmap
			imgIn.recycle();
			System.gc();
			Bitmap result = Bitmap.createBitmap(width, height, type);
			((Buffer) map).position(0);
			result.copyPixelsFromBuffer(map);
			channel.close();
			outputFile.delete();
			return result;
		} catch (Exception e) {
			Debug.err(TAG, "Bitmap couldn't be converted to mutable: " + e);
		} finally {
			// Closes and deletes the temp file even on failure; deleteOnExit only covers process
			// exit.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception ignored) {
				}
			}
			if (outputFile != null)
				outputFile.delete();
		}
		return null;
	}

	public static void gc() {
		Vector<Integer> toRemove = new Vector<Integer>();

		// Keys are collected first and removed in a second pass, because removing from the map
		// during this iteration would throw ConcurrentModificationException.
		for (Map.Entry<Integer, Texture> entry : mTexturesPool.entrySet()) {
			Integer idx = entry.getKey();
			Texture texture = entry.getValue();

			if (texture.isObsolete()) {
				toRemove.add(idx);
			}
		}

		Enumeration<Integer> e = toRemove.elements();
		while (e.hasMoreElements()) {
			Integer idx = e.nextElement();
			Texture texture = mTexturesPool.get(idx);
			// The handler is deallocated before the texture leaves the pool, so its bitmap is
			// released along with the entry.
			texture.getHandler().deallocate();
			mTexturesPool.remove(idx);
		}
	}

	/**
	 * Loads bitmap from external resource
	 * @param resourceId R.drawable.x
	 * @return Bitmap
	 */
	protected static Bitmap loadFromExternalDir(int resourceId) {
		// We're in release mode
		if (Debug.isDebugActive() == false ) {
			return null;
		}

		// A null name means no external file is mapped for this id, and the caller falls back to
		// the packaged resource.
		String imageName = Core.getImageFromId(resourceId);

		// imageName might be null, but if not, check if its
		// available in the directory.
		if (imageName == null) {
			Debug.warn(TAG, "=====================================");
			Debug.warn(TAG, "External image not found, will load from internal resources.");
			Debug.warn(TAG, "=====================================");
			return null;
		}

		// The base path is joined by plain concatenation, so it must already end with a separator.
		File poolFile = new File(Core.getExternalImagePath() + imageName);

		if (!poolFile.exists()) {
			Debug.warn(TAG, poolFile.getPath() + " <- doesn't exists!");
			return null;
		}
		else {
			Debug.inf(TAG, poolFile.getPath() + " <- exists!");

			// Load
			Bitmap bitmap = null;

			// Create new factory object
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;      // don't scale
			options.inPurgeable = true;    // when not
			// in use by the app, system can move to disk

			// Decode bitmap
			bitmap = BitmapFactory.decodeFile(poolFile.getPath(), options);

			// A decode failure returns null after logging, which again sends callers to the
			// packaged resource.
			if ( bitmap == null ) {
				Debug.err(TAG, "Bitmap couldn't be loaded...");
			}

			return bitmap;
		}
	}

	public static String getName() {
		return mName;
	}
}
