package com.norletra.core.scene;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Base of everything drawn: coordinates, size, alpha, visibility, a hit box and any number of
 * modifiers. Owners call update() and render(); subclasses override onUpdate() and onRender().
 */
public class SceneNode {

	protected Vector3d mCoords;
	protected int mWidth;
	protected int mHeight;
	protected int mAlpha;
	protected boolean mVisible;
	/** Not animating any more (see Scene.areNodesDone). */
	protected boolean mDone;
	/** Ready to leave its Scene. */
	protected boolean mFinish;
	protected int mType;
	protected RectF mBounds;
	protected ArrayList<Modifier> mModifiers;

	public SceneNode(Vector3d coords) {
		// The vector is kept, not copied; subclasses write mCoords directly.
		mCoords = coords;
		mWidth = 0;
		mHeight = 0;
		mAlpha = 255;
		mVisible = true;
		mDone = false;
		mFinish = false;
		mType = 0;
		// Bounds are computed by the first setCoords or size change; getWidth may be overridden by
		// a subclass that is not constructed yet.
		mBounds = new RectF();
		mModifiers = new ArrayList<Modifier>();
	}

	/**
	 * Runs every modifier, then onUpdate(). A modifier removes itself from the node when it ends,
	 * and its listener may add others, so the loop runs over a copy.
	 */
	public int update() {
		if (!mModifiers.isEmpty()) {
			ArrayList<Modifier> modifiers = new ArrayList<Modifier>(mModifiers);
			for (Modifier modifier : modifiers) {
				modifier.update(this);
			}
		}
		return onUpdate();
	}

	/**
	 * Invisible nodes draw nothing.
	 */
	public int render() {
		if (!mVisible) {
			return 0;
		}
		return onRender();
	}

	public int onUpdate() {
		return 0;
	}

	public int onRender() {
		return 0;
	}

	public void addModifier(Modifier modifier) {
		mModifiers.add(modifier);
	}

	public void removeModifier(Modifier modifier) {
		mModifiers.remove(modifier);
	}

	public boolean areModifiersActive() {
		return !mModifiers.isEmpty();
	}

	public Vector3d getCoords() {
		return mCoords;
	}

	public float getCoordsX() {
		return mCoords.x;
	}

	public float getCoordsY() {
		return mCoords.y;
	}

	public void setCoordsX(float inX) {
		mCoords.x = inX;
		calcBounds();
	}

	public void setCoordsY(float inY) {
		mCoords.y = inY;
		calcBounds();
	}

	public void setCoordsXY(float inX, float inY) {
		mCoords.x = inX;
		mCoords.y = inY;
		calcBounds();
	}

	/**
	 * Moves by a delta through setCoordsXY, so subclasses that lay out text or children follow.
	 */
	public void updateCoordsXY(float inDX, float inDY) {
		setCoordsXY(mCoords.x + inDX, mCoords.y + inDY);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * The hit box from the current coordinates (top-left) and size.
	 */
	public void calcBounds() {
		mBounds.set(mCoords.x, mCoords.y, mCoords.x + getWidth(), mCoords.y + getHeight());
	}

	public boolean isCollisionPoint(float x, float y) {
		return mBounds.contains(x, y);
	}

	public void done() {
		mDone = true;
	}

	public void notDone() {
		mDone = false;
	}

	public boolean isDone() {
		return mDone;
	}

	public void setFinish(boolean finish) {
		mFinish = finish;
	}

	public void setType(int type) {
		mType = type;
	}
}
