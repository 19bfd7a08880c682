package com.norletra.ballsbreaker.boards.def;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.core.Renderer;

/**
 * Board whose columns are staggered: even columns sit a quarter field higher and odd columns a
 * quarter field lower. Because of this, each field also touches two diagonal neighbours: the two
 * above it for even columns, the two below it for odd columns. Move checks, field size, group
 * search and falling all follow that layout.
 */
public class BoardVertical extends BoardNormal
{
	// =============================================================================================
	// consts
	// =============================================================================================
	private static final String TAG = BoardVertical.class.getSimpleName();
	
	
	
	
	// =============================================================================================
	//
	// =============================================================================================
	public BoardVertical(int rows, int cols, int w, int h, int space, int[] coloredFields, int x, int y)
	{
		super(rows, cols, w, h, space, coloredFields, x, y);
	}

	
	
	
	
	// =============================================================================================
	// methods
	// =============================================================================================
	protected boolean checkMove(int row, int col, int type)
	{
		// A move counts if the straight-neighbour check of the base board passes, or if one of the
		// two diagonal neighbours for this column's parity has the same type. These diagonals must
		// stay in step with the shift in calculateFields and the directions scanned in
		// proceedFoundField.
		if (super.checkMove(row, col, type))
			return true;
		
		if ((col % 2) == 0) // even columns also touch the upper diagonal neighbours
		{
			// Bounds are tested before indexing, so edge columns and the first or last row never
			// read outside mFields.
			if ((col > 0) && (row > 0) && (mFields[row - 1][col - 1].getFieldType() == type))
				return true;
			
			if ((col + 1 < mCols) && (row > 0) && (mFields[row - 1][col + 1].getFieldType() == type))
				return true;
		}
		else // odd columns also touch the lower diagonal neighbours
		{
			if ((col > 0) && (row + 1 < mRows) && (mFields[row + 1][col - 1].getFieldType() == type))
				return true;
			
			if ((col + 1 < mCols) && (row + 1 < mRows) && (mFields[row + 1][col + 1].getFieldType() == type))
				return true;
		}
		
		return false;
	}
	
	protected void calculateFieldSize()
	{
		// One extra field is reserved in each direction (cols + 1, rows + 1), so the board keeps
		// slack for the quarter-field shifts. For example, 480x800 px with 8x10 fields and space 4
		// gives width (480 - 28) / 9 = 50 and height (800 - 36) / 11 = 69, so both become 50.
		// Integer division rounds down.
		mFieldWidth = (mWidth - (mCols - 1) * mFieldSpace) / (mCols + 1);
		mFieldHeight = (mHeight - (mRows - 1) * mFieldSpace) / (mRows + 1);
		
		// check which direction is smaller and use it to both
		if (mFieldWidth < mFieldHeight)
			mFieldHeight = mFieldWidth;
		else
			mFieldWidth = mFieldHeight;
	}
	
	protected void calculateFields()
	{
		// The base grid is laid out first and the stagger is added on top of it.
		super.calculateFields();
		
		// move fields in even columns up and in odd columns down
		FieldSprite field = null;
		for (int r = 0; r < mRows; r++)
			for (int c = 0; c < mCols; c++)
			{
				field = mFields[r][c];
				
				if ((c % 2) == 0) // even (col 0, 2, 4, 6...)
				{
					// Height / 4 uses integer division, so a 50 px field moves 12 px and
					// neighbouring columns end up 24 px apart. mMovedLeft and mMovedRight record
					// the parity for the cascades: even columns get mMovedLeft, odd ones
					// mMovedRight.
					field.updateCoordsXY(0, -field.getHeight()/4);
					field.mMovedLeft = true;
					field.mMovedRight = false;
				}
				else // column 1, 3, 5, 7...
				{
					field.updateCoordsXY(0, field.getHeight()/4);
					field.mMovedLeft = false;
					field.mMovedRight = true;
				}
				
				// Original coords are stored after the shift, so anything drawn at them follows
				// the stagger.
				field.setOriginalCoordsXY(field.getCoordsX(), field.getCoordsY());
			}
	}
	
