/*
 * Base for transitions that reveal a grid of FieldSprite objects, indexed [row][col], over several
 * update calls. Here start and stop do nothing and update returns false; subclasses override them,
 * and restart runs stop then start. setFieldsVisible is the shared reset that sets visibility,
 * clears the done flag and activates the transition on every field. isActive polls all fields and,
 * once every one reports done, disables their transitions.
 */
package com.norletra.ballsbreaker;

public class Transition {

	//=============================================================
	// Protected members

	protected FieldSprite[][] mFields;
	/**
	 * Every loop is bounded by these counts, so the array must be at least mRows by mCols.
	 */
	protected int mRows;
	protected int mCols;

	//=============================================================
	// Constructors

	public Transition(FieldSprite[][] fields, int rows, int cols) {
		mFields = fields;
		mRows = rows;
		mCols = cols;
	}

	//=============================================================
	// Public methods

	//=============================================================
	// start()

	public void start() {
	}

	//=============================================================
	// stop()

	public void stop() {
	}

	//=============================================================
	// restart()

	public void restart() {
		// stop runs before start, so a subclass's reset happens before the fields are hidden
		// again.
		stop();
		start();
	}

	//=============================================================
	// update()

	public boolean update() {
		// The base reveals nothing, and false reports that there are no more steps.
		return false;
	}

	//=============================================================
	// isActive()

	public boolean isActive() {
		// Returns true if any field is not done. break leaves only the inner loop, so later rows
		// are still scanned, but the result is the same.
		boolean ret = false;
		boolean isFinished = true;

		for ( int i = 0; i < mRows; ++i ) {
			for ( int j = 0; j < mCols; ++j ) {
				if ( !mFields[i][j].isDone()) {
					isFinished = false;
					ret = true;
					break;
				}
			}
		}
		
		// Disable transition
		if ( isFinished ) {
			// This runs only when every field is done, and it runs again on each later call.
			for ( int j = 0; j < mCols; ++j ) {
				for ( int i = 0; i < mRows; ++i ) {
					mFields[i][j].disableTransition();
				}
			}
		}

		return ret;
	}

	//=============================================================
	// Protected methods

	//=============================================================
	// setFieldsVisible()

	protected void setFieldsVisible( boolean visible ) {
		// Each field is also marked not done and has its transition activated, so isActive keeps
		// returning true until each field reports done again.
		for ( int i = 0; i < mRows; ++i ) {
			for ( int j = 0; j < mCols; ++j ) {
				mFields[i][j].setVisible(visible);
				mFields[i][j].notDone();
				mFields[i][j].activateTransition();
			}
		}
	}
}
