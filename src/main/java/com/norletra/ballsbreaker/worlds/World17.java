package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVerticalUpDown;
import com.norletra.core.Misc;

/**
 * Levels of this world, one row each as rows, columns, types count. generateLevel reads row
 * level-1, so valid level numbers run from 1 to the number of table rows.
 */
public class World17 extends World {
	//*******************************************
	//DATA
	//*******************************************
	//rows, columns, types count
	private static final int mLevelsWorld17[][] = 
		{
		{5, 4, 2},
		{5, 4, 3},
		{5, 4, 4},
		{5, 4, 5},
		{7, 5, 2},
		{7, 5, 3},
		{7, 5, 4},
		{7, 5, 5},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{8, 6, 5},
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
		{18, 15, 6},
		{20, 16, 2},
		{20, 16, 3},
		{20, 16, 4},
		{20, 16, 5},
		{20, 16, 6},
		{22, 17, 2},
		{22, 17, 3},
		{22, 17, 4},
		{22, 17, 5},
		{22, 17, 6}
		};
	//*******************************************
	//FUNCTIONS
	//*******************************************
	/*
	 * World17
	 * function: constructor
	 * parameters: main area position and size, volume
	 * return: nothing
	 */
	public World17(int mainX, int mainY, int mainWidth, int mainHeight, int volume){
		super(mainX, mainY, mainWidth, mainHeight, volume);
		// The level count comes from mLevelsWorld17. Adding or removing a table row changes how
		// many levels the world has.
		mMaxLevels = getLevelsSize(mLevelsWorld17);
	}
	/**
	 * getBoard
	 * function: get board
	 * parameters: 
	 * -int x, int y - posizioni del tabellone
	 * -int width, int height - dimensioni del tabellone
	 * -int fieldsTypesCount[] - ogni cella ha un numero "tipo" di cella attraverso il quale si distinguono colori diversi ogni tipo
	 * -int fieldWidth, int fieldHeight - dimensioni della cella
	 * return: board
	 */
	public BoardNormal getBoard(int x, int y, int width, int height, int fieldsTypesCount[], int fieldWidth, int fieldHeight){
		// Every level of this world is played on a BoardVerticalUpDown. Position, size and
		// per-type counts are passed through unchanged.
		return new BoardVerticalUpDown(getSkin(), x, y, width, height, fieldsTypesCount, fieldWidth, fieldHeight);
	}
	/*
	 * isLevelFinished
	 * function: return true if level is finished & calculate stars
	 * parameters: 
	 * -failed: true - level can not completed
	 * -player
	 * return: true - level completed, false - level not completed
	 */
	public boolean isLevelFinished(boolean failed, Player player){
		//level not completed
		if(failed == true){
			// A failed level is never finished here, so checkStars is not called for it.
			return false;
		}
		//level completed
		else{
			// With 5 or 6 types, at most 3 cells may remain. With fewer types, at most 2 may
			// remain. Any more returns false before stars are given.
			if(getCurrentLevel().getTypesCount() == 6 ){
				if(player.getRemainedFields() > 3)
					return false;
			}
			else if(getCurrentLevel().getTypesCount() == 5 ){
				if(player.getRemainedFields() > 3)
					return false;
			}
			else if(getCurrentLevel().getTypesCount() == 4 ){
				if(player.getRemainedFields() > 2)
					return false;
			}
			else{
				if(player.getRemainedFields() > 2)
					return false;
			}
			// Only reached on success, so stars are set only for finished levels.
			checkStars(player);
			return true;
		}
	}
	/*
	 * generateLevel
	 * function: crea un nuovo livello attraverso i dati statici mLevelsWorld17 e mCurrentLevel
	 * parameters: numero del livello da calcolare da 1 a max, per cui di base = (max - 1)
	 * return: nothing
	 */
	public void generateLevel(int level){
		//setting row, column, type
		int r = mLevelsWorld17[level - 1][0];
		// These values from the table are only starting values. The row count is recomputed below
		// once the cell size is known.
		int c = mLevelsWorld17[level - 1][1];
		mCurrentLevel.setRows(r);
		mCurrentLevel.setCols(c);
		mCurrentLevel.setTypesCount(mLevelsWorld17[level - 1][2]);
		mCurrentLevel.setNumber(level);

		//define larghezza e altezza delle celle
		int fieldWidth = mWidth / mCurrentLevel.getCols();
		// Dividing by rows+1 means rows+1 cells of this height always fit in mHeight. So the loop
		// below always adds at least one row. Example: mWidth 480, mHeight 800, level 1 (5x4)
		// gives width 120, height 133, size 120, and the rows become 6.
		int fieldHeight = mHeight / (mCurrentLevel.getRows() + 1);
		int fieldSize = fieldWidth;
		// Cells are square, so the smaller of the two sizes is used.
		if(fieldWidth >= fieldHeight){
			fieldSize = fieldHeight;
		}
		//define rigeh totali con la larghezza/altezza minima delle celle
		r = mCurrentLevel.getRows();
		while(++r * fieldSize <= mHeight);
		// The loop stops on the first count that no longer fits, so step back one. The result is
		// the largest row count with rows*fieldSize <= mHeight.
		r--;
		mCurrentLevel.setRows(r);
		
		// This must run after the rows are final, because the type counts are split over rows*cols
		// cells.
		initializeFieldsTypes();
	}
	/*
	 * initializeFieldsTypes
	 * function: crea l'array di tipi in cui è definito come sono distribuiti i tipi all'interno del tabellone
	 * parameters: nothing
	 * return: nothing
	 */
	private void initializeFieldsTypes(){
		// k divides the count of the sixth type below, so it must not be zero. When k is 1 the
		// split stays even.
		int k = Misc.nextIntMinMax(1, 3);
		int n = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fieldsTypesCount[] = new int[mCurrentLevel.getTypesCount()];
		// Each type gets an equal share, and the remainder of the division goes to the last type.
		// Example: 100 cells and 6 types give 16 each, with 20 for the last.
		int wn = n / mCurrentLevel.getTypesCount();
		int wh = 0;
		//assegna ad ogni tipo lo stesso numero X di celle nella lista fieldsType (es. per 4 tipi, 16 celle = 4 celle del tipo 1, 4 celle del tipo 2, 4 celle del tipo 3, 4 celle del tipo 4)
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			fieldsTypesCount[i] = wn;
			wh += wn;
		}
		if(wh != n){
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += n - wh;
		}
		
		//elimina delle celle del tipo mCurrentLevel.getTypesCount() e le ridistribuisce su tutti gli altri tipi in maniera equidistribuita
		if(mCurrentLevel.getTypesCount() == 6){
			int t;
			// t is the number of cells taken from the sixth type. Example: 20 cells with k=2
			// leaves 10, so t=10.
			t = fieldsTypesCount[5] - fieldsTypesCount[5] / k;
			fieldsTypesCount[5] = fieldsTypesCount[5] / k;
			for(int i = 0; i < mCurrentLevel.getTypesCount()-1; i++){
				// The removed cells are spread evenly over the first five types. Example: 10/5
				// adds 2 each, so those types have 18.
				fieldsTypesCount[i] = fieldsTypesCount[i] + (t / (mCurrentLevel.getTypesCount()-1));
			}
			//verifico che la somma sia corretta
			int d = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
				d = d + fieldsTypesCount[i];
			}
			if(d != n){
				// Integer division can lose cells. The shortfall goes to type 0 so the counts
				// always add up to rows*cols.
				fieldsTypesCount[0] += n - d;
			}
		}
		
		// The stored counts always sum to the final rows*cols.
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
}
