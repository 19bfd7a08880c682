/*
 * Splits the board at row mRows / 2 with the same sideways passes in each half, and lets
 * changeMove flip which way each half cascades; mMovingMiddle holds that choice and starts false.
 */
package com.norletra.ballsbreaker.boards.def;

/**
 * like BoardHorizontal26 but in middle fields switch navigations going up/down
 */
public class BoardHorizontal26Middle extends BoardHorizontal {
	
	private static final String TAG = BoardHorizontal26.class.getSimpleName();
	
//------------------------------------------------------------------------------
	
	private boolean mMovingMiddle = false;
	
//------------------------------------------------------------------------------
	
	public BoardHorizontal26Middle( int rows, int cols, int width, int height, int space, int fieldTypes[], int offsetX, int offsetY ) {
		super( rows, cols, width, height, space, fieldTypes, offsetX, offsetY );
		mMovingMiddle = false;
	}
	
//------------------------------------------------------------------------------
	
	@Override
	public void changeMove() {
		// Each call flips the direction, and the new choice applies from the next vertical pass.
		mMovingMiddle = !mMovingMiddle;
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
		// When true, the top half falls and the bottom half rises, packing contents toward the
		// middle rows; when false, the top rises and the bottom falls, packing them toward the
		// outer edges.
		if ( mMovingMiddle == true ) {
			moveFieldsDownCascade( 0, mCols, 0, mRows / 2 );
			moveFieldsUpCascade( 0, mCols, mRows / 2, mRows );
		} else {
			moveFieldsUpCascade( 0, mCols, 0, mRows / 2 );
			moveFieldsDownCascade( 0, mCols, mRows / 2, mRows );
		}
	}
	
//------------------------------------------------------------------------------
	
}
