/*
 * Defines a world whose levels come from a table of rows, columns and type counts, laid out on a
 * BoardHorizontal26. generateLevel copies the 1-based level's table row into mCurrentLevel, grows
 * the row count to fill mHeight and then calls initializeFieldsTypes, which splits the
 * rows-times-columns total into per-type counts. isLevelFinished grades boards with four to six
 * types by thresholds that scale with the level's field count and sets the player's stars itself,
 * while boards with fewer types finish at two remaining fields and leave stars to checkStars.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontal26;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.Misc;

public class World12 extends World {

	// rows cols types
	private static final int[][] mLevelsWorld12 = {
		{5, 4, 2},
		{5, 4, 3},
		{6, 5, 2},
		{6, 5, 3},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{10, 8, 2},
		{10, 8, 3},
		{10, 8, 4},
		{10, 8, 5},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{15, 11, 2},
		{15, 11, 3},
		{15, 11, 4},
		{15, 11, 5},
		{15, 11, 6},
		{16, 12, 2},
		{16, 12, 3},
		{16, 12, 4},
		{16, 12, 5},
		{16, 12, 6},
		{18, 13, 2},
		{18, 13, 3},
		{18, 13, 4},
		{18, 13, 5},
		{18, 13, 6},
		{19, 14, 2},
		{19, 14, 3},
		{19, 14, 4},
		{19, 14, 5},
		{19, 14, 6},
		{20, 15, 2},
		{20, 15, 3},
		{20, 15, 4},
		{19, 14, 5},
		{19, 14, 6},
		{21, 16, 2},
		{21, 16, 3},
		{21, 16, 4},
		{21, 16, 5},
		{21, 16, 6},
		{23, 17, 2},
		{23, 17, 3},
		{23, 17, 4},
		{23, 17, 5},
		{23, 17, 6}
	};

	public World12(int widthPx, int heightPx, int borderLeftPx, int topSpacePx, int skin) {
		super(widthPx, heightPx, borderLeftPx, topSpacePx, skin);
		// Level count follows the table length.
		mMaxLevels = getLevelsSize(mLevelsWorld12);
	}

	@Override
	public BoardNormal getBoard(int skin, int matrixLeftPx, int matrixRightPx, int matrixHeightPx, int[] fieldList, int fieldWidth, int fieldHeight) {
		return new BoardHorizontal26(getSkin(), skin, matrixLeftPx, matrixRightPx, matrixHeightPx, fieldList, fieldWidth, fieldHeight);
	}

	@Override
	public boolean isLevelFinished(boolean isPaused, Player player) {
		if (isPaused) {
			return false;
		}
		
		// Held as a float so each threshold product keeps its fraction until the int cast
		// truncates it.
		float fieldsTotal = getCurrentLevel().getFieldsCount();
		int types = getCurrentLevel().getTypesCount();
		if (types == 6 || types == 5) {
			// star thresholds scale with the board size
			int limit5 = (int)(fieldsTotal * 0.009 + 1);
			int limit4 = (int)(fieldsTotal * 0.014 + 1);
			if (limit4 <= limit5) {
				limit4 = limit5 + 1;
			}
			int limit3 = (int)(fieldsTotal * 0.019 + 1);
			if (limit3 <= limit4) {
				limit3 = limit4 + 1;
			}
			int limit2 = (int)(fieldsTotal * 0.024 + 1);
			if (limit2 <= limit3) {
				limit2 = limit3 + 1;
			}
			
			// With 300 fields the limits are 3, 5, 6, 8: 0 to 2 remaining give 3 stars, 3 to 4
			// give 2, 5 gives 1, 6 to 7 give 0.
			if (player.getRemainedFields() < limit5) {
				player.setStars(3);
				return true;
				
			} else if (player.getRemainedFields() >= limit5 && player.getRemainedFields() < limit4) {
				player.setStars(2);
				return true;
				
			} else if (player.getRemainedFields() >= limit4 && player.getRemainedFields() < limit3) {
				player.setStars(1);
				return true;
				
			} else if (player.getRemainedFields() >= limit3 && player.getRemainedFields() < limit2 || player.getRemainedFields() < 10) {
				player.setStars(0);
				return true;
				
			} else {
				return false;
			}

		} else if (types == 4) {
			// Four types use tighter ratios; with 300 fields the limits are 2, 4, 5, 7, so 0 to 1
			// remaining give 3 stars, 2 to 3 give 2, 4 gives 1 and 5 to 6 give 0.
			int limit3 = (int)(fieldsTotal * 0.005 + 1);
			int limit2 = (int)(fieldsTotal * 0.010 + 1);
			if (limit2 <= limit3) {
				limit2 = limit3 + 1;
			}
			int limit1 = (int)(fieldsTotal * 0.015 + 1);
			if (limit1 <= limit2) {
				limit1 = limit2 + 1;
			}
			int limit0 = (int)(fieldsTotal * 0.020 + 1);
			if (limit0 <= limit1) {
				limit0 = limit1 + 1;
			}
			
			if (player.getRemainedFields() < limit3) {
				player.setStars(3);
				return true;
				
			} else if (player.getRemainedFields() >= limit3 && player.getRemainedFields() < limit2) {
				player.setStars(2);
				return true;
				
			} else if (player.getRemainedFields() >= limit2 && player.getRemainedFields() < limit1) {
				player.setStars(1);
				return true;
				
			} else if (player.getRemainedFields() >= limit1 && player.getRemainedFields() < limit0 || player.getRemainedFields() < 4) {
				player.setStars(0);
				return true;
				
			} else {
				return false;
			}

		} else {
			// Two or three types finish at 2 or fewer remaining fields, with stars left to
			// checkStars.
			if (player.getRemainedFields() > 2) {
				return false;
			}
			
			checkStars(player);
			return true;
		}
	}

	@Override
	public void generateLevel(int level) {
		// level is 1-based; 0 or a value above the table length throws
		// ArrayIndexOutOfBoundsException.
		int rows = mLevelsWorld12[level - 1][0];
		int colums = mLevelsWorld12[level - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(colums);
		mCurrentLevel.setTypesCount(mLevelsWorld12[level - 1][2]);
		mCurrentLevel.setNumber(level);
		
		// Here the spare unit goes to the width, one extra column, while the height is split over
		// the table's rows alone.
		int fieldWidth = mWidth / (colums + 1);
		int fieldHeight = mHeight / rows;
		int fieldSize = fieldWidth < fieldHeight ? fieldWidth : fieldHeight;
		
		// grow the row count until the board no longer fits the height
		while(rows * fieldSize <= mHeight) {
			rows++;
		}
		
		// The loop exits at the first count that overflows mHeight, so one row is taken back to
		// keep the board inside it.
		rows--; // correct factor
		mCurrentLevel.setRows(rows);
		initializeFieldsTypes();
	}

	private void initializeFieldsTypes() {
		int spacing;
		
		int lottery = Misc.nextIntMinMax(1, 3);
		int fieldCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] list = new int[mCurrentLevel.getTypesCount()];
		
		// Equal shares per type with the remainder on the last type; e.g. 30 fields and 4 types
		// give 7, 7, 7, 9.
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
			
			// The removed fields are spread evenly over the first five types; what integer
			// division drops is handed to type 0 below.
			int unluckLeft = unluckCount / (mCurrentLevel.getTypesCount() - 1);
			for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++) {
				list[i] += unluckLeft;
			}
			
			int luckCount = 0;
			for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
				luckCount += list[i];
			}
			
			// Restores the total so the per-type counts always sum to fieldCount.
			list[0] += fieldCount - luckCount;
		}
		
		mCurrentLevel.setFieldsTypesCount(list);
	}

}
