/*
 * Describes one world's levels and builds each one on request. generateLevel copies a table row of
 * rows, columns and color count into the shared mCurrentLevel, enlarges the rows so square cells
 * fill the height, then divides the cells among the colors. isLevelFinished compares the player's
 * leftover fields with a limit that depends on the stored color count. getBoard passes everything
 * to a BoardHorizontal9.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal9;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.Misc;

public class World6 extends World
{
	public World6(int x, int y, int width, int height, int skin)
	{
		super(x, y, width, height, skin);
		mMaxLevels = getLevelsSize(mLevelsWorld6);
	}

	/**
	 * Each entry is {starting rows, columns, color count}, read at index levelNumber - 1. The row
	 * value can only grow in generateLevel.
	 */
	private static final int mLevelsWorld6[][] =
	{
			{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5},
			{7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5},
			{8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5},
			{9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5},
			{11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5}, {11, 8, 6},
			{12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {12, 9, 6},
			{13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {13, 10, 6},
			{14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6},
			{15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},
			{16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6},
			{17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6},
			{18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6},
			{20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}, {20, 16, 6},
			{22, 17, 2}, {22, 17, 3}, {22, 17, 4}, {22, 17, 5}, {22, 17, 6},
	};

	@Override
	public boolean isLevelFinished(boolean extraDeletionsUsed, Player player)
	{
		// Using the extra deletions always makes the level not finished.
		if (extraDeletionsUsed)
			return false;

		int colorsCount = getCurrentLevel().getTypesCount();
		// The leftover limit is 4 with six colors, 3 with five, and 2 otherwise. checkStars runs
		// only when the limit is met.
		if (colorsCount == 6)
		{
			if (player.getRemainedFields() > 4)
				return false;
		}
		else if (colorsCount == 5)
		{
			if (player.getRemainedFields() > 3)
				return false;
		}
		else if (colorsCount == 4)
		{
			if (player.getRemainedFields() > 2)
				return false;
		}
		else
		{
			if (player.getRemainedFields() > 2)
				return false;
		}
		checkStars(player);
		return true;
	}

	@Override
	public void generateLevel(int levelNumber)
	{
		int rows = mLevelsWorld6[levelNumber - 1][0];
		int cols = mLevelsWorld6[levelNumber - 1][1];

		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld6[levelNumber - 1][2]);
		mCurrentLevel.setNumber(levelNumber);

		// Here the width is shared among cols + 1 and the height among rows, and the smaller
		// result is the square cell side. Example: a 480x800 area at level 1 (5 rows, 4 cols)
		// gives 480/5 = 96 and 800/5 = 160, so both become 96.
		int width = mWidth / (mCurrentLevel.getCols() + 1);
		int height = mHeight / (mCurrentLevel.getRows());
		if (width < height)
			height = width;
		else width = height;

		// add rows while they still fit into the available height
		rows = mCurrentLevel.getRows();
		// Counting up until a row no longer fits, then stepping back, keeps the largest row count
		// whose cells fit in mHeight, and never fewer than the table value. With 96-unit cells, 8
		// * 96 = 768 fits and 9 * 96 = 864 does not, so rows becomes 8.
		do
		{ rows++; }
		while (rows * height <= mHeight);
		rows--;
		mCurrentLevel.setRows(rows);

		initializeFieldsTypes();
	}

	@Override
	public BoardNormal getBoard(int x, int y, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		BoardNormal board = new BoardHorizontal9(getSkin(), x, y, width, height, fieldsTypesCount, offsetX, offsetY);
		return board;
	}

	private void initializeFieldsTypes()
	{
		// Cells are first split evenly, and the remainder goes to the last color so the counts add
		// up to rows * cols.
		int div = Misc.nextIntMinMax(1, 3);
		int fieldsSum = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fields[] = new int[mCurrentLevel.getTypesCount()];
		int i, sum, ones, ile;

		sum = 0;
		i = 0;
		ones = fieldsSum / mCurrentLevel.getTypesCount();
		while (i < mCurrentLevel.getTypesCount())
		{
			fields[i] = ones;
			sum += ones;
			i++;
		}
		if (sum != fieldsSum)
		{
			fields[mCurrentLevel.getTypesCount() - 1] += fieldsSum - sum;
		}

		if (mCurrentLevel.getTypesCount() == 6)
		{
			// The old fields[5] is read before the division is stored, so ile holds the removed
			// cells. Example: 100 cells and six colors give 16, 16, 16, 16, 16, 20. With div 3,
			// fields[5] becomes 6 and ile is 14.
			ile = (fields[5]) - (fields[5] = fields[5] / div);
			i = 0;
			while (i < mCurrentLevel.getTypesCount() - 1)
			{
				// The removed cells are shared by the first five colors (14 / 5 = 2 each). The 4
				// cells lost to integer division are added to fields[0] below, giving 22, 18, 18,
				// 18, 18, 6, which totals 100.
				fields[i] += ile / (mCurrentLevel.getTypesCount() - 1);
				i++;
			}
			sum = 0;
			for (i = 0; i < mCurrentLevel.getTypesCount(); i++)
			{
				sum += fields[i];
			}
			fields[0] += fieldsSum - sum;
		}
		mCurrentLevel.setFieldsTypesCount(fields);
	}
}
