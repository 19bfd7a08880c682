/*
 * Defines one world's levels as a table of rows, columns and type counts, drawn on a
 * BoardVertical26Cascade. generateLevel copies the 1-based level's table row into mCurrentLevel,
 * grows the row count to fill mHeight, then calls initializeFieldsTypes to split the
 * rows-times-columns total into per-type counts. isLevelFinished ends a level once the remaining
 * fields drop to a limit set by the type count, then lets checkStars grade it.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical26Cascade;
import com.norletra.core.Misc;

public class World13 extends World {

	// rows cols types
	private static final int[][] mLevelsWorld13 = {
		{5, 4, 2},
		{5, 4, 3},
		{5, 4, 4},
		{7, 5, 2},
		{7, 5, 3},
		{7, 5, 4},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{9, 7, 5},
		{11, 8, 2},
		{11, 8, 3},
		{11, 8, 4},
		{11, 8, 5},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{12, 9, 6},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{13, 10, 6},
		{14, 11, 2},
		{14, 11, 3},
		{14, 11, 4},
		{14, 11, 5},
		{14, 11, 6},
		{15, 12, 2},
		{15, 12, 3},
		{15, 12, 4},
		{15, 12, 5},
		{15, 12, 6},
		{16, 13, 2},
		{16, 13, 3},
		{16, 13, 4},
		{16, 13, 5},
		{16, 13, 6},
		{17, 14, 2},
		{17, 14, 3},
		{17, 14, 4},
		{17, 14, 5},
		{17, 14, 6},
		{18, 15, 2},
		{18, 15, 3},
		{18, 15, 4},
		{18, 15, 5},
		{18, 15, 6}
	};

	public World13(int widthPx, int heightPx, int borderLeftPx, int topSpacePx, int skin) {
		super(widthPx, heightPx, borderLeftPx, topSpacePx, skin);
		// Level count follows the table length.
		mMaxLevels = getLevelsSize(mLevelsWorld13);
	}

	@Override
	public BoardNormal getBoard(int skin, int matrixLeftPx, int matrixRightPx, int matrixHeightPx, int[] fieldList, int fieldWidth, int fieldHeight) {
		return new BoardVertical26Cascade(getSkin(), skin, matrixLeftPx, matrixRightPx, matrixHeightPx, fieldList, fieldWidth, fieldHeight);
	}

	@Override
	public boolean isLevelFinished(boolean isPaused, Player player) {
		// A paused game never finishes a level.
		if (isPaused) {
			return false;
		}
		
		// Six types allow up to 4 remaining fields, five allow 3, four or fewer allow 2;
		// checkStars runs only once the limit is met.
		int types = getCurrentLevel().getTypesCount();
		if (types == 6) {
			// field required 4
			if (player.getRemainedFields() > 4) {
				return false;
			}
			
		} else if (types == 5) {
			// field required 3
			if (player.getRemainedFields() > 3) {
				return false;
			}
			
		} else if (types == 4) {
			// field required 2
			if (player.getRemainedFields() > 2) {
				return false;
			}
			
		} else {
			// field required 2
			if (player.getRemainedFields() > 2) {
				return false;
			}
			
		}
		
		checkStars(player);
		return true;
	}

	@Override
	public void generateLevel(int level) {
		// level is 1-based; 0 or a value above the table length throws
		// ArrayIndexOutOfBoundsException.
		int rows = mLevelsWorld13[level - 1][0];
		int colums = mLevelsWorld13[level - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(colums);
		mCurrentLevel.setTypesCount(mLevelsWorld13[level - 1][2]);
		mCurrentLevel.setNumber(level);
		
		int fieldWidth = mWidth / colums;
		int fieldHeight = mHeight / (rows + 1);
		// Square size is the smaller of width per column and height per row with one spare row.
		int fieldSize = fieldWidth < fieldHeight ? fieldWidth : fieldHeight;
		
		// grow the row count until the board no longer fits the height
		while(rows * fieldSize <= mHeight) {
			rows++;
		}
		
		// Stepping back from the first overflowing count gives the largest row count whose height
		// fits mHeight; e.g. mHeight 700 and size 100 end at 7 rows.
		rows--; // correct factor
		mCurrentLevel.setRows(rows);
		initializeFieldsTypes();
	}

	private void initializeFieldsTypes() {
		int spacing;
		
		int lottery = Misc.nextIntMinMax(1, 3);
		int fieldCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] list = new int[mCurrentLevel.getTypesCount()];
		
		// Equal shares per type, remainder to the last type.
		spacing = fieldCount / mCurrentLevel.getTypesCount();
		int spacingSum = 0;
		for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
			list[i] = spacing;
			spacingSum += spacing;
		}
		
		if (spacingSum != fieldCount) {
			list[mCurrentLevel.getTypesCount() - 1] += fieldCount - spacingSum;
		}
		
		if (mCurrentLevel.getTypesCount() == 6) {
			// keep only a random share of the last type and spread the rest over the others
			int unluckCount = list[5] - list[5] / lottery;
			list[5] -= unluckCount;
			
			int unluckLeft = unluckCount / (mCurrentLevel.getTypesCount() - 1);
			for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++) {
				list[i] += unluckLeft;
			}
			
			int luckCount = 0;
			for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
				luckCount += list[i];
			}
			
			// Keeps the per-type counts summing to fieldCount after the integer division above.
			list[0] += fieldCount - luckCount;
		}
		
		mCurrentLevel.setFieldsTypesCount(list);
	}

}
