package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

/**
 * Staggered board like BoardNormalUpDownCascade: changeMove() flips mMovingUp, which selects an up
 * or down cascade over the whole board in onMovingVertically.
 */
public class BoardVerticalUpDownCascade extends BoardVertical
{
	// =============================================================================================
	// consts
	// =============================================================================================
	private static final String TAG = BoardVerticalUpDownCascade.class.getSimpleName();
	
	private boolean mMovingUp = false;

	
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVerticalUpDownCascade(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
		mMovingUp = false;
	}
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	@Override
	public void changeMove()
	{
		mMovingUp = !mMovingUp;
	}
	
	protected void updateFields()
	{
		// if it is/was animating and animation has finished
		if (mIsAnimating)
			if (mParticles.areNodesDone())
			{
				// first, check and update all images positions
				boolean allDone = true;
				// Order per step: vertical, horizontal, then vertical again, each later step only
				// if nothing has started moving. The horizontal and second vertical steps run even
				// while a field is still animating, as long as mIsMovingDown is clear.
				for (int r = 0; r < mRows; r++)
					for (int c = 0; c < mCols; c++)
					{
						FieldSprite field = mFields[r][c];
						
						field.update();
						if (!field.isDone())
							allDone = false;
					}
				
				// first try moving fields vertically (if something is missing/deleted)
				if (allDone)
					onMovingVertically();
				
				// then try moving fields horizontally
				if (!mIsMovingDown) // only if there is no simulation something is moving
					onMovingHorizontally();
				
				// then try moving vertically again
				if (!mIsMovingDown) // only if there is no simulation something is moving
					onMovingVertically();
				
				// finally, if no other movings, stop animating
				if (!mIsMovingDown)
					mIsAnimating = false; // no more animations
			}
	}
	
	protected void setReadyStatus()
	{
		enableFieldsDelayed();
		
		// reset all fields to idle state
		FieldSprite field = null;
		for (int row = 0; row < mRows; row++)
			for (int col = 0; col < mCols; col++)
				{
					field = mFields[row][col];
					
					// Status 0 and enableDirs undo what proceedFoundField leaves behind, so the
					// next search sees every field unvisited with all links open.
					field.setStatus(0);
					field.setFollowed(false);
					field.mMoving = false;
					field.enableDirs();
					field.setDelay(0L);
				}
	}
	
	protected void onMovingVertically()
	{
		// Reset before trying to move vertically.
		mIsMovingDown = false;
		if (mMovingUp)
			moveFieldsUpCascade(0, mCols, 0, mRows);
		else
			moveFieldsDownCascade(0, mCols, 0, mRows);
	}
	
	protected void onMovingHorizontally()
	{
		moveFieldsLeft(mCols/2, mCols, 0, mRows);
		moveFieldsRight(0, mCols/2, 0, mRows);
	}
}
