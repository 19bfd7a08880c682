package com.norletra.ballsbreaker.states.wood;

import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.SkinManager;
import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

/**
 * Wood skin settings screen with on/off toggles for music, sound, blind mode and double tap, a
 * theme changer and the wood home button, all flying in on entry.
 */
public class WoodStateSettings extends GameState {
	private static final String TAG = "WoodStateSettings";

	private Menu mMenu;
	
	/**
	 * Each toggle keeps both its on and its off item. The unprefixed field holds whichever one is
	 * currently in the menu.
	 */
	private MenuItem mMenuItemMusic;
	private MenuItem mMenuItemMusicOff;
	private MenuItem mMenuItemMusicOn;
	
	private MenuItem mMenuItemSound;
	private MenuItem mMenuItemSoundOff;
	private MenuItem mMenuItemSoundOn;
	
	private MenuItem mMenuItemBlindMode;
	private MenuItem mMenuItemBlindModeOff;
	private MenuItem mMenuItemBlindModeOn;
	
	private MenuItem mMenuItemBackground;
	
	private MenuItem mMenuItemDoubleTap;
	private MenuItem mMenuItemDoubleTapOff;
	private MenuItem mMenuItemDoubleTapOn;
	
	private MenuItem mMenuItemHome;
	
	@Override
	public int onInit() {
		super.onInit();
		// Must run before prepareMenu, which picks the on or off item of each toggle from the
		// loaded flags.
		GameConfig.getInstance().load();
		prepareMenu();
		// Runs after prepareMenu because it animates the items chosen there and uses their placed
		// coordinates as the animation end points.
		initInAnimation();
		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(TAG, "onTerm()");
		return 0;
	}
	
	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(TAG, "onPause()");
		return 0;
	}
	
	@Override
	public int onResume() {
		super.onResume();
		return 0;
	}
	
	@Override
	public int onUpdate() {
		AnimatedBoard.getInstance().update();
		mMenu.update();
		return 0;
	}
	
	@Override
	public int onRender() {
		Background.render();
		AnimatedBoard.getInstance().render();
		mMenu.render();
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// Touches are swallowed while any fly-in modifier is still running, so items cannot be
		// pressed mid-animation.
		if (mMenu.areModifiersActive()) {
			return true;
		} else {
			return mMenu.onTouchEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// Back acts on key down. The matching key up is consumed in onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onMenuBack();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent event) { 
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(TAG, "onKeyUp");
			return false;
		}
	}
	
	/**
	 * The order of the addItem calls fixes the slot indices used by replaceItem: music 0, sound 1,
	 * blind mode 2, background 3, double tap 4, home 5. Reordering them breaks the toggle
	 * handlers.
	 */
	private void prepareMenu() {		
		mMenu = new Menu();
		mMenu.setPositionType(9);
		
		MenuHandlerFx musicHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuMusicChange();
			}
		};
		float musicOnOff = 80.0f;
		float musicX = Core.getScaledX(musicOnOff);
		float musicY = Renderer.getHeight() * 0.25f;
		Sprite spriteMusicOn = new Sprite(R.drawable.menu_music_on, musicX, musicY);
		Sprite spriteMusicOnHover = new Sprite(R.drawable.menu_music_on_hover, musicX, musicY);
		mMenuItemMusicOn = new MenuItem(spriteMusicOn, spriteMusicOnHover, spriteMusicOnHover, musicHandler);
		Sprite spriteMusicOff = new Sprite(R.drawable.menu_music_off, musicX, musicY);
		Sprite spriteMusicOffHover = new Sprite(R.drawable.menu_music_off_hover, musicX, musicY);
		mMenuItemMusicOff = new MenuItem(spriteMusicOff, spriteMusicOffHover, spriteMusicOffHover, musicHandler);
		mMenuItemMusic = GameConfig.getInstance().isMusicEnabled() ? mMenuItemMusicOn : mMenuItemMusicOff;
		mMenu.addItem(mMenuItemMusic);
		
		MenuHandlerFx soundHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuSoundChange();			
			}
		};
		// Mirrors the music inset from the right edge, leaving 130 scaled for the item. For
		// example, width 800 at scale 1 gives 800 - 130 - 80 = 590.
		float soundX = Renderer.getWidth() - Core.getScaled(130.0f) - Core.getScaledX(80.0f);
		float soundY = Renderer.getHeight() * 0.25f;
		Sprite spriteSoundOn = new Sprite(R.drawable.menu_sound_on, soundX, soundY);
		Sprite spriteSoundOnHover = new Sprite(R.drawable.menu_sound_on_hover, soundX, soundY);
		mMenuItemSoundOn = new MenuItem(spriteSoundOn, spriteSoundOnHover, 
				spriteSoundOnHover, soundHandler);
		Sprite spriteSoundOff = new Sprite(R.drawable.menu_sound_off, soundX, soundY);
		Sprite spriteSoundOffHover = new Sprite(R.drawable.menu_sound_off_hover, soundX, soundY);
		mMenuItemSoundOff = new MenuItem(spriteSoundOff, spriteSoundOffHover, 
				spriteSoundOffHover, soundHandler);
		mMenuItemSound = GameConfig.getInstance().isSoundEnabled() ? mMenuItemSoundOn : mMenuItemSoundOff;
		mMenu.addItem(mMenuItemSound);
		
		MenuHandlerFx blindModeHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuBlindModeChange();		
			}
		};
		float blindModeX = Renderer.getWidth() * 0.2f;
		float blindModeY = Renderer.getHeight() * 0.45f;
		Sprite spriteBlindModeOn = new Sprite(R.drawable.menu_blindmode_on, blindModeX, blindModeY);
		Sprite spriteBlindModeOnHover = new Sprite(R.drawable.menu_blindmode_on_hover, blindModeX, blindModeY);

		// Sprite width is only known after the sprite is built, so it is built at the anchor and
		// then shifted left by half its width to centre it there. For example, anchor 160 and a
		// 100 wide sprite give 110.
		float centerBlindModeX = blindModeX - spriteBlindModeOn.getWidth() * 0.5f;
		spriteBlindModeOn.setCoordsXY(centerBlindModeX, blindModeY);
		spriteBlindModeOnHover.setCoordsXY(centerBlindModeX, blindModeY);
		mMenuItemBlindModeOn = new MenuItem(spriteBlindModeOn, spriteBlindModeOnHover, 
				spriteBlindModeOnHover, blindModeHandler);
		
		// The off sprites reuse the on sprite's centred X, so both states occupy the same spot
		// when swapped.
		Sprite spriteBlindModeOff = new Sprite(R.drawable.menu_blindmode_off, centerBlindModeX, blindModeY);
		Sprite spriteBlindModeOffHover = new Sprite(R.drawable.menu_blindmode_off_hover, centerBlindModeX, blindModeY);
		spriteBlindModeOff.setCoordsXY(centerBlindModeX, blindModeY);
		spriteBlindModeOffHover.setCoordsXY(centerBlindModeX, blindModeY);
		mMenuItemBlindModeOff = new MenuItem(spriteBlindModeOff, spriteBlindModeOffHover, 
				spriteBlindModeOffHover, blindModeHandler);
		mMenuItemBlindMode = GameConfig.getInstance().isBlindModeEnabled() ? mMenuItemBlindModeOn : mMenuItemBlindModeOff;		
		mMenu.addItem(mMenuItemBlindMode);
		
		MenuHandlerFx backgroundHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuBackgroundChange();
			}
		};
		float backgroundX = Renderer.getWidth() * 0.5f;
		float backgroundY = Renderer.getHeight() * 0.45f;
		Sprite spriteBackgroundNormal = new Sprite(R.drawable.menu_background_normal, backgroundX, backgroundY);
		Sprite spriteBackgroundHover = new Sprite(R.drawable.menu_background_hover, backgroundX, backgroundY);
		float centerBackgroundX = backgroundX - spriteBackgroundNormal.getWidth() * 0.5f;
		spriteBackgroundNormal.setCoordsXY(centerBackgroundX, backgroundY);
		spriteBackgroundHover.setCoordsXY(centerBackgroundX, backgroundY);
		mMenuItemBackground = new MenuItem(spriteBackgroundNormal, spriteBackgroundHover, 
				spriteBackgroundHover, backgroundHandler);
		mMenu.addItem(mMenuItemBackground);
		
		MenuHandlerFx doubleTapHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuDoubleTapChange();
			}
		};
		float doubleTapX = Renderer.getWidth() * 0.8f;
		float doubleTapY = Renderer.getHeight() * 0.45f;
		// The Y given here is provisional. setCoordsXY below moves the sprite to doubleTapY.
		Sprite spriteDoubleTapOn = new Sprite(R.drawable.menu_doubletap_on, doubleTapX, Core.getScaled(330.0f));
		Sprite spriteDoubleTapOnHover = new Sprite(R.drawable.menu_doubletap_on_hover, doubleTapX, Core.getScaled(330.0f));
		float centerDoubleTapX = doubleTapX - spriteDoubleTapOn.getWidth() * 0.5f;
		spriteDoubleTapOn.setCoordsXY(centerDoubleTapX, doubleTapY);
		spriteDoubleTapOnHover.setCoordsXY(centerDoubleTapX, doubleTapY);
		mMenuItemDoubleTapOn = new MenuItem(spriteDoubleTapOn, spriteDoubleTapOnHover, 
				spriteDoubleTapOnHover, doubleTapHandler);
		// Built at the origin, then placed below at the on sprite's centred coordinates.
		Sprite spriteDoubleTapOff = new Sprite(R.drawable.menu_doubletap_off, 0.0f, 0.0f);
		Sprite spriteDoubleTapOffHover = new Sprite(R.drawable.menu_doubletap_off_hover, 0.0f, 0.0f);
		spriteDoubleTapOff.setCoordsXY(centerDoubleTapX, doubleTapY);
		spriteDoubleTapOffHover.setCoordsXY(centerDoubleTapX, doubleTapY);
		mMenuItemDoubleTapOff = new MenuItem(spriteDoubleTapOff, spriteDoubleTapOffHover, 
				spriteDoubleTapOffHover, doubleTapHandler);
		mMenuItemDoubleTap = GameConfig.getInstance().isDoubleTapEnabled() ? mMenuItemDoubleTapOn : mMenuItemDoubleTapOff;
		mMenu.addItem(mMenuItemDoubleTap);
		
		MenuHandlerFx homeHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuBack();
			}
			
			// These empty overrides drop the MenuHandlerFx handling of down and move for home, so
			// only release acts.
			@Override
			public void onMove() {
				// nothing.
			}
			
			@Override
			public void onDown() {
				// nothing.
			}
		};
		// The big wood home button is centred by its own width.
		float homeY = Renderer.getHeight() * 0.65f;
		Sprite spriteHomeNormal = new Sprite(R.drawable.wood_menu_home_big_normal, 0.0f, homeY);
		Sprite spriteHomeHover = new Sprite(R.drawable.wood_menu_home_big_hover, 0.0f, homeY);
		float homeX = (Renderer.getWidth() - spriteHomeNormal.getWidth()) * 0.5f;
		spriteHomeNormal.setCoordsXY(homeX, homeY);
		spriteHomeHover.setCoordsXY(homeX, homeY);
		mMenuItemHome = new MenuItem(spriteHomeNormal, spriteHomeHover, spriteHomeHover, homeHandler);
		mMenu.addItem(mMenuItemHome);
	}	
	
	/**
	 * The new state is read from the stored flag, not from the item on screen.
	 */
	private void onMenuMusicChange() {
		MenuItem item;
		boolean enabled;
		if (GameConfig.getInstance().isMusicEnabled()) {
			item = mMenuItemMusicOff;
			enabled = false;
		} else {
			item = mMenuItemMusicOn;
			enabled = true;
		}
		GameConfig.getInstance().setMusicEnabled(enabled);
		mMenuItemMusic = item;
		// Slot 0 must stay the music item, as set by the addItem order in prepareMenu.
		mMenu.replaceItem(0, item);
		Core.sendMessage(enabled ? 
				1002 : 1003, null);
	}
	
	private void onMenuSoundChange() {
		MenuItem item;
		boolean enabled;
		if (GameConfig.getInstance().isSoundEnabled()) {
			item = mMenuItemSoundOff;
			enabled = false;
		} else {
			item = mMenuItemSoundOn;
			enabled = true;
		}
		GameConfig.getInstance().setSoundEnabled(enabled);
		mMenuItemSound = item;
		// Slot 1 is the sound item.
		mMenu.replaceItem(1, item);
		Core.sendMessage(enabled ? 
				1000 : 1001, null);
	}
	
	private void onMenuBlindModeChange() {
		MenuItem item;
		boolean enabled;
		if (GameConfig.getInstance().isBlindModeEnabled()) {
			item = mMenuItemBlindModeOff;
			enabled = false;
		} else {
			item = mMenuItemBlindModeOn;
			enabled = true;
		}
		GameConfig.getInstance().setBlindModeEnabled(enabled);
		mMenuItemBlindMode = item;
		// Slot 2 is the blind mode item.
		mMenu.replaceItem(2, item);
		Core.sendMessage(enabled ? 
				1004 : 1005, null);
	}
	
	/**
	 * Each item's current position is its target. The end point is taken first, then the item is
	 * moved off screen and slides back while fading from 0x00 to 0xff. Only the item chosen for
	 * each toggle is animated; its counterpart keeps its resting position, so a later swap shows
	 * it in place.
	 */
	private void initInAnimation() {
		SceneNode node;
		// Starts are staggered by 100 per item. The slide lasts 550 and the fade 750, so each item
		// keeps fading for 200 after it stops moving.
		long delay = 100;
		int modifierDuration = 550;
		long totalDuration = 750;
		Vector3d from;
		Vector3d to;
		
		node = mMenuItemMusic;
		// Music enters from the left, starting one item width off screen.
		from = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));
		
		delay = 200;
		node = mMenuItemSound;
		// Sound, background and double tap enter from the right edge.
		from = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));
		
		delay = 300;
		node = mMenuItemBlindMode;
		from = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));
		
		delay = 400;
		node = mMenuItemBackground;
		from = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));

		delay = 500;
		node = mMenuItemDoubleTap;
		from = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));
		
		float factor = 0.7f;
		// 0.7 * 600 = 420, so home starts before double tap, which starts at 500.
		delay = (int) (factor * 600);
		node = mMenuItemHome;
		// Home rises from the bottom edge; only its Y is animated.
		from = new Vector3d(node.getCoordsX(), Renderer.getHeight(), 0.0f);
		to = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsY(Renderer.getHeight());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, from, to, delay, modifierDuration));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xff, delay, totalDuration));
	}
	
	/**
	 * Background has no on/off state to swap, so its menu item never changes.
	 */
	private void onMenuBackgroundChange() {
		SkinManager.getInstance().changeTheme();
	}
	
	private void onMenuDoubleTapChange() {
		MenuItem item;
		boolean enabled;
		if (GameConfig.getInstance().isDoubleTapEnabled()) {
			item = mMenuItemDoubleTapOff;
			enabled = false;
		} else {
			item = mMenuItemDoubleTapOn;
			enabled = true;
		}
		GameConfig.getInstance().setDoubleTapEnabled(enabled);
		mMenuItemDoubleTap = item;
		// Slot 4 is double tap. Slot 3 holds the background item, which has no on/off pair and is
		// never replaced.
		mMenu.replaceItem(4, item);
		Core.sendMessage(enabled ? 
				1007 : 1008, null);
	}
	
	private void onMenuBack() {
		Core.sendMessage(671, null);
	}
}
