/*
 * Shows the level-finished overlay: a dimmed backdrop, a title line, a second line with either a
 * coin reward (sprite plus number) or a subtitle, a row of up to three rotating stars with
 * particle bursts, and a menu of next, repeat, undo-or-share and home buttons. onInit builds
 * everything in a fixed order, because the text layout reads the coins flag, the stars read the
 * star count and row position that the text layout stores, and the in-animation reads each node's
 * final position before moving it off-screen. After that, onUpdate and onRender drive all nodes
 * each frame. Menu taps, BACK and the animation listener leave the screen by sending core messages
 * or popping the state, and onTerm turns the options menu back on and clears the particle systems.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.SpriteRotated;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

/**
 * Game state shown over the finished level; it only reads the player's stars, the level and the
 * wallet, apart from the undo action.
 */
public class StateNextLevel extends GameState {

	private static final String TAG = "StateNextLevel";

	private Menu mMenu;
	private boolean mLeaving; // BACK already sent this screen's choice
	private MenuItem mMenuItemRepeat;
	private MenuItem mMenuItemUndoMove;
	private MenuItem mMenuItemNext;
	private MenuItem mMenuItemHome;
	private MenuItem mMenuItemShare;
	private Rectangle mRect;
	private Text mText1;
	private Text mText2;
	private Sprite mCoins;

	/**
	 * Copied from the player's stars by prepareText; initStars uses it to pick 0 to 3 stars, so
	 * prepareText must run first.
	 */
	private int mStarsCount;
	private SpriteRotated mStar1;
	private SpriteRotated mStar2;
	private SpriteRotated mStar3;
	/**
	 * Top Y of the star row, set by prepareText to the second text line's Y plus scaled 30, so the
	 * stars sit below the text.
	 */
	private int mStarsOffsetY;

	/**
	 * Font size for the second line; the title uses this plus scaled 10. Both values must be set
	 * before prepareText runs.
	 */
	private int mHelpTextSize;
	private int mHelpTextSpace;
	
	/**
	 * One system per visible star, null when that star is absent; the manager holds the non-null
	 * ones.
	 */
	private SceneParticleSystem mParticleSystem1;
	private SceneParticleSystem mParticleSystem2;
	private SceneParticleSystem mParticleSystem3;
	private SceneParticleSystemManager mParticleSystemManager;
	/**
	 * Read once in onInit, before prepareText, and it picks which second line is shown.
	 */
	private boolean mCoinsActive;

	/**
	 * Order matters: prepareText needs mCoinsActive and the text sizes, initStars needs
	 * mStarsCount and mStarsOffsetY, and initMenuInAnimation needs every node at its final place.
	 */
	@Override
	public int onInit() {
		super.onInit();

		mHelpTextSize = (int)(22.0f * Core.getScale());
		mHelpTextSpace = (int)(5.0f * Core.getScale());

		// Full-screen black rectangle at alpha 100 on the 0 to 255 scale that the alpha modifiers
		// below also use, so the level behind stays dimly visible.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xFF000000);
		mRect.setAlpha(100);

		mCoinsActive = GameManager.getInstance().areNewStars();

		prepareMenu();
		prepareText();
		initStars();

		// The stars are moved above the screen here, so the particle systems created next start at
		// those off-screen coords; updateParticleSystems moves them every frame.
		initMenuInAnimation();

		// Turned back on in onTerm.
		GameManager.getInstance().disableOptionsMenu();

		initParticleSystems();

		return 0;
	}

	/**
	 * The manager is created only when missing, so a second onInit reuses it; onTerm clean()
	 * empties it.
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
	 * Returns null for a missing star, which initParticleSystems uses to skip adding a system.
	 */
	private SceneParticleSystem initParticleSystemForStar(SpriteRotated star) {
		if (star != null) {
			CustomSceneParticleSystem system = new CustomSceneParticleSystem(
				star.getCoordsX(),
				star.getCoordsY(),
				CustomSceneParticleSystem.ParticleType.PARTICLE_LEVEL_FINISHED);

			// Each star's system gets 50 particles and starts emitting at once.
			system.setParticlesCount(50);
			system.enableEmmiting();

			return system;
		}
		else
			return null;
	}

	private void termParticles() {
		if (mParticleSystemManager != null)
			mParticleSystemManager.clean();
	}

