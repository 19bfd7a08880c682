package com.norletra.ballsbreaker.boards.def;

/**
 * Staggered board like BoardVertical, moving like BoardNormal9: the upper half falls and the lower
 * half rises toward the middle row, and each quarter closes toward the middle column.
 */
public class BoardVertical9 extends BoardVertical
{
	// =============================================================================================
	// consts
	// =============================================================================================
	private static final String TAG = BoardVertical9.class.getSimpleName();
	
	
	
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVertical9(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
	}
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	protected void onMovingVertically()
	{
		// With 9 rows, rows 0..3 move down and rows 4..8 move up, toward the middle.
		moveFieldsDown(0, mCols, 0, mRows/2);
		moveFieldsUp(0, mCols, mRows/2, mRows);
	}
	
	protected void onMovingHorizontally()
	{
		// top half: right part moves left, left part moves right
		moveFieldsLeft(mCols/2, mCols, 0, mRows/2);
		moveFieldsRight(0, mCols/2, 0, mRows/2);
		
		// bottom half: left part moves right, right part moves left
		moveFieldsRight(0, mCols/2, mRows/2, mRows);
		moveFieldsLeft(mCols/2, mCols, mRows/2, mRows);
	}
}
