package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Timer;

import java.util.Vector;

/**
 * Runs one Transition at a time, one step per mDelay milliseconds. mCurrent stays null until
 * next() or add() sets it.
 */
public class TransitionManager {

	// Fields
	private static final String TAG = "TransitionManager";               // Debug tag

	protected FieldSprite[][] mFields;                                  // Board fields
	protected int             mRows;
	protected int             mCols;
	protected int             mDelay;                                   // Delay before new transition is started in milliseconds

	protected Transition      mCurrent;                                 // Current transition

	protected boolean         mActive;                                  // Is active flag

	protected Timer           mTimer;

	protected Vector<Transition> mTransitions;                          // Available transitions


	// Methods

	// Constructor
	//
	// Params:
	//          fields - array of current board fields
	//          rows - number of rows in the board
	//          cols - number of colums in the board
	//          delay - delay in milliseconds before a new transition takes place
	public TransitionManager(FieldSprite[][] fields, int rows, int cols, int delay)
	{
		mFields = fields;
		mRows   = rows;
		mCols   = cols;
		mDelay  = delay;

		mCurrent = null;
		mActive = false;

		mTimer = new Timer();

		// Every entry gets the same fields array, so all transitions draw on one board.
		mTransitions = new Vector<Transition>();
		// Fill-up available transitions 
		// (more transitions can be added in run-time using add() methods)
		mTransitions.add(new TransitionUpDown(fields, rows, cols));
		mTransitions.add(new TransitionDownUp(fields, rows, cols));
		mTransitions.add(new TransitionRightLeft(fields, rows, cols));
		mTransitions.add(new TransitionLeftRight(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddle(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddleOut(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddle(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddleOut(fields, rows, cols));
	}

	// Start the timer and the current transition
	public void start()
	{
		mTimer.start();
		mActive = true;

		// With no transition selected, only the timer runs.
		if (null != mCurrent)
			mCurrent.start();
	}

	// Stop the timer and the current transition
	public void stop()
	{	
		mTimer.stop();
		mActive = false;

		if (null != mCurrent)
			mCurrent.stop();
	}

	// Restart the manager
	public void restart()
	{
		// Stopping first rewinds the current transition's position before start() hides the fields
		// again.
		stop();
		start();
	}

	// Pick a random next transition from the list. Does not start it automaticaly!
	public void next()
	{
		// If no transition to give - just warn and exit
		if (null == mTransitions)
		{
			Debug.warn(TAG, "No active transitions!");
			return;
		}
		// Next random transition
    	int index = Core.getRandom().nextInt(mTransitions.size());

    	// Only selects a transition; start() or restart() is needed to reset and begin it.
    	mCurrent = mTransitions.elementAt(index);
	}

	// Update the current transition state once the delay has elapsed
	public void update()
	{
		mTimer.update();
		// Check if timer interval elapsed
		if ( mTimer.getTimeElapsedMillis() < mDelay )
			return;
		// Advance the current transition
		if (null != mCurrent && true == mCurrent.update())
		{
			// Restarting the timer after each step spaces the steps mDelay apart.
			goNext();
		}
		// Check if current transition is still active
		else if ( null != mCurrent && mCurrent.isActive() )
		{
			// After the last step the manager keeps ticking while the transition still reports
			// active, and stops itself once it does not.
			goNext();
		}
		else
		{
			stop();
		}
	}


	public boolean isActive()
	{
		return mActive;
	}

	public int getDelay()
	{
		return mDelay;
	}

	public void setDelay(int delay)
	{
		mDelay = delay;
	}

	// Restart the delay timer
	protected void goNext()
	{
		mTimer.stop();
		mTimer.start();
	}

	// Add transition to the list
	// 
	// Params:
	//          transition - a Transition class type
	protected void add(Transition transition)
	{
		if (null == transition)
		{
			// Error - wrong parameter
			Debug.err(TAG, "Wrong parameter!");
			return;
		}

		mTransitions.add(transition);

		if (null == mCurrent)
		{
			// The first transition added becomes current only if none is selected yet.
			Debug.warn(TAG, "Setting default transition");
			mCurrent = transition;
		}
	}

	// Clear transitions list
	protected void clear()
	{
		// mCurrent is not cleared and may still refer to a removed transition.
		mTransitions.clear();
	}
	
	
}