	/**
	 * Re-centers each system on its star every frame so the particles follow the star's drop
	 * animation. Example: a star at (76, 195) with size 100x100 emits at (126, 245).
	 */
	private void updateParticleSystems() {
		if (mParticleSystem1 != null) {
			mParticleSystem1.setLocation(mStar1.getCoordsX() + mStar1.getWidth() / 2, mStar1.getCoordsY() + mStar1.getHeight() / 2);
		}

		if (mParticleSystem2 != null) {
			mParticleSystem2.setLocation(mStar2.getCoordsX() + mStar2.getWidth() / 2, mStar2.getCoordsY() + mStar2.getHeight() / 2);
		}

		if (mParticleSystem3 != null) {
			mParticleSystem3.setLocation(mStar3.getCoordsX() + mStar3.getWidth() / 2, mStar3.getCoordsY() + mStar3.getHeight() / 2);
		}

		if (mParticleSystemManager != null)
			mParticleSystemManager.update();
	}

	private void renderParticleSystems() {
		if (mParticleSystemManager != null)
			mParticleSystemManager.render();
	}

	/**
	 * Undoes the onInit side effects: it re-enables the options menu and clears the particle
	 * systems.
	 */
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");

		// enable options menu
		GameManager.getInstance().enableOptionsMenu();

		// terminate particles
		termParticles();

