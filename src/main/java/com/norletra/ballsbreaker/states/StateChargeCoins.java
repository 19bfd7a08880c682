/*
 * Shows a modal dialog over a dimmed screen that offers coins in exchange for watching a rewarded
 * video. onInit centres a frame sprite, lays out two lines of text and a translucent full-screen
 * rectangle, then builds a menu with a collect button and a close button. The layout must be done
 * in that order because every position is derived from the frame. While the state is alive it is
 * registered as an ads listener, so rewarded-ad load results switch the collect button on or off.
 * Tapping collect re-checks availability, disables the button and posts a message. Tapping close
 * pops the state.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.AdsManager;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.core.Core;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;

public class StateChargeCoins extends GameState implements AdsManager.AdsManagerListener {

    /**
     * Covers the whole screen in black at alpha 100; it is drawn first so whatever is underneath
     * shows through dimmed.
     */
    private Rectangle mRect;
    private Text mText1;
    private Text mText2;
    /**
     * Dialog frame, and the reference for every other position; it must be loaded and placed
     * before the texts and before prepareMenu run.
     */
    private Sprite mBkgDialog;

    // menu
    private Menu mMenu;
    private MenuItem mMenuItemClose;
    /**
     * Kept so the availability check, callCollect and the ad callbacks can enable or disable the
     * same item later.
     */
    private MenuItem mMenuItemCollect;

    @Override
    public int onInit() {
        super.onInit();

        // create dialog bkg/frame
        mBkgDialog = new Sprite(0.0f, 0.0f);
        mBkgDialog.load(R.drawable.dialog);
        // Centres the frame; for example, a 1080-wide screen and an 800-wide frame give x = (1080
        // - 800) * .5 = 140.
        float x = (Renderer.getWidth()-mBkgDialog.getWidth())*.5f;
        float y = (Renderer.getHeight()-mBkgDialog.getHeight())*.5f;
        mBkgDialog.setCoordsXY(x, y);

        // create texts and center
        final String s1 = Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_1);
        mText1 = new Text(s1);
        mText1.setSize((int) Core.getScaled(28.f));
        mText1.setTypeface(Typeface.DEFAULT_BOLD);
        mText1.setColor(Color.argb(255, 255, 255, 255));
        mText1.setStrokeEnable(false);
        mText1.setShadowEnable(false);
        mText1.setCoordsXY(mBkgDialog.getCoordsX() +
                mBkgDialog.getWidth()*.5f - mText1.getWidth()*.5f,
                mBkgDialog.getCoordsY() + mBkgDialog.getHeight()*.35f - mText1.getHeight()*.5f);

        final String str2 = Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_2);
        // Builds "<text2> <coins> <text3>" with single spaces; the coin amount is read once here,
        // so a change while the dialog is open is not shown.
        String s2 = str2 + " ";
        s2 += GameManager.getInstance().getCoinsForVideo();
        s2 = s2 + " " + Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_3);
        mText2 = new Text(s2);
        mText2.setSize((int) Core.getScaled(28.f));
        mText2.setTypeface(Typeface.DEFAULT_BOLD);
        mText2.setColor(Color.argb(255,255,255,255));
        mText2.setStrokeEnable(false);
        mText2.setShadowEnable(false);
        // Placed directly below the first line, with a gap of 0.6 of its own height.
        mText2.setCoordsXY(mBkgDialog.getCoordsX() +
                mBkgDialog.getWidth()*.5f - mText2.getWidth()*.5f,
                mText1.getCoordsY() + mText1.getHeight() +
                        mText2.getHeight()*.6f);

        // rectangle covering whole screen
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xff000000);
        mRect.setAlpha(100);

        // prepare menu stuff
        prepareMenu();

        // report screen
        Core.sendMessage(706, null);

        // if not available, disable button
        if(!GameManager.getInstance().isRewardAvailable()) {
            // The button starts disabled when no reward is ready; onRewardedAdLoaded can enable it
            // again later.
            if (mMenuItemCollect != null) {
                mMenuItemCollect.disable();
            }
        }

        // register as listener for ads callbacks
        if(GameManager.getInstance().getAdsManager() != null) {
            // Paired with removeListener in onTerm, so ad callbacks reach this dialog only while
            // the state is active.
            GameManager.getInstance().getAdsManager().addListener(this);
        }

        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();

        // remove as listener for ads callbacks
        if(GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().removeListener(this);
        }

        return 0;
    }

    @Override
    public int onUpdate() {
        // Unlike onRender, this does no null checks and relies on onInit having created the frame
        // and the menu.
        mBkgDialog.update();
        mMenu.update();
        return 0;
    }

    @Override
    public int onRender() {
        // Draw order is dim layer, frame, texts, then menu, so each later item paints over the
        // earlier ones.
        if (mRect != null)
            mRect.render();
        if (mBkgDialog != null)
            mBkgDialog.render();
        if (mText1 != null)
            mText1.render();
        if (mText2 != null)
            mText2.render();
        if (mMenu != null)
            mMenu.render();
        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent e) {
        // Only the menu sees touches; key events are left unhandled by returning false.
        if(mMenu != null)
            return mMenu.onTouchEvent(e);
        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent e) {
        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent e) {
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------
    
    private void prepareMenu() {
        mMenu = new Menu();
        mMenu.setPositionType(9);

        // collect button
        MenuHandlerFx mh = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuCollect();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };

        // prepare menu normal item
        String s0 = Core.getString(R.string.IDS_BTN_COLLECT_TITLE);
        Sprite s1 = new Sprite(R.drawable.button_red, 0, 0);
        Sprite s2 = new Sprite(R.drawable.button_red_hover, 0, 0);

        // text
        TextButton b1 = new TextButton((int) (Core.getScaled(22f)), (int) (Core.getScaled(0f)));
        Text t1 = new Text(s0);
        t1.setSize((int) Core.getScaled(22f));
        t1.setTypeface(Typeface.DEFAULT);
        t1.setColor(Color.argb(255, 255, 255, 255));
        t1.setStrokeWidth(0);
        t1.setStrokeColor(Color.argb(255, 255, 255, 255));
        t1.setStrokeEnable(false);
        t1.setShadowEnable(false);
        // The normal and hover buttons are built the same way, with the same title and font, and
        // differ only in their sprite.
        b1.init(t1, s1, new Vector2d(0, 0 * Renderer.getBitmapScaleFactor()));

        // text
        TextButton b2 = new TextButton((int) (Core.getScaled(22f)), (int) (Core.getScaled(0f)));
        Text t2 = new Text(s0);
        t2.setSize((int) Core.getScaled(22f));
        t2.setTypeface(Typeface.DEFAULT);
        t2.setColor(Color.argb(255, 255, 255, 255));
        t2.setStrokeWidth(0);
        t2.setStrokeColor(Color.argb(255, 255, 255, 255));
        t2.setStrokeEnable(false);
        t2.setShadowEnable(false);
        b2.init(t2, s2, new Vector2d(0, 0 * Renderer.getBitmapScaleFactor()));

        // create menu item
        float x = mBkgDialog.getCoordsX() + (mBkgDialog.getWidth()-s1.getWidth())*.5f;
        // The button is centred horizontally; its top sits 1.75 button-heights above the frame's
        // bottom, which leaves 0.75 of a height below it. For example, a frame bottom of 1100 and
        // a height of 80 give y = 960, with the button ending at 1040.
        float y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - s1.getHeight()*1.75f;
        // The hover button is passed for both the second and the third visual state.
        MenuItem mi = new MenuItem(b1, b2, b2, mh);
        mi.setCoordsXY(x, y);

        // prepare disabled button
        TextButton b3 = new TextButton((int)(Core.getScaled(18f)), (int)(Core.getScaled(0f)));
        // The disabled node shows a separate message in smaller text and sits at the same spot as
        // the normal button, so one replaces the other.
        Text t3= new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE));
        t3.setSize((int)Core.getScaled(18f));
        t3.setTypeface(Typeface.DEFAULT);
        t3.setColor(Color.argb(255,255,255,255));
        t3.setStrokeWidth(0);
        t3.setStrokeColor(Color.argb(255,255,255,255));
        t3.setStrokeEnable(false);
        t3.setShadowEnable(false);
        Sprite s3 = new Sprite(R.drawable.button_red_disabled, 0, 0);
        b3.init(t3, s3, new Vector2d(0, 0));

        // set coords and add node disabled
        b3.setCoordsXY(x, y);
        mi.setNodeDisabled(b3);

        mMenuItemCollect = mi;
        mMenu.addItem(mMenuItemCollect);

        //
        // close button
        //
        MenuHandlerFx mh2 = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuClose();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };

        // prepare menu normal item
        Sprite s4 = new Sprite(R.drawable.button_exit, x, y);
        Sprite s5 = new Sprite(R.drawable.button_exit_hover, x, y);

        // set coords
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() - s4.getWidth()*.55f;
        // The close button overhangs the frame's top-right corner: 45% of its width sticks out
        // past the right edge, and its centre lies on the top edge.
        y = mBkgDialog.getCoordsY() - (s4.getHeight()*.5f);
        s4.setCoordsXY(x, y);
        s5.setCoordsXY(x, y);

        // create menu item
        mMenuItemClose = new MenuItem(s4, s5, s5, mh2);
        mMenu.addItem(mMenuItemClose);
    }

    private void onMenuCollect() {
        callCollect();
    }

    private void onMenuClose() {
        callClose();
    }

    private void callCollect() {

        // Availability is checked again at tap time, because the button's enabled state can lag
        // behind the ads manager.
        if(!GameManager.getInstance().isRewardAvailable())
            return;

        // disable
        if(mMenuItemCollect != null)
            mMenuItemCollect.disable();

        // call
        Core.sendMessage(155, null);
    }

    private void callClose() {
        Core.popState();
    }

    /**
     * Only the rewarded-ad load result changes this dialog; the other listener callbacks do
     * nothing here.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdSplashLoaded() {

    }

    @Override
    public void onAdSplashShown() {

    }

    @Override
    public void onAdSplashClosed() {

    }

    @Override
    public void onRewardedAdLoaded() {

        // enable
        if(mMenuItemCollect != null)
            mMenuItemCollect.enable();
    }

    @Override
    public void onRewardedAdFailedToLoad() {

        // disable
        if(mMenuItemCollect != null)
            mMenuItemCollect.disable();
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onRewardGranted() {

    }

    @Override
    public void onRewardedAdStarted() {

    }

    @Override
    public void onRewardedAdShown() {

    }

    @Override
    public void onRewardedAdClosed() {

    }
}
