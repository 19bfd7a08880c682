/*
 * Builds and scores the levels of five worlds on one mutable Level held in mCurrentLevel. Each
 * world has a table that gives, per level, base rows, columns and a number of field types.
 * generateLevel picks that world's generator, which copies the table entry into the Level, sizes
 * square cells from the screen size given to the constructor, raises the row count to fill the
 * height, and splits rows times columns cells among the types. The navigation methods read the
 * current level number and regenerate in the world set by setCurrentWorld, so a level must be
 * generated before they are used. isLevelFinished later reads the same Level and the Player's
 * remaining fields to decide whether the level is over and to set the Player's stars.
 */
package com.norletra.ballsbreaker;

import com.norletra.core.Debug;
import com.norletra.core.Misc;

public class LevelManager
{
    /**
     * Tag passed to Debug for every log line this class writes, taken from the class's simple
     * name.
     */
    private final static String TAG = LevelManager.class.getSimpleName();
    
	// maximum number of levels
    public static final int DEF_WORLD1_MAX_LEVELS = 70;
    public static final int DEF_WORLD2_MAX_LEVELS = 63;
    public static final int DEF_WORLD3_MAX_LEVELS = 63;
    public static final int DEF_WORLD4_MAX_LEVELS = 62;
    public static final int DEF_WORLD5_MAX_LEVELS = 65;
    public static final int DEF_WORLD6_MAX_LEVELS = 60;

