/*
 * Runs a ball board whose columns are staggered by a quarter cell, so each cell borders up to six
 * others as in a hexagon grid. calculateFieldSize and calculateFields size the square cells and
 * shift even columns up and odd columns down, and renderBkg draws hexagon outlines from the
 * shifted original coordinates. A touch goes through proceedFields, which finds the hit cell and
 * flood-fills its same-type group with proceedFoundField, using the shared mStackTest and the
 * status and direction flags on each FieldSprite. It then moves the top half down and the bottom
 * half up. updateFields advances that animation and, once vertical movement settles, pulls the
 * quadrants sideways toward the centre columns until nothing moves.
 */
package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

/**
 * Keeps Board1's behaviour and overrides only where the staggered column layout changes
 * neighbours, geometry, drawing or how fields settle.
 */
public class Board5 extends Board1 {
    private static final String TAG = Board5.class.getSimpleName();

    public Board5(int world, int rows, int cols, int width, int height, int[] fieldTypesCount, int x, int y) {
        super(world, rows, cols, width, height, fieldTypesCount, x, y);

        // A wrong world is logged and then forced to 5, so the board always runs as world 5
        // whatever the caller passed.
        if (mWorld != 5) {
            Debug.err(TAG, "Wrong world type!");
            mWorld = 5;
        }
    }

    /**
     * Adds the two diagonal neighbours of the staggered layout, and only when the parent test
     * finds no match. Even columns sit higher, so their extra neighbours are in the row above; odd
     * columns sit lower, so theirs are in the row below. For example (2,4) also checks (1,3) and
     * (1,5), while (2,3) checks (3,2) and (3,4). Each bound check comes before its array access,
     * so edge cells never index outside mFields.
     */
    protected boolean checkMove(int row, int col, int fieldType) {
        boolean canMove = super.checkMove(row, col, fieldType);

        if (!canMove) {
            if (col % 2 == 0) {
                canMove = (col > 0 && row > 0 && mFields[row - 1][col - 1].getFieldType() == fieldType)
                        || (col + 1 < mCols && row > 0 && mFields[row - 1][col + 1].getFieldType() == fieldType);
            } else {
                canMove = (col > 0 && row + 1 < mRows && mFields[row + 1][col - 1].getFieldType() == fieldType)
                        || (col + 1 < mCols && row + 1 < mRows && mFields[row + 1][col + 1].getFieldType() == fieldType);
            }
        }

        return canMove;
    }

    /**
     * Draws every hexagon outline as faint white lines from the original coordinates, not the
     * current ones, so the grid stays still while sprites move. xOffset pulls the top and bottom
     * edges inward by 15% of the cell width and pushes the side points out by the same amount:
     * with an 80-pixel cell, the top edge runs from x+12 to x+68 and the side points sit at x-12
     * and x+92.
     */
    public void renderBkg(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(40);
        paint.setStyle(Paint.Style.FILL);

        float x,y;
        float xe,ye;
        float xOffset = 0.15f * mFieldWidth;

        for (int i=0;i<mRows;i++) {
            for (int j=0;j<mCols;j++) {
                FieldSprite field = mFields[i][j];
                // Rendering horizontal lines
                x = field.getOriginalCoordsX() + xOffset;
                y = field.getOriginalCoordsY();
                xe = field.getOriginalCoordsX() + mFieldWidth - xOffset;
                ye = y;
                Renderer.drawLine(canvas, paint, x, y, xe, ye);

                // Only the last row gets a bottom edge; every other row relies on the top edge
                // drawn for the cell below it.
                if (i == (mRows - 1)) {
                    x = field.getOriginalCoordsX() + xOffset;
                    y = y + mFieldHeight;
                    xe = field.getOriginalCoordsX() + mFieldWidth - xOffset;
                    ye = y;
                    Renderer.drawLine(canvas, paint, x, y, xe, ye);
                }

                // Left-side slants are drawn only for the first column, plus the upper slant on
                // the first row and the lower slant on the last row; elsewhere only the right-side
                // slants of the column to the left are drawn.
                if (j == 0 || i == 0) {
                    x = field.getOriginalCoordsX() - xOffset;
                    y = field.getOriginalCoordsY() + (mFieldHeight / 2);
                    xe = field.getOriginalCoordsX() + xOffset;
                    ye = field.getOriginalCoordsY();
                    Renderer.drawLine(canvas, paint, x, y, xe, ye);
                }

                if (j == 0 || i == (mRows - 1)) {
                    x = field.getOriginalCoordsX() - xOffset;
                    y = field.getOriginalCoordsY() + (mFieldHeight / 2);
                    xe = field.getOriginalCoordsX() + xOffset;
                    ye = field.getOriginalCoordsY() + mFieldHeight;
                    Renderer.drawLine(canvas, paint, x, y, xe, ye);
                }

                // Both right-side slants are drawn for every cell and meet xOffset beyond the
                // right edge at half height.
                x = field.getOriginalCoordsX() + mFieldWidth - xOffset;
                y = field.getOriginalCoordsY();
                xe = field.getOriginalCoordsX() + mFieldWidth + xOffset;
                ye = field.getOriginalCoordsY() + (mFieldHeight / 2);
                Renderer.drawLine(canvas, paint, x, y, xe, ye);

                x = field.getOriginalCoordsX() + mFieldWidth + xOffset;
                y = field.getOriginalCoordsY() + (mFieldHeight / 2);
                xe = field.getOriginalCoordsX() + mFieldWidth - xOffset;
                ye = field.getOriginalCoordsY() + mFieldHeight;
                Renderer.drawLine(canvas, paint, x, y, xe, ye);
            }
        }
    }

