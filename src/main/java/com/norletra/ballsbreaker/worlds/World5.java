/*
 * Describes one world's levels and builds each one on request. generateLevel reads a fixed table
 * of rows, columns and color counts into the shared mCurrentLevel, grows the row count so square
 * cells fill the height, then splits the cells among the colors. isLevelFinished judges the
 * player's leftover fields against the color count that generateLevel stored. getBoard hands the
 * same arguments to a BoardVertical9.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical9;
import com.norletra.core.Misc;

public class World5 extends World
{
	public World5(int x, int y, int width, int height, int skin)
	{
		super(x, y, width, height, skin);

		mMaxLevels = getLevelsSize(mLevelsWorld5);
	}

	/**
	 * Each entry is {starting rows, columns, color count}. generateLevel reads entry levelNumber -
	 * 1, and the rows value is only a minimum that the height fit may raise.
	 */
	private static final int mLevelsWorld5[][] =
	{
			{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5},
			{7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5},
			{8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5},
			{9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5},
			{11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},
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
	public boolean isLevelFinished(boolean usedCounter, Player player)
	{
		// A used counter never finishes the level, whatever is left on the board.
		if (usedCounter)
			return false;

		int colorsCount = getCurrentLevel().getTypesCount();
		// Six colors allow up to 3 leftover fields, and every other count allows up to 2. Stars
		// are checked only when the level passes.
		if (colorsCount == 6)
		{
			if (player.getRemainedFields() > 3)
				return false;
		}
		else if (colorsCount == 5)
		{
			if (player.getRemainedFields() > 2)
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
		int rows = mLevelsWorld5[levelNumber - 1][0];
		int cols = mLevelsWorld5[levelNumber - 1][1];

		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld5[levelNumber - 1][2]);
		mCurrentLevel.setNumber(levelNumber);

		int width = mWidth / (mCurrentLevel.getCols());
		// Cells are square, so the smaller of width per column and height per (rows + 1) is used
		// for both. Example: a 480x800 area at level 1 (5 rows, 4 cols) gives 480/4 = 120 and
		// 800/6 = 133, so both become 120.
		int height = mHeight / (mCurrentLevel.getRows() + 1);
		if (width < height)
			height = width;
		else width = height;
		// add rows while they still fit into the available height
		rows = mCurrentLevel.getRows();
		// The loop stops on the first count that overflows, so the decrement leaves the largest
		// count that fits, and never fewer than the table value. With 120-unit cells in 800, 7 *
		// 120 = 840 overflows and rows becomes 6.
		do
		{ rows++; }
		while (rows * height <= mHeight);
		rows--;
		mCurrentLevel.setRows(rows);

		initializeFieldsTypes();
	}

	@Override
	public BoardNormal getBoard(int x, int y, int width, int height, int[] fieldsTypes, int offsetX, int offsetY)
	{
		BoardNormal board = new BoardVertical9(getSkin(), x, y, width, height, fieldsTypes, offsetX, offsetY);
		return board;
	}

	private void initializeFieldsTypes()
	{
		// Every color gets the same share, and the division remainder goes to the last color. With
		// six colors the last one is then shrunk. The total always stays rows * cols.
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
			// Java reads the left operand before the assignment runs, so ile is the amount taken
			// from the sixth color. Example: 108 cells with div 2 gives shares of 18, fields[5]
			// drops to 9, and ile is 9.
			ile = (fields[5]) - (fields[5] = fields[5] / div);
			i = 0;
			while (i < mCurrentLevel.getTypesCount() - 1)
			{
				// Each of the first five colors gets ile / 5. With ile 9 that is 1 each, and the 4
				// cells lost to rounding go to fields[0] below, giving 23, 19, 19, 19, 19, 9.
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
