/*
 * Holds the 66 levels of this world and turns a level number into a grid, a board and a rule for
 * finishing the level with a star rating. generateLevel reads rows, columns and type count from
 * the level table. It then adds rows to fill the height with square cells and splits the cells
 * among the types, using one of three strategies picked by the type count. getBoard reads the
 * level number stored in mCurrentLevel and looks up a board type and gravity in two parallel
 * per-level tables. isLevelFinished compares the player's remaining fields with limits scaled by
 * the level's field count and sets the player's stars once the level ends.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal9;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal9;
import com.norletra.ballsbreaker.boards.def.BoardVertical9;
import com.norletra.core.Core;
import com.norletra.core.Misc;

/**
 * All three static tables are indexed by level number minus one, so each must hold exactly one
 * entry per level, in the same order.
 */
public class World4 extends World {
    /**
     * Each row gives the minimum rows, the columns and the number of field types for one level.
     * generateLevel may add rows to the table value, but it never uses fewer; type counts here
     * range from 2 to 5.
     */
    private static final int mLevelsWorld4[][] = new int[][] {
            // Rows | Cols | Types
            { 5, 4, 2 },// 1
            { 5, 4, 3 },// 2
            { 6, 5, 2 },// 3
            { 6, 5, 3 },// 4
            { 8, 6, 2 },// 5
            { 8, 6, 3 },// 6
            { 8, 6, 4 },// 7
            { 9, 7, 2 },// 8
            { 9, 7, 3 },// 9
            { 9, 7, 4 },// 10
            { 10, 8, 2 },// 11
            { 10, 8, 3 },// 12
            { 10, 8, 4 },// 13
            { 12, 9, 2 },// 14
            { 12, 9, 3 },// 15
            { 12, 9, 4 },// 16
            { 13, 10, 2 },// 17
            { 13, 10, 3 },// 18
            { 13, 10, 4 },// 19
            { 15, 11, 2 },// 20
            { 15, 11, 3 },// 21
            { 15, 11, 4 },// 22
            { 16, 12, 2 },// 23
            { 16, 12, 3 },// 24
            { 16, 12, 4 },// 25
            { 16, 12, 5 },// 26
            { 18, 13, 2 },// 27
            { 18, 13, 3 },// 28
            { 18, 13, 4 },// 29
            { 18, 13, 5 },// 30
            { 19, 14, 2 },// 31
            { 19, 14, 3 },// 32
            { 19, 14, 4 },// 33
            { 19, 14, 5 },// 34
            { 20, 15, 2 },// 35
            { 20, 15, 3 },// 36
            { 20, 15, 4 },// 37
            { 20, 15, 5 },// 38
            { 21, 16, 2 },// 39
            { 21, 16, 3 },// 40
            { 21, 16, 4 },// 41
            { 21, 16, 5 },// 42
            { 23, 17, 2 },// 43
            { 23, 17, 3 },// 44
            { 23, 17, 4 },// 45
            { 23, 17, 5 },// 46
            { 25, 18, 2 },// 47
            { 25, 18, 3 },// 48
            { 25, 18, 4 },// 49
            { 25, 18, 5 },// 50
            { 26, 19, 2 },// 51
            { 26, 19, 3 },// 52
            { 26, 19, 4 },// 53
            { 26, 19, 5 },// 54
            { 27, 20, 2 },// 55
            { 27, 20, 3 },// 56
            { 27, 20, 4 },// 57
            { 27, 20, 5 },// 58
            { 29, 21, 2 },// 59
            { 29, 21, 3 },// 60
            { 29, 21, 4 },// 61
            { 29, 21, 5 },// 62
            { 31, 22, 2 },// 63
            { 31, 22, 3 },// 64
            { 31, 22, 4 },// 65
            { 31, 22, 5 },// 66
    };

