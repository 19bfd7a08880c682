/*
 * Runs the third world's board, a staggered grid where even rows sit a quarter field to the left
 * and odd rows a quarter field to the right, so each cell touches two cells in its own row and two
 * in each adjacent row. calculateFieldSize and calculateFields lay the grid out, renderBkg draws a
 * hexagon-like outline from the fields' original coordinates, and renderField draws only non-empty
 * fields. A touch goes through proceedFields, which finds the hit field and flood-fills its
 * same-type group in proceedFoundField, using the shared mStackTest and per-field status and
 * direction flags. updateFields then drives the falling animation, calling
 * moveFieldsDownHorizontally and the side moves until nothing moves, then clearing mIsAnimating.
 */
package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

/**
 * Keeps Board1's grid, size and animation fields, and replaces layout, adjacency, drawing, touch
 * handling and falling with versions for the staggered grid.
 */
public class Board3 extends Board1 {
    private static final String TAG = Board3.class.getSimpleName();

    public Board3(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount,
                  int offsetX, int offsetY) {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
        // Override settings:
        if (world != 3) {
            Debug.err(TAG, "Wrong world type!");
            // mWorld is overwritten after the superclass constructor has run, so the board ends up
            // as world 3 whatever world was passed; the mismatch is only logged.
            mWorld = 3;
        }
    }

    @Override
    protected boolean checkMove(int row, int col, int type) {
        // A move also counts when the diagonal neighbour on the shifted side holds the same type:
        // even rows look at column col-1 in the rows above and below, odd rows at column col+1,
        // matching proceedFoundField. Each index is bounds-checked before mFields is read; for
        // example an even-row cell in column 0 has no diagonal neighbours, and row 0 skips the
        // upper one.
        return super.checkMove(row, col, type) || (row % 2 == 0 ?
            (col > 0 && row > 0 && mFields[row - 1][col - 1].getFieldType() == type) // upLeft
            || (col > 0 && row + 1 < mRows && mFields[row + 1][col - 1].getFieldType() == type) // downLeft
            :
            (col + 1 < mCols && row > 0 && mFields[row - 1][col + 1].getFieldType() == type) // upRight
            || (col + 1 < mCols && row + 1 < mRows && mFields[row + 1][col + 1].getFieldType() == type) // downRight
        );
    }

    @Override
    protected void updateFields() {
        boolean done = true;
        if (mIsAnimating) {
            // Check if we should move fields down
            for (int i = 0; i < mRows; i++) {
                for (int j = 0; j < mCols; j++) {
                    FieldSprite field = mFields[i][j];
                    field.update();
                    if (!field.isDone()) {
                        done = false;
                    }
                }
            }
            // Falling starts only once every sprite has settled, so a field is never picked as a
            // source or target in mid-flight; moveFieldsDownHorizontally raises mIsMovingDown when
            // it starts any drop.
            if (done) {
                moveFieldsDownHorizontally();
            }
            // If move fields down didn't find what to move, then maybe
            // fields shall slide left/right?
            if (done && !mIsMovingDown) {
                // Side moves run only when nothing fell: moveFieldsLeft gets the right-hand
                // columns and moveFieldsRight the left-hand ones, split at mCols/2. With 7 columns
                // the calls get (3, 7, 0, mRows) and (0, 3, 0, mRows).
                moveFieldsLeft(mCols/2, mCols, 0, mRows);
                moveFieldsRight(0, mCols/2, 0, mRows);
                // mIsMovingDown is read again after the side moves, so whatever they leave in it
                // decides whether another fall pass is tried; animation ends only when that pass
                // also moves nothing.
                if (!mIsMovingDown) {
                    moveFieldsDownHorizontally();
                    if (!mIsMovingDown) {
                        mIsAnimating = false;
                    }
                }
            }
        }
    }

