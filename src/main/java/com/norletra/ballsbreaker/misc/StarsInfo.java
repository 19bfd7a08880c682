/*
 * A sprite with an optional caption placed under it. When the text or the position changes, layout
 * recomputes where the caption goes and a star centre point. The coordinate setters are overridden
 * so that layout runs before calcBounds. Rendering draws the sprite and then the caption, and only
 * while the sprite is visible.
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class StarsInfo extends Sprite
{
	protected boolean mActive;
	protected Text mText;
	protected Vector2d mTextOffset;
	protected float mStarCenterX;
	protected float mStarCenterY;
	
	private CustomSceneParticleSystem mParticleSystem;

	public StarsInfo(int resId, float x, float y, boolean active)
	{
		super(resId, x, y);
		
		mTextOffset = new Vector2d();
		
		mActive = active;
	}
	
	public void setText(Text text, Vector2d offset)
	{
		mText = text;
		// The offset is copied field by field, so later changes to the caller's Vector2d do not
		// move the text.
		mTextOffset.x = offset.x;
		mTextOffset.y = offset.y;
		layout();
	}
	
	public void setTextString(String text, int textSize, Vector2d offset)
	{
		// The text is created at the origin; layout moves it to its real place.
		mText = new Text(text, 0.f, 0.f, textSize, -1);
    	mText.setTypeface(Typeface.DEFAULT);
    	mText.setStrokeEnable(false);
    	mText.setStrokeWidth(1);
    	mText.setStrokeColor(-1);
    	mText.setAlpha(255);
    	mText.setShadowEnable(true);
    	mText.setShadow(2.f, 0.f, 1.f, Color.argb(255, 131, 72, 31));
    	layout();
	}
	
	@Override
	public int onRender()
	{
		// When hidden, neither the sprite nor its caption is drawn.
		if (isVisible())
		{
			super.onRender();
			
			if (mText != null)
				mText.render();
		}

		return 0;
	}

	@Override
	public int onUpdate()
	{
		super.onUpdate();
		return 0;
	}
	
	@Override
	public void setCoordsX(float x)
	{
		mCoords.x = x;
		layout();
		calcBounds();
	}

	@Override
	public void setCoordsY(float y)
	{
		mCoords.y = y;
		layout();
		calcBounds();
	}

	@Override
	public void setCoordsXY(float x, float y)
	{
		mCoords.x = x;
		mCoords.y = y;
		layout();
		calcBounds();
	}

	public float getStarCenterX()
	{
		return mStarCenterX;
	}
	
	public float getStarCenterY()
	{
		return mStarCenterY;
	}
	
	private void layout()
	{
		// With no text, the caption and the star centre are left untouched, so the star centre
		// keeps its last value (0 at first).
		if (mText != null)
		{
			// text centered horizontally below the sprite
			float textHeight = mText.getHeight();
			float textWidth = mText.getWidth();
			// The caption is centred on the sprite: a sprite at x 100 with width 60 and a text 40
			// wide gives 100 + 30 - 20 = 110. The caption sits 1.2 text heights below the sprite's
			// top edge plus its height: y 50, height 60 and text height 20 give 134.
			float x = mTextOffset.x + mCoords.x + getWidth()/2 + (-textWidth/2.f);
			float y = mTextOffset.y + mCoords.y + (getHeight() + textHeight*1.2f);
			
			mText.setCoordsXY(x, y);
			
			// The star centre is the sprite centre moved 10 scaled units up and to the left.
			mStarCenterX = getCoordsX() + (getWidth()/2) - Core.getScaled(10.f);
			mStarCenterY = getCoordsY() + (getHeight()/2) - Core.getScaled(10.f);
		}
	}
}