    /**
     * Board type for each level, read by getBoardType; every entry here is BOARD_NORMAL, so only
     * the first branch of getBoard is taken.
     */
    private static final BoardNormal.BoardType mBoardsWorld3[] = new BoardNormal.BoardType[] {
            BoardNormal.BoardType.BOARD_NORMAL,// 1
            BoardNormal.BoardType.BOARD_NORMAL,// 2
            BoardNormal.BoardType.BOARD_NORMAL,// 3
            BoardNormal.BoardType.BOARD_NORMAL,// 4
            BoardNormal.BoardType.BOARD_NORMAL,// 5
            BoardNormal.BoardType.BOARD_NORMAL,// 6
            BoardNormal.BoardType.BOARD_NORMAL,// 7
            BoardNormal.BoardType.BOARD_NORMAL,// 8
            BoardNormal.BoardType.BOARD_NORMAL,// 9
            BoardNormal.BoardType.BOARD_NORMAL,// 10
            BoardNormal.BoardType.BOARD_NORMAL,// 11
            BoardNormal.BoardType.BOARD_NORMAL,// 12
            BoardNormal.BoardType.BOARD_NORMAL,// 13
            BoardNormal.BoardType.BOARD_NORMAL,// 14
            BoardNormal.BoardType.BOARD_NORMAL,// 15
            BoardNormal.BoardType.BOARD_NORMAL,// 16
            BoardNormal.BoardType.BOARD_NORMAL,// 17
            BoardNormal.BoardType.BOARD_NORMAL,// 18
            BoardNormal.BoardType.BOARD_NORMAL,// 19
            BoardNormal.BoardType.BOARD_NORMAL,// 20
            BoardNormal.BoardType.BOARD_NORMAL,// 21
            BoardNormal.BoardType.BOARD_NORMAL,// 22
            BoardNormal.BoardType.BOARD_NORMAL,// 23
            BoardNormal.BoardType.BOARD_NORMAL,// 24
            BoardNormal.BoardType.BOARD_NORMAL,// 25
            BoardNormal.BoardType.BOARD_NORMAL,// 26
            BoardNormal.BoardType.BOARD_NORMAL,// 27
            BoardNormal.BoardType.BOARD_NORMAL,// 28
            BoardNormal.BoardType.BOARD_NORMAL,// 29
            BoardNormal.BoardType.BOARD_NORMAL,// 30
            BoardNormal.BoardType.BOARD_NORMAL,// 31
            BoardNormal.BoardType.BOARD_NORMAL,// 32
            BoardNormal.BoardType.BOARD_NORMAL,// 33
            BoardNormal.BoardType.BOARD_NORMAL,// 34
            BoardNormal.BoardType.BOARD_NORMAL,// 35
            BoardNormal.BoardType.BOARD_NORMAL,// 36
            BoardNormal.BoardType.BOARD_NORMAL,// 37
            BoardNormal.BoardType.BOARD_NORMAL,// 38
            BoardNormal.BoardType.BOARD_NORMAL,// 39
            BoardNormal.BoardType.BOARD_NORMAL,// 40
            BoardNormal.BoardType.BOARD_NORMAL,// 41
            BoardNormal.BoardType.BOARD_NORMAL,// 42
            BoardNormal.BoardType.BOARD_NORMAL,// 43
            BoardNormal.BoardType.BOARD_NORMAL,// 44
            BoardNormal.BoardType.BOARD_NORMAL,// 45
            BoardNormal.BoardType.BOARD_NORMAL,// 46
            BoardNormal.BoardType.BOARD_NORMAL,// 47
            BoardNormal.BoardType.BOARD_NORMAL,// 48
            BoardNormal.BoardType.BOARD_NORMAL,// 49
            BoardNormal.BoardType.BOARD_NORMAL,// 50
            BoardNormal.BoardType.BOARD_NORMAL,// 51
            BoardNormal.BoardType.BOARD_NORMAL,// 52
            BoardNormal.BoardType.BOARD_NORMAL,// 53
            BoardNormal.BoardType.BOARD_NORMAL,// 54
            BoardNormal.BoardType.BOARD_NORMAL,// 55
            BoardNormal.BoardType.BOARD_NORMAL,// 56
            BoardNormal.BoardType.BOARD_NORMAL,// 57
            BoardNormal.BoardType.BOARD_NORMAL,// 58
            BoardNormal.BoardType.BOARD_NORMAL,// 59
            BoardNormal.BoardType.BOARD_NORMAL,// 60
            BoardNormal.BoardType.BOARD_NORMAL,// 61
            BoardNormal.BoardType.BOARD_NORMAL,// 62
            BoardNormal.BoardType.BOARD_NORMAL,// 63
            BoardNormal.BoardType.BOARD_NORMAL,// 64
            BoardNormal.BoardType.BOARD_NORMAL,// 65
            BoardNormal.BoardType.BOARD_NORMAL// 66
    };

