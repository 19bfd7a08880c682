package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Renderer;

/**
 * Single line of text. The coordinates are the left end of the baseline. The size is measured
 * from the current string: the width is its advance, the height its ink box, so a string with
 * descenders is taller than one without.
 */
public class Text extends SceneNode {

	private static final int DEF_SIZE = 20;

	protected String mText;
	protected int mSize;
	protected int mColor;
	protected Typeface mTypeface;
	protected boolean mStrokeEnabled;
	protected int mStrokeColor;
	protected int mStrokeWidth;
	protected boolean mShadowEnabled;
	protected float mShadowDX;
	protected float mShadowDY;
	protected int mShadowColor;
	/** Ink box of the string relative to the baseline anchor (Paint.getTextBounds). */
	protected Rect mTextBounds;
	/** Measures only; drawing goes through the Renderer's shared paint. */
	private Paint mMeasurePaint;

	public Text(String text) {
		this(text, 0, 0, DEF_SIZE, Color.WHITE);
	}

	public Text(String text, float inX, float inY, int size, int color) {
		super(new Vector3d(inX, inY, 0));
		mText = text;
		mSize = size;
		mColor = color;
		mTypeface = Typeface.DEFAULT;
		mStrokeEnabled = false;
		mStrokeColor = Color.BLACK;
		mStrokeWidth = 0;
		mShadowEnabled = false;
		mShadowDX = 0;
		mShadowDY = 0;
		mShadowColor = Color.BLACK;
		mTextBounds = new Rect();
		mMeasurePaint = new Paint();
		mMeasurePaint.setAntiAlias(true);
		measure();
	}

	public void setText(String text) {
		mText = text;
		measure();
	}

	public String getText() {
		return mText;
	}

	public void setSize(int size) {
		mSize = size;
		measure();
	}

	public int getSize() {
		return mSize;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
		measure();
	}

	/**
	 * The outline is drawn around the fill in the stroke colour.
	 */
	public void setStrokeEnable(boolean enable) {
		mStrokeEnabled = enable;
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	public void setShadowEnable(boolean enable) {
		mShadowEnabled = enable;
	}

	/**
	 * Arguments as Paint.setShadowLayer. The shared paint has no shadow layer, so the shadow is a
	 * copy of the text in the shadow colour drawn dx, dy behind it, without the blur radius.
	 */
	public void setShadow(float radius, float dx, float dy, int color) {
		mShadowDX = dx;
		mShadowDY = dy;
		mShadowColor = color;
	}

	public Rect getBounds() {
		return new Rect(mTextBounds);
	}

	/**
	 * The hit box is the ink box placed at the baseline anchor.
	 */
	@Override
	public void calcBounds() {
		mBounds.set(mCoords.x + mTextBounds.left, mCoords.y + mTextBounds.top,
				mCoords.x + mTextBounds.right, mCoords.y + mTextBounds.bottom);
	}

	@Override
	public int onRender() {
		Renderer.setTextSize(mSize);
		Renderer.setTypeface(mTypeface);
		Renderer.setStyle(Paint.Style.FILL);
		if (mShadowEnabled) {
			Renderer.setColor(mShadowColor);
			Renderer.setAlpha(Color.alpha(mShadowColor) * mAlpha / 255);
			Renderer.drawText(mText, mCoords.x + mShadowDX, mCoords.y + mShadowDY);
		}
		if (mStrokeEnabled) {
			Renderer.setStyle(Paint.Style.STROKE);
			Renderer.setStrokeWidth(mStrokeWidth);
			Renderer.setColor(mStrokeColor);
			Renderer.setAlpha(Color.alpha(mStrokeColor) * mAlpha / 255);
			Renderer.drawText(mText, mCoords.x, mCoords.y);
			Renderer.setStyle(Paint.Style.FILL);
		}
		Renderer.setColor(mColor);
		Renderer.setAlpha(Color.alpha(mColor) * mAlpha / 255);
		Renderer.drawText(mText, mCoords.x, mCoords.y);
		return 0;
	}

	/**
	 * Width from Paint.measureText, height and ink box from Paint.getTextBounds of the current
	 * string, size and typeface.
	 */
	private void measure() {
		mMeasurePaint.setTextSize(mSize);
		mMeasurePaint.setTypeface(mTypeface);
		mMeasurePaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		mWidth = (int) Math.ceil(mMeasurePaint.measureText(mText));
		mHeight = mTextBounds.height();
		calcBounds();
	}
}
