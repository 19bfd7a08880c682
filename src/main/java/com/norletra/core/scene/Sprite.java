package com.norletra.core.scene;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * Image node: a Texture drawn with its top-left at the node's coordinates and the node's alpha.
 * Its size is the texture's.
 */
public class Sprite extends SceneNode {

	protected Texture mTexture;

	/**
	 * No image yet; load() or setTexture() gives it one.
	 */
	public Sprite(float inX, float inY) {
		super(new Vector3d(inX, inY, 0));
		mTexture = null;
	}

	public Sprite(int resId, float inX, float inY) {
		super(new Vector3d(inX, inY, 0));
		load(resId);
	}

	/**
	 * Through TextureManager's pool, bitmap-scaled on first load.
	 */
	public void load(int resId) {
		setTexture(TextureManager.load(resId));
	}

	public void setTexture(Texture texture) {
		mTexture = texture;
		if (mTexture != null) {
			mWidth = mTexture.getWidth();
			mHeight = mTexture.getHeight();
		} else {
			mWidth = 0;
			mHeight = 0;
		}
		calcBounds();
	}

	public Texture getTexture() {
		return mTexture;
	}

	/**
	 * Resizes to width x height. The pooled texture is shared by every sprite of that image, so
	 * this one gets its own scaled copy.
	 */
	public void scale(int width, int height) {
		setTexture(mTexture.scaleToTexture(width, height));
	}

	@Override
	public int onRender() {
		if (mTexture != null) {
			Renderer.setAlpha(mAlpha);
			Renderer.drawTexture(mTexture, mCoords.x, mCoords.y);
		}
		return 0;
	}
}
