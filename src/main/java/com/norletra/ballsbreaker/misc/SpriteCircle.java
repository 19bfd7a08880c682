package com.norletra.ballsbreaker.misc;

import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.core.scene.Vector3d;

/**
 * Sprite placed by its top-left corner, like any Sprite. Hits are tested against a circle of
 * mRadius around the image's centre, not against the bounding box.
 */
public class SpriteCircle extends Sprite {

	protected float mRadius;	// hit detection
	protected Vector3d mCenter;
	protected Text mText;
	protected Vector2d mTextOffset;

	public SpriteCircle(int texId, float x, float y, float radius) {
		super(texId, x, y);
		mRadius = radius;
		mCenter = new Vector3d(x + getWidth() / 2, y + getHeight() / 2, 0f);
		mTextOffset = new Vector2d();
	}
	
	@Override
	public boolean isCollisionPoint(float x, float y) {
		// Compares squared distances, so no square root is needed. mCenter is set in the
		// constructor and kept in step by the setCoords methods.
		return mRadius * mRadius >=
			(mCenter.x - x) * (mCenter.x - x) +
			(mCenter.y - y) * (mCenter.y - y); 
	}
	
	public void setText(Text text, Vector2d offset) {
		mText = text;
		mTextOffset.x = offset.x;
		mTextOffset.y = offset.y;
	}

	@Override
	public int onRender() {
		super.onRender();
		if (isVisible() && mText != null) {
			mText.render();
		}
		return 0;
	}

	@Override
	public void setCoordsX(float x) {
		mCoords.x = x;
		layout();
		calcBounds();
	}
	
	@Override
	public void setCoordsY(float y) {
		mCoords.y = y;
		layout();
		calcBounds();
	}

	@Override
	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
		layout();
		calcBounds();
	}
	
	/**
	 * The text is centred horizontally on the sprite, then shifted by the offset. Its y is the
	 * sprite top plus the offset.
	 */
	private void layout() {
		mCenter.x = mCoords.x + getWidth() / 2;
		mCenter.y = mCoords.y + getHeight() / 2;
		if (mText != null) {
			float x = mCoords.x + (getWidth() - mText.getWidth())/2 + mTextOffset.x;
			float y = mCoords.y + mTextOffset.y;
			mText.setCoordsXY(x, y);
		}
	}
	
}
