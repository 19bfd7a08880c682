/*
 * Reveals the grid one column per update call, from column 0 to mCols − 1. Each column's fields
 * are made visible, marked not done and given one shared started ModifierAlpha(20). The
 * constructor and start hide every field; start and stop reset the column to 0.
 */
package com.norletra.ballsbreaker;

public class TransitionLeftRight extends Transition {

	//=============================================================
	// Protected data members

	protected int mCurrentCol = 0;

	//=============================================================
	// Constructors

	public TransitionLeftRight(FieldSprite[][] fields, int rows, int cols) {
		super( fields, rows, cols );

		setFieldsVisible(false);
	}

	//=============================================================
	// start()

	@Override
	public void start() {
		setFieldsVisible(false);
		mCurrentCol = 0;
	}

	//=============================================================
	// stop()

	@Override
	public void stop() {
		mCurrentCol = 0;
	}

	//=============================================================
	// update()

	@Override
	public boolean update() {
		// Returns true only while columns remain after the one just revealed. For 3 columns the
		// calls reveal columns 0, 1 and 2 and return true, true, false; later calls reveal nothing
		// and return false.
		boolean ret = false;

		if ( mCurrentCol != mCols ) {
			ModifierAlpha alphaModifier = new ModifierAlpha(
	    		20 );
			alphaModifier.start();

			// j runs over rows here and indexes the first array dimension.
			for ( int j = 0; j < mRows; ++j ) {
					mFields[j][mCurrentCol].setVisible(true);
					mFields[j][mCurrentCol].notDone();
					mFields[j][mCurrentCol].addModifier(alphaModifier);
			}

			++mCurrentCol;
			if ( mCurrentCol != mCols ) {
				ret = true;
			}
		}

		return ret;
	}
}
