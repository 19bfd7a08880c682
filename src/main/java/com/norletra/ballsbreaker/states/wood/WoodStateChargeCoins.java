/*
 * Shows a modal dialog that offers coins in exchange for watching a rewarded video. onInit builds
 * a full-screen dimming rectangle, a centred dialog sprite, two text lines and a menu with a
 * collect button and a close button, all placed relative to the dialog sprite. The state registers
 * itself with the ads manager in onInit and removes itself in onTerm. In between, the rewarded-ad
 * load callbacks enable or disable the collect button. Pressing collect checks again that a reward
 * is available, disables the button and sends a message to the core. Pressing close pops this
 * state.
 */
package com.norletra.ballsbreaker.states.wood;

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

public class WoodStateChargeCoins extends GameState implements AdsManager.AdsManagerListener {

	// Private members
	private Rectangle mRect;
	/**
	 * Anchor for the whole layout: the texts and both buttons read its coordinates, so it must be
	 * loaded and positioned before they are built.
	 */
	private Sprite mBkgDialog;
	private Text mText1;
	private Text mText2;
	private Menu mMenu;
	private MenuItem mMenuItemClose;
	/**
	 * Kept so the reward check and the ad callbacks can enable or disable the button after the
	 * menu is built.
	 */
	private MenuItem mMenuItemCollect;

	@Override
	public int onInit() {
		super.onInit();

		// Create image for dialog background
		mBkgDialog = new Sprite(0.0f, 0.0f);
		mBkgDialog.load(R.drawable.wood_dialog);

		// Compute center coordinates for background image
		float cx = (Renderer.getWidth() - mBkgDialog.getWidth()) * 0.5f;
		float cy = (Renderer.getHeight() - mBkgDialog.getHeight()) * 0.5f;
		mBkgDialog.setCoordsXY(cx, cy);

		// Create first line of text
		String strText = Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_1);
		Text txtText1 = new Text(strText);
		txtText1.setSize((int)Core.getScaled(28));
		txtText1.setTypeface(Typeface.DEFAULT_BOLD);
		txtText1.setColor(Color.argb(255, 112, 51, 0));
		txtText1.setStrokeEnable(false);
		txtText1.setShadowEnable(false);
		cx = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - txtText1.getWidth() * 0.5f;
		// The line sits at 35% of the dialog height, raised by 0.4 of its own height; a dialog at
		// y 400 with height 600 and text height 30 gives 400 + 210 - 12 = 598.
		cy = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.35f - txtText1.getHeight() * 0.4f;
		txtText1.setCoordsXY(cx, cy);
		mText1 = txtText1;

