/*
 * Runs a board whose cells form a staggered, hexagon-like grid. calculateFieldSize makes the cells
 * square, and calculateFields shifts even rows a quarter cell left and odd rows a quarter cell
 * right, so each cell touches six neighbours. A touch goes through proceedFields, which finds the
 * hit cell and has proceedFoundField flood-fill every connected cell of the same type before
 * proceedProcessingFields decides the outcome. updateFields drives refilling: after all sprites
 * finish, moveFieldsDownHorizontally pulls balls from the row above into empty cells, and the
 * inherited left/right moves run when nothing drops. Type 0 marks an empty cell throughout.
 */
package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.core.Renderer;

public class Board6 extends Board1
{
    private static final String TAG = Board3.class.getSimpleName();

    public Board6(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
    {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
    }

    /**
     * Adds the two row-parity diagonals to whatever the inherited test finds. An even row, shifted
     * left, also touches column j-1 in the rows above and below, and an odd row, shifted right,
     * touches column j+1. Each lookup is bounds-checked first, so edge cells test only neighbours
     * that exist. Example: i=2, j=0 adds nothing because both even-row diagonals need j > 0.
     */
    protected boolean checkMove(int i, int j, int type)
    {
        return super.checkMove(i, j, type) ||
                (i % 2 == 0 ? (j > 0 && i > 0 && mFields[i - 1][j - 1].getFieldType() == type) ||
                              (j > 0 && i + 1 < mRows && mFields[i + 1][j - 1].getFieldType() == type) :
                              (j + 1 < mCols && i > 0 && mFields[i - 1][j + 1].getFieldType() == type) ||
                              (j + 1 < mCols && i + 1 < mRows && mFields[i + 1][j + 1].getFieldType() == type));
    }

    /**
     * Called while the board animates; it advances every sprite, then chooses between another drop
     * pass and the sideways moves, and clears mIsAnimating once none of them moves anything.
     */
    protected void updateFields()
    {
        if(mIsAnimating)
        {
            FieldSprite field;
            boolean animation_finished = true;
            for(int i = 0; i < mRows; i++)
                for(int j = 0; j < mCols; j++)
                {
                    field = mFields[i][j];
                    field.update();
                    if(!field.isDone() ) animation_finished = false;
                }

            // A drop pass starts only after every sprite has finished, so new moves always start
            // from settled positions.
            if(animation_finished)
                moveFieldsDownHorizontally();

            // Nothing in this file resets mIsMovingDown except moveFieldsDownHorizontally, so this
            // test sees the result of the last drop pass (or whatever the inherited moves left
            // there).
            if(!mIsMovingDown)
            {
                // Splits at mCols / 2, which is 3 for 7 columns: the left move gets (3, 7, 0,
                // mRows) and the right move gets (0, 3, 0, mRows).
                moveFieldsLeft(mCols / 2, mCols, 0, mRows);
                moveFieldsRight(0, mCols / 2, 0, mRows);
                if(!mIsMovingDown)
                {
                    // The sideways moves can open new gaps, so one more drop pass runs; animation
                    // ends only when that pass also moves nothing.
                    moveFieldsDownHorizontally();
                    if(!mIsMovingDown)
                    {
                        mIsAnimating = false;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Draws a faint hexagon outline around each cell at its original position, so the grid stays
     * fixed while sprites move. Each cell gets its right side and two upper slanted edges. The
     * left side and the lower slanted edges are added only on the outer columns and the last row,
     * so interior lines are not drawn twice by neighbouring cells.
     */
    public void renderBkg(Canvas canvas, Paint paint)
    {
        paint.setColor(Color.WHITE);
        // Alpha 40 of 255 keeps the white outline translucent over the background.
        paint.setAlpha(40);
        paint.setStyle(Paint.Style.FILL);

        // Vertical sides are shortened by step_y at both ends, and the roof peaks step_y above the
        // cell top. Example: a field height of 100 gives step_y = 15, sides from y+15 to y+85 and
        // a peak at y-15.
        float step_y = 0.15f * mFieldHeight;
        float x1, y1, x2, y2;

        for (int i = 0; i < mRows; i++)
            for (int j = 0; j < mCols; j++)
            {
                FieldSprite field = mFields[i][j];

                // Only column 0 draws its left side; every other cell's left side is the right
                // side of its left neighbour.
                if ( j == 0 )
                {
                    x1 = field.getOriginalCoordsX();
                    y1 = field.getOriginalCoordsY() + step_y;
                    x2 = x1;
                    y2 = field.getOriginalCoordsY() + mFieldHeight - step_y;
                    Renderer.drawLine(canvas, paint, x1, y1, x2, y2);
                }

                x1 = field.getOriginalCoordsX() + mFieldWidth;
                y1 = field.getOriginalCoordsY() + step_y;
                x2 = x1;
                y2 = field.getOriginalCoordsY() + mFieldHeight - step_y;
                Renderer.drawLine(canvas, paint, x1, y1, x2, y2);

                // Left roof edge, from the top of the left side up to the peak at mid-width.
                x1 = field.getOriginalCoordsX();
                y1 = field.getOriginalCoordsY() + step_y;
                x2 = field.getOriginalCoordsX() + mFieldWidth / 2;
                y2 = field.getOriginalCoordsY() - step_y;
                Renderer.drawLine(canvas, paint, x1, y1, x2, y2);

                x1 = field.getOriginalCoordsX() + mFieldWidth / 2;
                y1 = field.getOriginalCoordsY() - step_y;
                x2 = field.getOriginalCoordsX() + mFieldWidth;
                y2 = field.getOriginalCoordsY() + step_y;
                Renderer.drawLine(canvas, paint, x1, y1, x2, y2);

                // Lower-left edge, drawn only on the first column or the last row.
                if(j == 0 || i == mRows - 1)
                {
                    x1 = field.getOriginalCoordsX();
                    y1 = field.getOriginalCoordsY() + mFieldHeight - step_y;
                    x2 = field.getOriginalCoordsX() + mFieldWidth / 2;
                    y2 = field.getOriginalCoordsY() + mFieldHeight + step_y;
                    Renderer.drawLine(canvas, paint, x1, y1, x2, y2);
                }
                // Lower-right edge, drawn only on the last column or the last row.
                if(j == mCols - 1 || i == mRows - 1)
                {
                    x1 = field.getOriginalCoordsX() + mFieldWidth / 2;
                    y1 = field.getOriginalCoordsY() + mFieldHeight + step_y;
                    x2 = field.getOriginalCoordsX() + mFieldWidth;
                    y2 = field.getOriginalCoordsY() + mFieldHeight - step_y;
                    Renderer.drawLine(canvas, paint, x1, y1, x2, y2);
                }
            }
    }

    protected void renderField(int i, int j, boolean outline_only)
    {
        FieldSprite field = mFields[i][j];

        // Empty cells draw nothing. outline_only is not consulted, so every non-empty cell is
        // drawn in full.
        if(field.getFieldType() != 0)
            field.render();
    }

    protected void calculateFieldSize()
    {
        // Divides by mCols + 1 and mRows + 1 rather than mCols and mRows, which leaves room for
        // the quarter-cell row shifts. Example: width 820, 7 columns, spacing 10 gives (820 - 60)
        // / 8 = 95. Height 1000, 9 rows gives (1000 - 80) / 10 = 92. Both sides then become 92.
        mFieldWidth  = ( mWidth - ( mCols - 1 ) * mFieldSpace ) / (mCols + 1);
        mFieldHeight = ( mHeight - ( mRows - 1 ) * mFieldSpace ) / (mRows + 1);

        // Squares the cell by keeping the smaller side, so the grid fits both dimensions.
        if(mFieldWidth < mFieldHeight)
            mFieldHeight = mFieldWidth;
        else
            mFieldWidth = mFieldHeight;
    }
 
    protected void calculateFields()
    {
        super.calculateFields();

        // Shift even rows left and odd rows right to get a staggered layout
        for(int i = 0; i < mRows; i++)
            for(int j = 0; j < mCols; j++)
            {
                FieldSprite field = mFields[i][j];

                if(i % 2 == 0)
                {
                    field.updateCoordsXY(-field.getWidth() / 4, 0);
                    // mMovedLeft and mMovedRight record the row's shift; the diagonal pass of
                    // moveFieldsDownHorizontally reads them to pick the cell that actually sits
                    // above a gap.
                    field.mMovedLeft = true;
                }
                else
                {
                    field.updateCoordsXY(field.getWidth() / 4, 0);
                    field.mMovedRight = true;
                }

                // Saves the shifted position as the original, so renderBkg outlines the staggered
                // cells rather than the unshifted base layout.
                field.setOriginalCoordsXY(field.getCoordsX(), field.getCoordsY());
                // Speed factor 4 is applied to every cell here, after the shift.
                field.setSpeedFactor(4f);
            }
    }
    
    protected boolean proceedFields(float x, float y)
    {
        FieldSprite field = null;
        boolean field_found = false;
        boolean ret = false;

        // The flood fill reuses mStackTest, so it is emptied before each touch.
        mStackTest.clear();

        setReadyStatus();

        // Stops at the first cell whose collision test contains the point, scanning row by row.
        for(int i = 0; i < mRows; i++)
        {
            for(int j = 0; j < mCols; j++)
            {
                field = mFields[i][j];

                if(field.isCollisionPoint(x, y))
                {
                    field_found = true;
                    break;
                }
            }
            if(field_found)
                break;
        }

        // field holds the last scanned cell even when nothing was hit, so field_found must be
        // checked first. An empty cell is ignored.
        if(field_found && field.getFieldType() != 0)
        {
             proceedFoundField(field);
             ret = proceedProcessingFields();
             // When processing rejects the group, the touched cell's mark is removed; this method
             // returns that same result.
             if(!ret)
                 field.setStatus(0);
        }

        return ret;
    }
    
    /**
     * Marks with status 1 every cell reachable from touched_field through same-type neighbours,
     * using mStackTest as an explicit stack instead of recursion. A cell is marked before it is
     * pushed, so each cell is pushed and popped once. The direction flags must be set beforehand,
     * because this method only ever clears them.
     */
    protected void proceedFoundField(FieldSprite touched_field)
    {
        FieldSprite current, field;
        int type = touched_field.mFieldType;

        touched_field.setStatus(1);
        mStackTest.push(touched_field);

        // Each popped cell checks up to six neighbours: left, right, up and down in the array,
        // plus two diagonals chosen by row parity, matching checkMove.
        while( mStackTest.getCurrentSize() > 0 )
        {
            current = mStackTest.pop();

            // When a same-type link is found, the flag on both ends is cleared (left here, right
            // on the neighbour), so the pair is not tested again from the other side. Reaching the
            // edge clears the flag as well.
            if(current.mDirLeft)
            {
                if(current.mCol > 0)
                {
                    field =  mFields[ current.mRow ][ current.mCol - 1 ];

                    if(field.mStatus != 1)
                    {
                        if(field.mFieldType == type)
                        {
                            field.mStatus = 1;
                            mStackTest.push(field);

                            current.mDirLeft = false;
                            field.mDirRight = false;
                        }
                    }
                    else
                    {
                        // An already marked neighbour of the same type is not pushed again; the
                        // link is only recorded by clearing both flags.
                        if(field.mFieldType == type)
                        {
                            current.mDirLeft = false;
                            field.mDirRight = false;
                        }
                    }
                }
                else
                    current.mDirLeft = false;
            }

            if(current.mDirRight)
            {
                if(current.mCol + 1 < mCols)
                {
                    field =  mFields[ current.mRow ][ current.mCol + 1 ];

                    if(field.mStatus != 1)
                    {
                        if(field.mFieldType == type)
                        {
                            field.mStatus = 1;
                            mStackTest.push(field);

                            current.mDirRight = false;
                            field.mDirLeft = false;
                        }
                    }
                    else
                    {
                        if( field.mFieldType == type )
                        {
                            current.mDirRight = false;
                            field.mDirLeft = false;
                        }
                    }
                }
                else
                    current.mDirRight = false;
            }

            if(current.mDirUp)
            {
                if(current.mRow > 0)
                {
                    field =  mFields[ current.mRow - 1 ][ current.mCol ];

                    if(field.mStatus != 1)
                    {
                        if(field.mFieldType == type)
                        {
                            field.mStatus = 1;
                            mStackTest.push(field);

                            current.mDirUp = false;
                            field.mDirDown = false;
                        }
                    }
                    else
                    {
                        if(field.mFieldType == type)
                        {
                            current.mDirUp = false;
                            field.mDirDown = false;
                        }
                    }
                }
                else
                    current.mDirUp = false;
            }

            if(current.mDirDown)
            {
                if(current.mRow + 1 < mRows)
                {
                    field =  mFields[ current.mRow + 1 ][ current.mCol ];

                    if(field.mStatus != 1)
                    {
                        if(field.mFieldType == type)
                        {
                            field.mStatus = 1;
                            mStackTest.push(field);

                            current.mDirDown = false;
                            field.mDirUp = false;
                        }
                    }
                    else
                    {
                        if(field.mFieldType == type)
                        {
                            current.mDirDown = false;
                            field.mDirUp = false;
                        }
                    }
                }
                else
                    current.mDirDown = false;
            }

            // Even rows are shifted left, so their extra neighbours are in column j-1 of the rows
            // above and below. Odd rows use column j+1.
            if(current.mRow % 2 == 0)
            {
                if(current.mDirUpLeft)
                {
                    if(current.mRow > 0 && current.mCol > 0)
                    {
                        field =  mFields[ current.mRow - 1 ][ current.mCol - 1 ];

                        if(field.mStatus != 1)
                        {
                            if(field.mFieldType == type)
                            {
                                field.mStatus = 1;
                                mStackTest.push(field);

                                current.mDirUpLeft = false;
                                field.mDirDownRight = false;
                            }
                        }
                        else
                        {
                            if(field.mFieldType == type)
                            {
                                current.mDirUpLeft = false;
                                field.mDirDownRight = false;
                            }
                        }
                    }
                    else
                        current.mDirUpLeft = false;
                }

                if(current.mDirDownLeft)
                {
                    if(current.mRow + 1 < mRows && current.mCol > 0)
                    {
                        field =  mFields[ current.mRow + 1 ][ current.mCol - 1 ];

                        if(field.mStatus != 1)
                        {
                            if(field.mFieldType == type)
                            {
                                field.mStatus = 1;
                                mStackTest.push(field);

                                current.mDirDownLeft = false;
                                field.mDirUpRight = false;
                            }
                        }
                        else
                        {
                            if(field.mFieldType == type)
                            {
                                current.mDirDownLeft = false;
                                field.mDirUpRight = false;
                            }
                        }
                    }
                    else
                        current.mDirDownLeft = false;
                }
            }
            else
            {
                if(current.mDirUpRight)
                {
                    if(current.mRow > 0 && current.mCol + 1 < mCols)
                    {
                        field =  mFields[ current.mRow - 1 ][ current.mCol + 1 ];

                        if(field.mStatus != 1)
                        {
                            if(field.mFieldType == type)
                            {
                                field.mStatus = 1;
                                mStackTest.push(field);

                                current.mDirUpRight = false;
                                field.mDirDownLeft = false;
                            }
                        }
                        else
                        {
                            if(field.mFieldType == type)
                            {
                                current.mDirUpRight = false;
                                field.mDirDownLeft = false;
                            }
                        }
                    }
                    else
                        current.mDirUpRight = false;
                }
                if(current.mDirDownRight)
                {
                    if(current.mRow + 1 < mRows && current.mCol + 1 < mCols)
                    {
                        field =  mFields[ current.mRow + 1 ][ current.mCol + 1 ];

                        if(field.mStatus != 1)
                        {
                            if(field.mFieldType == type)
                            {
                                field.mStatus = 1;
                                mStackTest.push(field);

                                current.mDirDownRight = false;
                                field.mDirUpLeft = false;
                            }
                        }
                        else
                        {
                            if(field.mFieldType == type)
                            {
                                current.mDirDownRight = false;
                                field.mDirUpLeft = false;
                            }
                        }
                    }
                    else
                        current.mDirDownRight = false;
                }
            }
        }
    }

    /**
     * Fills empty cells from the row above in two passes, scanning rows from the bottom up to row
     * 1. The first pass takes the cell in the same column of the previous row. The second pass
     * takes the other upper neighbour, at j+1 or j-1 depending on the row shift. Every move sets
     * mIsMovingDown.
     */
    private void moveFieldsDownHorizontally()
    {
        // Cleared first so the flag reports whether this call started any move.
        mIsMovingDown = false;

        FieldSprite field, field1, field2 = null;
        int rows_count = mRows - 1;

        // Row 0 is never filled from here because it has no row above.
        for(int i = mRows - 1; i > 0; i--)
        {
            int empty_count = 0;
            for(int j = 0; j < mCols; j++)
            {
               
                field = mFields[ i ][ j ];

                // Cells still animating are skipped, so a ball in flight is neither overwritten
                // nor moved again.
                if(!field.isDone())
                    continue;

                if( field.getFieldType() == 0)
                {
                    field1 = field;
                
                    // Because of the quarter-cell shifts, (i-1, j) is one of the two cells
                    // touching the top of (i, j), not a cell directly above it.
                    int src_i = field1.mRow - 1; int src_j = j;

                    field = mFields[ src_i ][ src_j ];
                    if(field.getFieldType() != 0 )
                        field2 = field;

                    if(field2 != null && field2.getFieldType() != 0 )
                    {
                        // The ball keeps its logical place in field1 at once. The sprite gets its
                        // own position as destination and starts from field2's position, so
                        // calcSteps animates it sliding down.
                        field1.setFieldType( field2.getFieldType() );
                        field1.mMoving = true;

                        field1.setDestCoords(field1.getCoordsX(), field1.getCoordsY() );
                        field1.setCoordsXY(field2.getCoordsX(), field2.getCoordsY());

                        field1.calcSteps();
                        field1.setDelay(0);

                        // The source becomes empty, which can open a gap for the row above when
                        // that row is scanned next.
                        field2.setFieldType( 0 );
                        field2.mMoving = false;

                        mIsMovingDown = true;

                        empty_count++;
                        if(i < rows_count)
                            rows_count = i;
                    }
                }
                // After more than five moves in one row, the rest of that row's columns are
                // skipped in this pass.
                if(empty_count > 5)
                    break;
            }
        }
    
        // Diagonal pass: gaps left after the first pass try the remaining upper neighbour.
        for(int i = mRows - 1; i > 0; i--)
        {
            int empty_count = 0;

            for(int j = 0; j < mCols; j++)
            {
                field = mFields[ i ][ j ];
                if(!field.isDone())
                    continue;

                if( field.getFieldType() == 0)
                {
                    field1 = field;
                    // field2 is reset for each gap, so a source found for an earlier gap is not
                    // reused.
                    field2 = null;

                    int src_i = field1.mRow - 1; int src_j = j;
                    boolean diagonal = false;

                    if(!diagonal)
                    {
                        // The cell at j+1 in the row above touches this cell only when that row is
                        // shifted left, which mMovedLeft checks. The source must also be idle.
                        src_j = j + 1;
                        if(src_j < mCols)
                        {
                            field = mFields[ src_i ][ src_j ];
                            if(field.getFieldType() != 0 && field.mMovedLeft && field.isDone() )
                                field2 = field;
                        }
                    }
                    // Otherwise it tries j-1, which touches this cell only when the row above is
                    // shifted right.
                    if(!diagonal && field2 == null)
                    {
                        src_j = j - 1;
                        if(src_j >= 0)
                        {
                            field = mFields[ src_i ][ src_j]  ;
                            if(field.getFieldType() != 0 && field.mMovedRight && field.isDone() )
                                 field2 = field;
                        }
                    }

                    // Same move as in the first pass: field1 takes the type and slides from
                    // field2's position, and field2 becomes empty.
                    if(field2 != null && field2.getFieldType() != 0 )
                    {
                        field1.setFieldType( field2.getFieldType() );
                        field1.mMoving = true;

                        field1.setDestCoords(field1.getCoordsX(), field1.getCoordsY() );
                        field1.setCoordsXY(field2.getCoordsX(), field2.getCoordsY());

                        field1.calcSteps();
                        field1.setDelay(0);

                        field2.setFieldType( 0 );
                        field2.mMoving = false;

                        mIsMovingDown = true;

                        empty_count++;
                    }
                }
            }
        }    
    }
}
