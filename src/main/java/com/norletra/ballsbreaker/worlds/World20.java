/*
 * Supplies the twentieth world's levels from one {rows, cols, types} table indexed by the 1-based
 * level number. generateLevel reads a level, then raises the row count until square cells fill the
 * available height, so the table's row value is only a lower bound. Cells are then split among
 * ball types. Every level uses a BoardHorizontal26Middle with the inherited skin. isLevelFinished
 * grades 4- to 6-type levels with star thresholds that grow with the field count, and leaves 2-
 * and 3-type levels to checkStars.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal26Middle;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.Misc;

/**
 *
 * Levels for World Twenty.
 *
 * Rows Cols Types Of Balls (Rows Should Be Auto-Adjusted Based On Cols And Remained Screen Height)
 */
public class World20
    extends World
{
    /**
     * 55 entries of {rows, cols, types}; the row value is a minimum that generateLevel may raise.
     */
    private static final int[][] mLevelsWorld20 =new int[][]
    {
        {6, 5, 2}, {6, 5, 3},
        {8, 6, 2}, {8, 6, 3}, {8, 6, 4},
        {9, 7, 2}, {9, 7, 3}, {9, 7, 4},
        {10, 8, 2}, {10, 8, 3}, {10, 8, 4}, {10, 8, 5},
        {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5},
        {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5},
        {15, 11, 2}, {15, 11, 3}, {15, 11, 4}, {15, 11, 5}, {15, 11, 6},
        {16, 12, 2}, {16, 12, 3}, {16, 12, 4}, {16, 12, 5}, {16, 12, 6},
        {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {18, 13, 5}, {18, 13, 6},
        {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5}, {19, 14, 6},
        {20, 15, 2}, {20, 15, 3}, {20, 15, 4}, {19, 14, 5}, {19, 14, 6},
        {21, 16, 2}, {21, 16, 3}, {21, 16, 4}, {21, 16, 5}, {21, 16, 6},
        {23, 17, 2}, {23, 17, 3}, {23, 17, 4}, {23, 17, 5}, {23, 17, 6}
    };

    public World20(
        int width,
        int height,
        int x,
        int y,
        int cellsGap
    )
    {
        super(width, height, x, y, cellsGap);

        // The level count follows the table length.
        mMaxLevels = getLevelsSize(mLevelsWorld20);
    }

    @Override
    public BoardNormal getBoard(
        int rowsCount,
        int colsCount,
        int width,
        int height,
        int[] fieldsTypes,
        int offsetX,
        int offsetY
    )
    {
        // The board shape does not depend on the level; only the sizes passed in change.
        return new BoardHorizontal26Middle(getSkin(), rowsCount, colsCount, width, height, fieldsTypes, offsetX, offsetY);
    }

    @Override
    public boolean isLevelFinished(
        boolean lastLevel,
        Player player
    )
    {
        // On the last level this check never reports completion.
        if(lastLevel)
        {
            return false;
        }

        // Star thresholds are fractions of the total field count, each forced at least one above
        // the previous so no star band is empty.
        float mTotalFields = getCurrentLevel().getFieldsCount();
        int typesCount = getCurrentLevel().getTypesCount();
        int strMax3, strMax2, strMax1, strMax0;

        if((typesCount == 6) || (typesCount == 5))
        {
            // For example, 200 fields give strMax3 = (int) 2.8 = 2, strMax2 = 3, strMax1 = 4 and
            // strMax0 = 5.
            strMax3 = (int) ((0.009 * mTotalFields) + 1.0);
            strMax2 = (int) ((0.014 * mTotalFields) + 1.0);

            if(strMax2 <= strMax3)
            {
                strMax2 = strMax3 + 1;
            }

            strMax1 = (int) ((0.019 * mTotalFields) + 1.0);

            if(strMax1 <= strMax2)
            {
                strMax1 = strMax2 + 1;
            }

            strMax0 = (int) ((0.024 * mTotalFields) + 1.0);

            if(strMax0 <= strMax1)
            {
                strMax0 = strMax1 + 1;
            }

            // With those numbers, 0 or 1 left earns 3 stars, 2 earns 2 stars, 3 earns 1 star, and
            // 4 earns 0 stars.
            if(player.getRemainedFields() < strMax3)
            {
                player.setStars(3);

                return true;
            }

            if((player.getRemainedFields() >= strMax3) && (player.getRemainedFields() < strMax2))
            {
                player.setStars(2);

                return true;
            }

            if((player.getRemainedFields() >= strMax2) && (player.getRemainedFields() < strMax1))
            {
                player.setStars(1);

                return true;
            }

            // Fewer than 10 fields left also finishes the level with 0 stars, even above strMax0.
            if(((player.getRemainedFields() >= strMax1) && (player.getRemainedFields() < strMax0)) || (player.getRemainedFields() < 10))
            {
                player.setStars(0);

                return true;
            }

            return false;
        }

        if(typesCount == 4)
        {
            // For example, 100 fields give 1, 2, then 2 raised to 3, then 3 raised to 4. So 0 left
            // earns 3 stars, 1 earns 2, 2 earns 1, 3 earns 0, and 4 or more is unfinished.
            strMax3 = (int) ((0.005 * mTotalFields) + 1.0);
            strMax2 = (int) ((0.010 * mTotalFields) + 1.0);

            if(strMax2 <= strMax3)
            {
                strMax2 = strMax3 + 1;
            }

            strMax1 = (int) ((0.015 * mTotalFields) + 1.0);

            if(strMax1 <= strMax2)
            {
                strMax1 = strMax2 + 1;
            }

            strMax0 = (int) ((0.020 * mTotalFields) + 1.0);

            if(strMax0 <= strMax1)
            {
                strMax0 = strMax1 + 1;
            }

            if(player.getRemainedFields() < strMax3)
            {
                player.setStars(3);

                return true;
            }

            if((player.getRemainedFields() >= strMax3) && (player.getRemainedFields() < strMax2))
            {
                player.setStars(2);

                return true;
            }

            if((player.getRemainedFields() >= strMax2) && (player.getRemainedFields() < strMax1))
            {
                player.setStars(1);

                return true;
            }

            // Fewer than 4 left also finishes with 0 stars.
            if(((player.getRemainedFields() >= strMax1) && (player.getRemainedFields() < strMax0)) || (player.getRemainedFields() < 4))
            {
                player.setStars(0);

                return true;
            }

            return false;
        }

        // 2- or 3-type levels finish only with at most 2 fields left.
        if(player.getRemainedFields() > 2)
        {
            return false;
        }

        checkStars(player);

        return true;
    }

    /**
     *
     * Generates level from level list, based on level number.
     *
     * @param level         - Level Number.
     */
    @Override
    public void generateLevel(
        int level
    )
    {
        int mMaxRows = mLevelsWorld20[level - 1][0];
        int mMaxCols = mLevelsWorld20[level - 1][1];

        mCurrentLevel.setRows(mMaxRows);
        mCurrentLevel.setCols(mMaxCols);
        mCurrentLevel.setTypesCount(mLevelsWorld20[level - 1][2]);
        mCurrentLevel.setNumber(level);

        // The width is divided by cols + 1, so the cells leave one cell's worth of horizontal
        // space spare.
        int mCellWidth = mWidth / (mCurrentLevel.getCols() + 1);
        int mCellHeight = mHeight / mCurrentLevel.getRows();

        // The smaller side is used so cells are square and fit both ways.
        if(mCellWidth < mCellHeight)
        {
            mCellHeight = mCellWidth;
        }
        else
        {
            mCellWidth = mCellHeight;
        }

        // Because the cell height is at most mHeight / rows, the table's row count always fits,
        // and the result is never smaller. For example, mWidth 600, mHeight 1000 and {6, 5, 2}
        // give a 100-pixel cell; rows climb to 11 (1100 > 1000).
        do
        {
            mMaxRows++;
        }
        while((mMaxRows * mCellHeight) <= mHeight);

        // Steps back to the last count that fits, 10 in the example.
        mMaxRows--;

        //update rows
        mCurrentLevel.setRows(mMaxRows);

        // Runs after the rows update, so the type split covers the enlarged grid.
        initializeFieldsTypes();
    }

    /**
     *
     * Initializes fields types count in population array.
     */
    private void initializeFieldsTypes()
    {
        // divide the last type count
        int lastOneDividerValue = Misc.nextIntMinMax(1, 3);

        //get rows, cols, types count
        int mMaxFields = (mCurrentLevel.getRows() * mCurrentLevel.getCols());
        int[] mTypesCount = new int[mCurrentLevel.getTypesCount()];
        int mFieldsSum = 0;
        // Integer division; the remainder is added to the last type below.
        int mMinTypes = mMaxFields / mCurrentLevel.getTypesCount();
        int mMaxTypes;

        //split the fields equally between all types
        for(int nextInc = 0; nextInc < mCurrentLevel.getTypesCount(); nextInc++)
        {
            mTypesCount[nextInc] = mMinTypes;
            mFieldsSum += mMinTypes;
        }

        //put the remainder into the last type
        if(mFieldsSum != mMaxFields)
        {
            mTypesCount[mCurrentLevel.getTypesCount() - 1] += (mMaxFields - mFieldsSum);
        }

        // Same 6-type reshaping as the second world: the last type is cut by the random divider,
        // the removed cells are shared among the other five, and any shortfall goes to type 0 so
        // the total stays rows * cols.
        if(mCurrentLevel.getTypesCount() == 6)
        {
            //if 6 types try to make last type super small
            mMaxTypes = mTypesCount[5];

            mTypesCount[5] = mMaxTypes / lastOneDividerValue;

            //redistribute between others
            int mRedistributed = (mMaxTypes - mTypesCount[5]) / (mCurrentLevel.getTypesCount() - 1);

            for(int nextInc = 0; nextInc < mCurrentLevel.getTypesCount() - 1; nextInc++)
            {
                mTypesCount[nextInc] += mRedistributed;
            }

            mFieldsSum = 0;

            for(int nextInc = 0; nextInc < mCurrentLevel.getTypesCount(); nextInc++)
            {
                mFieldsSum += mTypesCount[nextInc];
            }

            if(mFieldsSum != mMaxFields)
            {
                mTypesCount[0] += (mMaxFields - mFieldsSum);
            }
        }

        mCurrentLevel.setFieldsTypesCount(mTypesCount);
    }
}
