/*
 * Reveals rows from the middle of the grid outward, one row toward each edge per update call. init
 * sets the counters and is run by start and stop; start also hides every field, so it must run
 * before update. Each revealed row is made visible, marked not done and given a shared started
 * ModifierAlpha(20).
 */
package com.norletra.ballsbreaker;

public class TransitionDownUpMiddleOut extends Transition {

	//=============================================================
	// Protected data members

	protected int mCurrentRow;
	protected int mCurrentRow1;
	protected int mMiddleRow;
	protected int mMiddleRow1;

	//=============================================================
	// Constructors

	public TransitionDownUpMiddleOut(FieldSprite[][] fields, int rows, int cols) {
		super( fields, rows, cols );
	}

	//=============================================================
	// Public methods

	//=============================================================
	// start()

	@Override
	public void start() {
		setFieldsVisible(false);
		init();
	}

	//=============================================================
	// stop()

	@Override
	public void stop() {
		init();
	}

	//=============================================================
	// update()

	@Override
	public boolean update() {
		// Each side reveals a row only while its counter is inside the grid, and false is returned
		// once both counters have passed their edges. For 5 rows the calls reveal rows 2 and 3,
		// then 1 and 4, then 0, and the fourth call returns false.
		boolean ret = true;

		if ( mCurrentRow < 0 &&
           	 mCurrentRow1 > mRows ) {
			ret =  false;
		} else {
			ModifierAlpha alphaModifier = new ModifierAlpha(
	    		20 );
			alphaModifier.start();

			if ( mCurrentRow >= 0 ) {
				for ( int j = 0; j < mCols; ++j ) {
					mFields[mCurrentRow][j].setVisible(true);
					mFields[mCurrentRow][j].notDone();
					mFields[mCurrentRow][j].addModifier(alphaModifier);
				}
			}

			if ( mCurrentRow1 < mRows ) {
				for ( int j = 0; j < mCols; ++j ) {
					mFields[mCurrentRow1][j].setVisible(true);
					mFields[mCurrentRow1][j].notDone();
					mFields[mCurrentRow1][j].addModifier(alphaModifier);
				}
			}

			--mCurrentRow;
			++mCurrentRow1;
		}

		return ret;
	}

	//=============================================================
	// init()

	private void init() {
		// mCurrentRow starts at mRows/2 and mCurrentRow1 at mRows − mCurrentRow. For 5 rows these
		// are 2 and 3. For 4 rows both would be 2, so mCurrentRow drops to 1 and rows 1 and 2 open
		// first.
		mCurrentRow = mRows/2;
		mCurrentRow1 = mRows - mCurrentRow;
		if ( mCurrentRow == mCurrentRow1 ) {
			--mCurrentRow;
		}
	}
}
