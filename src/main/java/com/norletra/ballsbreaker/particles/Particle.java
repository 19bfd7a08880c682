/*
 * Animated icon from the board skin's field textures. After an optional start delay it launches
 * with a random sideways speed and an upward speed, bounces when it rises a set height above its
 * start, falls under gravity and fades by a fixed step on each update. onUpdate marks it finished
 * when it has fully faded, when it leaves the screen, or when it has no icon; onRender draws the
 * scaled texture at the current alpha.
 */
package com.norletra.ballsbreaker.particles;

import android.graphics.Matrix;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

public class Particle extends SceneNode {		
	private static final int DEF_ALPHA_SPEED = 10;
	private static final int DEF_ALPHA_LENGTH = 250;
	private static final int DEF_MAX_TOP = 30;
	private static final float DEF_GRAVITY = 1;
	private static final int DEF_MAX_SPEED_X = 4;
	private static final int DEF_MAX_SPEED_Y = 10;

	private static Random mRandom = new Random();
	private static BoardSkin mSkin = BoardSkin.getInstance();

	private float mSpeedX = Core.getScaled(getRandom(DEF_MAX_SPEED_X));
	/**
	 * Upward start speed of 2 to 11 units, negative because y grows down the screen.
	 */
	private float mSpeedY = - Core.getScaled(mRandom.nextInt(DEF_MAX_SPEED_Y) + 2);

	private float mPosY;
	private float mScale;
	private float mMaxTop;
	private float mGravity;	
	private Matrix mMatrix;
	private int mDelay;
	private long mStartTime;
	
	private Texture mPic;
	private float mOffsX, mOffsY; // for scaled rendering
	
	public Particle(float x, float y, int iconIndex, int delay, float scale)
	{
		super(new Vector3d(x,y,0));

		mAlpha = 255;
		mPosY = y;
		mScale = scale;
		mMaxTop = Core.getScaled(DEF_MAX_TOP);
		mGravity = Core.getScaled(DEF_GRAVITY);

		mMatrix = new Matrix();

		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		
		mPic = mSkin.getFieldIcon(iconIndex);
		if (mPic != null)
		{
			mOffsX = mScale * 0.5f * mPic.getWidth();
			mOffsY = mScale * 0.5f * mPic.getHeight();		
		}
	}
	
	@Override
	public int onUpdate()
	{
		if (mPic == null)
		{
			done();
			setFinish(true);
			return 0;
		}
		
		if (mDelay > 0)
		{
			if (Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay)
			{
				return 0;
			}
		}
		
		mAlpha -= DEF_ALPHA_SPEED;		
		// Alpha drops from 255 to 245 on the first active update, already below 250, so done()
		// runs from then on. After 26 updates alpha reaches minus 5, which is clamped to 0 and
		// finishes the particle.
		if (mAlpha < DEF_ALPHA_LENGTH) done();

		if (mAlpha <= 0)
		{
			mAlpha = 0;			
			setFinish(true);
			return 0;
		}

		if (getCoordsX() >= Renderer.getWidth() || getCoordsY() >= Renderer.getHeight() || getCoordsX() < -mPic.getWidth() * mScale)
		{
			setFinish(true);
			return 0;
		}

		// Once the particle is 30 scaled units above its start, the vertical speed reverses and
		// halves, so minus 8 becomes 4, before gravity adds its step.
		if (getCoordsY() <= mPosY - mMaxTop) mSpeedY *= -0.5f;
		mSpeedY += mGravity;			
		updateCoordsXY(mSpeedX,mSpeedY);
		
		return 0;
	}
	
	@Override
	public int onRender()
	{
		if (mPic == null)
		{			
			return 0;
		}

		mMatrix.reset();

		mMatrix.postScale(mScale,mScale);		
		mMatrix.postTranslate(mCoords.x + mOffsX,mCoords.y + mOffsY);		

		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mPic,mMatrix);

		return 0;
	}	
	
    private int getRandom(int max)
    {
    	// Never returns 0: with max 4 the result is 1 to 4 or minus 4 to minus 1.
    	if (mRandom.nextBoolean()) return mRandom.nextInt(max) + 1;
    	return -(mRandom.nextInt(max) + 1);    	
    }
};
