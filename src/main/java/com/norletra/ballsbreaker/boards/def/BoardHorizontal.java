/*
 * Runs a board whose rows are offset sideways, even rows a quarter field left and odd rows a
 * quarter field right, so each field touches up to six others: four straight neighbours plus two
 * diagonals in the adjacent rows (column c-1 for even rows, c+1 for odd). calculateFieldSize and
 * calculateFields build that layout; checkMove and proceedFoundField apply the same parity rule
 * when matching. After a match, updateFields alternates onMovingVertically and
 * onMovingHorizontally while mIsMovingDown reports new movement. The search depends on status and
 * direction flags that setReadyStatus resets.
 */
package com.norletra.ballsbreaker.boards.def;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.core.Renderer;

/**
 * board has vertical movement (moving up or down) and horizontal movement (from the sides to the middle)
 */
public class BoardHorizontal extends BoardNormal {
	
	@SuppressWarnings( "unused" )
	private static final String TAG = BoardHorizontal.class.getSimpleName();
	
	public BoardHorizontal( int rows, int cols, int width, int height, int space, int fieldTypes[], int offsetX, int offsetY ) {
		super( rows, cols, width, height, space, fieldTypes, offsetX, offsetY );
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void setReadyStatus() {
		disableFieldsDelayed(); // disable nearest empty fields
		
		// Clears every field's found mark (status 1, set by proceedFoundField) and reopens all its
		// direction links, which the previous search closed; without enableDirs the next flood
		// fill could not step in those directions.
		for ( int r = 0; r < mRows; r++ ) {
			for ( int c = 0; c < mCols; c++ ) {
				mFields[r][c].setStatus( 0 );
				mFields[r][c].setFollowed( false );
				mFields[r][c].enableDirs();
			}
		}
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected boolean checkMove( int r, int c, int fieldType ) {
		// The two diagonal neighbours from the row offset are tested only when the inherited check
		// finds no match; which pair is tested depends on row parity, as in calculateFields.
		if ( super.checkMove( r, c, fieldType ) ) {
			return true;
		}
		
		// Even rows sit a quarter field left, so their diagonals are column c-1 in the rows above
		// and below; the guards drop neighbours past the top, bottom or left edge, so r=2, c=0
		// tests nothing here.
		if ( r % 2 == 0 ) {
				if ( ( c > 0 ) && ( r > 0 ) ) {
					if ( mFields[r - 1][c - 1].getFieldType() == fieldType )
						return true;
				}
				if ( c > 0 ) {
					if ( r + 1 < mRows ) {
						if ( mFields[r + 1][c - 1].getFieldType() == fieldType )
							return true;
					}
				}
		} else {
				// Odd rows sit a quarter field right, so their diagonals are column c+1 above and
				// below; in the last column both are skipped.
				if ( c + 1 < mCols ) {
					if ( r > 0 ) {
						if ( mFields[r - 1][c + 1].getFieldType() == fieldType )
							return true;
					}
				}
				if ( c + 1 < mCols ) {
					if ( r + 1 < mRows ) {
						if ( mFields[r + 1][c + 1].getFieldType() == fieldType )
							return true;
					}
				}
		}
		
		return false;
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void updateFields() {
		// Works only during a refill animation and only once the particles have finished; each
		// frame advances every sprite, and when all have arrived a new vertical pass starts.
		if ( ( mIsAnimating ) && ( mParticles.areNodesDone() ) ) {
			boolean movementDone = true;
			
			for ( int r = 0; r < mRows; r++ ) {
				for ( int c = 0; c < mCols; c++ ) {
					FieldSprite fs = mFields[r][c];
					fs.update();
					if ( fs.isDone() == false ) {
						movementDone = false;
					}
				}
			}
			
			if ( movementDone == true ) { // go vertical animation again
				onMovingVertically();
			}
			
			// The flag is false here if the vertical pass found nothing to move or if none has set
			// it since it was last cleared; a sideways pass then runs, and if the flag is still
			// false after it, one more vertical pass decides whether the board has settled.
			if ( mIsMovingDown == false ) { // go horizontal animation again
				onMovingHorizontally();
				if ( mIsMovingDown == false ) { // go vertical animation again
					onMovingVertically();
					if ( mIsMovingDown == false ) { // no more movements, end animation
						// With mIsAnimating cleared, later calls do nothing until it is set again.
						mIsAnimating = false;
					}
				}
			}
			
		}
	}
	
//------------------------------------------------------------------------------
	
	@Override
	public void renderBkg() {
		// Draws field icon 0 under every cell at its original, resting position rather than its
		// animated one, pulled back by the skin's empty-skin offsets so the texture's anchor lines
		// up with the cell; anti-aliasing is switched off first.
		int pivotX = BoardSkin.getInstance().getEmptySkinOffsetX();
		int pivotY = BoardSkin.getInstance().getEmptySkinOffsetY();

		Renderer.setAntiAlias(false);
		for ( int r = 0; r < mRows; r++ ) {
			for ( int c = 0; c < mCols; c++ ) {
				FieldSprite fs = mFields[r][c];
				Renderer.drawTexture( BoardSkin.getInstance().getFieldIcon( 0 ), fs.getOriginalCoordsX() - pivotX, fs.getOriginalCoordsY() - pivotY );
			}
		}
	}
	
	/**
	 * Outlines each cell in white at alpha 40 of 255: vertical sides inset from top and bottom, a
	 * roof peaking above the cell, and lower slopes pointing below it.
	 */
	public void renderBkgToCanvasOld( Canvas canvas, Paint paint ) {
		paint.setColor( 0xffffffff );
		paint.setAlpha( 40 );
		paint.setStyle( Paint.Style.FILL );
		
		// xs is 15% of the field height, for example 6 for a field 40 high; it shortens the
		// vertical sides and sets how far the roof peak and bottom point stick out.
		float xs = mFieldHeight * 0.15f;
		
		for ( int r = 0; r < mRows; r++ ) {
			for ( int c = 0; c < mCols; c++ ) {
				FieldSprite fs = mFields[r][c];
				
				// The left side is drawn only in column 0; every cell draws its right side.
				if ( c == 0 ) { // left side
					float x = fs.getOriginalCoordsX();
					Renderer.drawLine( canvas, paint, x, fs.getOriginalCoordsY() + xs, x, fs.getOriginalCoordsY() + mFieldHeight - xs );
				}
				
				float x = fs.getOriginalCoordsX() + mFieldWidth;
				Renderer.drawLine( canvas, paint, x, fs.getOriginalCoordsY() + xs, x, fs.getOriginalCoordsY() + mFieldHeight - xs );
				// The roof runs from each upper corner, xs below the top, to a peak xs above the
				// top at the horizontal centre.
				Renderer.drawLine( canvas, paint, fs.getOriginalCoordsX(), fs.getOriginalCoordsY() + xs, fs.getOriginalCoordsX() + mFieldWidth / 2, fs.getOriginalCoordsY() - xs );
				Renderer.drawLine( canvas, paint, fs.getOriginalCoordsX() + mFieldWidth / 2, fs.getOriginalCoordsY() - xs, fs.getOriginalCoordsX() + mFieldWidth, fs.getOriginalCoordsY() + xs );
				
				// The lower-left slope is drawn only in column 0 or the last row, the lower-right
				// one only in the last column or the last row.
				if ( ( c == 0 ) || ( r == mRows - 1 ) ) {
					Renderer.drawLine( canvas, paint, fs.getOriginalCoordsX(), fs.getOriginalCoordsY() + mFieldHeight - xs, fs.getOriginalCoordsX() + mFieldWidth / 2, fs.getOriginalCoordsY() + mFieldHeight + xs );
				}
				
				if ( ( c == mCols - 1 ) || ( r == mRows - 1 ) ) {
					Renderer.drawLine( canvas, paint, fs.getOriginalCoordsX() + mFieldWidth / 2, fs.getOriginalCoordsY() + mFieldHeight + xs, fs.getOriginalCoordsX() + mFieldWidth, fs.getOriginalCoordsY() + mFieldHeight - xs );
				}
				
			}
		}
	}
	
	@Override
	public void renderBkgToCanvas( Canvas canvas, Paint paint ) {
		// Same background as renderBkg, but drawn onto the given Canvas with the caller's Paint,
		// whose anti-aliasing is switched off here.
		int pivotX = BoardSkin.getInstance().getEmptySkinOffsetX();
		int pivotY = BoardSkin.getInstance().getEmptySkinOffsetY();

		paint.setAntiAlias( false );
		for ( int r = 0; r < mRows; r++ ) {
			for ( int c = 0; c < mCols; c++ ) {
				FieldSprite fs = mFields[r][c];
				Renderer.drawTextureCanvas( canvas, paint, BoardSkin.getInstance().getFieldIcon( 0 ), fs.getOriginalCoordsX() - pivotX, fs.getOriginalCoordsY() - pivotY );
			}
		}
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void calculateFieldSize() {
		// Divides by columns + 1 and rows + 1, leaving one spare field of room on each axis, which
		// covers the half-field spread of the quarter-width row shifts. Example: width 480, 8
		// columns and spacing 4 give (480 - 28) / 9, about 50; height 600 and 10 rows give (600 -
		// 36) / 11, about 51; the smaller, 50, is then used for both.
		mFieldWidth = ( mWidth - ( ( mCols - 1 ) * mFieldSpace ) ) / ( mCols + 1 );
		mFieldHeight = ( mHeight - ( ( mRows - 1 ) * mFieldSpace ) ) / ( mRows + 1 );
		
		// keep game squared
		if ( mFieldWidth < mFieldHeight ) {
			mFieldHeight = mFieldWidth;
		} else {
			mFieldWidth = mFieldHeight;
		}
	}
	
//------------------------------------------------------------------------------
	
	@Override
	protected void calculateFields() {
		super.calculateFields(); // base fields
		
		for ( int r = 0; r < mRows; r++ ) {
			for ( int c = 0; c < mCols; c++ ) {
				FieldSprite fs = mFields[r][c];
				// Even rows shift left and odd rows right by a quarter of the field width, putting
				// adjacent rows half a field apart; mMovedLeft and mMovedRight record the side,
				// and the cascades take diagonal fill only from a field with the matching flag.
				if ( r % 2 == 0 ) {
					fs.updateCoordsXY( -fs.getWidth() / 4, 0 );
					fs.mMovedLeft = true;
				} else {
					fs.updateCoordsXY( fs.getWidth() / 4, 0 );
					fs.mMovedRight = true;
				}
				// The shifted position becomes the original one that the background renderers draw
				// at.
				fs.setOriginalCoordsXY( fs.getCoordsX(), fs.getCoordsY() );
				fs.setSpeedFactorXY( 4.0f, 4.0f );
			}
		}
	}
	
	/**
	 * Flood-fills the group of fields of the touched field's type, with mStackTest as an explicit
	 * stack: status 1 marks a field as found so it is pushed once, and mTouchedFieldsActiveCounter
	 * ends as the group size. A link that matches is closed on both fields, so it is not tested
	 * again from the other side. Example: touched (2,3) of type 5 with a type-5 field at (1,2)
	 * reaches it through UpLeft, pushes it, clears (2,3).mDirUpLeft and (1,2).mDirDownRight, and
	 * raises the counter from 1 to 2.
	 */
	@Override
	protected void proceedFoundField( FieldSprite field ) {
		int fieldType = field.mFieldType;
		
		field.setStatus( 1 );
		mStackTest.push( field );
		
		mTouchedFieldsActiveCounter = 1; // the touched field itself
		
		// proceed all fields that are followed by touched field
		while ( mStackTest.getCurrentSize() > 0 ) {
			FieldSprite fs = mStackTest.pop();
			
			// A direction is tried only while its flag is open; a neighbour of another type leaves
			// the link open.
			if ( fs.mDirLeft == true ) {
				if ( fs.mCol > 0 ) {
					// just test left
					FieldSprite next = mFields[fs.mRow][fs.mCol - 1];
					if ( next.mStatus != 1 ) {
						if ( next.mFieldType == fieldType ) {
							next.mStatus = 1;
							mStackTest.push( next );
							fs.mDirLeft = false;
							next.mDirRight = false;
							mTouchedFieldsActiveCounter++;
						}
					} else {
						// already found, just close the link both ways
						if ( next.mFieldType == fieldType ) {
							fs.mDirLeft = false;
							next.mDirRight = false;
						}
					}
				} else {
					// No neighbour past the left edge, so this direction stays closed until
					// setReadyStatus reopens it.
					fs.mDirLeft = false;
				}
			}
			if ( fs.mDirRight == true ) {
				if ( fs.mCol + 1 < mCols ) {
					// just test right
					FieldSprite next = mFields[fs.mRow][fs.mCol + 1];
					if ( next.mStatus != 1 ) {
						if ( next.mFieldType == fieldType ) {
							next.mStatus = 1;
							mStackTest.push( next );
							fs.mDirRight = false;
							next.mDirLeft = false;
							mTouchedFieldsActiveCounter++;
						}
					} else {
						// already found, just close the link both ways
						if ( next.mFieldType == fieldType ) {
							fs.mDirRight = false;
							next.mDirLeft = false;
						}
					}
				} else {
					fs.mDirRight = false;
				}
			}
			if ( fs.mDirUp == true ) {
				if ( fs.mRow > 0 ) {
					// just test top
					FieldSprite next = mFields[fs.mRow - 1][fs.mCol];
					if ( next.mStatus != 1 ) {
						if ( next.mFieldType == fieldType ) {
							next.mStatus = 1;
							mStackTest.push( next );
							fs.mDirUp = false;
							next.mDirDown = false;
							mTouchedFieldsActiveCounter++;
						}
					} else {
						// already found, just close the link both ways
						if ( next.mFieldType == fieldType ) {
							fs.mDirUp = false;
							next.mDirDown = false;
						}
					}
				} else {
					fs.mDirUp = false;
				}
			}
			if ( fs.mDirDown == true ) {
				if ( fs.mRow + 1 < mRows ) {
					// just test bottom
					FieldSprite next = mFields[fs.mRow + 1][fs.mCol];
					if ( next.mStatus != 1 ) {
						if ( next.mFieldType == fieldType ) {
							next.mStatus = 1;
							mStackTest.push( next );
							fs.mDirDown = false;
							next.mDirUp = false;
							mTouchedFieldsActiveCounter++;
						}
					} else {
						// already found, just close the link both ways
						if ( next.mFieldType == fieldType ) {
							fs.mDirDown = false;
							next.mDirUp = false;
						}
					}
				} else {
					fs.mDirDown = false;
				}
			}
			
			if ( fs.mRow % 2 == 0 ) { // even rows are shifted left
				// Even rows reach column c-1 above and below; the flag cleared on that odd-row
				// neighbour (DownRight or UpRight) points back here because odd rows use c+1.
				if ( fs.mDirUpLeft == true ) {
					if ( ( fs.mRow > 0 ) && ( fs.mCol > 0 ) ) {
						// just test top left
						FieldSprite next = mFields[fs.mRow - 1][fs.mCol - 1];
						if ( next.mStatus != 1 ) {
							if ( next.mFieldType == fieldType ) {
								next.mStatus = 1;
								mStackTest.push( next );
								fs.mDirUpLeft = false;
								next.mDirDownRight = false;
								mTouchedFieldsActiveCounter++;
							}
						} else {
							// already found, just close the link both ways
							if ( next.mFieldType == fieldType ) {
								fs.mDirUpLeft = false;
								next.mDirDownRight = false;
							}
						}
					} else {
						fs.mDirUpLeft = false;
					}
				}
				if ( fs.mDirDownLeft == true ) {
					if ( ( fs.mRow + 1 < mRows ) && ( fs.mCol > 0 ) ) {
						// just test bottom left
						FieldSprite next = mFields[fs.mRow + 1][fs.mCol - 1];
						if ( next.mStatus != 1 ) {
							if ( next.mFieldType == fieldType ) {
								next.mStatus = 1;
								mStackTest.push( next );
								fs.mDirDownLeft = false;
								next.mDirUpRight = false;
								mTouchedFieldsActiveCounter++;
							}
						} else {
							// already found, just close the link both ways
							if ( next.mFieldType == fieldType ) {
								fs.mDirDownLeft = false;
								next.mDirUpRight = false;
							}
						}
					} else {
						fs.mDirDownLeft = false;
					}
				}
			} else { // odd rows are shifted right
				// Odd rows reach column c+1 above and below, and the neighbour, in an even row,
				// closes its matching c-1 link.
				if ( fs.mDirUpRight == true ) {
					if ( ( fs.mRow > 0 ) && ( fs.mCol + 1 < mCols ) ) {
						// just test top right
						FieldSprite next = mFields[fs.mRow - 1][fs.mCol + 1];
						if ( next.mStatus != 1 ) {
							if ( next.mFieldType == fieldType ) {
								next.mStatus = 1;
								mStackTest.push( next );
								fs.mDirUpRight = false;
								next.mDirDownLeft = false;
								mTouchedFieldsActiveCounter++;
							}
						} else {
							// already found, just close the link both ways
							if ( next.mFieldType == fieldType ) {
								fs.mDirUpRight = false;
								next.mDirDownLeft = false;
							}
						}
					} else {
						fs.mDirUpRight = false;
					}
				}
				if ( fs.mDirDownRight == true ) {
					if ( ( fs.mRow + 1 < mRows ) && ( fs.mCol + 1 < mCols ) ) {
						// just test bottom right
						FieldSprite next = mFields[fs.mRow + 1][fs.mCol + 1];
						if ( next.mStatus != 1 ) {
							if ( next.mFieldType == fieldType ) {
								next.mStatus = 1;
								mStackTest.push( next );
								fs.mDirDownRight = false;
								next.mDirUpLeft = false;
								mTouchedFieldsActiveCounter++;
							}
						} else {
							// already found, just close the link both ways
							if ( next.mFieldType == fieldType ) {
								fs.mDirDownRight = false;
								next.mDirUpLeft = false;
							}
						}
					} else {
						fs.mDirDownRight = false;
					}
				}
			}
			
		}
		
	}
	
	@Override
	protected void onMovingHorizontally() {
		// Columns from mCols / 2 to the right edge go to moveFieldsLeft and the rest to
		// moveFieldsRight; with 7 columns the split is at 3, so the middle column falls in the
		// right part.
		moveFieldsLeft( mCols / 2, mCols, 0, mRows );
		moveFieldsRight( 0, mCols / 2, 0, mRows );
	}
	
	@Override
	protected void onMovingVertically() {
		// Cleared first, so after the cascade the flag tells updateFields whether this pass
		// started any movement.
		mIsMovingDown = false;
		moveFieldsDownCascade( 0, mCols, 0, mRows );
	}
	
	/**
	 * Fills empty fields (type 0) in rows begR+1 to endR-1 and columns begC to endC-1 from the row
	 * above, scanning rows bottom-up; row begR is only a source, and no pull reaches outside the
	 * given rows or columns. A move copies the type down, empties the source, animates the
	 * receiving sprite from the source's position to its own and sets mIsMovingDown; the emptied
	 * source row is scanned next and may be refilled in the same call.
	 */
	@Override
	protected void moveFieldsDownCascade( int begC, int endC, int begR, int endR ) {
		int taskDone = 0;
		FieldSprite last = null;
		for ( int r = endR - 1; r > begR; r-- ) {
			taskDone = 0;
			
			// from bottom 'spawns' items up looking for gap
			for ( int c = begC; c < endC; c++ ) {
				FieldSprite fs = mFields[r][c];
				
				// A field still animating is left for a later pass.
				if ( fs.isDone() == false ) {
					continue;
				}

				if ( fs.getFieldType() == 0 ) {
					int bUp = fs.mRow - 1;
					last = mFields[bUp][c];
					// An empty field above gives no source, so this gap waits for the diagonal
					// step below or a later pass.
					last = ( last.getFieldType() == 0 ? null : last );
					
					if ( ( last != null ) && ( last.getFieldType() != 0 ) ) {
						fs.setFieldType( last.getFieldType() );
						fs.mMoving = true;
						
						// The destination is this field's own position and the start is the
						// source's, so the new content slides down from above; calcSteps then
						// works out the movement between the two points.
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( last.getCoordsX(), last.getCoordsY() );
						fs.calcSteps();
						
						last.setFieldType( 0 );
						last.mMoving = false;
						
						
						mIsMovingDown = true;
						taskDone ++;
					}
				}
				// At most six drops per row per call: after the sixth the rest of the row waits
				// for the next pass, and taskDone restarts at 0 for each row.
				if ( taskDone > 5 ) break;
			}
		}
		
		/////////////////////
		// horizontal part //
		
		for ( int r = endR - 1; r > begR; r-- ) {
			// from bottom find row
			for ( int c = begC; c < endC; c++ ) {
				FieldSprite fs = mFields[r][c];
				if ( fs.isDone() == false ) continue;
				
				// Empty fields the straight pass left unfilled take a diagonal neighbour from the
				// row above: column c+1 if it is non-empty, idle and shifted left (so this row is
				// odd), otherwise column c-1 if shifted right (this row is even), matching the
				// neighbours of the row offsets.
				if ( fs.getFieldType() == 0 ) {
					int bUp = fs.mRow - 1;
					
					FieldSprite fsL = null, fsR = null;
					
					if ( ( c < endC - 1 ) ) {
						fsR = mFields[bUp][c + 1];
						if ( ( fsR.getFieldType() != 0 ) && ( fsR.mMovedLeft == true ) && ( fsR.isDone() == true ) ) {
						} else fsR = null;
					}
					
					if ( ( fsR == null ) && ( c > begC ) ) {
						fsL = mFields[bUp][c - 1];
						if ( ( fsL.getFieldType() != 0 ) && ( fsL.mMovedRight == true ) && ( fsL.isDone() == true ) ) {
						} else fsL = null;
					}
					
					// fsL is only looked up when fsR is null, so at most one branch can apply;
					// diagonal moves are not counted by taskDone.
					if ( ( fsL != null ) && ( fsL.getFieldType() != 0 ) ) {
						fs.setFieldType( fsL.getFieldType() );
						fs.mMoving = true;
						
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( fsL.getCoordsX(), fsL.getCoordsY() );
						fs.calcSteps();
						
						fsL.setFieldType( 0 );
						fsL.mMoving = false;
						
						mIsMovingDown = true;
					} else if ( ( fsR != null ) && ( fsR.getFieldType() != 0 ) ) {
						fs.setFieldType( fsR.getFieldType() );
						fs.mMoving = true;
						
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( fsR.getCoordsX(), fsR.getCoordsY() );
						fs.calcSteps();
						
						fsR.setFieldType( 0 );
						fsR.mMoving = false;
						
						mIsMovingDown = true;
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Mirrors moveFieldsDownCascade: scans rows top-down from begR to endR-2 and fills each empty,
	 * idle field from the row below, fs.mRow + 1, so contents rise and row endR-1 acts only as a
	 * source. The six-per-row limit, the diagonal step with the same mMovedLeft and mMovedRight
	 * tests applied to the row below, and the setting of mIsMovingDown work as in the downward
	 * version.
	 */
	@Override
	protected void moveFieldsUpCascade( int begC, int endC, int begR, int endR ) {
		int taskDone = 0;
		FieldSprite last = null;
		for ( int r = begR; r < endR - 1; r++ ) {
			taskDone = 0;
			
			// from top 'spawns' items down looking for gap
			for ( int c = begC; c < endC; c++ ) {
				FieldSprite fs = mFields[r][c];
				
				if ( fs.isDone() == false ) {
					continue;
				}
				
				if ( fs.getFieldType() == 0 ) {
					int bUp = fs.mRow + 1;
					last = mFields[bUp][c];
					last = ( last.getFieldType() == 0 ? null : last );
					
					if ( ( last != null ) && ( last.getFieldType() != 0 ) ) {
						fs.setFieldType( last.getFieldType() );
						fs.mMoving = true;
						
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( last.getCoordsX(), last.getCoordsY() );
						fs.calcSteps();
						
						last.setFieldType( 0 );
						last.mMoving = false;
						
						
						mIsMovingDown = true;
						taskDone ++;
					}
				}
				if ( taskDone > 5 ) break;
			}
		}
		
		/////////////////////
		// horizontal part //
		
		for ( int r = begR; r < endR - 1; r++ ) {
			// from top find row
			for ( int c = begC; c < endC; c++ ) {
				FieldSprite fs = mFields[r][c];
				if ( fs.isDone() == false ) continue;
				
				if ( fs.getFieldType() == 0 ) {
					int bUp = fs.mRow + 1;
					
					FieldSprite fsL = null, fsR = null;
					
					if ( ( c < endC - 1 ) ) {
						fsR = mFields[bUp][c + 1];
						if ( ( fsR.getFieldType() != 0 ) && ( fsR.mMovedLeft == true ) && ( fsR.isDone() == true ) ) {
						} else fsR = null;
					}
					
					if ( ( fsR == null ) && ( c > begC ) ) {
						fsL = mFields[bUp][c - 1];
						if ( ( fsL.getFieldType() != 0 ) && ( fsL.mMovedRight == true ) && ( fsL.isDone() == true ) ) {
						} else fsL = null;
					}
					
					if ( ( fsL != null ) && ( fsL.getFieldType() != 0 ) ) {
						fs.setFieldType( fsL.getFieldType() );
						fs.mMoving = true;
						
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( fsL.getCoordsX(), fsL.getCoordsY() );
						fs.calcSteps();
						
						fsL.setFieldType( 0 );
						fsL.mMoving = false;
						
						mIsMovingDown = true;
					} else if ( ( fsR != null ) && ( fsR.getFieldType() != 0 ) ) {
						fs.setFieldType( fsR.getFieldType() );
						fs.mMoving = true;
						
						fs.setDestCoords( fs.getCoordsX(), fs.getCoordsY() );
						fs.setCoordsXY( fsR.getCoordsX(), fsR.getCoordsY() );
						fs.calcSteps();
						
						fsR.setFieldType( 0 );
						fsR.mMoving = false;
						
						mIsMovingDown = true;
					}
				}
			}
		}
	}
	
}
