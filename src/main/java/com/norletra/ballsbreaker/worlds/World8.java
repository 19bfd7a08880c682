/*
 * Defines a world whose levels come from a fixed table of start row count, column count and
 * piece-type count, played on a BoardVertical2 board. generateLevel reads the table row for the
 * level and computes a square cell size. It grows the row count to fill the height, then calls
 * initializeFieldsTypes, which splits every field among the types. All results are stored on
 * mCurrentLevel. isLevelFinished waits until the board is idle and the player has few enough
 * fields left, then calls checkStars.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical2;
import com.norletra.core.Misc;

public class World8 extends World {
	/**
	 * Each entry is {rows, cols, typesCount}, and level N reads index N-1. The rows value is only
	 * a starting point that generateLevel enlarges. Seven entries use six types, the only case
	 * initializeFieldsTypes rebalances.
	 */
	private static final int[][] mLevelsWorld8 = new int[][]
	{
		{5,  4, 2 }, {5,  4, 3 }, {5,  4, 4 }, {5,   4, 5},
		{7,  5, 2 }, {7,  5, 3 }, {7,  5, 4 }, {7,   5, 5},
		{8,  6, 2 }, {8,  6, 3 }, {8,  6, 4 }, {8,   6, 5},
		{9,  7, 2 }, {9,  7, 3 }, {9,  7, 4 }, {9,   7, 5},
		{11, 8, 2 }, {11, 8, 3 }, {11, 8, 4 }, {11,  8, 5},
		{12, 9, 2 }, {12, 9, 3 }, {12, 9, 4 }, {12,  9, 5},
		{13, 10,2 }, {13, 10,3 }, {13, 10,4 }, {13,  10,5},
		{14, 11,2 }, {14, 11,3 }, {14, 11,4 }, {14, 11,5 }, {14, 11,6},
		{15, 12,2 }, {15, 12,3 }, {15, 12,4 }, {15, 12,5 }, {15, 12,6},
		{16, 13,2 }, {16, 13,3 }, {16, 13,4 }, {16, 13,5 }, {16, 13,6},
		{17, 14,2 }, {17, 14,3 }, {17, 14,4 }, {17, 14,5 }, {17, 14,6},
		{18, 15,2 }, {18, 15,3 }, {18, 15,4 }, {18, 15,5 }, {18, 15,6},
		{20, 16,2 }, {20, 16,3 }, {20, 16,4 }, {20, 16,5 }, {20, 16,6},
		{22, 17,2 }, {22, 17,3 }, {22, 17,4 }, {22, 17,5 }, {22, 17,6},
	};

	public World8(int x, int y, int width, int height, int skinId) {
		super(x, y, width, height, skinId);

		mMaxLevels = getLevelsSize(mLevelsWorld8);
	}

	@Override
	public BoardNormal getBoard(int x, int y, int width, int height, int[] stateTypes, int maxStates, int numTypes) {
		return new BoardVertical2(getSkin(), x, y, width, height, stateTypes, maxStates, numTypes);
	}

	@Override
	public boolean isLevelFinished(boolean boardBusy, Player player) {

		if (boardBusy) {
			return false;
		}

		// With 6 or 5 types the level ends at 3 or fewer remaining fields; with 4 or any other
		// count it ends at 2 or fewer.
		if (getCurrentLevel().getTypesCount() == 6) {
			if (player.getRemainedFields() > 3) {
				return false;
			}
		}
		else if (getCurrentLevel().getTypesCount() == 5) {
			if (player.getRemainedFields() > 3) {
				return false;
			}
		}
		else if (getCurrentLevel().getTypesCount() == 4) {
			if (player.getRemainedFields() > 2) {
				return false;
			}
		}
		else {
			if (player.getRemainedFields() > 2) {
				return false;
			}
		}

		// Stars are checked only on this finishing path, so a busy board or too many remaining
		// fields never reaches checkStars.
		checkStars(player);
		return true;
	}

	@Override
	public void generateLevel(int level) {
		int rows = mLevelsWorld8[level - 1][0];
		int cols = mLevelsWorld8[level - 1][1];

		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(
				mLevelsWorld8[level - 1][2]);
		mCurrentLevel.setNumber(level);

		// The cell is square and sized by the tighter of width per column and height per (rows +
		// 1). For example, 480x800 with 5 rows and 4 columns gives min(120, 133) = 120.
		int fieldWidth = mWidth / cols;
		int fieldHeight = mHeight / (rows + 1);
		int cellSize = fieldWidth < fieldHeight ? fieldWidth : fieldHeight;

		// grow the number of rows until the board fills the height
		do {
			rows++;
		} while (rows * cellSize <= mHeight);
		rows--;

		mCurrentLevel.setRows(rows);

		initializeFieldsTypes();
	}

	private void initializeFieldsTypes() {
		// sequence of types distribution
		int difficulty = Misc.nextIntMinMax(1, 3);
		int remained = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		// Integer division can leave a remainder, which goes to the last type so the counts sum to
		// rows * cols.
		int proportion = remained / mCurrentLevel.getTypesCount();
		int loweredRemained = 0;

		for (int typeIdx = 0; typeIdx < mCurrentLevel.getTypesCount(); typeIdx++) {
			fieldsTypesCount[typeIdx] = proportion;
			loweredRemained += proportion;
		}

		// rounding the fields division
		if (loweredRemained != remained) {
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += remained - loweredRemained;
		}

		// initial reduction of one of the object types
		if (mCurrentLevel.getTypesCount() == 6) {
			int lastTypeCount = fieldsTypesCount[5];
			fieldsTypesCount[5] = lastTypeCount / difficulty;
			int reducingPart = lastTypeCount - fieldsTypesCount[5];

			for (int typeIdx = 0; typeIdx < mCurrentLevel.getTypesCount() - 1; typeIdx++) {
				fieldsTypesCount[typeIdx] += reducingPart / (mCurrentLevel.getTypesCount() - 1);
			}

			// rounding of the award - unawarded fields, if received,
			// are always passed to type 0 objects.
			loweredRemained = 0;
			for (int typeIdx = 0; typeIdx < mCurrentLevel.getTypesCount(); typeIdx++) {
				loweredRemained += fieldsTypesCount[typeIdx];
			}

			fieldsTypesCount[0] += remained - loweredRemained;
		}

		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
}
