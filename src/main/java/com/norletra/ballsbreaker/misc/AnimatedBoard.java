/*
 * Draws a faint white checkerboard that drifts slowly and bounces within a small box. init() sets
 * the grid size and a random start point, update() moves the board one step per call, and render()
 * draws it. Both of those need init() to have run first, which callers can check with
 * isInitialized().
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

public class AnimatedBoard {

	// Instance
	
	private static AnimatedBoard mInstance;
	
	// Members

	private int mRows, mCols;
	private int mWidth, mHeight;
	private float mCurrWidth, mCurrHeight;
	private Vector3d mCoords, mOffs;
	private Rect mBounds;
	private float mSpeedX, mSpeedY;
	private Rect mTmpRect;
	private boolean mInitialized;
	
	public static AnimatedBoard getInstance(){
		
		if (mInstance==null){
			mInstance = new AnimatedBoard();
		}
		
		return mInstance;
	}
	
	// Constructor
	
	private AnimatedBoard(){
		mInitialized = false;
	}
	
	// Public interface
	
	public void init (int rows, int cols, int width, int height){
		mRows = rows;
		mCols = cols;
		mWidth = width;
		mHeight = height;
		// The drift box is a quarter of the grid size, e.g. 8x8 cells of 40 px give a range of
		// 0..80 on each axis.
		mBounds = new Rect (0, 0, (mWidth*cols)/4, (mHeight*rows)/4);
		mSpeedX = 1;
		mSpeedY = 1;
		
		Random r = new Random();
		mCoords = new Vector3d(r.nextInt(mBounds.width()), r.nextInt(mBounds.height()), 0);
		// Minus half the grid, -160 px in that example, so the board is drawn shifted up and left
		// and the drift shows different parts of it.
		mOffs = new Vector3d(-(width*cols)/2, -(height*rows)/2, 0);
		mTmpRect = new Rect (0, 0, 1, 1);
		
		mCurrWidth = mWidth;
		mCurrHeight = mHeight;
		
		mInitialized = true;
	}
	
	public void update(){
		mCoords.x += mSpeedX;
		
		// Past an edge the position is clamped to that edge and the speed on that axis reverses,
		// so the board bounces back and forth at 1 px per call.
		if (mCoords.x > mBounds.right){
			mCoords.x = mBounds.right;
			mSpeedX = -mSpeedX;
		} else if (mCoords.x <= mBounds.left){
			mCoords.x = mBounds.left;
			mSpeedX = -mSpeedX;
		}
		
		mCoords.y += mSpeedY;
		
		if (mCoords.y > mBounds.bottom){
			mCoords.y = mBounds.bottom;
			mSpeedY = -mSpeedY;
		} else if (mCoords.y <= mBounds.top){
			mCoords.y = mBounds.top;
			mSpeedY = -mSpeedY;
		}
		
	}
	
	public void render(){
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(0xFFFFFFFF);
		Renderer.setAlpha(20);
		
		boolean fill = false;
		int xStart = (int)(mCoords.x + mOffs.x);
		int yStart = (int)(mCoords.y + mOffs.y);
		int x, y;
		
		y = yStart;
		for (int i = 0; i < mRows; i++){
			// With an even column count, flip at each row start to keep the checker pattern
			if (mCols%2 == 0) fill = !fill;
			
			x = (int)(mCoords.x + mOffs.x);
			for (int j = 0; j < mCols; j++){
				mTmpRect.left = x;
				mTmpRect.top = y;
				mTmpRect.right = (int)mCurrWidth + x;
				mTmpRect.bottom = (int)mCurrHeight + y;
				
				// With 8 columns, row 0 draws cells 1,3,5,7 and row 1 draws cells 0,2,4,6; with 3
				// columns the toggle alone carries the alternation across rows.
				fill = !fill;
				if (fill){
					Renderer.drawRect(mTmpRect);
				}
				
				x += (int)mCurrWidth;
			}
			
			y += (int)mCurrHeight;
		}
	}
	
	public boolean isInitialized(){
		return mInitialized;
	}
	
}
