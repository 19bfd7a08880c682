/*
 * Keeps one full-screen background texture, scaled to the renderer's size when loaded, and draws
 * it at the top left at full opacity.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class Background {
	
	// Tag
	
	private final static String TAG = Background.class.getSimpleName();
	
	// Background
	
	private static Texture mActiveBkg;
	
	// Public interface
	
	public static void init(){
		mActiveBkg = load(R.drawable.bkg_play);
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Only logs; the texture stays referenced.
	 */
	public static void term(){
		Debug.inf(TAG, "Removing backgrounds");
	}
	
	public static void update(){
	}
	
	public static void setActiveBkg(int resId){
		mActiveBkg = load(resId);
	}
	
	public static void render(){
		Renderer.setAlpha(255);
		Renderer.drawTexture(mActiveBkg, 0, 0);
	}
	
	// Utility
	
	private static Texture load (int id){
		Texture res = TextureManager.loadRaw(id);
		// Scaled in place to the renderer's size at load time, so it fills the screen as sized
		// when it was loaded.
		res.scale(Renderer.getWidth(), Renderer.getHeight());
		return res;
	}	
}
