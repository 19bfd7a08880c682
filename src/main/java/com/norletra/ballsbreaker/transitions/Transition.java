/*
 * Base for grid reveal effects over a rows-by-columns array of FieldSprite. Subclasses override
 * start, stop and update, and callers poll isActive until every field reports done.
 */
package com.norletra.ballsbreaker.transitions;

import com.norletra.ballsbreaker.boards.FieldSprite;

public class Transition
{
	protected FieldSprite[][] mFields;
	protected int mRows;
	protected int mCols;
	
	public Transition( FieldSprite[][] fields, int gridHeight, int gridWidth )
	{
		mFields = fields;
		mRows = gridHeight;
		mCols = gridWidth;
	}
	
	public boolean update()
	{
		return( false );
	}
	
	public void start()
	{
	}
	
	public void stop()
	{
	}
	
	public void restart()
	{
		stop();
		start();
	}
	
	/**
	 * Active while any field is not done; once all are done, it calls disableTransition on every
	 * field. A grid with zero rows or columns is never active.
	 */
	public boolean isActive()
	{
		boolean active = false;
		
		//check the done status
		for( int row = 0; row < mRows; row++ )
		{
			for( int col = 0; col < mCols; col++ )
			{
				if( !mFields[ row ][ col ].isDone() )
				{
					active = true;
					break;
				}
			}
			
			if( active )
			{
				break;
			}
		}
		
		if( !active )
		{
			for( int col = 0; col < mCols; col++ )
			{
				for( int row = 0; row < mRows; row++ )
				{
					mFields[ row ][ col ].disableTransition();
				}
			}
		}
		
		return( active );
	}
	
	/**
	 * Also marks each field not done and activates its transition, so isActive reports true until
	 * the fields finish.
	 */
	protected void setFieldsVisible( boolean visible )
	{
		for( int row = 0; row < mRows; row++ )
		{
			for( int col = 0; col < mCols; col++ )
			{
				mFields[ row ][ col ].setVisible( visible );
				mFields[ row ][ col ].notDone();
				mFields[ row ][ col ].activateTransition();
			}
		}
	}
}
