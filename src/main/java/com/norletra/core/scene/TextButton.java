/*
 * A scene node that shows text over a background sprite, with an optional image to the left of the
 * text. init stores the parts, shrinks the font until the text fits the background width, then
 * positions text and image relative to the background. setText and every coordinate setter repeat
 * the relevant steps. init must run before any other call, because sizing, layout, update and
 * render read the background and text offset directly.
 */
package com.norletra.core.scene;

import com.norletra.core.Core;

public class TextButton extends SceneNode {
    protected Text mText;
    protected Sprite mBkg;
    protected Sprite mImage;
    protected Vector2d mTextOffset;
    protected int mFontSize;
    protected int mFontMargin;

    public TextButton() {
        super(new Vector3d(0, 0, 0));
        setType(5);
        mText = null;
        mBkg = null;
        mImage = null;
        mFontSize = 30;
        mFontMargin = 20;
    }

    public TextButton(int fontSize, int fontMargin) {
        super(new Vector3d(0, 0, 0));
        setType(5);
        mText = null;
        mBkg = null;
        mImage = null;
        mFontSize = fontSize;
        mFontMargin = fontMargin;
    }

    public void init(Text text, Sprite bkg, Vector2d textOffset) {
        mText = text;
        mBkg = bkg;
        mTextOffset = textOffset;
        initTextSize();
        layout();
    }

    public void init(Text text, Sprite bkg, Sprite image, Vector2d textOffset) {
        mText = text;
        mBkg = bkg;
        mImage = image;
        mTextOffset = textOffset;
        initTextSize();
        layout();
    }

    public void setText(String text) {
        mText.setText(text);
        initTextSize();
        layout();
    }

    public Text getText() {
        return mText;
    }

    public Sprite getBkg() {
        return mBkg;
    }


    /**
     * The button's size is the background's size, so the background alone defines its extent.
     */
    @Override
    public int getWidth() {
        return mBkg.getWidth();
    }

    @Override
    public int getHeight() {
        return mBkg.getHeight();
    }

    @Override
    public int onUpdate() {
        mBkg.update();
        mText.update();
        return super.onUpdate();
    }

    @Override
    public int onRender() {
        if (isVisible()) {
            mBkg.render();
            if (mImage != null) {
                mImage.render();
            }
            mText.render();
        }
        return 0;
    }

    /**
     * The background moves first because layout reads its position and size; calcBounds runs last,
     * after every part has moved.
     */
    @Override
    public void setCoordsX(float inX) {
        mCoords.x = inX;
        mBkg.setCoordsX(inX);
        layout();
        calcBounds();
    }

    @Override
    public void setCoordsY(float inY) {
        mCoords.y = inY;
        mBkg.setCoordsY(inY);
        layout();
        calcBounds();
    }

    @Override
    public void setCoordsXY(float inX, float inY) {
        mCoords.x = inX;
        mCoords.y = inY;
        mBkg.setCoordsXY(inX, inY);
        layout();
        calcBounds();
    }

    protected void layout() {
        if (mText == null) {
            return;
        }
        // Measure a single-glyph height so vertical centering doesn't depend on the current text.
        String origin = mText.getText();
        mText.setText("a");
        int origY = mText.getHeight();
        mText.setText(origin);
        // Example: a background at y 100 with height 60, a glyph height of 20 and zero offset
        // gives 100 + 20 + 0 + 20 = 140, so the text's y lands at the lower edge of the centred
        // glyph box.
        mText.setCoordsXY(mCoords.x + 0.5f * (mBkg.getWidth() - mText.getWidth()) + mTextOffset.x,
                mCoords.y + 0.5f * (mBkg.getHeight() - origY) + mTextOffset.y + origY);
        if (mImage != null) {
            // The image sits just left of the text, separated by a gap of twice the bitmap scale,
            // and is centred vertically on the background using integer halving.
            float imageX = mText.getCoordsX() - Core.getBitmapScale() * 2 - mImage.getWidth();
            float imageY = mBkg.getCoordsY() + (mBkg.getHeight() - mImage.getHeight()) / 2;
            mImage.setCoordsXY(imageX, imageY);
        }
    }

    protected void initTextSize() {
        int fontSize = mFontSize;
        boolean fit = false;
        // Example: size 30, a background 200 wide, margin 20 and no image leave 160; text 180 wide
        // at size 30 drops to 28, then 26, until it fits. An odd start size can end at 1, an even
        // one at 2.
        while (!fit) {
            mText.setSize(fontSize);
            // Available width excludes the margin and the image width on both sides; the size
            // shrinks by 2 until the text fits or the size can no longer stay positive.
            if (mText.getWidth() > mBkg.getWidth() - mFontMargin * 2 - getImageWidth() * 2
                    && fontSize > 2) {
                fontSize -= 2;
            } else {
                fit = true;
            }
        }
    }

    protected int getImageWidth() {
        return mImage != null ? mImage.getWidth() : 0;
    }

}
