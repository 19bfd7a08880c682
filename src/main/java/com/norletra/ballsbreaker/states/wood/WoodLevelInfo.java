/*
 * Draws one level button: a background chosen from the lock, current, hover and star state, with
 * the one-based level number drawn on top. The constructor builds the number text and its color.
 * init must then be called to load the background and compute the text offsets, which onRender
 * adds to the sprite's coordinates each frame.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class WoodLevelInfo extends Sprite
{
    public WoodLevelInfo ( int number, boolean unlocked, int starsCount, boolean current, boolean hovered )
    {
        super ( 0.0f, 0.0f );
        
        mNumber = number;
        mUnlocked = unlocked;
        mStarsCount = starsCount;
        mCurrent = current;
        // Levels are numbered from zero internally, so index 0 is labelled "1".
        mLevelNumber = "" + ( mNumber + 1 );
        // mLevelNumberSize is static, so every instance writes the same scaled value into one
        // shared field.
        mLevelNumberSize = ( int ) Core.getScaled ( 20.0f );
        mHovered = hovered;
        
        mText = new Text ( mLevelNumber, 0.0f, 0.0f, mLevelNumberSize, Color.DKGRAY );
        mText.setTypeface ( Typeface.DEFAULT_BOLD );
        if ( unlocked )
        {
            int color = Color.argb ( 255, 131, 72, 31 );
            mText.setColor ( color );
        }
        else
        {
            mText.setColor ( Color.DKGRAY );
        }
        mText.setStrokeEnable ( false );
    }
    
    public void init()
    {
        loadImage();
        
        int w = ( int ) Core.getScaled ( 30.0f );
        int h = ( int ) Core.getScaled ( 55.0f );
        
        // Indexes 0 to 8 carry the one-digit labels "1" to "9" and use a 31-unit column instead of
        // 30.
        if ( mNumber >= 0 && mNumber < 9 )
        {
            w = ( int ) Core.getScaled ( 31.0f );
        }
        
        // Centers the text in a w-wide column that starts w from the sprite's left edge; for
        // example, w of 30 and a text width of 12 give 30 + 9 = 39.
        mTextOffsetX = w + ( w - mText.getWidth() ) / 2;
        // Places y at the bottom of a text box centered within height h; for example, h of 55 and
        // a text height of 15 give 20 + 15 = 35.
        mTextOffsetY = ( h - mText.getHeight() ) / 2 + mText.getHeight();
    }
    
    @Override
    public int onUpdate()
    {
        return 0;
    }
    
    @Override
    public int onRender()
    {
        super.onRender();
        
        renderLevelNumber();
        
        return 0;
    }
    
    private void loadImage()
    {
        // A locked level keeps this image whatever its stars or current flag; only unlocked levels
        // look at those values.
        int bkg = mHovered ? R.drawable.wood_level_locked_hover : R.drawable.wood_level_locked;
        
        if ( mUnlocked )
        {
            if ( !mCurrent )
            {
                // Star counts other than 1, 2 or 3, including 0 and negative values, fall through
                // to the zero-star image.
                if ( mStarsCount == 1 )
                {
                    bkg = mHovered ? R.drawable.wood_level_unlocked_1_hover : R.drawable.wood_level_unlocked_1;
                }
                else if ( mStarsCount == 2 )
                {
                    bkg = mHovered ? R.drawable.wood_level_unlocked_2_hover : R.drawable.wood_level_unlocked_2;
                }
                else if ( mStarsCount == 3 )
                {
                    bkg = mHovered ? R.drawable.wood_level_unlocked_3_hover : R.drawable.wood_level_unlocked_3;
                }
                else
                {
                    bkg = mHovered ? R.drawable.wood_level_unlocked_0_hover : R.drawable.wood_level_unlocked_0;
                }
            }
            else
            {
                if ( mStarsCount == 1 )
                {
                    bkg = mHovered ? R.drawable.wood_level_current_1_hover : R.drawable.wood_level_current_1;
                }
                else if ( mStarsCount == 2 )
                {
                    bkg = mHovered ? R.drawable.wood_level_current_2_hover : R.drawable.wood_level_current_2;
                }
                else if ( mStarsCount == 3 )
                {
                    bkg = mHovered ? R.drawable.wood_level_current_3_hover : R.drawable.wood_level_current_3;
                }
                else
                {
                    bkg = mHovered ?R.drawable.wood_level_current_0_hover : R.drawable.wood_level_current_0;
                }
            }
        }
        
        load ( bkg );
    }
    
    private void renderLevelNumber()
    {
        float x = getCoordsX() + mTextOffsetX;
        float y = getCoordsY() + mTextOffsetY;
        
        mText.setCoordsXY ( x, y );
        mText.render();
    }
    
    private int mNumber;
    private boolean mUnlocked;
    private boolean mCurrent;
    private boolean mHovered;
    private int mStarsCount;
    private String mLevelNumber;
    private Text mText;
    private float mTextOffsetX;
    private float mTextOffsetY;
    
    private static int mLevelNumberSize;
}
