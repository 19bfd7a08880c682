/*
 * Holds the player's coin balance in memory and persists it as one float preference through
 * GameConfig. Call load before use; charge adds without saving, while spend deducts and then
 * saves. Powerup prices and star rewards are fixed numbers.
 */
package com.norletra.ballsbreaker.wallet;

import com.norletra.ballsbreaker.GameConfig;

public class WalletManager {
	private static final String DEF_PREF_WALLET_COINS = "walc";

	private float mCoins;
	
	public WalletManager()
	{
		mCoins = 0.0f;
	}

	// Interface
	
	public void load()
	{
		mCoins = GameConfig.getInstance().getPrefFloat(DEF_PREF_WALLET_COINS, 0.0f);
	}
	
	public void save()
	{
		GameConfig.getInstance().setPrefFloat(DEF_PREF_WALLET_COINS, mCoins);
	}
	
	public void charge(float coins)
	{
		mCoins += coins;
	}
	
	public void spend(float coins)
	{
		// A short balance leaves mCoins unchanged, yet save() still runs and no failure is
		// reported.
		if (mCoins >= coins)
			mCoins -= coins;

		save();
	}
	
	public void spendPowerup(int type)
	{
		float coins;
		// Type 1 costs 50, type 2 costs 100, and any other value falls through to 200.
		if (type == 1)
			coins = getPricePowerupHammer();
		else if(type == 2)
			coins = getPricePowerupLines();
		else
			coins = getPricePowerupColor();

		spend(coins);
	}
	
	public float getCoins()
	{
		return mCoins;
	}
	
	public boolean canBuy(float coins)
	{
		return (mCoins >= coins) ? true : false;
	}
	
	public boolean canBuyPowerupHammer()
	{
		return canBuy(getPricePowerupHammer());
	}

	public boolean canBuyPowerupLines()
	{
		return canBuy(getPricePowerupLines());
	}

	public boolean canBuyPowerupColor()
	{
		return canBuy(getPricePowerupColor());
	}

	public int getCoinsStars(int stars)
	{
		int coins = 0;

		// Example: 3 stars give 25 coins; a count outside 1 to 3 gives 0.
		if (stars == 3)
			coins = 25;
		else if (stars == 2)
			coins = 15;
		else if (stars == 1)
			coins = 5;

		return coins;
	}

	public int getPricePowerupColor()
	{
		return 200;
	}

	public int getPricePowerupHammer()
	{
		return 50;
	}

	public int getPricePowerupLines()
	{
		return 100;
	}
}
