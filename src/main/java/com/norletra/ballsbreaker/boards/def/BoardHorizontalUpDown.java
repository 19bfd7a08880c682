/*
 * Board whose horizontal step pulls the left and right halves of the columns toward each other,
 * and whose vertical step cascades in a direction chosen by a flag that changeMove() flips.
 */
package com.norletra.ballsbreaker.boards.def;

public class BoardHorizontalUpDown extends BoardHorizontal {

    private static final String TAG = BoardHorizontal2.class.getSimpleName();

    /**
     * Starts false, so vertical steps use moveFieldsUpCascade until the first changeMove() call
     * flips it.
     */
    private boolean mMovingUp = false;


    public BoardHorizontalUpDown(int rows, int cols,
                                 int width, int height,
                                 int tileSize, int[] colors,
                                 int keepAlive,
                                 int moveCounter) {

        super(rows, cols, width, height, tileSize, colors, keepAlive, moveCounter);
        mMovingUp = false;
    }

    @Override
    public void changeMove() {
        mMovingUp = !mMovingUp;
    }

    @Override
    protected void onMovingHorizontally() {
        // With mCols = 7, mCols/2 is 3, so columns from 3 up to 7 shift left and columns from 0 up
        // to 3 shift right.
        moveFieldsLeft(mCols/2, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }

    @Override
    protected void onMovingVertically() {
        mIsMovingDown = false;
        if (mMovingUp) {
            moveFieldsDownCascade(0, mCols, 0, mRows);
        } else {
            moveFieldsUpCascade(0, mCols, 0, mRows);
        }
    }
}