    /**
     * Gravity for each level, read by getBoardGravityType; every entry is BOARD_GRAVITY_MIDDLE,
     * which getBoard needs in order to return a board rather than null.
     */
    private static final BoardNormal.BoardGravity mBoardGravitiesWorld4[] = new BoardNormal.BoardGravity[] {
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 1
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 2
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 3
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 4
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 5
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 6
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 7
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 8
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 9
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 10
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 11
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 12
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 13
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 14
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 15
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 16
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 17
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 18
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 19
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 20
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 21
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 22
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 23
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 24
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 25
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 26
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 27
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 28
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 29
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 30
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 31
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 32
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 33
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 34
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 35
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 36
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 37
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 38
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 39
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 40
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 41
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 42
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 43
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 44
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 45
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 46
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 47
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 48
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 49
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 50
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 51
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 52
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 53
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 54
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 55
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 56
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 57
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 58
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 59
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 60
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 61
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 62
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 63
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 64
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE,// 65
            BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE// 66
    };

    public World4(int width, int height, int x, int y, int savedLevel) {
        super(width, height, x, y, savedLevel);
        // The level count comes from the rows table, so the board and gravity tables must be at
        // least this long, or a lookup for a late level throws ArrayIndexOutOfBoundsException.
        mMaxLevels = getLevelsSize(mLevelsWorld4);
    }

    /**
     * Picks the board class from the current level's type and gravity, sets mBoardSkin to match,
     * and returns a new board built from the given area and icon ids.
     */
    @Override
    public BoardNormal getBoard(int declarator, int position, int boardWidthRatio, int boardHeightRatio, int[] iconsIds, int boardX, int boardY) {
        BoardNormal.BoardType typeBoard = getBoardType(mCurrentLevel.getNumber());
        BoardNormal.BoardGravity gravityBoard = getBoardGravityType(mCurrentLevel.getNumber());
        if (typeBoard == BoardNormal.BoardType.BOARD_NORMAL) {// normal board
            if (gravityBoard == BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE) {// middle gravity
                mBoardSkin = 4;
                // Takes a scaled 20 off the width and moves x right by a scaled 10, so the board
                // loses 10 on each side and stays centred in the given area.
                return new BoardNormal9(mBoardSkin, declarator, position, boardWidthRatio - (int) Core.getScaled(20f), boardHeightRatio, iconsIds, boardX + (int) (Core.getScaled(10f)), boardY);
            }
        } else if (typeBoard == BoardNormal.BoardType.BOARD_VERTICAL) {// vertical board
            if (gravityBoard == BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE) {// middle gravity
                mBoardSkin = 5;
                return new BoardVertical9(mBoardSkin, declarator, position, boardWidthRatio, boardHeightRatio, iconsIds, boardX, boardY);
            }
        } else if (typeBoard == BoardNormal.BoardType.BOARD_HORIZONTAL) {// horizontal board
            if (gravityBoard == BoardNormal.BoardGravity.BOARD_GRAVITY_MIDDLE) {// middle gravity
                mBoardSkin = 6;
                return new BoardHorizontal9(mBoardSkin, declarator, position, boardWidthRatio, boardHeightRatio, iconsIds, boardX, boardY);
            }
        }
        // Reached when the type has no branch here or the gravity is not middle; callers then get
        // null instead of a board.
        return null;
    }

