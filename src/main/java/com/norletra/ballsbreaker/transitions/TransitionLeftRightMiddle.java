/*
 * Reveals columns from both side edges toward the middle, two columns per update, until the passes
 * meet.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.misc.ModifierAlpha;

public class TransitionLeftRightMiddle extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentColRight;
	protected int mMiddleCol;
	protected int mMiddleColRight;
	
	public TransitionLeftRightMiddle( FieldSprite[][] fields, int gridHeight, int gridWidth )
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
		// With 5 columns, both bounds are 3. Updates reveal columns 0 and 4, 1 and 3, then 2
		// alone; a fourth update reveals nothing and returns true, and the fifth returns false.
		if( mCurrentCol > mMiddleCol && mCurrentColRight < mMiddleColRight )
		{
			return( false );
		}
		
		ModifierAlpha mod = new ModifierAlpha( 20 );
		mod.start();

		if( mCurrentCol < mMiddleCol )
		{
			for( int row = 0; row < mRows; row++ )
			{
				mFields[ row ][ mCurrentCol ].setVisible( true );
				mFields[ row ][ mCurrentCol ].notDone();
				mFields[ row ][ mCurrentCol ].addModifier( mod );
			}
		}

		if( mCurrentColRight >= mMiddleColRight )
		{
			for( int row = 0; row < mRows; row++ )
			{
				mFields[ row ][ mCurrentColRight ].setVisible( true );
				mFields[ row ][ mCurrentColRight ].notDone();
				mFields[ row ][ mCurrentColRight ].addModifier( mod );
			}
		}
		
		++mCurrentCol;
		--mCurrentColRight;
		
		return( true );
	}
	
	private void init()
	{
		mCurrentCol = 0;
		mCurrentColRight = mCols - 1;

		// For an odd count the left bound rises by one, so the left pass reveals the centre
		// column; for 6 columns both bounds stay 3.
		mMiddleCol = mCols / 2;
		mMiddleColRight = mCols - mMiddleCol;
		
		if( mMiddleCol != mMiddleColRight )
		{
			++mMiddleCol;
		}
	}	
}