	public void renderBkg()
	{
		// Draws the empty-field icon at each field's original position rather than its animated
		// one, so the background stays still while balls move. The skin offsets are subtracted
		// from that position.
		int offsetX = BoardSkin.getInstance().getEmptySkinOffsetX();
		int offsetY = BoardSkin.getInstance().getEmptySkinOffsetY();
		
		Renderer.setAntiAlias(false);
		for (int r = 0; r < mRows; r++)
			for (int c = 0; c < mCols; c++)
			{
				FieldSprite field = mFields[r][c];
				
				Renderer.drawTexture(BoardSkin.getInstance().getFieldIcon(0), field.getOriginalCoordsX() - offsetX, field.getOriginalCoordsY() - offsetY);
			}
	}
	
	public void renderBkgToCanvas(Canvas canvas, Paint paint)
	{
		// Same as renderBkg, but onto the given Canvas. Anti-aliasing is switched off on the
		// caller's Paint and left off.
		int offsetX = BoardSkin.getInstance().getEmptySkinOffsetX();
		int offsetY = BoardSkin.getInstance().getEmptySkinOffsetY();
		
		paint.setAntiAlias(false);
		FieldSprite field = null;
		for (int r = 0; r < mRows; r++)
			for (int c = 0; c < mCols; c++)
			{
				field = mFields[r][c];
				
				
				Renderer.drawTextureCanvas(canvas, paint, BoardSkin.getInstance().getFieldIcon(0), field.getOriginalCoordsX() - offsetX, field.getOriginalCoordsY() - offsetY);
			}
	}
	
