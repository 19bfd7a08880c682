/*
 * Holds per-player game values as plain fields that callers set and read: the current level
 * (starting at 1), the move count, the remaining blocks and stars (starting at 0), and a flag for
 * newly earned stars. No value is checked or bounded.
 */
package com.norletra.ballsbreaker;

public class Player {
    private int mLevel = 1;
    private int mMoves = 0;
    private int mRemainedBlocks = 0;
    private int mStars = 0;
    private boolean mNewStars;

    public Player () {
    }

    public void setCurrentLevel(int level) {
        mLevel = level;
    }

    public int getLevel () {
        return mLevel;
    }

    public void setMoves(int moves) {
        mMoves = moves;
    }

    public int getMoves() {
        return mMoves;
    }

    /**
     * Adds to the move count rather than replacing it, so a negative argument lowers it, and no
     * range is enforced.
     */
    public void updateMoves(int moves) {
        mMoves += moves;
    }

    public void setRemainedBlocks(int blocks) {
        mRemainedBlocks = blocks;
    }

    public int getRemainedFields() { return mRemainedBlocks; }

    public int getStars() {
        return mStars;
    }

    public void setStars(int stars) {
        mStars = stars;
    }

    public void setNewStars(boolean set) { mNewStars = set; }
    public boolean areNewStars() { return mNewStars; }
}