    // [ rows, cols, types_number ]
    private final static int[][] mLevelsWorld1 = 
	    {{5, 4, 2}, {5, 4, 3}, {6, 5, 2}, {6, 5, 3}, {8, 6, 2},		//1-5
	     {8, 6, 3}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {10, 8, 2},	//6-10
	     {10, 8, 3}, {10, 8, 4}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4},		//11-15
	     {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {15, 11, 2}, {15, 11, 3},	//16-20
	     {15, 11, 4}, {15, 11, 5}, {16, 12, 2}, {16, 12, 3}, {16, 12, 4},	//21-25
	     {16, 12, 5}, {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {18, 13, 5},		//26-30
	     {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5}, {20, 15, 2},		//31-35
	     {20, 15, 3}, {20, 15, 4}, {20, 15, 5}, {21, 16, 2}, {21, 16, 3},	//36-40
	     {21, 16, 4}, {21, 16, 5}, {23, 17, 2}, {23, 17, 3}, {23, 17, 4},	//41-45
	     {23, 17, 5}, {25, 18, 2}, {25, 18, 3}, {25, 18, 4}, {25, 18, 5},	//46-50
	     {26, 19, 2}, {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {27, 20, 2}, 	//51-55
	     {27, 20, 3}, {27, 20, 4}, {27, 20, 5}, {29, 21, 2}, {29, 21, 3},	//56-60
	     {29, 21, 4}, {29, 21, 5}, {31, 22, 2}, {31, 22, 3}, {31, 22, 4},	//61-65
	     {31, 22, 5}, {32, 23, 2}, {32, 23, 3}, {32, 23, 4}, {32, 23, 5}	//66-70
	    };
	
	/**
	 * Same [rows, cols, types_number] layout as world 1, read at index level - 1 for levels 1 to
	 * 63; the type count reaches 6 from level 33 ({14, 11, 6}).
	 */
	private final static int[][] mLevelsWorld2 =
		{{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5}, {7, 5, 2},			//1-5
		 {7, 5, 3}, {7, 5, 4}, {7, 5, 5}, {8, 6, 2}, {8, 6, 3},			//6-10
		 {8, 6, 4}, {8, 6, 5}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4},			//11-15
		 {9, 7, 5}, {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},		//16-20
		 {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {13, 10, 2},		//21-25
		 {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {14, 11, 2}, {14, 11, 3},	//26-30
		 {14, 11, 4}, {14, 11, 5}, {14, 11, 6}, {15, 12, 2}, {15, 12, 3},	//31-35
		 {15, 12, 4}, {15, 12, 5}, {15, 12, 6}, {16, 13, 2}, {16, 13, 3},	//36-40
		 {16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {17, 14, 2}, {17, 14, 3},	//41-45
		 {17, 14, 4}, {17, 14, 5}, {17, 14, 6}, {18, 15, 2}, {18, 15, 3},			//46-50
		 {18, 15, 4}, {18, 15, 5}, {18, 15, 6}, {20, 16, 2}, {20, 16, 3},	//51-55
		 {20, 16, 4}, {20, 16, 5}, {20, 16, 6}, {22, 17, 2}, {22, 17, 3},	//56-60
		 {22, 17, 4}, {22, 17, 5}, {22, 17, 6} 			//61-63
		};

	/**
	 * Same entries as world 2; world 3 differs only in how its generator sizes cells, its
	 * type-split divisor and its finish thresholds.
	 */
	private final static int[][] mLevelsWorld3 = 
		{{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5}, {7, 5, 2},			//1-5
		 {7, 5, 3}, {7, 5, 4}, {7, 5, 5}, {8, 6, 2}, {8, 6, 3},			//6-10
		 {8, 6, 4}, {8, 6, 5}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4},			//11-15
		 {9, 7, 5}, {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},		//16-20
		 {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {13, 10, 2},		//21-25
		 {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {14, 11, 2}, {14, 11, 3},	//26-30
		 {14, 11, 4}, {14, 11, 5}, {14, 11, 6}, {15, 12, 2}, {15, 12, 3},	//31-35
		 {15, 12, 4}, {15, 12, 5}, {15, 12, 6}, {16, 13, 2}, {16, 13, 3},	//36-40
		 {16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {17, 14, 2}, {17, 14, 3},	//41-45
		 {17, 14, 4}, {17, 14, 5}, {17, 14, 6}, {18, 15, 2}, {18, 15, 3},			//46-50
		 {18, 15, 4}, {18, 15, 5}, {18, 15, 6}, {20, 16, 2}, {20, 16, 3},	//51-55
		 {20, 16, 4}, {20, 16, 5}, {20, 16, 6}, {22, 17, 2}, {22, 17, 3},	//56-60
		 {22, 17, 4}, {22, 17, 5}, {22, 17, 6} 			//61-63
		};
	
	/**
	 * Same 70 entries as world 1, so world 4 reaches 4 types at level 9 and 5 types at level 22,
	 * which selects the 4- and 5-type split rules below.
	 */
	private final static int[][] mLevelsWorld4 = 
		{{5, 4, 2}, {5, 4, 3}, {6, 5, 2}, {6, 5, 3}, {8, 6, 2},		//1-5
		 {8, 6, 3}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {10, 8, 2},	//6-10
		 {10, 8, 3}, {10, 8, 4}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4},		//11-15
		 {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {15, 11, 2}, {15, 11, 3},	//16-20
		 {15, 11, 4}, {15, 11, 5}, {16, 12, 2}, {16, 12, 3}, {16, 12, 4},	//21-25
		 {16, 12, 5}, {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {18, 13, 5},		//26-30
		 {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5}, {20, 15, 2},		//31-35
		 {20, 15, 3}, {20, 15, 4}, {20, 15, 5}, {21, 16, 2}, {21, 16, 3},	//36-40
		 {21, 16, 4}, {21, 16, 5}, {23, 17, 2}, {23, 17, 3}, {23, 17, 4},	//41-45
		 {23, 17, 5}, {25, 18, 2}, {25, 18, 3}, {25, 18, 4}, {25, 18, 5},	//46-50
		 {26, 19, 2}, {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {27, 20, 2}, 	//51-55
		 {27, 20, 3}, {27, 20, 4}, {27, 20, 5}, {29, 21, 2}, {29, 21, 3},	//56-60
		 {29, 21, 4}, {29, 21, 5}, {31, 22, 2}, {31, 22, 3}, {31, 22, 4},	//61-65
		 {31, 22, 5}, {32, 23, 2}, {32, 23, 3}, {32, 23, 4}, {32, 23, 5}	//66-70
		};

	/**
	 * World 5 has 65 entries and reaches 6 types from level 25 ({12, 9, 6}), earlier than worlds 2
	 * and 3.
	 */
	private final static int[][] mLevelsWorld5 = 
		{{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5}, {7, 5, 2},			//1-5
		 {7, 5, 3}, {7, 5, 4}, {7, 5, 5}, {8, 6, 2}, {8, 6, 3},			//6-10
		 {8, 6, 4}, {8, 6, 5}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4},			//11-15
		 {9, 7, 5}, {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},		//16-20
		 {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {12, 9, 6},		//21-25
		 {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {13, 10, 6},	//26-30 
		 {14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6},	//31-35
		 {15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},	//36-40
		 {16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6},	//41-45
		 {17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6},	//46-50
		 {18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6}, 	//51-55
		 {20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}, {20, 16, 6},	//56-60
		 {22, 17, 2}, {22, 17, 3}, {22, 17, 4}, {22, 17, 5}, {22, 17, 6},	//61-65
		};

    /**
     * The one Level object reused for every generated level; each generator overwrites its rows,
     * cols, type count, number and per-type counts in place, so a reference returned by
     * getCurrentLevel shows the newest level.
     */
    protected Level mCurrentLevel = new Level();

    /**
     * Width and height are set once in the constructor; every generator divides them by the grid
     * size to get a square cell edge, so both must be at least the column and row counts or that
     * edge becomes 0.
     */
    protected int mWidth;

    protected int mHeight;

    /**
     * World used by nextLevel, previousLevel, newLevel and the level-limit checks; generateLevel
     * and isLevelFinished take their own world argument and do not read it.
     */
    protected int mWorld;

    /**
     * Starts in world 1 but generates nothing, so mCurrentLevel keeps the values Level's
     * constructor gives until generateLevel is first called.
     */
    public LevelManager(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        mWorld = 1;
    }

    /**
     * Only records the world; the current level is not rebuilt, so the change takes effect on the
     * next nextLevel, previousLevel or newLevel call.
     */
    public void setCurrentWorld(int world)
    {
        mWorld = world;
    }

    public Level getCurrentLevel()
    {
        return mCurrentLevel;
    }

    public int getCurrentLevelId()
    {
        return mCurrentLevel.getNumber();
    }

    /**
     * True while the current number is below the limit GameConfig reports for mWorld; nextLevel
     * itself does no range check, so callers test this first.
     */
    public boolean isNextLevel()
    {
        return mCurrentLevel.getNumber() < GameConfig.getInstance().getMaxLevels(mWorld);
    }

    /**
     * Levels are numbered from 1, so level 1 has no predecessor; previousLevel on level 1 would
     * read table row -1 and throw ArrayIndexOutOfBoundsException.
     */
    public boolean isPreviousLevel()
    {
        return mCurrentLevel.getNumber() > 1;
    }

    public void nextLevel()
    {
        // No range check here: a number past the end of the world's table throws
        // ArrayIndexOutOfBoundsException, which is why isNextLevel is consulted first.
        generateLevel(mWorld, mCurrentLevel.getNumber() + 1);
    }
    
    public void previousLevel()
    {
        generateLevel(mWorld, mCurrentLevel.getNumber() - 1);
    }

    /**
     * Rebuilds the current number; because some type splits use random divisors, the per-type
     * counts can differ from the previous build of the same level.
     */
    public void newLevel()
    {
        generateLevel(mWorld, mCurrentLevel.getNumber());
    }

    /**
     * Same test as isNextLevel.
     */
    public boolean areMoreLevels()
    {
        return mCurrentLevel.getNumber() < GameConfig.getInstance().getMaxLevels(mWorld);
    }

    /**
     * Dispatches on the world number; a value outside 1 to 5 is only reported through Debug.err
     * and mCurrentLevel keeps its previous contents. level is 1-based and must lie within that
     * world's table.
     */
    public void generateLevel(int world, int level)
    {
        if (world == 1)
        {
            generateLevelWorld1(level);
        }
        else if (world == 2)
        {
            generateLevelWorld2(level);
        }
        else if (world == 3)
        {
            generateLevelWorld3(level);
        }
        else if (world == 4)
        {
            generateLevelWorld4(level);
        }
        else if (world == 5)
        {
            generateLevelWorld5(level);
        }
        else
        {
            Debug.err(TAG, "Wrong world type!");
        }
    }

    /**
     * Generate level for world1
     */
    public void generateLevelWorld1(int level)
    {
        // Table rows are 0-based while level numbers start at 1, hence level - 1.
        final int rows = mLevelsWorld1[level - 1][0];
        final int cols = mLevelsWorld1[level - 1][1];
        
        // The table's row count is stored first because the fill loop below starts from getRows();
        // it is replaced afterwards by the stretched count.
        mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld1[level - 1][2]);
		mCurrentLevel.setNumber(level);
        
        // The cell is made square by taking the smaller edge. Example for 480x800 and level 1 (5
        // rows, 4 cols): 480/4 = 120 and 800/5 = 160, so both become 120.
        int fieldWidth = mWidth / cols;
        int fieldHeight = mHeight / rows;
        
        if(fieldWidth < fieldHeight)
            fieldHeight = fieldWidth;
        else
            fieldWidth = fieldHeight;
        
        // Counts up from the table rows until one more row no longer fits, then steps back: with
        // edge 120 and height 800, 6*120 = 720 fits and 7*120 = 840 does not, so rows ends at 6.
        // The result is the larger of the table rows and mHeight / edge, and the loop needs a
        // positive edge, since with 0 its condition stays true.
        int rowsCounter = mCurrentLevel.getRows();
        do
        {
            ++rowsCounter;
        }
        while(rowsCounter * fieldHeight <= mHeight);
        
        --rowsCounter;
        
        Debug.inf(TAG, "rows: " + rowsCounter + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
        
        // Must be stored before the type split, which multiplies getRows() by getCols() to get the
        // number of cells to share out.
        mCurrentLevel.setRows(rowsCounter);
        
        initializeFieldsTypesWorld1();
    }

    /**
     * Chooses a split by type count: 4 types shrink the last type, 5 types shrink the last two,
     * and any other count keeps an even split.
     */
    private void initializeFieldsTypesWorld1()
    {
        if(mCurrentLevel.getTypesCount() == 4)
        {
            initializeFieldsTypesWorld14();
        }
        else if(mCurrentLevel.getTypesCount() == 5)
        {
            initializeFieldsTypesWorld15();
        }
        else
        {
            initializeFieldsTypesWorld1Else();
        }
    }
    
    private void initializeFieldsTypesWorld14()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        // Integer division leaves totalCount % types cells unplaced; all of them go to the last
        // type, e.g. 130 cells over 4 types gives [32, 32, 32, 34].
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // last type gets half, the other half is spread over the rest
        
        final int lastPart = 2; // divisor for the last type
        
        // The last type keeps last / 2 and the other last - last / 2, the larger half when odd, is
        // shared out: 34 gives 17 kept and 17 to share.
        int last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = last / lastPart;
        last = last - last / lastPart;
        // calculate rest for each number
        for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; ++i)
        {
            // Each earlier type gets the same integer share, 17 / 3 = 5 in the example, giving
            // [37, 37, 37, 17] with 2 cells not yet placed.
            fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 1);
        }
        
        // normalize total count
        total = 0;
        // Re-summing finds the cells lost to integer division and gives them to type 0, so the
        // counts add up to totalCount again: [39, 37, 37, 17] for 130.
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            total += fieldsTypesCount[i];
        }
        
        fieldsTypesCount[0] += totalCount - total;
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
    private void initializeFieldsTypesWorld15()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // reduce the two last types, spread the rest over the others
        
        int lastPart = Misc.nextIntMinMax(2, 4); // divisor for the second to last type
        // The divisors come from Misc.nextIntMinMax with bounds 2 and 4 for the second-to-last
        // type and 4 and 7 for the last, so the two smallest counts can change from build to
        // build.
        int last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 2];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 2] = last / lastPart;
        
        lastPart = Misc.nextIntMinMax(4, 7); // divisor for the last type
        last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = last / lastPart;
        
        // The cells removed from the last two types are measured against totalCount rather than
        // tracked. Example with 150 cells and divisors 3 and 5: [30, 30, 30, 10, 6] sums to 106,
        // leaving 44 to share.
        last = totalCount;
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            last -= fieldsTypesCount[i];
        }
        
        // calculate rest for each number
        for(int i = 0; i < mCurrentLevel.getTypesCount() - 2; ++i)
        {
            // Only the first types - 2 entries grow, by 44 / 3 = 14 each, giving [44, 44, 44, 10,
            // 6]; the 2 cells still missing go to type 0 below, ending at [46, 44, 44, 10, 6].
            fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 2);
        }
        
        // normalize total count
        total = 0;
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            total += fieldsTypesCount[i];
        }
        
        // As in the 4-type rule, type 0 absorbs what integer division left over, so the sum equals
        // totalCount.
        fieldsTypesCount[0] += totalCount - total;
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
    /**
     * Even split with the remainder on the last type, used for world 1 type counts other than 4
     * and 5 (2 and 3 in its table), e.g. 25 cells over 3 types gives [8, 8, 9].
     */
    private void initializeFieldsTypesWorld1Else()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /** 
     * Generate level for world2
     */
    public void generateLevelWorld2(int level)
    {    
        final int rows = mLevelsWorld2[level - 1][0];
        final int cols = mLevelsWorld2[level - 1][1];
        
        mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld2[level - 1][2]);
		mCurrentLevel.setNumber(level);
        
        int fieldWidth = mWidth / cols;
        // Unlike world 1, the height is divided by rows + 1, so on a wide screen the edge shrinks
        // and more rows fit: for 800x480 and level 1, 800/4 = 200 and 480/6 = 80 give edge 80 and
        // 6 rows, where world 1's rule gives 96 and 5 rows.
        int fieldHeight = mHeight / (rows + 1);
        
        if(fieldWidth < fieldHeight)
            fieldHeight = fieldWidth;
        else
            fieldWidth = fieldHeight;
        
        // Same fill loop as world 1, starting from the table rows; rows1 holds the stretched count
        // for the log and the Level.
        int rowsCounter = rows;
        do
        {
            ++rowsCounter;
        }
        while(rowsCounter * fieldHeight <= mHeight);
        
        --rowsCounter;
        final int rows1 = rowsCounter;
        
        Debug.inf(TAG, "rows: " + rows1 + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
        
        mCurrentLevel.setRows(rows1);
        
        initializeFieldsTypesWorld2();
    }
    
    private void initializeFieldsTypesWorld2()
    {
        // Divisor for the sixth type, drawn with bounds 1 and 3; a divisor of 1 leaves that type's
        // count whole and nothing is shared out.
        final int lastPart = Misc.nextIntMinMax(1, 3); // divisor for the last type
        
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // Only 6-type levels are reshaped; fewer types keep the even split. Example with 180 cells
        // and divisor 2: type 5 drops from 30 to 15 and each other type gains 15 / 5 = 3, giving
        // [33, 33, 33, 33, 33, 15] with nothing left over.
        if(mCurrentLevel.getTypesCount() == 6)
        {
            // only for largest
            // reduce the last type, spread the rest over the others
            int last = fieldsTypesCount[ 5 ];
            fieldsTypesCount[ 5 ] = last / lastPart;
            last = last - last / lastPart;
            // calculate rest for each number
            for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; ++i)
            {
                fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 1);
            }
            // normalize total count
            total = 0;
            for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
            {
                total += fieldsTypesCount[i];
            }
            // Returns any cells lost to integer division in the share-out, so the sum is
            // totalCount again.
            fieldsTypesCount[0] += totalCount - total;
        }
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
    /** 
     * Generate level for world3
     */
    public void generateLevelWorld3(int level)
    {
        final int rows = mLevelsWorld3[level - 1][0];
        final int cols = mLevelsWorld3[level - 1][1];
        
        mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld3[level - 1][2]);
		mCurrentLevel.setNumber(level);
        
