/*
 * Shows the daily reward dialog over the current screen: a dimmed backdrop, a dialog with a day
 * title, a grid of gift tiles, and Collect, double-collect and close buttons. onInit lays out
 * every element from the dialog sprite's size and position, then builds the menu, then the gifts,
 * then hooks into the ads manager. Rewarded-ad load callbacks switch the double-collect button on
 * or off. Each exit path first settles the reward with GameManager and then pops this state, and
 * onTerm removes the ads listener.
 */
package com.norletra.ballsbreaker.states;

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

public class StateRewardDaily extends GameState implements AdsManager.AdsManagerListener
{
	private Menu mMenu;
	private MenuItem mMenuItemCollect;
	private MenuItem mMenuItemCollectDouble;
	private MenuItem mMenuItemClose;
	
	private Text mTextWelcome;
	
	private Sprite mBkgDialog;
	private Sprite mBkgTitle;
	private SpriteRotated mGiftBling;
	/**
	 * One GiftInfo per reward, added by initGifts in reward order, so a gift's index here is its
	 * reward index.
	 */
	private Vector<GiftInfo> mGiftInfos = new Vector<>();
	/**
	 * Full-screen black rectangle with alpha 100. It is drawn first, so everything else is layered
	 * on top of it.
	 */
	private Rectangle mRect;
	
