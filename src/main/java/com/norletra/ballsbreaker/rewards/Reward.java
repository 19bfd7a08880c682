/*
 * A daily reward value, made up of a coin amount and a special flag, and it has no setters.
 */
package com.norletra.ballsbreaker.rewards;

public class Reward {
	
	private boolean mSpecial;
	private float mCoins;
	
	public Reward(float coins, boolean special){
		// These defaults are overwritten at once by the constructor arguments.
		mSpecial = false;
		mCoins = 0.0f;
		
		mCoins = coins;
		mSpecial = special;
	}
	
	public boolean isSpecial(){
		return mSpecial;
	}
	
	public float getCoins(){
		return mCoins;
	}
	
}
