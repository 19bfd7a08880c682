/*
 * Holds, as one shared instance, the board field textures for the current world and board cell
 * size. scale picks a row of ids by world, then loads seven full-size textures and six half-size
 * ones, and remembers the world and size so that repeated calls with the same arguments do
 * nothing. getFieldIcon and getFieldIconSmall map a field type to one of those textures, and gc
 * releases them all. scale must run before the getters, because until then the texture fields are
 * null.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Debug;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * Singleton. Obsluga grafiki planszy gry
 */
public class BoardSkin {
	private static String TAG = BoardSkin.class.getSimpleName();
	
	/**
	 * Full-size textures for field types 0 to 6, filled by scale at width by height.
	 */
	private Texture mTex0;
	private Texture mTex1;
	private Texture mTex2;
	private Texture mTex3;
	private Texture mTex4;
	private Texture mTex5;
	private Texture mTex6;
	
	/**
	 * Half-size textures, filled by scale at width / 2 by height / 2; mTex11 serves types 0 and 1.
	 */
	private Texture mTex11;
	private Texture mTex22;
	private Texture mTex33;
	private Texture mTex44;
	private Texture mTex55;
	private Texture mTex66;
	
	/**
	 * One row per world, worlds 1 to 5 in order; the seven columns match field types 0 to 6, and
	 * column 0 holds the same id in every row.
	 */
	private static int[][] mSkinsMain = {
	{R.drawable.skin_field_0, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
	{R.drawable.skin_field_0, R.drawable.skin_field_1_1, R.drawable.skin_field_1_2, R.drawable.skin_field_1_3, R.drawable.skin_field_1_4, R.drawable.skin_field_1_5, R.drawable.skin_field_1_6},
	{R.drawable.skin_field_0, R.drawable.skin_field_2_1, R.drawable.skin_field_2_2, R.drawable.skin_field_2_3, R.drawable.skin_field_2_4, R.drawable.skin_field_2_5, R.drawable.skin_field_2_6},
	{R.drawable.skin_field_0, R.drawable.skin_field_3_1, R.drawable.skin_field_3_2, R.drawable.skin_field_3_3, R.drawable.skin_field_3_4, R.drawable.skin_field_3_5, R.drawable.skin_field_6},
	{R.drawable.skin_field_0, R.drawable.skin_field_4_1, R.drawable.skin_field_4_2, R.drawable.skin_field_4_3, R.drawable.skin_field_4_4, R.drawable.skin_field_4_5, R.drawable.skin_field_4_6}
	};	
	
	/**
	 * One row per world, like mSkinsMain, with six columns read in order into mTex11 to mTex66.
	 */
	private static int[][] mSkinsSmall = {
	{R.drawable.skin_field_11, R.drawable.skin_field_22, R.drawable.skin_field_33, R.drawable.skin_field_44, R.drawable.skin_field_55, R.drawable.skin_field_66},
	{R.drawable.skin_field_1_11, R.drawable.skin_field_1_22, R.drawable.skin_field_1_33, R.drawable.skin_field_1_44, R.drawable.skin_field_1_55, R.drawable.skin_field_1_66},
	{R.drawable.skin_field_2_11, R.drawable.skin_field_2_22, R.drawable.skin_field_2_33, R.drawable.skin_field_2_44, R.drawable.skin_field_2_55, R.drawable.skin_field_2_66},
	{R.drawable.skin_field_3_11, R.drawable.skin_field_3_22, R.drawable.skin_field_3_33, R.drawable.skin_field_3_44, R.drawable.skin_field_3_55, R.drawable.skin_field_66},
	{R.drawable.skin_field_4_11, R.drawable.skin_field_4_22, R.drawable.skin_field_4_33, R.drawable.skin_field_4_44, R.drawable.skin_field_4_55, R.drawable.skin_field_4_66}
	};	
		
	/**
	 * World and size of the last finished load; -1 means nothing is loaded, so any real arguments
	 * differ from it and force a load.
	 */
	private int mOldWidth;
	private int mOldHeight;
	private int mOldWorld;

	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot both
	 * construct one.
	 */
	public static synchronized BoardSkin getInstance() {
		if(mInstance == null) {
			mInstance = new BoardSkin();
		}
		return mInstance;
	}
	private static BoardSkin mInstance = null;
	private BoardSkin() {
		restore();
	}

	/**
	 * Marks the cache empty so the next scale call reloads even with unchanged arguments; textures
	 * already held are not released here.
	 */
	public void restore() {
		mOldWidth     = -1;
		mOldHeight    = -1;
		mOldWorld     = -1;
	}
	
	/**
	 * Reloads only when world, width or height differs from the last load, releasing the old set
	 * first through gc. For example, scale(2, 80, 60) called twice loads once, and a following
	 * scale(2, 80, 64) releases and reloads.
	 */
	public void scale(int world, int width, int height) {
		boolean load = false;
		if(mOldWorld != world || width != mOldWidth || height != mOldHeight) {
			gc();
			load = true;
		}
		
		if(load) {
			// Worlds 1 to 5 become rows 0 to 4; any other value logs an error and falls back to
			// row 0, the world 1 skin.
			int idx = 0;
			if(world == 1) {
				idx = 0;
			} else if(world == 2) {
				idx = 1;
			} else if(world == 3) {
				idx = 2;
			} else if(world == 4) {
				idx = 3;
			} else if(world == 5) {
				idx = 4;
			} else {
				Debug.err(TAG, "Wrong world indicator!");
			}
			
			Texture tmp;
			
			tmp = TextureManager.load(mSkinsMain[idx][0]);
			mTex0    = tmp.scaleToTexture(width, height);		
			mTex1 = TextureManager.load(mSkinsMain[idx][1]).scaleToTexture(width, height);
			mTex2 = TextureManager.load(mSkinsMain[idx][2]).scaleToTexture(width, height);
			mTex3 = TextureManager.load(mSkinsMain[idx][3]).scaleToTexture(width, height);
			mTex4 = TextureManager.load(mSkinsMain[idx][4]).scaleToTexture(width, height);
			mTex5 = TextureManager.load(mSkinsMain[idx][5]).scaleToTexture(width, height);
			mTex6 = TextureManager.load(mSkinsMain[idx][6]).scaleToTexture(width, height);
			
			// Each dimension is halved by integer division, so an 81 by 61 cell gives 40 by 30
			// small textures.
			tmp = TextureManager.load(mSkinsSmall[idx][0]);
			mTex11   = tmp.scaleToTexture(width / 2, height / 2);
			tmp = TextureManager.load(mSkinsSmall[idx][1]);
			mTex22   = tmp.scaleToTexture(width / 2, height / 2);
			tmp = TextureManager.load(mSkinsSmall[idx][2]);
			mTex33   = tmp.scaleToTexture(width / 2, height / 2);
			tmp = TextureManager.load(mSkinsSmall[idx][3]);;
			mTex44   = tmp.scaleToTexture(width / 2, height / 2);
			tmp = TextureManager.load(mSkinsSmall[idx][4]);;
			mTex55   = tmp.scaleToTexture(width / 2, height / 2);
			tmp = TextureManager.load(mSkinsSmall[idx][5]);;
			mTex66   = tmp.scaleToTexture(width / 2, height / 2);
	
			// Recorded only after every texture is assigned, so the cache always describes a
			// finished load.
			mOldWidth     = width;
			mOldHeight    = height;
			mOldWorld     = world;
		}
	}
	
	/**
     * Zwraca teksture dla danego typu pola
     */
    Texture getFieldIcon(int type) {
    	// Types outside 0 to 6 fall back to mTex0, the type 0 texture.
    	Texture tex = null;
        switch(type) {
    		case 0: tex = mTex0; break;
    		case 1: tex = mTex1; break;
    		case 2: tex = mTex2; break;
    		case 3: tex = mTex3; break;
    		case 4: tex = mTex4; break;
    		case 5: tex = mTex5; break;
    		case 6: tex = mTex6; break;
    		default: tex = mTex0; break;
    	}
        return tex;
    }
    
    Texture getFieldIconSmall(int type) {
    	Texture tex = null;
        switch(type) {
    		// Types 0 and 1 share mTex11, as does any out-of-range type.
    		case 0: tex = mTex11; break;
    		case 1: tex = mTex11; break;
    		case 2: tex = mTex22; break;
    		case 3: tex = mTex33; break;
    		case 4: tex = mTex44; break;
    		case 5: tex = mTex55; break;
    		case 6: tex = mTex66; break;
    		default: tex = mTex11; break;
    	}
        return tex;
    }
    
    /**
     * Size of mTex11, the small texture for types 0 and 1; scale must have loaded it first, or
     * these calls throw on null.
     */
    public int getFieldIconSmallWidth() {
    	return mTex11.getWidth();
    }
    public int getFieldIconSmallHeight() {
    	return mTex11.getHeight();
    }
	
	/**
	 * Acts only when the twelve checked textures are all non-null, which holds after a finished
	 * scale. It then releases and nulls every texture and asks for a collection; otherwise it does
	 * nothing.
	 */
	public void gc() {
		if(mTex1 != null && mTex2 != null && mTex3 != null && mTex4 != null && mTex5 != null && mTex6 != null
		&& mTex11 != null && mTex22 != null && mTex33 != null && mTex44 != null && mTex55 != null
		&& mTex66 != null) {
			mTex0.release(); mTex1.release(); mTex2.release(); mTex3.release(); mTex4.release(); mTex5.release(); mTex6.release();
			
			mTex6 = null; mTex5 = null; mTex4 = null; mTex3 = null; mTex2 = null; mTex1 = null; mTex0 = null; 
			
			mTex11.release(); mTex22.release(); mTex33.release(); mTex44.release(); mTex55.release(); mTex66.release();
			
			mTex66 = null; mTex55 = null; mTex44 = null; mTex33 = null; mTex22 = null; mTex11 = null;
			
			Runtime.getRuntime().gc();
		}
	}
}
