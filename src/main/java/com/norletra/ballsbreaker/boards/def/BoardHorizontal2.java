/*
 * Keeps the offset-row board but runs the vertical pass upward over the whole board with
 * moveFieldsUpCascade, so gaps collect at the bottom row; the sideways pass keeps the split at
 * mCols / 2.
 */
package com.norletra.ballsbreaker.boards.def;

/**
 * like BoardHorizontal (see) but fields move up instead of down
 */
public class BoardHorizontal2 extends BoardHorizontal {
	
	@SuppressWarnings( "unused" )
	private static final String TAG = BoardHorizontal2.class.getSimpleName();
	
	public BoardHorizontal2( int rows, int cols, int width, int height, int space, int fieldTypes[], int offsetX, int offsetY ) {
		super( rows, cols, width, height, space, fieldTypes, offsetX, offsetY );
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void onMovingHorizontally() {
		moveFieldsLeft( mCols / 2, mCols, 0, mRows );
		moveFieldsRight( 0, mCols / 2, 0, mRows );
	}
	
	@Override
	protected void onMovingVertically() {
		mIsMovingDown = false;
		moveFieldsUpCascade( 0, mCols, 0, mRows );
	}
	
}