    @Override
    public void renderBkg(Canvas canvas, Paint paint) {
        // Render grid of triangles, TAKE CARE!!!
        paint.setColor(Color.WHITE);
        // Alpha is set after the colour because Paint.setColor replaces the whole ARGB value, so
        // the reverse order would leave the lines fully opaque.
        paint.setAlpha(40);
        paint.setStyle(Paint.Style.FILL);
        // Vertical edges are shortened by delta at both ends and the roof and floor points pushed
        // out by delta, giving each cell a pointed top and bottom. With a field height of 100,
        // delta is 15, the sides run from y+15 to y+85, the roof peak is at y-15 and the floor
        // point at y+115.
        float delta = (0.15f)*mFieldHeight;
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                // Original coordinates are used rather than current ones, so the grid stays fixed
                // while sprites animate away from their slots.
                FieldSprite field = mFields[row][col];
                // The left edge is drawn only in the first column; inside a row, only each cell's
                // right edge is drawn.
                if (col == 0) {
                    // Left vertical
                    Renderer.drawLine(canvas, paint,
                        field.getOriginalCoordsX(), field.getOriginalCoordsY() + delta,
                        field.getOriginalCoordsX(), field.getOriginalCoordsY() + mFieldHeight - delta
                    );
                }
                // Right vertical
                Renderer.drawLine(canvas, paint,
                    field.getOriginalCoordsX() + mFieldWidth, field.getOriginalCoordsY() + delta,
                    field.getOriginalCoordsX() + mFieldWidth, field.getOriginalCoordsY() + mFieldHeight - delta
                );
                // Upper diagonal
                Renderer.drawLine(canvas, paint,
                    field.getOriginalCoordsX(), field.getOriginalCoordsY() + delta,
                    field.getOriginalCoordsX() + mFieldWidth/2, field.getOriginalCoordsY() - delta
                );
                // Upper diagonal
                Renderer.drawLine(canvas, paint,
                    field.getOriginalCoordsX() + mFieldWidth/2, field.getOriginalCoordsY() - delta,
                    field.getOriginalCoordsX() + mFieldWidth, field.getOriginalCoordsY() + delta
                );
                // The lower-left diagonal is drawn only for cells in the first column or the last
                // row, so interior cells get no lower outline of their own.
                if (col == 0 || row == mRows - 1) {
                    // Lower diagonal
                    Renderer.drawLine(canvas, paint,
                        field.getOriginalCoordsX(), field.getOriginalCoordsY() + mFieldHeight - delta,
                        field.getOriginalCoordsX() + mFieldWidth/2, field.getOriginalCoordsY() + mFieldHeight + delta
                    );
                }
                // The same rule for the lower-right diagonal, limited to the last column and the
                // last row.
                if (col == mCols - 1 || row == mRows - 1) {
                    // Lower diagonal
                    Renderer.drawLine(canvas, paint,
                        field.getOriginalCoordsX() + mFieldWidth/2, field.getOriginalCoordsY() + mFieldHeight + delta,
                        field.getOriginalCoordsX() + mFieldWidth, field.getOriginalCoordsY() + mFieldHeight - delta
                    );
                }
            }
        }
    }

    @Override
    protected void renderField(int row, int col, boolean odd) {
        FieldSprite field = mFields[row][col];
        // Type 0 marks an empty slot, the same value the falling code treats as a hole, so empty
        // slots are not drawn; the odd flag is not used here.
        if (field.getFieldType() != 0) {
            field.render();
        }
    }

    /**
     * Divides by mCols + 1 and mRows + 1, leaving one field of spare width and height around the
     * grid, then takes the smaller size for both sides so cells are square. For example, width 860
     * with 7 columns and spacing 10 gives (860 - 60) / 8 = 100; height 1000 with 9 rows gives
     * (1000 - 80) / 10 = 92, so both sides become 92.
     */
    @Override
    protected void calculateFieldSize() {
        // Calculate field size -> width:
        mFieldWidth = (mWidth - ((mCols - 1)*mFieldSpace))/(mCols + 1);
        // Calculate field size -> height:
        mFieldHeight = (mHeight - ((mRows - 1)*mFieldSpace))/(mRows + 1);
        // Set field width the same as field height:
        if (mFieldWidth < mFieldHeight) {
            mFieldHeight = mFieldWidth;
        } else {
            // Now it is however necessary to reset field width
            mFieldWidth = mFieldHeight;
        }
    }

    @Override
    protected void calculateFields() {
        // Call base class method
        super.calculateFields();
        // Set:
        // -> coordsX with even rows shifted left by a quarter of field's width -> interlook look!
        // -> odd rows shifted right by a quarter of field's width
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                FieldSprite field = mFields[row][col];
                // Even rows move left and odd rows right by a quarter of the width, so
                // neighbouring rows are offset by half a field. With a width of 92, each row moves
                // 23 and adjacent rows differ by 46. checkMove and proceedFoundField rely on this
                // parity rule when they pick diagonal neighbours.
                if (row % 2 == 0) {
                    // Even row -> move left
                    field.updateCoordsXY(-field.getWidth()/4, 0);
                    // mMovedLeft and mMovedRight record which way the row was shifted.
                    // moveFieldsDownHorizontally reads them to allow only the diagonal drop that
                    // is adjacent in this layout.
                    field.mMovedLeft = true;
                } else {
                    // Odd row -> move right
                    field.updateCoordsXY(field.getWidth()/4, 0);
                    field.mMovedRight = true;
                }
                // Set originalCoordsXY and original speedFactor:
                field.setOriginalCoordsXY(field.getCoordsX(), field.getCoordsY());
                // Original coordinates are recorded only after the shift, so renderBkg outlines
                // the staggered slot rather than the superclass position; every field's speed
                // factor is set to 4.
                field.setSpeedFactor(4);
            }
        }
    }

    @Override
    protected boolean proceedFields(float touch_x, float touch_y) {
        FieldSprite field = null;
        boolean fieldFound = false,
            ret = false;
        // The shared stack is emptied and setReadyStatus is called before the search, since
        // proceedFoundField treats status 1 as already collected.
        mStackTest.clear();
        setReadyStatus();
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                field = mFields[row][col];
                // The first field whose hit area contains the point wins, scanning row by row;
                // fieldFound carries the break out of the outer loop.
                if (field.isCollisionPoint(touch_x, touch_y)) {
                    fieldFound = true;
                    break;
                }
            }
            if (fieldFound) {
                break;
            }
        }
        // fieldFound must be checked because field still holds the last cell scanned when the
        // touch hits nothing. Touching an empty slot also does nothing and returns false.
        if (fieldFound && field.getFieldType() != 0) {
            proceedFoundField(field);
            ret = proceedProcessingFields();
            // What if we can't remove fields? -> We'll confirm it by setting ready status
            if (!ret) {
                // When proceedProcessingFields reports no removal, the touched field goes back to
                // status 0, so it is not left marked as part of a group.
                field.setStatus(0);
            }
        }
        return ret;
    }

    @Override
    protected void proceedFoundField(FieldSprite touchedField) {
        FieldSprite currentField, field;
        // Depth-first flood fill from the touched field over the six staggered-grid neighbours.
        // Status 1 marks a field as in the group and already pushed, and only fields of the
        // touched type join.
        int type = touchedField.mFieldType;
        // We'll work ALL directions
        touchedField.setStatus(1);
        // The start field is marked before it is pushed, so no neighbour pushes it a second time.
        mStackTest.push(touchedField);
        while (mStackTest.getCurrentSize() > 0) {
            // Each popped field tries every direction whose flag is still set. Following a link to
            // a same-type neighbour clears the flag on both ends (left with right, up with down,
            // up-left with down-right, down-left with up-right), so the pair is not re-examined
            // from the other side. A flag pointing past the border is cleared; one pointing at a
            // different type stays set.
            currentField = mStackTest.pop();
            // Check direction left
            if (currentField.mDirLeft) {
                if (currentField.mCol > 0) {
                    field = mFields[currentField.mRow][currentField.mCol - 1];
                    // A same-type neighbour not yet in the group is marked and pushed. One already
                    // marked only has the shared link closed, so nothing is pushed twice, and the
                    // loop ends once every reachable same-type field has been popped.
                    if (field.mStatus != 1) {
                        // Field didn't land into stack, maybe we shall do that?
                        if (field.mFieldType == type) {
                            field.mStatus = 1;
                            mStackTest.push(field);
                            // Disable direction left in both
                            currentField.mDirLeft = false;
                            field.mDirRight = false;
                        }
                    } else {
                        // Now we will use a different strategy for square objects.
                        // Basically we will process the same, but won't push object into stack.
                        // After all this is the reason of having directions :D
                        // So, if field is the same, then:
                        if (field.mFieldType == type) {
                            currentField.mDirLeft = false;
                            field.mDirRight = false;
                        }
                    }
                } else {
                    // We're at the beginning of column, no need to check this direction any more
                    currentField.mDirLeft = false;
                }
            }
            if (currentField.mDirRight) {
                if (currentField.mCol + 1 < mCols) {
                    field = mFields[currentField.mRow][currentField.mCol + 1];
                    if (field.mStatus != 1) {
                        if (field.mFieldType == type) {
                            field.mStatus = 1;
                            mStackTest.push(field);
                            currentField.mDirRight = false;
                            field.mDirLeft = false;
                        }
                    } else {
                        if (field.mFieldType == type) {
                            currentField.mDirRight = false;
                            field.mDirLeft = false;
                        }
                    }
                } else {
                    currentField.mDirRight = false;
                }
            }
            if (currentField.mDirUp) {
                if (currentField.mRow > 0) {
                    field = mFields[currentField.mRow - 1][currentField.mCol];
                    if (field.mStatus != 1) {
                        if (field.mFieldType == type) {
                            field.mStatus = 1;
                            mStackTest.push(field);
                            currentField.mDirUp = false;
                            field.mDirDown = false;
                        }
                    } else {
                        if (field.mFieldType == type) {
                            currentField.mDirUp = false;
                            field.mDirDown = false;
                        }
                    }
                } else {
                    currentField.mDirUp = false;
                }
            }
            if (currentField.mDirDown) {
                if (currentField.mRow + 1 < mRows) {
                    field = mFields[currentField.mRow + 1][currentField.mCol];
                    if (field.mStatus != 1) {
                        if (field.mFieldType == type) {
                            field.mStatus = 1;
                            mStackTest.push(field);
                            currentField.mDirDown = false;
                            field.mDirUp = false;
                        }
                    } else {
                        if (field.mFieldType == type) {
                            currentField.mDirDown = false;
                            field.mDirUp = false;
                        }
                    }
                } else {
                    currentField.mDirDown = false;
                }
            }
            // OK, for now everything seems to be as always, but... We'll check this only for these fields,
            // which are shifted left (EVEN rows):
            // -> Here interlook is very important!
            if (currentField.mRow % 2 == 0) {
                // Now we'll check diagonal directions, if they're active of course:
                if (currentField.mDirUpLeft) {
                    // Even rows take their diagonal neighbours from column col-1. For example,
                    // (2,3) links to (1,2) and (3,2), the same cells whose odd-row down-right and
                    // up-right checks point back at (2,3).
                    if (currentField.mRow > 0 && currentField.mCol > 0) {
                        field = mFields[currentField.mRow - 1][currentField.mCol - 1];
                        if (field.mStatus != 1) {
                            if (field.mFieldType == type) {
                                field.mStatus = 1;
                                mStackTest.push(field);
                                currentField.mDirUpLeft = false;
                                field.mDirDownRight = false;
                            }
                        } else {
                            if (field.mFieldType == type) {
                                currentField.mDirUpLeft = false;
                                field.mDirDownRight = false;
                            }
                        }
                    } else {
                        currentField.mDirUpLeft = false;
                    }
                }
                if (currentField.mDirDownLeft) {
                    if (currentField.mRow + 1 < mRows && currentField.mCol > 0) {
                        field = mFields[currentField.mRow + 1][currentField.mCol - 1];
                        if (field.mStatus != 1) {
                            if (field.mFieldType == type) {
                                field.mStatus = 1;
                                mStackTest.push(field);
                                currentField.mDirDownLeft = false;
                                field.mDirUpRight = false;
                            }
                        } else {
                            if (field.mFieldType == type) {
                                currentField.mDirDownLeft = false;
                                field.mDirUpRight = false;
                            }
                        }
                    } else {
                        currentField.mDirDownLeft = false;
                    }
                }
            } else {
                // ODD rows:
                if (currentField.mDirUpRight) {
                    // Odd rows use column col+1, the mirror case; in the last column both of these
                    // diagonals are switched off.
                    if (currentField.mRow > 0 && currentField.mCol + 1 < mCols) {
                        field = mFields[currentField.mRow - 1][currentField.mCol + 1];
                        if (field.mStatus != 1) {
                            if (field.mFieldType == type) {
                                field.mStatus = 1;
                                mStackTest.push(field);
                                currentField.mDirUpRight = false;
                                field.mDirDownLeft = false;
                            }
                        } else {
                            if (field.mFieldType == type) {
                                currentField.mDirUpRight = false;
                                field.mDirDownLeft = false;
                            }
                        }
                    } else {
                        currentField.mDirUpRight = false;
                    }
                }
                if (currentField.mDirDownRight) {
                    if (currentField.mRow + 1 < mRows && currentField.mCol + 1 < mCols) {
                        field = mFields[currentField.mRow + 1][currentField.mCol + 1];
                        if (field.mStatus != 1) {
                            if (field.mFieldType == type) {
                                field.mStatus = 1;
                                mStackTest.push(field);
                                currentField.mDirDownRight = false;
                                field.mDirUpLeft = false;
                            }
                        } else {
                            if (field.mFieldType == type) {
                                currentField.mDirDownRight = false;
                                field.mDirUpLeft = false;
                            }
                        }
                    } else {
                        currentField.mDirDownRight = false;
                    }
                }
            }
        }
    }

    private void moveFieldsDownHorizontally() {
        // Moving down is specific approach:
        // 1. First of all we shall move all possible directly down.
        // 2. Then we'll move down using diagonal,
        //    on condition that it was moved before using diagonal.
        mIsMovingDown = false;
        // Makes two full sweeps over the grid, bottom row first, filling empty settled slots from
        // the row above: first a straight drop, then a diagonal one. Row 0 is never a target
        // because no row lies above it.
        FieldSprite fieldSrc = null, fieldDest = null;
        int minRow = mRows - 1;
        int src_row;
        int src_col;
        int row_tmp, col_tmp;
        FieldSprite field = null;
        // 1. Check for a direct down move
        for (src_row = mRows - 1; src_row > 0; src_row--) {
            int j = 0;
            for (src_col = 0; src_col < mCols; src_col++) {
                field = mFields[src_row][src_col];
                // A target must be empty and settled; a slot still animating is left for a later
                // updateFields call.
                if (field.isDone()) {
                    if (field.getFieldType() == 0) {
                        // Check if we can move it down? Or maybe not?
                        fieldDest = field;
                        // The straight source is the slot directly above, in the same column.
                        row_tmp = fieldDest.mRow - 1;
                        col_tmp = src_col;
                        field = mFields[row_tmp][col_tmp];
                        if (field.getFieldType() != 0) {
                            // Wow... It worked!
                            fieldSrc = field;
                        }

                        if (fieldSrc != null && fieldSrc.getFieldType() != 0) {
                            // Wow... We can move it down!
                            fieldDest.setFieldType(fieldSrc.getFieldType());
                            fieldDest.mMoving = true;
                            fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY()); // Maybe not necessary?
                            // The drop moves the type, not the sprite: the target keeps its own
                            // position as destination but is placed at the source's coordinates,
                            // so calcSteps animates it from the source slot down into its own.
                            fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
                            fieldDest.calcSteps();
                            fieldDest.setDelay(0);
                            // Disable object which has been found
                            fieldSrc.setFieldType(0);
                            fieldSrc.mMoving = false;
                            // This tells updateFields that something fell during this call.
                            mIsMovingDown = true;
                            j++;
                            if (src_row < minRow) {
                                minRow = src_row;
                            }
                        }

                        // Check if not a lot of fields have been moved down
                        if (j > 5) {
                            break;
                        }
                    }
                }
            }
        }

        // No direct moving down could be done, or maybe, some fields have been forgotten?
        for (src_row = mRows - 1; src_row > 0; src_row--) {
            // The diagonal sweep always runs, even after straight drops, and fills a slot only
            // from a diagonal neighbour.
            int j = 0;
            for (src_col = 0; src_col < mCols; src_col++) {
                field = mFields[src_row][src_col];
                if (field.isDone()) {
                    if (field.getFieldType() == 0) {
                        // Check if we can move it down? Or maybe not?
                        fieldDest = field;
                        row_tmp = fieldDest.mRow - 1;
                        // The source is cleared for each slot, so only this slot's diagonal checks
                        // can choose it.
                        fieldSrc = null;

                        // Diagonal moving has more conditions to satisfy:
                        if (fieldSrc == null && src_col < mCols - 1) {
                            // Check upper-right place, if possible
                            col_tmp = src_col + 1;
                            // Upper-right is used only if that cell sits in a left-shifted (even)
                            // row and has settled, which means the target is in an odd row where
                            // column col+1 above is adjacent. For example, target (3,4) may take
                            // from (2,5).
                            field = mFields[row_tmp][col_tmp];
                            if (field.getFieldType() != 0) {
                                // Wow... It worked!
                                if (field.mMovedLeft && field.isDone()) {
                                    fieldSrc = field;
                                }
                            }
                        }

                        // Upper-left is used only from a right-shifted (odd) row, which means a
                        // target in an even row. For example, target (4,4) may take from (3,3).
                        if (fieldSrc == null && src_col > 0) {
                            // Check upper-left place
                            col_tmp = src_col - 1;
                            field = mFields[row_tmp][col_tmp];
                            if (field.getFieldType() != 0) {
                                // Wow... It worked!
                                if (field.mMovedRight && field.isDone()) {
                                    fieldSrc = field;
                                }
                            }
                        }

                        if (fieldSrc != null && fieldSrc.getFieldType() != 0) {
                            // Wow... We can move it down!
                            fieldDest.setFieldType(fieldSrc.getFieldType());
                            fieldDest.mMoving = true;
                            fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY()); // Maybe not necessary?
                            fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
                            fieldDest.calcSteps();
                            fieldDest.setDelay(0);
                            // Disable object which has been found
                            fieldSrc.setFieldType(0);
                            fieldSrc.mMoving = false;
                            mIsMovingDown = true;
                            j++;
                        }
                    }
                }
            }
        }
    }
}
