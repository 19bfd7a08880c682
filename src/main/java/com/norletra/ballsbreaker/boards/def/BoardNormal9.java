package com.norletra.ballsbreaker.boards.def;

public class BoardNormal9 extends BoardNormal {

    private static final String TAG = BoardNormal9.class.getSimpleName();

    public BoardNormal9(int rows, int cols,
                        int width, int height,
                        int tileSize, int[] colors,
                        int keepAlive,
                        int moveCounter) {

        super(rows, cols, width, height, tileSize, colors, keepAlive, moveCounter);
    }

    /**
     * With 9 rows, rows 0..3 move down and rows 4..8 move up, toward the middle.
     */
    @Override
    protected void onMovingVertically() {
        // Top half moves down, bottom half moves up.
        moveFieldsDown(0, mCols, 0, mRows/2);
        moveFieldsUp(0, mCols, mRows/2, mRows);
    }

    /**
     * Splitting at mCols/2 and mRows/2 gives four quadrants. In each row band, both column halves
     * move toward the middle column.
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
}