	public void renderBkgToCanvasOld(Canvas canvas, Paint paint)
	{
		// old version, drawing lines for each field of the grid in canvas
		
		paint.setColor(Color.WHITE);
		paint.setAlpha(40);
		paint.setStyle(Paint.Style.FILL);
		FieldSprite field = null;
		float s = mFieldWidth * 0.15f;
		for (int r = 0; r < mRows; r++)
			for (int c = 0; c < mCols; c++)
			{
				field = mFields[r][c];
				
				Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() + s, field.getOriginalCoordsY(), field.getOriginalCoordsX() + mFieldWidth - s, field.getOriginalCoordsY());
				
				if (r == mRows -1) // last row, draw bottom line
				{
					Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() + s, field.getOriginalCoordsY() + mFieldHeight, field.getOriginalCoordsX() + mFieldWidth - s, field.getOriginalCoordsY() + mFieldHeight);
				}
				
				
				if (c == 0 || r == 0) // first col or first row, draw / from middle/up to upper
				{
					Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() - s, field.getOriginalCoordsY() + mFieldHeight/2, field.getOriginalCoordsX() + s, field.getOriginalCoordsY());
				}
				if (c == 0 || r == mRows -1) // first col or last row, draw / from middle/down to bottom
				{
					Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() - s, field.getOriginalCoordsY() + mFieldHeight/2, field.getOriginalCoordsX() + s, field.getOriginalCoordsY() + mFieldHeight);
				}
				
				Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() + mFieldWidth - s, field.getOriginalCoordsY(), field.getOriginalCoordsX() + mFieldWidth + s, field.getOriginalCoordsY() + mFieldHeight/2);
				Renderer.drawLine(canvas, paint, field.getOriginalCoordsX() + mFieldWidth + s, field.getOriginalCoordsY() + mFieldHeight/2, field.getOriginalCoordsX() + mFieldWidth - s, field.getOriginalCoordsY() + mFieldHeight);
			}
	}
	
	
	protected void proceedFoundField(FieldSprite field)
	{
		// Flood fill over same-type neighbours, using mStackTest as an explicit stack. Status 1
		// marks a field visited and is set before the push, so each field is pushed at most once.
		// mTouchedFieldsActiveCounter ends as the group size including the start field (1 for a
		// lone field). Direction flags must be enabled beforehand, and group fields keep status 1
		// and cleared links after return.
		int subType = field.mFieldType;
		
		field.setStatus(1); // active
		mStackTest.push(field); // it's a start of our search
		
		mTouchedFieldsActiveCounter = 1;
		while (mStackTest.getCurrentSize() > 0)
		{
			field = mStackTest.pop(); // extract
			
			// check all its neighbours (from stack) - and if they are of the same type and are not scanned yet, insert them to the stack
			
			// left
			if (field.mDirLeft)
			{
				if (field.mCol > 0) // must not be the leftmost field
				{
					FieldSprite neighbour = mFields[field.mRow][field.mCol - 1]; // left neighbour
					
					if (neighbour.mStatus != 1)
					{
						if (neighbour.mFieldType == subType) // if the same type
						{
							neighbour.mStatus = 1; // mark as active (it's linked)
							mStackTest.push(neighbour); // add this field to stack
							
							// Each link is cleared on both ends, so the same pair is never
							// examined again from the other side.
							field.mDirLeft = false; // turn off this field and its neighbour
							neighbour.mDirRight = false; // (no need to scan anymore)
							
							mTouchedFieldsActiveCounter++;
						}
					}
					else // status is already active - it was already processed, maybe remove the marks in the middle
					{
						// turn off direction between those and break these fields here too
						if (neighbour.mFieldType == subType) // if the same type
						{
							field.mDirLeft = false; // turn off this field and its neighbour
							neighbour.mDirRight = false; // (no need to scan anymore)
						}
					}
				}
				else // must be LEFTMOST field
					field.mDirLeft = false; // turn off scanning in this direction
			}
			
			
			// right
			if (field.mDirRight)
			{
				if (field.mCol + 1 < mCols) // must not be the rightmost field
				{
					FieldSprite neighbour = mFields[field.mRow][field.mCol + 1]; // right neighbour
					
					if (neighbour.mStatus != 1)
					{
						if (neighbour.mFieldType == subType) // if the same type
						{
							neighbour.mStatus = 1; // mark as active (it's linked)
							mStackTest.push(neighbour); // add this field to stack
							
							field.mDirRight = false; // turn off this field and its neighbour
							neighbour.mDirLeft = false; // (no need to scan anymore)
							
							mTouchedFieldsActiveCounter++;
						}
					}
					else // status is already active - it was already processed, maybe remove the marks in the middle
					{
						// turn off direction between those and break these fields here too
						if (neighbour.mFieldType == subType) // if the same type
						{
							field.mDirRight = false; // turn off this field and its neighbour
							neighbour.mDirLeft = false; // (no need to scan anymore)
						}
					}
				}
				else // must be RIGHTMOST field
					field.mDirRight = false; // turn off scanning in this direction
			}
			
			
			// up (direction x)
			if (field.mDirUp)
			{
				if (field.mRow > 0) // must not be the topmost field
				{
					FieldSprite neighbour = mFields[field.mRow - 1][field.mCol]; // upper neighbour
					
					if (neighbour.mStatus != 1)
					{
						if (neighbour.mFieldType == subType) // if the same type
						{
							neighbour.mStatus = 1; // mark as active (it's linked)
							mStackTest.push(neighbour); // add this field to stack
							
							field.mDirUp = false; // turn off this field and its neighbour
							neighbour.mDirDown = false; // (no need to scan anymore)
							
							mTouchedFieldsActiveCounter++;
						}
					}
					else // status is already active - it was already processed, maybe remove the marks in the middle
					{
						// turn off direction between those and break these fields here too
						if (neighbour.mFieldType == subType) // if the same type
						{
							field.mDirUp = false; // turn off this field and its neighbour
							neighbour.mDirDown = false; // (no need to scan anymore)
						}
					}
				}
				else // must be TOPMOST field
					field.mDirUp = false; // turn off scanning in this direction
			}
			
			
			// down (direction x)
			if (field.mDirDown)
			{
				if (field.mRow + 1 < mRows) // must not be the downmost field
				{
					FieldSprite neighbour = mFields[field.mRow + 1][field.mCol]; // down neighbour
					
					if (neighbour.mStatus != 1)
					{
						if (neighbour.mFieldType == subType) // if the same type
						{
							neighbour.mStatus = 1; // mark as active (it's linked)
							mStackTest.push(neighbour); // add this field to stack
							
							field.mDirDown = false; // turn off this field and its neighbour
							neighbour.mDirUp = false; // (no need to scan anymore)
							
							mTouchedFieldsActiveCounter++;
						}
					}
					else // status is already active - it was already processed, maybe remove the marks in the middle
					{
						// turn off direction between those and break these fields here too
						if (neighbour.mFieldType == subType) // if the same type
						{
							field.mDirDown = false; // turn off this field and its neighbour
							neighbour.mDirUp = false; // (no need to scan anymore)
						}
					}
				}
				else // must be DOWNMOST field
					field.mDirDown = false; // turn off scanning in this direction
			}
			
			
			// diagonals (1)
			// for even fields
			if ((field.mCol % 2) == 0) // even
			{
				// up/left (direction y)
				if (field.mDirUpLeft)
				{
					// Only the diagonals for this column's parity are scanned, the same pairs
					// checkMove uses. An even field's up-left neighbour is odd, and that
					// neighbour's down-right link is the same edge, which is why its flag is
					// cleared too.
					if ((field.mRow > 0) && (field.mCol > 0)) // must not be the topmost/leftmost field
					{
						FieldSprite neighbour = mFields[field.mRow - 1][field.mCol - 1]; // top/left neighbour
						
						if (neighbour.mStatus != 1)
						{
							if (neighbour.mFieldType == subType) // if the same type
							{
								neighbour.mStatus = 1; // mark as active (it's linked)
								mStackTest.push(neighbour); // add this field to stack
								
								field.mDirUpLeft = false; // turn off this field and its neighbour
								neighbour.mDirDownRight = false; // (no need to scan anymore)
								
								mTouchedFieldsActiveCounter++;
							}
						}
						else // status is already active - it was already processed, maybe remove the marks in the middle
						{
							// turn off direction between those and break these fields here too
							if (neighbour.mFieldType == subType) // if the same type
							{
								field.mDirUpLeft = false; // turn off this field and its neighbour
								neighbour.mDirDownRight = false; // (no need to scan anymore)
							}
						}
					}
					else // must be TOPMOST/LEFTMOST field
						field.mDirUpLeft = false; // turn off scanning in this direction
				}
				
				
				// up/right (direction y)
				if (field.mDirUpRight)
				{
					if ((field.mRow > 0) && (field.mCol + 1 < mCols)) // must not be the topmost/rightmost field
					{
						FieldSprite neighbour = mFields[field.mRow - 1][field.mCol + 1]; // top/right neighbour
						
						if (neighbour.mStatus != 1)
						{
							if (neighbour.mFieldType == subType) // if the same type
							{
								neighbour.mStatus = 1; // mark as active (it's linked)
								mStackTest.push(neighbour); // add this field to stack
								
								field.mDirUpRight = false; // turn off this field and its neighbour
								neighbour.mDirDownLeft = false; // (no need to scan anymore)
								
								mTouchedFieldsActiveCounter++;
							}
						}
						else // status is already active - it was already processed, maybe remove the marks in the middle
						{
							// turn off direction between those and break these fields here too
							if (neighbour.mFieldType == subType) // if the same type
							{
								field.mDirUpRight = false; // turn off this field and its neighbour
								neighbour.mDirDownLeft = false; // (no need to scan anymore)
							}
						}
					}
					else // must be TOPMOST/RIGHTMOST field
						field.mDirUpRight = false; // turn off scanning in this direction
				}
			}
			else // for odd fields
			{
				// down/left (direction y)
				if (field.mDirDownLeft)
				{
					if ((field.mRow + 1 < mRows) && (field.mCol > 0)) // must not be the downmost/leftmost field
					{
						FieldSprite neighbour = mFields[field.mRow + 1][field.mCol - 1]; // bottom/left neighbour
						
						if (neighbour.mStatus != 1)
						{
							if (neighbour.mFieldType == subType) // if the same type
							{
								neighbour.mStatus = 1; // mark as active (it's linked)
								mStackTest.push(neighbour); // add this field to stack
								
								field.mDirDownLeft = false; // turn off this field and its neighbour
								neighbour.mDirUpRight = false; // (no need to scan anymore)
								
								mTouchedFieldsActiveCounter++;
							}
						}
						else // status is already active - it was already processed, maybe remove the marks in the middle
						{
							// turn off direction between those and break these fields here too
							if (neighbour.mFieldType == subType) // if the same type
							{
								field.mDirDownLeft = false; // turn off this field and its neighbour
								neighbour.mDirUpRight = false; // (no need to scan anymore)
							}
						}
					}
					else // must be DOWNMOST/LEFTMOST field
						field.mDirDownLeft = false; // turn off scanning in this direction
				}
				
				
				// down/right (direction y)
				if (field.mDirDownRight)
				{
					if ((field.mRow + 1 < mRows) && (field.mCol + 1 < mCols)) // must not be the downmost/rightmost field
					{
						FieldSprite neighbour = mFields[field.mRow + 1][field.mCol + 1]; // bottom/right neighbour
						
						if (neighbour.mStatus != 1)
						{
							if (neighbour.mFieldType == subType) // if the same type
							{
								neighbour.mStatus = 1; // mark as active (it's linked)
								mStackTest.push(neighbour); // add this field to stack
								
								field.mDirDownRight = false; // turn off this field and its neighbour
								neighbour.mDirUpLeft = false; // (no need to scan anymore)
								
								mTouchedFieldsActiveCounter++;
							}
						}
						else // status is already active - it was already processed, maybe remove the marks in the middle
						{
							// turn off direction between those and break these fields here too
							if (neighbour.mFieldType == subType) // if the same type
							{
								field.mDirDownRight = false; // turn off this field and its neighbour
								neighbour.mDirUpLeft = false; // (no need to scan anymore)
							}
						}
					}
					else // must be DOWNMOST/RIGHTMOST field
						field.mDirDownRight = false; // turn off scanning in this direction
				}
			}
		}
	}
	
	protected void moveFieldsDownCascade(int sCol, int eCol, int sRow, int eRow)
	{
		// Straight falls come first: the diagonal cascade runs only if mIsMovingDown is still
		// false. The flag is not reset here, so a move started earlier in the same step also holds
		// the cascade back.
		moveFieldsDown(sCol, eCol, sRow, eRow);
		
		if (!mIsMovingDown)
		{
			// cascade down - pull fields from the left
			for (int row = eRow-1; row >= sRow; row--)
			{
				// Rows go bottom up, so a field emptied by a pull can be refilled when its own row
				// comes later in the same pass. The delay restarts every row and grows by 50 ms
				// per pull, so the third pull in a row starts after 100 ms.
				long delay = 0L;
				// col stops above sCol so col - 1 stays in range; column sCol is never filled from
				// the left.
				for (int col = eCol-1; col > sCol; col--)
				{
					FieldSprite field = mFields[row][col];
					if (field.isDone() && (field.getFieldType() == 0))
					{
						FieldSprite mover = null;
						// find mover
						
						// in "jumping" cascade first check the side neighbour in the same row
						if (row < eRow - 1) // not for the last row
						{
							// check on left
							int mRow = field.mRow;
							// A same-row pull is allowed only from a mMovedLeft field into a
							// mMovedRight one, i.e. from the higher field into the lower one. It
							// is skipped for the last row.
							mover = mFields[mRow][col - 1];
							// it can only jump if it was shifted left and this field was shifted right
							if ((mover.getFieldType() == 0) || !mover.isDone() || !mover.mMovedLeft || !field.mMovedRight)
								mover = null;
						}
						
						
						// Otherwise pull diagonally from the row above, one column left. row >
						// sRow keeps rUp in range.
						if ((mover == null) && (row > sRow)) // if no mover to left, there are 2 or more rows
						{
							{
								// check above
								int rUp = field.mRow - 1;
								FieldSprite mover2 = mFields[rUp][col - 1];
								if (mover2.getFieldType() != 0)
									if (mover2.isDone())
										mover = mover2;
							}
						}
						
						
						if (mover != null) // if there any mover found
						{
							// The field takes the ball and animates from the mover's position to
							// its own. The mover is emptied at once, so it can take part in a
							// later pull.
							field.setFieldType(mover.getFieldType());
							
							field.mMoving = true;
							field.setDestCoords(field.getCoordsX(), field.getCoordsY());
							
							field.setCoordsXY(mover.getCoordsX(), mover.getCoordsY());
							field.calcSteps();
							
							field.setDelay(delay);
							
							mover.setFieldType(0);
							mover.mMoving = false;
							
							mIsMovingDown = true;
							
							delay += 50L;
						}
					}
				}
			}
			
			
			// cascade down - pull fields from the right
			for (int row = eRow-1; row >= sRow; row--)
			{
				long delay = 0;
				// Mirror of the left pass: columns run left to right up to eCol - 2 so col + 1
				// stays in range, and column eCol - 1 is never filled from the right. Same-row
				// pulls follow the same mMovedLeft and mMovedRight rule as the left pass.
				for (int col = sCol; col < eCol-1; col++)
				{
					FieldSprite field = mFields[row][col];
					if (field.isDone() && (field.getFieldType() == 0))
					{
						FieldSprite mover = null;
						// find mover
						
						// in "jumping" cascade first check the side neighbour in the same row
						if (row < eRow - 1) // not for the last row
						{
							// check on right
							int mRow = field.mRow;
							mover = mFields[mRow][col + 1]; // right neighbour
							
							// it can only jump if it was shifted left and this field was shifted right
							if ((mover.getFieldType() == 0) || !mover.isDone() || !mover.mMovedLeft || !field.mMovedRight)
								mover = null;
						}
						
						
						if ((mover == null) && (row > sRow)) // if no mover to right, there are 2 or more rows
						{
							{
								// check above
								int rUp = field.mRow - 1;
								FieldSprite mover2 = mFields[rUp][col + 1];
								if (mover2.getFieldType() != 0)
									if (mover2.isDone())
										mover = mover2;
							}
						}
						
						
						if (mover != null) // if there any mover found
						{
							field.setFieldType(mover.getFieldType());
							
							field.mMoving = true;
							field.setDestCoords(field.getCoordsX(), field.getCoordsY());
							
							field.setCoordsXY(mover.getCoordsX(), mover.getCoordsY());
							field.calcSteps();
							
							field.setDelay(delay);
							
							mover.setFieldType(0);
							mover.mMoving = false;
							
							mIsMovingDown = true;
							
							delay += 50L;
						}
					}
				}
			}
		}
	}
	
	protected void moveFieldsUpCascade(int sCol, int eCol, int sRow, int eRow)
	{
		// Mirror of moveFieldsDownCascade. Rows go top down, and the same-row pull is skipped for
		// the first row. It needs a mMovedRight mover and a mMovedLeft field, i.e. the lower field
		// moves into the higher one. The diagonal fallback pulls from the row below, so it is
		// skipped for the last row.
		moveFieldsUp(sCol, eCol, sRow, eRow);
		
		if (!mIsMovingDown)
		{
			// cascade up - pull fields from the left
			for (int row = sRow; row <= eRow-1; row++)
			{
				long delay = 0;
				for (int col = eCol-1; col > sCol; col--)
				{
					FieldSprite field = mFields[row][col];
					if (field.isDone() && (field.getFieldType() == 0))
					{
						FieldSprite mover = null;
						// find mover
						
						// in "jumping" cascade first check the side neighbour in the same row
						if (row > sRow) // not for the first row
						{
							// check on left
							int mRow = field.mRow;
							mover = mFields[mRow][col - 1];
							// it can only jump if it was shifted right and this field was shifted left
							if ((mover.getFieldType() == 0) || !mover.isDone() || !mover.mMovedRight || !field.mMovedLeft)
								mover = null;
						}
						
						
						if (mover == null) // if no mover yet
						{
							if (row < eRow-1) // if there are 2 or more rows (then the lower moves from the below)
							{
								// check below
								int rUp = field.mRow + 1;
								FieldSprite mover2 = mFields[rUp][col - 1];
								if (mover2.getFieldType() != 0)
									if (mover2.isDone())
										mover = mover2;
							}
						}
						
						
						if (mover != null) // if there any mover found
						{
							field.setFieldType(mover.getFieldType());
							
							field.mMoving = true;
							field.setDestCoords(field.getCoordsX(), field.getCoordsY());
							
							field.setCoordsXY(mover.getCoordsX(), mover.getCoordsY());
							field.calcSteps();
							
							field.setDelay(delay);
							
							mover.setFieldType(0);
							mover.mMoving = false;
							
							mIsMovingDown = true;
							
							delay += 50L;
						}
					}
				}
			}
			
			
			// cascade up - pull fields from the right
			for (int row = sRow; row <= eRow-1; row++)
			{
				long delay = 0;
				// Right pass of the upward cascade, with the same column bounds as the downward
				// right pass.
				for (int col = sCol; col < eCol-1; col++)
				{
					FieldSprite field = mFields[row][col];
					if (field.isDone() && (field.getFieldType() == 0))
					{
						FieldSprite mover = null;
						// find mover
						
						// in "jumping" cascade first check the side neighbour in the same row
						if (row > sRow) // not for the first row
						{
							// check on right
							int mRow = field.mRow;
							mover = mFields[mRow][col + 1];
							// it can only jump if it was shifted right and this field was shifted left
							if ((mover.getFieldType() == 0) || !mover.isDone() || !mover.mMovedRight || !field.mMovedLeft)
								mover = null;
						}
						
						
						if (mover == null) // if no mover yet
						{
							if (row < eRow-1) // if there are 2 or more rows (then the lower moves from the below)
							{
								// check below
								int rUp = field.mRow + 1;
								FieldSprite mover2 = mFields[rUp][col + 1];
								if (mover2.getFieldType() != 0)
									if (mover2.isDone())
										mover = mover2;
							}
						}
						
						
						if (mover != null) // if there any mover found
						{
							field.setFieldType(mover.getFieldType());
							
							field.mMoving = true;
							field.setDestCoords(field.getCoordsX(), field.getCoordsY());
							
							field.setCoordsXY(mover.getCoordsX(), mover.getCoordsY());
							field.calcSteps();
							
							field.setDelay(delay);
							
							mover.setFieldType(0);
							mover.mMoving = false;
							
							mIsMovingDown = true;
							
							delay += 50L;
						}
					}
				}
			}
		}
	}
	
	protected void onMovingVertically()
	{
		// Straight fall over the whole board, without the diagonal cascade.
		moveFieldsDown(0, mCols, 0, mRows);
	}
	
	protected void onMovingHorizontally()
	{
		// Columns from mCols/2 up go through moveFieldsLeft and the rest through moveFieldsRight.
		// With 7 columns that is 3..6 and 0..2, so an odd middle column joins the left-moving
		// half.
		moveFieldsLeft(mCols/2, mCols, 0, mRows);
		moveFieldsRight(0, mCols/2, 0, mRows);
	}
}
