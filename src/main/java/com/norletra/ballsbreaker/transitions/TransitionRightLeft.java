package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

/**
 * Reveals the board one column per update(), from the rightmost column (mCols - 1) down to 0.
 */
public class TransitionRightLeft extends Transition {

	// Fields
	protected int mCurrentCol;

	// Constructor
	// Params:
	//          fields - array of board FieldSprites
	//          rows - number of rows
	//          cols - number of colums
	public TransitionRightLeft(FieldSprite[][] fields, int rows, int cols)
	{
		super(fields, rows, cols);

		mCurrentCol = mCols - 1;

		setFieldsVisible(false);
	}

	@Override
	public void start()
	{
		setFieldsVisible(false);
		mCurrentCol = mCols - 1;
	}
	
	@Override
	public void stop()
	{
		// Only rewinds the column; fields stay visible until start() hides them.
		mCurrentCol = mCols - 1;
	}
	
	/**
	 * With mCols 3 the calls reveal columns 2, 1, 0, and the third call returns false.
	 */
	@Override
	public boolean update()
	{	
		// Check if done
		if (mCurrentCol < 0) 
			return false;
		// Show a single column by applying ModifierAlpha
		final int speed = 20;
    	// One modifier is shared by the whole column, so its fields fade in together.
    	ModifierAlpha ma = new ModifierAlpha(speed);
    	ma.start();
    	// Add modifier to each fields from a single column
		for (int row = 0; row < mRows; row++)
		{
			mFields[row][mCurrentCol].setVisible(true);
			mFields[row][mCurrentCol].notDone();
			mFields[row][mCurrentCol].addModifier(ma);
		}
    	// Next column
    	mCurrentCol--;
    	// Return transition active flag
		return (mCurrentCol < 0) ? false : true;
	}
}
