/*
 * Draws one powerup button: an icon whose look follows the powerup's usable and active states, a
 * price panel with a coin and the price below it, and a green plus when the powerup cannot be
 * used. init() must run before the first render, because it loads the icon images and creates the
 * panel, coin, price text and plus that onRender uses without null checks. The state is read from
 * the Powerup on every render, so the button changes its look without being rebuilt.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.powerups.Powerup;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class PowerupInfo extends Sprite
{
    // Используемый усилитель
    private Powerup mPowerup;

    private int mPrice;

    // Спрайт активации усилителя
    private Sprite mActiveImage;
    private Sprite mDisabledImage;

    private Sprite mCoin;
    private Sprite mGreenPlus;
    private Text mTextPrice;

    private Sprite mPanel;
    private float mTextPriceOffsetX, mTextPriceOffsetY;
    /**
     * This static field is shared by all instances, and each initPanel rewrites it to the same
     * scaled 16.
     */
    static private int mCountSize;


    public PowerupInfo(Powerup vPowerup, int vPrice)
    {
        super(0, 0);

        mPowerup = vPowerup;
        mPrice = vPrice;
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
        // Not usable takes priority over active: an unusable powerup shows the disabled image even
        // when it is also active. Only the plain usable, inactive state draws this sprite's own
        // image.
        if (!mPowerup.isUsable())
        {
            if (mDisabledImage != null)
            {
                mDisabledImage.setCoordsXY(getCoordsX(), getCoordsY());
                mDisabledImage.onRender();
            }
        }
        else if (mPowerup.isActive())
        {
            if (mActiveImage != null)
            {
                mActiveImage.setCoordsXY(getCoordsX(), getCoordsY());
                mActiveImage.onRender();
            }
        }
        else
        {
            super.onRender();
        }

        // The panel is placed before the plus, because the plus is positioned from the panel
        // coordinates that renderPanel sets.
        renderPanel();

        if (!mPowerup.isUsable())
        {
            // The plus sits 1.75 of its widths to the right of the panel's left edge and 1.25 of
            // its heights above the panel top.
            mGreenPlus.setCoordsXY(mPanel.getCoordsX() + (mGreenPlus.getWidth() * 1.75f), mPanel.getCoordsY() - (mGreenPlus.getHeight() * 1.25f));
            mGreenPlus.render();
        }
        return 0;
    }


    /**
     * Загрузка изображений усилителя
     */
    private void loadImage()
    {
        int res = 0;
        int type = mPowerup.getType();

        int active = 0;
        int disabled = 0;

        // Types 1, 2 and 3 map to the hammer, lines and colour image sets; any other type leaves
        // res, active and disabled at 0.
        switch (type)
        {
            case 1:
                res = R.drawable.powerup_hammer;
                active = R.drawable.powerup_hammer_active;
                disabled = R.drawable.powerup_hammer_disabled;
                break;

            case 2:
                res = R.drawable.powerup_lines;
                active = R.drawable.powerup_lines_active;
                disabled = R.drawable.powerup_lines_disabled;
                break;

            case 3:
                res = R.drawable.powerup_color;
                active = R.drawable.powerup_color_active;
                disabled = R.drawable.powerup_color_disabled;
                break;
        }
        load(res);

        mDisabledImage = new Sprite(0, 0);
        mDisabledImage.load(disabled);

        mActiveImage = new Sprite(0, 0);
        mActiveImage.load(active);
    }


    /**
     * Создание панели для цены использования усилителя
     */
    private void initPanel()
    {
        mPanel = new Sprite(0, 0);
        mPanel.load(R.drawable.powerup_panel);

        mCoin = new Sprite(0, 0);
        mCoin.load(R.drawable.powerup_coin);

        // Отображение цены на панели
        mCountSize = (int)Core.getScaled(16);
        mTextPrice = new Text(
                Integer.toString(mPrice),
                0,
                0,
                mCountSize,
                Color.argb(255, 255, 255, 255)
        );

        mTextPrice.setTypeface(Typeface.DEFAULT_BOLD);
        Rect measure = mTextPrice.getBounds();
        // The price is centred across the panel: a 60-wide panel with 20-wide text gives an offset
        // of 20. The y offset is the panel height minus half the text height and minus 2 scaled
        // units.
        mTextPriceOffsetX = (mPanel.getWidth() - measure.width()) * 0.5f;
        mTextPriceOffsetY = mPanel.getHeight() - measure.height() * 0.50f - Core.getScaled(2);

        // Зеленый знак +
        mGreenPlus = new Sprite(0, 0);
        mGreenPlus.load(R.drawable.green_plus);
    }


    /**
     * Рендеринг панели для отображения цены в монетах
     */
    private void renderPanel()
    {
        // The panel's top sits at the icon's bottom edge, because the 0.00 factor adds nothing,
        // and it is shifted right by a quarter of the coin width. The coin then overlaps the
        // panel's left edge by half its width and sits a tenth of its height below the panel top.
        mPanel.setCoordsXY(getCoordsX() + (mCoin.getWidth() * 0.25f), getCoordsY() + getHeight() - (mPanel.getHeight() * 0.00f));
        mPanel.render();
        mCoin.setCoordsXY(mPanel.getCoordsX() - (mCoin.getWidth() * 0.5f), mPanel.getCoordsY() + (mCoin.getHeight() * 0.1f));
        mCoin.render();
        mTextPrice.setCoordsXY(mPanel.getCoordsX() + mTextPriceOffsetX, mPanel.getCoordsY() + mTextPriceOffsetY - 0);
        mTextPrice.render();
    }
}
