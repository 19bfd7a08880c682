/*
 * Draws one gift slot: a background, the gift image centered on it, and a bottom panel showing a
 * coin icon beside the coin amount. The constructor only stores the values; init must run before
 * rendering to load the background into this sprite and to create the gift, panel, coin and text
 * children. The unlocked and current flags choose between normal, highlighted and disabled
 * artwork. onRender recomputes every child position each frame from this sprite's coordinates and
 * size, while updateCoordsXY moves only the gift and panel.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class WoodGiftInfo extends Sprite
{
    public WoodGiftInfo ( int number, int giftId, int coins, boolean unlocked, boolean current )
    {
        super ( 0.0f, 0.0f );
        
        mNumber = number;
        mGiftId = giftId;
        mCoins = coins;
        mUnlocked = unlocked;
        mCurrent = current;
    }
    
    public void init()
    {
        // Call this once after construction; until then the child sprites stay null and onRender
        // skips them.
        loadImage();
        loadGift();
        loadPanel();
    }
    
    private void loadImage()
    {
        int bkg = 0;
        
        // A locked gift always uses the disabled background, whatever mCurrent holds; the current
        // variant applies only when the gift is unlocked.
        if ( mUnlocked )
        {
            bkg = R.drawable.wood_gift_bkg;
            if ( mCurrent )
            {
                bkg = R.drawable.wood_gift_bkg_current;
            }
        }
        else
        {
            bkg = R.drawable.wood_gift_bkg_disabled;
        }
        
        load ( bkg );
    }
    
    private void loadGift()
    {
        int gift = 0;
        if ( mUnlocked )
        {
            // mGiftId indexes the eight-entry tables, so it must be 0 to 7; any other value throws
            // ArrayIndexOutOfBoundsException.
            gift = mGifts[mGiftId];
        }
        else
        {
            gift = mGiftsDisabled[mGiftId];
        }
        
        mImageGift = new Sprite ( 0.0f, 0.0f );
        mImageGift.load ( gift );
    }
    
    private void loadPanel()
    {
        int panel = 0;
        if ( mUnlocked )
        {
            panel = R.drawable.wood_gift_panel;
            if ( mCurrent )
            {
                panel = R.drawable.wood_gift_panel_current;
            }
        }
        else
        {
            panel = R.drawable.wood_gift_panel_disabled;
        }
        
        mImagePanel = new Sprite ( 0.0f, 0.0f );
        mImagePanel.load ( panel );
        
        mImageCoin = new Sprite ( 0.0f, 0.0f );
        mImageCoin.load ( R.drawable.wood_gift_panel_coin );
        
        mTextCoins = new Text ( Integer.toString ( mCoins ) );
        mTextCoins.setSize ( ( int ) Core.getScaled ( 18.0f ) );
        mTextCoins.setTypeface ( Typeface.DEFAULT );
        mTextCoins.setColor ( Color.argb ( 255, 255, 255, 255 ) );
        mTextCoins.setStrokeWidth ( 0 );
        mTextCoins.setStrokeColor ( Color.argb ( 255, 255, 255, 255 ) );
        mTextCoins.setStrokeEnable ( false );
        mTextCoins.setShadowEnable ( false );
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
        
        if ( mImageGift != null )
        {
            // Centers the gift on the background; for example, a 100-wide background and a 40-wide
            // gift give x = left + 50 - 20 = left + 30.
            float x = getCoordsX() + ( getWidth() * 0.5f ) - ( mImageGift.getWidth() * 0.5f );
            float y = getCoordsY() + ( getHeight() * 0.5f ) - ( mImageGift.getHeight() * 0.5f );
            
            mImageGift.setCoordsXY ( x, y );
            mImageGift.render();
        }
        
        if ( mImagePanel != null )
        {
            float x = getCoordsX() + ( getWidth() * 0.5f ) - ( mImagePanel.getWidth() * 0.5f );
            // Puts the panel's top 65% of its height above the background's bottom, so 35% of the
            // panel hangs below; for example, a background height of 100 and a panel height of 40
            // give y = top + 74, with the panel reaching top + 114.
            float y = getCoordsY() + ( getHeight() * 1.0f ) - ( mImagePanel.getHeight() * 0.65f );
            
            mImagePanel.setCoordsXY ( x, y );
            mImagePanel.render();
        }
        
        if ( mImageCoin != null && mTextCoins != null )
        {
            // The text starts centered on the panel, then shifts right by 35% of the coin width to
            // leave room for the coin on its left.
            float textX = mImagePanel.getCoordsX() + ( mImagePanel.getWidth() * 0.5f ) - ( mTextCoins.getWidth() * 0.5f );
            // The text's y sits half the text height below the panel's centre, minus one pixel.
            float textY = mImagePanel.getCoordsY() + ( mImagePanel.getHeight() * 0.5f ) + ( mTextCoins.getHeight() * 0.5f ) - 1.0f;
            textX += mImageCoin.getWidth() * 0.35f;
            
            mTextCoins.setCoordsXY ( textX, textY );
            
            // The coin sits 1.1 coin widths left of where the text starts, leaving a gap of 0.1
            // coin width, and is centered vertically on the panel.
            float x = mTextCoins.getCoordsX() - mImageCoin.getWidth() * 1.1f;
            float y = mImagePanel.getCoordsY() + ( mImagePanel.getHeight() * 0.5f ) - ( mImageCoin.getHeight() * 0.5f );
            
            mImageCoin.setCoordsXY ( x, y );
            mImageCoin.render();
            mTextCoins.render();
        }
        
        if ( mTextCoins != null )
        {
            mTextCoins.render();
        }
        
        return 0;
    }
    
    public boolean isCurrent()
    {
        return mCurrent;
    }
    
    @Override
    public void updateCoordsXY ( float x, float y )
    {
        // Only the gift and panel move here, using the same formulas as onRender; the coin and
        // text get their places on the next onRender.
        super.updateCoordsXY ( x, y );
        
        if ( mImageGift != null )
        {
            x = getCoordsX() + ( getWidth() * 0.5f ) - ( mImageGift.getWidth() * 0.5f );
            y = getCoordsY() + ( getHeight() * 0.5f ) - ( mImageGift.getHeight() * 0.5f );
            mImageGift.setCoordsXY ( x, y );
        }
        
        if ( mImagePanel != null )
        {
            x = getCoordsX() + ( getWidth() * 0.5f ) - ( mImagePanel.getWidth() * 0.5f );
            y = getCoordsY() + ( getHeight() * 1.0f ) - ( mImagePanel.getHeight() * 0.65f );
            
            mImagePanel.setCoordsXY ( x, y );
        }
    }
    
    /**
     * Gift artwork indexed by gift id; mGiftsDisabled must keep the same order, so that one id
     * picks matching enabled and disabled images.
     */
    private static final int[] mGifts =
    {
        R.drawable.gift_1,
        R.drawable.gift_2,
        R.drawable.gift_3,
        R.drawable.gift_4,
        R.drawable.gift_5,
        R.drawable.gift_6,
        R.drawable.gift_7,
        R.drawable.gift_8
    };
    
    private static final int[] mGiftsDisabled =
    {
        R.drawable.gift_1_disabled,
        R.drawable.gift_2_disabled,
        R.drawable.gift_3_disabled,
        R.drawable.gift_4_disabled,
        R.drawable.gift_5_disabled,
        R.drawable.gift_6_disabled,
        R.drawable.gift_7_disabled,
        R.drawable.gift_8_disabled
    };
    
    private Sprite mImagePanel;
    private Sprite mImageCoin;
    private Sprite mImageGift;
    private Text mTextCoins;
    private int mNumber;
    private int mGiftId;
    private int mCoins;
    private boolean mUnlocked;
    private boolean mCurrent;
}
