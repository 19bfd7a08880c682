/*
 * Shows the world-selection screen: a vertically scrolling list of worlds under a fixed title bar
 * that holds next and previous buttons. onInit discards any saved board, builds the title bar,
 * fills the scroll panel with one item per world from GameManager and attaches a particle effect
 * to the current world's item. Each frame, onUpdate advances the panel, the title and the
 * particles. onRender draws the title bar last, so scrolled items pass beneath it. Picking an
 * unlocked world or pressing next stores the world in GameManager and sends message 678 with its
 * id. Back and previous send 671, and tapping a locked world opens dialog 136.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.Resources;
import com.norletra.ballsbreaker.boards.BoardStorage;
import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.Background;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.ballsbreaker.misc.ScrollPanel;
import com.norletra.ballsbreaker.misc.WorldInfo;
import com.norletra.ballsbreaker.particles.CustomSceneParticleSystem;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class StateChooseWorld extends GameState
{
	private static final String TAG = "StateChooseWorld";

	/**
	 * Title bar background stretched to screen width; its height positions the shadow, the title
	 * text, both top buttons and the top of the scroll panel.
	 */
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Text mTopText;
	
	private ScrollPanel mScrollPanel;
	private Menu mTopMenu;

	/**
	 * Item of the world whose isCurrent() was true while prepareMenu ran; if no world is current
	 * it stays null and no particle system is created.
	 */
	private MenuItem mCurrentItem;
	private CustomSceneParticleSystem mParticleSystem;
	
	/**
	 * Indexed by world.getSkin() - 1, so skins 1 to 6 are valid; columns are normal, hover,
	 * locked, locked hover, which getWorldInfo reads as column idx and idx + 1.
	 */
	private static int[][] mWorldSkins =
	{
		{ R.drawable.menu_world_1, R.drawable.menu_world_1_hover, R.drawable.menu_world_1_locked, R.drawable.menu_world_1_locked_hover },
		{ R.drawable.menu_world_2, R.drawable.menu_world_2_hover, R.drawable.menu_world_2_locked, R.drawable.menu_world_2_locked_hover },
		{ R.drawable.menu_world_3, R.drawable.menu_world_3_hover, R.drawable.menu_world_3_locked, R.drawable.menu_world_3_locked_hover },
		{ R.drawable.menu_world_4, R.drawable.menu_world_4_hover, R.drawable.menu_world_4_locked, R.drawable.menu_world_4_locked_hover },
		{ R.drawable.menu_world_5, R.drawable.menu_world_5_hover, R.drawable.menu_world_5_locked, R.drawable.menu_world_5_locked_hover },
		{ R.drawable.menu_world_6, R.drawable.menu_world_6_hover, R.drawable.menu_world_6_locked, R.drawable.menu_world_6_locked_hover },
	};
	
	/**
	 * Indexed by world.getId() - 1 with the same column order, so ids 1 to 20 are valid; the first
	 * row uses its unlocked images in the locked columns as well.
	 */
	private static int[][] mWorldNumberSkins =
	{
		{ R.drawable.menu_world_1_number, R.drawable.menu_world_1_number_hover, R.drawable.menu_world_1_number, R.drawable.menu_world_1_number_hover },
		{ R.drawable.menu_world_2_number, R.drawable.menu_world_2_number_hover, R.drawable.menu_world_2_number_locked, R.drawable.menu_world_2_number_locked_hover },
		{ R.drawable.menu_world_3_number, R.drawable.menu_world_3_number_hover, R.drawable.menu_world_3_number_locked, R.drawable.menu_world_3_number_locked_hover },
		{ R.drawable.menu_world_4_number, R.drawable.menu_world_4_number_hover, R.drawable.menu_world_4_number_locked, R.drawable.menu_world_4_number_locked_hover },
		{ R.drawable.menu_world_5_number, R.drawable.menu_world_5_number_hover, R.drawable.menu_world_5_number_locked, R.drawable.menu_world_5_number_locked_hover },
		{ R.drawable.menu_world_6_number, R.drawable.menu_world_6_number_hover, R.drawable.menu_world_6_number_locked, R.drawable.menu_world_6_number_locked_hover },
		
		{ R.drawable.menu_world_1_7_number, R.drawable.menu_world_1_7_number_hover, R.drawable.menu_world_1_7_number_locked, R.drawable.menu_world_1_7_number_locked_hover },
		{ R.drawable.menu_world_2_8_number, R.drawable.menu_world_2_8_number_hover, R.drawable.menu_world_2_8_number_locked, R.drawable.menu_world_2_8_number_locked_hover },
		{ R.drawable.menu_world_3_9_number, R.drawable.menu_world_3_9_number_hover, R.drawable.menu_world_3_9_number_locked, R.drawable.menu_world_3_9_number_locked_hover },
		{ R.drawable.menu_world_4_10_number, R.drawable.menu_world_4_10_number_hover, R.drawable.menu_world_4_10_number_locked, R.drawable.menu_world_4_10_number_locked_hover },
		{ R.drawable.menu_world_5_11_number, R.drawable.menu_world_5_11_number_hover, R.drawable.menu_world_5_11_number_locked, R.drawable.menu_world_5_11_number_locked_hover },
		{ R.drawable.menu_world_6_12_number, R.drawable.menu_world_6_12_number_hover, R.drawable.menu_world_6_12_number_locked, R.drawable.menu_world_6_12_number_locked_hover },
		
		{ R.drawable.menu_world_2_13_number, R.drawable.menu_world_2_13_number_hover, R.drawable.menu_world_2_13_number_locked, R.drawable.menu_world_2_13_number_locked_hover },
		{ R.drawable.menu_world_1_14_number, R.drawable.menu_world_1_14_number_hover, R.drawable.menu_world_1_14_number_locked, R.drawable.menu_world_1_14_number_locked_hover },
		{ R.drawable.menu_world_3_15_number, R.drawable.menu_world_3_15_number_hover, R.drawable.menu_world_3_15_number_locked, R.drawable.menu_world_3_15_number_locked_hover },
		{ R.drawable.menu_world_4_16_number, R.drawable.menu_world_4_16_number_hover, R.drawable.menu_world_4_16_number_locked, R.drawable.menu_world_4_16_number_locked_hover },
		
		{ R.drawable.menu_world_2_17_number, R.drawable.menu_world_2_17_number_hover, R.drawable.menu_world_2_17_number_locked, R.drawable.menu_world_2_17_number_locked_hover },
		{ R.drawable.menu_world_1_18_number, R.drawable.menu_world_1_18_number_hover, R.drawable.menu_world_1_18_number_locked, R.drawable.menu_world_1_18_number_locked_hover },
		
		{ R.drawable.menu_world_5_19_number, R.drawable.menu_world_5_19_number_hover, R.drawable.menu_world_5_19_number_locked, R.drawable.menu_world_5_19_number_locked_hover },
		{ R.drawable.menu_world_6_20_number, R.drawable.menu_world_6_20_number_hover, R.drawable.menu_world_6_20_number_locked, R.drawable.menu_world_6_20_number_locked_hover },
	};

	/**
	 * Unscaled x,y offsets of the world-number image, one pair per world id in the same row order
	 * as mWorldNumberSkins; both tables must stay the same length.
	 */
	private static int[][] mWorldNumberOffsets =
	{
		{ 113, 122 },
		{ 126, 109 },
		{ 123, 111 },
		{ 131, 104 },
		{ 112, 108 },
		{ 134, 112 },
		
		{ 113, 122 },
		{ 123, 109 },
		{ 123, 111 },
		{ 108, 102 },
		{ 84, 108 },
		{ 108, 112 },
		
		{ 96, 102 },
		{ 82, 120 },
		{ 93, 111 },
		{ 108, 102 },

		{ 98, 106 },
		{ 82, 120 },
		
		{ 84, 108 },
		{ 108, 112 },
	};
	
	@Override
	public int onInit()
	{
		// Base state initialisation runs before any sprites are created.
		super.onInit();
		
		// clean saved game, if any
		BoardStorage storage = new BoardStorage(Core.getContext());
		if (storage.isGameSaved())
		{
			storage.clean();
		}
		
		mTopBkg = new Sprite(R.drawable.bkg_top, 0, 0);
		// Widens the bar to the renderer width while keeping its own image height.
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0, 0);
		// Puts the shadow directly under the bar so the two read as one strip.
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		
		// Base size 18 multiplied by the core scale; a scale of 2.0 gives 36.
		int fontSize = (int)(18 * Core.getScale());
		
		mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD), 0, 0, fontSize, Color.WHITE);
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		// Draws the outline only when the screen is not reported as small.
		mTopText.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
				
		// Centres the text horizontally in the bar; for example, a 480-wide bar with 200-wide text
		// gives x = 140.
		int x = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		// Adds the text height to the vertically centred top, so y marks the bottom of a centred
		// text box: bar 60 and text 20 give 20 + 20 = 40.
		int y = (mTopBkg.getHeight() - mTopText.getHeight()) / 2 + mTopText.getHeight();
		// lift the title a bit when it contains letters with descenders
		y -= (int)getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD));

		mTopText.setCoordsXY(x, y);
		
		// Order matters: prepareMenu reads the bar and shadow heights, and initParticles needs
		// mCurrentItem, which prepareMenu sets.
		prepareMenu();
		prepareTopMenu();
		
		initParticles();
		
		// Posts message 150 with no payload once the screen is built.
		Core.sendMessage(150, null);
		
		return 0;
	}

	/**
	 * Centres the emitter on the current world's item; with no current item both onUpdate and
	 * onRender skip the particles.
	 */
	private void initParticles() {
		
		if(mCurrentItem != null) {
			mParticleSystem = new CustomSceneParticleSystem(
					mCurrentItem.getCoordsX() + mCurrentItem.getWidth()/2,
					mCurrentItem.getCoordsY() + mCurrentItem.getHeight()/2,
					CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_WORLD);
		}
	}

	public int onUpdate()
	{
		// The animated board is a shared singleton, updated here regardless of the panel's state.
		AnimatedBoard.getInstance().update();
		if (mScrollPanel != null)
		{
			mScrollPanel.update();
		}
		if (mTopText != null)
		{
			mTopText.update();
		}
		
		if(mCurrentItem != null && mParticleSystem != null) {

			// Re-centred every frame so the effect follows the item as the panel scrolls, shifted
			// 10 scaled units up and left: an item at 100,400 sized 200x300 at scale 2 gives
			// 180,530.
			mParticleSystem.setLocation(
					mCurrentItem.getCoordsX() + mCurrentItem.getWidth()/2 - Core.getScale()*10,
					mCurrentItem.getCoordsY() + mCurrentItem.getHeight()/2 - Core.getScale()*10);
			mParticleSystem.update();
		}
		
		return 0;
	}

	/**
	 * Later draws cover earlier ones: background, board, particles, then the list, then the title
	 * strip and buttons on top.
	 */
	public int onRender()
	{
		Background.render();
		
		AnimatedBoard.getInstance().render();
		
		if(mParticleSystem != null) {
			mParticleSystem.render();
		}
		
		if (mScrollPanel != null)
		{
			mScrollPanel.render();
		}
		if (mTopBkg != null)
		{
			mTopBkg.render();
		}
		if (mTopBkgShadow != null)
		{
			mTopBkgShadow.render();
		}
		if (mTopText != null)
		{
			mTopText.render();
		}
		if (mTopMenu != null)
		{
			mTopMenu.render();
		}
		
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// The top buttons get first chance at a touch; only unconsumed touches reach the panel,
		// and those still return false.
		if (mTopMenu != null && mTopMenu.onTouchEvent(event))
		{
	    	return true;
		}
		
		if (mScrollPanel != null)
		{
			mScrollPanel.touchEvent(event);
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(InputEvent msg)
	{
		// BACK is acted on at key-down with the same message as the previous button; the matching
		// key-up is swallowed in onKeyUp.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Core.sendMessage(671, null);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// block the BACK key, it is handled in onKeyDown
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		}
		else
		{
			// Other keys are only logged and left unhandled.
			Debug.inf(TAG, "onKeyUp");
		}
		return false;
	}

	/**
	 * Builds the two title-bar buttons, each using its hover sprite for both non-normal states.
	 * Next sits 8 scaled units from the right edge and previous 8 from the left, both centred
	 * vertically in the bar.
	 */
	private void prepareTopMenu()
	{
		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);
		
		MenuHandlerFx handler1 = new MenuHandlerFx()
		{
			public void onUp()
			{
				// The MenuHandlerFx base runs first, then the navigation action.
				super.onUp();
				onMenuNext();
			}

			public void onDown()
			{
			}

			public void onMove()
			{
			}
		};
		
		Sprite bkgNext = new Sprite(R.drawable.btn_next_normal, 0, 0);
		Sprite bkgNextHover = new Sprite(R.drawable.btn_next_hover, 0, 0);
		MenuItem item1 = new MenuItem(bkgNext, bkgNextHover, bkgNextHover, handler1);
		item1.setCoordsXY(mTopBkg.getWidth() - bkgNext.getWidth() - Core.getScaled(8.0f), (mTopBkg.getHeight() - bkgNext.getHeight()) / 2);
		mTopMenu.addItem(item1);
		
		MenuHandlerFx handler2 = new MenuHandlerFx()
		{
			public void onUp()
			{
				super.onUp();
				onMenuPrev();
			}

			public void onDown()
			{
			}

			public void onMove()
			{
			}
		};
		
		Sprite bkgPrev = new Sprite(R.drawable.btn_prev_normal, 0, 0);
		Sprite bkgPrevHover = new Sprite(R.drawable.btn_prev_hover, 0, 0);
		MenuItem item2 = new MenuItem(bkgPrev, bkgPrevHover, bkgPrevHover, handler2);
		item2.setCoordsXY(Core.getScaled(8.0f), (mTopBkg.getHeight() - bkgPrev.getHeight()) / 2);
		mTopMenu.addItem(item2);
	}

	private void onMenuNext()
	{
		// Plays whichever world GameManager holds as current, not the item the list is scrolled
		// to.
		playWorld(GameManager.getInstance().getCurrentWorld());
	}

	private void onMenuPrev()
	{
		Core.sendMessage(671, null);
	}
	
	private void playWorld(World choosedWorld)
	{
		// Stores the choice before sending its id, so the receiver of message 678 can read it from
		// GameManager.
		GameManager.getInstance().setCurrentWorld(choosedWorld);
		Core.sendMessage(678, choosedWorld.getId());
	}
	
	private void prepareMenu()
	{
		// The list starts just below the title strip and, as its last argument, is given the
		// screen height minus 1.5 times the ad height.
		int y = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		mScrollPanel = new ScrollPanel(
				Renderer.getWidth(),
				Renderer.getHeight(),
				y, y + (int)getScaled(40),
				Renderer.getHeight() - (int)(Core.getAdHeight() * 1.5));
		mScrollPanel.enableManualLayout();
		
		float dy = 0;
		float dx;
		
		World prevWorld = null;
		int idx = 0;
		for (World world : GameManager.getInstance().getWorlds())
		{
			// Alternates the horizontal position to make a zigzag: on a 480-pixel-wide screen,
			// even items sit at x = 48 and odd ones at x = 144.
			dx = (idx % 2 == 0) ? Renderer.getWidth() * 0.1f : Renderer.getWidth() * 0.3f;
			
			// Each handler keeps the world listed before its own; for the first world this is
			// null.
			WorldMenuHandler handler = new WorldMenuHandler(world, prevWorld);
			MenuItem item = getWorldInfo(world, dx, dy, getScaled(130), world.isUnlocked(), handler);
			if(world.isCurrent()) {
				mCurrentItem = item;
			}
			mScrollPanel.addMenuItem(item);
			// Items are spaced a fixed 340 scaled units apart, regardless of their height.
			dy += getScaled(340);
			idx++;
			
			prevWorld = world;
		}
		
		// scroll to current world
		mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentWorld().getId() - 1);
	}
	
	/**
	 * Builds one list item from three WorldInfo views that share layout, label and offsets and
	 * differ only in images: normal uses column idx, both hover views use idx + 1. The label is
	 * the world status plus a percent sign, so a status of 75 shows "75%".
	 */
	private MenuItem getWorldInfo(World world, float x, float y, float infoAreaWidth, boolean unlocked, MenuHandler handler)
	{
		// Column 0 holds the unlocked images and column 2 the locked ones.
		int idx = unlocked ? 0 : 2; // normal or locked
		int resIdNormal = mWorldSkins[world.getSkin() - 1][idx];
		int resIdHover = mWorldSkins[world.getSkin() - 1][idx + 1];
		
		int resIdWorldNumNormal = mWorldNumberSkins[world.getId() - 1][idx];
		int resIdWorldNumHover = mWorldNumberSkins[world.getId() - 1][idx + 1];
		
		String label = Integer.toString(world.getStatus()) + "%";
		Vector2d offset = new Vector2d(getScaled(-120), getScaled(130));
		Vector2d labelOffset = new Vector2d(getScaled(-10), getScaled(-10));
		Vector2d worldNumByOfs = new Vector2d(
				getScaled(mWorldNumberOffsets[world.getId() - 1][0]),
				getScaled(mWorldNumberOffsets[world.getId() - 1][1]));
		
		WorldInfo bkgInfoNormal = new WorldInfo(world,
												resIdNormal,
												resIdWorldNumNormal,
												x, y,
												infoAreaWidth, unlocked,
												label,
												labelOffset, offset, worldNumByOfs);
		WorldInfo bkgInfoHover = new WorldInfo(world,
												resIdHover,
												resIdWorldNumHover,
												x, y,
												infoAreaWidth, unlocked,
												label,
												labelOffset, offset, worldNumByOfs);
		WorldInfo bkgInfoHover2 = new WorldInfo(world,
												resIdHover,
												resIdWorldNumHover,
												x, y,
												infoAreaWidth, unlocked,
												label,
												labelOffset, offset, worldNumByOfs);
		
		// Separate hover instances fill the item's second and third visual slots rather than one
		// shared object.
		MenuItem item = new MenuItem(bkgInfoNormal, bkgInfoHover2, bkgInfoHover, handler);
		return item;
	}
	
	/**
	 * Handles taps on one world's item: unlocked worlds start play, locked ones show a dialog
	 * about the world before them.
	 */
	private class WorldMenuHandler implements MenuHandler
	{
		private World mWorld;
		private World mPrevWorld;
		
		public WorldMenuHandler(World world, World prevWorld)
		{
			mWorld = world;
			mPrevWorld = prevWorld;
		}
		
		@Override
		public void onUp()
		{
			// Sound 3 plays on every release, whether or not the world is unlocked.
			Resources.playSound(3, 0);
			if (mWorld.isUnlocked())
			{
				playWorld(mWorld);
			}
			else
			{
				// The dialog receives the previous world's id and pass condition under the keys
				// "prevWorldId" and "prevWorldPass".
				Bundle bundle = new Bundle(2);
				bundle.putInt("prevWorldId", mPrevWorld.getId());
				bundle.putInt("prevWorldPass", mPrevWorld.getPassCondition());
				
				Core.showDlg(136, bundle);
			}
		}
		@Override
		public void onDown()
		{
		}
		@Override
		public void onMove()
		{
		}
	}
	
	/**
	 * Converts an integer size through Core's scale factor into a float.
	 */
	private float getScaled(int value)
	{
		return Core.getScaled(value);
	}
	
	/**
	 * Returns 4 scaled units when the text contains a descender letter, else 0; onInit subtracts
	 * this from the title's y.
	 */
	private float getSpecialTextOffset(String text)
	{
		if (isTextSpecial(text))
		{
			return getScaled(4);
		}
		return 0;
	}
	
	/**
	 * Scans each character and stops at the first listed lowercase letter; capitals do not count,
	 * and an empty string returns false.
	 */
	private boolean isTextSpecial(String text)
	{
		final char[] special = { 'p', 'g', 'q', 'j', 'y' };
		
		int len = text.length();
		for (int i = 0; i < len; ++i)
		{
			if (isCharSpecial(text.charAt(i), special))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear search of the given character set, true on the first exact match.
	 */
	private boolean isCharSpecial(char ch, char[] special)
	{
		for (int i = 0; i < special.length; ++i)
		{
			if (ch == special[i])
			{
				return true;
			}
		}
		return false;
	}
}
