/*
 * A title sprite that rocks its texture back and forth between two angles and carries flare
 * sprites drawn over it. Each onUpdate steps the angle and then updates every flare. onRender
 * rebuilds one matrix from the current angle and position, draws the texture with it, and then
 * passes the same matrix to each flare so the flares follow the swing. The flare list stays empty
 * until initFlares is called, so before that only the title is drawn.
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Matrix;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

import java.util.Enumeration;
import java.util.Vector;

public class SpriteTitle extends Sprite
{
	/**
	 * Pool of flare drawables; getFlareResId picks one of them at random for each flare it
	 * creates.
	 */
	private static int[] mFlaresIds = new int[] {
		R.drawable.main_title_flare_0,
		R.drawable.main_title_flare_1,
		R.drawable.main_title_flare_2,
		R.drawable.main_title_flare_3
	};
	
	/**
	 * Rotation in degrees as passed to Matrix.setRotate; it starts at 0 whatever the min and max
	 * are.
	 */
	protected float mAngle;
	protected float mAngleMin;
	protected float mAngleMax;
	protected float mAngleSpeed;
	/**
	 * The half sizes are the rotation pivot, taken once from the texture size; integer division
	 * drops the odd pixel, so a 101-wide texture pivots at 50.
	 */
	protected int mHalfWidth;
	protected int mHalfHeight;
	/**
	 * One matrix is reused every frame and shared with the flares and with getMatrix callers, who
	 * see whatever the last onRender left in it.
	 */
	protected Matrix mMatrix;
	
	protected Vector<SpriteFlare> mFlares;

	public SpriteTitle(int resId, float x, float y, float minAngle, float maxAngle, float speed)
	{
		super(resId, x, y);
		
		mAngleMin = minAngle;
		mAngleMax = maxAngle;
		mAngleSpeed = speed;
		mHalfWidth = getWidth() / 2;
		mHalfHeight = getHeight() / 2;
		mAngle = 0.f;
		mMatrix = new Matrix();
		
		mFlares = new Vector<SpriteFlare>();
	}
	
	public void addFlare(SpriteFlare flare)
	{
		// Null flares are dropped here, so the update and render loops never meet a null.
		if (flare != null)
			mFlares.add(flare);
	}
	
	public float getAngle()
	{
		return mAngle;
	}
	
	public float getAngleMin()
	{
		return mAngleMin;
	}
	
	public float getAngleMax()
	{
		return mAngleMax;
	}
	
	public float getAngleSpeed()
	{
		return mAngleSpeed;
	}

	public Matrix getMatrix()
	{
		return mMatrix;
	}
	
	public int getHalfWidth()
	{
		return mHalfWidth;
	}
	
	public int getHalfHeight()
	{
		return mHalfHeight;
	}

	@Override
	public int onUpdate()
	{
		// swing back and forth between the min and max angle
		mAngle += mAngleSpeed;
		// The bound check runs after the step, so the angle can pass a limit by up to one step
		// before it reverses: with min -5, max 5 and speed 2 the angle goes 2, 4, 6, then back to
		// 4.
		if ((mAngle >= mAngleMax) || (mAngle <= mAngleMin))
			mAngleSpeed = -mAngleSpeed;
		
		updateFlares();
		
		return 0;
	}
	
	@Override
	public int onRender()
	{
		mMatrix.reset();
		// The texture is rotated about its own centre in local space first, and postTranslate then
		// moves it to the sprite position, so the pivot does not depend on where the title sits on
		// screen.
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
		
		// Flares are drawn after the title so they appear on top, and they use the matrix just
		// built for this frame.
		renderFlares();
		
		return 0;
	}
	
	private void updateFlares()
	{
		Enumeration<SpriteFlare> flares = mFlares.elements();
		while (flares.hasMoreElements())
		{
			SpriteFlare flare = flares.nextElement();
			flare.update();
		}
	}

	private void renderFlares()
	{
		Enumeration<SpriteFlare> flares = mFlares.elements();
		while (flares.hasMoreElements())
		{
			SpriteFlare flare = flares.nextElement();
			flare.render(mMatrix);
		}
	}
	
	public void initFlares()
	{
		// increasing delays, then shuffled among the flares
		int[] delays = new int[31];
		int delay = 1500;
		for(int i = 0; i < delays.length; i++)
		{
			delays[i] = delay;
			// Each step adds between 1500 and 3499, so the delays strictly increase: the first is
			// 1500 and the second lies between 3000 and 4999.
			delay += Core.getRandom().nextInt(2000) + 1500;
		}
		// Swapping each slot with a random slot reorders the values but keeps every one of them,
		// so each flare gets a distinct delay.
		for(int i = 0; i < delays.length; i++)
		{
			int d = delays[i];
			int r = Core.getRandom().nextInt(delays.length);
			delays[i] = delays[r];
			delays[r] = d;
		}
		
		// The positions are layout values converted by Core.getScaled, and each flare gets its own
		// randomly chosen drawable.
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(119.f), Core.getScaled(71.f), delays[0] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(152.f), Core.getScaled(18.f), delays[1] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(155.f), Core.getScaled(64.f), delays[2] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(181.f), Core.getScaled(14.f), delays[3] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(193.f), Core.getScaled(67.f), delays[4] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(207.f), Core.getScaled(17.f), delays[5] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(217.f), Core.getScaled(69.f), delays[6] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(230.f), Core.getScaled(20.f), delays[7] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(243.f), Core.getScaled(70.f), delays[8] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(270.f), Core.getScaled(52.f), delays[9] ) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(273.f), Core.getScaled(15.f), delays[10]) );
		
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(22.f), Core.getScaled(132.f), delays[11]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(26.f), Core.getScaled(84.f), delays[12]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(69.f), Core.getScaled(113.f), delays[13]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(99.f), Core.getScaled(90.f), delays[14]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(77.f), Core.getScaled(132.f), delays[15]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(134.f), Core.getScaled(101.f), delays[16]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(120.f), Core.getScaled(130.f), delays[17]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(177.f), Core.getScaled(102.f), delays[18]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(151.f), Core.getScaled(136.f), delays[19]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(206.f), Core.getScaled(108.f), delays[20]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(196.f), Core.getScaled(135.f), delays[21]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(26.f), Core.getScaled(84.f), delays[22]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(225.f), Core.getScaled(139.f), delays[23]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(252.f), Core.getScaled(116.f), delays[24]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(241.f), Core.getScaled(144.f), delays[25]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(292.f), Core.getScaled(119.f), delays[26]) );
		
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(291.f), Core.getScaled(145.f), delays[27]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(309.f), Core.getScaled(114.f), delays[28]) );
		
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(344.f), Core.getScaled(118.f), delays[29]) );
		addFlare( new SpriteFlare(getFlareResId(), Core.getScaled(344.f), Core.getScaled(157.f), delays[30]) );
	}
	
	private int getFlareResId()
	{
		// nextInt returns 0 to length-1, which is always a valid index into the pool.
		return mFlaresIds[Core.getRandom().nextInt(mFlaresIds.length)];
	}
}
