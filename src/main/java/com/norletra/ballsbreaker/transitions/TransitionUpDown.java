package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

/**
 * Reveals the board one row per update(), from row 0 down to mRows - 1.
 */
public class TransitionUpDown extends Transition {

	// Fields
	protected int mCurrentRow;

	// Constructor
	// Params:
	//          fields - array of board fields
	//          rows - number of rows
	//          cols - number of colums
	public TransitionUpDown(FieldSprite[][] fields, int rows, int cols)
	{
		super(fields, rows, cols);

		mCurrentRow = 0;

		setFieldsVisible(false);
	}


	@Override
	public void start()
	{
		setFieldsVisible(false);
		mCurrentRow = 0;
	}
	
	@Override
	public void stop()
	{
		// Only rewinds the row; fields stay visible until start() hides them.
		mCurrentRow = 0;
	}
	
	/**
	 * With mRows 3 the calls reveal rows 0, 1, 2, and the third call returns false.
	 */
	@Override
	public boolean update()
	{	
		// Check if done
		if (mCurrentRow == mRows) 
			return false;
		// Show a single row by applying ModifierAlpha
		final int speed = 20;
    	// One modifier is shared by the whole row, so its fields fade in together.
    	ModifierAlpha ma = new ModifierAlpha(speed);
    	ma.start();
    	// Add modifier to each fields from a single row
		for (int col = 0; col < mCols; col++)
		{
			mFields[mCurrentRow][col].setVisible(true);
			mFields[mCurrentRow][col].notDone();
			mFields[mCurrentRow][col].addModifier(ma);
		}
    	// Next row
    	mCurrentRow++;
    	// Return transition active flag
		return (mCurrentRow == mRows) ? false : true;
	}
	
}
