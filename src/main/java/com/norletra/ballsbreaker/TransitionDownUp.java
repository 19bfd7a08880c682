/*
 * Reveals the grid one row per update call, from the last row (mRows − 1) down to row 0. Each
 * revealed row is made visible, marked not done and given one started ModifierAlpha(20) shared by
 * its fields. The constructor and start both hide every field; start and stop reset the row
 * counter.
 */
package com.norletra.ballsbreaker;

public class TransitionDownUp extends Transition {

	//=============================================================
	// Protected data members

	protected int mCurrentRow = mRows - 1;

	//=============================================================
	// Constructors

	public TransitionDownUp(FieldSprite[][] fields, int rows, int cols) {
		// Hiding on construction keeps the grid invisible until update reveals rows.
		super( fields, rows, cols );

		setFieldsVisible(false);
	}

	//=============================================================
	// start()

	@Override
	public void start() {
		setFieldsVisible(false);
		mCurrentRow = mRows - 1;
	}

	//=============================================================
	// stop()

	@Override
	public void stop() {
		mCurrentRow = mRows - 1;
	}

	//=============================================================
	// update()

	@Override
	public boolean update() {
		// Returns true on each call that reveals a row, and false once row 0 has been revealed.
		// For 3 rows the calls reveal rows 2, 1 and 0, and the fourth call returns false.
		boolean ret = true;

		if ( mCurrentRow >= 0 ) {
			// One modifier per row, started before it is added to each field of that row.
			ModifierAlpha alphaModifier = new ModifierAlpha(
	    		20 );
			alphaModifier.start();

			for ( int j = 0; j < mCols; ++j ) {
				mFields[mCurrentRow][j].setVisible(true);
				mFields[mCurrentRow][j].notDone();
				mFields[mCurrentRow][j].addModifier(alphaModifier);
			}

			--mCurrentRow;
		} else {
			ret =  false;
		}

		return ret;
	}
}
