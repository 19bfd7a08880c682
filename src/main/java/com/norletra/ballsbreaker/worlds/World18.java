package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormalUpDownCascade;
import com.norletra.core.Core;
import com.norletra.core.Misc;

/**
 * Levels of this world use 2 to 5 types. With 4 or 5 types, one or two types are made rarer than
 * the others.
 */
public class World18 extends World {
	//*******************************************
	//DATA
	//*******************************************
	//rows, columns, types count
	private static final int mLevelsWorld18[][] = 
		{
			{6, 5, 2},			
			{6, 5, 3},			
			{8, 6, 2},			
			{8, 6, 3},			
			{9, 7, 2},			
			{9, 7, 3},			
			{9, 7, 4},			
			{10, 8, 2},			
			{10, 8, 3},			
			{10, 8, 4},			
			{12, 9, 2},			
			{12, 9, 3},			
			{12, 9, 4},			
			{13, 10, 2},			
			{13, 10, 3},			
			{13, 10, 4},			
			{15, 11, 2},			
			{15, 11, 3},			
			{15, 11, 4},			
			{16, 12, 2},			
			{16, 12, 3},			
			{16, 12, 4},			
			{18, 13, 2},			
			{18, 13, 3},			
			{18, 13, 4},			
			{19, 14, 2},			
			{19, 14, 3},			
			{19, 14, 4},
			{19, 14, 5},		
			{20, 15, 2},			
			{20, 15, 3},			
			{20, 15, 4},			
			{20, 15, 5},			
			{21, 16, 2},			
			{21, 16, 3},			
			{21, 16, 4},			
			{21, 16, 5},			
			{23, 17, 2},			
			{23, 17, 3},			
			{23, 17, 4},			
			{23, 17, 5},			
			{25, 18, 2},			
			{25, 18, 3},			
			{25, 18, 4},			
			{25, 18, 5},			
			{26, 19, 2},			
			{26, 19, 3},			
			{26, 19, 4},
			{26, 19, 5},			
			{27, 20, 2},			
			{27, 20, 3},			
			{27, 20, 4},
			{27, 20, 5}
		};
	//*******************************************
	//FUNCTIONS
	//*******************************************
	/**
	 * World18
	 * function: constructor
	 * parameters: main area position and size, volume
	 * return: nothing
	 */
	public World18(int mainX, int mainY, int mainWidth, int mainHeight, int volume){
		super(mainX, mainY, mainWidth, mainHeight, volume);
		// The level count comes from mLevelsWorld18, and generateLevel indexes it with level-1.
		mMaxLevels = getLevelsSize(mLevelsWorld18);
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
		// The board is narrowed by a scaled 20 and each cell is widened by a scaled 10. The width
		// and field width passed in are therefore not used as given.
		return new BoardNormalUpDownCascade(getSkin(), x, y, width - (int)Core.getScaled(20), height, fieldsTypesCount, fieldWidth + (int)Core.getScaled(10), fieldHeight);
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
			// Only the 4 and 5 type branches use the field count. They set stars themselves and
			// return without calling checkStars.
			float fields = getCurrentLevel().getFieldsCount();
			if(getCurrentLevel().getTypesCount() == 5 ){
				//calcolo numero inferiore di celle rimasti per avere 3 stelle
				int limit3 = (int) (0.009 * fields + 1);
				//calcolo numero inferiore di celle rimasti per avere 2 stelle
				int limit2 = (int) (0.014 * fields + 1);
				// Each limit is forced to be above the previous one, so every star band is at
				// least one cell wide. Example: 100 fields give limits 1, 2, 3, 4 after the bumps.
				if(limit2 <= limit3){
					limit2 = limit3 + 1;
				}
				//calcolo numero inferiore di celle rimasti per avere 1 stelle
				int limit1 = (int) (0.019 * fields + 1);
				if(limit1 <= limit2){
					limit1 = limit2 + 1;		
				}
				//calcolo numero inferiore di celle rimasti per avere 0 stelle
				int limit0 = (int) (0.024 * fields + 1);
				if(limit0 <= limit1){
					limit0 = limit1 + 1;
				}
				//calcolo stelle
				if(player.getRemainedFields() < limit3 ){
					player.setStars(3);
					return true;
				}
				else if(player.getRemainedFields() >= limit3 && player.getRemainedFields() < limit2 ){
					player.setStars(2);
					return true;
				}
				else if(player.getRemainedFields() >= limit2 && player.getRemainedFields() < limit1 ){
					player.setStars(1);
					return true;
				}
				else if((player.getRemainedFields() >= limit1 && player.getRemainedFields() < limit0 ) || player.getRemainedFields() < 9 ){
					player.setStars(0);
					return true;
				}
				else{
					return false;
				}
			}
			else if(getCurrentLevel().getTypesCount() == 4 ){
				//calcolo numero inferiore di celle rimasti per avere 3 stelle
				int limit3 = (int) (0.005 * fields + 1);
				//calcolo numero inferiore di celle rimasti per avere 2 stelle
				int limit2 = (int) (0.01 * fields + 1);
				// Same banding as the 5 type case, with lower rates. With 500 fields the limits
				// are 3, 6, 8 and 11.
				if(limit2 <= limit3){
					limit2 = limit3 + 1;
				}
				//calcolo numero inferiore di celle rimasti per avere 1 stelle
				int limit1 = (int) (0.015 * fields + 1);
				if(limit1 <= limit2){
					limit1 = limit2 + 1;		
				}
				//calcolo numero inferiore di celle rimasti per avere 0 stelle
				int limit0 = (int) (0.02 * fields + 1);
				if(limit0 <= limit1){
					limit0 = limit1 + 1;
				}
				//calcolo stelle
				if(player.getRemainedFields() < limit3 ){
					player.setStars(3);
					return true;
				}
				else if(player.getRemainedFields() >= limit3 && player.getRemainedFields() < limit2 ){
					player.setStars(2);
					return true;
				}
				else if(player.getRemainedFields() >= limit2 && player.getRemainedFields() < limit1 ){
					player.setStars(1);
					return true;
				}
				else if((player.getRemainedFields() >= limit1 && player.getRemainedFields() < limit0 ) || player.getRemainedFields() < 6 ){
					player.setStars(0);
					return true;
				}
				else{
					return false;
				}
			}
			else{
				// For 2 or 3 types, at most 2 cells may remain and stars come from checkStars.
				if(player.getRemainedFields() > 2)
					return false;
			}
			checkStars(player);
			return true;
		}
	}
	/*
	 * generateLevel
	 * function: crea un nuovo livello attraverso i dati statici mLevelsWorld18 e mCurrentLevel
	 * parameters: numero del livello da calcolare da 1 a max, per cui di base = (max - 1)
	 * return: nothing
	 */
	public void generateLevel(int level){
		//setting row, column, type
		int r = mLevelsWorld18[level - 1][0];
		int c = mLevelsWorld18[level - 1][1];
		mCurrentLevel.setRows(r);
		mCurrentLevel.setCols(c);
		mCurrentLevel.setTypesCount(mLevelsWorld18[level - 1][2]);
		mCurrentLevel.setNumber(level);

		//define larghezza e altezza delle celle
		int fieldWidth = mWidth / mCurrentLevel.getCols();
		// Unlike World17 and World19, this divides by the row count itself, so the rows can stay
		// unchanged. Example: mWidth 480, mHeight 800, level 1 (6x5) gives size 96, and the rows
		// become 8.
		int fieldHeight = mHeight / mCurrentLevel.getRows();
		int fieldSize = fieldWidth;
		if(fieldWidth >= fieldHeight){
			fieldSize = fieldHeight;
		}
		//define rigeh totali con la larghezza/altezza minima delle celle
		r = mCurrentLevel.getRows();
		while(++r * fieldSize <= mHeight);
		// The loop overshoots by one, so step back to the largest count with rows*fieldSize <=
		// mHeight.
		r--;
		mCurrentLevel.setRows(r);

		initializeFieldsTypes();
	}
	/*
	 * initializeFieldsTypes
	 * function: crea l'array di tipi in cui è definito come sono distribuiti i tipi all'interno del tabellone
	 * parameters: nothing
	 * return: nothing
	 */
	private void initializeFieldsTypes(){
		// The type count selects how the cells are split. Other counts get an even split.
		if(mCurrentLevel.getTypesCount() == 4){
			initializeFieldsTypes14();
		}
		else if(mCurrentLevel.getTypesCount() == 5){
			initializeFieldsTypes15();
		}
		else{
			initializeFieldsTypesElse();
		}
	}
	/*
	 * initializeFieldsTypes14
	 * function: crea l'array di tipi in cui è definito come sono distribuiti i tipi all'interno del tabellone
	 * parameters: nothing
	 * return: nothing
	 */
	private void initializeFieldsTypes14(){
		// k divides the last type's count, so it must not be zero.
		int k = Misc.nextIntMinMax(2, 4);
		int n = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int mFieldsTypes[] = new int[mCurrentLevel.getTypesCount()];
		int wn = n / mCurrentLevel.getTypesCount();
		int wh = 0;
		//assegna ad ogni tipo lo stesso numero X di celle nella lista mFieldsTypes (es. per 4 tipi, 16 celle = 4 celle del tipo 1, 4 celle del tipo 2, 4 celle del tipo 3, 4 celle del tipo 4)
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			mFieldsTypes[i] = wn;
			wh += wn;
		}
		if(wh != n){
			mFieldsTypes[mCurrentLevel.getTypesCount()-1] += n - wh;
		}
	
		int c = 0;
		int t = 0;
		// The last type keeps 1/k of its cells and t is what it loses. Example: 100 cells, 4 types
		// and k=3 give 25 each, then the last keeps 8 and t=17.
		t = mFieldsTypes[mCurrentLevel.getTypesCount()-1] - mFieldsTypes[mCurrentLevel.getTypesCount()-1] / k;
		mFieldsTypes[mCurrentLevel.getTypesCount()-1] = mFieldsTypes[mCurrentLevel.getTypesCount()-1] / k;
		// Each other type gets t/3 extra cells. Example: 17/3 adds 5, so those types reach 30.
		c = t / (mCurrentLevel.getTypesCount()-1);
		for(int i = 0; i < mCurrentLevel.getTypesCount()-1; i++){
			mFieldsTypes[i] = mFieldsTypes[i] + c;
		}
		// verifico che la somma sia corretta
		int g = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			g += mFieldsTypes[i];
		}
		// The cells lost to integer division go to type 0. In the example, 98 becomes 100 with
		// type 0 at 32.
		if(g != n){
			mFieldsTypes[0] += n - g;
		}
		mCurrentLevel.setFieldsTypesCount(mFieldsTypes);
	}
	/*
	 * initializeFieldsTypes15
	 * function: crea l'array di tipi in cui è definito come sono distribuiti i tipi all'interno del tabellone
	 * parameters: nothing
	 * return: nothing
	 */
	private void initializeFieldsTypes15(){
		// k1 divides the second-to-last type and k divides the last, so neither may be zero. Only
		// called with 5 types, so c-1 below is 3.
		int k1 = Misc.nextIntMinMax(2, 4);
		int k = Misc.nextIntMinMax(4, 7);
		int n = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int mFieldsTypes[] = new int[mCurrentLevel.getTypesCount()];
		int wn = n / mCurrentLevel.getTypesCount();
		int wh = 0;
		//assegna ad ogni tipo lo stesso numero X di celle nella lista mFieldsTypes (es. per 4 tipi, 16 celle = 4 celle del tipo 1, 4 celle del tipo 2, 4 celle del tipo 3, 4 celle del tipo 4)
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			mFieldsTypes[i] = wn;
			wh += wn;
		}
		if(wh != n){
			mFieldsTypes[mCurrentLevel.getTypesCount()-1] += n - wh;
		}
	
		int j = n;
		int c = mCurrentLevel.getTypesCount()-1;
		// Example: 100 cells give 20 each. With k1=2 and k=4 the counts become 10 and 5.
		mFieldsTypes[c-1] = mFieldsTypes[c-1] / k1;
		mFieldsTypes[c] = mFieldsTypes[c] / k;
		// j ends as the number of cells removed from the last two types. In the example it is 25.
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			j = j - mFieldsTypes[i];
		}
		// le celle tolte agli ultimi due tipi vanno ridistribuite sui tipi restanti
		for(int i = 0; i < c - 1; i++){
			// The first three types share j evenly. In the example, 25/3 adds 8 each, giving 28.
			mFieldsTypes[i] += j / (c - 1);
		}
		// The gap is always added to type 0, and the addition is zero when the sum already
		// matches. In the example, 99 becomes 100 with type 0 at 29.
		int g = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i++){
			g += mFieldsTypes[i];
		}
		// verifico che la somma sia corretta
		mFieldsTypes[0] += n - g;
		mCurrentLevel.setFieldsTypesCount(mFieldsTypes);
	}
	/*
	 * initializeFieldsTypesElse
	 * function: crea l'array di tipi in cui è definito come sono distribuiti i tipi all'interno del tabellone
	 * parameters: nothing
	 * return: nothing
	 */
	private void initializeFieldsTypesElse(){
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
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
}
