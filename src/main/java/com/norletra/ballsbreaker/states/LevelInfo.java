/*
 * Draws one level cell of the level map: an image chosen from the lock, current, star-count and
 * hover states, with the one-based level number written over it. The constructor builds the number
 * text and sets its colour. init() must then be called to load the cell image and work out where
 * the text sits in the cell, because onRender only adds those stored offsets to the cell position.
 * The state is fixed in the constructor and has no setters, so a changed state needs a new
 * instance.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class LevelInfo extends Sprite
{
    // Номер уровня
    private int mNumber;

    // Признак, является ли уровень открытым
    private boolean mUnlocked;

    // Количество звезд, заработанных на уровне
    private int mStarsCount;

    // Признак, является ли уровень текущим
    private boolean mCurrent;

    // Признак, наведён ли курсор на уровень
    private boolean mHovered;

    // Размер шрифта для цифр уровня
    private static int mLevelNumberSize;

    // Сами цифры уровня в виде текстовой строки
    private String mLevelNumber;

    // Текстовое поле для цифр уровня
    private Text mText;

    // Отсупы для помещения цифр на центр уровня
    private float mTextOffsetX, mTextOffsetY;


    public LevelInfo(int vNumber, boolean vUnlocked, int vStarsCount, boolean vCurrent, boolean vHovered)
    {
        super(0, 0);
        mNumber = vNumber;
        mUnlocked = vUnlocked;
        mStarsCount = vStarsCount;
        mCurrent = vCurrent;
        // mNumber is zero-based: level 0 is labelled "1" and level 9 is labelled "10".
        mLevelNumber = "" + (mNumber + 1);

        // Загружаем текст
        mLevelNumberSize = (int)Core.getScaled(20);

        mHovered = vHovered;
        // The font size is a static field shared by all cells, and each constructor rewrites it to
        // the same scaled 20; the colour given here is replaced just below.
        mText = new Text(
                mLevelNumber,
                0,
                0,
                mLevelNumberSize,
                Color.DKGRAY
        );
        mText.setTypeface(Typeface.DEFAULT_BOLD);
        // Unlocked levels get a brown label and locked levels a dark grey one.
        if (vUnlocked)
        {
            mText.setColor(Color.argb(255, 131, 72, 31));
        }
        else
        {
            mText.setColor(Color.DKGRAY);
        }
        mText.setStrokeEnable(false);
    }


    public void init()
    {
        loadImage();
        // The offsets are measured here, after the text exists, so onRender needs no measuring.
        // Cells count as 55 scaled units tall; numbers 0..8 (labels 1..9) use a centre of 31
        // scaled units and all other numbers use 30.
        int cellSize = (int)Core.getScaled(55);
        int cellCenter;
        if ((mNumber >= 0) && (mNumber < 9))
        {
            cellCenter = (int)Core.getScaled(31);
        }
        else
        {
            cellCenter = (int)Core.getScaled(30);
        }
        // The x offset is the centre value plus half of what is left after subtracting the text
        // width: a centre of 31 and a width of 11 give 31 + 10 = 41. The y offset is the text
        // height plus half the free vertical space: a height of 15 gives 15 + 20 = 35.
        mTextOffsetX = cellCenter + (cellCenter - mText.getWidth()) / 2;
        mTextOffsetY = mText.getHeight() + (cellSize - mText.getHeight()) / 2;
    }


    @Override
    public int onUpdate()
    {
        return 0;
    }


    @Override
    public int onRender()
    {
        // The cell image is drawn before the number so the number appears on top.
        super.onRender();

        // Отображаем цифры на уровне
        renderLevelNumber();

        return 0;
    }


    private void loadImage()
    {
        // The locked image is the default, and the star count and current flag are checked only
        // for unlocked levels. In every branch, hover selects the _hover variant.
        int lvl;
        if (!mHovered) {
            lvl = R.drawable.level_locked;
        } else {
            lvl = R.drawable.level_locked_hover;
        }

        if (mUnlocked)
        {
            if (!mCurrent)
            {
                if (mStarsCount == 1)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_unlocked_1;
                    } else {
                        lvl = R.drawable.level_unlocked_1_hover;
                    }
                }
                else if (mStarsCount == 2)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_unlocked_2;
                    } else {
                        lvl = R.drawable.level_unlocked_2_hover;
                    }
                }
                else if (mStarsCount == 3)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_unlocked_3;
                    } else {
                        lvl = R.drawable.level_unlocked_3_hover;
                    }
                }
                else
                {
                    // Any star count other than 1, 2 or 3, including 0 and out-of-range values,
                    // uses the zero-star image.
                    if (!mHovered) {
                        lvl = R.drawable.level_unlocked_0;
                    } else {
                        lvl = R.drawable.level_unlocked_0_hover;
                    }
                }
            }
            else
            {
                // The current level uses the same star mapping with its own set of images.
                if (mStarsCount == 1)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_current_1;
                    } else {
                        lvl = R.drawable.level_current_1_hover;
                    }

                }
                else if (mStarsCount == 2)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_current_2;
                    } else {
                        lvl = R.drawable.level_current_2_hover;
                    }
                }
                else if (mStarsCount == 3)
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_current_3;
                    } else {
                        lvl = R.drawable.level_current_3_hover;
                    }
                }
                else
                {
                    if (!mHovered) {
                        lvl = R.drawable.level_current_0;
                    } else {
                        lvl = R.drawable.level_current_0_hover;
                    }
                }
            }
        }
        load(lvl);
    }


    // Отобразить цифры на уровне
    private void renderLevelNumber()
    {
        // The text position is recomputed from the cell's coordinates on every render, so moving
        // the cell also moves the number.
        mText.setCoordsXY(
                getCoordsX() + mTextOffsetX,
                getCoordsY() + mTextOffsetY
        );
        mText.render();
    }
}
