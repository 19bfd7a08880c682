/*
 * Holds one shared set of board-cell textures for the current world and screen size. A caller runs
 * scale() before drawing. It picks a row from the two resource tables by world, loads seven
 * full-size and six half-size images, and caches the world and size so a repeat call with the same
 * values does no work. getFieldIcon and getFieldIconSmall then map a cell type to a texture, and
 * gc() releases the whole set.
 */
package com.norletra.ballsbreaker;

import com.norletra.core.Debug;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class BoardSkin {
	
	/* Constants */
	
	private static String TAG = BoardSkin.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance(); every caller shares this one object and the textures it
	 * holds.
	 */
	private static BoardSkin mInstance = null;
	
	/**
	 * Row 0 serves world 1 and row 1 serves world 2; both rows start with the same skin_field_0
	 * image, so slot 0 looks the same in either world.
	 */
	private static int mSkinsMain [][] = {
		{
			R.drawable.skin_field_0,
			R.drawable.skin_field_1,
			R.drawable.skin_field_2,
			R.drawable.skin_field_3,
			R.drawable.skin_field_4,
			R.drawable.skin_field_5,
			R.drawable.skin_field_6
		},

		{
			R.drawable.skin_field_0,
			R.drawable.skin_field_1_1,
			R.drawable.skin_field_1_2,
			R.drawable.skin_field_1_3,
			R.drawable.skin_field_1_4,
			R.drawable.skin_field_1_5,
			R.drawable.skin_field_1_6
		}
	};
	
	/**
	 * Six half-size images per world, one per cell type 1 to 6, with no slot for type 0.
	 */
	private static int mSkinsSmall [][] = {
		{
			R.drawable.skin_field_11,
			R.drawable.skin_field_22,
			R.drawable.skin_field_33,
			R.drawable.skin_field_44,
			R.drawable.skin_field_55,
			R.drawable.skin_field_66
		},

		{
			R.drawable.skin_field_1_11,
			R.drawable.skin_field_1_22,
			R.drawable.skin_field_1_33,
			R.drawable.skin_field_1_44,
			R.drawable.skin_field_1_55,
			R.drawable.skin_field_1_66
		}
	};
	
	/* Members */

	private int mOldWorld, mOldWidth, mOldHeight;
	private Texture mTex0, mTex1, mTex2, mTex3, 
              mTex4, mTex5, mTex6, mTex11,
              mTex22, mTex33, mTex44,
              mTex55, mTex66;
	
	/* Instance */
	
	public static synchronized BoardSkin getInstance(){
		if (mInstance==null){
			mInstance = new BoardSkin();
		}
		
		return mInstance;
	}
	
	private BoardSkin(){
		restore();
	}
	
	public void restore(){
		// -1 matches no real world or size, so the next scale() reloads; the loaded textures are
		// not released here but by the gc() call that reload makes.
		mOldWidth = mOldHeight = mOldWorld = -1;
	}
	
	/* Public interface */
	
	public void scale (int world, int width, int height){
		
		boolean load = false;
		
		// Any change of world, width or height drops the old set first; on the first call every
		// texture is null, so gc() returns without releasing anything.
		if (mOldWorld != world || width != mOldWidth || height != mOldHeight){
			gc(); 
			load = true;
		}
		
		if (load){
			
			int worldIndex = 0; 
			
			if (world == 1) worldIndex = 0;
			else 
			if (world == 2) worldIndex = 1;
			else {
				// An unknown world is only logged; worldIndex stays 0, so world 3, for example,
				// loads the world 1 skins.
				Debug.err(TAG, "Wrong world indicator!");
			}
		
			Texture tmp;
			
			tmp = TextureManager.load(mSkinsMain[worldIndex][0]); mTex0 = tmp.scaleToTexture(width, height);
			tmp = null;
			mTex1 = TextureManager.load(mSkinsMain[worldIndex][1]).scaleToTexture(width, height);
			mTex2 = TextureManager.load(mSkinsMain[worldIndex][2]).scaleToTexture(width, height);
			mTex3 = TextureManager.load(mSkinsMain[worldIndex][3]).scaleToTexture(width, height);
			mTex4 = TextureManager.load(mSkinsMain[worldIndex][4]).scaleToTexture(width, height);
			mTex5 = TextureManager.load(mSkinsMain[worldIndex][5]).scaleToTexture(width, height);
			mTex6 = TextureManager.load(mSkinsMain[worldIndex][6]).scaleToTexture(width, height);
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][0]); 
			
			// Small icons use integer half size, e.g. 81x61 becomes 40x30.
			mTex11 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][1]);
			mTex22 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][2]);
			mTex33 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][3]);
			mTex44 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][4]);
			mTex55 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			tmp = TextureManager.load(mSkinsSmall[worldIndex][5]);
			mTex66 = tmp.scaleToTexture(width/2, height/2);
			tmp = null;
			
			// Stored last, so if any load above throws, the next call with the same values loads
			// again.
			mOldWidth = width; mOldHeight = height;
			mOldWorld = world;
		}		
	}
	
	Texture getFieldIcon (int type){
		
		Texture tex;
		
		switch (type){
		// Any type outside 1..6, e.g. 7 or -1, falls through to case 0 and gets the base image.
		default:
		case 0: tex = mTex0; break;  
		case 1: tex = mTex1; break;
		case 2: tex = mTex2; break;
		case 3: tex = mTex3; break;
		case 4: tex = mTex4; break;
		case 5: tex = mTex5; break;
		case 6: tex = mTex6; break;
		}
		
		return tex;
	}
	
	Texture getFieldIconSmall (int type){
		Texture tex;
		
		switch (type){
		case 0: tex = mTex11; break;
		// Type 0 and any unknown value get the type 1 image, since there is no small image for
		// type 0.
		default:
		case 1: tex = mTex11; break;
		case 2: tex = mTex22; break;
		case 3: tex = mTex33; break;
		case 4: tex = mTex44; break;
		case 5: tex = mTex55; break;
		case 6: tex = mTex66; break;
		}
		
		return tex;
	}
	
	public int getFieldIconSmallWidth(){
		// Both sizes come from mTex11, so scale() must have run and gc() not since, or mTex11 is
		// null and this throws NullPointerException.
		return mTex11.getWidth();
	}
	
	public int getFieldIconSmallHeight(){
		return mTex11.getHeight();
	}
	
	public void gc(){
		// Nothing is released unless all thirteen are set. The fields are then nulled, so a repeat
		// call does nothing.
		if (
				mTex0 == null ||
				mTex1 == null ||
				mTex2 == null ||
				mTex3 == null ||
				mTex4 == null ||
				mTex5 == null ||
				mTex6 == null ||
				mTex11 == null ||
                mTex22 == null ||
                mTex33 == null ||
                mTex44 == null ||
				mTex55 == null ||
				mTex66 == null
			) return;
		else{
			mTex1.release(); 
			mTex2.release(); 
			mTex3.release(); 
			mTex4.release(); 
			mTex5.release(); 
			mTex6.release(); 
			mTex1 = mTex2 = mTex3 = mTex4 = mTex5 = mTex6 = null;
			mTex0.release();
			mTex0 = null;
			mTex11.release(); 
			mTex22.release(); 
		    mTex33.release(); 
			mTex44.release();
		    mTex55.release();
			mTex66.release(); 
			mTex11 = mTex22 = mTex33 = mTex44 = mTex55 = mTex66 = null;
			// Only asks the VM to collect the released images; it may run later or not at all.
			Runtime.getRuntime().gc();
		}
	}
	
}
