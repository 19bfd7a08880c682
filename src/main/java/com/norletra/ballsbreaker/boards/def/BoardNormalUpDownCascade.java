/*
 * Board that, while an animation runs, updates every field sprite and then alternates cascading
 * vertical moves with horizontal moves until a full round moves nothing. The vertical cascade goes
 * up or down over all rows depending on a flag that changeMove() flips. Horizontal moves pull the
 * two column halves toward the middle.
 */
package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

public class BoardNormalUpDownCascade extends BoardNormal {

    private static final String TAG = BoardNormalUpDown.class.getSimpleName();

    /**
     * Starts false, so cascades go downward until changeMove() is first called.
     */
    private boolean mMovingUp = false;

    public BoardNormalUpDownCascade(int rows, int cols,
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

    /**
     * Skipped entirely unless mIsAnimating is set and the particle nodes are done. If any sprite
     * is still busy, the first vertical move is skipped and mIsMovingDown keeps its earlier value,
     * which then decides whether the horizontal pass runs.
     */
    @Override
    protected void updateFields()  {

        // check if can finish animation
        boolean canFinish = true;

        // animations in progress
        if (mIsAnimating && mParticles.areNodesDone()) {

            // update all fields ------
            for (int i = 0; i < mRows; ++i) {
                for (int j = 0; j < mCols; ++j) {
                    FieldSprite f = mFields[i][j];
                    f.update();

                    if (!f.isDone()) {
                        canFinish = false;
                    }
                }
            }
            // ------------------------

            // All field sprites are done, so move the board vertically now.
            if (canFinish) {
                onMovingVertically();
            }

            if (!mIsMovingDown) {
                onMovingHorizontally();

                if (!mIsMovingDown) {
                    onMovingVertically();

                    // stop animation, everything is complete
                    if (!mIsMovingDown) {
                        // Stopping needs a horizontal pass and the vertical pass after it to both
                        // leave mIsMovingDown false.
                        mIsAnimating = false;
                    }
                }
            }
        }
    }

    @Override
    protected void setReadyStatus() {

        enableFieldsDelayed();

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {

                FieldSprite f = mFields[i][j];
                f.setStatus(0);
                f.setFollowed(true);
                f.mMoving = false;
                f.enableDirs();
                f.setDelay(0L);
            }
        }
    }

    @Override
    protected void onMovingVertically() {

        // Reset before trying to move vertically.
        mIsMovingDown = false;

        // Read on each call, so flipping the direction mid-animation changes the very next
        // cascade.
        if (mMovingUp) {
            moveFieldsUpCascade(0, mCols, 0, mRows);
        } else {
            moveFieldsDownCascade(0, mCols, 0, mRows);
        }
    }

    @Override
    protected void onMovingHorizontally() {
        moveFieldsLeft(mCols/2, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }
}
