package com.norletra.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

/**
 * The drawing surface and one shared Paint. The set methods change the shared Paint, whose state
 * stays until changed again; the draw methods without a Canvas argument draw on the canvas of the
 * frame Core is rendering.
 */
public class Renderer {

	private static SurfaceHolder mSurfaceHolder;
	private static int mWidth;
	private static int mHeight;
	private static Canvas mCanvas;
	private static final Paint mPaint = new Paint();

	static void setSurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	static void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * The canvas of the frame being rendered, null between frames.
	 */
	static void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}

	public static SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	/**
	 * Surface width in pixels.
	 */
	public static int getWidth() {
		return mWidth;
	}

	/**
	 * Surface height in pixels.
	 */
	public static int getHeight() {
		return mHeight;
	}

	public static float getBitmapScaleFactor() {
		return Core.getBitmapScale();
	}

	public static void setAntiAlias(boolean antiAlias) {
		mPaint.setAntiAlias(antiAlias);
	}

	/**
	 * @param alpha 0 (transparent) to 255 (opaque)
	 */
	public static void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	/**
	 * ARGB colour; its alpha replaces the current one.
	 */
	public static void setColor(int color) {
		mPaint.setColor(color);
	}

	public static void setStyle(Paint.Style style) {
		mPaint.setStyle(style);
	}

	public static void setStrokeWidth(float width) {
		mPaint.setStrokeWidth(width);
	}

	public static void setTextSize(float size) {
		mPaint.setTextSize(size);
	}

	/**
	 * Loads a TrueType font from the app's assets.
	 */
	public static Typeface loadTtfFont(String name) {
		return Typeface.createFromAsset(Core.getContext().getAssets(), name);
	}

	public static void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
	}

	/**
	 * Draws the texture with its top-left corner at x, y.
	 */
	public static void drawTexture(Texture texture, float x, float y) {
		mCanvas.drawBitmap(texture.getHandler().getBitmap(), x, y, mPaint);
	}

	public static void drawTextureMtx(Texture texture, Matrix matrix) {
		mCanvas.drawBitmap(texture.getHandler().getBitmap(), matrix, mPaint);
	}

	/**
	 * y is the baseline.
	 */
	public static void drawText(String text, float x, float y) {
		mCanvas.drawText(text, x, y, mPaint);
	}

	/**
	 * Bounds of the text with the current text size and typeface, relative to the origin at the
	 * left end of the baseline.
	 */
	public static Rect getTextBounds(String text) {
		Rect bounds = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	public static void drawRect(Rect rect) {
		mCanvas.drawRect(rect, mPaint);
	}

	public static void drawLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public static void drawTextureCanvas(Canvas canvas, Paint paint, Texture texture, float x, float y) {
		canvas.drawBitmap(texture.getHandler().getBitmap(), x, y, paint);
	}
}
