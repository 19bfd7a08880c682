/*
 * Draws one powerup button with a price panel under it. init must run after construction to load
 * the normal, active and disabled images for the powerup type, and to build the panel, coin, price
 * text and green plus icon. Each onRender asks the powerup for its state: an unusable powerup
 * shows the disabled image plus a green plus, an active one shows the active image, and any other
 * shows the normal image. The panel is drawn in every case.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.powerups.Powerup;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class WoodPowerupInfo extends Sprite
{
    public WoodPowerupInfo ( Powerup powerup, int price )
    {
        super ( 0.0f, 0.0f );
        
        mPowerup = powerup;
        mPrice = price;
    }
    
    public void init()
    {
        loadImage();
        initPanel();
    }
    
    @Override
    public int onUpdate()
    {
        return 0;
    }
    
    @Override
    public int onRender()
    {
        // Unusable is checked before active, so an unusable powerup shows the disabled image even
        // if it also reports active.
        if ( !mPowerup.isUsable() )
        {
            if ( mDisabledImage != null )
            {
                // The disabled and active images are separate sprites, so each is moved to this
                // sprite's coordinates before it is drawn.
                mDisabledImage.setCoordsXY ( getCoordsX(), getCoordsY() );
                mDisabledImage.onRender();
            }
        }
        else if ( mPowerup.isActive() ) 
        {
            if ( mActiveImage != null )
            {
                mActiveImage.setCoordsXY ( getCoordsX(), getCoordsY() );
                mActiveImage.onRender();
            }
        }
        else
        {
            super.onRender();
        }
        
        renderPanel();
       
        if ( !mPowerup.isUsable() )
        {
            // This uses the panel coordinates that renderPanel just set, so the plus must be
            // placed after it; the plus sits 1.75 plus widths right of and 1.25 plus heights above
            // the panel's corner.
            float x = mPanel.getCoordsX() + mGreenPlus.getWidth() * 1.75f;
            float y = mPanel.getCoordsY() - mGreenPlus.getHeight() * 1.25f;
            
            mGreenPlus.setCoordsXY ( x, y );
            mGreenPlus.render();
        }
        
        return 0;
    }
    
    private void loadImage()
    {
        int type = mPowerup.getType();
        int image = 0;
        int active = 0;
        int disabled = 0;
        
        // Powerup type ids: 1 - hammer, 2 - lines, 3 - color
        switch ( type )
        {
            case 1:
            {
                image = R.drawable.wood_powerup_hammer;
                active = R.drawable.wood_powerup_hammer_active;
                disabled = R.drawable.wood_powerup_hammer_disabled;
                break;
            }
            
            case 2:
            {
                image = R.drawable.wood_powerup_lines;
                active = R.drawable.wood_powerup_lines_active;
                disabled = R.drawable.wood_powerup_lines_disabled;
                break;
            }
            
            case 3:
            {
                image = R.drawable.wood_powerup_color;
                active = R.drawable.wood_powerup_color_active;
                disabled = R.drawable.wood_powerup_color_disabled;
                break;
            }
        }
        
        load ( image );
        
        mDisabledImage = new Sprite ( 0.0f, 0.0f );
        mDisabledImage.load ( disabled );
        
        mActiveImage = new Sprite ( 0.0f, 0.0f );
        mActiveImage.load ( active );
    }
    
    private void initPanel()
    {
        mPanel = new Sprite ( 0.0f, 0.0f );
        mPanel.load ( R.drawable.wood_powerup_panel );
        
        mCoin = new Sprite ( 0.0f, 0.0f );
        mCoin.load ( R.drawable.wood_powerup_coin );
        
        mCountSize = ( int ) Core.getScaled ( 16.0f );
        mTextPrice = new Text ( Integer.toString ( mPrice ), 0.0f, 0.0f, mCountSize, Color.argb ( 255, 255, 255, 255 ) );
        mTextPrice.setTypeface ( Typeface.DEFAULT_BOLD );
        
        Rect textBounds = mTextPrice.getBounds();
        // The offsets are computed once from the text bounds; for example, a panel width of 80 and
        // a text width of 20 give an x offset of 30, which centers the price.
        mTextPriceOffsetX = ( mPanel.getWidth() - textBounds.width() ) * 0.5f;
        // Puts y half the text height above the panel's bottom, less two scaled units.
        mTextPriceOffsetY = mPanel.getHeight() - textBounds.height() * 0.5f - Core.getScaled ( 2.0f );
        
        mGreenPlus = new Sprite ( 0.0f, 0.0f );
        mGreenPlus.load ( R.drawable.green_plus );
    }
    
    private void renderPanel()
    {
        // The panel's top sits on this sprite's bottom edge, shifted right by a quarter coin
        // width; the panel height term, multiplied by 0, adds nothing.
        float x = getCoordsX() + mCoin.getWidth() * 0.25f;
        float y = getCoordsY() + getHeight() - mPanel.getHeight() * 0.0f;
        mPanel.setCoordsXY ( x, y );
        mPanel.render();
        
        // The coin straddles the panel's left edge, with half its width outside, and drops 10% of
        // its height below the panel's top.
        x = mPanel.getCoordsX() - mCoin.getWidth() * 0.5f;
        y = mPanel.getCoordsY() + mCoin.getHeight() * 0.1f;
        mCoin.setCoordsXY ( x, y );
        mCoin.render();
        
        x = mPanel.getCoordsX() + mTextPriceOffsetX;
        y = mPanel.getCoordsY() + mTextPriceOffsetY;
        mTextPrice.setCoordsXY ( x, y );
        mTextPrice.render();
    }
    
    private Powerup mPowerup;
    private int mPrice;
    
    private Sprite mActiveImage;
    private Sprite mDisabledImage;
    
    private Text mTextPrice;
    private Sprite mPanel;
    private Sprite mCoin;
    
    private float mTextPriceOffsetX;
    private float mTextPriceOffsetY;
    
    private Sprite mGreenPlus;
    
    private static int mCountSize;
}
