/*
 * Board that, while an animation runs, updates every field sprite and then repeats vertical and
 * horizontal moves until a full round moves nothing, at which point it stops animating. Vertical
 * steps cascade all rows downward, and horizontal steps move the right half of the columns left
 * and the left half right.
 */
package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

public class BoardNormal6Cascade extends BoardNormal {

    private static final String TAG = BoardNormal6Cascade.class.getSimpleName();

    public BoardNormal6Cascade(int rows, int cols,
                               int width, int height,
                               int tileSize, int[] colors,
                               int keepAlive,
                               int moveCounter) {

        super(rows, cols, width, height, tileSize, colors, keepAlive, moveCounter);
    }

    /**
     * Runs only while mIsAnimating is set and the particle nodes report done. The vertical move
     * before the nested checks happens only once every sprite is done. Otherwise the mIsMovingDown
     * value left from earlier decides whether the horizontal and second vertical moves run in this
     * frame.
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
                        // Animation ends only in a frame where the horizontal pass and the
                        // vertical pass after it both leave mIsMovingDown false.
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
        moveFieldsDownCascade(0, mCols, 0, mRows);
    }

    @Override
    protected void onMovingHorizontally() {
        moveFieldsLeft(mCols/2, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }
}
