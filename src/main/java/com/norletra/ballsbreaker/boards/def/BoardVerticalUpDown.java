package com.norletra.ballsbreaker.boards.def;

/**
 * Staggered board like BoardVertical whose fields move either up (mMovingUp == true) or down
 * (mMovingUp == false), as in BoardNormalUpDown; changeMove() toggles the direction.
 */
public class BoardVerticalUpDown extends BoardVertical
{
	// =============================================================================================
	// consts
	// =============================================================================================
	private static final String TAG = BoardVerticalUpDown.class.getSimpleName();
	
	private boolean mMovingUp = false;
	
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVerticalUpDown(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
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
		// Only flips the flag. The new direction takes effect on the next onMovingVertically call.
		mMovingUp = !mMovingUp;
	}
	
	protected void onMovingVertically()
	{
		// Reset before trying to move vertically.
		mIsMovingDown = false;
		if (mMovingUp)
			moveFieldsUp(0, mCols, 0, mRows);
		else
			moveFieldsDown(0, mCols, 0, mRows);
	}
	
	protected void onMovingHorizontally()
	{
		moveFieldsLeft(mCols/2, mCols, 0, mRows);
		moveFieldsRight(0, mCols/2, 0, mRows);
	}
}
