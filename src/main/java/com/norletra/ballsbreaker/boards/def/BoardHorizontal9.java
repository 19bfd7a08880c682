/*
 * Splits the board at row mRows / 2, runs the sideways passes in each half with the usual column
 * split, and cascades the top half down and the bottom half up so contents gather at the middle
 * rows.
 */
package com.norletra.ballsbreaker.boards.def;

/**
 * like BoardHorizontal26 but both halves move towards the middle
 */
public class BoardHorizontal9 extends BoardHorizontal {
	
	@SuppressWarnings( "unused" )
	private static final String TAG = BoardHorizontal9.class.getSimpleName();
	
	public BoardHorizontal9( int rows, int cols, int width, int height, int space, int fieldTypes[], int offsetX, int offsetY ) {
		super( rows, cols, width, height, space, fieldTypes, offsetX, offsetY );
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void onMovingHorizontally() {
		moveFieldsLeft( mCols / 2, mCols, 0, mRows / 2 );
		moveFieldsRight( 0, mCols / 2, 0, mRows / 2 );
		moveFieldsRight( 0, mCols / 2, mRows / 2, mRows );
		moveFieldsLeft( mCols / 2, mCols, mRows / 2, mRows );
	}
	
	@Override
	protected void onMovingVertically() {
		mIsMovingDown = false;
		// Each cascade stays within its half: with 8 rows, the top half fills rows 1-3 from above
		// and the bottom half fills rows 4-6 from below.
		moveFieldsDownCascade( 0, mCols, 0, mRows / 2 );
		moveFieldsUpCascade( 0, mCols, mRows / 2, mRows );
	}
	
//------------------------------------------------------------------------------
	
	
}
