/*
 * Describes one world's levels and builds each one on request. generateLevel takes rows, columns
 * and color count from a table into the shared mCurrentLevel, grows the rows to fill the height
 * with square cells, and then picks one of three ways to divide the cells among the colors. With
 * four or five colors, isLevelFinished grades the leftover fields against limits scaled by the
 * level's field count and sets the stars itself. Other counts use a fixed limit and checkStars.
 * getBoard returns a BoardNormal2 narrowed and shifted by scaled margins.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal2;
import com.norletra.core.Core;
import com.norletra.core.Misc;

public class World7 extends World
{
	public World7(int x, int y, int width, int height, int skin)
	{
		super(x, y, width, height, skin);

		mMaxLevels = getLevelsSize(mLevelsWorld7);
	}

	/**
	 * Each entry is {starting rows, columns, color count}. Entry levelNumber - 1 is used, and the
	 * row value is a minimum that generateLevel may raise.
	 */
	private static final int mLevelsWorld7[][] =
	{
			{5, 4, 2}, {5, 4, 3}, {6, 5, 2}, {6, 5, 3}, {8, 6, 2},
			{8, 6, 3}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {10, 8, 2}, {10, 8, 3},
			{10, 8, 4}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {13, 10, 2},
			{13, 10, 3}, {13, 10, 4}, {15, 11, 2}, {15, 11, 3}, {15, 11, 4}, {15, 11, 5},
			{16, 12, 2}, {16, 12, 3}, {16, 12, 4}, {16, 12, 5}, {18, 13, 2}, {18, 13, 3}, {18, 13, 4},
			{18, 13, 5}, {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5}, {20, 15, 2}, {20, 15, 3},
			{20, 15, 4}, {20, 15, 5}, {21, 16, 2}, {21, 16, 3}, {21, 16, 4}, {21, 16, 5}, {23, 17, 2},
			{23, 17, 3}, {23, 17, 4}, {23, 17, 5}, {25, 18, 2}, {25, 18, 3}, {25, 18, 4}, {25, 18, 5},
			{26, 19, 2}, {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {27, 20, 2}, {27, 20, 3}, {27, 20, 4},
			{27, 20, 5}, {29, 21, 2}, {29, 21, 3}, {29, 21, 4}, {29, 21, 5}, {31, 22, 2}, {31, 22, 3},
			{31, 22, 4}, {31, 22, 5}, {32, 23, 2}, {32, 23, 3}, {32, 23, 4}, {32, 23, 5}
	};

	@Override
	public boolean isLevelFinished(boolean usedCounter, Player player)
	{
		if (usedCounter)
			return false;

		// With four or five colors, the limits grow with the number of fields, so bigger boards
		// tolerate more leftovers.
		float fields = getCurrentLevel().getFieldsCount();
		int ile1, ile2, ile3, ile4;
		int colorsCount = getCurrentLevel().getTypesCount();
		if (colorsCount == 5)
		{
			// Each limit is forced above the previous one, so the star bands never overlap or
			// collapse. Example: 300 fields gives 3, 5, 6 and 8.
			ile1 = (int) (fields * 0.009 + 1);
			ile2 = (int) (fields * 0.014 + 1);
			ile2 = (ile2 > ile1) ? ile2 : ile1 + 1;
			ile3 = (int) (fields * 0.019 + 1);
			ile3 = (ile3 > ile2) ? ile3 : ile2 + 1;
			ile4 = (int) (fields * 0.024 + 1);
			ile4 = (ile4 > ile3) ? ile4 : ile3 + 1;
			// With 300 fields, 2 left gives 3 stars, 4 gives 2, 5 gives 1, and 6 or 7 give 0.
			if (player.getRemainedFields() < ile1)
			{
				player.setStars(3);
				return true;
			}
			if (player.getRemainedFields() >= ile1 && player.getRemainedFields() < ile2)
			{
				player.setStars(2);
				return true;
			}
			if (player.getRemainedFields() >= ile2 && player.getRemainedFields() < ile3)
			{
				player.setStars(1);
				return true;
			}
			if (player.getRemainedFields() >= ile3 && player.getRemainedFields() < ile4)
			{
				player.setStars(0);
				return true;
			}
			// Past every band, a board with fewer than 9 leftovers still passes with no stars.
			// Anything more falls through to return false.
			if (player.getRemainedFields() < 9)
			{
				player.setStars(0);
				return true;
			}
		}
		else if (colorsCount == 4)
		{
			// Smaller rates than with five colors. Example: 60 fields gives raw limits 1, 1, 1 and
			// 2, which the increase rule turns into 1, 2, 3 and 4.
			ile1 = (int) (fields * 0.005 + 1);
			ile2 = (int) (fields * 0.01 + 1);
			ile2 = (ile2 > ile1) ? ile2 : ile1 + 1;
			ile3 = (int) (fields * 0.015 + 1);
			ile3 = (ile3 > ile2) ? ile3 : ile2 + 1;
			ile4 = (int) (fields * 0.02 + 1);
			ile4 = (ile4 > ile3) ? ile4 : ile3 + 1;
			if (player.getRemainedFields() < ile1)
			{
				player.setStars(3);
				return true;
			}
			if (player.getRemainedFields() >= ile1 && player.getRemainedFields() < ile2)
			{
				player.setStars(2);
				return true;
			}
			if (player.getRemainedFields() >= ile2 && player.getRemainedFields() < ile3)
			{
				player.setStars(1);
				return true;
			}
			if (player.getRemainedFields() >= ile3 && player.getRemainedFields() < ile4)
			{
				player.setStars(0);
				return true;
			}
			// Past the bands, fewer than 4 leftovers still passes with no stars.
			if (player.getRemainedFields() < 4)
			{
				player.setStars(0);
				return true;
			}
		}
		else
		{
			// Any other color count passes only with at most 2 leftovers, and then leaves the
			// stars to checkStars.
			if (player.getRemainedFields() > 2)
				return false;
			checkStars(player);
			return true;
		}
		return false;
	}

	@Override
	public void generateLevel(int levelNumber)
	{
		int rows = mLevelsWorld7[levelNumber - 1][0];
		int cols = mLevelsWorld7[levelNumber - 1][1];

		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld7[levelNumber - 1][2]);
		mCurrentLevel.setNumber(levelNumber);

		// Width per column and height per row are compared, and the smaller becomes the square
		// cell side. Example: a 480x800 area at level 1 (5 rows, 4 cols) gives 120 and 160, so
		// both become 120.
		int width = mWidth / (mCurrentLevel.getCols());
		int height = mHeight / (mCurrentLevel.getRows());
		if (width < height)
			height = width;
		else width = height;

		// add rows while they still fit into the available height
		rows = mCurrentLevel.getRows();
		// Keeps the largest row count whose cells fit in mHeight, and never fewer than the table
		// value. With 120-unit cells, 7 * 120 = 840 overflows, so rows becomes 6.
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
		// Width shrinks by a scaled 20 while x moves by a scaled 10, which roughly centers the
		// narrower board in the given area.
		return new BoardNormal2(getSkin(), x, y, width - (int) Core.getScaled(20), height,
				fieldsTypesCount, offsetX + (int) Core.getScaled(10), offsetY);
	}

	private void initializeFieldsTypes()
	{
		// Four and five colors get uneven, partly random splits. Every other count gets an even
		// split.
		if (mCurrentLevel.getTypesCount() == 4)
		{
			initializeFieldsTypes14();
		}
		else if (mCurrentLevel.getTypesCount() == 5)
		{
			initializeFieldsTypes15();
		}
		else
		{
			initializeFieldsTypesElse();
		}
	}

	private void initializeFieldsTypes14()
	{
		int div = Misc.nextIntMinMax(2, 4);
		int fieldsSum = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fields[] = new int[mCurrentLevel.getTypesCount()];
		int i, sum, ones, ile;

		sum = 0;
		// All work is in the loop's update clause: every color gets the same share, and sum tracks
		// the total handed out.
		for (i = 0, ones = (fieldsSum / mCurrentLevel.getTypesCount()); i < mCurrentLevel.getTypesCount(); fields[i] =
				ones, sum += ones, i++)
			;
		if (sum != fieldsSum)
		{
			fields[mCurrentLevel.getTypesCount() - 1] += fieldsSum - sum;
		}

		// The last color is divided by a random div, and ile keeps the cells it lost. Example: 60
		// fields and four colors give shares of 15, and div 3 leaves 5, so ile is 10.
		ile = (fields[mCurrentLevel.getTypesCount() - 1]) - (fields[mCurrentLevel.getTypesCount() - 1] = fields[mCurrentLevel.getTypesCount() - 1] / div);

		// The lost cells are spread over the other three colors (10 / 3 = 3 each). The one cell
		// lost to rounding goes to fields[0], giving 19, 18, 18, 5.
		for (i = 0; i < mCurrentLevel.getTypesCount() - 1; fields[i] += ile / (mCurrentLevel.getTypesCount() - 1), i++)
			;

		sum = 0;
		for (i = 0; i < mCurrentLevel.getTypesCount(); sum += fields[i], i++)
			;
		fields[0] += fieldsSum - sum;

		mCurrentLevel.setFieldsTypesCount(fields);
	}

	private void initializeFieldsTypes15()
	{
		int fieldsSum = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fields[] = new int[mCurrentLevel.getTypesCount()];
		int i, sum, ones, ile, div;

		sum = 0;
		for (i = 0, ones = (fieldsSum / mCurrentLevel.getTypesCount()); i < mCurrentLevel.getTypesCount(); fields[i] = ones, sum += ones, i++)
			;
		if (sum != fieldsSum)
		{
			fields[mCurrentLevel.getTypesCount() - 1] += fieldsSum - sum;
		}

		// The fourth color is divided by one random divisor and the fifth by a larger-range one.
		// Example: 100 fields give 20 each, and divisors 2 and 5 leave 10 and 4.
		div = Misc.nextIntMinMax(2, 4);
		fields[mCurrentLevel.getTypesCount() - 2] = fields[mCurrentLevel.getTypesCount() - 2] / div;
		div = Misc.nextIntMinMax(4, 7);
		fields[mCurrentLevel.getTypesCount() - 1] = fields[mCurrentLevel.getTypesCount() - 1] / div;
		sum = fieldsSum;
		// sum ends as the cells no longer assigned: 100 - 74 = 26 in the example.
		for (i = 0; i < mCurrentLevel.getTypesCount(); sum -= fields[i], i++)
			;

		ile = sum;
		// The first three colors share the freed cells (26 / 3 = 8 each). The 2 cells left over go
		// to fields[0], giving 30, 28, 28, 10, 4.
		for (i = 0; i < mCurrentLevel.getTypesCount() - 2; fields[i] += ile / (mCurrentLevel.getTypesCount() - 2), i++)
			;

		sum = 0;
		for (i = 0; i < mCurrentLevel.getTypesCount(); sum += fields[i], i++)
			;
		fields[0] += fieldsSum - sum;

		mCurrentLevel.setFieldsTypesCount(fields);
	}

	private void initializeFieldsTypesElse()
	{
		int fieldsSum = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fields[] = new int[mCurrentLevel.getTypesCount()];
		int i, sum, ones;

		sum = 0;
		// An even split with the remainder on the last color. Example: 30 fields and four colors
		// give 7, 7, 7, 9.
		for (i = 0, ones = (fieldsSum / mCurrentLevel.getTypesCount()); i < mCurrentLevel.getTypesCount(); fields[i] =
				ones, sum += ones, i++)
			;
		if (sum != fieldsSum)
		{
			fields[mCurrentLevel.getTypesCount() - 1] += fieldsSum - sum;
		}

		mCurrentLevel.setFieldsTypesCount(fields);
	}
}
