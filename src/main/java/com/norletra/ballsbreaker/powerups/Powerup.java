/*
 * Holds the active and usable flags of one power-up kind. activate succeeds only when the power-up
 * is usable and not already active, use reports whether both flags hold, and deactivate clears
 * only the active flag. Its load and save methods do nothing.
 */
package com.norletra.ballsbreaker.powerups;

public class Powerup {
	
	private final static String DEF_PREF_POWERUP_HAMMER = "powh";
	private final static String DEF_PREF_POWERUP_LINES = "powl";
	private final static String DEF_PREF_POWERUP_COLOR = "powc";
	
	/**
	 * Type codes start at 1, so a type of 0 matches no power-up in PowerupsManager.getPowerup.
	 */
	public final static int TYPE_HAMMER = 0x01;
	public final static int TYPE_LINES = 0x02;
	public final static int TYPE_COLOR = 0x03;
	
	protected int mType;
	protected boolean mActive;
	protected boolean mUsable;
	
	public Powerup(int type){
		mType = type;
		mActive = false;
		mUsable = false;
	}
	
	public void load(){
		
	}
	
	public void save(){
		
	}
	
	public boolean use(){
		// use changes no state and only reports whether the power-up may be applied now.
		if(mActive && mUsable)
			return true;
		
		return false;
	}
	
	public boolean activate(){
		if(mActive || !mUsable)
			return false;
		
		mActive = true;
		
		return true;
	}
	
	/**
	 * Returns true only when it actually turned an active power-up off. Clearing usable does not
	 * deactivate anything.
	 */
	public boolean deactivate(){
		if(mActive){
			mActive = false;
			
			return true;
		}
		
		return false;
	}
	
	public int getType(){
		return mType;
	}
	
	public boolean isActive(){
		return mActive;
	}
	
	public void setUsable(boolean usable){
		mUsable = usable;
	}
	
	public boolean isUsable(){
		return mUsable;
	}
}
