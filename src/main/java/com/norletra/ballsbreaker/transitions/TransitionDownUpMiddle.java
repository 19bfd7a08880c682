/*
 * Reveals rows from the top and bottom edges toward the middle, two rows per update, until the
 * passes meet.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionDownUpMiddle extends Transition
{
	protected int mCurrentRow;
	protected int mCurrentRowBottom;
	protected int mMiddleRow;
	protected int mMiddleRowBottom;
	
	public TransitionDownUpMiddle( FieldSprite[][] fields, int gridHeight, int gridWidth )
	{
		// The counters are set only by init, so start must run before the first update.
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
		// With 7 rows, both bounds are 4. Updates reveal rows 0 and 6, 1 and 5, 2 and 4, then 3
		// alone; a fifth update reveals nothing and still returns true, and the sixth returns
		// false.
		if( mCurrentRow > mMiddleRow && mCurrentRowBottom < mMiddleRowBottom )
		{
			return( false );
		}
		
		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		if( mCurrentRow < mMiddleRow )
		{
			for( int col = 0; col < mCols; col++ )
			{
				mFields[ mCurrentRow ][ col ].setVisible( true );
				mFields[ mCurrentRow ][ col ].notDone();
				mFields[ mCurrentRow ][ col ].addModifier( mod );
			}
		}

		if( mCurrentRowBottom >= mMiddleRowBottom )
		{
			for( int col = 0; col < mCols; col++ )
			{
				mFields[ mCurrentRowBottom ][ col ].setVisible( true );
				mFields[ mCurrentRowBottom ][ col ].notDone();
				mFields[ mCurrentRowBottom ][ col ].addModifier( mod );
			}
		}
		
		++mCurrentRow;
		--mCurrentRowBottom;
		
		return( true );
	}
	
	private void init()
	{
		mCurrentRow = 0;
		mCurrentRowBottom = mRows - 1;

		// For an odd count the top bound rises by one, so the top pass reveals the centre row; for
		// 8 rows both bounds stay 4.
		mMiddleRow = mRows / 2;
		mMiddleRowBottom = mRows - mMiddleRow;
		
		if( mMiddleRow != mMiddleRowBottom )
		{
			++mMiddleRow;
		}
	}	
}
