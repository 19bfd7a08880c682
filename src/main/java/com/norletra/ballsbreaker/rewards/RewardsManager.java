/*
 * Tracks a daily login reward cycle of eight rewards plus a one-time starter reward. It saves the
 * starter flag, the current index and the last claim time through GameConfig preferences. load
 * builds the reward list before it reads the saved state. update moves to the next reward at most
 * once per calendar day and restarts the cycle after a gap of two days or more. claimReward
 * records the claim time, and getCurrentReward returns the starter reward while it is still
 * available.
 */
package com.norletra.ballsbreaker.rewards;

import com.norletra.ballsbreaker.GameConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class RewardsManager {

	private final static String DEF_PREF_REWARD_LAST_TIME = "rewLT";
	private final static String DEF_PREF_REWARD_CURRENT = "rewardc";
	private final static String DEF_PREF_REWARD_STARTER_AVAILABLE = "rstartAv";
	
	private Vector<Reward> mRewards;
	
	private int mCurrentId;
	
	private boolean mRewardAvailable;
	
	private Reward mRewardStarter;
	
	private boolean mRewardStarterAvailable;
	
	private long mLastTime;

	public RewardsManager(){
		mRewards = new Vector<Reward>();
		
		// A value of -1 means no daily reward has been reached yet, and getCurrentReward then
		// returns null.
		mCurrentId = -1;
	}
	
	public Vector<Reward> getRewards(){
		return mRewards;
	}
	
	public void load(){
		loadDefault();
		
		// On the first run the starter reward is available, with no last time and no current
		// index.
		mRewardStarterAvailable = GameConfig.getInstance().getPrefBoolean(DEF_PREF_REWARD_STARTER_AVAILABLE, true);
		mLastTime = GameConfig.getInstance().getPrefLong(DEF_PREF_REWARD_LAST_TIME, -1);
		mCurrentId = GameConfig.getInstance().getPrefInt(DEF_PREF_REWARD_CURRENT, -1);
	}
	
	public void save(){
		GameConfig.getInstance().setPrefBoolean(DEF_PREF_REWARD_STARTER_AVAILABLE, mRewardStarterAvailable);
		GameConfig.getInstance().setPrefInt(DEF_PREF_REWARD_CURRENT, mCurrentId);
		GameConfig.getInstance().setPrefLong(DEF_PREF_REWARD_LAST_TIME, mLastTime);		
	}
	
	public float getCurrentCoins(){
		if(getCurrentReward() == null)
			return 0;
		
		return getCurrentReward().getCoins();
	}
	
	public float getCurrentCoinsDouble(){
		// For example, a current reward of 50 coins gives 100 here.
		return getCurrentCoins() * 2.0f;
	}
	
	public void addReward(float coins, boolean special){
		Reward r = new Reward(coins, special);
		mRewards.add(r);
	}
	
	private void loadDefault(){
		// The starter reward is worth 500 and is special. The daily rewards fill indices 0 to 7,
		// and day 8 is the special 1000-coin reward.
		mRewardStarter = new Reward(500, true);
		addReward(50, false);
		addReward(75, false);
		addReward(100, false);
		addReward(150, false);
		addReward(250, false);
		addReward(500, false);
		addReward(750, false);
		addReward(1000, true);
	}
	
	public void updateTest(){
		// Advances by one reward with no date check and ends the starter reward.
		mRewardStarterAvailable = false;
		
		if(mCurrentId == -1){
			mCurrentId = 0;
			mRewardAvailable = true;
		}
		else
		{
			mRewardAvailable = true;
			mCurrentId++;
			if(mCurrentId >= mRewards.size()){
				mCurrentId = 0;
			}
		}
	}
	
	public void update(){
		// While the starter reward is unclaimed, the daily cycle does not advance.
		if(mRewardStarterAvailable)
			return;
		
		// The first daily reward is index 0, which is day 1.
		if(mCurrentId == -1){
			mCurrentId = 0;
			mRewardAvailable = true;
			
			return;
		}
		
		// A pending reward that is not yet claimed stays as it is.
		if(mRewardAvailable)
			return;
		
		Calendar now = Calendar.getInstance();
		Calendar last = Calendar.getInstance();
		
		last.setTimeInMillis(mLastTime);
		
		// If it is still the same local calendar day as the last claim, nothing changes.
		if(now.get(Calendar.YEAR) == last.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR))
			return;
		
		// Counts whole 24-hour periods, truncated. A claim on Monday at 10:00 followed by
		// Wednesday at 09:00 gives 1, so the cycle advances. A check on Wednesday at 11:00 instead
		// gives 2, so the cycle is reset and the index returns to 0.
		long timeInDays = (now.getTimeInMillis() - mLastTime) / (1000l * 60 * 60 * 24);
		
		if(timeInDays >= 2){
			reset();
		}
		
		mRewardAvailable = true;
		mCurrentId++;
		// After index 7 the cycle wraps back to the first reward.
		if(mCurrentId >= mRewards.size()){
			mCurrentId = 0;
		}
	}
	
	/**
	 * Restarts the cycle at -1, stores the current time as the last time, and saves at once.
	 */
	public void reset(){
		mCurrentId = -1;
		mRewardAvailable = false;
		
		mLastTime = Calendar.getInstance().getTimeInMillis();
		
		save();
	}
	
	public void claimRewardStarter(){
		if(!mRewardStarterAvailable)
			return;
		
		mRewardStarterAvailable = false;
	}
	
	public void claimReward(){
		// The claim time is recorded here but is not saved until save runs.
		mRewardAvailable = false;
		
		mLastTime = new Date().getTime();
	}
	
	public void discardReward(){
		// Discarding also ends the starter reward and restarts the daily cycle.
		if(isRewardStarterAvailable()){
			mRewardStarterAvailable = false;
		}
		
		reset();
	}
	
	public Reward getCurrentReward(){
		// The starter reward takes priority over the daily index.
		if(isRewardStarterAvailable() && mRewardStarter != null)
			return mRewardStarter;
		
		if(mCurrentId < 0 || mCurrentId >= mRewards.size()) 
			return null;
		
		return mRewards.elementAt(mCurrentId);
	}
	
	public int getCurrentRewardId(){
		return mCurrentId;
	}
	
	public int getDay(){
		// Returns the 1-based day number, which is 0 while no daily reward has been reached.
		return mCurrentId + 1;
	}
	
	public boolean isRewardStarterAvailable(){
		return mRewardStarterAvailable;
	}
	
	public boolean isRewardAvailable(){
		return mRewardAvailable;
	}
}
