/*
 * Draws one tile icon that scales and fades at a point, starting after an optional delay. The
 * icon's top-left corner moves so that the scaling stays centred on the icon. The constructor
 * picks the texture and the per-update steps, onUpdate advances scale, alpha and position on each
 * call, and onRender turns that state into a scale-then-translate matrix. If there is no texture,
 * the node finishes on its first update and never draws.
 */
package com.norletra.ballsbreaker.particles;

import android.graphics.Matrix;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

public class Particle2 extends SceneNode {

	private final static int DEF_ALPHA_LENGTH = 250;
	private final static int DEF_ALPHA_SPEED = 20;
	
	private final static float DEF_SCALE_SPEED = 0.06f;
	
	private Texture mPic;
	private Matrix mMatrix;
	
	private float mScale;
	private float mScaleSpeed;
	
	private float mSpeedX;
	private float mSpeedY;
	
	private static BoardSkin mSkin = BoardSkin.getInstance();
	
	private int mDelay;
	private long mStartTime;

	public Particle2(float x, float y, int color, boolean shrink, int delay) {
		super(new Vector3d(x, y, 0.0f));
		
		mPic = mSkin.getFieldIcon(color);
		mScale = 1.0f;
		// The scale step is -0.06 per update, and it becomes +0.06 when shrink is true, so the
		// scale runs 1.0, 1.06, 1.12 and so on.
		mScaleSpeed = - DEF_SCALE_SPEED;
		
		if(shrink){
			mScaleSpeed = -mScaleSpeed;
		}
		
		if(mPic != null){
			// The corner shifts by half the size change per update, which keeps the icon centred:
			// a 64-pixel icon growing 0.06 per step widens by 3.84, so x moves by -1.92.
			mSpeedX = -(float)mPic.getWidth() * mScaleSpeed / 2.0f;
			mSpeedY = -(float)mPic.getHeight() * mScaleSpeed / 2.0f;
		}
		
		mAlpha = 255;
		mMatrix = new Matrix();
		mDelay = delay;
		mStartTime = Core.getTimer().getTimeElapsedMillis();
	}

	@Override
	public int onUpdate() {
		if(mPic == null)
		{
			done();
			setFinish(true);
			
			return 0;
		}
		
		// Until delay milliseconds have passed since construction, the node keeps its full scale
		// and alpha.
		if(mDelay > 0){
			if(Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay){
				return 0;
			}
		}
		
		mScale  += mScaleSpeed;
		mAlpha -= DEF_ALPHA_SPEED;
		mCoords.x += mSpeedX;
		mCoords.y += mSpeedY;
		
		// Alpha starts at 255 and drops by 20 per update, so it is below 250 after the first step
		// and done() is called on every update from then on.
		if(mAlpha < DEF_ALPHA_LENGTH)
		{
			done();
		}
		
		// On the 13th update alpha reaches -5, is clamped to 0, and the node is marked finished.
		if(mAlpha <= 0)
		{
			mAlpha = 0;
			setFinish(true);			
		}
			
		return 0;
	}

	@Override
	public int onRender() {
		if(mPic == null)
			return 0;
		
		mMatrix.reset();
		// Scaling comes before the translation, so the icon scales about its own top-left corner
		// and is then placed at mCoords.
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mPic, mMatrix);
		
		return 0;
	}

}
