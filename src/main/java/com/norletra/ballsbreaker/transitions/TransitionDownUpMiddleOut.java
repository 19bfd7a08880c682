/*
 * Reveals rows from the middle outward toward both edges, two rows per update, with one shared
 * fade modifier.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionDownUpMiddleOut extends Transition
{
	protected int mCurrentRow;
	protected int mCurrentRowBottom;
	protected int mMiddleRow;
	protected int mMiddleRowBottom;
	
	public TransitionDownUpMiddleOut( FieldSprite[][] fields, int gridHeight, int gridWidth )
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
		// With 8 rows, updates reveal rows 3 and 4, 2 and 5, 1 and 6, 0 and 7. The cursors then
		// sit at -1 and 8; since 8 is not above 8, one more update reveals nothing and returns
		// true before the next one returns false.
		if( mCurrentRow < 0 && mCurrentRowBottom > mRows )
		{
			return( false );
		}
		
		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		if( mCurrentRow >= 0 )
		{
			for( int col = 0; col < mCols; col++ )
			{
				mFields[ mCurrentRow ][ col ].setVisible( true );
				mFields[ mCurrentRow ][ col ].notDone();
				mFields[ mCurrentRow ][ col ].addModifier( mod );
			}
		}

		if( mCurrentRowBottom < mRows )
		{
			for( int col = 0; col < mCols; col++ )
			{
				mFields[ mCurrentRowBottom ][ col ].setVisible( true );
				mFields[ mCurrentRowBottom ][ col ].notDone();
				mFields[ mCurrentRowBottom ][ col ].addModifier( mod );
			}
		}
		
		--mCurrentRow;
		++mCurrentRowBottom;
		
		return( true );
	}
	
	private void init()
	{
		// When the cursors start equal (even count), the top one steps back one row. With 7 rows
		// they start at 3 and 4, and row 0 is revealed alone in the fourth update, after which
		// update returns false.
		mCurrentRow = mRows / 2;
		mCurrentRowBottom = mRows - mCurrentRow;

		if( mCurrentRow == mCurrentRowBottom )
		{
			--mCurrentRow;
		}
	}	
}
