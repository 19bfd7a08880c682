package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal6Cascade;
import com.norletra.core.Core;
import com.norletra.core.Misc;

/**
 * Levels of world 10. Table rows are only a minimum, since generateLevel adds rows until the grid
 * fills mHeight.
 */
public class World10 extends World {
    // Defines levels for World 10
    private static final int[][] mLevelsWorld10 =
    {
        // rows, cols, number of different types
        { 6, 5, 2}, { 6, 5, 3},
        { 8, 6, 2}, { 8, 6, 3},
        { 9, 7, 2}, { 9, 7, 3}, { 9, 7, 4}, { 9, 7, 5},
        {10, 8, 2}, {10, 8, 3}, {10, 8, 4}, {10, 8, 5},
        {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5},
        {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5},
        {15, 11, 2}, {15, 11, 3}, {15, 11, 4}, {15, 11, 5},
        {16, 12, 2}, {16, 12, 3}, {16, 12, 4}, {16, 12, 5},
        {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {18, 13, 5},
        {19, 14, 3}, {19, 14, 4}, {19, 14, 5},
        {20, 15, 3}, {20, 15, 4}, {20, 15, 5},
        {21, 16, 3}, {21, 16, 4}, {21, 16, 5},
        {23, 17, 3}, {23, 17, 4}, {23, 17, 5},
        {25, 18, 3}, {25, 18, 4}, {25, 18, 5}, {25, 18, 6},
        {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {26, 19, 6},
        {27, 20, 3}, {27, 20, 4}, {27, 20, 5}, {27, 20, 6},
        {29, 21, 3}, {29, 21, 4}, {29, 21, 5}, {29, 21, 6}
    };

    public World10(int width, int height, int x, int y, int skin)
    {
        super(width, height, x, y, skin);

        // Initialize maximum levels number
        mMaxLevels = getLevelsSize(mLevelsWorld10);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int brickWidth, int brickHeight, int[] fieldTypesCount, int topX, int topY)
    {
        // Every level uses a BoardNormal6Cascade with the world's own skin. It gets the same
        // scaled 20 narrowing and 10 shift as World1's normal board.
        return new BoardNormal6Cascade(this.getSkin(), rows, cols, brickWidth - (int) Core.getScaled(20), brickHeight,
                fieldTypesCount, topX + (int) Core.getScaled(10), topY);
    }

    @Override
    public boolean isLevelFinished(boolean isBonusState, Player player)
    {
        if (isBonusState) return false;

        int maxTypes = getCurrentLevel().getTypesCount();
        int r0;

        // Determine the number of remained fields for 3/2/1 stars
        if ((maxTypes == 5) || (maxTypes == 6))
        {
            int maxFields = getCurrentLevel().getFieldsCount();

            // 3 stars threshold
            int r3 = (int) (0.007 * (float) maxFields + 1);;

            // 2 stars threshold
            int r2 = (int) (0.012 * (float) maxFields + 1);
            if (r2 <= r3) { r2 = r3+1; };

            // 1 star threshold
            int r1 = (int) (0.017 * (float) maxFields + 1);
            if (r1 <= r2) { r1 = r2+1; };

            // 0 stars threshold
            r0 = (int) (0.022 * (float) maxFields + 1);
            if (r0 <= r1) { r0 = r1+1; };

            // With 200 fields, r3 = 2, r2 = 3, r1 = 4 and r0 = 5. The below-7 test also finishes
            // the level with 0 stars at 5 or 6 remaining.
            if (player.getRemainedFields() < r3) { player.setStars(3); }
            else if ((player.getRemainedFields() >= r3) && (player.getRemainedFields() < r2)) { player.setStars(2); }
            else if ((player.getRemainedFields() >= r2) && (player.getRemainedFields() < r1)) { player.setStars(1); }
            else if (((player.getRemainedFields() >= r1) && (player.getRemainedFields() < r0)) ||
                     (player.getRemainedFields() < 7)) { player.setStars(0); }
            else return false;

            return true;
        }
        else if (maxTypes == 4)
        {
            int maxFields = getCurrentLevel().getFieldsCount();

            // 3 stars threshold
            int r3 = (int) (0.005 * (float) maxFields + 1);;

            // 2 stars threshold
            int r2 = (int) (0.01 * (float) maxFields + 1);
            if (r2 <= r3) { r2 = r3+1; };

            // 1 star threshold
            int r1 = (int) (0.015 * (float) maxFields + 1);
            if (r1 <= r2) { r1 = r2+1; };

            // 0 stars threshold
            r0 = (int) (0.02 * (float) maxFields + 1);
            if (r0 <= r1) { r0 = r1+1; };

            // These are the same thresholds as World1's 4-type case, but the fallback ends the
            // level only below 4 remaining.
            if (player.getRemainedFields() < r3) { player.setStars(3); }
            else if ((player.getRemainedFields() >= r3) && (player.getRemainedFields() < r2)) { player.setStars(2); }
            else if ((player.getRemainedFields() >= r2) && (player.getRemainedFields() < r1)) { player.setStars(1); }
            else if (((player.getRemainedFields() >= r1) && (player.getRemainedFields() < r0)) ||
                     (player.getRemainedFields() < 4)) { player.setStars(0); }
            else return false;

            return true;
        }
        else // fewer than 4 types
        {
            // Check for endgame when less than 3 fields are remained
            if (player.getRemainedFields() > 2)
            {
                return false;
            }
            else
            {
                // Types 2 and 3 have no thresholds here; checkStars sets the rating.
                checkStars(player);
                return true;
            }
        }
    }

    @Override
    public void generateLevel(int number)
    {
        // number is 1-based. A value outside 1 to the table length throws
        // ArrayIndexOutOfBoundsException.
        int level = number - 1;

        int rows = mLevelsWorld10[level][0];
        int cols = mLevelsWorld10[level][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld10[level][2]);
        mCurrentLevel.setNumber(number);

        int cx = mWidth / cols;
        int cy = mHeight / rows;

        // use the smaller cell dimension
        int sz = cx;
        if (cx >= cy) sz = cy;

        // Fill the match fields to cover desired height
        rows = mCurrentLevel.getRows();
        // Grows rows to the largest count whose rows * sz still fits in mHeight. The table value
        // is a lower bound, since rows * cy never exceeds mHeight. For example, mWidth 480,
        // mHeight 800 and {10, 8} give cx 60, cy 80 and sz 60, so rows ends at 13 (780 fits, 840
        // does not). sz must be positive, which needs mWidth >= cols and mHeight >= rows, or the
        // loop never stops.
        do
        {
            rows++;
        } while ((rows * sz) <= (mHeight));
        rows--;
        mCurrentLevel.setRows(rows);

        // Runs after the row adjustment, so the type counts cover the enlarged grid.
        initializeFieldsTypes();
    }

    private void initializeFieldsTypes()
    {
        // 4 and 5 types get skewed counts; 2, 3 and 6 get an even split.
        if (mCurrentLevel.getTypesCount() == 4)
        {
            this.initializeFieldsTypes44();
        }
        else if (mCurrentLevel.getTypesCount() == 5)
        {
            this.initializeFieldsTypes45();
        }
        else
        {
            this.initializeFieldsTypesElse();
        }
    }

    // For 4 types de value is Misc.nextIntMinMax(2,4), it means that
    // the number of fields of the smallest quantity field is about 1/2...1/4 of the
    // quantity of the biggest quantity field.

    private void initializeFieldsTypes44()
    {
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
        if (filledFieldsCount != fieldsCount)
        {
            int last = mCurrentLevel.getTypesCount() - 1;
            fieldsTypesCount[last] = fieldsTypesCount[last] + fieldsCount - filledFieldsCount;
        }

        // divide the smallest quantity by de and add the rest to the other quantities
        int last = mCurrentLevel.getTypesCount() - 1;
        // For 88 fields the even split gives 22 each. With de = 2 the last becomes 11, and 11 / 3
        // = 3 goes to each other slot: [25, 25, 25, 11]. Type 0 then takes the 2 lost to rounding:
        // [27, 25, 25, 11].
        int rest = fieldsTypesCount[last];
        fieldsTypesCount[last] = rest / de;
        rest = rest - fieldsTypesCount[last];
        for (int i = 0; i < last; i++)
            fieldsTypesCount[i] = fieldsTypesCount[i] + (rest / last);

        // recalculate total quantity
        int totalCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            totalCount = totalCount + fieldsTypesCount[i];

        // add the remainder
        fieldsTypesCount[0] = fieldsTypesCount[0] + fieldsCount - totalCount;

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    // For 5 types de value is Misc.nextIntMinMax(2,4), it means that
    // the number of fields of the second smallest quantity field is about 1/2...1/4 of the
    // quantity of the biggest quantity field.
    // For 5 types le value is Misc.nextIntMinMax(4,7), it means that
    // the number of fields of the smallest quantity field is about 1/4...1/7 of the
    // quantity of the biggest quantity field.
    private void initializeFieldsTypes45()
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
        if (filledFieldsCount != fieldsCount)
        {
            int last = mCurrentLevel.getTypesCount() - 1;
            fieldsTypesCount[last] = fieldsTypesCount[last] + fieldsCount - filledFieldsCount;
        }

        // divide the smallest quantity by le and add the rest to the other quantities

        // first second smallest quantity
        int de = Misc.nextIntMinMax(2,4);
        int last = mCurrentLevel.getTypesCount() - 1;
        // Needs 5 types. The second-to-last is cut by de and the last by le, each from its
        // even-split value. The freed fields go to the first three, and type 0 takes the rounding
        // loss, so the sum stays rows * cols.
        int de1 = fieldsTypesCount[last-1] / de;
        fieldsTypesCount[last-1] = de1;

        // then smallest quantity
        int le = Misc.nextIntMinMax(4,7);
        de1 = fieldsTypesCount[last] / le;
        fieldsTypesCount[last] = de1;
        int rest = fieldsCount;

        // calculate the remainder count
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            rest = rest - fieldsTypesCount[i];

        // add the rest, except to the two smallest quantity counts
        for (int i = 0; i < last - 1; i++)
            fieldsTypesCount[i] = fieldsTypesCount[i] + (rest / (last - 1));

        // recalculate total quantity
        int totalCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
            totalCount = totalCount + fieldsTypesCount[i];

        // add the remainder
        fieldsTypesCount[0] = fieldsTypesCount[0] + fieldsCount - totalCount;

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    private void initializeFieldsTypesElse()
    {
        // Even split with the remainder on the last type; a types count of zero throws
        // ArithmeticException.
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
            fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1]
                                                                + fieldsCount - filledFieldsCount;
        }

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }


}
