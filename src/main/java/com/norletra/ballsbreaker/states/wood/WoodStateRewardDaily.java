/*
 * Shows a modal daily-reward dialog over whatever state lies beneath it, with a title showing the
 * current day, a grid of gift tiles and three buttons: collect, collect double, and close. onInit
 * builds the dialog, then the menu, then the gift tiles, because both later steps place things
 * relative to the already-positioned dialog sprite. Collect and close each settle the pending
 * reward through GameManager and pop this state. The double button only sends a message and
 * disables itself; the ads manager's rewarded-ad callbacks enable or disable it for as long as
 * this state is registered as its listener.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.AdsManager;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteRotated;
import com.norletra.ballsbreaker.rewards.Reward;
import com.norletra.ballsbreaker.rewards.RewardsManager;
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

import java.util.Vector;

/**
 * The ads listener is added in onInit and removed in onTerm, so ad callbacks only reach this
 * object while the state is live.
 */
public class WoodStateRewardDaily extends GameState implements AdsManager.AdsManagerListener
{
    private Menu mMenu;
    private Sprite mBkgDialog;
    private Sprite mBkgTitle;
    private Text mTextWelcome;
    private SpriteRotated mGiftBling;
    private Rectangle mRect;

    /**
     * One tile per reward from RewardsManager, filled by initGifts and drawn in list order by
     * renderGifts.
     */
    private Vector<WoodGiftInfo> mGiftInfos = new Vector<>();

    private MenuItem mMenuItemCollect;
    private MenuItem mMenuItemCollectDouble;
    private MenuItem mMenuItemClose;

    /**
     * Order matters: mBkgDialog must be loaded and centred before prepareMenu and initGifts read
     * its coordinates, and mGiftBling must be loaded before initGifts reads its size to centre it
     * on the current gift.
     */
    @Override
    public int onInit()
    {
        super.onInit();
        mBkgDialog = new Sprite(0.0f, 0.0f);
        mBkgDialog.load(R.drawable.wood_gift_dialog);
        // Centres the dialog, e.g. a 720-wide screen and a 600-wide dialog give x = (720 - 600) *
        // 0.5 = 60.
        float x = (Renderer.getWidth() - mBkgDialog.getWidth()) * 0.5f;
        float y = (Renderer.getHeight() - mBkgDialog.getHeight()) * 0.5f;
        mBkgDialog.setCoordsXY(x, y);

        mGiftBling = new SpriteRotated(1.0f);
        mGiftBling.load(R.drawable.gift_bling);
        // This spot is only a fallback; initGifts moves the bling onto the current gift, and it
        // stays here only if no tile is marked current.
        mGiftBling.setCoordsXY(200.0f, 200.0f);

        mBkgTitle = new Sprite(0.0f, 0.0f);
        mBkgTitle.load(R.drawable.wood_gift_dialog_title);
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - mBkgTitle.getWidth() * 0.5f;
        // Raising the title by a quarter of its own height makes it overlap the dialog's top edge.
        y = mBkgDialog.getCoordsY() - mBkgTitle.getHeight() * 0.25f;
        mBkgTitle.setCoordsXY(x, y);

        Text text = new Text(Core.getString(R.string.IDS_DAY_TITLE) + " " + GameManager.getInstance().getRewardsManager().getDay());
        text.setSize((int)Core.getScaled(28));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setColor(Color.argb(255, 112, 51, 0));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        x = mBkgTitle.getCoordsX() + mBkgTitle.getWidth() * 0.5f - text.getWidth() * 0.5f;
        y = mBkgTitle.getCoordsY() + mBkgTitle.getHeight() * 0.5f + text.getHeight() * 0.4f;
        text.setCoordsXY(x, y);
        mTextWelcome = text;

        // Full-screen black rectangle at alpha 100, drawn first in onRender, so it dims everything
        // behind the dialog.
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xff000000);
        mRect.setAlpha(100);

        prepareMenu();
        initGifts();

        // Sends message id 706 with no payload once the dialog has been built.
        Core.sendMessage(706, null);

        // Starts the double button disabled when no reward is available; a later
        // onRewardedAdLoaded still enables it, since that callback does not check availability.
        if(!GameManager.getInstance().isRewardAvailable()) {
            if(mMenuItemCollectDouble != null)
            {
                mMenuItemCollectDouble.disable();
            }
        }

