/*
 * Reveals columns from both sides of the grid toward the middle, one column from each side per
 * update call. init sets the counters and is run by start and stop; start also hides every field.
 * start must run before update, because the constructor leaves all counters at 0 and does not hide
 * the fields.
 */
package com.norletra.ballsbreaker;

public class TransitionLeftRightMiddle extends Transition {

	//=============================================================
	// Protected data members

	protected int mCurrentCol;
	protected int mCurrentCol1;
	protected int mMiddleCol;
	protected int mMiddleCol1;

	//=============================================================
	// Constructors

	public TransitionLeftRightMiddle(FieldSprite[][] fields, int rows, int cols) {
		super( fields, rows, cols );
	}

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
		// Columns counted up from 0 are revealed while below mMiddleCol; columns counted down from
		// the end are revealed while at or above mMiddleCol1. For 4 columns, where both limits are
		// 2, the calls reveal columns 0 and 3, then 1 and 2, then nothing, and the fourth call
		// returns false.
		boolean ret = true;

		if ( mCurrentCol > mMiddleCol &&
			mCurrentCol1 < mMiddleCol1  ) {
			ret =  false;
		} else {
			ModifierAlpha alphaModifier = new ModifierAlpha(
					20 );
			alphaModifier.start();

			if ( mCurrentCol < mMiddleCol ) {
				for ( int j = 0; j < mRows; ++j ) {
					mFields[j][mCurrentCol].setVisible(true);
					mFields[j][mCurrentCol].notDone();
					mFields[j][mCurrentCol].addModifier(alphaModifier);
				}
			}

			if ( mCurrentCol1 >= mMiddleCol1 ) {
				for ( int j = 0; j < mRows; ++j ) {
					mFields[j][mCurrentCol1].setVisible(true);
					mFields[j][mCurrentCol1].notDone();
					mFields[j][mCurrentCol1].addModifier(alphaModifier);
				}
			}

			++mCurrentCol;
			--mCurrentCol1;
		}

		return ret;
	}

	//=============================================================
	// init()

	private void init() {
		// mMiddleCol1 = mCols − mCols/2. For an odd count mMiddleCol is raised by one to match: 5
		// columns give 2 and 3, then 3 and 3. For an even count both stay at mCols/2.
		mCurrentCol = 0;
		mCurrentCol1 = mCols - 1;
		mMiddleCol = mCols/2;
		mMiddleCol1 = mCols - mMiddleCol;
		if ( mMiddleCol !=  mMiddleCol1 ) {
			++mMiddleCol;
		}
	}
}
