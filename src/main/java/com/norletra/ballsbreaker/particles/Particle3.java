/*
 * Draws one tile icon that spins about its centre ever faster while fading, starting after an
 * optional delay. The constructor picks the texture, a random spin direction and the rotation
 * pivot, onUpdate advances angle and alpha, and onRender rotates about the pivot and then
 * translates to the node's coordinates. If there is no texture, the node finishes on its first
 * update and never draws.
 */
package com.norletra.ballsbreaker.particles;

import android.graphics.Matrix;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

public class Particle3 extends SceneNode {

	private final static int DEF_ALPHA_LENGTH = 250;
	private final static int DEF_ALPHA_SPEED = 20;
	
	private final static float DEF_ANGLE_SPEED = 2.0f;
	
	private Texture mPic;
	private Matrix mMatrix;
	
	private float mAngle;
	private float mSpeedAngle;
	
	private static BoardSkin mSkin = BoardSkin.getInstance();
	
	private int mDelay;
	private long mStartTime;
	
	private int mHalfWidth;
	private int mHalfHeight;
	
	public Particle3(float x, float y, int color, boolean shrink, int delay) {
		super(new Vector3d(x, y, 0.0f));

		mAlpha = 255;
		mMatrix = new Matrix();
		
		mAngle = 0.0f;
		// The spin starts at 2 degrees per update, and its sign is chosen at random so that half
		// of these particles turn each way.
		mSpeedAngle = DEF_ANGLE_SPEED;
		if(Core.getRandom().nextBoolean()){
			mSpeedAngle = -mSpeedAngle;
		}
		
		mPic = mSkin.getFieldIcon(color);
		if(mPic != null){
			// Half the texture size is the rotation pivot, and integer division drops the odd
			// pixel, so a 65-pixel width gives 32.
			mHalfWidth = mPic.getWidth() / 2;
			mHalfHeight = mPic.getHeight() / 2;		
		}
		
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
		if(mDelay > 0){
			if(Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay){
				return 0;
			}
		}
		mAngle  += mSpeedAngle;
		// The magnitude grows by 2 on each update while the sign is kept, so the angle runs 2, 6,
		// 12, 20 degrees.
		if(mSpeedAngle > 0){
			mSpeedAngle += DEF_ANGLE_SPEED;
		} else {
			mSpeedAngle -= DEF_ANGLE_SPEED;
		}

		mAlpha -= DEF_ALPHA_SPEED;
		
		// Alpha falls by 20 from 255 on each update, so done() fires from the first step and the
		// node finishes on the 13th update with alpha clamped to 0.
		if(mAlpha < DEF_ALPHA_LENGTH)
		{
			done();
		}
		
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
		// The rotation is done in the icon's local space around its centre, and only then is the
		// icon moved so that mCoords is its unrotated top-left corner.
		mMatrix.postRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mPic, mMatrix);
		
		return 0;
	}
	
}