        // World 3 widens the divisor instead, splitting the width over cols + 1: for 480x800 and
        // level 1, 480/5 = 96 against 800/5 = 160 gives edge 96, and the fill loop then reaches
        // 800/96 = 8 rows.
        int fieldWidth = mWidth / (cols + 1);
        int fieldHeight = mHeight / rows;
        
        if(fieldWidth < fieldHeight)
            fieldHeight = fieldWidth;
        else
            fieldWidth = fieldHeight;
        
        int rowsCounter = rows;
        do
        {
            ++rowsCounter;
        }
        while(rowsCounter * fieldHeight <= mHeight);
        
        --rowsCounter;
        final int rows1 = rowsCounter;
        
        Debug.inf(TAG, "rows: " + rows1 + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
        
        mCurrentLevel.setRows(rows1);
        
        initializeFieldsTypesWorld3();
    }
    
    private void initializeFieldsTypesWorld3()
    {
        // World 3 draws its divisor with bounds 2 and 4 rather than the 1 and 3 used by worlds 2
        // and 5.
        final int lastPart = Misc.nextIntMinMax(2, 4); // divisor for the last type
        
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // Same 6-type reshaping as world 2; levels with 2 to 5 types keep the even split.
        if(mCurrentLevel.getTypesCount() == 6)
        {
            // only for largest
            // reduce the last type, spread the rest over the others
            int last = fieldsTypesCount[ 5 ];
            fieldsTypesCount[ 5 ] = last / lastPart;
            last = last - last / lastPart;
            // calculate rest for each number
            for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; ++i)
            {
                fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 1);
            }
            // normalize total count
            total = 0;
            for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
            {
                total += fieldsTypesCount[i];
            }
            fieldsTypesCount[0] += totalCount - total;
        }
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
    /** 
     * Generate level for world4
     */
    public void generateLevelWorld4(int level)
    {   
        final int rows = mLevelsWorld4[level - 1][0];
        final int cols = mLevelsWorld4[level - 1][1];
        
        mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld4[level - 1][2]);
		mCurrentLevel.setNumber(level);
        
        // World 4 sizes cells as world 1 does, dividing each side by the table's own count with no
        // extra row or column.
        int fieldWidth = mWidth / cols;
        int fieldHeight = mHeight / rows;
        
        if(fieldWidth < fieldHeight)
            fieldHeight = fieldWidth;
        else
            fieldWidth = fieldHeight;
        
        int rowsCounter = mCurrentLevel.getRows();
        do
        {
            ++rowsCounter;
        }
        while(rowsCounter * fieldHeight <= mHeight);
        
        --rowsCounter;
        
        Debug.inf(TAG, "rows: " + rowsCounter + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
        
        mCurrentLevel.setRows(rowsCounter);
        
        initializeFieldsTypesWorld4();
    }
    
    /**
     * Same choice as world 1: the 4-type rule, the 5-type rule, or an even split for any other
     * count.
     */
    private void initializeFieldsTypesWorld4()
    {
        if(mCurrentLevel.getTypesCount() == 4)
        {
            initializeFieldsTypesWorld44();
        }
        else if(mCurrentLevel.getTypesCount() == 5)
        {
            initializeFieldsTypesWorld45();
        }
        else
        {
            initializeFieldsTypesWorld4Else();
        }
    }
    
    /**
     * Same halving rule as initializeFieldsTypesWorld14; the two are separate methods, so editing
     * one leaves the other world's split unchanged.
     */
    private void initializeFieldsTypesWorld44()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // last type gets half, the other half is spread over the rest
        
        final int lastPart = 2; // divisor for the last type
        
        int last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = last / lastPart;
        last = last - last / lastPart;
        // calculate rest for each number
        for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; ++i)
        {
            fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 1);
        }
        
        // normalize total count
        total = 0;
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            total += fieldsTypesCount[i];
        }
        
        fieldsTypesCount[0] += totalCount - total;
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
    /**
     * Same two-type reduction as initializeFieldsTypesWorld15, with random divisors bounded by 2
     * and 4 and by 4 and 7.
     */
    private void initializeFieldsTypesWorld45()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        // reduce the two last types, spread the rest over the others
        
        int lastPart = Misc.nextIntMinMax(2, 4); // divisor for the second to last type
        int last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 2];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 2] = last / lastPart;
        
        lastPart = Misc.nextIntMinMax(4, 7); // divisor for the last type
        last = fieldsTypesCount[mCurrentLevel.getTypesCount() - 1];
        fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] = last / lastPart;
        
        last = totalCount;
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            last -= fieldsTypesCount[i];
        }
        
        // calculate rest for each number
        for(int i = 0; i < mCurrentLevel.getTypesCount() - 2; ++i)
        {
            fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 2);
        }
        
        // normalize total count
        total = 0;
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            total += fieldsTypesCount[i];
        }
        
        fieldsTypesCount[0] += totalCount - total;
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /**
     * Even split with the remainder on the last type, for the 2- and 3-type levels of world 4.
     */
    private void initializeFieldsTypesWorld4Else()
    {
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /** 
     * Generate level for world5
     */
    public void generateLevelWorld5(int level)
    {
        final int rows = mLevelsWorld5[level - 1][0];
        final int cols = mLevelsWorld5[level - 1][1];
        
        mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld5[level - 1][2]);
		mCurrentLevel.setNumber(level);
        
        int fieldWidth = mWidth / cols;
        // Same rows + 1 height divisor as world 2, so on wide screens the cell edge is set by the
        // height.
        int fieldHeight = mHeight / (rows + 1);
        
        if(fieldWidth < fieldHeight)
            fieldHeight = fieldWidth;
        else
            fieldWidth = fieldHeight;
        
        int rowsCounter = rows;
        do
        {
            ++rowsCounter;
        }
        while(rowsCounter * fieldHeight <= mHeight);
        
        --rowsCounter;
        final int rows2 = rowsCounter;
        
        Debug.inf(TAG, "rows: " + rows2 + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
        
        mCurrentLevel.setRows(rows2);
        
        initializeFieldsTypesWorld5();
    }

    private void initializeFieldsTypesWorld5()
    {
        // Same 1 and 3 divisor bounds as world 2; in this world the 6-type branch below is reached
        // from level 25 on.
        final int lastPart = Misc.nextIntMinMax(1, 3); // divisor for the last type
        
        final int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int[] fieldsTypesCount = new int[ mCurrentLevel.getTypesCount() ];
        
        int total = 0;
        
        // normal distribution
        int count = totalCount / mCurrentLevel.getTypesCount();
        
        for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
        {
            fieldsTypesCount[i] = count;
            total += count;
        }
        
        if(total != totalCount)
        {
            // unequal number
            fieldsTypesCount[ mCurrentLevel.getTypesCount() - 1 ] += ( totalCount - total );
        }
        
        if(mCurrentLevel.getTypesCount() == 6)
        {
            // only for largest
            // reduce the last type, spread the rest over the others
            int last = fieldsTypesCount[ 5 ];
            fieldsTypesCount[ 5 ] = last / lastPart;
            last = last - last / lastPart;
            // calculate rest for each number
            for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; ++i)
            {
                fieldsTypesCount[i] += last / (mCurrentLevel.getTypesCount() - 1);
            }
            // normalize total count
            total = 0;
            for(int i = 0; i < mCurrentLevel.getTypesCount(); ++i)
            {
                total += fieldsTypesCount[i];
            }
            fieldsTypesCount[0] += totalCount - total;
        }
        
        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
    
	/** 
	 * Check if level is finished
	 */
	public boolean isLevelFinished(int world, boolean movePossible, Player player)
	{
		boolean end = false;
		
		// Scoring runs only once no move is possible; while moves remain the result is false and
		// the player's stars are left untouched. A world outside 1 to 5 falls to the default case
		// and also returns false.
		if(movePossible == false)
		{
			// end of level
			switch(world)
			{
				case 1:
					end = isLevelFinishedWorld1(player);
					break;
				case 2:
					end = isLevelFinishedWorld2(player);
					break;
				case 3:
					end = isLevelFinishedWorld3(player);
					break;
				
				case 4:
					end = isLevelFinishedWorld4(player);
					break;
				
				case 5:
					end = isLevelFinishedWorld5(player);
					break;
					
				default:
					break;
			}
		}
		
		return end;
	}
	
	private boolean isLevelFinishedWorld1(Player player)
	{
		boolean end = false;
		
		// 5-type levels scale their star bands with the level's field count; fewer types use fixed
		// remaining-field limits and checkStarsForWorld1.
		if(getCurrentLevel().getTypesCount() == 5)
		{
			final float fieldsCount = (float)getCurrentLevel().getFieldsCount();
			
			// Each bound is a percentage of the field count plus 1, truncated to int. Example with
			// 500 fields: 0.9% gives 5, 1.4% gives 8, 1.9% gives 10 and 2.4% gives 13.
			final int PERFECT_STARS_COUNT = (int)(fieldsCount * 0.009 + 1); // 0.9%
			final int THREE_STARS_COUNT_A = PERFECT_STARS_COUNT;
			int THREE_STARS_COUNT_B = (int)(fieldsCount * 0.014 + 1); // 1.4% 
			// Each band's upper bound is pushed to at least one above its lower bound, so no band
			// is empty: with 100 fields the raw bounds 1, 2, 2, 3 become 1, 2, 3, 4.
			if(THREE_STARS_COUNT_B <= THREE_STARS_COUNT_A)
				THREE_STARS_COUNT_B = THREE_STARS_COUNT_A + 1; // min 1
			
			final int TWO_STARS_COUNT_A = THREE_STARS_COUNT_B;
			int TWO_STARS_COUNT_B = (int)(fieldsCount * 0.019 + 1); // 1.9%
			if(TWO_STARS_COUNT_B <= TWO_STARS_COUNT_A)
				TWO_STARS_COUNT_B = TWO_STARS_COUNT_A + 1;
			
			final int ONE_STAR_COUNT_A = TWO_STARS_COUNT_B;
			int ONE_STAR_COUNT_B = (int)(fieldsCount * 0.024 + 1); // 2.4%
			if(ONE_STAR_COUNT_B <= ONE_STAR_COUNT_A)
				ONE_STAR_COUNT_B = ONE_STAR_COUNT_A + 1;
			
			// With 500 fields, under 5 left earns 3 stars, 5 to 7 earns 2, 8 to 9 earns 1 and 10
			// to 12 earns 0; 13 or more returns false with stars unchanged. The extra < 10 test
			// ends small levels: with 100 fields, 3 to 9 left all end with 0 stars.
			if(player.getRemainedFields() < PERFECT_STARS_COUNT)
			{
				player.setStars(3);
				end = true;
			}
			else if(player.getRemainedFields() >= THREE_STARS_COUNT_A && player.getRemainedFields() < THREE_STARS_COUNT_B)
			{
				player.setStars(2);
				end = true;
			}
			else if(player.getRemainedFields() >= TWO_STARS_COUNT_A && player.getRemainedFields() < TWO_STARS_COUNT_B)
			{
				player.setStars(1);
				end = true;
			}
			else if((player.getRemainedFields() >= ONE_STAR_COUNT_A && player.getRemainedFields() < ONE_STAR_COUNT_B)
						|| player.getRemainedFields() < 10)
			{
				player.setStars(0);
				end = true;
			}
			
		}
		else if(getCurrentLevel().getTypesCount() == 4)
		{
			// Four types end once 5 or fewer fields remain; 3 to 5 left end with 0 stars because
			// checkStarsForWorld1 rewards only 0, 1 or 2.
			if(player.getRemainedFields() <= 5)
			{
				checkStarsForWorld1(player);
				end = true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// Two or three types end at 2 or fewer remaining, so every ending level of this kind
			// earns 1 to 3 stars.
			if(player.getRemainedFields() <= 2)
			{
				checkStarsForWorld1(player);
				end = true;
			}
			else
			{
				return false;
			}
		}
		
		return end;
	}
	
	private boolean isLevelFinishedWorld2(Player player)
	{
		boolean end = false;
		
		final int typesCount = getCurrentLevel().getTypesCount();
		
		if(typesCount == 6)
		{
			// (4 - 1) * 1 is 3, so 5- and 6-type levels end with up to 3 fields left; exactly 3
			// left scores 0 stars.
			if(player.getRemainedFields() <= ((4 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 5)
		{
			if(player.getRemainedFields() <= ((4 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 4)
		{
			// Up to 4 types end at 2 or fewer remaining, which always maps to at least 1 star.
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}

		// Reached only when end is true, since each failing branch returns first; stars come from
		// the remaining count via checkStarsForWorld1.
		checkStarsForWorld2(player);
		
		return end;
	}
	
	private boolean isLevelFinishedWorld3(Player player)
	{
		boolean end = false;
		
		final int typesCount = getCurrentLevel().getTypesCount();
		
		if(typesCount == 6)
		{
			// World 3 lets 6-type levels end with up to 4 fields left, one more than 5 types; 3 or
			// 4 left score 0 stars.
			if(player.getRemainedFields() <= ((5 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 5)
		{
			if(player.getRemainedFields() <= ((4 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 4)
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}

		// As in world 2, stars are set only on the ending path.
		checkStarsForWorld3(player);
		
		return end;
	}

	private boolean isLevelFinishedWorld4(Player player)
	{
		boolean end = false;
		
		final int typesCount = getCurrentLevel().getTypesCount();
		
		// 5 and 6 types share one count-scaled band set with smaller percentages than world 1 and
		// a fallback of fewer than 7 remaining; 4 types use a tighter set with a fallback of fewer
		// than 4.
		if(typesCount == 6 || typesCount == 5)
		{
			final float fieldsCount = (float)getCurrentLevel().getFieldsCount();
			
			// Example with 500 fields: bounds 4, 7, 9 and 12, so under 4 left gives 3 stars, 4 to
			// 6 gives 2, 7 to 8 gives 1 and 9 to 11 gives 0; 12 or more returns false.
			final int PERFECT_STARS_COUNT = (int)(fieldsCount * 0.007 + 1); // 0.7%
			final int THREE_STARS_COUNT_A = PERFECT_STARS_COUNT;
			int THREE_STARS_COUNT_B = (int)(fieldsCount * 0.012 + 1); // 1.2% 
			if(THREE_STARS_COUNT_B <= THREE_STARS_COUNT_A)
				THREE_STARS_COUNT_B = THREE_STARS_COUNT_A + 1; // min 1
			
			final int TWO_STARS_COUNT_A = THREE_STARS_COUNT_B;
			int TWO_STARS_COUNT_B = (int)(fieldsCount * 0.017 + 1); // 1.7%
			if(TWO_STARS_COUNT_B <= TWO_STARS_COUNT_A)
				TWO_STARS_COUNT_B = TWO_STARS_COUNT_A + 1;
			
			final int ONE_STAR_COUNT_A = TWO_STARS_COUNT_B;
			int ONE_STAR_COUNT_B = (int)(fieldsCount * 0.022 + 1); // 2.2%
			if(ONE_STAR_COUNT_B <= ONE_STAR_COUNT_A)
				ONE_STAR_COUNT_B = ONE_STAR_COUNT_A + 1;
			
			if(player.getRemainedFields() < PERFECT_STARS_COUNT)
			{
				player.setStars(3);
				end = true;
			}
			else if(player.getRemainedFields() >= THREE_STARS_COUNT_A && player.getRemainedFields() < THREE_STARS_COUNT_B)
			{
				player.setStars(2);
				end = true;
			}
			else if(player.getRemainedFields() >= TWO_STARS_COUNT_A && player.getRemainedFields() < TWO_STARS_COUNT_B)
			{
				player.setStars(1);
				end = true;
			}
			else if((player.getRemainedFields() >= ONE_STAR_COUNT_A && player.getRemainedFields() < ONE_STAR_COUNT_B)
						|| player.getRemainedFields() < 7)
			{
				player.setStars(0);
				end = true;
			}
		}
		else if(typesCount == 4)
		{
			final float fieldsCount = (float)getCurrentLevel().getFieldsCount();
			
			// With 500 fields: 0.5% gives 3, 1% gives 6, 1.5% gives 8 and 2% gives 11, so 0 to 2
			// left earn 3 stars, 3 to 5 earn 2, 6 to 7 earn 1 and 8 to 10 earn 0.
			final int PERFECT_STARS_COUNT = (int)(fieldsCount * 0.005 + 1); // 0.5%
			final int THREE_STARS_COUNT_A = PERFECT_STARS_COUNT;
			int THREE_STARS_COUNT_B = (int)(fieldsCount * 0.01 + 1); // 1% 
			if(THREE_STARS_COUNT_B <= THREE_STARS_COUNT_A)
				THREE_STARS_COUNT_B = THREE_STARS_COUNT_A + 1; // min 1
			
			final int TWO_STARS_COUNT_A = THREE_STARS_COUNT_B;
			int TWO_STARS_COUNT_B = (int)(fieldsCount * 0.015 + 1); // 1.5%
			if(TWO_STARS_COUNT_B <= TWO_STARS_COUNT_A)
				TWO_STARS_COUNT_B = TWO_STARS_COUNT_A + 1;
			
			final int ONE_STAR_COUNT_A = TWO_STARS_COUNT_B;
			int ONE_STAR_COUNT_B = (int)(fieldsCount * 0.02 + 1); // 2%
			if(ONE_STAR_COUNT_B <= ONE_STAR_COUNT_A)
				ONE_STAR_COUNT_B = ONE_STAR_COUNT_A + 1;
			
			if(player.getRemainedFields() < PERFECT_STARS_COUNT)
			{
				player.setStars(3);
				end = true;
			}
			else if(player.getRemainedFields() >= THREE_STARS_COUNT_A && player.getRemainedFields() < THREE_STARS_COUNT_B)
			{
				player.setStars(2);
				end = true;
			}
			else if(player.getRemainedFields() >= TWO_STARS_COUNT_A && player.getRemainedFields() < TWO_STARS_COUNT_B)
			{
				player.setStars(1);
				end = true;
			}
			else if((player.getRemainedFields() >= ONE_STAR_COUNT_A && player.getRemainedFields() < ONE_STAR_COUNT_B)
						|| player.getRemainedFields() < 4)
			{
				player.setStars(0);
				end = true;
			}
		}
		else
		{
			// Two or three types end at 2 or fewer remaining and score through
			// checkStarsForWorld4, which applies world 1's table.
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				checkStarsForWorld4(player);
				end = true;
			}
			else
			{
				return false;
			}
		}
		
		return end;
	}
	
	private boolean isLevelFinishedWorld5(Player player)
	{
		boolean end = false;
		
		final int typesCount = getCurrentLevel().getTypesCount();
		
		if(typesCount == 6)
		{
			// World 5 allows 3 left only at 6 types; 5 types join the lower counts at 2, so every
			// ending 2- to 5-type level earns at least 1 star.
			if(player.getRemainedFields() <= ((4 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 5)
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else if(typesCount == 4)
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(player.getRemainedFields() <= ((3 - 1) * 1))
			{
				end = true;
			}
			else
			{
				return false;
			}
		}
		
		// Stars are set only on the ending path; a 6-type level ending with 3 left gets 0.
		checkStarsForWorld5(player);
		
		return end;
	}

	/**
	 * Maps the remaining field count to stars: 0 gives 3, 1 gives 2, 2 gives 1, and any other
	 * count, negatives included, gives 0.
	 */
	private void checkStarsForWorld1(Player player)
	{
		int stars = 0;
		
		switch(player.getRemainedFields())
		{
			case 0:
				stars = 3;
				break;
			case 1:
				stars = 2;
				break;
			case 2:
				stars = 1;
				break;
		}
		
		player.setStars(stars);
	}
	
	/**
	 * Worlds 2 to 5 reuse world 1's table through these one-line delegates, so changing
	 * checkStarsForWorld1 changes scoring in all five.
	 */
	private void checkStarsForWorld2(Player player)
	{
		checkStarsForWorld1(player);
	}

	private void checkStarsForWorld3(Player player)
	{
		checkStarsForWorld1(player);
	}

	private void checkStarsForWorld4(Player player)
	{
		checkStarsForWorld1(player);
	}

	private void checkStarsForWorld5(Player player)
	{
		checkStarsForWorld1(player);
	}

}
