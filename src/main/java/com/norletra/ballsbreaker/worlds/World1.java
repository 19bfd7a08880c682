/*
 * Supplies the level set for the first world: three parallel tables, each with 70 entries indexed
 * by level number minus one, give each level's grid size and type count, board kind and board
 * skin. generateLevel copies one table row into mCurrentLevel and then splits the rows times cols
 * fields among the types. getBoard later reads the stored level number to pick the board class and
 * skin, so generateLevel must run first. isLevelFinished ends a level by comparing the player's
 * remaining fields against star thresholds that scale with the level's field count.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical;
import com.norletra.core.Core;
import com.norletra.core.Misc;

/**
 * Level data lives in static tables, so every instance of this world shares the same 70 level
 * definitions.
 */
public class World1 extends World {
    // Defines levels for World 1
    private static final int[][] mLevelsWorld1 =
    {
        // rows, cols, number of different types
        { 5, 4, 2}, { 5, 4, 3},
        { 6, 5, 2}, { 6, 5, 3},
        { 8, 6, 2}, { 8, 6, 3},
        { 9, 7, 2}, { 9, 7, 3}, { 9, 7, 4}, { 8, 6, 4},
        {10, 8, 2}, {10, 8, 3}, {10, 8, 4},
        {12, 9, 2}, {12, 9, 3}, {12, 9, 4},
        {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {12, 9, 4}, {12, 9, 5},
        {15, 11, 2}, {15, 11, 3}, {15, 11, 4},
        {16, 12, 2}, {16, 12, 3}, {16, 12, 4},
        {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {16, 12, 4}, {16, 12, 5},
        {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5},
        {20, 15, 2}, {20, 15, 3}, {20, 15, 4}, {20, 15, 5},
        {21, 16, 2}, {21, 16, 3}, {21, 16, 4}, {21, 16, 5}, {20, 15, 4}, {20, 15, 5},
        {23, 17, 2}, {23, 17, 3}, {23, 17, 4}, {23, 17, 5},
        {25, 18, 2}, {25, 18, 3}, {25, 18, 4}, {25, 18, 5},
        {26, 19, 2}, {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {25, 18, 4}, {25, 18, 5},
        {27, 20, 2}, {27, 20, 3}, {27, 20, 4}, {27, 20, 5},
        {29, 21, 2}, {29, 21, 3}, {29, 21, 4}, {29, 21, 5},
        {31, 22, 2}, {31, 22, 3}
    };

    /**
     * Board kind per level, matched by index to the level table; each BOARD_VERTICAL entry sits at
     * the same index as a 2 in the skin table.
     */
    private static final BoardNormal.BoardType mBoardsWorld1[] =
    {
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_VERTICAL, BoardNormal.BoardType.BOARD_VERTICAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL,
        BoardNormal.BoardType.BOARD_NORMAL, BoardNormal.BoardType.BOARD_NORMAL
    };

    /**
     * Skin number per level, parallel to the two tables above; keep all three the same length when
     * adding or removing a level.
     */
    private static final int[] mBoardSkinsWorld1 =
    {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    public World1(int width, int height, int x, int y, int skin)
    {
        // The base constructor runs first, so mMaxLevels is set from the level table only after
        // the base class is initialised.
        super(width, height, x, y, skin);

        // Initialize maximum levels number
        mMaxLevels = getLevelsSize(mLevelsWorld1);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int brickWidth, int brickHeight, int[] fieldTypesCount, int topX, int topY)
    {
        // Relies on mCurrentLevel already carrying the number set by generateLevel; a number
        // outside 1..70 throws ArrayIndexOutOfBoundsException.
        BoardNormal.BoardType boardType = getBoardType(mCurrentLevel.getNumber());
        // Stored in the shared mBoardSkin field as well as passed to the board, so the skin stays
        // readable after this call.
        mBoardSkin = this.getBoardSkinType(mCurrentLevel.getNumber());

        if (boardType == BoardNormal.BoardType.BOARD_NORMAL)
        {
            // Normal boards get bricks narrowed by the scaled 20 units and a left edge moved right
            // by the scaled 10 units; vertical and horizontal boards use the sizes as given.
            return new BoardNormal(mBoardSkin, rows, cols, brickWidth - (int) Core.getScaled(20), brickHeight,
                    fieldTypesCount, topX + (int) Core.getScaled(10), topY);
        }
        else if (boardType == BoardNormal.BoardType.BOARD_VERTICAL)
        {
            return new BoardVertical(mBoardSkin, rows, cols, brickWidth, brickHeight,
                    fieldTypesCount, topX, topY);
        }
        else {
            // Reached for any board type other than normal or vertical.
            return new BoardHorizontal(mBoardSkin, rows, cols, brickWidth, brickHeight,
                    fieldTypesCount, topX, topY);
        }
    }

    /**
     * Returns true only when the level is over, and in that case it has already set the player's
     * stars.
     */
    @Override
    public boolean isLevelFinished(boolean isBonusState, Player player)
    {
        // A level never ends while the bonus state is active, whatever the remaining count.
        if (isBonusState) return false;

        int maxFields = getCurrentLevel().getFieldsCount();
        int maxTypes = getCurrentLevel().getTypesCount();

        // Determine the number of remained fields for 3/2/1 stars
        if ((maxTypes == 5) || (maxTypes == 6))
        {
            // 3 stars threshold
            int r3 = (int) (0.009 * (float) maxFields + 1);;

            // 2 stars threshold
            int r2 = (int) (0.014 * (float) maxFields + 1);
            // Each bump keeps the thresholds strictly rising, so every star band holds at least
            // one value; with 20 fields all four raw results are 1 and become 1, 2, 3, 4.
            if (r2 <= r3) { r2 = r3+1; };

            // 1 star threshold
            int r1 = (int) (0.019 * (float) maxFields + 1);
            if (r1 <= r2) { r1 = r2+1; };

            // 0 stars threshold
            int r0 = (int) (0.024 * (float) maxFields + 1);
            if (r0 <= r1) { r0 = r1+1; };

            // For 252 fields the thresholds are 3, 4, 5 and 7, so 0 to 2 remaining gives 3 stars,
            // 3 gives 2, 4 gives 1, and 5 to 8 gives 0 through the under-9 clause; 9 or more keeps
            // the level running.
            if (player.getRemainedFields() < r3) { player.setStars(3); }
            else if ((player.getRemainedFields() >= r3) && (player.getRemainedFields() < r2)) { player.setStars(2); }
            else if ((player.getRemainedFields() >= r2) && (player.getRemainedFields() < r1)) { player.setStars(1); }
            else if (((player.getRemainedFields() >= r1) && (player.getRemainedFields() < r0)) ||
                     (player.getRemainedFields() < 9)) { player.setStars(0); }
            else return false;

            // Reached only after one of the star branches above has set the stars.
            return true;
        }
        else if (maxTypes == 4)
        {
            // 3 stars threshold
            int r3 = (int) (0.005 * (float) maxFields + 1);;

            // 2 stars threshold
            int r2 = (int) (0.01 * (float) maxFields + 1);
            if (r2 <= r3) { r2 = r3+1; };

            // 1 star threshold
            int r1 = (int) (0.015 * (float) maxFields + 1);
            if (r1 <= r2) { r1 = r2+1; };

            // 0 stars threshold
            int r0 = (int) (0.02 * (float) maxFields + 1);
            if (r0 <= r1) { r0 = r1+1; };

            // For 400 fields the thresholds are 3, 5, 7 and 9: below 3 remaining gives 3 stars, 3
            // to 4 gives 2, 5 to 6 gives 1, 7 to 8 gives 0, and the under-5 clause only matters
            // when r0 works out to 5 or less.
            if (player.getRemainedFields() < r3) { player.setStars(3); }
            else if ((player.getRemainedFields() >= r3) && (player.getRemainedFields() < r2)) { player.setStars(2); }
            else if ((player.getRemainedFields() >= r2) && (player.getRemainedFields() < r1)) { player.setStars(1); }
            else if (((player.getRemainedFields() >= r1) && (player.getRemainedFields() < r0)) ||
                     (player.getRemainedFields() < 5)) { player.setStars(0); }
            else return false;

            return true;
        }
        else // fewer than 4 types
        {
            // Check for endgame when less than 3 fields are remained
            if (player.getRemainedFields() > 2)
            {
                // Type counts other than 4, 5 or 6 keep playing until 2 or fewer fields remain.
                return false;
            }
            else
            {
                // Star scoring for these levels is left to checkStars, not to the thresholds
                // above.
                checkStars(player);
                return true;
            }
        }
    }

    /**
     * The level number is 1-based; 0 or anything past the table's end throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void generateLevel(int number)
    {
        int level = number - 1;

        int rows = mLevelsWorld1[level][0];
        int cols = mLevelsWorld1[level][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld1[level][2]);
        mCurrentLevel.setNumber(number);

        int cx = mWidth / cols;
        int cy = mHeight / rows;

        rows = mCurrentLevel.getRows();
        mCurrentLevel.setRows(rows);

        // Must come after rows, cols and type count are stored, because the split reads all three
        // from mCurrentLevel.
        initializeFieldsTypes();
    }

    /**
     * Exactly 4 or exactly 5 types get an uneven random split; any other count gets an even split.
     */
    private void initializeFieldsTypes()
    {
        if (mCurrentLevel.getTypesCount() == 4)
        {
            this.initializeFieldsTypes14();
        }
        else if (mCurrentLevel.getTypesCount() == 5)
        {
            this.initializeFieldsTypes15();
        }
        else
        {
            this.initializeFieldsTypesElse();
        }
    }

    // For 4 types de value is Misc.nextIntMinMax(2,4), it means that
    // the number of fields of the smallest quantity field is about 1/2...1/4 of the
    // quantity of the biggest quantity field.

    private void initializeFieldsTypes14()
    {
        // The divisor that shrinks the last type's count; it is drawn once per generated level, so
        // the same level can get different splits.
        int de = Misc.nextIntMinMax(2,4);
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
        int count = fieldsCount / mCurrentLevel.getTypesCount();
        int filledFieldsCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
        {
            fieldsTypesCount[i] = count;
            filledFieldsCount = filledFieldsCount + count;
        }
        // Leftover from the integer division goes to the last type. For a 9 by 7 level with 4
        // types: 63 fields give 15 each and [15,15,15,18].
        if (filledFieldsCount != fieldsCount)
        {
            int last = mCurrentLevel.getTypesCount() - 1;
            fieldsTypesCount[last] = fieldsTypesCount[last] + fieldsCount - filledFieldsCount;
        }

        // divide the smallest quantity by de and add the rest to the other quantities
        int last = mCurrentLevel.getTypesCount() - 1;
        // With de of 4: 18 becomes 4, the 14 taken away gives 14/3 = 4 to each other type, giving
        // [19,19,19,4].
        int rest = fieldsTypesCount[last];
        fieldsTypesCount[last] = rest / de;
        rest = rest - fieldsTypesCount[last];
        for (int i = 0; i < last; i++)
            fieldsTypesCount[i] = fieldsTypesCount[i] + (rest / last);

        // recalculate total quantity
        int totalCount = 0;
        // The total is recounted because rest / last drops a remainder; in the example 61 of 63
        // are placed, so index 0 gets 2 and the result is [21,19,19,4].
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            totalCount = totalCount + fieldsTypesCount[i];

        // add the remainder
        fieldsTypesCount[0] = fieldsTypesCount[0] + fieldsCount - totalCount;

        // The counts always add up to rows times cols, since index 0 absorbs whatever is missing.
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    // For 5 types de value is Misc.nextIntMinMax(2,4), it means that
    // the number of fields of the second smallest quantity field is about 1/2...1/4 of the
    // quantity of the biggest quantity field.
    // For 5 types le value is Misc.nextIntMinMax(4,7), it means that
    // the number of fields of the smallest quantity field is about 1/4...1/7 of the
    // quantity of the biggest quantity field.
    private void initializeFieldsTypes15()
    {

        // For a 13 by 10 level with 5 types, 130 fields give 26 to each type with nothing left
        // over.
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
        int count = fieldsCount / mCurrentLevel.getTypesCount();
        int filledFieldsCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
        {
            fieldsTypesCount[i] = count;
            filledFieldsCount = filledFieldsCount + count;
        }
        if (filledFieldsCount != fieldsCount)
        {
            int last = mCurrentLevel.getTypesCount() - 1;
            fieldsTypesCount[last] = fieldsTypesCount[last] + fieldsCount - filledFieldsCount;
        }

        // divide the smallest quantity by le and add the rest to the other quantities

        // first second smallest quantity
        int de = Misc.nextIntMinMax(2,4);
        // The second-to-last type is cut by de; with de of 2 it goes from 26 to 13.
        int last = mCurrentLevel.getTypesCount() - 1;
        int de1 = fieldsTypesCount[last-1] / de;
        fieldsTypesCount[last-1] = de1;

        // then smallest quantity
        int le = Misc.nextIntMinMax(4,7);
        // The last type is cut by le; with le of 5 it goes from 26 to 5.
        de1 = fieldsTypesCount[last] / le;
        fieldsTypesCount[last] = de1;
        // rest starts at the full field count and has every current count subtracted: 130 - (26*3
        // + 13 + 5) = 34.
        int rest = fieldsCount;

        // calculate the remainder count
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            rest = rest - fieldsTypesCount[i];

        // add the rest, except to the two smallest quantity counts
        for (int i = 0; i < last - 1; i++)
            fieldsTypesCount[i] = fieldsTypesCount[i] + (rest / (last - 1));

        // recalculate total quantity
        int totalCount = 0;
        // Only the first three types shared the 34, getting 11 each, so one field is still
        // unplaced; it goes to index 0, giving [38,37,37,13,5].
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            totalCount = totalCount + fieldsTypesCount[i];

        // add the remainder
        fieldsTypesCount[0] = fieldsTypesCount[0] + fieldsCount - totalCount;

        // The two shrunk counts are not topped up, so the last two types stay the scarcest.
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /**
     * Splits the fields evenly, for example 20 fields and 3 types give [6,6,8].
     */
    private void initializeFieldsTypesElse()
    {
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
        int count = fieldsCount / mCurrentLevel.getTypesCount();
        int filledFieldsCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
        {
            fieldsTypesCount[i] = count;
            filledFieldsCount = filledFieldsCount + count;
        }
        // Only the last type takes the leftover, so it is the largest count whenever rows times
        // cols is not divisible by the type count.
        if (filledFieldsCount != fieldsCount)
        {
            fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1]
                                                                + fieldsCount - filledFieldsCount;
        }

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /**
     * Converts the 1-based level number to a table index; it is only valid for numbers 1 to 70.
     */
    private BoardNormal.BoardType getBoardType(int number)
    {
        return mBoardsWorld1[number - 1];
    }

    /**
     * Same 1-based lookup as getBoardType, into the skin table.
     */
    private int getBoardSkinType(int number)
    {
        return mBoardSkinsWorld1[number - 1];
    }

}