    /**
     * Returns true once the level counts as finished and stores the star rating on the player;
     * false means play goes on.
     */
    @Override
    public boolean isLevelFinished(boolean checkForCode, Player player) {
        // A check made with checkForCode set never ends the level.
        if (checkForCode) {
            return false;
        }
        if (getCurrentLevel().getTypesCount() == 5 || getCurrentLevel().getTypesCount() == 6) {
            // With five or six types, the limits grow with the field count: 0.7%, 1.2%, 1.7% and
            // 2.2% of the fields, plus one, truncated.
            double fieldsCount = (float) getCurrentLevel().getFieldsCount();

            // star limits, each kept above the previous one
            int threeStarsLimit = (int) (0.007 * fieldsCount + 1.0);
            int twoStarsLimit = (int) (0.012 * fieldsCount + 1.0);
            // Truncation can make neighbouring limits equal on small boards, so each one is pushed
            // one past the one before it. With 100 fields, the raw values 1, 2, 2 and 3 become 1,
            // 2, 3 and 4.
            if (twoStarsLimit <= threeStarsLimit) {
                twoStarsLimit = threeStarsLimit + 1;
            }
            int oneStarLimit = (int) (0.017 * fieldsCount + 1.0);
            if (oneStarLimit <= twoStarsLimit) {
                oneStarLimit = twoStarsLimit + 1;
            }
            int zeroStarsLimit = (int) (fieldsCount * 0.022 + 1.0);
            if (zeroStarsLimit <= oneStarLimit) {
                zeroStarsLimit = oneStarLimit + 1;
            }

            // Bands run from the lowest remaining count upward. With the 100-field limits 1, 2, 3
            // and 4, a player with 0 fields left gets three stars, 1 gets two, 2 gets one and 3
            // gets zero.
            if (player.getRemainedFields() < threeStarsLimit) {// three stars
                player.setStars(3);
                return true;
            } else if (player.getRemainedFields() >= threeStarsLimit && player.getRemainedFields() < twoStarsLimit) {// two stars
                player.setStars(2);
                return true;
            } else if (player.getRemainedFields() >= twoStarsLimit && player.getRemainedFields() < oneStarLimit) {// one star
                player.setStars(1);
                return true;
            } else if (player.getRemainedFields() >= oneStarLimit && player.getRemainedFields() < zeroStarsLimit) {// zero stars
                player.setStars(0);
                return true;
            } else if (player.getRemainedFields() < 7) {
                player.setStars(0);
                return true;
            }
        } else if (getCurrentLevel().getTypesCount() == 4) {
            // With four types, the same scheme is used with tighter rates: 0.5%, 1%, 1.5% and 2%
            // of the fields, plus one.
            double fieldsCount = (float) getCurrentLevel().getFieldsCount();

            // star limits, each kept above the previous one
            int threeStarsLimit = (int) (0.005 * fieldsCount + 1.0);
            // With 1000 fields, the limits are 6, 11, 16 and 21, so leaving 5 fields earns three
            // stars and leaving 20 earns zero.
            int twoStarsLimit = (int) (0.01 * fieldsCount + 1.0);
            if (twoStarsLimit <= threeStarsLimit) {
                twoStarsLimit = threeStarsLimit + 1;
            }
            int oneStarLimit = (int) (0.015 * fieldsCount + 1.0);
            if (oneStarLimit <= twoStarsLimit) {
                oneStarLimit = twoStarsLimit + 1;
            }
            int zeroStarsLimit = (int) (fieldsCount * 0.02 + 1.0);
            if (zeroStarsLimit <= oneStarLimit) {
                zeroStarsLimit = oneStarLimit + 1;
            }

            if (player.getRemainedFields() < threeStarsLimit) {// three stars
                player.setStars(3);
                return true;
            } else if (player.getRemainedFields() >= threeStarsLimit && player.getRemainedFields() < twoStarsLimit) {// two stars
                player.setStars(2);
                return true;
            } else if (player.getRemainedFields() >= twoStarsLimit && player.getRemainedFields() < oneStarLimit) {// one star
                player.setStars(1);
                return true;
            } else if (player.getRemainedFields() >= oneStarLimit && player.getRemainedFields() < zeroStarsLimit) {// zero stars
                player.setStars(0);
                return true;
            } else if (player.getRemainedFields() < 4) {
                player.setStars(0);
                return true;
            }
        } else {
            // For any other type count, the level ends only when at most 2 fields remain, and the
            // star rating is left to the inherited checkStars.
            if (player.getRemainedFields() > 2) {
                return false;
            }
            checkStars(player);
            return true;
        }
        // The remaining count is above every limit in the branch, so the level is not finished
        // yet.
        return false;
    }

