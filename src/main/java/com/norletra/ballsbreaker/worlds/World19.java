package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVerticalUpDownCascade;
import com.norletra.core.Misc;

/**
 * The table is named mLevelsWorld17 but belongs to this world. generateLevel reads row level-1, so
 * valid levels run from 1 to its row count.
 */
public class World19 extends World {
	//*******************************************
	//DATA
	//*******************************************
	//rows, columns, types count
	private static final int mLevelsWorld17[][] = 
		{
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
		{20, 16, 6}
		};
	//*******************************************
	//FUNCTIONS
	//*******************************************
	/*
	 * World19
	 * function: constructor
	 * parameters: main area position and size, volume
	 * return: nothing
	 */
	public World19(int mainX, int mainY, int mainWidth, int mainHeight, int volume){
		super(mainX, mainY, mainWidth, mainHeight, volume);
		// The level count comes from this class's own mLevelsWorld17 table.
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
		// Every level is played on a BoardVerticalUpDownCascade, with the arguments passed through
		// unchanged.
		return new BoardVerticalUpDownCascade(getSkin(), x, y, width, height, fieldsTypesCount, fieldWidth, fieldHeight);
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
			return false;
		}
		//level completed
		else{
			// At most 3 cells may remain with 5 or 6 types, and at most 2 otherwise. More returns
			// false without giving stars.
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
		int c = mLevelsWorld17[level - 1][1];
		mCurrentLevel.setRows(r);
		mCurrentLevel.setCols(c);
		mCurrentLevel.setTypesCount(mLevelsWorld17[level - 1][2]);
		mCurrentLevel.setNumber(level);

		//define larghezza e altezza delle celle
		int fieldWidth = mWidth / mCurrentLevel.getCols();
		// rows+1 cells of this height always fit, so the loop below always adds at least one row.
		int fieldHeight = mHeight / (mCurrentLevel.getRows() + 1);
		int fieldSize = fieldWidth;
		if(fieldWidth >= fieldHeight){
			fieldSize = fieldHeight;
		}
		//define rigeh totali con la larghezza/altezza minima delle celle
		r = mCurrentLevel.getRows();
		while(++r * fieldSize <= mHeight);
		// The loop overshoots by one, leaving the largest count with rows*fieldSize <= mHeight.
		r--;
		mCurrentLevel.setRows(r);
		
		// This must run after the final row count is set, because the split covers rows*cols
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
		// k divides the sixth type's count, so it must not be zero. With k=1 nothing is moved.
		int k = Misc.nextIntMinMax(1, 3);
		int n = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int fieldsTypesCount[] = new int[mCurrentLevel.getTypesCount()];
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
			// Example: 100 cells give the sixth type 20. With k=2 it keeps 10 and the other five
			// get 2 each.
			t = fieldsTypesCount[5] - fieldsTypesCount[5] / k;
			fieldsTypesCount[5] = fieldsTypesCount[5] / k;
			for(int i = 0; i < mCurrentLevel.getTypesCount()-1; i++){
				fieldsTypesCount[i] = fieldsTypesCount[i] + (t / (mCurrentLevel.getTypesCount()-1));
			}
			//verifico che la somma sia corretta
			int d = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
				d = d + fieldsTypesCount[i];
			}
			// Cells lost to integer division go to type 0, so the total always equals rows*cols.
			if(d != n){
				fieldsTypesCount[0] += n - d;
			}
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
}
