package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

/**
 * Staggered board split at row mRows/2: the upper half goes through the upward cascade and the
 * lower half through the downward one.
 */
public class BoardVertical26Cascade extends BoardVertical
{
	// =============================================================================================
	// consts
	// =============================================================================================
	private static final String TAG = BoardVertical6Cascade.class.getSimpleName();
	
	
	
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVertical26Cascade(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
	}
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	protected void updateFields() // only for blocksVertical -upside-down & left & right
	{
		// if it is/was animating and animation has finished
		if (mIsAnimating)
			if (mParticles.areNodesDone())
			{
				// first, check and update all images positions
				boolean allDone = true;
				// Same step order as the other vertical boards. Animation stops once no step
				// starts a move.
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
					
					field.setStatus(0);
					field.setFollowed(false);
					field.mMoving = false;
					field.enableDirs();
					field.setDelay(0L);
				}
	}
	
	protected void onMovingVertically()
	{
		// With 9 rows the upper half is rows 0..3 and the lower half 4..8. mIsMovingDown is not
		// cleared between the two calls, so if the upper half starts a move, the lower half only
		// does its straight fall and its diagonal cascade waits a step.
		mIsMovingDown = false;
		moveFieldsUpCascade(0, mCols, 0, mRows/2); // add cascade
		moveFieldsDownCascade(0, mCols, mRows/2, mRows); // add cascade
	}
	
	protected void onMovingHorizontally()
	{
		// half-jump
		moveFieldsLeft(mCols/2, mCols, 0, mRows/2);
		moveFieldsRight(0, mCols/2, 0, mRows/2);
		
		moveFieldsRight(0, mCols/2, mRows/2, mRows);
		moveFieldsLeft(mCols/2, mCols, mRows/2, mRows);
	}
}
