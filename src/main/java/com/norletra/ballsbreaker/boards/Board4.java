package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.core.Debug;

public class Board4 extends Board1 {
    private static final String TAG = Board4.class.getSimpleName();

    public Board4(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY) {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
        // Override settings, if necessary
        if (mWorld != 4) {
            // A mismatched world is only logged, then forced to 4.
            Debug.err(TAG, "Wrong world type!");
            mWorld = 4;
        }
    }

    /**
     * Unlike Board3, the divisor is the plain count. Width 480, 8 columns and spacing 4 give (480
     * - 28) / 8 = 56, and the smaller of width and height is used for both.
     */
    @Override
    protected void calculateFieldSize() {
        // Calculate field size -> width:
        mFieldWidth = (mWidth - ((mCols - 1)*mFieldSpace))/mCols;
        // Calculate field size -> height:
        mFieldHeight = (mHeight - ((mRows - 1)*mFieldSpace))/mRows;
        // Set field width the same as field height:
        if (mFieldWidth < mFieldHeight) {
            mFieldHeight = mFieldWidth;
        } else {
            // Now it is however necessary to reset field width
            mFieldWidth = mFieldHeight;
        }
    }

    @Override
    public void renderBkg(Canvas canvas, Paint paint) {
        super.renderBkg(canvas, paint);
    }

    @Override
    protected void renderField(int row, int col, boolean odd) {
        super.renderField(row, col, odd);
    }

    /**
     * Nothing falls here. Once every field is done, mIsMovingDown is cleared and the four
     * quadrants slide: the upper right half slides left, the upper left half right, the lower left
     * half right and the lower right half left. Animation ends only if mIsMovingDown is still
     * false afterwards.
     */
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
            if (done) {
                mIsMovingDown = false;
            }
            // If move fields down didn't find what to move, then maybe
            // fields shall slide left/right?
            if (!mIsMovingDown) {
                Debug.inf(TAG, "Moving to side!");
                // mRows/2 is the split row; with 9 rows it is 4, and the same value bounds both
                // halves.
                moveFieldsLeft(mCols/2, mCols, 0, mRows/2);
                moveFieldsRight(0, mCols/2, 0, mRows/2);
                moveFieldsRight(0, mCols/2, mRows/2, mRows);
                moveFieldsLeft(mCols/2, mCols, mRows/2, mRows);
                if (!mIsMovingDown) {
                    mIsAnimating = false;
                }
            }
        }
    }

    @Override
    protected boolean proceedFields(float touch_x, float touch_y) {
        FieldSprite field = null;
        boolean fieldFound = false,
            ret = false;
        mStackTest.clear();
        setReadyStatus();
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                field = mFields[row][col];
                if (field.isCollisionPoint(touch_x, touch_y)) {
                    fieldFound = true;
                    break;
                }
            }
            if (fieldFound) {
                break;
            }
        }
        // Moving the halves runs only when proceedProcessingFields reported a removal.
        if (fieldFound && field.getFieldType() != 0) {
            proceedFoundField(field);
            ret = proceedProcessingFields();
            // What if we can't remove fields? -> We'll confirm it by setting ready status
            if (!ret) {
                field.setStatus(0);
            } else {
                // Move the upper half of the board down and the lower half up
                moveFieldsDown(0, mCols, 0, mRows / 2);
                moveFieldsUp(0, mCols, mRows / 2, mRows);
            }
        }
        return ret;
    }
}
