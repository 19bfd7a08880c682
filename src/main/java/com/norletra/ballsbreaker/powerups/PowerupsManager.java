/*
 * Owns one Powerup for each of the three types and keeps at most one of them active. update
 * refreshes each usable flag from the wallet's affordability checks through GameManager. Since
 * every usable flag starts false, activate has no effect until update has run.
 */
package com.norletra.ballsbreaker.powerups;

import com.norletra.ballsbreaker.GameManager;

public class PowerupsManager {

	protected Powerup mPowerupHammer;
	protected Powerup mPowerupLines;
	protected Powerup mPowerupColor;
	
	public PowerupsManager(){
		mPowerupHammer = new Powerup(Powerup.TYPE_HAMMER);
		mPowerupLines = new Powerup(Powerup.TYPE_LINES);
		mPowerupColor = new Powerup(Powerup.TYPE_COLOR);
	}
	
	/**
	 * An unknown type code returns null.
	 */
	public Powerup getPowerup(int type){
		switch(type){
			case Powerup.TYPE_HAMMER:
				return mPowerupHammer;
				
			case Powerup.TYPE_LINES:
				return mPowerupLines;
				
			case Powerup.TYPE_COLOR:
				return mPowerupColor;
		}
		
		return null;
	}
	
	/**
	 * activate clears the others before turning one on, so at most one power-up is active. The
	 * checks still run in the order hammer, lines, colour.
	 */
	public Powerup getActivePowerup(){
		if(mPowerupHammer.isActive()){
			return mPowerupHammer;
		}
		if(mPowerupLines.isActive()){
			return mPowerupLines;
		}
		if(mPowerupColor.isActive()){
			return mPowerupColor;
		}
		
		return null;
	}

	public void update(){
		// Each power-up is usable exactly when the wallet reports that it can buy that power-up.
		mPowerupHammer.setUsable(GameManager.getInstance().getWalletManager().canBuyPowerupHammer());
		mPowerupLines.setUsable(GameManager.getInstance().getWalletManager().canBuyPowerupLines());
		mPowerupColor.setUsable(GameManager.getInstance().getWalletManager().canBuyPowerupColor());
	}
	
	public void activate(Powerup powerup){
		// This works as a toggle. An unusable power-up is ignored, an active one is switched off,
		// and otherwise all three are cleared first so that the chosen one becomes the only active
		// power-up.
		if(!powerup.isUsable())
			return;
		
		if(powerup.isActive()){
			powerup.deactivate();
		}
		else{
			mPowerupHammer.deactivate();
			mPowerupLines.deactivate();
			mPowerupColor.deactivate();
			
			powerup.activate();
		}
	}

	public void deactivateAll(){
		// Calling deactivate on an inactive power-up returns false and changes nothing, so this is
		// safe to call at any time.
		mPowerupHammer.deactivate();
		mPowerupLines.deactivate();
		mPowerupColor.deactivate();
	}
	
	public void load(){
		if(mPowerupHammer != null){
			mPowerupHammer.load();
		}
		
		if(mPowerupLines != null){
			mPowerupLines.load();
		}
		
		if(mPowerupColor != null){
			mPowerupColor.load();
		}
	}
	
	public void save(){
		if(mPowerupHammer != null){
			mPowerupHammer.save();
		}
		
		if(mPowerupLines != null){
			mPowerupLines.save();
		}
		
		if(mPowerupColor != null){
			mPowerupColor.save();
		}
	}
}