    /**
     * Type 0 fields are skipped, matching proceedFields, which ignores touches on them; firstPass
     * is not used here.
     */
    protected void renderField(int i, int j, boolean firstPass) {
        FieldSprite f = mFields[i][j];
        if (f.getFieldType() != 0) {
            f.render();
        }
    }

    /**
     * Makes the cells square and sized to fit both dimensions. Height is divided by mRows+1,
     * leaving one spare cell of height for the quarter-cell column shifts. Example: mWidth 660,
     * mCols 6 and mFieldSpace 10 give (660-60)/6 = 100; mHeight 700 and mRows 7 give (700-60)/8 =
     * 80. The smaller value, 80, becomes both the width and the height.
     */
    protected void calculateFieldSize() {
        mFieldWidth = (mWidth - (mCols * mFieldSpace)) / mCols;
        mFieldHeight = (mHeight - ((mRows - 1) * mFieldSpace)) / (mRows + 1);
        if (mFieldWidth < mFieldHeight) {
            mFieldHeight = mFieldWidth;
        }
        mFieldWidth = mFieldHeight;
    }

    /**
     * Starts from the parent layout, then moves even columns up and odd columns down by a quarter
     * of the sprite height, so neighbouring columns end up half a cell apart. The shifted position
     * is saved as the original coordinates because renderBkg draws from them.
     */
    protected void calculateFields() {
        super.calculateFields();

        for (int i=0;i<mRows;i++) {
            for (int j=0;j<mCols;j++) {
                FieldSprite f = mFields[i][j];
                if (j % 2 == 0) {
                    f.updateCoordsXY(0.0f, -(f.getHeight() / 4));
                } else {
                    f.updateCoordsXY(0.0f, f.getHeight() / 4);
                }
                f.setOriginalCoordsXY(f.getCoordsX(), f.getCoordsY());
            }
        }
    }

    /**
     * Does nothing unless an animation is running. Every field is updated each frame, and
     * mIsMovingDown is cleared only once all of them report done. While it is false, each frame
     * tries the four sideways moves, with the right columns moving left and the left columns
     * moving right in both the upper and lower rows. The split points are mCols/2 and mRows/2 in
     * integer division, so 7 columns split at index 3. mIsAnimating ends only if mIsMovingDown is
     * still false after those calls.
     */
    protected void updateFields() {
        if (mIsAnimating) {
            boolean done = true;
            for (int i=0;i<mRows;i++) {
                for (int j=0;j<mCols;j++) {
                    FieldSprite f = mFields[i][j];
                    f.update();
                    if (!f.isDone()) {
                        done = false;
                    }
                }
            }

            if (done) {
                mIsMovingDown = false;
            }

            if (!mIsMovingDown) {
                Debug.inf(TAG, "Moving to side!");
                moveFieldsLeft(mCols / 2, mCols, 0, mRows / 2);
                moveFieldsRight(0, mCols / 2, 0, mRows / 2);
                moveFieldsRight(0, mCols / 2, mRows / 2, mRows);
                moveFieldsLeft(mCols / 2, mCols, mRows / 2, mRows);
                if (!mIsMovingDown) {
                    // Pozostala ta sama wartosc i znaczy ze juz lezalo
                    mIsAnimating = false;
                }
            }
        }
    }

