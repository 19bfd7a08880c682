package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.Level;
import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;

/**
 * Holds a world's settings and keeps its progress in GameConfig under keys built from the id.
 */
public class World {

	// Fields

	protected int mId;                                // World Id
	protected int mSkin;                              // Color skin resource id
	/**
	 * Not set by the constructor; stays 0 unless assigned later.
	 */
	protected int mBoardSkin;
	protected int mPassCondition;                     // Minimum status (percent) required to pass the world
	/**
	 * Not set by the constructor; stays 0 unless assigned later, and getStatus() and isNextLevel()
	 * read it.
	 */
	protected int mMaxLevels;                         // Maximum levels
	protected int mWidth;                             // Width of the board
	protected int mHeight;                            // Height of the board                           
	protected String mDefMovesRecord;
	protected String mDefLastLevel;
	protected String mDefMaxLevel;
	protected String mDefStarsCount;
	protected boolean mCurrent;                       // Is current flag
	protected boolean mUnlocked;                      // Is unlocked flag
	protected boolean mUnlocking;                     // Is unlocking flag

	protected Level mCurrentLevel;




	public World() {}

	// Params:
	//          id - World Id. Is used for saving world's specific properties
	//          skin - World's color skin
	//          passCondition - Minimum status (percent) required to pass the world
	//          width - Board cols
	//          height - Board rows
	public World(int id, int skin, int passCondition, int width, int height)
	{
		// World's Id. Is used for saving world's specific properties.
		mId = id;
		// Color skin
		mSkin = skin;
		// Unlocked state (default - unlocked)
		mCurrent = false;
		mUnlocked = true;
		mUnlocking = false;  
		// Pass condition
		mPassCondition = passCondition;
		// Current level object
		mCurrentLevel = new Level();

		mWidth = width;
		mHeight = height;

		// World 1 uses unprefixed keys; other ids prefix them, so id 2 gives "world2_moves_" and
		// "world2_lastLevel".
		if (mId == 1)
		{
			mDefMovesRecord = "moves_";
			mDefLastLevel = "lastLevel";
			mDefMaxLevel = "maxLevel";
			mDefStarsCount = "starsCount_";
		}
		else
		{
			String pfix = Integer.toString(getId());
			mDefMovesRecord = "world" + pfix + "_moves_";
			mDefLastLevel = "world" + pfix + "_lastLevel";
			mDefMaxLevel = "world" + pfix + "_maxLevel";
			mDefStarsCount = "world" + pfix + "_starsCount_";
		}
	}

	// Interface

	public int getId()
	{
		return mId;
	}

	public int getSkin()
	{
		return mSkin;
	}

	public int getBoardSkin()
	{
		return mBoardSkin;
	}

	public void setCurrent(boolean flag)
	{
		mCurrent = flag;
	}

	public boolean isCurrent()
	{
		return mCurrent;
	}

	public void setUnlocked(boolean flag)
	{
		mUnlocked = flag;
	}

	public boolean isUnlocked()
	{
		return mUnlocked;
	}

	public void setUnlockProgress(boolean flag)
	{
		// Only a locked world can enter the unlocking state; any other call clears it.
		mUnlocking = false;
		if ((mUnlocked == false) && (flag == true))
			mUnlocking = true;
	}

	public boolean isUnlocking()
	{
		return mUnlocking;
	}

	public void discardUnlocking()
	{
		mUnlocking = false;
	}

	public boolean isPassed()
	{
		// Compares the percent from getStatus(), so 12 of 20 levels gives 60 and passes with a
		// condition of 60.
		return (getStatus() >= mPassCondition) ? true : false;
	}

	public int getPassCondition()
	{
		return mPassCondition;
	}

	public int getMovesRecord(int levelId)
	{
		return GameConfig.getInstance().getMovesRecord(mDefMovesRecord, levelId);
	}

	public void setMovesRecord(int levelId, int moves)
	{
		GameConfig.getInstance().setMovesRecord(mDefMovesRecord, levelId, moves);
	}

	public int getLastLevel()
	{
		return GameConfig.getInstance().getLastLevel(mDefLastLevel);
	}

	public void setLastLevel(int levelId)
	{
		GameConfig.getInstance().setLastLevel(mDefLastLevel, levelId);
	}

	public int getMaxLevel()
	{
		return GameConfig.getInstance().getMaxLevel(mDefMaxLevel);
	}

	public void setMaxLevel(int maxLevel)
	{
		GameConfig.getInstance().setMaxLevel(mDefMaxLevel, maxLevel);
	}

	public int getStarsCount(int levelId)
	{
		return GameConfig.getInstance().getStarsCount(mDefStarsCount, levelId);
	}

	public void setStarsCount(int levelId, int stars)
	{
		GameConfig.getInstance().setStarsCount(mDefStarsCount, levelId, stars);
	}

	public int getTotalStars()
	{
		// Passes the highest level reached as the range of levels to count.
		return GameConfig.getInstance().getTotalStars(getMaxLevel(), mDefStarsCount);
	}

	public int getMaxLevels()
	{
		return mMaxLevels;
	}

	public int getStatus()
	{
		float maxLevels = getMaxLevels();
		// With max level 3 of 12 this gives 25; reaching the last level gives 100 directly.
		float currentLevel = getMaxLevel();
		// Exclude 0/0 case!
		return (maxLevels == currentLevel) ? 100 : (int)((currentLevel / maxLevels) * 100);
	}

	public Level getCurrentLevel()
	{
		return mCurrentLevel;
	}

	// Level management

	public int getCurrentLevelId()
	{
		return mCurrentLevel.getNumber();
	}

	public boolean isNextLevel()
	{
		return (mCurrentLevel.getNumber() < getMaxLevels()) ? true : false;
	}

	public boolean isPreviousLevel()
	{
		return (mCurrentLevel.getNumber() > 1) ? true : false;
	}

	public void nextLevel()
	{
		generateLevel(mCurrentLevel.getNumber() + 1);
	}

	public void previousLevel()
	{
		// No lower bound here; on level 1 this asks for level 0, which isPreviousLevel() reports
		// beforehand.
		generateLevel(mCurrentLevel.getNumber() - 1);
	}

	public void newLevel()
	{
		generateLevel(mCurrentLevel.getNumber());
	}

	public boolean areMoreLevels()
	{
		return (mCurrentLevel.getNumber() < getMaxLevels()) ? true : false;
	}

	public boolean isLevelFinished(boolean cheat, Player player)
	{
		// No any level is finished on cheat mode
		if (cheat == true)
			return false;
		// No level is finished while more than 2 fields remain
		else if (player.getRemainedFields() > 2)
			return false;

		// Check stars count
		checkStars(player);

		return true;
	}

	protected void checkStars(Player player)
	{
		// Stars count depends on remained fields
		int count = player.getRemainedFields();
		int stars = 0;
		switch (count)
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
		// Counts above 2 give 0 stars, but isLevelFinished() calls this only when at most 2 fields
		// remain.
		player.setStars(stars);
	}

	protected int getLevelsSize(int[][] levels)
	{
		return levels.length;
	}

	/**
	 * In this class it does nothing, so nextLevel(), previousLevel() and newLevel() leave
	 * mCurrentLevel unchanged.
	 */
	public void generateLevel(int levelId)
	{

	}
	
	public BoardNormal getBoard(int pickColor, int width, int height, int colors, int[] times, int bonus_time, int br_balls)
	{
		return null;
	}
}
