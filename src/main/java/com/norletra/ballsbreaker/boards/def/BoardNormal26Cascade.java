package com.norletra.ballsbreaker.boards.def;

import com.norletra.ballsbreaker.boards.FieldSprite;

public class BoardNormal26Cascade extends BoardNormal {

    private static final String TAG = BoardNormal26Cascade.class.getSimpleName();

    public BoardNormal26Cascade(int rows, int cols,
                                int width, int height,
                                int tileSize, int[] colors,
                                int keepAlive,
                                int moveCounter) {

        super(rows, cols, width, height, tileSize, colors, keepAlive, moveCounter);
    }

    /**
     * Runs only while animating and after the particles finish. The vertical, horizontal, vertical
     * sequence stops at the first step that leaves mIsMovingDown set. mIsAnimating is cleared only
     * when the final vertical pass moves nothing.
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
                        mIsAnimating = false;
                    }
                }
            }
        }
    }

    /**
     * Runs enableFieldsDelayed first. The loop then resets each field to status 0, followed, not
     * moving, directions enabled and delay 0, overriding what that call set.
     */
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

    /**
     * Rows split at mRows/2. With 9 rows, rows 0..3 form the top half and 4..8 the bottom, so an
     * odd middle row is in the bottom half.
     */
    @Override
    protected void onMovingHorizontally() {

        // top half: right part moves left, left part moves right
        moveFieldsLeft(mCols/2, mCols, 0, mRows/2);
        moveFieldsRight(0, mCols/2, 0, mRows/2);

        // bottom half: left part moves right, right part moves left
        moveFieldsRight(0, mCols/2, mRows/2, mRows);
        moveFieldsLeft(mCols/2, mCols, mRows/2, mRows);
    }

    @Override
    protected void onMovingVertically() {
        // Reset before trying to move vertically.
        mIsMovingDown = false;
        // The top half cascades up and the bottom half cascades down, so the halves pull apart. It
        // uses the same mRows/2 split as onMovingHorizontally.
        moveFieldsUpCascade(0, mCols, 0, mRows/2);
        moveFieldsDownCascade(0, mCols, mRows/2, mRows);
    }
}
