/*
 * Board that, while an animation runs, updates every field sprite and then alternates vertical and
 * horizontal moves until neither moves anything, then stops animating. Vertical steps cascade
 * every column upward across all rows, and horizontal steps pull the two column halves toward the
 * middle.
 */
package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

public class BoardNormal2 extends BoardNormal {

    private static final String TAG = BoardNormal2.class.getSimpleName();

    public BoardNormal2(int rows, int cols,
                        int width, int height,
                        int tileSize, int[] colors,
                        int keepAlive,
                        int moveCounter) {

        super(rows, cols, width, height, tileSize, colors, keepAlive, moveCounter);
    }

    /**
     * Does nothing until mIsAnimating is set and the particle nodes are done. The later checks
     * read mIsMovingDown as the move calls leave it. So when some sprite is not yet done, the
     * first vertical move is skipped, and the flag left from the previous frame decides whether
     * the horizontal moves run.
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
                        // Reached only when a vertical pass, a horizontal pass and a second
                        // vertical pass all leave mIsMovingDown false in the same frame.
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
        moveFieldsUpCascade(0, mCols, 0, mRows);
    }

    @Override
    protected void onMovingHorizontally() {
        moveFieldsLeft(mCols/2, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }
}
