package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norletra.ballsbreaker.UndoManager;
import com.norletra.ballsbreaker.misc.BoardSkin;
import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.ballsbreaker.misc.Particles;
import com.norletra.ballsbreaker.transitions.TransitionManager;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

import java.util.Random;

public class Board1 
{
	public class FieldStack
	{
		public FieldStack(int size)
		{
			mItems = new FieldSprite[size];
			mIndex = 0;
			mSize = size;
		}
		
		public void push(FieldSprite item)
		{
			// No bounds check: at most the size given to the constructor may be pushed.
			mItems[mIndex] = item;
			mIndex++;
		}
		
		public FieldSprite pop()
		{
			FieldSprite ret;
			// Popping an empty stack returns null and leaves the index at 0.
			mIndex--;
			if(mIndex<0)
			{
				mIndex = 0;
				ret = null;
			}
			else
			{
				ret = mItems[mIndex];
				mItems[mIndex] = null;
			}
			
			return ret;
		}
		
		public FieldSprite peek()
		{
			if(mIndex>0)
			{
				return mItems[mIndex-1];
			}
			
			return null;
		}
		
		public void clear()
		{
			// Old slots are not nulled. They are overwritten by later pushes.
			mIndex = 0;
		}

		public FieldSprite[] getItems() {
			return mItems;
		}

		public void setItems(FieldSprite[] items) {
			this.mItems = items;
		}

		public void setSize(int size) {
			this.mSize = size;
		}
		
		public int getSize() 
		{
			return mSize;
		}

		public int getCurrentSize() 
		{
			return mIndex;
		}
		
		public void setCurrentSize(int currentSize)
		{
			mIndex = currentSize;
		}
		
		private FieldSprite[] mItems;
		private int mSize;
		private int mIndex;
	}

	// members
	protected int mWorld;
	protected int mRows;
	protected int mCols;
	protected int mWidth;
	protected int mHeight;
	protected FieldSprite[][] mFields;
	protected int[][] mFieldsOld;
	protected FieldStack mStackTest;
	protected UndoManager mUndoManager;
	protected int mOffsetX;
	protected int mOffsetY;
	protected int mFieldWidth;
	protected int mFieldHeight;
	protected int mFieldSpace;
	protected Random mRandom;
	protected boolean mIsMovingDown;
	protected boolean mIsAnimating;
	protected int[] mFieldsTypesCount;
	protected Particles mParticles;
	protected TransitionManager mTransitionManager;

	private static final String TAG = Board1.class.getSimpleName();
	private static final int DEF_RANDOMIZE_DEPTH = 5;

	// methods
	/**
	 * Constructor.
	 * Initialize all basic data needed by the board.
	 */
	public Board1(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY) 
	{
		mWorld = world;
		mRows = rows;
		mCols = cols;
		mWidth = width;
		mHeight = height;
		mFields = new FieldSprite[mRows][mCols];
		mFieldsOld = new int[mRows][mCols];
		mStackTest = new FieldStack(mRows * mCols);
		mUndoManager = new UndoManager(mRows, mCols);
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		mFieldWidth = 0;
		mFieldHeight = 0;
		mFieldSpace = (int) (0.0f * Core.getScale());
		mRandom = new Random();
		mIsMovingDown = false;
		mIsAnimating = false;
		BoardSkin.getInstance();
		calculateFieldSize();
		// Center the square grid in the given area, e.g. width 480, height 700, 8x10 gives
		// 60-pixel fields and adds 50 to the Y offset.
		mOffsetX += (width - (mCols * mFieldWidth)) / 2; 
		mOffsetY += (height - (mRows * mFieldHeight)) / 2;
		generateSkin();
		calculateFields();
		mFieldsTypesCount = fieldsTypesCount;
		randomizeFields(DEF_RANDOMIZE_DEPTH);
		// Keep the starting types so reset() can bring this exact board back.
		saveFields();
		mParticles = new Particles();
		mTransitionManager = new TransitionManager(mFields, mRows, mCols, 50);
	}

