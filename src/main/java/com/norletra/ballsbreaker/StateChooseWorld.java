/*
 * Runs the world-selection screen: two circular menu buttons for worlds 1 and 2, a title, and
 * particles spawned by touches, all drawn over the shared background and animated board. onInit
 * builds the menu and title at their final layout first, and then initMenuInAnimation moves each
 * one off-screen and adds modifiers that slide it back in, so that order must be kept. Each frame
 * onUpdate advances the board, particles, menu and title, and onRender draws them back to front.
 * Releasing a button stores the world in GameConfig and switches to StateChooseLevel, but world 2
 * only opens once GameConfig reports world 1 finished.
 */
package com.norletra.ballsbreaker;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

public class StateChooseWorld extends GameState
{
	private static final String TAG = StateChooseWorld.class.getSimpleName();
	
	private enum MenuAction
	{
		ACTION_NEW_GAME,
		ACTION_SETTINGS,
		ACTION_HELP
	}
	
	private Random mRandom;

	private Menu mMenu;
	private Text mTopText;
	private MenuItem mMenuItemWorld1;
	private MenuItem mMenuItemWorld2;
	private Particles mParticles;

	@Override
	public int onInit()
	{
		super.onInit();

		prepareMenu();

		mParticles = new Particles();

		mRandom = new Random();

		// Title offset and font size follow Core.getScale() and are truncated by the cast; for
		// example, at scale 1.5 the offset is 60 and the font size is 39.
		int offs = (int)(Core.getScale() * 40);
		int fontsize = (int)(Core.getScale() * 26);
		mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD), 0, offs, fontsize, Color.WHITE);
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(false);
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		int width = mTopText.getWidth();
		// Centres the title horizontally; for example, a renderer width of 720 and a text width of
		// 300 give posx 210.
		int posx = (Renderer.getWidth() - width) / 2;
		mTopText.setCoordsXY(posx, offs);
		// initMenuInAnimation resets this to 0 and fades it back up to 140, so 140 is the resting
		// alpha.
		mTopText.setAlpha(140);

		initMenuInAnimation();

		return 0;
	}

	@Override
	public int onUpdate()
	{
		AnimatedBoard.getInstance().update();

		mParticles.update();

		mMenu.update();
		mTopText.update();

		return 0;
	}

	@Override
	public int onRender()
	{
		// Particles are drawn after the menu and the title last, so both sit above the buttons.
		Background.render();

		AnimatedBoard.getInstance().render();
		
		mMenu.render();

		mParticles.render();

		mTopText.render();
		
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// Short-circuit order matters: while the slide-in modifiers run, the menu never sees the
		// touch and true is returned. Otherwise the menu gets the event first, and only an
		// unconsumed action 3 adds 1 to 6 particles (nextInt(6) + 1) and returns false.
		boolean handled = true;
		// Touches not consumed by the menu spawn particles
		if (!mMenu.areModifiersActive() && !mMenu.onTouchEvent(event) && event.getAction() == 3)
		{
			mParticles.addParticles(event.getX(), event.getY(), mRandom.nextInt(6) + 1);
			handled = false;
		}
		
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean handled = false;
		// onKeyUp also swallows BACK, so neither half of the key press reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Core.changeState(new StateMainMenu(false));
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handled = true;
			Debug.inf(TAG, "Blocking the BACK key!");
		}
		else
		{
			handled = false;
			Debug.inf(TAG, "onKeyUp");
		}
		
		return handled;
	}

	private void prepareMenu()
	{
		int fontSize = (int)getScaled(46);
		Typeface typeface = Renderer.loadTtfFont("menu.ttf");

		mMenu = new Menu();
		mMenu.setPositionType(9);

		MenuHandler mh;
		MenuItem mi;
		Text text;
		String textString;
		Text textHover;

		//
		// World 1 button
		//
		mh = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();
				
				onMenuPlayWorld1();
			}
			
			@Override
			public void onMove()
			{
			}
			
			@Override
			public void onDown()
			{
			}
		};

		// Normal and hover sprites get identical position and size arguments, so hovering swaps
		// only the image.
		SpriteCircle spriteNormal = new SpriteCircle(R.drawable.menu_world_1, getScaled(160), getScaled(270), (int)getScaled(120));
		SpriteCircle spriteHover = new SpriteCircle(R.drawable.menu_world_1_hover, getScaled(160), getScaled(270), (int)getScaled(120));
		mi = new MenuItem(spriteNormal, spriteHover, spriteHover, mh);
		textString = GameConfig.getInstance().getWorldStatusString(1);
		text = new Text(textString, 0, 0, fontSize, Color.WHITE);
		// Each sprite receives its own Text instance, configured identically.
		textHover = new Text(textString, 0, 0, fontSize, Color.WHITE);
		text.setTypeface(typeface);
		text.setStrokeEnable(false);
		text.setAlpha(100);
		textHover.setTypeface(typeface);
		textHover.setStrokeEnable(false);
		textHover.setAlpha(100);
		spriteNormal.setText(text, new Vector2d(getScaled(10), getScaled(230)));
		spriteHover.setText(textHover, new Vector2d(getScaled(10), getScaled(230)));
		// World 1 gets Z 2.0 and world 2 gets Z -1.0; sortByZ at the end orders the menu items by
		// these values.
		mi.setCoordsZ(2.0f);
		mMenuItemWorld1 = mi;
		mMenu.addItem(mi);

		//
		// World 2 button, locked until world 1 is finished
		//
		mh = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuPlayWorld2();
			}

			@Override
			public void onMove()
			{
			}

			@Override
			public void onDown()
			{
			}
		};

		// The handler is attached whether or not the world is locked, so a locked button still
		// calls onMenuPlayWorld2, which shows the dialog instead.
		if (GameConfig.getInstance().isFinishedWorld(1))
		{
			spriteNormal = new SpriteCircle(R.drawable.menu_world_2, getScaled(310), getScaled(510), (int)getScaled(110));
			spriteHover = new SpriteCircle(R.drawable.menu_world_2_hover, getScaled(310), getScaled(510), (int)getScaled(110));

			// Reassigns the shared fontSize, so world 2's status text is smaller than world 1's.
			fontSize = (int)getScaled(40);
			textString = GameConfig.getInstance().getWorldStatusString(2);
			text = new Text(textString, 0, 0, fontSize, Color.WHITE);
			textHover = new Text(textString, 0, 0, fontSize, Color.WHITE);
			text.setTypeface(typeface);
			text.setStrokeEnable(false);
			text.setAlpha(100);
			textHover.setTypeface(typeface);
			textHover.setStrokeEnable(false);
			textHover.setAlpha(100);
			spriteNormal.setText(text, new Vector2d(0, getScaled(200)));
			spriteHover.setText(textHover, new Vector2d(0, getScaled(200)));
		}
		else
		{
			// Locked sprites carry no status text.
			spriteNormal = new SpriteCircle(R.drawable.menu_world_2_locked, getScaled(310), getScaled(510), (int)getScaled(110));
			spriteHover = new SpriteCircle(R.drawable.menu_world_2_locked_hover, getScaled(310), getScaled(510), (int)getScaled(110));
		}

		mi = new MenuItem(spriteNormal, spriteHover, spriteHover, mh);
		mMenuItemWorld2 = mi;
		mi.setCoordsZ(-1.0f);
		mMenu.addItem(mi);

		mMenu.sortByZ();
	}

	private void initMenuInAnimation()
	{
		long duration = 550;
		long startOffset = 100;

		SceneNode node;
		ModifierPosition mod;
		Vector3d startPos, endPos;

		// The button is moved above the screen now, so it is not seen at its final position before
		// the modifier's start offset has passed.
		node = mMenuItemWorld1;
		startPos = new Vector3d(node.getCoordsX(), -node.getHeight(), 0);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
		node.setCoordsY(-node.getHeight());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, startOffset, duration);
		node.addModifier(mod);

		// Staggers the starts with integer division: world 1 at 100 ms, world 2 at 283 ms, and the
		// title at 466 ms.
		startOffset += duration / 3;

		node = mMenuItemWorld2;
		startPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
		node.setCoordsX(Renderer.getWidth());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, startOffset, duration);
		node.addModifier(mod);

		startOffset += duration / 3;

		startPos = new Vector3d(mTopText.getCoordsX(), -mTopText.getHeight(), 0);
		endPos = new Vector3d(mTopText.getCoordsX(), mTopText.getCoordsY(), 0);
		mTopText.setCoordsY(-mTopText.getHeight());
		mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, startOffset, duration);
		mTopText.addModifier(mod);

		int alphaStart = 0;
		int alphaEnd = 140;
		mTopText.setAlpha(alphaStart);
		// The fade starts together with the title's slide but lasts 825 ms, longer than the 550 ms
		// move.
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaStart, alphaEnd, startOffset, (int)(duration * 1.5));
		mTopText.addModifier(modAlpha);
	}

	private void onMenuPlayWorld1()
	{
		GameConfig.getInstance().setCurrentWorld(1);

		// A non-zero result from changeState is only logged.
		final int nextState = changeState(new StateChooseLevel(1));
		if (nextState != 0)
		{
			Debug.err(TAG, "Problem with changing the state!");
		}
	}

	private void onMenuPlayWorld2()
	{
		// The world is checked again here because the world 2 handler is installed even when the
		// button shows the locked images.
		boolean finishedWorld1 = GameConfig.getInstance().isFinishedWorld(1);
		if (finishedWorld1)
		{
			GameConfig.getInstance().setCurrentWorld(2);
			
			final int nextState = changeState(new StateChooseLevel(2));
			if (nextState != 0)
			{
				Debug.err(TAG, "Problem with changing the state!");
			}
		}
		else
		{
			Core.showDlg(136, null);
		}
	}

	/**
	 * Scales by Core.getBitmapScale() rather than Core.getScale(), which the title uses; for
	 * example, at a bitmap scale of 0.5, 160 becomes 80.
	 */
	private float getScaled(int size)
	{
		return size * Core.getBitmapScale();
	}
}
