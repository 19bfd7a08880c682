/*
 * Builds and runs the level-complete dialog, a game state drawn over a dimmed screen. onInit
 * creates, in this order, the dialog background, the menu buttons, the text lines, the stars, an
 * optional remove-ads button, and the drop-in animation. Each frame it updates, then renders, all
 * of these and the star particle emitters. Button taps and the BACK key turn into Core messages or
 * an undo-and-pop of this state. The class registers with the store for its whole lifetime, so
 * purchase callbacks can hide or restore the remove-ads button.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.StoreListener;
import com.norletra.ballsbreaker.StoreManager;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteRotated;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem.ParticleType;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class WoodStateNextLevel extends GameState implements StoreListener {

	/**
	 * Log tag; only callUndoMove uses it, since the other log calls pass the class name.
	 */
	static private final String TAG = WoodStateNextLevel.class.getSimpleName();
	
	/**
	 * Full-screen black overlay drawn first in onRender, so it dims whatever lies beneath the
	 * dialog.
	 */
	private Rectangle mRect;
	/**
	 * Remove-ads button and its two hint lines. They stay null unless checkShowNoAds set the flag,
	 * which is why every use is null-checked.
	 */
	private MenuItem mMenuItemNoAds;
	private Text mTextNoAds1;
	private Text mTextNoAds2;
	
	@Override
	public int onInit() {
		// The base init runs first, so everything below builds on an initialised state.
		super.onInit();
		
		// Must run before initNoAdsDialog and the check below, because both read the flag it sets.
		checkShowNoAds();
		
		mHelpTextSize = (int)(Core.getScale()*26f);
		mHelpTextSpace = (int)(Core.getScale()*5f);
		
		// set the dialog
		mBkgDialog = new Sprite(0, 0);
    	mBkgDialog.load(R.drawable.wood_dialog);
    	// Centres the dialog horizontally. For example, a 1080 px screen and an 800 px dialog give
    	// (1080-800)*0.5 = 140. It is also centred vertically, then lifted by 30 scaled pixels.
    	float startXDialog = (Renderer.getWidth()-mBkgDialog.getWidth())*0.5f;
    	float startYDialog = (Renderer.getHeight()-mBkgDialog.getHeight())*0.5f-Core.getScale()*30f;
    	mBkgDialog.setCoordsXY(startXDialog, startYDialog);
		
    	mRect = new Rectangle(0,0,Renderer.getWidth(),Renderer.getHeight());
		mRect.setColor(Color.argb(255, 0, 0, 0));
		// The colour is set fully opaque and then given alpha 100, so the overlay is translucent
		// black.
		mRect.setAlpha(100);
    	
    	// Read before prepareText, which picks the coin layout or the plain subtitle from this
    	// value.
    	mCoinsActive = GameManager.getInstance().areNewStars();
    	
    	// Order matters: every step positions itself from mBkgDialog, the menu must exist before
    	// initNoAdsDialog adds to it, and initMenuInAnimation takes each element's current
    	// position as its resting target, so it must come after all of them.
    	prepareMenu();
    	prepareText();
    	initStars();
    	initNoAdsDialog();
    	initMenuInAnimation();
    	
    	// Paired with enableOptionsMenu in onTerm.
    	GameManager.getInstance().disableOptionsMenu();
    	
    	// particles
    	initParticleSystems();
    	
    	// store manager listening
    	StoreManager.getInstance().addListener(this);
    	
    	// Sends message 150 only when the remove-ads button is being shown.
    	if (shouldShowNoAds())
    		Core.sendMessage(150, null);
		
		return 0;
	}
	
	/**
	 * Does nothing unless the show flag is set. Otherwise it adds a remove-ads button below the
	 * dialog, plus two centred hint lines drawn over it.
	 */
	private void initNoAdsDialog() {
		if (!shouldShowNoAds())
			return;
		
		MenuHandlerFx handlerRemoveAds = new MenuHandlerFx() {

			@Override
			public void onUp() {
				super.onUp();
				onMenuNoAds();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
			
		};
		
		// The coordinates passed here are replaced just below, once the sprite's width is known.
		Sprite spriteNoAds = new Sprite(R.drawable.wood_btn_menu_no_ads, Core.getScaledX(60f), Core.getScaled(370f));
    	
		float startX = (Renderer.getWidth()-spriteNoAds.getWidth())*.5f;
		// The button's top edge sits half its own height below the dialog's bottom edge.
		float startY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() + spriteNoAds.getHeight()*.5f;
		spriteNoAds.setCoordsXY(startX, startY);
		
		Sprite spriteNoAdsHover = new Sprite(R.drawable.wood_btn_menu_no_ads_hover, startX, startY);
		// The hover sprite also fills the third visual slot, as in the other menu items.
		mMenuItemNoAds = new MenuItem(spriteNoAds, spriteNoAdsHover, spriteNoAdsHover, handlerRemoveAds);
		mMenu.addItem(mMenuItemNoAds);
		
		// add hint text
		mTextNoAds1 = new Text(Core.getString(R.string.IDS_REMOVE_ADS_1), startX, startY, (int)(Core.getScale()*20f), Color.argb(255, 60, 60, 60));
		mTextNoAds1.setTypeface(Typeface.DEFAULT_BOLD);
		mTextNoAds1.setStrokeWidth(1);
		mTextNoAds1.setStrokeEnable(false);
		mTextNoAds1.setShadowEnable(false);
		// Centres the hint horizontally on the button. Casting to int drops the fraction, so for
		// example 412.7 becomes 412.
		float hintX = mMenuItemNoAds.getCoordsX() + (mMenuItemNoAds.getWidth()*.5f);
		hintX -= (mTextNoAds1.getWidth()*.5f);
		hintX = (int)hintX;
		float hintY = mMenuItemNoAds.getCoordsY() + (mMenuItemNoAds.getHeight()*.5f);
		// The first line starts at the button's vertical middle, raised by a fifth of the text
		// height.
		hintY -= (mTextNoAds1.getHeight()*.2f);
		hintY = (int)hintY;
		mTextNoAds1.setCoordsXY(hintX, hintY);
		
		mTextNoAds2= new Text(Core.getString(R.string.IDS_REMOVE_ADS_2), hintX, hintY, (int)(Core.getScale()*20f), Color.argb(255, 60, 60, 60));
		mTextNoAds2.setTypeface(Typeface.DEFAULT_BOLD);
		mTextNoAds2.setStrokeEnable(false);
		mTextNoAds2.setShadowEnable(false);
		hintX = mMenuItemNoAds.getCoordsX() + (mMenuItemNoAds.getWidth()*.5f);
		hintX -= (mTextNoAds2.getWidth()*.5f);
		hintX = (int)hintX;
		// The second line goes 1.2 of its own height below the first, and is centred on the button
		// the same way.
		hintY += mTextNoAds2.getHeight()*1.2f;
		mTextNoAds2.setCoordsXY(hintX, hintY);
	}

	private boolean areCoinsActive() {
		return mCoinsActive;
	}

	/**
	 * Creates an emitter for each star that exists and registers it with the manager. The manager
	 * is created lazily, so repeated calls reuse it.
	 */
	private void initParticleSystems() {
		if (mParticleSystemManager == null)
			mParticleSystemManager = new SceneParticleSystemManager();
		
		mParticleSystem1 = initParticleSystemForStar(mStar1);
		mParticleSystem2 = initParticleSystemForStar(mStar2);
		mParticleSystem3 = initParticleSystemForStar(mStar3);
		
		if (mParticleSystem1 != null)
			mParticleSystemManager.addSystem(mParticleSystem1);
		
		if (mParticleSystem2 != null)
			mParticleSystemManager.addSystem(mParticleSystem2);
		
		if (mParticleSystem3 != null)
			mParticleSystemManager.addSystem(mParticleSystem3);
	}
	
	/**
	 * Returns null for a missing star, so callers can skip it. The emitter starts at the star's
	 * top-left corner, which is still shifted off screen by the drop-in; updateParticleSystems
	 * moves it to the star's centre each frame.
	 */
	private SceneParticleSystem initParticleSystemForStar(SpriteRotated star) {
		SceneParticleSystem psys = null;
		if (star != null) {
			psys = new CustomSceneParticleSystem(star.getCoordsX(), star.getCoordsY(), ParticleType.PARTICLE_LEVEL_FINISHED);
			psys.setParticlesCount(50);
			psys.enableEmmiting();
		}
		return psys;
	}
	
	private void termParticles() {
		if (mParticleSystemManager != null) {
			mParticleSystemManager.clean();
		}
	}
	
	/**
	 * Re-centres each emitter on its star before updating, so the particles follow the stars while
	 * they animate into place.
	 */
	private void updateParticleSystems() {
		if (mParticleSystem1 != null)
			mParticleSystem1.setLocation(mStar1.getCoordsX()+mStar1.getWidth()/2, mStar1.getCoordsY()+mStar1.getHeight()/2);
		
		if (mParticleSystem2 != null)
			mParticleSystem2.setLocation(mStar2.getCoordsX()+mStar2.getWidth()/2, mStar2.getCoordsY()+mStar2.getHeight()/2);
		
		if (mParticleSystem3 != null)
			mParticleSystem3.setLocation(mStar3.getCoordsX()+mStar3.getWidth()/2, mStar3.getCoordsY()+mStar3.getHeight()/2);
		
		if (mParticleSystemManager != null) {
			mParticleSystemManager.update();
		}
	}

	private void renderParticleSystems() {
		if (mParticleSystemManager != null) {
			mParticleSystemManager.render();
		}
	}

	/**
	 * Undoes what onInit registered: the store listener, the disabled options menu and the
	 * particle systems.
	 */
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		
		// stop listening for store manager
		StoreManager.getInstance().removeListener(this);
		
		GameManager.getInstance().enableOptionsMenu();
		
		// terminate particles
		termParticles();
		
		return 0;
	}
	
	/**
	 * mText1 and mText2 are not null-checked, because prepareText creates both on every path. The
	 * coin sprite exists only in the coin branch.
	 */
	@Override
	public int onUpdate() {
		mBkgDialog.update();
		mMenu.update();
		
		mText1.update();
		mText2.update();
		
		if (mCoins != null)
			mCoins.update();
		
		if (mTextNoAds1 != null)
			mTextNoAds1.update();
		
		if (mTextNoAds2 != null)
			mTextNoAds2.update();
		
		updateStars();
		updateParticleSystems();
		
		return 0;
	}
	
	/**
	 * Draw order sets layering. The overlay comes first, then the dialog and particles, then text
	 * and menu. Stars are drawn last, so they cover everything else.
	 */
	@Override
	public int onRender() {
		if (mRect != null)
			mRect.render();
		
		mBkgDialog.render();
		
		renderParticleSystems();
		
		mText1.render();
		mText2.render();
		
		if (mCoins != null)
			mCoins.render();
		
		mMenu.render();
		
		if (mTextNoAds1 != null)
			mTextNoAds1.render();
		
		if (mTextNoAds2 != null)
			mTextNoAds2.render();
		
		renderStars();
		
		return 0;
	}
		
	@Override
	public boolean onTouchEvent(InputEvent event) {
		if (mMenu != null)
			return mMenu.onTouchEvent(event);
		return false;
	}

	/**
	 * BACK acts like the next-level button, but only the first time. Later presses are still
	 * consumed and do nothing, because mLeaving stays true.
	 */
	@Override
	public boolean onKeyDown(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!mLeaving) {
				mLeaving = true;
				onMenuNextLevel();
			}
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		
		Debug.inf(getClass().getName(), "onKeyUp");
		return false;
	}
	
	/**
	 * Lays out the buttons along the dialog's bottom edge: next in the centre, try-again on the
	 * left, home mirrored on the right, and undo beside try-again only when the player has not
	 * earned 3 stars.
	 */
	private void prepareMenu() {
		mMenu = new Menu();
		mMenu.setPositionType(9);
		
		MenuHandlerFx handlerNextLevel = new MenuHandlerFx() {

			@Override
			public void onUp() {
				super.onUp();
				onMenuNextLevel();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
			
		};
		
		Sprite nextLevelNormal = new Sprite(R.drawable.wood_menu_next_normal, 0f, 0f);
		Sprite nextLevelHover = new Sprite(R.drawable.wood_menu_next_hover, 0f, 0f);
		float startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - nextLevelNormal.getWidth()*.5f;
		// The button overlaps the dialog's bottom edge, with 30% of its height hanging below.
		float startY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - nextLevelNormal.getHeight()*.7f;
		nextLevelNormal.setCoordsXY(startX, startY);
		nextLevelHover.setCoordsXY(startX, startY);
		mMenuItemNext = new MenuItem(nextLevelNormal, nextLevelHover, nextLevelHover, handlerNextLevel);
		mMenu.addItem(mMenuItemNext);
		
		MenuHandlerFx handlerTryAgain = new MenuHandlerFx() {

			@Override
			public void onUp() {
				super.onUp();
				onMenuTryAgain();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
			
		};
		
		// Horizontal gap between the centre button and each side button, scaled to the screen.
		float distXfromDialogMid = Core.getScaledX(56f);
		Sprite tryAgainNormal = new Sprite(R.drawable.wood_menu_new_game_normal, startX, startY);
		Sprite tryAgainHover = new Sprite(R.drawable.wood_menu_new_game_hover, startX, startY);
		// startX is still the next button's left edge. Subtracting the gap and half this sprite's
		// width puts try-again's centre at dialog middle minus (next width/2 + gap).
		startX -= distXfromDialogMid + tryAgainNormal.getWidth()*.5f;
		startY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - tryAgainNormal.getHeight()*.7f;
		tryAgainNormal.setCoordsXY(startX, startY);
		tryAgainHover.setCoordsXY(startX, startY);
		mMenuItemRepeat = new MenuItem(tryAgainNormal, tryAgainHover, tryAgainHover, handlerTryAgain);
		mMenu.addItem(mMenuItemRepeat);

		mMenuItemUndoMove = null;
		// Any star count other than 3, including 0, gets an undo button, which is why
		// mMenuItemUndoMove may be null.
		if (GameManager.getInstance().getPlayer().getStars() != 3) {
			MenuHandlerFx handlerUndoMove = new MenuHandlerFx() {
	
				@Override
				public void onUp() {
					super.onUp();
					onMenuUndoMove();
				}
	
				@Override
				public void onDown() {
				}
	
				@Override
				public void onMove() {
				}
				
			};
			
			Sprite undoMoveNormal = new Sprite(R.drawable.wood_menu_undo_normal, startX, startY);
			Sprite undoMoveHover = new Sprite(R.drawable.wood_menu_undo_hover, startX, startY);
			// Placed 0.95 of its width left of try-again and raised by 0.6 of its height, so it
			// sits up and to the left.
			startX -= undoMoveNormal.getWidth()*0.95f;
			startY -= undoMoveNormal.getHeight()*0.6f;
			undoMoveNormal.setCoordsXY(startX, startY);
			undoMoveHover.setCoordsXY(startX, startY);
			mMenuItemUndoMove = new MenuItem(undoMoveNormal, undoMoveHover, undoMoveHover, handlerUndoMove);
			mMenu.addItem(mMenuItemUndoMove);
		}
		
		MenuHandlerFx handlerMainMenu = new MenuHandlerFx() {

			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
			
		};
		
		Sprite mainMenuNormal = new Sprite(R.drawable.wood_menu_home_normal, startX, startY);
		Sprite mainMenuHover = new Sprite(R.drawable.wood_menu_home_hover, startX, startY);
		// Mirrors try-again: home's centre is at dialog middle plus (next width/2 + gap), the same
		// distance to the right.
		startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f + distXfromDialogMid + nextLevelNormal.getWidth()*.5f - mainMenuNormal.getWidth()*.5f;
		startY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - mainMenuNormal.getHeight()*.7f;
		mainMenuNormal.setCoordsXY(startX, startY);
		mainMenuHover.setCoordsXY(startX, startY);
		mMenuItemHome = new MenuItem(mainMenuNormal, mainMenuHover, mainMenuHover, handlerMainMenu);
		mMenu.addItem(mMenuItemHome);
	}

	private void onMenuNextLevel() {
		callNextLevel();
	}

	private void onMenuTryAgain() {
		callTryAgain();
	}

	private void onMenuUndoMove() {
		callUndoMove();
	}

	private void onMenuShare() {
		ShareManager shareManager = new ShareManager(Core.getContext());
		Player player = GameManager.getInstance().getPlayer();
		shareManager.shareLevelCompleted(player.getStars(), player.getLevel());
	}
	
	private void onMenuMainMenu() {
		callMainMenu();
	}
	
	/**
	 * Hides the button and both hints before sending message 503. onPurchaseError can show them
	 * again.
	 */
	private void onMenuNoAds() {
		if (mMenuItemNoAds == null)
			return;
		
		if (mMenuItemNoAds != null)
			mMenuItemNoAds.setVisible(false);
		
		if (mTextNoAds1 != null)
			mTextNoAds1.setVisible(false);
		
		if (mTextNoAds2 != null)
			mTextNoAds2.setVisible(false);
		
		Core.sendMessage(503, null);
	}

	/**
	 * Finish callback for the drop-in animation; it is attached to one element only (see
	 * initMenuInAnimation).
	 */
	private class onMenuAnimationInListener implements ModifierListener {

		@Override
		public void onFinish() {
			// send message that menu finished animation
			Core.sendMessage(1006, null);
		}
		
	}
	
	/**
	 * Moves each element up by 75% of the screen height and gives it a BACKOUT position modifier
	 * that brings it back to where it was laid out. The remove-ads items instead slide in from one
	 * screen width to the right. For example, on a 1920 px tall screen everything starts 1440 px
	 * higher.
	 */
	private void initMenuInAnimation() {
		ModifierPosition modPos = null;
		float yOffset = Renderer.getHeight()*0.75f;
		
		if (mBkgDialog != null) {
			Vector3d pos1 = new Vector3d(mBkgDialog.getCoordsX(), mBkgDialog.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mBkgDialog.getCoordsX(), mBkgDialog.getCoordsY(), 0f);
			mBkgDialog.setCoordsY(mBkgDialog.getCoordsY()-yOffset);
			// Each modifier runs from the raised position pos1 to the resting position pos2.
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mBkgDialog.addModifier(modPos);
		}
		
		if (mStar1 != null) {
			Vector3d pos1 = new Vector3d(mStar1.getCoordsX(), mStar1.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mStar1.getCoordsX(), mStar1.getCoordsY(), 0f);
			mStar1.setCoordsY(mStar1.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mStar1.addModifier(modPos);
		}

		if (mStar2 != null) {
			Vector3d pos1 = new Vector3d(mStar2.getCoordsX(), mStar2.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mStar2.getCoordsX(), mStar2.getCoordsY(), 0f);
			mStar2.setCoordsY(mStar2.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mStar2.addModifier(modPos);
		}

		if (mStar3 != null) {
			Vector3d pos1 = new Vector3d(mStar3.getCoordsX(), mStar3.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mStar3.getCoordsX(), mStar3.getCoordsY(), 0f);
			mStar3.setCoordsY(mStar3.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mStar3.addModifier(modPos);
		}
		
		if (mMenuItemRepeat != null) {
			Vector3d pos1 = new Vector3d(mMenuItemRepeat.getCoordsX(), mMenuItemRepeat.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mMenuItemRepeat.getCoordsX(), mMenuItemRepeat.getCoordsY(), 0f);
			mMenuItemRepeat.setCoordsY(mMenuItemRepeat.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mMenuItemRepeat.addModifier(modPos);
		}
		
		if (mMenuItemNext != null) {
			Vector3d pos1 = new Vector3d(mMenuItemNext.getCoordsX(), mMenuItemNext.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mMenuItemNext.getCoordsX(), mMenuItemNext.getCoordsY(), 0f);
			mMenuItemNext.setCoordsY(mMenuItemNext.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mMenuItemNext.addModifier(modPos);
		}
		
		if (mMenuItemUndoMove != null) {
			Vector3d pos1 = new Vector3d(mMenuItemUndoMove.getCoordsX(), mMenuItemUndoMove.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mMenuItemUndoMove.getCoordsX(), mMenuItemUndoMove.getCoordsY(), 0f);
			mMenuItemUndoMove.setCoordsY(mMenuItemUndoMove.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mMenuItemUndoMove.addModifier(modPos);
		}
		
		if (mMenuItemHome != null) {
			Vector3d pos1 = new Vector3d(mMenuItemHome.getCoordsX(), mMenuItemHome.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mMenuItemHome.getCoordsX(), mMenuItemHome.getCoordsY(), 0f);
			mMenuItemHome.setCoordsY(mMenuItemHome.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mMenuItemHome.addModifier(modPos);
		}
		
		if (mText1 != null) {
			Vector3d pos1 = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0f);
			mText1.setCoordsY(mText1.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mText1.addModifier(modPos);
		}
		
		if (mCoins != null) {
			Vector3d pos1 = new Vector3d(mCoins.getCoordsX(), mCoins.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mCoins.getCoordsX(), mCoins.getCoordsY(), 0f);
			mCoins.setCoordsY(mCoins.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mCoins.addModifier(modPos);
		}
		
		if (mText2 != null) {
			Vector3d pos1 = new Vector3d(mText2.getCoordsX(), mText2.getCoordsY()-yOffset, 0f);
			Vector3d pos2 = new Vector3d(mText2.getCoordsX(), mText2.getCoordsY(), 0f);
			mText2.setCoordsY(mText2.getCoordsY()-yOffset);
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mText2.addModifier(modPos);
		}
		
		// modPos now holds the modifier added last, which is mText2's because prepareText always
		// creates it, so message 1006 follows that element's animation. This must stay before the
		// remove-ads modifiers reassign modPos.
		modPos.addListener(new onMenuAnimationInListener());
		
		if (mMenuItemNoAds != null) {
			Vector3d pos1 = new Vector3d(Renderer.getWidth(), mMenuItemNoAds.getCoordsY(), 0f);
			Vector3d pos2 = new Vector3d(mMenuItemNoAds.getCoordsX(), mMenuItemNoAds.getCoordsY(), 0f);
			// The button starts at the screen's right edge, while the hint lines below shift right
			// by one screen width.
			mMenuItemNoAds.setCoordsX(Renderer.getWidth());
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mMenuItemNoAds.addModifier(modPos);
		}
		
		if (mTextNoAds1 != null) {
			Vector3d pos1 = new Vector3d(mTextNoAds1.getCoordsX() + Renderer.getWidth(), mTextNoAds1.getCoordsY(), 0f);
			Vector3d pos2 = new Vector3d(mTextNoAds1.getCoordsX(), mTextNoAds1.getCoordsY(), 0f);
			mTextNoAds1.setCoordsX(mTextNoAds1.getCoordsX() + Renderer.getWidth());
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mTextNoAds1.addModifier(modPos);
		}

		if (mTextNoAds2 != null) {
			Vector3d pos1 = new Vector3d(mTextNoAds2.getCoordsX() + Renderer.getWidth(), mTextNoAds2.getCoordsY(), 0f);
			Vector3d pos2 = new Vector3d(mTextNoAds2.getCoordsX(), mTextNoAds2.getCoordsY(), 0f);
			mTextNoAds2.setCoordsX(mTextNoAds2.getCoordsX() + Renderer.getWidth());
			modPos = new ModifierPosition(AnimationType.BACKOUT, pos1, pos2, 100L, 500L);
			mTextNoAds2.addModifier(modPos);
		}
		
	}
	
	private void prepareText() {
		float startX = 0f, startY = 0f;
		
		startY = Core.getScaled(84f);
		
		int stars = GameManager.getInstance().getPlayer().getStars();
		// The headline string is chosen by the star count.
		String completedText = Core.getString(GameConfig.getInstance().getLevelFinishedTextId(stars));
		mText1 = new Text(completedText, 0f, 0f, mHelpTextSize, Color.argb(255, 60, 60, 60));
		mText1.setTypeface(Typeface.DEFAULT);
    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - mText1.getWidth()*0.5f;
    	startY = mBkgDialog.getCoordsY() + startY;
    	startY += mText1.getHeight();
    	mText1.setCoordsXY(startX, startY);
    	
    	if (areCoinsActive()) {
	    	int coins = GameManager.getInstance().getWalletManager().getCoinsStars(stars);
	    	String helpText = Integer.toString(coins);
	    	
	    	mText2 = new Text(helpText, startX, startY, mHelpTextSize-(int)Core.getScaled(2f), Color.argb(255, 60, 60, 60));
	    	mText2.setTypeface(Typeface.DEFAULT_BOLD);
	    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - mText2.getWidth()*0.5f;
	    	startY += mHelpTextSize*1.3f;
	    	startY += mHelpTextSpace;
	    	mText2.setCoordsXY(startX, startY);
	    	
	    	mCoins = new Sprite(0, 0);
	    	mCoins.load(R.drawable.gift_coin_big);
	    	// The coin's left edge ends up 0.85 of its width left of the text (-1.1 + 0.25), and
	    	// it is vertically centred against the text using half their combined heights.
	    	startX = mText2.getCoordsX() - mCoins.getWidth()*1.1f;
	    	startX += mCoins.getWidth()*0.25f;
	    	startY = mText2.getCoordsY() - (mText2.getHeight() + mCoins.getHeight())*.5f;
	    	mCoins.setCoordsXY(startX, startY);
	
	    	// Shifting the text right by a quarter coin width leaves a gap of 0.1 coin width. The
	    	// coin's right edge is at textX + 0.15w and the text now starts at textX + 0.25w.
	    	startX = mText2.getCoordsX() + mCoins.getWidth()*.25f;
	    	mText2.setCoordsX(startX);
    	} else {
	    	mText2 = new Text(Core.getString(R.string.IDS_LEVEL_FINISHED_SUBTITLE_1), startX, startY, mHelpTextSize-(int)Core.getScaled(8f), Color.argb(255, 60, 60, 60));
	    	mText2.setTypeface(Typeface.DEFAULT);
	    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - mText2.getWidth()*0.5f;
	    	startY += mHelpTextSize*1.3f;
	    	startY += mHelpTextSpace;
	    	mText2.setCoordsXY(startX, startY);
    	}
	}

	/**
	 * Resets all stars and then builds as many as the player earned. With 0 or an unexpected value
	 * all stay null, so no stars or emitters are drawn.
	 */
	private void initStars() {
		int stars = GameManager.getInstance().getPlayer().getStars();
		
		mStar1 = null;
		mStar2 = null;
		mStar3 = null;
		
		switch (stars) {
			case 0:
				break;
			case 1:
				initStars1();
				break;
			case 2:
				initStars2();
				break;
			case 3:
				initStars3();
				break;
			default:
				// should not be here
				break;
		}
	}
	
	private void initStars1() {
		mStar1 = new SpriteRotated(getStarSpeed());
		mStar1.load(R.drawable.wood_dialog_star_big);
		
    	float startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - mStar1.getWidth()*.5f;
    	// Every star layout raises the star by 40% of its height above the dialog top, so it
    	// overlaps the top edge.
    	float startY = mBkgDialog.getCoordsY() - mStar1.getHeight()*0.4f;
    	mStar1.setCoordsXY(startX, startY);
	}

	/**
	 * Two middle-size stars centred 70 scaled pixels either side of the dialog's middle.
	 */
	private void initStars2() {
		mStar1 = new SpriteRotated(getStarSpeed());
		mStar1.load(R.drawable.wood_dialog_star_middle);
		mStar2 = new SpriteRotated(getStarSpeed());
		mStar2.load(R.drawable.wood_dialog_star_middle);
		
    	float startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f;
    	float startY = mBkgDialog.getCoordsY() - mStar1.getHeight()*0.4f;
    	startX -= Core.getScaled(70f);
    	startX -= mStar1.getWidth()*.5f;
    	mStar1.setCoordsXY(startX, startY);
    	
    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f;
    	startX += Core.getScaled(70f);
    	startX -= mStar2.getWidth()*.5f;
    	mStar2.setCoordsXY(startX, startY);
	}
	
	/**
	 * One big star in the centre, flanked by two smaller stars centred 110 scaled pixels to each
	 * side; the side stars share a Y taken from mStar2's height.
	 */
	private void initStars3() {
		mStar1 = new SpriteRotated(getStarSpeed());
		mStar1.load(R.drawable.wood_dialog_star_big);
		mStar2 = new SpriteRotated(getStarSpeed());
		mStar2.load(R.drawable.wood_dialog_star);
		mStar3 = new SpriteRotated(getStarSpeed());
		mStar3.load(R.drawable.wood_dialog_star);
		
    	float startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f - mStar1.getWidth()*.5f;
    	float startY = mBkgDialog.getCoordsY() - mStar1.getHeight()*0.4f;
    	mStar1.setCoordsXY(startX, startY);
    	
    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f;
    	startY = mBkgDialog.getCoordsY() - mStar2.getHeight()*0.4f;
    	startX -= Core.getScaled(110f);
    	startX -= mStar2.getWidth()*.5f;
    	mStar2.setCoordsXY(startX, startY);

    	startX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth()*.5f;
    	startX += Core.getScaled(110f);
    	startX -= mStar3.getWidth()*.5f;
    	mStar3.setCoordsXY(startX, startY);
	}
	
	private float getStarSpeed() {
		// nextFloat returns a value in [0,1), so the speed lies in [1,2); each star gets its own
		// value.
		return 1f + Core.getRandom().nextFloat()*1f;
	}
	
	private void updateStars() {
		if (mStar1 != null)
			mStar1.update();
		
		if (mStar2 != null)
			mStar2.update();

		if (mStar3 != null)
			mStar3.update();
	}
	
	private void renderStars() {
		if (mStar1 != null)
			mStar1.render();
		
		if (mStar2 != null)
			mStar2.render();

		if (mStar3 != null)
			mStar3.render();
	}
	
	private void callNextLevel() {
    	Core.sendMessage(683, null);
	}

	private void callTryAgain() {
		Core.sendMessage(687, null);
	}

	/**
	 * Undoes the move in GameManager, then pops this state off the Core stack. A non-zero result
	 * from popState is only logged.
	 */
	private void callUndoMove() {
		Debug.inf(TAG, "Going play again");
		GameManager.getInstance().undoMove();
		int result = Core.popState();
		if (result != 0) {
			Debug.err(getClass().getName(), "Problem with poping the state!");
		}
	}
	
	private void callMainMenu() {
		Core.sendMessage(689, null);
	}
	
	/**
	 * Set by checkShowNoAds and read through shouldShowNoAds; it decides whether the remove-ads
	 * button is built.
	 */
	private boolean mShouldShowAds;
    /**
     * Leaves the flag false when ads are disabled in config; the counter is not touched then. When
     * the store is enabled it advances the counter, and once the counter exceeds 4 it sets the
     * flag and resets the counter.
     */
    private void checkShowNoAds() {
    	mShouldShowAds = false;
		if (!GameConfig.getInstance().areAdsEnabled())
			return;
    	
		if (StoreManager.getInstance().isStoreEnabled()) {
	    	GameManager.getInstance().nextNoAdCounter();
	    	if (GameManager.getInstance().getNoAdsCounter() > 4) {
	    		mShouldShowAds = true;
	    		GameManager.getInstance().resetNoAdsCounter();
	    	}
		}
    }
	
    public boolean shouldShowNoAds() {
    	return mShouldShowAds;
    }

	@Override
	public void onPurchaseSuccess(String itemSku) {
		if (itemSku.equals("bb_no_ads")) {
			if (mMenuItemNoAds != null)
				mMenuItemNoAds.setVisible(false);
			
			if (mTextNoAds1 != null)
				mTextNoAds1.setVisible(false);
			
			if (mTextNoAds2 != null)
				mTextNoAds2.setVisible(false);
		}
	}

	@Override
	public void onPurchaseError(int errorCode) {
		if (mMenuItemNoAds != null) {
			mMenuItemNoAds.enable();
			mMenuItemNoAds.setVisible(true);
		}
		
		if (mTextNoAds1 != null)
			mTextNoAds1.setVisible(true);
		
		if (mTextNoAds2 != null)
			mTextNoAds2.setVisible(true);
		
	}

	// COINS
	private Sprite mCoins;
	/**
	 * Base font size and extra vertical spacing for the dialog text, scaled in onInit before
	 * prepareText uses them.
	 */
	private int mHelpTextSize;
	private int mHelpTextSpace;
	/**
	 * Cached result of areNewStars, read through areCoinsActive.
	 */
	private boolean mCoinsActive;

	// Dialog
	private Sprite mBkgDialog;
	
	// List of menu items on the dialog
	private Menu mMenu;
	private boolean mLeaving; // BACK already sent this screen's choice
	/**
	 * Menu items kept for the drop-in animation. mMenuItemUndoMove is null when the player earned
	 * 3 stars.
	 */
	private MenuItem mMenuItemNext;
	private MenuItem mMenuItemRepeat;
	private MenuItem mMenuItemUndoMove;
	private MenuItem mMenuItemHome;
	
	// Text
	private Text mText1;
	/**
	 * Line below the headline: either the coin amount or the subtitle.
	 */
	private Text mText2;

	/**
	 * Rotating stars, filled from mStar1 up to the earned count; the unused ones stay null.
	 */
	private SpriteRotated mStar1;
	private SpriteRotated mStar2;
	private SpriteRotated mStar3;
	
	// particles
	private SceneParticleSystemManager mParticleSystemManager;
	/**
	 * Emitters that follow the stars one-to-one; null wherever the matching star is null.
	 */
	private SceneParticleSystem mParticleSystem1;
	private SceneParticleSystem mParticleSystem2;
	private SceneParticleSystem mParticleSystem3;

	@Override
	public void onLoaded() {
	}
}