	/**
	 * Randomize the fields.
	 * @param cnt - number of fields to randomize.
	 * @param min - minimum field type.
	 * @param max - number of field types to pick from, starting at min.
	 */
	public void randomize(int cnt, int min, int max)
	{
		FieldSprite field;
		
		// The same cell may be picked more than once. Unlike randomizeFields, this does not keep
		// the per-type counts. max must be positive for nextInt.
		for(int i=0; i<cnt; i++)
		{
			// random field
			field = mFields[mRandom.nextInt(mRows)][mRandom.nextInt(mCols)];
			// random type
			field.setFieldType(mRandom.nextInt(max) + min);
		}
	}
	
	/**
	 * Reset the board - restore fields to original state 
	 * from the moment when board was created.
	 */	
	public void reset()
	{
		Debug.inf(TAG, "Board reset");
		mStackTest.clear();
		mUndoManager.clean();
		// set field after reset
		restoreFields();	
	}
	
	/**
	 * Generate new board, randomize the fields. 
	 */	
	public void newBoard()
	{
		Debug.inf(TAG, "New board");
		mStackTest.clear();
		mUndoManager.clean();
		randomizeFields(DEF_RANDOMIZE_DEPTH);
		saveFields();
	}
	
	/**
	 * Update board state.
	 */
	public void update()
	{
		// While a transition runs, only the sprites are updated. Touch animation and particles
		// wait for it to finish.
		if(mTransitionManager.isActive())
		{
			mTransitionManager.update();
			
			callUpdateFields();
		}
		else
		{
			if(isAnimating())
			{
				updateFields();
			}
			
			mParticles.update();
		}
	}

	/**
	 * Render board.
	 */
	public void render()
	{
		renderFields();
		
		mParticles.render();
	}

	/**
	 * Handle a touch at the given point.
	 * 
	 * @return true if the touch started moving the fields.
	 */
	public boolean touch(float x, float y)
	{
		boolean ret = false;
		
		// Touches are ignored during a transition or while fields are still moving.
		if(!mTransitionManager.isActive())
		{
			if(!isAnimating())
			{
				mIsAnimating = proceedFields(x, y);
				if(isAnimating())
				{
					ret = true;
				}
			}
		}

		return ret;
	}
	
