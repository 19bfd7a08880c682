/*
 * Defines one world's levels as a table of rows, columns and type counts, and turns a 1-based
 * level number into a sized board description. generateLevel copies the table row into
 * mCurrentLevel, grows the row count to fill mHeight, then calls initializeFieldsTypes, which
 * needs rows, columns and type count already set and stores how many fields of each type the level
 * holds. getBoard wraps the layout in a BoardVertical6Cascade, and isLevelFinished ends a level
 * once few enough fields remain for its type count.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical6Cascade;
import com.norletra.core.Misc;

public class World11 extends World {

	// rows cols types
	private static final int[][] mLevelsWorld11 = {
		{5, 4, 3},
		{5, 4, 4},
		{5, 4, 5},
		{7, 5, 3},
		{7, 5, 4},
		{7, 5, 5},
		{7, 5, 6},
		{8, 6, 3},
		{8, 6, 4},
		{8, 6, 5},
		{8, 6, 6},
		{9, 7, 3},
		{9, 7, 4},
		{9, 7, 5},
		{9, 7, 6},
		{11, 8, 3},
		{11, 8, 4},
		{11, 8, 5},
		{11, 8, 6},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{12, 9, 6},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{13, 10, 6},
		{14, 11, 3},
		{14, 11, 4},
		{14, 11, 5},
		{14, 11, 6},
		{15, 12, 3},
		{15, 12, 4},
		{15, 12, 5},
		{15, 12, 6},
		{16, 13, 3},
		{16, 13, 4},
		{16, 13, 5},
		{16, 13, 6},
		{17, 14, 3},
		{17, 14, 4},
		{17, 14, 5},
		{17, 14, 6},
		{18, 15, 3},
		{18, 15, 4},
		{18, 15, 5},
		{18, 15, 6},
		{20, 16, 3},
		{20, 16, 4},
		{20, 16, 5},
		{20, 16, 6},
		{22, 17, 3},
		{22, 17, 4},
		{22, 17, 5},
		{22, 17, 6}
	};

	public World11(int widthPx, int heightPx, int borderLeftPx, int topSpacePx, int skin) {
		super(widthPx, heightPx, borderLeftPx, topSpacePx, skin);
		// mMaxLevels follows the table length, so adding or removing rows changes how many levels
		// this world offers.
		mMaxLevels = getLevelsSize(mLevelsWorld11);
	}

	@Override
	public BoardNormal getBoard(int skin, int matrixLeftPx, int matrixRightPx, int matrixHeightPx, int[] fieldList, int fieldWidth, int fieldHeight) {
		return new BoardVertical6Cascade(getSkin(), skin, matrixLeftPx, matrixRightPx, matrixHeightPx, fieldList, fieldWidth, fieldHeight);
		
	}

	@Override
	public boolean isLevelFinished(boolean isPaused, Player player) {
		// A paused game never finishes a level, whatever fields remain.
		if (isPaused) {
			return false;
		}
		
		// Six or five types allow up to 3 remaining fields, four or fewer allow up to 2;
		// checkStars runs only once that limit is met.
		int types = getCurrentLevel().getTypesCount();
		if (types == 6) {
			// field required 3
			if (player.getRemainedFields() > 3) {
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
		int rows = mLevelsWorld11[level - 1][0];
		int colums = mLevelsWorld11[level - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(colums);
		mCurrentLevel.setTypesCount(mLevelsWorld11[level - 1][2]);
		mCurrentLevel.setNumber(level);
		
		int fieldWidth = mWidth / colums;
		int fieldHeight = mHeight / (rows + 1);
		// The square size is the smaller of the width per column and the height per row with one
		// spare row.
		int fieldSize = fieldWidth < fieldHeight ? fieldWidth : fieldHeight;
		
		// grow the row count until the board no longer fits the height
		while(rows * fieldSize <= mHeight) {
			rows++;
		}
		
		// The loop stops one row past the fit, so stepping back gives the largest count that fits;
		// e.g. mWidth 400, mHeight 700, 5 rows, 4 cols: size 100, loop exits at 8, rows become 7.
		rows--; // correct factor
		mCurrentLevel.setRows(rows);
		initializeFieldsTypes();
	}

	private void initializeFieldsTypes() {
		int spacing;
		
		// lottery divides the last type's count below; a draw of 1 leaves all counts unchanged.
		int lottery = Misc.nextIntMinMax(1, 3);
		int fieldCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] list = new int[mCurrentLevel.getTypesCount()];
		
		// Each type gets an equal share and the last type takes the remainder; e.g. 20 fields, 3
		// types gives 6, 6, 8.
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
			
			// e.g. 48 fields, 6 types, lottery 2: the last type drops from 8 to 4, unluckLeft is 4
			// / 5 = 0, so the first type later takes all 4, giving 12, 8, 8, 8, 8, 4.
			int unluckLeft = unluckCount / (mCurrentLevel.getTypesCount() - 1);
			for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++) {
				list[i] += unluckLeft;
			}
			
			int luckCount = 0;
			for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
				luckCount += list[i];
			}
			
			// Integer division in unluckLeft can leave fields unassigned; the first type absorbs
			// them so the counts still sum to fieldCount.
			list[0] += fieldCount - luckCount;
		}
		
		mCurrentLevel.setFieldsTypesCount(list);
	}

}
