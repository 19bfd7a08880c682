/*
 * Splits the board at row mRows / 2 and runs each pass on the two halves separately: sideways with
 * the same column split in each half, and vertically with the top half rising and the bottom half
 * falling.
 */
package com.norletra.ballsbreaker.boards.def;

/**
 * like BoardHorizontal but divided into two parts that are managed separately
 */
public class BoardHorizontal26 extends BoardHorizontal {
	
	@SuppressWarnings( "unused" )
	private static final String TAG = BoardHorizontal26.class.getSimpleName();
	
//------------------------------------------------------------------------------
	
	public BoardHorizontal26( int rows, int cols, int width, int height, int space, int fieldTypes[], int offsetX, int offsetY ) {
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
		// No cascade crosses the split: with 9 rows the top half is rows 0-3 and the bottom half
		// rows 4-8, where row 4 is only a source.
		moveFieldsUpCascade( 0, mCols, 0, mRows / 2 );
		moveFieldsDownCascade( 0, mCols, mRows / 2, mRows );
	}
	
//------------------------------------------------------------------------------
	
}
