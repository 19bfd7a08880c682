/*
 * Supplies the second world's levels from four parallel tables (size and ball-type count, board
 * type, board skin, gravity), all indexed by the 1-based level number. generateLevel copies one
 * level's rows, columns and type count into mCurrentLevel, then splits the cells among the ball
 * types. getBoard later reads that stored level number to pick and build the board, so
 * generateLevel must run before it. isLevelFinished decides completion from how many fields the
 * player has left, allowing more leftovers as the type count grows, and passes star rating to
 * checkStars.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal9;
import com.norletra.ballsbreaker.boards.def.BoardVertical;
import com.norletra.core.Core;
import com.norletra.core.Misc;

/**
 *
 * Levels for World Two.
 *
 * Rows Cols Types Of Balls
 */
public class World2
    extends World
{
    /**
     * Each entry is {rows, cols, types of balls} for level index + 1. All four tables hold 63
     * entries, so any level valid here is valid in the others; adding a level means appending to
     * all four.
     */
    private static final int[][] mLevelsWorld2 = new int[][]
    {
        {5, 4, 2}, {5, 4, 3}, {5, 4, 4},
        {7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5},
        {8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5}, {7, 5, 4},
        {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5},
        {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},
        {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {11, 8, 4}, {11, 8, 5},
        {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5},
        {14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6},
        {15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6}, {14, 11, 4}, {14, 11, 5},
        {16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6},
        {17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6}, {16, 13, 4}, {16, 13, 5},
        {18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6},
        {20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}
    };

    /**
     * Defines type of board for each level in world 2.
     */
    private static final BoardNormal.BoardType[] mBoardsWorld2 = new BoardNormal.BoardType[]
    {
        BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE,
        BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_HORIZONTAL_CASCADE, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
    };

    /**
     * Skin per level, indexed like the other tables. The 3 entries fall exactly on the
     * BOARD_HORIZONTAL_CASCADE levels (12, 25, 26, 41, 42, 53, 54), which are also the levels that
     * repeat an earlier size, such as {7, 5, 4} at level 12.
     */
    private static final int[] mBoardSkinsWorld2 = new int[]
    {
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 2,
        2, 2, 2
    };

    /**
     * Every entry is BOARD_GRAVITY_DOWN_MIDDLE, so getBoard's gravity test only matters for
     * BOARD_NORMAL levels.
     */
    private static final BoardNormal.BoardGravity[] mBoardGravitiesWorld2 = new BoardNormal.BoardGravity[]
    {
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
        BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE,
    };

    public World2(
        int width,
        int height,
        int x,
        int y,
        int cellsGap
    )
    {
        super(width, height, x, y, cellsGap);

        // The level count is derived from the size table, so it follows that table's length and
        // not the other three.
        mMaxLevels = getLevelsSize(mLevelsWorld2);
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
        // The level number comes from the last generateLevel call; all three lookups subtract 1
        // from it.
        BoardNormal.BoardType boardType = getBoardType(mCurrentLevel.getNumber());
        BoardNormal.BoardGravity boardGravityType = getBoardGravityType(mCurrentLevel.getNumber());
        // Stores the skin in the inherited mBoardSkin field as well as passing it on, so the field
        // reflects the last board built.
        mBoardSkin = getBoardSkinType(mCurrentLevel.getNumber());

        // A normal board is narrowed by a scaled 20 and shifted right by a scaled 10, leaving an
        // equal margin on both sides. Down-middle gravity gives BoardNormal, any other gravity
        // BoardNormal9.
        if(boardType == BoardNormal.BoardType.BOARD_NORMAL)
        {
            if(boardGravityType == BoardNormal.BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE)
            {
                return new BoardNormal(mBoardSkin, rowsCount, colsCount, width - ((int) Core.getScaled(20.0F)), height, fieldsTypes, offsetX + ((int) Core.getScaled(10.0F)), offsetY);
            }
            else
            {
                return new BoardNormal9(mBoardSkin, rowsCount, colsCount, width - ((int) Core.getScaled(20.0F)), height, fieldsTypes, offsetX + ((int) Core.getScaled(10.0F)), offsetY);
            }
        }
        else if(boardType == BoardNormal.BoardType.BOARD_VERTICAL)
        {
            // Vertical boards use the full area and offsets as passed in.
            return new BoardVertical(mBoardSkin, rowsCount, colsCount, width, height, fieldsTypes, offsetX, offsetY);
        }
        else
        {
            // Every other type, including BOARD_HORIZONTAL_CASCADE, becomes a BoardHorizontal.
            return new BoardHorizontal(mBoardSkin, rowsCount, colsCount, width, height, fieldsTypes, offsetX, offsetY);
        }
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

        // Allowed leftovers: up to 4 with 6 types, up to 3 with 4 or 5 types, up to 2 otherwise.
        // For example, a 5-type level with 3 fields left finishes, but with 4 left it does not.
        int typesCount = getCurrentLevel().getTypesCount();

        if(typesCount == 6)
        {
            if(player.getRemainedFields() > 4)
            {
                return false;
            }
        }
        else if(typesCount == 5)
        {
            if(player.getRemainedFields() > 3)
            {
                return false;
            }
        }
        else if(typesCount == 4)
        {
            if(player.getRemainedFields() > 3)
            {
                return false;
            }
        }
        else
        {
            if(player.getRemainedFields() > 2)
            {
                return false;
            }
        }

        // Reached only when the leftover count is within the limit, so stars are awarded only for
        // finished levels.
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
        // level is 1-based; 0, or anything above the 63 table entries, throws
        // ArrayIndexOutOfBoundsException.
        int mMaxRows = mLevelsWorld2[level - 1][0];
        int mMaxCols = mLevelsWorld2[level - 1][1];

        mCurrentLevel.setRows(mMaxRows);
        mCurrentLevel.setCols(mMaxCols);
        mCurrentLevel.setTypesCount(mLevelsWorld2[level - 1][2]);
        // The number must be stored because getBoard looks up board type, gravity and skin from
        // it.
        mCurrentLevel.setNumber(level);

        // Must come after the setters, since it reads rows, cols and type count back from
        // mCurrentLevel.
        initializeFieldsTypes();
    }

    /**
     *
     * Initializes fields types count in population array.
     */
    private void initializeFieldsTypes()
    {
        // divide the last type count by random value.
        int lastOneDividerValue = Misc.nextIntMinMax(1, 3);

        //get rows, cols, types count
        int mMaxFields = (mCurrentLevel.getRows() * mCurrentLevel.getCols());
        // One count per ball type; the counts always add up to rows * cols.
        int[] mTypesCount = new int[mCurrentLevel.getTypesCount()];
        int mFieldsSum = 0;
        // Integer division, so any remainder is added to the last type below. For example, 7 x 5
        // with 4 types gives 35 / 4 = 8, and the last type gets 8 + 3 = 11.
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

        //if 6 types try to make last type super small
        if(mCurrentLevel.getTypesCount() == 6)
        {
            // With 6 types, the last type is cut by the random divider and the removed amount is
            // shared equally among the other five. For example, 16 x 13 = 208 gives 34 each, with
            // 38 for the last; a divider of 3 leaves 12 and adds 26 / 5 = 5 to each other type,
            // summing to 207.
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

            // Integer sharing can leave a shortfall, which goes to type 0 (in the example, 1 more)
            // so the total matches rows * cols again.
            if(mFieldsSum != mMaxFields)
            {
                mTypesCount[0] += (mMaxFields - mFieldsSum);
            }
        }

        // The finished counts are handed to the level object, which keeps them for board
        // population.
        mCurrentLevel.setFieldsTypesCount(mTypesCount);
    }

    /**
     *
     * Gets board type for provided level.
     *
     * @param level         - level number.
     *
     * @return              - board type.
     */
    private BoardNormal.BoardType getBoardType(
        int level
    )
    {
        // Same 1-based indexing and bounds as generateLevel.
        return mBoardsWorld2[level - 1];
    }

    /**
     *
     * Gets board skin for provided level.
     *
     * @param level         - level.
     *
     * @return              - board skin.
     */
    private int getBoardSkinType(
        int level
    )
    {
        // Same 1-based indexing and bounds as generateLevel.
        return mBoardSkinsWorld2[level - 1];
    }

    /**
     *
     * Gets board gravity for provided level.
     *
     * @param level         - level number.
     *
     * @return              - board gravity.
     */
    private BoardNormal.BoardGravity getBoardGravityType(
        int level
    )
    {
        // Same 1-based indexing and bounds as generateLevel.
        return mBoardGravitiesWorld2[level - 1];
    }
}