        if(GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().addListener(this);
        }
        return 0;
    }

    /**
     * Unregisters from the ads manager so the rewarded-ad callbacks stop touching this state's
     * menu item after it is popped.
     */
    @Override
    public int onTerm()
    {
        super.onTerm();
        if(GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().removeListener(this);
        }
        return 0;
    }

    /**
     * mBkgDialog and mMenu are used without null checks, so this relies on onInit having run
     * first.
     */
    @Override
    public int onUpdate()
    {
        mBkgDialog.update();
        mMenu.update();
        if(mGiftBling != null)
        {
            mGiftBling.update();
        }
        return 0;
    }

    /**
     * Draw order is back to front: dim layer, dialog, title, bling, day text, gift tiles, then
     * buttons, so the bling shows behind the tiles and the buttons sit on top.
     */
    @Override
    public int onRender()
    {
        if(mRect != null)
        {
            mRect.render();
        }

        if(mBkgDialog != null)
        {
            mBkgDialog.render();
        }

        if(mBkgTitle != null)
        {
            mBkgTitle.render();
        }

        if(mGiftBling != null)
        {
            mGiftBling.render();
        }

        if(mTextWelcome != null)
        {
            mTextWelcome.render();
        }

        renderGifts();
        mMenu.render();
        return 0;
    }

    /**
     * Only the menu consumes touches; key events below return false and are not consumed.
     */
    @Override
    public boolean onTouchEvent(InputEvent inputEvent)
    {
        if(mMenu != null)
        {
            return mMenu.onTouchEvent(inputEvent);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent inputEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent inputEvent)
    {
        return false;
    }

    /**
     * Builds the three buttons and adds them to the menu in the order collect, double, close.
     * mBkgDialog must already be positioned because every button is placed from its coordinates.
     */
    private void prepareMenu()
    {
        mMenu = new Menu();
        mMenu.setPositionType(9);

        // onDown and onMove are overridden with empty bodies, so any behavior in the base versions
        // does not run; only onUp calls super and then acts.
        MenuHandlerFx handlerCollect = new MenuHandlerFx() {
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

        float x;
        float y;

        Sprite slotButtonMainNormal = new Sprite(R.drawable.wood_button_green, 0.0f, 0.0f);
        Sprite slotButtonMainHover = new Sprite(R.drawable.wood_button_green_hover, 0.0f, 0.0f);

        // Normal and active states each get their own Text instance with identical styling, and
        // only the background sprite differs.
        TextButton textButtonMainNormal = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
        Text text = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE));
        text.setSize((int)Core.getScaled(24));
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 255, 255, 255));
        text.setStrokeWidth(0);
        text.setStrokeColor(Color.argb(255, 255, 255, 255));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        textButtonMainNormal.init(text, slotButtonMainNormal, new Vector2d(0.0f, 0.0f * Renderer.getBitmapScaleFactor()));

        TextButton textButtonMainActive = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
        text = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE));
        text.setSize((int)Core.getScaled(24));
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 255, 255, 255));
        text.setStrokeWidth(0);
        text.setStrokeColor(Color.argb(255, 255, 255, 255));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        textButtonMainActive.init(text, slotButtonMainHover, new Vector2d(0.0f, 0.0f * Renderer.getBitmapScaleFactor()));

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - slotButtonMainNormal.getWidth() * 0.5f;
        // Puts the collect button 2.75 button heights above the dialog's bottom edge, which leaves
        // room for the double button below it.
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - slotButtonMainNormal.getHeight() * 2.75f;
        MenuItem menuItem = new MenuItem(textButtonMainNormal, textButtonMainActive, textButtonMainActive, handlerCollect);
        menuItem.setCoordsXY(x, y);
        mMenuItemCollect = menuItem;
        mMenu.addItem(menuItem);

        MenuHandlerFx handlerCollectDouble = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuCollectDouble();
            }

            @Override
            public void onDown() {

            }

            @Override
            public void onMove() {

            }
        };

        Sprite slotButtonOfferNormal = new Sprite(R.drawable.wood_button_red, 0.0f, 0.0f);
        Sprite slotButtonOfferHover = new Sprite(R.drawable.wood_button_red_hover, 0.0f, 0.0f);

        TextButton textButtonOfferNormal = new TextButton((int)Core.getScaled(22), (int)Core.getScaled(0));
        // The label appends the double coin amount cast to int, so any fractional part is dropped.
        text = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE) + " " + (int)GameManager.getInstance().getRewardsManager().getCurrentCoinsDouble());
        text.setSize((int)Core.getScaled(22));
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 255, 255, 255));
        text.setStrokeWidth(0);
        text.setStrokeColor(Color.argb(255, 255, 255, 255));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        textButtonOfferNormal.init(text, slotButtonOfferNormal, new Vector2d(0.0f, 0.0f * Renderer.getBitmapScaleFactor()));

        TextButton textButtonOfferActive = new TextButton((int)Core.getScaled(22), (int)Core.getScaled(0));
        text = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE) + " " + (int)GameManager.getInstance().getRewardsManager().getCurrentCoinsDouble());
        text.setSize((int)Core.getScaled(22));
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 255, 255, 255));
        text.setStrokeWidth(0);
        text.setStrokeColor(Color.argb(255, 255, 255, 255));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        textButtonOfferActive.init(text, slotButtonOfferHover, new Vector2d(0.0f, 0.0f * Renderer.getBitmapScaleFactor()));

        x = mMenuItemCollect.getCoordsX();
        // The double button shares the collect button's x and sits below it with a gap of a
        // quarter button height.
        y = mMenuItemCollect.getCoordsY() + mMenuItemCollect.getHeight() + slotButtonOfferNormal.getHeight() * 0.25f;
        menuItem = new MenuItem(textButtonOfferNormal, textButtonOfferActive, textButtonOfferActive, handlerCollectDouble);
        menuItem.setCoordsXY(x, y);

        // Reuses the variable for a third look, shown while the item is disabled: a smaller video
        // message on the disabled red sprite. It is given the item's x and y directly, since it is
        // attached as a node rather than through the MenuItem constructor.
        textButtonOfferNormal = new TextButton((int)Core.getScaled(18), (int)Core.getScaled(0));
        text = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE));
        text.setSize((int)Core.getScaled(18));
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 255, 255, 255));
        text.setStrokeWidth(0);
        text.setStrokeColor(Color.argb(255, 255, 255, 255));
        text.setStrokeEnable(false);
        text.setShadowEnable(false);
        textButtonOfferNormal.init(text, new Sprite(R.drawable.wood_button_red_disabled, 0.0f, 0.0f), new Vector2d(0.0f, 0.0f));
        textButtonOfferNormal.setCoordsXY(x, y);
        menuItem.setNodeDisabled(textButtonOfferNormal);

        mMenuItemCollectDouble = menuItem;
        mMenu.addItem(menuItem);

        MenuHandlerFx handlerExit = new MenuHandlerFx() {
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

        // The exit sprites start at the double button's x and y, but these are overwritten just
        // below.
        Sprite slotButtonExitNormal = new Sprite(R.drawable.wood_button_exit, x, y);
        Sprite slotButtonExitActive = new Sprite(R.drawable.wood_button_exit_hover, x, y);

        // The close button hangs off the dialog's top-right corner, with 20% of its width past the
        // right edge and 20% of its height above the top edge.
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() - slotButtonExitNormal.getWidth() * 0.8f;
        y = mBkgDialog.getCoordsY() - slotButtonExitNormal.getHeight() * 0.2f;
        slotButtonExitNormal.setCoordsXY(x, y);
        slotButtonExitActive.setCoordsXY(x, y);

        menuItem = new MenuItem(slotButtonExitNormal, slotButtonExitActive, slotButtonExitActive, handlerExit);
        mMenuItemClose = menuItem;
        mMenu.addItem(menuItem);
    }

    private void onMenuCollect()
    {
        callCollect();
    }

    private void onMenuCollectDouble()
    {
        callCollectDouble();
    }

    private void onMenuClose()
    {
        callClose();
    }

    /**
     * Claims the reward, plays sound 34 and leaves the dialog; claimReward runs before popState,
     * so the claim is made while this state is still on the stack.
     */
    private void callCollect()
    {
        GameManager.getInstance().claimReward();
        Resources.playSound(34, 0);
        Core.popState();
    }

    /**
     * Does nothing when no reward is available. Otherwise it disables the button so repeated taps
     * can't send message 154 again, and it stays on this state instead of popping.
     */
    private void callCollectDouble()
    {
        if(!GameManager.getInstance().isRewardAvailable()) return;

        if(mMenuItemCollectDouble != null)
        {
            mMenuItemCollectDouble.disable();
        }

        Core.sendMessage(154, null);
    }

    /**
     * Closing discards the pending reward rather than claiming it, and no sound is played.
     */
    private void callClose()
    {
        GameManager.getInstance().discardReward();
        Core.popState();
    }

    /**
     * Needs at least eight rewards, because tiles 0 to 7 are read with elementAt, which throws
     * ArrayIndexOutOfBoundsException on a shorter list. Only those eight tiles are given
     * positions.
     */
    private void initGifts()
    {
        RewardsManager rewardsManager = GameManager.getInstance().getRewardsManager();
        Vector<Reward> rewards = rewardsManager.getRewards();
        int currentReward = GameManager.getInstance().getRewardsManager().getCurrentRewardId();

        for(int i = 0; i < rewards.size(); ++i)
        {
            boolean isCurrent = (i == currentReward);
            // Every tile up to and including the current one counts as received. For example,
            // currentReward 2 marks tiles 0, 1 and 2 as received and only tile 2 as current.
            boolean isReceived = (i <= currentReward);
            WoodGiftInfo giftInfo = new WoodGiftInfo(rewardsManager.getDay(), i, (int)rewards.elementAt(i).getCoins(), isReceived, isCurrent);
            giftInfo.init();
            mGiftInfos.add(giftInfo);
        }

        float x;
        float y;

        WoodGiftInfo info;

        // Gap between tiles, scaled with the display so spacing keeps its proportion to the tile
        // size.
        float pad = 10.0f * Core.getScale();

        info = mGiftInfos.elementAt(0);

        // The first two rows are three columns centred on the dialog. With a centre of 360, a tile
        // width of 100 and a pad of 10, the left edges are 360 - 150 - 10 = 200, 310 and 420,
        // leaving a 10-unit gap between neighbours.
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - info.getWidth() * 1.5f - pad;
        // Rows hang from an anchor at 38% of the dialog height. The top row starts 1.5 tile
        // heights plus pad above it, and the middle row is centred on it.
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 1.5f - pad;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(1);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - info.getWidth() * 0.5f;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 1.5f - pad;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(2);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + info.getWidth() * 0.5f + pad;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 1.5f - pad;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(3);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - info.getWidth() * 1.5f - pad;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 0.5f;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(4);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - info.getWidth() * 0.5f;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 0.5f;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(5);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + info.getWidth() * 0.5f + pad;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - info.getHeight() * 0.5f;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(6);

        // The last row holds two tiles split around the centre by half a pad each. With the
        // numbers above, their left edges are 360 - 100 - 5 = 255 and 365, again a 10-unit gap,
        // and the row sits one pad below the middle row.
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - info.getWidth() * 1.0f - pad * 0.5f;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f + info.getHeight() * 0.5f + pad;
        info.setCoordsXY(x, y);

        info = mGiftInfos.elementAt(7);

        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + info.getWidth() * 0.0f + pad * 0.5f;
        y = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f + info.getHeight() * 0.5f + pad;
        info.setCoordsXY(x, y);

        // Centres the bling on the first tile flagged current; if none is flagged, it keeps its
        // position from onInit.
        for(int i = 0; i < mGiftInfos.size(); ++i)
        {
            info = mGiftInfos.elementAt(i);
            if(info.isCurrent())
            {
                x = info.getCoordsX() + info.getWidth() * 0.5f - mGiftBling.getWidth() * 0.5f;
                y = info.getCoordsY() + info.getHeight() * 0.5f - mGiftBling.getHeight() * 0.5f;
                mGiftBling.setCoordsXY(x, y);
                break;
            }
        }
    }

    private void renderGifts()
    {
        for(int i = 0; i < mGiftInfos.size(); ++i)
        {
            mGiftInfos.elementAt(i).render();
        }
    }

    /**
     * The ads callbacks left empty here need no reaction from this dialog; only rewarded-ad load
     * success and failure change its state.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShown() {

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

    /**
     * A rewarded ad becoming ready makes the double button usable, whatever was decided in onInit
     * or by an earlier tap.
     */
    @Override
    public void onRewardedAdLoaded() {
        if(mMenuItemCollectDouble != null)
        {
            mMenuItemCollectDouble.enable();
        }
    }

    /**
     * Without a loaded rewarded ad the double button falls back to its disabled look with the
     * video message.
     */
    @Override
    public void onRewardedAdFailedToLoad() {
        if(mMenuItemCollectDouble != null)
        {
            mMenuItemCollectDouble.disable();
        }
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

    /**
     * Granting the reward is not handled in this state; the dialog only reacts to whether an ad is
     * loaded.
     */
    @Override
    public void onRewardGranted() {

    }

    @Override
    public void onAdClosed() {

    }
}
