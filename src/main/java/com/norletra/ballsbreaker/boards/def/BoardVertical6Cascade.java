package com.norletra.ballsbreaker.boards.def;

/**
 * Staggered board whose vertical step is moveFieldsDownCascade over the whole board, as in
 * BoardNormal6Cascade; the rest of its stepping is BoardVertical2's.
 */
public class BoardVertical6Cascade extends BoardVertical2
{
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVertical6Cascade(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
	}
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	@Override
	protected void onMovingVertically()
	{
		// Cleared first so the flag reflects only moves started by this cascade.
		mIsMovingDown = false;
		moveFieldsDownCascade(0, mCols, 0, mRows); // add cascade
	}
}
