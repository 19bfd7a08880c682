/*
 * Reveals columns from the middle outward to both side edges, two columns per update, with one
 * shared fade modifier.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionLeftRightMiddleOut extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentColRight;
	protected int mMiddleRow;
	protected int mMiddleRowBottom;
	
	public TransitionLeftRightMiddleOut( FieldSprite[][] fields, int gridHeight, int gridWidth )
	{
		// The cursors are set only by init, so start must run before the first update.
		super( fields, gridHeight, gridWidth );
	}
	
	@Override
	public void start()
	{
		setFieldsVisible( false );
		
		init();
	}
	
	@Override
	public void stop()
	{
		init();
	}	
	
	@Override
	public boolean update()
	{
		// With 5 columns, updates reveal columns 2 and 3, 1 and 4, then 0 alone. The cursors are
		// then -1 and 6, so the next update returns false.
		if( mCurrentCol < 0 && mCurrentColRight > mCols )
		{
			return( false );
		}
		
		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		if( mCurrentCol >= 0 )
		{
			for( int row = 0; row < mRows; row++ )
			{
				mFields[ row ][ mCurrentCol ].setVisible( true );
				mFields[ row ][ mCurrentCol ].notDone();
				mFields[ row ][ mCurrentCol ].addModifier( mod );
			}
		}

		if( mCurrentColRight < mCols )
		{
			for( int row = 0; row < mRows; row++ )
			{
				mFields[ row ][ mCurrentColRight ].setVisible( true );
				mFields[ row ][ mCurrentColRight ].notDone();
				mFields[ row ][ mCurrentColRight ].addModifier( mod );
			}
		}
		
		--mCurrentCol;
		++mCurrentColRight;
		
		return( true );
	}
	
	private void init()
	{
		// When the cursors start equal (even count), the left one steps back. With 6 columns the
		// first pair is 2 and 3, and after column 5 one extra empty update returns true, because 6
		// is not above 6.
		mCurrentCol = mCols / 2;
		mCurrentColRight = mCols - mCurrentCol;

		if( mCurrentCol == mCurrentColRight )
		{
			--mCurrentCol;
		}
	}
}
