/*
 * Draws one gift cell: a background board, a gift picture centred on it, and a price panel that
 * overlaps the board's bottom edge and holds a coin icon and the coin count. The constructor only
 * stores the values, so init() must be called before rendering; it loads the board into this
 * sprite and creates the child sprites and the text. The art depends on two flags: locked cells
 * use the disabled set, unlocked cells the normal set, and unlocked current cells the current
 * board and panel. onRender and updateCoordsXY recompute child positions from this sprite's
 * coordinates and size, so the children always follow the board.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class GiftInfo extends Sprite
{
    // Ресурсы для подарка
    private static final int[] mGifts =
            new int[] {
                    R.drawable.gift_1,
                    R.drawable.gift_2,
                    R.drawable.gift_3,
                    R.drawable.gift_4,
                    R.drawable.gift_5,
                    R.drawable.gift_6,
                    R.drawable.gift_7,
                    R.drawable.gift_8
            };

    /**
     * Disabled pictures are stored in the same order as mGifts, and loadGift indexes both arrays
     * by gift id, so the id must be 0..7; any other id throws ArrayIndexOutOfBoundsException in
     * loadGift.
     */
    private static final int[] mGiftsDisabled =
            new int[] {
                    R.drawable.gift_1_disabled,
                    R.drawable.gift_2_disabled,
                    R.drawable.gift_3_disabled,
                    R.drawable.gift_4_disabled,
                    R.drawable.gift_5_disabled,
                    R.drawable.gift_6_disabled,
                    R.drawable.gift_7_disabled,
                    R.drawable.gift_8_disabled
            };


    // Номер текущей информации о подарке
    private int mNumber;

    // Идентификатор подарка
    private int mGiftId;

    // Количество монет для подарка
    private int mCoins;

    // Признак, разблокирован ли подарок
    private boolean mUnlocked;

    // Признак, текущий ли подарок
    private boolean mCurrent;

    // Спрайт картинки
    private Sprite mImageGift;

    // Спрайт панели с кол-м монет
    private Sprite mImagePanel;

    // Спрайт лого монеты
    private Sprite mImageCoin;

    // Текстовое поле для отображения кол-ва монет для подарка
    private Text mTextCoins;



    // Конструктор информации о подарке
    public GiftInfo(int vNumber, int vGiftId, int vCoins, boolean vUnlocked, boolean vCurrent)
    {
        super(0, 0);

        mNumber = vNumber;
        mGiftId = vGiftId;
        mCoins = vCoins;
        mUnlocked = vUnlocked;
        mCurrent = vCurrent;
    }


    public void init()
    {
        // loadImage loads the board into this sprite itself, which gives it the width and height
        // the child placements depend on; loadGift and loadPanel then create the children.
        loadImage();
        loadGift();
        loadPanel();
    }


    @Override
    public int onUpdate()
    {
        return 0;
    }


    @Override
    public int onRender()
    {
        // The board is drawn first so the gift, panel, coin and text are painted over it.
        super.onRender();

        // Отображение спрайта с подарком
        if (mImageGift != null)
        {
            // This centres the gift on the board: a 100-wide board at x 40 with a 60-wide gift
            // gives gX = 40 + 50 - 30 = 60.
            float gX = getCoordsX() + (getWidth() * 0.5f) - (mImageGift.getWidth() * 0.5f);
            float gY = getCoordsY() + (getHeight() * 0.5f) - (mImageGift.getHeight() * 0.5f);
            mImageGift.setCoordsXY(gX, gY);
            mImageGift.render();
        }

        // Отображение панели
        if (mImagePanel != null)
        {
            float pX = getCoordsX() + (getWidth() * 0.5f) - (mImagePanel.getWidth() * 0.5f);
            // The panel's top sits 65% of its own height above the board's bottom edge, so 65% of
            // the panel overlaps the board and 35% hangs below it; a board at y 0 with height 100
            // and a panel 20 high give pY = 100 - 13 = 87.
            float pY = getCoordsY() + (getHeight() * 1.f) - (mImagePanel.getHeight() * 0.65f);
            mImagePanel.setCoordsXY(pX, pY);
            mImagePanel.render();
        }

        // Отображение необходимого количества монет для подарка
        if ((mImageCoin != null) && (mTextCoins != null))
        {
            // This block reads mImagePanel without a null check and relies on loadPanel creating
            // the panel, coin and text together. The text is centred across the panel, and its y
            // is the panel middle plus half the text height. It is then moved up 1 pixel and right
            // by 35% of the coin width to leave room for the coin.
            float tX = mImagePanel.getCoordsX() + (mImagePanel.getWidth() * 0.5f) - (mTextCoins.getWidth() * 0.5f);
            float tY = mImagePanel.getCoordsY() + (mImagePanel.getHeight() * 0.5f) + (mTextCoins.getHeight() * 0.5f);
            tY -= 1;
            tX += mImageCoin.getWidth() * 0.35f;
            mTextCoins.setCoordsXY(tX, tY);

            // The coin goes 1.1 of its own widths left of the text start, which leaves a gap of a
            // tenth of its width. It is centred vertically on the panel, separately from the text.
            float coinX = mTextCoins.getCoordsX() - mImageCoin.getWidth() * 1.1f;
            float coinY = mImagePanel.getCoordsY() + (mImagePanel.getHeight() * 0.5f) - (mImageCoin.getHeight() * 0.5f);
            mImageCoin.setCoordsXY(coinX, coinY);

            mImageCoin.render();
            mTextCoins.render();
        }

        // Отображение текстового поля
        if (mTextCoins != null)
        {
            mTextCoins.render();
        }
        return 0;
    }


    /**
     * Признак того, что подарок является текущим
     * @return      TRUE - является, а иначе - FALSE
     */
    public boolean isCurrent()
    {
        return mCurrent;
    }


    /**
     * Загрузка фона для области GiftInfo
     */
    private void loadImage()
    {
        // The disabled board is the default, and the current board is chosen only when the gift is
        // also unlocked, so a locked current gift still looks disabled.
        int giftBoard = R.drawable.gift_bkg_disabled;
        if (mUnlocked)
        {
            giftBoard = R.drawable.gift_bkg;
            if (mCurrent)
            {
                giftBoard = R.drawable.gift_bkg_current;
            }
        }
        load(giftBoard);
    }


    @Override
    public void updateCoordsXY(float vX, float vY)
    {
        // This keeps the gift and panel aligned when the cell is moved, using the same formulas as
        // onRender; the coin and text are positioned only in onRender.
        super.updateCoordsXY(vX, vY);
        //Пересчитываем координаты подарка
        if (mImageGift != null)
        {
            float gX = getCoordsX() + (getWidth() * 0.5f) - (mImageGift.getWidth() * 0.5f);
            float gY = getCoordsY() + (getHeight() * 0.5f) - (mImageGift.getHeight() * 0.5f);
            mImageGift.setCoordsXY(gX, gY);
        }
        // Пересчитываем координаты для панели
        if (mImagePanel != null)
        {
            float pX = getCoordsX() + (getWidth() * 0.5f) - (mImagePanel.getWidth() * 0.5f);
            float pY = getCoordsY() + (getHeight() * 1.f) - (mImagePanel.getHeight() * 0.65f);
            mImagePanel.setCoordsXY(pX, pY);
        }
    }


    private void loadGift()
    {
        int res;
        if (mUnlocked)
        {
            // The picture is taken from the array that matches the lock state, at index mGiftId.
            res = mGifts[mGiftId];
        }
        else
        {
            res = mGiftsDisabled[mGiftId];
        }
        mImageGift = new Sprite(0, 0);
        mImageGift.load(res);
    }


    /**
     * Загрузка панели для подарка и количества монет для открытия
     */
    private void loadPanel()
    {
        // This uses the same three-way choice as loadImage: disabled unless unlocked, and current
        // only when the gift is also unlocked.
        int panelRes = R.drawable.gift_panel_disabled;
        if (mUnlocked)
        {
            panelRes = R.drawable.gift_panel;
            if (mCurrent)
            {
                panelRes = R.drawable.gift_panel_current;
            }
        }

        mImagePanel = new Sprite(0, 0);
        mImagePanel.load(panelRes);

        // Создание монеты для отображения количества
        mImageCoin = new Sprite(0, 0);
        mImageCoin.load(R.drawable.gift_panel_coin);

        // Загрузка текста: Количество монет
        int pixel = (int)Core.getScaled(18);
        // The font size is 18 scaled by Core.getScaled and truncated to whole pixels, and the
        // count is shown as a plain decimal, so 150 coins gives "150".
        String s = Integer.toString(mCoins);
        Text t = new Text(s);
        t.setSize(pixel);
        t.setTypeface(Typeface.DEFAULT);
        t.setColor((Color.argb(255, 255, 255, 255)));
        // Stroke and shadow are switched off, which leaves plain white text.
        t.setStrokeWidth(0);
        t.setStrokeColor(Color.argb(255, 255, 255, 255));
        t.setStrokeEnable(false);
        t.setShadowEnable(false);
        mTextCoins = t;
    }
}
