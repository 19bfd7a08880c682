/*
 * Reveals the grid one column per update, from left to right, fading each column in with one
 * shared alpha modifier.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionLeftRight extends Transition
{
	protected int mCurrentCol;
	
	public TransitionLeftRight( FieldSprite[][] fields, int gridHeight, int gridWidth )
	{
		super( fields, gridHeight, gridWidth );
		
		mCurrentCol = 0;
		
		setFieldsVisible( false );
	}
	
	@Override
	public void start()
	{
		setFieldsVisible( false );
		
		mCurrentCol = 0;
	}
	
	@Override
	public void stop()
	{
		mCurrentCol = 0;
	}
	
	@Override
	public boolean update()
	{
		if( mCurrentCol == mCols )
		{
			return( false );
		}

		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		for( int row = 0; row < mRows; row++ )
		{
			mFields[ row ][ mCurrentCol ].setVisible( true );
			mFields[ row ][ mCurrentCol ].notDone();
			mFields[ row ][ mCurrentCol ].addModifier( mod );
		}

		++mCurrentCol;
		
		// The update that reveals the last column already returns false: with 5 columns, calls one
		// to four return true, and the fifth reveals column 4 and returns false.
		if( mCurrentCol != mCols )
		{
			return( true );
		}
		
		return( false );
	}
}
