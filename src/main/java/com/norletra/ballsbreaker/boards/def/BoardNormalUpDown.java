/*
 * Board whose vertical step moves all rows one way, picked each time from a flag that changeMove()
 * flips, and whose horizontal step draws both column halves toward the center.
 */
package com.norletra.ballsbreaker.boards.def;

/**
 * Board whose fields move either up (mMovingUp == true) or down
 * (mMovingUp == false); changeMove() toggles the direction.
 */
public class BoardNormalUpDown extends BoardNormal {

    private static final String TAG = BoardNormalUpDown.class.getSimpleName();

    private boolean mMovingUp = false;


    public BoardNormalUpDown(int rows, int cols,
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
    protected void onMovingVertically() {
        // Reset before trying to move vertically.
        mIsMovingDown = false;
        // Checked on every vertical step, so a changeMove() call between frames takes effect on
        // the next pass without resetting anything else.
        if (mMovingUp) {
            moveFieldsUp(0, mCols, 0, mRows);
        } else {
            moveFieldsDown(0, mCols, 0, mRows);
        }
    }

    @Override
    protected void onMovingHorizontally() {
        // With mCols = 6, mCols/2 is 3, so columns from 3 up to 6 move left and columns from 0 up
        // to 3 move right.
        moveFieldsLeft(mCols/2, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }
}
