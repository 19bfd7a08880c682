/*
 * Loads and caches the board textures for one world at one tile size: a background tile scaled
 * from the tile width, plus six field textures and six active-state textures scaled to the tile
 * size. Callers share one instance from getInstance. restore picks the normal or blind-mode image
 * table from GameConfig and clears the cache key. scale then rebuilds the textures only when the
 * world, width or height differ from the last build. getFieldIcon, getFieldIconActive and the
 * offset getters read what scale built, so scale must run before them, and gc releases the twelve
 * field textures between rebuilds.
 */
package com.norletra.ballsbreaker.boards;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.SkinManager;
import com.norletra.core.Debug;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class BoardSkin
{
    private static String TAG = "BoardSkin";

    /**
     * Created on the first call to getInstance and reused after that; it is never reset to null
     * here.
     */
    private static BoardSkin mInstance = null;

    /**
     * Copied from GameConfig only inside restore, so a config change takes effect after the next
     * restore and the rebuild it forces.
     */
    private boolean mBlindModeEnabled = false;

    /**
     * One row per skin variant, which is world minus one. Index 0 of each row is the background
     * tile, and indexes 1 to 6 are the six field skins that getFieldIcon serves as indexes 1 to 6.
     */
    private static int[][] mSkinsMainNormal = new int[][]
    {
            // normal tiles
            {
                    R.drawable.tile_normal,     // default board tile
                    R.drawable.skin_field_1_1,
                    R.drawable.skin_field_1_2,
                    R.drawable.skin_field_1_3,
                    R.drawable.skin_field_1_4,
                    R.drawable.skin_field_1_5,
                    R.drawable.skin_field_1_6
            },
            {
                    R.drawable.tile_vertical,
                    R.drawable.skin_field_2_1,
                    R.drawable.skin_field_2_2,
                    R.drawable.skin_field_2_3,
                    R.drawable.skin_field_2_4,
                    R.drawable.skin_field_2_5,
                    R.drawable.skin_field_2_6
            },
            {
                    R.drawable.tile_horizontal,
                    R.drawable.skin_field_3_1,
                    R.drawable.skin_field_3_2,
                    R.drawable.skin_field_3_3,
                    R.drawable.skin_field_3_4,
                    R.drawable.skin_field_3_5,
                    R.drawable.skin_field_3_6
            },
            // normal tiles
            {
                    R.drawable.tile_normal,     // default board tile
                    R.drawable.skin_field_4_1,
                    R.drawable.skin_field_4_2,
                    R.drawable.skin_field_4_3,
                    R.drawable.skin_field_4_4,
                    R.drawable.skin_field_4_5,
                    R.drawable.skin_field_4_6
            },
            {
                    R.drawable.tile_vertical,
                    R.drawable.skin_field_5_1,
                    R.drawable.skin_field_5_2,
                    R.drawable.skin_field_5_3,
                    R.drawable.skin_field_5_4,
                    R.drawable.skin_field_5_5,
                    R.drawable.skin_field_5_6
            },
            {
                    R.drawable.tile_horizontal,
                    R.drawable.skin_field_6_1,
                    R.drawable.skin_field_6_2,
                    R.drawable.skin_field_6_3,
                    R.drawable.skin_field_6_4,
                    R.drawable.skin_field_6_5,
                    R.drawable.skin_field_6_6
            }
    };

    /**
     * Same shape and index meaning as mSkinsMainNormal, with a blind-mode image in each field
     * slot. restore swaps it in as mSkinsMain.
     */
    private static int[][] mSkinsMainBlindMode = new int[][]
    {
            // normal tiles
            {
                    R.drawable.tile_normal,     // default board tile
                    R.drawable.skin_field_1_1b,
                    R.drawable.skin_field_1_2b,
                    R.drawable.skin_field_1_3b,
                    R.drawable.skin_field_1_4b,
                    R.drawable.skin_field_1_5b,
                    R.drawable.skin_field_1_6b
            },
            {
                    R.drawable.tile_vertical,
                    R.drawable.skin_field_2_1b,
                    R.drawable.skin_field_2_2b,
                    R.drawable.skin_field_2_3b,
                    R.drawable.skin_field_2_4b,
                    R.drawable.skin_field_2_5b,
                    R.drawable.skin_field_2_6b
            },
            {
                    R.drawable.tile_horizontal,
                    R.drawable.skin_field_3_1b,
                    R.drawable.skin_field_3_2b,
                    R.drawable.skin_field_3_3b,
                    R.drawable.skin_field_3_4b,
                    R.drawable.skin_field_3_5b,
                    R.drawable.skin_field_3_6b
            },
            // normal tiles
            {
                    R.drawable.tile_normal,     // default board tile
                    R.drawable.skin_field_4_1b,
                    R.drawable.skin_field_4_2b,
                    R.drawable.skin_field_4_3b,
                    R.drawable.skin_field_4_4b,
                    R.drawable.skin_field_4_5b,
                    R.drawable.skin_field_4_6b
            },
            {
                    R.drawable.tile_vertical,
                    R.drawable.skin_field_5_1b,
                    R.drawable.skin_field_5_2b,
                    R.drawable.skin_field_5_3b,
                    R.drawable.skin_field_5_4b,
                    R.drawable.skin_field_5_5b,
                    R.drawable.skin_field_5_6b
            },
            {
                    R.drawable.tile_horizontal,
                    R.drawable.skin_field_6_1b,
                    R.drawable.skin_field_6_2b,
                    R.drawable.skin_field_6_3b,
                    R.drawable.skin_field_6_4b,
                    R.drawable.skin_field_6_5b,
                    R.drawable.skin_field_6_6b
            }

    };

    /**
     * One row per skin variant, but with only six entries: index 0 holds the active image for
     * field skin 1, so every index is one lower than in the main tables.
     */
    private static int[][] mSkinsMainActive = new int[][]
    {
            // variant 1
            {
                    R.drawable.skin_field_1_1_active,
                    R.drawable.skin_field_1_2_active,
                    R.drawable.skin_field_1_3_active,
                    R.drawable.skin_field_1_4_active,
                    R.drawable.skin_field_1_5_active,
                    R.drawable.skin_field_1_6_active
            },

            // variant 2
            {
                    R.drawable.skin_field_2_1_active,
                    R.drawable.skin_field_2_2_active,
                    R.drawable.skin_field_2_3_active,
                    R.drawable.skin_field_2_4_active,
                    R.drawable.skin_field_2_5_active,
                    R.drawable.skin_field_2_6_active
            },

            // variant 3
            {
                    R.drawable.skin_field_3_1_active,
                    R.drawable.skin_field_3_2_active,
                    R.drawable.skin_field_3_3_active,
                    R.drawable.skin_field_3_4_active,
                    R.drawable.skin_field_3_5_active,
                    R.drawable.skin_field_3_6_active
            },

            // variant 4
            {
                    R.drawable.skin_field_4_1_active,
                    R.drawable.skin_field_4_2_active,
                    R.drawable.skin_field_4_3_active,
                    R.drawable.skin_field_4_4_active,
                    R.drawable.skin_field_4_5_active,
                    R.drawable.skin_field_4_6_active
            },

            // variant 5
            {
                    R.drawable.skin_field_5_1_active,
                    R.drawable.skin_field_5_2_active,
                    R.drawable.skin_field_5_3_active,
                    R.drawable.skin_field_5_4_active,
                    R.drawable.skin_field_5_5_active,
                    R.drawable.skin_field_5_6_active
            },

            // variant 6
            {
                    R.drawable.skin_field_6_1_active,
                    R.drawable.skin_field_6_2_active,
                    R.drawable.skin_field_6_3_active,
                    R.drawable.skin_field_6_4_active,
                    R.drawable.skin_field_6_5_active,
                    R.drawable.skin_field_6_6_active
            }
    };

    /**
     * Background tile, kept at the tile size times the world's factor. gc leaves it alone, and
     * scale releases it only when it replaces it with a new one.
     */
    private Texture mTex0;
    /**
     * mTex1 to mTex6 hold field skins 1 to 6 for the current variant, each scaled to exactly the
     * tile width and height.
     */
    private Texture mTex1;
    private Texture mTex2;
    private Texture mTex3;
    private Texture mTex4;
    private Texture mTex5;
    private Texture mTex6;
    /**
     * mTex1a to mTex6a hold the active-state versions of field skins 1 to 6, at the same size as
     * mTex1 to mTex6.
     */
    private Texture mTex1a;
    private Texture mTex2a;
    private Texture mTex3a;
    private Texture mTex4a;
    private Texture mTex5a;
    private Texture mTex6a;

    /**
     * Points at either the normal or the blind-mode table; it is chosen in restore and read in
     * scale and getSkinTile.
     */
    private int[][] mSkinsMain;
    /**
     * mOldWidth, mOldHeight and mOldWorld record what the current textures were built for, and
     * scale compares against them to skip needless reloads. They are -1 until the first build.
     */
    private int mOldWidth;
    private int mOldHeight;
    private int mOldWorld;

    //------------------------------------------------------------------------------------------------

    private BoardSkin()
    {
        // Runs restore so the table choice and the cleared cache key are in place before any call
        // to scale.
        restore();
    }

    //------------------------------------------------------------------------------------------------

    public static synchronized BoardSkin getInstance()
    {
        // Synchronized, so threads that race on the first call still get a single instance.
        if(mInstance == null)
        {
            mInstance = new BoardSkin();
        }
        return mInstance;
    }

    //------------------------------------------------------------------------------------------------

    public int getEmptySkinOffsetX()
    {
        // Half the width the background tile sticks out past the tile, used to center it. For
        // example, a 132-pixel background over a 100-pixel tile gives (132 - 100) / 2 = 16. It
        // needs scale to have run first, since it reads mTex0 and mOldWidth.
        return (int)((mTex0.getWidth() - mOldWidth) / 2.0f);
    }

    //------------------------------------------------------------------------------------------------

    public int getEmptySkinOffsetY()
    {
        // The same centering for height: half the difference between the background's height and
        // the last tile height passed to scale.
        return (int)((mTex0.getHeight() - mOldHeight) / 2.0f);
    }

    //------------------------------------------------------------------------------------------------

    public void restore()
    {
        // Setting the cache key to -1 makes the next scale call reload the textures even when the
        // world and size are unchanged, so the newly chosen table takes effect.
        mOldWidth = -1;
        mOldHeight = -1;
        mOldWorld = -1;
        mSkinsMain = mSkinsMainNormal;

        mBlindModeEnabled = GameConfig.getInstance().isBlindModeEnabled();
        if(mBlindModeEnabled)
        {
            mSkinsMain = mSkinsMainBlindMode;
        }
    }

    //------------------------------------------------------------------------------------------------

    public void scale(int pWorld, int pWidth, int pHeight)
    {
        boolean changed = false;
        // Any one difference among world, width and height is enough to rebuild. With identical
        // arguments the call does nothing and the cached textures stay in use.
        if((mOldWorld != pWorld) || (pWidth != mOldWidth) || (pHeight != mOldHeight))
        {
            changed = true;
            // remove previous textures (if exist)
            gc();
        }
        if(changed)
        {
            // Maps worlds 1 to 6 to table rows 0 to 5. Worlds 2 and 5 enlarge the background by
            // 1.32, and the rest use 1.0.
            int skinVariant = 0;
            float skinBckScaleFactor = 1.0f;
            if(pWorld == 1)
            {
                skinVariant = 0;
                skinBckScaleFactor = 1.0f;
            }
            else if(pWorld == 2)
            {
                skinVariant = 1;
                skinBckScaleFactor = 1.32f;
            }
            else if(pWorld == 3)
            {
                skinVariant = 2;
                skinBckScaleFactor = 1.0f;
            }
            else if(pWorld == 4)
            {
                skinVariant = 3;
                skinBckScaleFactor = 1.0f;
            }
            else if(pWorld == 5)
            {
                skinVariant = 4;
                skinBckScaleFactor = 1.32f;
            }
            else if(pWorld == 6)
            {
                skinVariant = 5;
                skinBckScaleFactor = 1.0f;
            }
            else
            {
                // An unknown world is only logged: the defaults above stay, so row 0 with factor
                // 1.0 is used. mOldWorld still records the unknown value, so repeating it does not
                // reload.
                Debug.err(TAG, "Wrong skin indicator!");
            }

            // convert into float for more precision calculation

            Texture tex = TextureManager.loadRawMuttable(getSkinTile(skinVariant));


            // The ratio that makes the background as wide as the tile, times the world's factor.
            // For example, a tile width of 100, a raw image width of 80 and world 2 give 1.32 *
            // 100 / 80 = 1.65.
            float scale = skinBckScaleFactor * (float)pWidth/(float)tex.getHandler().getBitmap().getWidth();

            // Both sides use the same ratio, so the background keeps its aspect ratio. With 1.65
            // an 80-pixel-wide image becomes 132 pixels wide, and the int cast drops any fraction.
            Texture scaled = tex.scaleToTexture( (int)(tex.getHandler().getBitmap().getWidth() * scale),
                    (int)(tex.getHandler().getBitmap().getHeight() * scale));
            // scaleToTexture always makes a new texture, so the raw one and the previous tile go.
            tex.release();
            // Null on the first build, because nothing has created a background yet.
            if(mTex0 != null)
            {
                mTex0.release();
            }
            mTex0 = scaled;

            // Field column k in mSkinsMain pairs with column k - 1 in mSkinsMainActive, and both
            // come from the same variant row. Unlike the background, these are stretched to the
            // exact tile width and height.
            mTex1 = TextureManager.load(mSkinsMain[skinVariant][1]).scaleToTexture(pWidth, pHeight);
            mTex2 = TextureManager.load(mSkinsMain[skinVariant][2]).scaleToTexture(pWidth, pHeight);
            mTex3 = TextureManager.load(mSkinsMain[skinVariant][3]).scaleToTexture(pWidth, pHeight);
            mTex4 = TextureManager.load(mSkinsMain[skinVariant][4]).scaleToTexture(pWidth, pHeight);
            mTex5 = TextureManager.load(mSkinsMain[skinVariant][5]).scaleToTexture(pWidth, pHeight);
            mTex6 = TextureManager.load(mSkinsMain[skinVariant][6]).scaleToTexture(pWidth, pHeight);
            // active
            mTex1a = TextureManager.load(mSkinsMainActive[skinVariant][0]).scaleToTexture(pWidth, pHeight);
            mTex2a = TextureManager.load(mSkinsMainActive[skinVariant][1]).scaleToTexture(pWidth, pHeight);
            mTex3a = TextureManager.load(mSkinsMainActive[skinVariant][2]).scaleToTexture(pWidth, pHeight);
            mTex4a = TextureManager.load(mSkinsMainActive[skinVariant][3]).scaleToTexture(pWidth, pHeight);
            mTex5a = TextureManager.load(mSkinsMainActive[skinVariant][4]).scaleToTexture(pWidth, pHeight);
            mTex6a = TextureManager.load(mSkinsMainActive[skinVariant][5]).scaleToTexture(pWidth, pHeight);

            // The cache key is stored only after every texture has loaded, so a load that throws
            // partway leaves the old key and the next call tries again.
            mOldWidth = pWidth;
            mOldHeight = pHeight;
            mOldWorld = pWorld;
        }
    }

    //------------------------------------------------------------------------------------------------

    public Texture getFieldIcon(int pSkinIndex)
    {
        Texture ret = null;
        // Index 0 returns the background, 1 to 6 return the field skins, and any other value also
        // falls back to the background.
        switch(pSkinIndex)
        {
            case 0: ret = mTex0; break;
            case 1: ret = mTex1; break;
			case 2: ret = mTex2; break;
			case 3: ret = mTex3; break;
			case 4: ret = mTex4; break;
			case 5: ret = mTex5; break;
			case 6: ret = mTex6; break;
            default: ret = mTex0; break;
        }
        return ret;
    }
    Texture getFieldIconActive(int pSkinIndex)
    {
        Texture ret = null;
        // There is no active texture for the background, so index 0 and any value outside 1 to 6
        // return null.
        switch(pSkinIndex)
        {
            case 1: ret = mTex1a; break;
            case 2: ret = mTex2a; break;
            case 3: ret = mTex3a; break;
            case 4: ret = mTex4a; break;
            case 5: ret = mTex5a; break;
            case 6: ret = mTex6a; break;
        }
        return ret;
    }

    //------------------------------------------------------------------------------------------------

    public void gc()
    {
        // Releases only when all twelve field textures exist. Before the first scale they are all
        // null and this does nothing. mTex0 is never touched here.
        if(mTex1 != null && mTex2 != null && mTex3 != null && mTex4 != null && mTex5 != null && mTex6 != null
                && mTex1a != null && mTex2a != null && mTex3a != null && mTex4a != null && mTex5a != null && mTex6a != null)
        {
            // remove previous textures
            mTex1.release();
            // Each field is set to null after release, so a second gc call skips the block instead
            // of releasing the same texture twice.
            mTex1 = null;

            mTex2.release();
            mTex2 = null;

            mTex3.release();
            mTex3 = null;

            mTex4.release();
            mTex4 = null;

            mTex5.release();
            mTex5 = null;

            mTex6.release();
            mTex6 = null;

            // remove previous textures active state
            mTex1a.release();
            mTex1a = null;

            mTex2a.release();
            mTex2a = null;

            mTex3a.release();
            mTex3a = null;

            mTex4a.release();
            mTex4a = null;

            mTex5a.release();
            mTex5a = null;

            mTex6a.release();
            mTex6a = null;

            // Asks the JVM for a collection once the released textures are unreferenced; the JVM
            // may treat the request only as a hint.
            Runtime r = Runtime.getRuntime();
            r.gc();
        }
    }

    //------------------------------------------------------------------------------------------------

    private int getSkinTile(int pSkinVariant)
    {
        // Only the fallback: each branch below overwrites it for variants 0 to 5.
        int tile = R.drawable.tile_normal;
        // With skin id 2 the background comes from column 0 of the active table, so it follows
        // blind mode. Any other skin id uses the wood tiles regardless of blind mode.
        if(SkinManager.getInstance().getSkinId() == 2)
        {
            tile = mSkinsMain[pSkinVariant][0];
        }
        else
        {
            // The wood tiles cycle with a period of three rows, in the same normal, vertical,
            // horizontal order as column 0 of the tables: variant 4 (world 5), for example, gets
            // the vertical tile.
            if(pSkinVariant == 0 || pSkinVariant == 3)
            {
                tile = R.drawable.wood_tile_normal;
            }
            else
            if(pSkinVariant == 1 || pSkinVariant == 4)
            {
                tile = R.drawable.wood_tile_vertical;
            }
            else
            if(pSkinVariant == 2 || pSkinVariant == 5)
            {
                tile = R.drawable.wood_tile_horizontal;
            }
        }
        return tile;
    }
}
