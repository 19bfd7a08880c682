/*
 * Defines a fixed run of 63 levels as four parallel tables, each indexed by the 1-based level
 * number: grid size and type count, board type, skin, and gravity. generateLevel copies one
 * level's rows, columns and type count into mCurrentLevel and splits the grid's cells among the
 * types. getBoard reads the board, skin and gravity tables for the level number stored there, so
 * it relies on generateLevel having run first. isLevelFinished ends a level once the player's
 * remaining fields drop to a limit that depends on the type count.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal.BoardGravity;
import com.norletra.ballsbreaker.boards.def.BoardNormal.BoardType;
import com.norletra.ballsbreaker.boards.def.BoardNormal9;
import com.norletra.ballsbreaker.boards.def.BoardVertical;
import com.norletra.ballsbreaker.boards.def.BoardVertical9;
import com.norletra.core.Core;
import com.norletra.core.Misc;

public class World3 extends World
{

	// Each level: rows, cols, types count
	private static final int[][] mLevelsWorld3 = {
			{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5},
			{7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5},
			{6, 5, 3}, {8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5},
			{9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5}, {8, 7, 3}, {11, 8, 2},
			{11, 8, 3}, {11, 8, 4}, {11, 8, 5}, {12, 9, 2}, {12, 9, 3},
			{12, 9, 4}, {12, 9, 5}, {11, 8, 3},
			{13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {14, 11, 2},
			{14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6},
			{13, 10, 3}, {13, 10, 4}, {15, 12, 2}, {15, 12, 3},
			{15, 12, 4}, {15, 12, 5}, {15, 12, 6}, {16, 13, 2}, {16, 13, 3},
			{16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {15, 12, 3},
			{15, 12, 4},
			{17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6},
			{18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6},
			{20, 16, 2}, {20, 16, 3}, {20, 16, 4},};

	/**
	 * Levels 9, 18, 27, 37, 38, 49 and 50 use BOARD_NORMAL; every other level uses the horizontal
	 * cascade board.
	 */
	private static final BoardType[] mBoardsWorld3 = new BoardType[]{
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_NORMAL,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE,
			BoardType.BOARD_HORIZONTAL_CASCADE
	};

	/**
	 * Skin 4 appears at exactly the BOARD_NORMAL levels (9, 18, 27, 37, 38, 49, 50); all other
	 * levels use skin 3. getBoard stores the chosen value in mBoardSkin.
	 */
	private static final int[] mBoardSkinsWorld3 = new int[]{
			3, 3, 3, 3, 3, 3, 3, 3, 4, 3, 3, 3, 3, 3, 3, 3, 3,
			4, 3, 3, 3, 3, 3, 3, 3, 3, 4, 3, 3, 3, 3, 3,
			3, 3, 3, 3, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
			4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3
	};

	/**
	 * BOARD_GRAVITY_MIDDLE sits at the same levels as BOARD_NORMAL, so getBoard builds
	 * BoardNormal9 for those levels. Horizontal cascade levels ignore gravity entirely.
	 */
	private static final BoardGravity[] mBoardGravitiesWorld3 = {
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 1
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 2
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 3
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 4
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 5
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 6
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 7
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 8
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 9
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 10
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 11
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 12
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 13
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 14
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 15
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 16
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 17
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 18
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 19
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 20
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 21
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 22
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 23
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 24
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 25
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 26
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 27
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 28
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 29
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 30
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 31
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 32
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 33
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 34
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 35
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 36
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 37
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 38
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 39
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 40
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 41
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 42
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 43
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 44
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 45
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 46
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 47
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 48
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 49
			BoardGravity.BOARD_GRAVITY_MIDDLE, // 50
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 51
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 52
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 53
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 54
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 55
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 56
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 57
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 58
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 59
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 60
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 61
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE, // 62
			BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE // 63
	};

	public World3(int x, int y, int width, int height, int fieldGap)
	{
		super(x, y, width, height, fieldGap);

		// The level cap comes from the row table, so adding a level means extending all four
		// tables together.
		mMaxLevels = getLevelsSize(mLevelsWorld3);
	}

	@Override
	public BoardNormal getBoard(int x, int y, int width, int height,
	                            int[] fieldsTypesCount, int shakeIndex, int dropIndex)
	{
		// The level number is 1-based; the lookup helpers subtract one, so a number of 0 or above
		// 63 throws ArrayIndexOutOfBoundsException.
		BoardType boardType = getBoardType(mCurrentLevel.getNumber());
		BoardGravity boardGravityType = getBoardGravityType(mCurrentLevel
				.getNumber());
		// Assigned as a side effect so mBoardSkin matches the board returned below.
		mBoardSkin = getBoardSkinType(mCurrentLevel.getNumber());

		if (boardType == BoardType.BOARD_HORIZONTAL_CASCADE)
		{
			return new BoardHorizontal(mBoardSkin, x, y, width, height,
					fieldsTypesCount, shakeIndex, dropIndex);
		}
		else if (boardType == BoardType.BOARD_VERTICAL)
		{
			// Gravity picks between two classes for vertical and normal boards; any value other
			// than DOWN_MIDDLE selects the "9" variant.
			if (boardGravityType == BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE)
			{
				return new BoardVertical(mBoardSkin, x, y, width, height,
						fieldsTypesCount, shakeIndex, dropIndex);
			}
			else
			{
				return new BoardVertical9(mBoardSkin, x, y, width, height,
						fieldsTypesCount, shakeIndex, dropIndex);
			}
		}
		else
		{
			if (boardGravityType == BoardGravity.BOARD_GRAVITY_DOWN_MIDDLE)
			{
				// Normal boards are built 20 scaled units narrower, and shakeIndex is raised by 10
				// scaled units. Horizontal and vertical boards receive the caller's values
				// unchanged.
				return new BoardNormal(mBoardSkin, x, y, width
						- (int) Core.getScaled(20.0f), height, fieldsTypesCount,
						shakeIndex + (int) Core.getScaled(10.0f), dropIndex);
			}
			else
			{
				return new BoardNormal9(mBoardSkin, x, y, width
						- (int) Core.getScaled(20.0f), height, fieldsTypesCount,
						shakeIndex + (int) Core.getScaled(10.0f), dropIndex);
			}
		}
	}

	@Override
	public boolean isLevelFinished(boolean isOutOfTiles, Player player)
	{
		// Running out of tiles never counts as finishing, whatever is left on the board.
		if (isOutOfTiles)
		{
			return false;
		}

		int types = getCurrentLevel().getTypesCount();

		// The allowed leftover grows with the type count: at most 4 fields for 6 types, 3 for 5,
		// and 2 for 4 or fewer. For example, a 5-type level ends with 3 fields left but not with
		// 4.
		if (types == 6)
		{
			if (player.getRemainedFields() > 4)
			{
				return false;
			}
		}
		else if (types == 5)
		{
			if (player.getRemainedFields() > 3)
			{
				return false;
			}
		}
		else if (types == 4)
		{
			if (player.getRemainedFields() > 2)
			{
				return false;
			}
		}
		else
		{
			if (player.getRemainedFields() > 2)
			{
				return false;
			}
		}

		// Stars are evaluated only on the path that returns true.
		checkStars(player);

		return true;
	}

	@Override
	public void generateLevel(int number)
	{
		// Rows, columns and type count must be set before initializeFieldsTypes runs, because it
		// reads all three from mCurrentLevel.
		int rows = mLevelsWorld3[number - 1][0];
		int cols = mLevelsWorld3[number - 1][1];

		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld3[number - 1][2]);
		mCurrentLevel.setNumber(number);

		initializeFieldsTypes();
	}

	private void initializeFieldsTypes()
	{
		// The divisor is used only for 6-type levels, where it shrinks the last type's share.
		int tiles = Misc.nextIntMinMax(1, 3);

		int count = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];

		// Cells are split evenly, and the integer-division remainder goes to the last type. For
		// example, level 2 has 5x4 = 20 cells and 3 types, so each type gets 6 and the last gets
		// 6+2 = 8.
		int max = count / mCurrentLevel.getTypesCount();
		int current = 0;

		for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
		{
			fieldsTypesCount[i] = max;
			current += max;
		}

		if (current != count)
		{
			int diff = count - current;
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += diff;
		}

		// With 6 types, the last type keeps only its share divided by tiles. The amount removed is
		// spread evenly over the other five, and whatever that division loses is added to type 0
		// so the total still equals count. Example: 16x13 = 208 cells gives 34 each with the last
		// at 38. With tiles = 2 the last becomes 19, the others gain 19/5 = 3 to reach 37, the sum
		// is 204, and type 0 gets +4 to reach 41.
		if (mCurrentLevel.getTypesCount() == 6)
		{
			int value = fieldsTypesCount[5] / tiles;

			int diff = fieldsTypesCount[5] - value;
			fieldsTypesCount[5] = value;

			for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++)
			{
				fieldsTypesCount[i] += (diff / (mCurrentLevel.getTypesCount() - 1));
			}

			int field = 0;

			for (int i = 0; i < mCurrentLevel.getTypesCount(); i++)
			{
				field += fieldsTypesCount[i];
			}

			fieldsTypesCount[0] += count - field;
		}

		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}

	/**
	 * Maps the 1-based level number to its table row; getBoardSkinType and getBoardGravityType
	 * follow the same indexing.
	 */
	private BoardType getBoardType(int number)
	{
		return mBoardsWorld3[number - 1];
	}

	private int getBoardSkinType(int number)
	{
		return mBoardSkinsWorld3[number - 1];
	}

	private BoardGravity getBoardGravityType(int number)
	{
		return mBoardGravitiesWorld3[number - 1];
	}

}