    /**
     * Handles a touch at (x,y). It clears mStackTest and calls setReadyStatus before searching,
     * then scans row by row and takes the first field whose collision area holds the point. A
     * miss, or a hit on a type 0 field, returns false and changes no status.
     */
    protected boolean proceedFields(float x, float y) {
        boolean fieldFound = false;

        FieldSprite field = null;
        mStackTest.clear();
        setReadyStatus();
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                field = mFields[i][j];
                if (field.isCollisionPoint(x, y)) {
                    fieldFound = true;
                    break;
                }
            }
            // The inner break leaves only the column loop, so this check is what stops later rows
            // from overwriting field after a hit.
            if (fieldFound) {
                break;
            }
        }

        boolean disableThisField = false;
        boolean changed = false;
        // proceedFoundField marks the group with status 1, and proceedProcessingFields reports
        // whether it changed the board. If it did not, only the touched field's status is reset to
        // 0 below; the rest of the group keeps status 1.
        if (fieldFound && field.getFieldType() != 0) {
            proceedFoundField(field);
            // Sprawdzamy ktore pola zostaly pobrane (czyli pola o statusie 1)
            changed = proceedProcessingFields();
            if (!changed) {
                disableThisField = true;
            }
        }

        // Pola zmienily sie wiec przesuwamy gorna polowe planszy w dol, a dolna w gore
        if (changed) {
            moveFieldsDown(0, mCols, 0, mRows / 2);
            moveFieldsUp(0, mCols, mRows / 2, mRows);
        } else if (disableThisField) {
            field.setStatus(0);
        }

        return changed;
    }

    /**
     * Depth-first flood fill from f across fields of the same type, with mStackTest as an explicit
     * stack. Each field gets status 1 before it is pushed, so it enters the stack at most once.
     * The do-while runs at least once because f is pushed first, and it ends when the stack is
     * empty. When a same-type neighbour is met in a direction, marked already or not, that flag on
     * the current field and the opposite flag on the neighbour are both cleared, so the pair is
     * linked once. Flags that point off the board are also cleared, while flags toward other types
     * stay set.
     */
    protected void proceedFoundField(FieldSprite f) {
        int type = f.mFieldType;

        f.setStatus(1);
        mStackTest.push(f);
        do {
            FieldSprite fs = mStackTest.pop();
            FieldSprite n;
            if (fs.mDirLeft) {
                if (fs.mCol > 0) {
                    n = mFields[fs.mRow][fs.mCol - 1];
                    // A neighbour with status 1 is already in the group, so it is not pushed
                    // again, but the link between the two still has its flags cleared.
                    if (n.mStatus != 1) {
                        if (n.mFieldType == type) {
                            n.mStatus = 1;
                            mStackTest.push(n);
                            fs.mDirLeft = false;
                            n.mDirRight = false;
                        }
                    } else if (n.mFieldType == type) {
                        fs.mDirLeft = false;
                        n.mDirRight = false;
                    }
                } else {
                    fs.mDirLeft = false;
                }
            }

            if (fs.mDirRight) {
                if (fs.mCol + 1 < mCols) {
                    n = mFields[fs.mRow][fs.mCol + 1];
                    if (n.mStatus != 1) {
                        if (n.mFieldType == type) {
                            n.mStatus = 1;
                            mStackTest.push(n);
                            fs.mDirRight = false;
                            n.mDirLeft = false;
                        }
                    } else if (n.mFieldType == type) {
                        fs.mDirRight = false;
                        n.mDirLeft = false;
                    }
                } else {
                    fs.mDirRight = false;
                }
            }

            if (fs.mDirUp) {
                if (fs.mRow > 0) {
                    n = mFields[fs.mRow - 1][fs.mCol];
                    if (n.mStatus != 1) {
                        if (n.mFieldType == type) {
                            n.mStatus = 1;
                            mStackTest.push(n);
                            fs.mDirUp = false;
                            n.mDirDown = false;
                        }
                    } else if (n.mFieldType == type) {
                        fs.mDirUp = false;
                        n.mDirDown = false;
                    }
                } else {
                    fs.mDirUp = false;
                }
            }

            if (fs.mDirDown) {
                if (fs.mRow + 1 < mRows) {
                    n = mFields[fs.mRow + 1][fs.mCol];
                    if (n.mStatus != 1) {
                        if (n.mFieldType == type) {
                            n.mStatus = 1;
                            mStackTest.push(n);
                            fs.mDirDown = false;
                            n.mDirUp = false;
                        }
                    } else if (n.mFieldType == type) {
                        fs.mDirDown = false;
                        n.mDirUp = false;
                    }
                } else {
                    fs.mDirDown = false;
                }
            }

            // The diagonals follow the same stagger as checkMove, and each pair mirrors the other.
            // For example, the up-left neighbour of even cell (2,4) is odd cell (1,3), whose
            // down-right neighbour is (2,4) again, so clearing both flags stays consistent.
            if (fs.mCol % 2 == 0) {
                if (fs.mDirUpLeft) {
                    if (fs.mRow > 0 && fs.mCol > 0) {
                        n = mFields[fs.mRow - 1][fs.mCol - 1];
                        if (n.mStatus != 1) {
                            if (n.mFieldType == type) {
                                n.mStatus = 1;
                                mStackTest.push(n);
                                fs.mDirUpLeft = false;
                                n.mDirDownRight = false;
                            }
                        } else if (n.mFieldType == type) {
                            fs.mDirUpLeft = false;
                            n.mDirDownRight = false;
                        }
                    } else {
                        fs.mDirUpLeft = false;
                    }
                }

                if (fs.mDirUpRight) {
                    if (fs.mRow > 0 && fs.mCol + 1 < mCols) {
                        n = mFields[fs.mRow - 1][fs.mCol + 1];
                        if (n.mStatus != 1) {
                            if (n.mFieldType == type) {
                                n.mStatus = 1;
                                mStackTest.push(n);
                                fs.mDirUpRight = false;
                                n.mDirDownLeft = false;
                            }
                        } else if (n.mFieldType == type) {
                            fs.mDirUpRight = false;
                            n.mDirDownLeft = false;
                        }
                    } else {
                        fs.mDirUpRight = false;
                    }
                }
            } else {
                // Odd columns sit lower, so their diagonal neighbours lie in the row below at
                // col-1 and col+1, with the same bound checks before any access.
                if (fs.mDirDownLeft) {
                    if (fs.mRow + 1 < mRows && fs.mCol > 0) {
                        n = mFields[fs.mRow + 1][fs.mCol - 1];
                        if (n.mStatus != 1) {
                            if (n.mFieldType == type) {
                                n.mStatus = 1;
                                mStackTest.push(n);
                                fs.mDirDownLeft = false;
                                n.mDirUpRight = false;
                            }
                        } else if (n.mFieldType == type) {
                            fs.mDirDownLeft = false;
                            n.mDirUpRight = false;
                        }
                    } else {
                        fs.mDirDownLeft = false;
                    }
                }

                if (fs.mDirDownRight) {
                    if (fs.mRow + 1 < mRows && fs.mCol + 1 < mCols) {
                        n = mFields[fs.mRow + 1][fs.mCol + 1];
                        if (n.mStatus != 1) {
                            if (n.mFieldType == type) {
                                n.mStatus = 1;
                                mStackTest.push(n);
                                fs.mDirDownRight = false;
                                n.mDirUpLeft = false;
                            }
                        } else {
                            if (n.mFieldType == type) {
                                fs.mDirDownRight = false;
                                n.mDirUpLeft = false;
                            }
                        }
                    } else {
                        fs.mDirDownRight = false;
                    }
                }
            }
        } while (mStackTest.getCurrentSize() > 0);
    }
}
