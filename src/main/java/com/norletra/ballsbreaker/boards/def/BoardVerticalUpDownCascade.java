package com.norletra.ballsbreaker.boards.def;

/**
 * Staggered board like BoardNormalUpDownCascade: changeMove() flips mMovingUp, which selects an up
 * or down cascade over the whole board in onMovingVertically; the rest of its stepping is
 * BoardVertical2's.
 */
public class BoardVerticalUpDownCascade extends BoardVertical2
{
	private boolean mMovingUp = false;
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVerticalUpDownCascade(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
	}
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	@Override
	public void changeMove()
	{
		mMovingUp = !mMovingUp;
	}
	
	@Override
	protected void onMovingVertically()
	{
		// Reset before trying to move vertically.
		mIsMovingDown = false;
		if (mMovingUp)
			moveFieldsUpCascade(0, mCols, 0, mRows);
		else
			moveFieldsDownCascade(0, mCols, 0, mRows);
	}
}