		strText = Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_2);
		strText += " ";

		// The coin amount is appended as a number between two localized pieces, so the word order
		// of the sentence comes from the string resources.
		strText += GameManager.getInstance().getCoinsForVideo();
		strText += " " + Core.getString(R.string.IDS_WATCH_VIDEO_CHARGE_COINS_3);
		Text txtText2 = new Text(strText);
		txtText2.setSize((int)Core.getScaled(28));
		txtText2.setTypeface(Typeface.DEFAULT_BOLD);
		txtText2.setColor(Color.argb(255, 112, 51, 0));
		txtText2.setStrokeEnable(false);
		txtText2.setShadowEnable(false);
		cx = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - txtText2.getWidth() * 0.5f;
		// The second line starts below the first, with a gap of half its own height.
		cy = mText1.getCoordsY() + mText1.getHeight() + txtText2.getHeight() * 0.5f;
		txtText2.setCoordsXY(cx, cy);
		mText2 = txtText2;

		// Setup semi-transparent rectangle
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xff000000);
		// Drawn first in onRender, so it shades only what lies under the dialog.
		mRect.setAlpha(100);

		// Create & populate main menu
		prepareMenu();

		Core.sendMessage(706, null);

		// If no reward is ready when the dialog opens, collect stays disabled until
		// onRewardedAdLoaded enables it.
		if (!GameManager.getInstance().isRewardAvailable()) {
			if (mMenuItemCollect != null) {
				mMenuItemCollect.disable();
			}
		}

		// Add as a listener for rewards.
		if (GameManager.getInstance().getAdsManager() != null) {
			GameManager.getInstance().getAdsManager().addListener(this);
		}

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		// Remove listener for rewards
		if (GameManager.getInstance().getAdsManager() != null) {
			// Matches the addListener in onInit, so ad callbacks stop reaching this state once it
			// is terminated.
			GameManager.getInstance().getAdsManager().removeListener(this);
		}
		return 0;
	}

	@Override
	public int onUpdate() {

		// There are no null checks here, unlike onRender, so this relies on onInit having run.
		mBkgDialog.update();
		// Update menu
		mMenu.update();
		return 0;
	}

	@Override
	public int onRender() {

		// Back-to-front order: dimming, dialog, texts, then menu on top.
		if (mRect != null) {
			mRect.render();
		}

		if (mBkgDialog != null) {
			mBkgDialog.render();
		}

		if (mText1 != null) {
			mText1.render();
		}

		if (mText2 != null) {
			mText2.render();
		}

		// Render menu
		if (mMenu != null) {
			mMenu.render();
		}

		return 0;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// Keys are not handled here and are reported as unconsumed.
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {

		if (mMenu != null) {
			// Touches go only to the menu; the result says whether a button took the event.
			return mMenu.onTouchEvent(event);
		}

		return false;
	}

	private void prepareMenu() {

		mMenu = new Menu();
		mMenu.setPositionType(9);

		/** Create collect button */
		MenuHandlerFx mh;
		mh = new MenuHandlerFx() {
			@Override
			public void onDown() {}
			@Override
			public void onUp() {
				// super.onUp runs the handler's shared effect before the collect action.
				super.onUp();
				onMenuCollect();
			}

			@Override
			public void onMove() {}
		};
		Sprite img;
		Sprite imgH;
		img = new Sprite(R.drawable.wood_button_red, 0.0f, 0.0f);
		imgH = new Sprite(R.drawable.wood_button_red_hover, 0.0f, 0.0f);

		TextButton btnText;
		Text txtText;

		// The normal and hover buttons are built the same way except for their sprites; the hover
		// button also serves as the MenuItem's third node.
		btnText = new TextButton((int) Core.getScaled(22), (int) Core.getScaled(0));
		txtText = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE));
		txtText.setSize((int) Core.getScaled(22));
		txtText.setTypeface(Typeface.DEFAULT);
		txtText.setColor(Color.argb(255, 255, 255, 255));
		txtText.setStrokeWidth(0);
		txtText.setStrokeColor(Color.argb(255, 255, 255, 255));
		txtText.setStrokeEnable(false);
		txtText.setShadowEnable(false);
		btnText.init(txtText, img, new Vector2d(0, 0 * Renderer.getBitmapScaleFactor()));

		TextButton btnTextH;
		Text txtTextH;
		btnTextH = new TextButton((int) Core.getScaled(22), (int) Core.getScaled(0));
		txtTextH = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE));
		txtTextH.setSize((int) Core.getScaled(22));
		txtTextH.setTypeface(Typeface.DEFAULT);
		txtTextH.setColor(Color.argb(255, 255, 255, 255));
		txtTextH.setStrokeWidth(0);
		txtTextH.setStrokeColor(Color.argb(255, 255, 255, 255));
		txtTextH.setStrokeEnable(false);
		txtTextH.setShadowEnable(false);
		btnTextH.init(txtTextH, imgH, new Vector2d(0, 0 * Renderer.getBitmapScaleFactor()));

		float cx = mBkgDialog.getCoordsX() + (mBkgDialog.getWidth() - img.getWidth()) * 0.5f;
		// The button is centred horizontally, with its top 1.75 button heights above the dialog
		// bottom; a dialog at y 400 with height 600 and a button of height 80 gives 400 + 600 -
		// 140 = 860.
		float cy = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - img.getHeight() * 1.75f;

		MenuItem mItem;
		mItem = new MenuItem(btnText, btnTextH, btnTextH, mh);
		mItem.setCoordsXY(cx, cy);

		// Create menu item nodeDisabled
		btnText = new TextButton((int) Core.getScaled(18), (int) Core.getScaled(0));
		txtText = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE));
		txtText.setSize((int) Core.getScaled(18));
		txtText.setTypeface(Typeface.DEFAULT);
		txtText.setColor(Color.argb(255, 255, 255, 255));
		txtText.setStrokeWidth(0);
		txtText.setStrokeColor(Color.argb(255, 255, 255, 255));
		txtText.setStrokeEnable(false);
		txtText.setShadowEnable(false);
		img = new Sprite(R.drawable.wood_button_red_disabled, 0.0f, 0.0f);
		btnText.init(txtText, img, new Vector2d(0, 0));
		btnText.setCoordsXY(cx, cy);
		mItem.setNodeDisabled(btnText);

		mMenuItemCollect = mItem;
		mMenu.addItem(mItem);

		/** Create image for close button */
		mh = new MenuHandlerFx() {
			@Override
			public void onDown() {}
			@Override
			public void onUp() {
				super.onUp();
				onMenuClose();
			}

			@Override
			public void onMove() {}
		};
		// These sprites start at the collect button's position but are moved below once their size
		// is known.
		img = new Sprite(R.drawable.wood_button_exit, cx, cy);
		imgH = new Sprite(R.drawable.wood_button_exit_hover, cx, cy);

		// Places the close button over the dialog's top-right corner, 80% of its width inside the
		// right edge and 20% of its height above the top; dialog x 140, width 800 and image width
		// 100 give 140 + 800 - 80 = 860.
		cx = (mBkgDialog.getCoordsX() + mBkgDialog.getWidth() - img.getWidth() * 0.8f);
		cy = (mBkgDialog.getCoordsY() - img.getHeight() * 0.2f);
		img.setCoordsXY(cx, cy);
		imgH.setCoordsXY(cx, cy);
		mItem = new MenuItem(img, imgH, imgH, mh);
		mMenuItemClose = mItem;
		mMenu.addItem(mItem);
	}

	private void onMenuCollect() {
		callCollect();
	}

	private void onMenuClose() {
		callClose();
	}

	private void callCollect() {
		// This re-checks the reward, since availability can change after the dialog opened.
		if (!GameManager.getInstance().isRewardAvailable()) {
			return;
		}
		if (mMenuItemCollect != null) {
			// Disabling before sending means further taps do nothing until onRewardedAdLoaded
			// enables the button again.
			mMenuItemCollect.disable();
		}

        Core.sendMessage(155, null);
	}

	private void callClose() {
		// Removes this dialog and returns to the state beneath it.
		Core.popState();
	}

    /**
     * These listener callbacks need no action in this dialog.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdSplashClosed() {

    }

    @Override
    public void onAdSplashLoaded() {

    }

    @Override
    public void onAdSplashShown() {

    }

    @Override
    public void onRewardedAdLoaded() {
        // A newly loaded rewarded ad makes collect usable, even if onInit disabled it.
        if (mMenuItemCollect != null) {
            mMenuItemCollect.enable();
        }
    }

    @Override
    public void onRewardedAdFailedToLoad() {
        if (mMenuItemCollect != null) {
            // If the rewarded ad fails to load, collect is switched off so no request is sent
            // without an ad.
            mMenuItemCollect.disable();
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

    @Override
    public void onRewardGranted() {

    }
}