	@Override
	public int onInit()
	{
		// The base class is initialised before any sprites or menu items are built.
		super.onInit();
		
		mBkgDialog = new Sprite(0, 0);
		mBkgDialog.load(R.drawable.gift_dialog);
		
		// Centres the dialog on the screen; for example, a 1080-pixel-wide screen and an
		// 800-pixel-wide dialog give x = (1080 - 800) * 0.5 = 140.
		float screenCenterX = (Renderer.getWidth() - mBkgDialog.getWidth()) * 0.5f;
		float screenCenterY = (Renderer.getHeight() - mBkgDialog.getHeight()) * 0.5f;
		mBkgDialog.setCoordsXY(screenCenterX, screenCenterY);
		
		mGiftBling = new SpriteRotated(1.0f);
		mGiftBling.load(R.drawable.gift_bling);
		// This is only an initial position. initGifts moves the bling onto the current gift, and
		// if no gift is current it stays at (200, 200).
		mGiftBling.setCoordsXY(200, 200);
		
		mBkgTitle = new Sprite(0, 0);
		mBkgTitle.load(R.drawable.gift_dialog_title);
		
		// The title background is centred horizontally on the dialog and vertically on its top
		// edge, so half of it sits above the dialog.
		float titleBkgCenterX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f;
		float titleBkgCenterY = mBkgDialog.getCoordsY();

		float titleCenterX = titleBkgCenterX - mBkgTitle.getWidth() * 0.5f;
		float titleCenterY = titleBkgCenterY - mBkgTitle.getHeight() * 0.5f;
		mBkgTitle.setCoordsXY(titleCenterX, titleCenterY);
		
		String welcomeText = Core.getString(R.string.IDS_DAY_TITLE) + " " + GameManager.getInstance()
				.getRewardsManager().getDay();
		Text textWelcome = new Text(welcomeText);
		textWelcome.setSize((int) Core.getScaled(26));
		textWelcome.setTypeface(Typeface.DEFAULT);
		textWelcome.setColor(Color.argb(255, 255, 255, 255));
		textWelcome.setStrokeEnable(false);
		textWelcome.setShadowEnable(false);
		
		// Centres the text horizontally on the title background. It is then moved down from the
		// background's vertical centre by 40% of the text height.
		titleCenterX = mBkgTitle.getCoordsX() + mBkgTitle.getWidth() * 0.5f - textWelcome.getWidth() * 0.5f;
		titleCenterY = mBkgTitle.getCoordsY() + mBkgTitle.getHeight() * 0.5f + textWelcome.getHeight() * 0.40f;
		textWelcome.setCoordsXY(titleCenterX, titleCenterY);
		
		mTextWelcome = textWelcome;
		
		mRect = new Rectangle(0,0,Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(100);
		
		// Both prepareMenu and initGifts read the dialog and bling sprites set above. The
		// availability check that follows needs the double-collect item that prepareMenu creates.
		prepareMenu();
		initGifts();
		Core.sendMessage(706, null);
		
		// With no reward available, the double-collect item starts disabled and shows its disabled
		// node, the watch-video message. It can only be re-enabled by onRewardedAdLoaded.
		if(!GameManager.getInstance().isRewardAvailable())
		{
			if(mMenuItemCollectDouble != null)
			{
				mMenuItemCollectDouble.disable();
			}
		}
		
		// The listener is added only after the menu exists, so an early rewarded-ad callback finds
		// the double-collect item already built.
		if (GameManager.getInstance().getAdsManager() != null)
		{
			GameManager.getInstance().getAdsManager().addListener(this);
		}
		
		return 0;
	}
	
	@Override
	public int onTerm()
	{
		super.onTerm();
		
		// Removing the listener here stops the ads manager from calling enable or disable on this
		// screen's items after it has been popped.
		if (GameManager.getInstance().getAdsManager() != null)
		{
			GameManager.getInstance().getAdsManager().removeListener(this);
		}
		
		return 0;
	}
	
	@Override
	public int onUpdate()
	{
		// There are no null checks here, so this relies on onInit having already created the
		// dialog and the menu.
		mBkgDialog.update();
		mMenu.update();
		if(mGiftBling != null)
		{
			mGiftBling.update();
		}
		return 0;
	}
	
	@Override
	public int onRender()
	{
		// Draw order sets the layering: backdrop, dialog, title background, bling, title text,
		// gifts, then the menu on top.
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
		
		// The bling is drawn before the gifts, so it appears behind the current gift tile.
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
	
	@Override
	public boolean onKeyDown(InputEvent event)
	{
		// Key events are not consumed by this state.
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent event)
	{
		return false;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		if(mMenu != null)
		{
			// Touches are handled only by the menu; its result says whether the event was
			// consumed.
			return mMenu.onTouchEvent(event);
		}
		
		return false;
	}

	private void prepareMenu()
	{
		mMenu = new Menu();
		mMenu.setPositionType(9);

		// Only the release (onUp) does anything; move and down events are ignored apart from the
		// base class behaviour on up.
		MenuHandlerFx handlerOnArrow = new MenuHandlerFx()
		{
			@Override
			public void onMove()
			{
			}
			
			@Override
			public void onDown()
			{
			}
			
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuCollect();
			}
		};
		
		Sprite spriteGreenNormal = new Sprite(R.drawable.button_green, 0, 0);
		Sprite spriteGreenHover = new Sprite(R.drawable.button_green_hover, 0, 0);

		TextButton textBtnNormal = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
		Text textNormal = new Text("Collect");
		textNormal.setSize((int) Core.getScaled(24));
		textNormal.setTypeface(Typeface.DEFAULT);
		textNormal.setColor(Color.argb(255, 255, 255, 255));
		textNormal.setStrokeWidth(0);
		textNormal.setStrokeColor(Color.argb(255, 255, 255, 255));
		textNormal.setStrokeEnable(false);
		textNormal.setShadowEnable(false);
		// Both offset components are zero times the scale factor, so the label gets no extra
		// offset.
		textBtnNormal.init(textNormal, spriteGreenNormal, new Vector2d(0 * Renderer.getBitmapScaleFactor(), 0 * Renderer.getBitmapScaleFactor()));

		TextButton textBtnHover = new TextButton((int)Core.getScaled(24), (int)Core.getScaled(0));
		Text textHover = new Text("Collect");
		textHover.setSize((int) Core.getScaled(24));
		textHover.setTypeface(Typeface.DEFAULT);
		textHover.setColor(Color.argb(255, 255, 255, 255));
		textHover.setStrokeWidth(0);
		textHover.setStrokeColor(Color.argb(255, 255, 255, 255));
		textHover.setStrokeEnable(false);
		textHover.setShadowEnable(false);
		textBtnHover.init(textHover, spriteGreenHover, new Vector2d(0 * Renderer.getBitmapScaleFactor(), 0 * Renderer.getBitmapScaleFactor()));
		
		// Centres the Collect button horizontally on the dialog, with its top 2.75 button heights
		// above the dialog's bottom edge. For a 100-pixel-high button that is 275 pixels above the
		// bottom.
		float btnCoordX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - spriteGreenNormal.getWidth() * 0.5f;
		float btnCoordY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - spriteGreenNormal.getHeight() * 2.75f;
		
		// The hover button is passed twice, for the second and third visual states alike.
		MenuItem menuItemArrowLeft = new MenuItem(textBtnNormal, textBtnHover, textBtnHover, handlerOnArrow);
		menuItemArrowLeft.setCoordsXY(btnCoordX, btnCoordY);
		
		mMenuItemCollect = menuItemArrowLeft;
		
		mMenu.addItem(menuItemArrowLeft);
		
		MenuHandlerFx handlerOnArrowDouble = new MenuHandlerFx()
		{
			@Override
			public void onMove()
			{
			}
			
			@Override
			public void onDown()
			{
			}
			
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuCollectDouble();
			}
		};
		
		Sprite spriteRedNormal = new Sprite(R.drawable.button_red, 0, 0);
		Sprite spriteRedHover = new Sprite(R.drawable.button_red_hover, 0, 0);
		
		TextButton textBtnDoubleNormal = new TextButton((int)Core.getScaled(22), (int)Core.getScaled(0));
		// The coin value is cast to int, so any fraction is dropped from the label; 49.9 shows as
		// 49.
		Text textDoubleValueNormal = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE) + " " + (int) GameManager.getInstance().getRewardsManager().getCurrentCoinsDouble());
		textDoubleValueNormal.setSize((int) Core.getScaled(22));
		textDoubleValueNormal.setTypeface(Typeface.DEFAULT);
		textDoubleValueNormal.setColor(Color.argb(255, 255, 255, 255));
		textDoubleValueNormal.setStrokeWidth(0);
		textDoubleValueNormal.setStrokeColor(Color.argb(255, 255, 255, 255));
		textDoubleValueNormal.setStrokeEnable(false);
		textDoubleValueNormal.setShadowEnable(false);
		textBtnDoubleNormal.init(textDoubleValueNormal, spriteRedNormal, new Vector2d(0 * Renderer.getBitmapScaleFactor(), 0 * Renderer.getBitmapScaleFactor()));

		TextButton textBtnDoubleHover = new TextButton((int)Core.getScaled(22), (int)Core.getScaled(0));
		Text textDoubleValueHover = new Text(Core.getString(R.string.IDS_BTN_COLLECT_TITLE) + " " + (int) GameManager.getInstance().getRewardsManager().getCurrentCoinsDouble());
		textDoubleValueHover.setSize((int) Core.getScaled(22));
		textDoubleValueHover.setTypeface(Typeface.DEFAULT);
		textDoubleValueHover.setColor(Color.argb(255, 255, 255, 255));
		textDoubleValueHover.setStrokeWidth(0);
		textDoubleValueHover.setStrokeColor(Color.argb(255, 255, 255, 255));
		textDoubleValueHover.setStrokeEnable(false);
		textDoubleValueHover.setShadowEnable(false);
		textBtnDoubleHover.init(textDoubleValueHover, spriteRedHover, new Vector2d(0 * Renderer.getBitmapScaleFactor(), 0 * Renderer.getBitmapScaleFactor()));
		
		btnCoordX = mMenuItemCollect.getCoordsX();
		// Same x as Collect. The top sits one Collect height plus a quarter of a red button's
		// height below Collect's top, which leaves a gap between the two buttons.
		btnCoordY = mMenuItemCollect.getCoordsY() + mMenuItemCollect.getHeight() + spriteRedNormal.getHeight() * 0.25f;
		
		MenuItem menuItemArrowDoubleLeft = new MenuItem(textBtnDoubleNormal, textBtnDoubleHover, textBtnDoubleHover, handlerOnArrowDouble);
		menuItemArrowDoubleLeft.setCoordsXY(btnCoordX, btnCoordY);

		// Node shown while the double-collect item is disabled. It is placed at the same
		// coordinates as the active button, so the two swap in place.
		TextButton textButtonDisabled = new TextButton((int)Core.getScaled(18), (int)Core.getScaled(0));
		Text textDisabled = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE));
		textDisabled.setSize((int) Core.getScaled(18));
		textDisabled.setTypeface(Typeface.DEFAULT);
		textDisabled.setColor(Color.argb(255, 255, 255, 255));
		textDisabled.setStrokeWidth(0);
		textDisabled.setStrokeColor(Color.argb(255, 255, 255, 255));
		textDisabled.setStrokeEnable(false);
		textDisabled.setShadowEnable(false);
		Sprite bkgDisabled = new Sprite(R.drawable.button_red_disabled, 0, 0);
		textButtonDisabled.init(textDisabled, bkgDisabled, new Vector2d(0, 0));
		
		textButtonDisabled.setCoordsXY(btnCoordX, btnCoordY);
		menuItemArrowDoubleLeft.setNodeDisabled(textButtonDisabled);
		
		mMenuItemCollectDouble = menuItemArrowDoubleLeft;
		
		mMenu.addItem(menuItemArrowDoubleLeft);
		
		// Close button
		{
			MenuHandlerFx handlerOnClose = new MenuHandlerFx()
			{
				@Override
				public void onMove()
				{
				}
				
				@Override
				public void onDown()
				{
				}
				
				@Override
				public void onUp()
				{
					super.onUp();
					onMenuClose();
				}
			};
			
			// These sprites start at the double-collect coordinates but are moved just below,
			// before the item is built.
			Sprite spriteExitNormal = new Sprite(R.drawable.button_exit, btnCoordX, btnCoordY);
			Sprite spriteExitHover = new Sprite(R.drawable.button_exit_hover, btnCoordX, btnCoordY);
			
			// The close button sits at the dialog's top-right corner. It overhangs the right edge
			// by 45% of its width and is centred vertically on the top edge.
			btnCoordX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() - spriteExitNormal.getWidth() * 0.55f;
			btnCoordY = mBkgDialog.getCoordsY() - spriteExitNormal.getHeight() * 0.5f;
			
			spriteExitNormal.setCoordsXY(btnCoordX, btnCoordY);
			spriteExitHover.setCoordsXY(btnCoordX, btnCoordY);
			
			MenuItem menuItemClose = new MenuItem(spriteExitNormal, spriteExitHover, spriteExitHover, handlerOnClose);
			
			mMenuItemClose = menuItemClose;
			
			mMenu.addItem(menuItemClose);
		}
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
	
	private void callCollect()
	{
		// Handle Collect
		GameManager.getInstance().claimReward();
		
		// The reward is claimed before the state is popped, while this state is still on the
		// stack.
		Resources.playSound(34, 0);
		Core.popState();
	}
	
	private void callCollectDouble()
	{
		// This does nothing when no reward is available, even if the button is tapped.
		if(!GameManager.getInstance().isRewardAvailable())
		{
			return;
		}
		
		// The item is disabled right away, so repeated taps cannot send the message more than once
		// before it is handled.
		if(mMenuItemCollectDouble != null)
		{
			mMenuItemCollectDouble.disable();
		}
		
		// Handle Collect Double
		Core.sendMessage(154, null);
	}
	
	private void callClose()
	{
		// Handle Close
		GameManager.getInstance().discardReward();
		
		Core.popState();
	}

	
	//
	// Gift related stuff
	//

	private void initGifts()
	{
		RewardsManager rewardsManager = GameManager.getInstance().getRewardsManager();
		Vector<Reward> rewards = rewardsManager.getRewards();
		int currentGiftUnlocked = GameManager.getInstance().getRewardsManager().getCurrentRewardId();
		
		// A gift is unlocked when its index is at or below the current reward id and current only
		// at that exact index. For example, current id 2 unlocks gifts 0 to 2 and marks gift 2 as
		// current.
		for(int i = 0; i < rewards.size(); ++i)
		{
			boolean bGiftCurrent = (i == currentGiftUnlocked);
			boolean bGiftUnlocked = (i <= currentGiftUnlocked);
			GiftInfo giftInfo = new GiftInfo(rewardsManager.getDay(), i, (int)rewards.elementAt(i).getCoins(), bGiftUnlocked, bGiftCurrent);
			giftInfo.init();
			
			mGiftInfos.add(giftInfo);
		}

		float ItemOffsetX = 0.0f;
		float ItemOffsetY = 0.0f;

		ItemOffsetX = 10 * Core.getScale();
		ItemOffsetY = 10 * Core.getScale();
		
		// Row 1
		GiftInfo giftInfo = mGiftInfos.elementAt(0);
		// The layout reads indices 0 to 7, so the rewards list must hold at least eight entries or
		// elementAt throws. Rows 1 and 2 use three columns: with the dialog at x 140, width 800, a
		// 200-wide gift and an offset of 10, the columns start at 230, 440 and 650, 10 pixels
		// apart.
		float giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - giftInfo.getWidth() * 1.5f - ItemOffsetX;
		float giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f - giftInfo.getHeight() -ItemOffsetY;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		giftInfo = mGiftInfos.elementAt(1);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - giftInfo.getWidth() * 0.5f;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f - giftInfo.getHeight() -ItemOffsetY;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		giftInfo = mGiftInfos.elementAt(2);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + giftInfo.getWidth() * 0.5f + ItemOffsetX;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f - giftInfo.getHeight() -ItemOffsetY;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		// Row 2
		giftInfo = mGiftInfos.elementAt(3);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - giftInfo.getWidth() * 1.5f - ItemOffsetX;
		// Row 2 is centred vertically on the line at 38% of the dialog height. Row 1 sits one gift
		// height plus the offset above it.
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		giftInfo = mGiftInfos.elementAt(4);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - giftInfo.getWidth() * 0.5f;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		giftInfo = mGiftInfos.elementAt(5);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + giftInfo.getWidth() * 0.5f + ItemOffsetX;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f - giftInfo.getHeight() * 0.5f;
		giftInfo.setCoordsXY(giftInfoX, giftInfoY);
		
		// Row 3
		giftInfo = mGiftInfos.elementAt(6);
		// Row 3 holds two gifts that meet at the dialog's centre line. Each is then pushed half
		// the offset outward, which leaves a gap of one full offset; in the example above they
		// start at 335 and 545.
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - giftInfo.getWidth() * 1.0f;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f + giftInfo.getHeight() * 0.5f + ItemOffsetY;
		giftInfo.setCoordsXY(giftInfoX - ItemOffsetX*0.5f, giftInfoY);
		
		giftInfo = mGiftInfos.elementAt(7);
		giftInfoX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + giftInfo.getWidth() * 0.0f;
		giftInfoY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() * 0.38f + giftInfo.getHeight() * 0.5f + ItemOffsetY;
		giftInfo.setCoordsXY(giftInfoX + ItemOffsetX*0.5f, giftInfoY);
		
		// Bling
		for(int i = 0; i < mGiftInfos.size(); ++i)
		{
			giftInfo = mGiftInfos.elementAt(i);
			if(giftInfo.isCurrent())
			{
				// Centres the bling on the first current gift found, and the loop then stops.
				float giftBlingX = giftInfo.getCoordsX() + giftInfo.getWidth()*0.5f - mGiftBling.getWidth()*0.5f;
				float giftBlingY = giftInfo.getCoordsY() + giftInfo.getHeight()*0.5f - mGiftBling.getHeight()*0.5f;
				mGiftBling.setCoordsXY(giftBlingX, giftBlingY);
				
				break;
			}
		}
	}
	
	private void renderGifts()
	{
		// Gifts are drawn in index order, so a later gift covers an earlier one where they
		// overlap.
		for(int i = 0; i < mGiftInfos.size(); ++i)
		{
			GiftInfo giftInfo = mGiftInfos.elementAt(i);
			giftInfo.render();
		}
	}


	/**
	 * The remaining ads callbacks are left empty; only rewarded-ad loading success or failure
	 * changes this screen.
	 */
	@Override
	public void onInitialized()
	{

	}
	
	@Override
	public void onAdLoaded()
	{

	}
	
	@Override
	public void onAdSplashLoaded()
	{

	}
	
	@Override
	public void onAdShown()
	{

	}
	
	@Override
	public void onAdSplashShown()
	{

	}
	
	@Override
	public void onAdClosed()
	{

	}
	
	@Override
	public void onAdSplashClosed()
	{

	}
	
	@Override
	public void onRewardedAdLoaded()
	{
		// A loaded rewarded ad enables the double-collect item. This happens even if it was
		// disabled in onInit or by an earlier tap; callCollectDouble still checks availability
		// itself.
		if(mMenuItemCollectDouble != null)
		{
			mMenuItemCollectDouble.enable();
		}
	}
	
	@Override
	public void onRewardedAdFailedToLoad()
	{
		// A failed rewarded-ad load switches the item back to its disabled node.
		if(mMenuItemCollectDouble != null)
		{
			mMenuItemCollectDouble.disable();
		}
	}
	
	@Override
	public void onRewardedAdShown()
	{

	}
	
	@Override
	public void onRewardedAdClosed()
	{

	}
	
	@Override
	public void onRewardedAdStarted()
	{

	}
	
	@Override
	public void onRewardGranted()
	{

	}
}
