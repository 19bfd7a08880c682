/*
 * Reveals the grid one row per update, from the bottom row upward, fading each row in with one
 * shared alpha modifier.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionDownUp extends Transition
{
	protected int mCurrentRow;
	
	public TransitionDownUp( FieldSprite[][] fields, int gridHeight, int gridWidth )
	{
		super( fields, gridHeight, gridWidth );
		
		// Fields are hidden here already, so update works without a start call first.
		mCurrentRow = mRows - 1;
		
		setFieldsVisible( false );
	}
	
	@Override
	public void start()
	{
		setFieldsVisible( false );
		
		mCurrentRow = mRows - 1;
	}
	
	@Override
	public void stop()
	{
		mCurrentRow = mRows - 1;
	}
	
	@Override
	public boolean update()
	{
		// With 4 rows, update returns true four times while revealing rows 3, 2, 1 and 0, then
		// returns false once mCurrentRow is -1.
		if( mCurrentRow < 0 )
		{
			return( false );
		}

		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		for( int col = 0; col < mCols; col++ )
		{
			mFields[ mCurrentRow ][ col ].setVisible( true );
			mFields[ mCurrentRow ][ col ].notDone();
			mFields[ mCurrentRow ][ col ].addModifier( mod );
		}

		--mCurrentRow;
		
		return( true );
	}
}