    /**
     * levelNumber is 1-based. The type count is set from the table, but the rows are replaced by
     * the grown count before the type split runs.
     */
    @Override
    public void generateLevel(int levelNumber) {
        int rows = mLevelsWorld4[levelNumber - 1][0];
        int cols = mLevelsWorld4[levelNumber - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld4[levelNumber - 1][2]);
        mCurrentLevel.setNumber(levelNumber);

        // The cell size is the smaller of width per column and height per row, in integer
        // division, so a grid of square cells fits both ways.
        int widtheiet = (mWidth / cols) < (mHeight / rows) ?
                (mWidth / cols) : (mHeight / rows);

        // add as many rows as still fit into the height
        int rowsRating = mCurrentLevel.getRows();
        // Counts up from the table rows to the largest row count whose cells still fit the height.
        // With 400×800 and level 1 (5 rows, 4 columns), the cell is min(100, 160) = 100. The loop
        // stops at 9 because 900 > 800, and 8 rows are kept.
        do {
            rowsRating++;
        } while ((rowsRating * widtheiet) <= mHeight);
        rowsRating--;
        mCurrentLevel.setRows(rowsRating);
        // Every split below uses the grown rows times the columns as its field count.
        initializeFieldsTypes();
    }

    /**
     * Four types get a reduced last type and five types get reduced last two; all other counts,
     * which are 2 or 3 in the table, get an even split.
     */
    private void initializeFieldsTypes() {
        if (mCurrentLevel.getTypesCount() == 4) {
            initializeFieldsTypes44();
        } else if (mCurrentLevel.getTypesCount() == 5) {
            initializeFieldsTypes45();
        } else {
            initializeFieldsTypesElse();
        }
    }

