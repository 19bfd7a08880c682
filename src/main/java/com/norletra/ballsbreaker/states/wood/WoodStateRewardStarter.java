/*
 * Shows a modal starter-reward dialog over a dimmed screen: a gift with a bling sprite behind it,
 * a welcome title, the reward's coin amount with a coin icon, and Collect and Close buttons.
 * onInit loads and positions every element from the renderer size and the dialog background, then
 * builds the menu. onUpdate and onRender then drive those elements each frame. Touches reach only
 * the menu. Collect claims the reward and Close discards it, and both then pop this state. Key
 * events are never consumed.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteRotated;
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

public class WoodStateRewardStarter extends GameState {

	private Rectangle mRect;

	private Menu mMenu;
	private MenuItem mMenuItemCollect;
	private MenuItem mMenuItemClose;
	private Sprite mBkgDialog;
	private Sprite mGift;
	private SpriteRotated mGiftBling;
	private Text mTextWelcome;
	private Text mTextCoins;
	private Sprite mCoin;


	@Override
	public int onInit() {
		super.onInit();

		mBkgDialog = new Sprite(0.0f, 0.0f);
		mBkgDialog.load(R.drawable.wood_gift_dialog);
		// Centres the dialog on screen: (width - spriteWidth) * 0.5. For example, a 1080 px screen
		// and an 800 px dialog give x = 140.
		float dialogX = (Renderer.getWidth()-mBkgDialog.getWidth())*0.5f;
		float dialogY = (Renderer.getHeight()-mBkgDialog.getHeight())*0.5f;
		mBkgDialog.setCoordsXY(dialogX, dialogY);


		mGift = new Sprite(0.0f, 0.0f);
		mGift.load(R.drawable.gift_big);
		float giftX = (Renderer.getWidth()-mGift.getWidth())*0.5f;
		// Centres the gift, then lifts it by 10% of its own height.
		float giftY = (Renderer.getHeight()-mGift.getHeight())*0.5f - mGift.getHeight()*0.1f;
		mGift.setCoordsXY(giftX, giftY);


		mGiftBling = new SpriteRotated(1.0f);
		mGiftBling.load(R.drawable.gift_big_bling);
		float blingX = (Renderer.getWidth()-mGiftBling.getWidth())*0.5f;
		// Uses the gift's height, not the bling's, for the lift, so the bling's centre lands
		// exactly on the gift's centre.
		float blingY = (Renderer.getHeight()-mGiftBling.getHeight())*0.5f - mGift.getHeight()*0.1f;
		mGiftBling.setCoordsXY(blingX, blingY);


		Text title = new Text("Welcome");
		title.setSize((int) Core.getScaled(42.0f));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		title.setStrokeWidth(0);
		title.setStrokeColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		title.setStrokeEnable(false);
		title.setShadowEnable(true);
		title.setShadow(2.0f, 0.0f, 0.0f, Color.argb(0xff, 0x6a, 0x3d, 0x19));
		// Places the title three of its own heights below the dialog's top edge.
		title.setCoordsXY((Renderer.getWidth()- title.getWidth())*0.5f,
							mBkgDialog.getCoordsY()+ title.getHeight()*3.0f);
		mTextWelcome = title;



		// The coin amount is read once here and truncated to int. Later changes to the current
		// reward do not update this text.
		Text tc = new Text(Integer.toString((int) GameManager.getInstance().getRewardsManager().getCurrentReward().getCoins()));
		tc.setSize((int) Core.getScaled(45.0f));
		tc.setTypeface(Typeface.DEFAULT_BOLD);
		tc.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		tc.setStrokeWidth(0);
		tc.setStrokeColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		tc.setStrokeEnable(false);
		tc.setShadowEnable(true);
		tc.setShadow(2.0f, 0.0f, 0.0f, Color.argb(0xff, 0x6a, 0x3d, 0x19));
		// Places the amount below the gift, with a gap of twice the text height.
		tc.setCoordsXY((Renderer.getWidth()- tc.getWidth())*0.5f,
				mGift.getCoordsY()+mGift.getHeight()+tc.getHeight()*2.0f);
		mTextCoins = tc;

		mCoin = new Sprite(0.0f, 0.0f);
		mCoin.load(R.drawable.gift_coin_big);
		// Puts the coin icon left of the text, with its left edge 1.2 coin widths before the
		// text's x.
		float coinsX = mTextCoins.getCoordsX() - mCoin.getWidth()*1.2f;
		// Steps up by the text height, then centres the icon's extra height on it. For example,
		// text y 600, text height 50 and coin height 70 give 600 - 50 - 10 = 540.
		float coinsY = mTextCoins.getCoordsY() - mTextCoins.getHeight() - (mCoin.getHeight() - mTextCoins.getHeight())*0.5f;
		mCoin.setCoordsXY(coinsX, coinsY);

		// center coins icon to text
		float textCoord = mTextCoins.getCoordsX()+ mCoin.getWidth()*0.5f;
		// Shifts both the text and the icon right by half a coin width, so the pair is centred
		// rather than the text alone. A 60 px coin moves both by 30 px.
		mTextCoins.setCoordsX(textCoord);
		float coinCoord = mCoin.getCoordsX()+ mCoin.getWidth()*0.5f;
		mCoin.setCoordsX(coinCoord);

		// dim the screen behind the dialog
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xff000000);
		mRect.setAlpha(100);

		// Must run after mBkgDialog is positioned, because the button coordinates are derived from
		// it.
		prepareMenu();

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		return 0;
	}

	@Override
	public int onUpdate() {

		mBkgDialog.update();
		// Dereferences mMenu without a check, so onInit must have run first.
		mMenu.update();

		if(mGiftBling != null) {
			mGiftBling.update();
		}

		return 0;
	}

	@Override
	public int onRender() {

		// render dialog
		if(mRect != null) {
			// Draws back to front: dim layer, dialog, bling, gift, amount, coin, title, and the
			// buttons last so they sit on top.
			mRect.render();
		}
		mBkgDialog.render();

		// render gift
		if(mGiftBling != null) {
			mGiftBling.render();
		}
		if(mGift != null) {
			mGift.render();
		}

		// render text
		if(mTextCoins != null) {
			mTextCoins.render();
		}
		if(mCoin != null) {
			mCoin.render();
		}
		if(mTextWelcome != null) {
			mTextWelcome.render();
		}



		// dialog (buttons)
		mMenu.render();


		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		boolean used = false;

		if(mMenu != null) {
			// Returns true only when the menu consumed the touch.
			used = mMenu.onTouchEvent(event);
		}

		return used;
	}

	private void prepareMenu() {
		mMenu = new Menu();
		mMenu.setPositionType(9);


		// Acts only on release. The empty onDown and onMove overrides suppress the base handler's
		// behaviour for those events, while onUp keeps it through super.
		MenuHandlerFx style = new MenuHandlerFx() {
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


		Sprite iShared = new Sprite(R.drawable.wood_button_green, 0.0f, 0.0f);
		Sprite iSharedF = new Sprite(R.drawable.wood_button_green_hover, 0.0f, 0.0f);

		// Builds two buttons with identical text that differ only in background sprite: normal and
		// hover.
		TextButton tb1 = new TextButton((int) Core.getScaled(24.0f), (int)Core.getScaled(0.0f));
		Text ti1 = new Text("Collect");
		ti1.setSize((int)Core.getScaled(24.0f));
		ti1.setTypeface(Typeface.DEFAULT);
		ti1.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		ti1.setStrokeWidth(0);
		ti1.setStrokeColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		ti1.setStrokeEnable(false);
		ti1.setShadowEnable(false);
		tb1.init(ti1, iShared, new Vector2d(0.0f, 0.0f*Renderer.getBitmapScaleFactor()));

		TextButton tb1f = new TextButton((int) Core.getScaled(24.0f), (int)Core.getScaled(0.0f));
		Text ti1f = new Text("Collect");
		ti1f.setSize((int)Core.getScaled(24.0f));
		ti1f.setTypeface(Typeface.DEFAULT);
		ti1f.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		ti1f.setStrokeWidth(0);
		ti1f.setStrokeColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		ti1f.setStrokeEnable(false);
		ti1f.setShadowEnable(false);
		tb1f.init(ti1f, iSharedF, new Vector2d(0.0f, 0.0f*Renderer.getBitmapScaleFactor()));


		float x = mBkgDialog.getCoordsX()+mBkgDialog.getWidth()*0.5f - iShared.getWidth()*0.5f;
		// Centres the button horizontally on the dialog and raises it 1.7 button heights above the
		// dialog's bottom edge.
		float y = mBkgDialog.getCoordsY()+mBkgDialog.getHeight() - iShared.getHeight()*1.7f;

		// The hover button serves as both the second and the third visual state.
		mMenuItemCollect = new MenuItem(tb1, tb1f, tb1f, style);
		mMenuItemCollect.setCoordsXY(x, y);
		mMenu.addItem(mMenuItemCollect);


		MenuHandlerFx styleClose = new MenuHandlerFx() {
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


		// The x, y given here are overwritten just below.
		Sprite iSharedC = new Sprite(R.drawable.wood_button_exit, x, y);
		Sprite iSharedCF = new Sprite(R.drawable.wood_button_exit_hover, x, y);

		// Makes the close button overhang the dialog's top-right corner: 80% of its width sits
		// inside the right edge, and 20% of its height sits above the top.
		float xc = mBkgDialog.getCoordsX()+mBkgDialog.getWidth() - iSharedC.getWidth()*0.8f;
		float yc = mBkgDialog.getCoordsY() - iSharedC.getHeight()*0.2f;

		iSharedC.setCoordsXY(xc, yc);
		iSharedCF.setCoordsXY(xc, yc);


		// No setCoordsXY call is made on this item; its position comes from the sprites'
		// coordinates set above.
		mMenuItemClose = new MenuItem(iSharedC, iSharedCF, iSharedCF, styleClose);
		mMenu.addItem(mMenuItemClose);
	}


	private void onMenuCollect() {
		callCollect();
	}

	private void onMenuClose() {
		callClose();
	}

	private void callCollect() {
		// Claims the reward before popping the state.
		GameManager.getInstance().claimRewardStarter();

		Resources.playSound(33, 0);
		Core.popState();
	}

	private void callClose() {
		// Discards the reward instead of claiming it, then leaves the state.
		GameManager.getInstance().discardRewardStarter();
		Core.popState();
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// Always returns false, so key events pass on unhandled.
		boolean used = false;

		return used;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		boolean used = false;

		return used;
	}


}