	/**
	 * Set the board visibility.
	 */
	public void setFieldsVisible(boolean isVisible)
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFields[r][c].setVisible(isVisible);
			}
		}
	}

	/**
	 * Set the fields types
	 */
	public void setFieldsTypes(int[][] fieldsTypes, int[][] fieldsTypesDest)
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFields[r][c].setFieldType(fieldsTypes[r][c]);
			}
		}
		
		// clean undo buffer
		mUndoManager.clean();
		
		// The first types become the state that reset() restores. The destination types are set
		// only afterwards and are not saved.
		saveFields();
				
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFields[r][c].setFieldType(fieldsTypesDest[r][c]);
			}
		}
	}

	/**
	 * Start field transition.
	 */
	public void startFieldsTransition()
	{
		mTransitionManager.next();
		mTransitionManager.restart();
	}
	
	/**
	 * Get number of rows.
	 */
	public int getRows()
	{
		return mRows;
	}

	/**
	 * Get number of columns.
	 */
	public int getCols()
	{
		return mCols;
	}

	/**
	 * Get board width.
	 */
	public int getWidth()
	{
		return mWidth;
	}

	/**
	 * Get board height.
	 */
	public int getHeight()
	{
		return mHeight;
	}

	/**
	 * Get remained blocks in the board. 
	 * It is the number of non-empty fields.
	 */	
	public int getRemainedBlocks()
	{
		int ret = 0;
		
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				if(mFields[r][c].getFieldType()!=0) 
				{
					ret++;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Get total number of fields.
	 */
	public int getFieldsCount()
	{
		return mRows * mCols;
	}
	
	/**
	 * Get saved fields types.
	 */
	public int[][] getFields()
	{
		// Returns the saved array itself. Changes made by a caller also change what reset()
		// restores.
		return mFieldsOld;
	}
	
	/**
	 * Get current fields.
	 */
	public FieldSprite[][] getCurrentFields()
	{
		return mFields;
	}
	
	/**
	 * Move is possible if there are at least two neighbouring blocks of the same type.
	 * Empty fields are not taken into consideration. 
	 */
	public boolean isMovePossible()
	{
		// Returns true while fields move, so the board is not judged stuck in the middle of a
		// move.
		boolean ret = false;
 
		// do not check while fields are moving
		if(!isAnimating())
		{
			// The labeled do/while(false) lets one break leave both loops.
			loopExit: do
			{ 
				for(int r=0; r<mRows; r++)
				{
					for(int c=0; c<mCols; c++)
					{
						int fieldType = mFields[r][c].getFieldType();

						// skip empty fields
						if(fieldType!=0)
						{
							// check neighbors
							if(checkMove(r, c, fieldType))
							{
								ret = true;
								break loopExit;
							}
						}
					}
				}
			}while(false);
		}
		else 
		{
			ret = true;
		}
		
		return ret;
	}

	
	/**
	 * Check if animation is in progress.
	 * @return true if fields are moving.
	 */
	protected boolean isAnimating()
	{
		return mIsAnimating; 
	}
	
	/**
	 * Check neighbors.
	 */
	protected boolean checkMove(int r, int c, int curFieldType)
	{
		boolean ret = false;
		
		// UP
		if(r>0 && (mFields[r-1][c].getFieldType()==curFieldType))
		{
			ret = true;
		}
		// RIGHT
		else if(c+1<mCols && (mFields[r][c+1].getFieldType()==curFieldType))
		{
			ret = true;
		}
		// BOTTOM
		else if(r+1<mRows && (mFields[r+1][c].getFieldType()==curFieldType))
		{
			ret = true;
		}
		// LEFT
		else if(c>0 && (mFields[r][c-1].getFieldType()==curFieldType))
		{
			ret = true;
		}		
		
		return ret;
	}

	/**
	 * Check if particles effect is active.
	 */
	public boolean areParticlesActive()
	{
		return mParticles.getSize()==0?false:true;
	}
	
	/**
	 * Update fields.
	 */
	private void callUpdateFields()
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{				
				mFields[r][c].update();
			}
		}
	}
	
	/**
	 * Save fields to temporary storage.
	 */	
	private void saveFields()
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFieldsOld[r][c] = mFields[r][c].getFieldType();
			}
		}
	}

	/**
	 * Restore fields from temporary storage.
	 */
	private void restoreFields()
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFields[r][c].setFieldType(mFieldsOld[r][c]);
				// Direction flags are re-enabled so the next flood fill can look in all
				// directions.
				mFields[r][c].enableDirs();
			}
		}
	}
	
	/**
	 * Update fields for animation.
	 */
	protected void updateFields()
	{
		if(mIsAnimating)
		{
			boolean animationFinished = true;
				
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{				
					FieldSprite field = mFields[r][c];
					field.update();
					
					if(!field.isDone())
					{
						animationFinished = false;
					}
				}
			}
				
			// Side moves start only after every fall has finished, and they set mIsMovingDown
			// again when they move anything. The animation therefore keeps running, pass after
			// pass, until no column moves.
			if(animationFinished)
			{
				mIsMovingDown = false;
			}

			if(!mIsMovingDown)
			{
				// move fields left and right
				Debug.inf(TAG, "Moving to side!");
				// Close empty columns toward the middle: the right half shifts left and the left
				// half shifts right. With 8 columns, columns 4..6 pull from the right and 3..1
				// from the left.
				moveFieldsLeft(mCols/2, mCols, 0, mRows);
				moveFieldsRight(0, mCols/2, 0, mRows);
				// check if moving
				if(!mIsMovingDown)
				{
					// end of update transaction
					mIsAnimating = false;
				}
			}
		}
	}
	
	/**
	 * Save current fields to undo manager.
	 */
	private void saveFieldsToUndo()
	{
		mUndoManager.push(mFields);
	}
	
	/**
	 * Check if undo is available. 
	 * @return true if yes, false otherwise
	 */
	public boolean isUndoAvailable()
	{
		return mUndoManager.isAvailable();
	}
	
	/**
	 * Restore fields state from undo.
	 */
	public void undo()
	{
		int[][] fields = mUndoManager.pop();
		
		if(fields==null)
		{
			Debug.err(TAG, "No undo elements!");
		}
		else
		{
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{
					// Only the types are restored. Positions and status stay as they are.
					mFields[r][c].setFieldType(fields[r][c]);
				}
			}
		}
	}
	
	/**
	 * Render fields only.
	 */
	protected void renderFields()
	{
		boolean odd = false;
		
		for(int r=0; r<mRows; r++)
		{
			// With an even column count the parity is flipped at each row start, so rows
			// alternate. With an odd count the flips within a row already shift the next row.
			if(mCols%2==0)
			{
				if(odd)
				{
					odd = false;
				}
				else
				{
					odd = true;
				}
			}
			
			for(int c=0; c<mCols; c++)
			{		
				if(odd)
				{
					odd = false;
				}
				else
				{
					odd = true;
				}
				
				renderField(r, c, odd);
			}
		}
	}
	
	/**
	 * Render background underlay.
	 */
	public void renderBkg(Canvas canvas, Paint paint)
	{
		FieldSprite field;
		boolean odd = false;
		
		// A white rectangle at alpha 20 is drawn on every other cell, giving a faint checkerboard.
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(20);
		
		for(int r=0; r<mRows; r++)
		{
			if(mCols%2==0)
			{
				if(odd)
				{
					odd = false;
				}
				else
				{
					odd = true;
				}
			}
			
			for(int c=0; c<mCols; c++)
			{			
				if(odd)
				{
					odd = false;
				}
				else
				{
					odd = true;
				}
				
				if(odd)
				{
					field = mFields[r][c];
					Renderer.drawRect(canvas, paint, field.getOriginalCoordsX(), field.getOriginalCoordsY(),
							field.getOriginalCoordsX()+mFieldWidth, field.getOriginalCoordsY()+mFieldHeight);
				}
			}
		}
	}
	
	/**
	 * Render single field.
	 */
	protected void renderField(int r, int c, boolean bkg)
	{
		FieldSprite field;
		
		field = mFields[r][c];
		
		if(field.getFieldType()!=0)
		{
			field.render();
		}
	}
	
	/**
	 * Calculate field size.
	 */	
	protected void calculateFieldSize()
	{
		// Fields are kept square by using the smaller size, e.g. 480/8=60 and 700/10=70 gives 60
		// for both.
		mFieldWidth = (mWidth - ((mCols-1) * mFieldSpace)) / mCols;
		mFieldHeight = (mHeight - ((mRows-1) * mFieldSpace)) / mRows;
		if(mFieldWidth<mFieldHeight)
		{
			mFieldHeight = mFieldWidth;
		}
		else
		{
			mFieldWidth = mFieldHeight;
		}
	}
	
	
	/**
	 * Generate properly scaled skin.
	 */
	private void generateSkin()
	{
		Debug.inf(TAG, "Generating skin");
		BoardSkin.getInstance().scale(mWorld, mFieldWidth, mFieldHeight);				
	}
	
	/**
	 * Calculate fields. 
	 */	
	protected void calculateFields()
	{
		FieldSprite field;
		int x = mOffsetX;
		int y = mOffsetY;
		
		Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);
				
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				field = new FieldSprite(x, y);
				field.setCoordsXY(x,  y);
				field.setOriginalCoordsXY(x,  y);
				field.mRow = r;
				field.mCol = c;
				mFields[r][c] = field;
				
				// next column
				x += mFieldWidth;
				x += mFieldSpace;
			}
			
			// next row
			y += mFieldHeight;
			y += mFieldSpace;
			x = mOffsetX;
		}
	}
	
	/**
	 * Fill the fields with types and shuffle them by random swaps.
	 */
	private void randomizeFields(int depth)
	{
		int tmp;
		int row;
		int col;
		
		initFieldsTypes();
		// Each pass swaps every cell with a random cell, so the number of fields of each type is
		// kept.
		for(int i=0; i<depth; i++)
		{
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{
					tmp = mFields[r][c].getFieldType();
					row = mRandom.nextInt(mRows);
					col = mRandom.nextInt(mCols);
					mFields[r][c].setFieldType(mFields[row][col].getFieldType());
					mFields[row][col].setFieldType(tmp);
				}
			}
		}
	}
	
	/**
	 * Set fields types.
	 * Note: fields of the same type are placed next to each other. 
	 */
	private void initFieldsTypes()
	{
		int count = 0;
		int type = 1;

		if(mFieldsTypesCount==null)
		{
			Debug.err(TAG, "Field types not initialized!");
		}
		else
		{
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{
					mFields[r][c].setFieldType(type);
					count++;
					// Fields are filled row by row with mFieldsTypesCount[type-1] cells of each
					// type, e.g. counts {3,2} on five cells give 1,1,1,2,2. The counts must cover
					// rows*cols, or the array index runs past the end. A count of 0 still gets one
					// cell.
					if(count>=mFieldsTypesCount[type-1])
					{
						count = 0;
						type++;
					}
				}
			}
		}
	}
	
	/**
	 * Set all fields state.
	 */
	protected void setReadyStatus()
	{
		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				mFields[r][c].setStatus(0);
				mFields[r][c].enableDirs();
			}
		}
	}

	/**
	 * Process a touch: find the touched field and remove its group of the same type.
	 * @param touchedX - touched X coordinate
	 * @param touchedY - touched Y coordinate
	 */
	protected boolean proceedFields(float touchedX, float touchedY)
	{
		FieldSprite field = null;
		boolean fieldFound = false;
		boolean ret = false;
		
		mStackTest.clear();
		setReadyStatus();
		
		// determine if click is on any field
		loopExit1: do
		{
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{
					field = mFields[r][c];
					if(field.isCollisionPoint(touchedX, touchedY))
					{
						fieldFound = true;
						break loopExit1;
					}
				}
			}
		}while(false);
		
		// The loop leaves field set to the last cell even when nothing was hit, so field is used
		// only when fieldFound is true.
		if(fieldFound)
		{
			if(field.getFieldType()!=0)
			{
				proceedFoundField(field);

				// remove the marked fields if there are enough of them
				ret = proceedProcessingFields();
	
				if(!ret)
				{				
					// cond is not satisfied
					field.setStatus(0);
				}
				else
				{
					moveFieldsDown(0, mCols, 0, mRows);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Mark all fields connected to the touched one with the same type.
	 */
	protected void proceedFoundField(FieldSprite touchedField)
	{
		FieldSprite field = null;
		FieldSprite fieldAux = null;
		int type = touchedField.mFieldType;
		
		// found: add to the stack
		touchedField.setStatus(1);
		mStackTest.push(touchedField);

		// Flood fill over same-type neighbours. A field is marked with status 1 before it is
		// pushed, so each field enters the stack at most once and the rows*cols capacity is never
		// exceeded.
		while(mStackTest.getCurrentSize()>0)
		{
			field = mStackTest.pop();
			// When two matching fields meet, the direction flag on both sides is cleared so the
			// same edge is not checked again from the other field. The flags must be reset by
			// setReadyStatus() before each fill.
			if(field.mDirLeft)
			{
				// check left
				if(field.mCol>0)
				{
					fieldAux =  mFields[field.mRow][field.mCol-1];
					if(fieldAux.mStatus!=1)
					{
						if(fieldAux.mFieldType==type)
						{ 
							fieldAux.mStatus = 1;
							mStackTest.push(fieldAux);
							// remove dir outside
							field.mDirLeft = false;
							// remove dir inside
							fieldAux.mDirRight = false;
						}
					}
					else
					{
						if(fieldAux.mFieldType==type)
						{ 
							// remove dirs from recently added field to the stack
							field.mDirLeft = false;
							fieldAux.mDirRight = false;
						}
					}
				}
				else
				{
					// disable dir
					field.mDirLeft = false;
				}
			}
			if(field.mDirRight)
			{
				// right
				if(field.mCol+1<mCols)
				{
					fieldAux =  mFields[field.mRow][field.mCol+1];
					if(fieldAux.mStatus!=1)
					{
						if(fieldAux.mFieldType==type)
						{ 
							fieldAux.mStatus = 1;
							mStackTest.push(fieldAux);
							// remove dir outside
							field.mDirRight = false;
							// remove dir inside
							fieldAux.mDirLeft = false;
						}
					}				
					else
					{
						if(fieldAux.mFieldType==type)
						{ 
							// remove dirs from recently added field to the stack
							field.mDirRight = false;
							fieldAux.mDirLeft = false;
						}
					}
				}
				else
				{
					// disable dir
					field.mDirRight = false;
				}
			}
			if(field.mDirUp)
			{
				// up
				if(field.mRow>0)
				{
 					fieldAux =  mFields[field.mRow-1][field.mCol];
					if(fieldAux.mStatus!=1)
					{
						if(fieldAux.mFieldType==type)
						{ 
							fieldAux.mStatus = 1;
							mStackTest.push(fieldAux);
							// remove dir outside
							field.mDirUp = false;
							// remove dir inside
							fieldAux.mDirDown = false;
						}
					}
					else
					{
						if(fieldAux.mFieldType==type)
						{ 
							// remove dirs from recently added field to the stack
							field.mDirUp = false;
							fieldAux.mDirDown = false;
						}
					}
				}
				else
				{
					// disable dir
					field.mDirUp = false;
				}
			}
			if(field.mDirDown)
			{
				// down
				if(field.mRow+1<mRows)
				{
					fieldAux =  mFields[field.mRow+1][field.mCol];
					if(fieldAux.mStatus!=1)
					{
						if(fieldAux.mFieldType==type)
						{ 
							fieldAux.mStatus = 1;
							mStackTest.push(fieldAux);
							// remove dir outside
							field.mDirDown = false;
							// remove dir inside
							fieldAux.mDirUp = false;
						}
					}
					else
					{
						if(fieldAux.mFieldType==type)
						{ 
							// remove dirs from recently added field to the stack
							field.mDirDown = false;
							fieldAux.mDirUp = false;
						}
					}
				}
				else
				{
					// disable dir
					field.mDirDown = false;
				}
			}
		}
	}
		
	/**
	 * Count the marked fields and remove them if there are at least two.
	 */
	protected boolean proceedProcessingFields()
	{
		boolean ret = false;
		FieldSprite field = null;
		int counter = 0;

		for(int r=0; r<mRows; r++)
		{
			for(int c=0; c<mCols; c++)
			{
				field = mFields[r][c];
				
				if(field.getStatus()==1)
				{
					counter++;
				}
			}
		}

		// pass
		if(counter>1)
		{
			// save current fields to undo buffer
			saveFieldsToUndo();
			
			// then remove
			for(int r=0; r<mRows; r++)
			{
				for(int c=0; c<mCols; c++)
				{
					field = mFields[r][c];
	
					if(field.getStatus()==1)
					{
						// Center the small icon in the field, e.g. a 60-pixel field and a 20-pixel
						// icon start the particles 20 pixels in.
						mParticles.addParticles(
								field.getCoords().x + (field.getWidth() - BoardSkin.getInstance().getFieldIconSmallWidth()) / 2, 
								field.getCoords().y + (field.getHeight() - BoardSkin.getInstance().getFieldIconSmallHeight()) / 2,
								field.getFieldType());
						field.setStatus(0);
						field.setFieldType(0);
					}
				}
			}

			ret = true;
		}
		else
		{
			Debug.inf(TAG, "Not enough the same fields: " + counter);
		}
		
		return ret;
	}
	
	protected void moveFieldsDown(int colStart, int colEnd, int rowStart, int rowEnd)
	{
		int r;
		int cStep;
		int rStep;
		FieldSprite fieldSrc;
		FieldSprite fieldDest;
		long delay;
		
		cStep = 1;
		if(colStart>colEnd)
		{
			cStep = -cStep;
		}
		
		rStep = 1;
		if(rowStart>rowEnd)
		{
			rStep = -rStep;
		}
		
		for(int c=colStart; c<colEnd; c+=cStep)
		{
			delay = 0;
			// Bottom-up, each empty cell takes the nearest non-empty cell above it. The top row is
			// never a destination because nothing lies above it.
			for(r=rowEnd-1; r>rowStart; r--)
			{
				fieldDest = mFields[r][c];
				if(fieldDest.getFieldType()==0)
				{
					// look for first not null field
					for(int i=r-1; i>=rowStart; i--)
					{
						fieldSrc = mFields[i][c];
						if(fieldSrc.getFieldType()==0)
						{
							continue;
						}
						
						fieldDest.setFieldType(fieldSrc.getFieldType());
						
						Debug.inf(TAG, "srcX: " + fieldSrc.getCoordsX() + ", srcY: " + fieldSrc.getCoordsY());
						Debug.inf(TAG, "desX: " + fieldDest.getCoordsX() + ", desY: " + fieldDest.getCoordsY());
						
						// The sprite gets its own cell as target but starts from the source
						// position, so it slides down into place.
						fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
						fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
						fieldDest.calcSteps();
						// delay this transition
						fieldDest.setDelay(delay);
						fieldSrc.setFieldType(0);
						mIsMovingDown = true;
						break;
					}
					
					// increase delay for the next transition, only in world 1
					if(mWorld==1)
					{
						// The delay also grows when no source was found, so later falls in the
						// column start 50 later each.
						delay += 50; 
					}
				}
			}
		}
	}

	/**
	 * Mirror of moveFieldsDown: each empty cell, scanned top-down, takes the nearest non-empty
	 * cell below it.
	 */
	protected void moveFieldsUp(int colStart, int colEnd, int rowStart, int rowEnd)
	{
		int r;
		int cStep;
		FieldSprite fieldSrc;
		FieldSprite fieldDest;
		long delay = 0;
		
		cStep = 1;
		
		for(int c=colStart; c<colEnd; c+=cStep)
		{
			delay = 0;
			for(r=rowStart; r<rowEnd; r++)
			{
				fieldDest = mFields[r][c];
				if(fieldDest.getFieldType()==0)
				{
					// look for first not null field
					for(int i=r+1; i<rowEnd; i++)
					{
						fieldSrc = mFields[i][c];
						if(fieldSrc.getFieldType()==0)
						{
							continue;
						}
						
						fieldDest.setFieldType(fieldSrc.getFieldType());
						
						Debug.inf(TAG, "srcX: " + fieldSrc.getCoordsX() + ", srcY: " + fieldSrc.getCoordsY());
						Debug.inf(TAG, "desX: " + fieldDest.getCoordsX() + ", desY: " + fieldDest.getCoordsY());
						
						fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
						fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
						fieldDest.calcSteps();
						// delay this transition
						fieldDest.setDelay(delay);
						fieldSrc.setFieldType(0);
						mIsMovingDown = true;
						break;
					}
					
					// increase delay for the next transition, only in world 1
					if(mWorld==1)
					{
						delay += 50; 
					}
				}
			}
		}		
	}	
	
	protected void moveFieldsLeft(int colStart, int colEnd, int rowStart, int rowEnd)
	{
		int r;
		int cStep;
		boolean empty;
		FieldSprite fieldSrc;
		FieldSprite fieldDest;
		
		cStep = 1;
		
		// Columns are scanned left to right, so after one column is pulled in, the now empty next
		// column pulls the one after it. The whole block right of a gap shifts one column per
		// pass.
		for(int c=colStart; c<colEnd-1; c+=cStep)
		{
			// check if need to move
			empty = true;
			for(r=rowStart; r<rowEnd; r++)
			{
				if(mFields[r][c].getFieldType()!=0)
				{
					empty = false;
					break;
				}
			}
			
			if(empty)
			{
				// move columns left
				for(r=rowStart; r<rowEnd; r++)
				{
					fieldSrc = mFields[r][c+1];
					if(fieldSrc.getFieldType()!=0)
					{
						fieldDest = mFields[r][c];
						fieldDest.setFieldType(fieldSrc.getFieldType());
						
						fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
						fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
						fieldDest.calcSteps();

						// do not delay this transition 
						fieldDest.setDelay(0);
						
						fieldSrc.setFieldType(0);
						mIsMovingDown = true;
					}
				}
			}
		}
	}
	
	protected void moveFieldsRight(int colStart, int colEnd, int rowStart, int rowEnd)
	{
		int r;
		int cStep;
		boolean empty;
		FieldSprite fieldSrc;
		FieldSprite fieldDest;
		
		cStep = -1;
		
		// Left-half counterpart: an empty column pulls in its left neighbour, scanning from the
		// middle outward. Column 0 is only ever a source.
		for(int c=colEnd-1; c>colStart; c+=cStep)
		{
			// check if need to move
			empty = true;
			for(r=rowStart; r<rowEnd; r++)
			{
				if(mFields[r][c].getFieldType()!=0)
				{
					empty = false;
					break;
				}
			}
			
			if(empty)
			{
				// move columns right
				for(r=rowStart; r<rowEnd; r++)
				{
					fieldSrc = mFields[r][c+cStep];
					if(fieldSrc.getFieldType()!=0)
					{
						fieldDest = mFields[r][c];
						fieldDest.setFieldType(fieldSrc.getFieldType());
						
						fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
						fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
						fieldDest.calcSteps();

						// do not delay this transition 
						fieldDest.setDelay(0);

						fieldSrc.setFieldType(0);
						mIsMovingDown = true;
					}
				}
			}
		}
	}
	
}
