/*
 * Reveals rows from both ends of the grid toward the middle, one row from each end per update
 * call. init sets the counters and is run by start and stop; start also hides every field. start
 * must run before update, because the constructor leaves all counters at 0 and does not hide the
 * fields.
 */
package com.norletra.ballsbreaker;

public class TransitionDownUpMiddle extends Transition {

	//=============================================================
	// Protected data members

	protected int mCurrentRow;
	protected int mCurrentRow1;
	protected int mMiddleRow;
	protected int mMiddleRow1;

	//=============================================================
	// Constructors

	public TransitionDownUpMiddle( FieldSprite[][] fields, int rows, int cols ) {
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
		// Rows counted up from 0 are revealed while below mMiddleRow; rows counted down from the
		// end are revealed while at or above mMiddleRow1. For 5 rows, where both limits are 3, the
		// calls reveal rows 0 and 4, then 1 and 3, then 2, then nothing, and the fifth call
		// returns false.
		boolean ret = true;

		if ( mCurrentRow > mMiddleRow &&
			mCurrentRow1 < mMiddleRow1  ) {
			ret =  false;
		} else {
			ModifierAlpha alphaModifier = new ModifierAlpha(
					20 );
			// Both rows revealed in this step share the one started modifier.
			alphaModifier.start();

			if ( mCurrentRow < mMiddleRow ) {
				for ( int j = 0; j < mCols; ++j ) {
					mFields[mCurrentRow][j].setVisible(true);
					mFields[mCurrentRow][j].notDone();
					mFields[mCurrentRow][j].addModifier(alphaModifier);
				}
			}

			if ( mCurrentRow1 >= mMiddleRow1 ) {
				for ( int j = 0; j < mCols; ++j ) {
					mFields[mCurrentRow1][j].setVisible(true);
					mFields[mCurrentRow1][j].notDone();
					mFields[mCurrentRow1][j].addModifier(alphaModifier);
				}
			}

			++mCurrentRow;
			--mCurrentRow1;
		}

		return ret;
	}

	//=============================================================
	// init()

	private void init() {
		// mMiddleRow1 = mRows − mRows/2. For an odd count the two limits differ by one, so
		// mMiddleRow is raised to match: 5 rows give 2 and 3, then 3 and 3. For an even count both
		// stay at mRows/2.
		mCurrentRow = 0;
		mCurrentRow1 = mRows - 1;
		mMiddleRow = mRows/2;
		mMiddleRow1 = mRows - mMiddleRow;
		if ( mMiddleRow !=  mMiddleRow1 ) {
			++mMiddleRow;
		}
	}
}