		return 0;
	}

	/**
	 * Advances every node each frame; mCoins is null unless the coin line was built.
	 */
	@Override
	public int onUpdate() {
		mMenu.update();
		mText1.update();
		mText2.update();
		
		if (mCoins != null) mCoins.update();
		
		updateStars();
		updateParticleSystems();

		return 0;
	}

	/**
	 * Back to front: dim rectangle, particles, texts, coin icon, menu, then the stars, so the
	 * stars are drawn over the buttons.
	 */
	@Override
	public int onRender() {
		if (mRect != null)
			mRect.render();
		
		renderParticleSystems();
		
		mText1.render();
		mText2.render();
		
		if (mCoins != null) mCoins.render();

		mMenu.render();

		renderStars();

		return 0;
	}

	/**
	 * All touches go to the menu; the state itself consumes nothing when there is no menu.
	 */
	@Override
	public boolean onTouchEvent(InputEvent event) {
		if (mMenu != null) {
			return mMenu.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// BACK acts like the next-level button on its first press only. It returns true even on
		// later presses, so BACK never reaches the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!mLeaving) {
				mLeaving = true;
				onMenuNextLevel();
			}
			return true;
		}
		return false;
	}

	/**
	 * BACK key-up is consumed as well, to match onKeyDown; other keys are logged and passed on.
	 */
	@Override
	public boolean onKeyUp(InputEvent event) {
		boolean blockEvent = false;
		
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// block the BACK key.
				Debug.inf(getClass().getName(), "Blocking the BACK key!");
				blockEvent = true;
				break;

			default:
				Debug.inf(getClass().getName(), "onKeyUp");
				break;
		}
		
		return blockEvent;
	}

	/**
	 * Builds the buttons top to bottom. Next is centered, repeat and undo-or-share share one row,
	 * and home is centered below. Each later Y is derived from the previous one.
	 */
	private void prepareMenu() {
		mMenu = new Menu();
		mMenu.setPositionType(9);

		MenuHandlerFx handler;
		float offsetY = Core.getScaled(0.0f);

		// next level
		handler = new MenuHandlerFx() {
			@Override
			public void onDown() {
			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuNextLevel();
			}

			@Override
			public void onMove() {
			}
		};

		// Starts from the screen center; the next button is centered horizontally and its top is
		// raised by 40% of its height.
		float x = 0.5f * Renderer.getWidth();
		float y = 0.5f * Renderer.getHeight();

		Sprite normal = new Sprite(R.drawable.menu_next_normal, x, y);
		Sprite hover = new Sprite(R.drawable.menu_next_hover, x, y);
		Sprite hit = hover;

		// Example: a 480x800 screen with a 200x100 button gives x = 240 - 100 = 140 and y = 400 -
		// 40 = 360.
		x = x - normal.getWidth() * 0.5f;
		y = y - normal.getHeight() * 0.4f;

		normal.setCoordsXY(x, y);
		hover.setCoordsXY(x, y);

		mMenuItemNext = new MenuItem(normal, hover, hit, handler);
		mMenu.addItem(mMenuItemNext);

		// try again
		handler = new MenuHandlerFx() {
			@Override
			public void onDown() {
			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuTryAgain();
			}

			@Override
			public void onMove() {
			}
		};

		// x offset
		x = Core.getScaledX(40.0f);

		normal = new Sprite(R.drawable.menu_repeat_normal, x, 0.0f);
		hover = new Sprite(R.drawable.menu_repeat_hover, x, 0.0f);
		hit = hover;

		// The row sits 0.7 of the repeat sprite's height below the next button's Y, plus whatever
		// getScaled returns for the scaled zero offset.
		y = y + Core.getScaled(offsetY) + normal.getHeight() * 0.7f;

		normal.setCoordsY(y);
		hover.setCoordsY(y);
		// nothing to do with Y for hit

		mMenuItemRepeat = new MenuItem(normal, hover, hit, handler);
		mMenu.addItem(mMenuItemRepeat);

		// Exactly one of these two fields is non-null after the branch below; initMenuInAnimation
		// relies on that.
		mMenuItemUndoMove = null;
		mMenuItemShare = null;

		// With fewer than three stars an undo button is offered; with exactly three a share button
		// takes the same slot.
		if (GameManager.getInstance().getPlayer().getStars() != 3) {
			// undo move
			handler = new MenuHandlerFx() {
				@Override
				public void onDown() {
				}

				@Override
				public void onUp() {
					super.onUp();
					onMenuUndoMove();
				}

				@Override
				public void onMove() {
				}
			};

			// Right-aligned slot: the screen width minus scaled 130 and a scaled 40 margin,
			// mirroring the repeat button's 40 margin on the left.
			x = Renderer.getWidth() - Core.getScaled(130.0f) - Core.getScaledX(40.0f);

			normal = new Sprite(R.drawable.menu_undo_normal, x, y);
			hover = new Sprite(R.drawable.menu_undo_hover, x, y);
			hit = hover;

			mMenuItemUndoMove = new MenuItem(normal, hover, hit, handler);
			mMenu.addItem(mMenuItemUndoMove);
		}
		else {
			// share
			handler = new MenuHandlerFx() {
				@Override
				public void onDown() {
				}

				@Override
				public void onUp() {
					super.onUp();
					onMenuShare();
				}

				@Override
				public void onMove() {
				}
			};

			x = Renderer.getWidth() - Core.getScaled(130.0f) - Core.getScaledX(40.0f);

			normal = new Sprite(R.drawable.menu_share_normal, x, y);
			hover = new Sprite(R.drawable.menu_share_hover, x, y);
			hit = hover;

			mMenuItemShare = new MenuItem(normal, hover, hit, handler);
			mMenu.addItem(mMenuItemShare);
		}

		// main menu
		handler = new MenuHandlerFx() {
			@Override
			public void onDown() {
			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}

			@Override
			public void onMove() {
			}
		};

		// The home button is centered using its own width, then placed half its height below the
		// repeat row.
		x = Renderer.getWidth() * 0.5f;

		normal = new Sprite(R.drawable.menu_home_normal, x, 0.0f);
		hover = new Sprite(R.drawable.menu_home_hover, x, 0.0f);
		hit = hover;

		x = x - normal.getWidth() * 0.5f;
		y = y + Core.getScaled(offsetY) + normal.getHeight() * 0.5f;

		normal.setCoordsXY(x, y);
		hover.setCoordsXY(x, y);
		// nothing to do with Y for hit

		mMenuItemHome = new MenuItem(normal, hover, hit, handler);
		mMenu.addItem(mMenuItemHome);
	}

	private enum MenuAction {
		ACTION_NEXT_LEVEL,
		ACTION_TRY_AGAIN,
		ACTION_MAIN_MENU,
	}
	
	private class onMenuNextLevelListener implements ModifierListener {
		@Override
		public void onFinish() {
			callNextLevel();
		}
	}

	private class onMenuTryAgainListener implements ModifierListener {
		@Override
		public void onFinish() {
			callTryAgain();
		}
	}

	private class onMenuMainMenuListener implements ModifierListener {
		@Override
		public void onFinish() {
			callMainMenu();
		}
	}
	
	/**
	 * Attached only to the home button's slide-in, so its message is sent once that slide
	 * finishes.
	 */
	private class onMenuAnimationInListener implements ModifierListener {
		@Override
		public void onFinish() {
			Core.sendMessage(1006, null);
		}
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

	/**
	 * Shares the player's current star count and level through ShareManager; the state stays open.
	 */
	private void onMenuShare() {
		ShareManager share = new ShareManager(Core.getContext());

		Player player = GameManager.getInstance().getPlayer();
		share.shareLevelCompleted(player.getStars(), player.getLevel());
	}
	
	private void onMenuMainMenu() {
		callMainMenu();
	}

	/**
	 * Each target is a node's current position, so this must run after the layout code. Every node
	 * is then moved off-screen and slid or faded in. The delay grows 100 ms per star present, then
	 * per button group.
	 */
	private void initMenuInAnimation() {
		long delay = 0;

		// Stars keep their X and drop from just above the top edge while fading in over 750 ms.
		if (mStar1 != null) {
			mStar1.setAlpha(0);

			ModifierAlpha malpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, 750);
			mStar1.addModifier(malpha);

			ModifierPosition modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				new Vector3d(0, -mStar1.getHeight(), 0),
				new Vector3d(mStar1.getCoordsX(), mStar1.getCoordsY(), 0),
				delay, 550);

			mStar1.setCoordsY(-mStar1.getHeight());
			mStar1.addModifier(modifier);
		}

		// With three stars the delays are 0, 100 and 200 ms. The repeat button then starts at 200,
		// undo or share at 300, home at 400 and next at 500; with no stars the buttons start at 0,
		// 100, 200 and 300.
		if (mStar2 != null) {
			delay += 100;

			mStar2.setAlpha(0);

			ModifierAlpha malpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, 750);
			mStar2.addModifier(malpha);

			ModifierPosition modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				new Vector3d(0, -mStar2.getHeight(), 0),
				new Vector3d(mStar2.getCoordsX(), mStar2.getCoordsY(), 0),
				delay, 550);

			mStar2.setCoordsY(-mStar2.getHeight());
			mStar2.addModifier(modifier);
		}

		if (mStar3 != null) {
			delay += 100;

			mStar3.setAlpha(0);

			ModifierAlpha malpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, 750);
			mStar3.addModifier(malpha);

			ModifierPosition modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				new Vector3d(0, -mStar3.getHeight(), 0),
				new Vector3d(mStar3.getCoordsX(), mStar3.getCoordsY(), 0),
				delay, 550);

			mStar3.setCoordsY(-mStar3.getHeight());
			mStar3.addModifier(modifier);
		}

		// menu items
		SceneNode item;

		// repeat
		item = mMenuItemRepeat;

		// Repeat slides in from the left edge with a BACKOUT curve while fading in.
		ModifierPosition mp1 = new ModifierPosition(
			ModifierInterpolator.AnimationType.BACKOUT,
			new Vector3d(-item.getWidth(), item.getCoordsY(), 0),
			new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
			delay, 550);
		item.setCoordsX(-item.getWidth());
		item.addModifier(mp1);

		item.setAlpha(0);
		ModifierAlpha ma1 = new ModifierAlpha(
			ModifierInterpolator.AnimationType.QUADRATICOUT,
			0, 255,
			delay, 750);
		item.addModifier(ma1);

		// Undo and share share this delay and slide in from the right, since only one of them
		// exists.
		delay += 100;

		// undo/share
		if (mMenuItemShare != null) {
			item = mMenuItemShare;

			ModifierPosition mp2 = new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT,
				new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0),
				new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
				delay, 550);
			item.setCoordsX(Renderer.getWidth());
			item.addModifier(mp2);

			item.setAlpha(0);
			ModifierAlpha ma2 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				delay, 750);
			item.addModifier(ma2);
		}

		item = mMenuItemUndoMove;
		if (item != null) {
			ModifierPosition mp3 = new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT,
				new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0),
				new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
				delay, 550);
			item.setCoordsX(Renderer.getWidth());
			item.addModifier(mp3);

			item.setAlpha(0);
			ModifierAlpha ma3 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				delay, 750);
			item.addModifier(ma3);
		}

		delay += 100;

		// home
		item = mMenuItemHome;

		// Home rises from the bottom edge; its listener fires when this position modifier ends.
		ModifierPosition mp4 = new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT,
				new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0),
				new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
				delay, 550);
		item.setCoordsY(Renderer.getHeight());
		item.addModifier(mp4);
		mp4.addListener(new onMenuAnimationInListener());

		item.setAlpha(0);
		ModifierAlpha ma4 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				delay, 750);
		item.addModifier(ma4);

		// next level
		delay += 100;

		// The next button only fades in and keeps its place.
		item = mMenuItemNext;

		item.setAlpha(0);
		ModifierAlpha ma5 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				delay, 750);
		item.addModifier(ma5);

		// animate the menu texts
		item = mText1;

		// The texts use fixed delays of 100 and 200 ms, independent of the star count. The title
		// comes from the right, and the second line and coin icon come from the left.
		ModifierPosition mp5 = new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT,
				new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0),
				new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
				100, 550);
		item.setCoordsX(Renderer.getWidth());
		item.addModifier(mp5);

		item.setAlpha(0);
		ModifierAlpha ma6 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				100, 750);
		item.addModifier(ma6);
		
		item = mText2;

		ModifierPosition mp6 = new ModifierPosition(
				ModifierInterpolator.AnimationType.BACKOUT,
				new Vector3d(-item.getWidth(), item.getCoordsY(), 0),
				new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
				200, 550);
		item.setCoordsX(-item.getWidth());
		item.addModifier(mp6);

		item.setAlpha(0);
		ModifierAlpha ma7 = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT,
				0, 255,
				200, 750);
		item.addModifier(ma7);
		
		// animate the coins
		item = mCoins;
		// mCoins exists only when the coin line was built.
		if (item != null) {
			ModifierPosition mp7 = new ModifierPosition(
					ModifierInterpolator.AnimationType.BACKOUT,
					new Vector3d(-item.getWidth(), item.getCoordsY(), 0),
					new Vector3d(item.getCoordsX(), item.getCoordsY(), 0),
					200, 550);
			item.setCoordsX(-item.getWidth());
			item.addModifier(mp7);

			item.setAlpha(0);
			ModifierAlpha ma8 = new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT,
					0, 255,
					200, 750);
			item.addModifier(ma8);
		}
	}

	/**
	 * Lays out the two text lines from a start Y above the screen center, then stores where the
	 * star row goes.
	 */
	private void prepareText() {
		mStarsCount = GameManager.getInstance().getPlayer().getStars();
		
		float offsetY = 0.0f;
		
		// The text block starts higher when a star row has to fit below it. Example: scale 1 and
		// height 800 give a start Y of 110 with stars and 190 without.
		if (mStarsCount != 0)
			offsetY = Core.getScaled(290.0f);
		else
			offsetY = Core.getScaled(210.0f);

		float startY = 0.5f * Renderer.getHeight() - offsetY;

		// This value, named as a level, comes from getStars() and is used both for the title text
		// id and for the coin lookup.
		int currentLevel = GameManager.getInstance().getPlayer().getStars();
		String helpText = Core.getString(GameConfig.getInstance().getLevelFinishedTextId(currentLevel));
		mText1 = new Text(helpText, 0, startY, mHelpTextSize + (int)Core.getScaled(10.0f), Color.WHITE);
		// Centers the title horizontally using its measured width.
		float startX = (0.0f + Renderer.getWidth() - mText1.getWidth()) * 0.5f;
		mText1.setCoordsXY(startX, startY);
		
		// second line
		if (areCoinsActive()) {
			// Coin line: the number sits 2.3 font sizes plus one spacing below the title. Example:
			// with size 22, space 5 and start 110, it sits at 110 + 50.6 + 5 = 165.6.
			int coins = GameManager.getInstance().getWalletManager().getCoinsStars(currentLevel);

			helpText = Integer.toString(coins);
			mText2 = new Text(helpText, startX, startY, mHelpTextSize, Color.WHITE);
			startX = (0.0f + Renderer.getWidth() - mText2.getWidth()) * 0.5f;
			startY = startY + mHelpTextSize * 2.3f + mHelpTextSpace;
			mText2.setCoordsXY(startX, startY);
			
			// The icon is built with the coords later overwritten, loaded, then placed using its
			// measured size.
			mCoins = new Sprite(0, 0);
			mCoins.load(R.drawable.gift_coin_big);
			// The icon's left edge goes 0.6 of its width left of the centered number, and the
			// number then moves 0.5 of that width right. This leaves a gap of 0.1 width and keeps
			// icon plus number about centered.
			startX = mText2.getCoordsX() - mCoins.getWidth() * 1.1f + mCoins.getWidth()*0.5f;
			startY = mText2.getCoordsY() - (mText2.getHeight() + mCoins.getHeight())*0.5f;
			mCoins.setCoordsXY(startX, startY);
			startX = mText2.getCoordsX() + mCoins.getWidth()*0.5f;
			
			mText2.setCoordsX(startX);
		}
		else {
			// Subtitle line: it sits two font sizes plus one spacing below the title. Example:
			// with size 22, space 5 and start 110, it sits at 159.
			startY += mHelpTextSize;

			helpText = Core.getString(R.string.IDS_LEVEL_FINISHED_SUBTITLE_1);
			mText2 = new Text(helpText, startX, startY, mHelpTextSize, Color.WHITE);
			startX = (0.0f + Renderer.getWidth() - mText2.getWidth()) * 0.5f;
			startY = startY + (mHelpTextSize + mHelpTextSpace);
			mText2.setCoordsXY(startX, startY);
		}
		
		// Example: a second line at 165.6 with scale 1 gives (int)195.6 = 195 for the star row.
		mStarsOffsetY = (int)(mText2.getCoordsY() + Core.getScaled(30.0f));
	}
	
	/**
	 * Centers a row of 0, 1, 2 or 3 equal star sprites at mStarsOffsetY, with a scaled gap that is
	 * smaller for three stars.
	 */
	private void initStars() {
		mStar1 = null;
		mStar2 = null;
		mStar3 = null;

		int x;
		int step;

		switch (mStarsCount) {
			case 0:
				break;

			case 1:
				mStar1 = new SpriteRotated(getStarSpeed());
				mStar1.load(R.drawable.star_gold_big);

				// One star: x = (480 - 100) / 2 = 190 on a 480-wide screen with 100-wide stars.
				x = (Renderer.getWidth() - mStar1.getWidth()) / 2;
				mStar1.setCoordsXY(x, mStarsOffsetY);
				break;

			case 2:
				step = (int)(20.0f * Core.getScale());

				mStar1 = new SpriteRotated(getStarSpeed());
				mStar1.load(R.drawable.star_gold_big);

				// Two stars, gap 20: x = (480 - 200 - 20) / 2 = 130 and 250, leaving 130 on both
				// sides.
				x = (Renderer.getWidth() - mStar1.getWidth() * 2 - step) / 2;
				mStar1.setCoordsXY(x, mStarsOffsetY);

				mStar2 = new SpriteRotated(getStarSpeed());
				mStar2.load(R.drawable.star_gold_big);

				x = x + mStar2.getWidth() + step;
				mStar2.setCoordsXY(x, mStarsOffsetY);
				break;

			case 3:
				step = (int)(14.0f * Core.getScale());

				mStar1 = new SpriteRotated(getStarSpeed());
				mStar1.load(R.drawable.star_gold_big);

				// Three stars, gap 14: x = (480 - 300 - 28) / 2 = 76, then 190 and 304, so the row
				// ends at 404 with 76 on both sides.
				x = (Renderer.getWidth() - 3 * mStar1.getWidth() - 2 * step) / 2;
				mStar1.setCoordsXY(x, mStarsOffsetY);

				mStar2 = new SpriteRotated(getStarSpeed());
				mStar2.load(R.drawable.star_gold_big);

				x = x + mStar2.getWidth() + step;
				mStar2.setCoordsXY(x, mStarsOffsetY);

				mStar3 = new SpriteRotated(getStarSpeed());
				mStar3.load(R.drawable.star_gold_big);

				x = x + step + mStar3.getWidth();
				mStar3.setCoordsXY(x, mStarsOffsetY);

				break;
		}
	}

	/**
	 * Random value in [1.0, 2.0) passed to each SpriteRotated, so the stars do not turn in step.
	 */
	private float getStarSpeed() {
		return (1.0f + Core.getRandom().nextFloat() * 1.0f);
	}

	private void updateStars() {
		if (mStar1 != null) mStar1.update();
		if (mStar2 != null) mStar2.update();
		if (mStar3 != null) mStar3.update();
	}

	private void renderStars() {
		if (mStar1 != null) mStar1.render();
		if (mStar2 != null) mStar2.render();
		if (mStar3 != null) mStar3.render();
	}
	
	/**
	 * Leaving this screen is done through core messages; this state does not change the level
	 * itself.
	 */
	private void callNextLevel() {
		Debug.inf(TAG, "Going to next level");
		Core.sendMessage(683, null);
	}
	
	private void callTryAgain() {
		Core.sendMessage(687, null);
	}
	
	/**
	 * Reverts the last move in the game manager, then pops this state off the state stack.
	 */
	private void callUndoMove() {
		Debug.inf(TAG, "Going to undo move");

		// undo the last move
		GameManager.getInstance().undoMove();

		// A non-zero result from popState is only logged; the undo above has already been applied.
		if (Core.popState() != 0)
			Debug.err(getClass().getName(), "Problem with poping the state!");
	}
	
	private void callMainMenu() {
		Core.sendMessage(689, null);
	}

	/**
	 * Returns the flag read once in onInit.
	 */
	private boolean areCoinsActive() {
		return mCoinsActive;
	}
}