    /**
     * Starts from an even split with the remainder on the last type. It then divides the last type
     * by a random divisor and shares the removed fields among the others. For 63 fields, 15 each
     * plus 3 gives 15, 15, 15, 18; with divisor 4, the last becomes 4, and the 14 removed give
     * each other type 4.
     */
    private void initializeFieldsTypes44() {
        int divRand = Misc.nextIntMinMax(2, 4);
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesTemp = new int[mCurrentLevel.getTypesCount()];
        int equalFieldsTypesCount = (fieldsCount / mCurrentLevel.getTypesCount());
        int initCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypesTemp[i] = equalFieldsTypesCount;
            initCount += equalFieldsTypesCount;
        }
        if (initCount != fieldsCount) {
            fieldsTypesTemp[mCurrentLevel.getTypesCount() - 1] += (fieldsCount - initCount);
        }
        int result = 0;
        final int count2 = mCurrentLevel.getTypesCount();
        // Java reads the left operand before the embedded assignment runs, so result is the last
        // type's old count minus its reduced count, which is the number of fields removed from it.
        result = fieldsTypesTemp[count2 - 1] - (fieldsTypesTemp[count2 - 1] = (fieldsTypesTemp[count2 - 1] / divRand));// main share
        for (int z = 0; z < count2 - 1; z++) {
            fieldsTypesTemp[z] = fieldsTypesTemp[z] + (result / (count2 - 1));
        }
        int numberOfIcons = 0;
        for (int i = 0; i < count2; i++) {
            numberOfIcons = numberOfIcons + fieldsTypesTemp[i];
        }
        // Whatever integer division lost goes to the first type, so the counts again add up to the
        // field count. In the 63-field example, 19, 19, 19, 4 sum to 61, and the first type
        // becomes 21.
        fieldsTypesTemp[0] += (fieldsCount - numberOfIcons);
        mCurrentLevel.setFieldsTypesCount(fieldsTypesTemp);
    }

    /**
     * Like the four-type split, but both of the last two types are cut. The second-last is divided
     * by a divisor from nextIntMinMax(2, 4) and the last by one from nextIntMinMax(4, 7), and the
     * freed fields go to the first count2 - 2 types.
     */
    private void initializeFieldsTypes45() {
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesTemp = new int[mCurrentLevel.getTypesCount()];
        int equalFieldsTypesCount = (fieldsCount / mCurrentLevel.getTypesCount());
        int initCount = 0;
        final int count2 = mCurrentLevel.getTypesCount();
        for (int i = 0; i < count2; i++) {
            fieldsTypesTemp[i] = equalFieldsTypesCount;
            initCount += equalFieldsTypesCount;
        }
        if (initCount != fieldsCount) {
            fieldsTypesTemp[count2 - 1] += (fieldsCount - initCount);
        }
        int divRand = Misc.nextIntMinMax(2, 4);
        // For 100 fields, the start is 20 each. A divisor of 2 leaves the second-last with 10.
        fieldsTypesTemp[count2 - 2] = (fieldsTypesTemp[count2 - 2] / divRand);// share
        // In the same example, a divisor of 5 leaves the last type with 4.
        divRand = Misc.nextIntMinMax(4, 7);// main share:
        fieldsTypesTemp[count2 - 1] = (fieldsTypesTemp[count2 - 1] / divRand);
        // The field count minus the new sum gives the freed fields: 100 - 74 = 26 in the example.
        int fieldsOccupied = fieldsCount;
        for (int i = 0; i < count2; i++) {
            fieldsOccupied = fieldsOccupied - fieldsTypesTemp[i];
        }
        // Divides by count2 - 2, which relies on at least three types; this split is only reached
        // with five. In the example, each of the first three types gains 26 / 3 = 8, which gives
        // 28.
        for (int zx = 0; zx < count2 - 2; zx++) {
            fieldsTypesTemp[zx] = fieldsTypesTemp[zx] + (fieldsOccupied / (count2 - 2));
        }
        int numberOfIcons = 0;
        for (int i = 0; i < count2; i++) {
            numberOfIcons = numberOfIcons + fieldsTypesTemp[i];
        }

        // Puts the division leftover on the first type: the example sums to 98, so the first type
        // ends at 30 and the total is 100 again.
        fieldsTypesTemp[0] += (fieldsCount - numberOfIcons);
        mCurrentLevel.setFieldsTypesCount(fieldsTypesTemp);
    }

    /**
     * An even split with no random cuts. For 32 fields and 3 types, each gets 10, and the last
     * gets the 2 left over, giving 10, 10, 12.
     */
    private void initializeFieldsTypesElse() {
        final int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesTemp = new int[mCurrentLevel.getTypesCount()];
        final int equalFieldsTypesCount = (fieldsCount / mCurrentLevel.getTypesCount());
        int initCount = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypesTemp[i] = equalFieldsTypesCount;
            initCount += equalFieldsTypesCount;
        }
        if (initCount != fieldsCount) {
            fieldsTypesTemp[mCurrentLevel.getTypesCount() - 1] += (fieldsCount - initCount);
        }

        mCurrentLevel.setFieldsTypesCount(fieldsTypesTemp);
    }

    /**
     * levelNumber is 1-based; a number outside the table's range throws
     * ArrayIndexOutOfBoundsException.
     */
    private BoardNormal.BoardType getBoardType(int levelNumber) {
        return mBoardsWorld3[levelNumber - 1];
    }

    /**
     * Indexed the same way as getBoardType, so the gravity table must have the same length as the
     * board type table.
     */
    private BoardNormal.BoardGravity getBoardGravityType(int levelNumber) {
        return mBoardGravitiesWorld4[levelNumber - 1];
    }
}
