/*
 * Shows a try-again screen over the game: a full-screen black backdrop, a randomly chosen title
 * with a subtitle, and a menu with retry, undo, home and watch-video buttons. onInit builds the
 * menu first and then the texts, which read and move the video button. It then shifts everything
 * up and attaches slide and fade-in modifiers, after which onUpdate and onRender drive those nodes
 * each frame. Retry, home and video post numeric messages through Core, while undo calls
 * GameManager and pops the state. The video button follows GameManager's reward availability at
 * init and the AdsManager callbacks this state receives between onInit and onTerm.
 */
package com.norletra.ballsbreaker.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.AdsManager;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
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
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

public class StateTryAgain extends GameState implements AdsManager.AdsManagerListener {
	private static final String TAG = StateTryAgain.class.getSimpleName();
	private Text mText1;
	private Text mText2;
	private int mHelpTextSize;
	private int mHelpTextSpace;
	private Text mTextVideo1;
	private Text mTextVideo2;
	private Text mTextVideo3;
	/**
	 * One of these title strings is picked at random in prepareText each time the screen is built.
	 */
	private static int[] mTextIds = {
		R.string.IDS_GAME_FAILED_TITLE_1,
		R.string.IDS_GAME_FAILED_TITLE_2,
		R.string.IDS_GAME_FAILED_TITLE_3,
		R.string.IDS_GAME_FAILED_TITLE_4
	};

	private MenuItem mMenuItemHome;
	private MenuItem mMenuItemUndoMove;
	private MenuItem mMenuItemRepeat;
	private MenuItem mMenuItemVideo;

	private Rectangle mRect;
	private Menu mMenu;
	/**
	 * Set on the first BACK press so that repeated key-down events, such as auto-repeat, send the
	 * retry message only once.
	 */
	private boolean mLeaving; // BACK already sent this screen's choice

	@Override
	public int onInit() {
		super.onInit();

        // Sizes are truncated to whole pixels, e.g. a scale of 1.5 gives a text size of 33 and a
        // spacing of 7.
        mHelpTextSize = (int) (22 * Core.getScale());
        mHelpTextSpace = (int) (5 * Core.getScale());

        // Full-screen black rectangle with alpha 100, drawn before everything else so it sits
        // behind the text and menu.
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xFF000000);
        mRect.setAlpha(100);

		// Order matters: prepareText reads the video button's position and moves it, so the menu
		// must exist first. positionUI shifts the finished layout, and the animation must come
		// last because it records each node's current position as its end point.
		prepareMenu();
		prepareText();
		positionUI();
		initMenuInAnimation();

        GameManager.getInstance().disableOptionsMenu();

        // Hidden by default; it is shown only while the video reward is unavailable, here or later
        // through the ad callbacks.
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(false);
        }

        if (GameManager.getInstance().isRewardAvailable() == false) {
            if (mMenuItemVideo != null) {
                mMenuItemVideo.disable();
            }
            if (mTextVideo3 != null) {
                mTextVideo3.setVisible(true);
            }
        }

        // Registration is paired with removeListener in onTerm, so ad callbacks reach this screen
        // only while it is active.
        if (GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().addListener(this);
        }

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();

		Debug.inf(getClass().getName(), "onTerm()");

        // Restores the options menu that onInit disabled.
        GameManager.getInstance().enableOptionsMenu();

        if (GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().removeListener(this);
        }

		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();

		Debug.inf(getClass().getName(), "onPause()");

		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();

		return 0;
	}

	@Override
	public int onUpdate() {

		// mMenu, mText1 and mText2 are not null-checked, so onInit must have run before the first
		// update or render.
		mMenu.update();
		mText1.update();
		mText2.update();
		if (mTextVideo1 != null) {
			mTextVideo1.update();
		}
		if (mTextVideo2 != null) {
			mTextVideo2.update();
		}
		if (mTextVideo3 != null) {
			mTextVideo3.update();
		}
		return 0;
	}

	@Override
	public int onRender() {

		// Backdrop first, then texts and menu, and the video texts last so they draw on top of the
		// menu.
		if (mRect != null)
			mRect.render();

		mText1.render();
		mText2.render();
		mMenu.render();

		if (mTextVideo1 != null) {
			mTextVideo1.render();
		}
		if (mTextVideo2 != null) {
			mTextVideo2.render();
		}
		if (mTextVideo3 != null) {
			mTextVideo3.render();
		}

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent evt) {
		if (mMenu != null) {
			// All touches go to the menu; the items' MenuHandlerFx onUp handlers trigger the
			// actions.
			return mMenu.onTouchEvent(evt);
		}

		return false;
	}

	@Override
	public boolean onKeyDown(InputEvent evt) {
		// BACK behaves like the retry button, and it is consumed even when mLeaving is already
		// set.
		if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!mLeaving) {
				mLeaving = true;
				onMenuTryAgain();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent evt) {
		// BACK key-up is swallowed as well, so no BACK event from this screen passes on to other
		// handlers.
		if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}

		Debug.inf(getClass().getName(), "onKeyUp");
		return false;
	}

	private void prepareMenu() {
		MenuHandlerFx fxTryAgain;
		MenuHandlerFx fxMainMenu;
		MenuHandlerFx fxMoveUndo;
		MenuHandlerFx fxWatchVideo;
		Sprite regularTexture;
		Sprite hoverTexture;
		Sprite disabledTexture;

		// animShiftY is passed through Core.getScaled once here and again in each offset below;
		// shiftP places the side buttons 0.8 of a sprite height below the big button's top.
		float animShiftY = Core.getScaled(0.0f);
		float shiftP = 0.8f;

		mMenu = new Menu();
		mMenu.setPositionType(9);

		// Repeat (big)

		fxTryAgain = new MenuHandlerFx() {
			@Override
			public void onDown() {

			}

			@Override
			public void onMove() {

			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuTryAgain();
			}
		};

		// sliceO is only the initial y; setCoordsXY below replaces it once the sprite size is
		// known.
		float sliceO = Core.getScaled(350.0f);

		float centerX = 0.5f * Renderer.getWidth();
		float centerY = 0.5f * Renderer.getHeight();

		regularTexture = new Sprite(R.drawable.menu_repeat_big_normal, centerX, sliceO);
		hoverTexture = new Sprite(R.drawable.menu_repeat_big_hover, centerX, sliceO);

		// Centres the big retry sprite on the screen by subtracting half its size from the screen
		// centre.
		float originX = centerX - 0.5f * regularTexture.getWidth();
		float originY = centerY - 0.5f * regularTexture.getHeight();

		regularTexture.setCoordsXY(originX, originY);
		hoverTexture.setCoordsXY(originX, originY);

		// The hover sprite is passed for both of the last two sprite slots; only the video item
		// later gets its own disabled sprite.
		mMenuItemRepeat = new MenuItem(regularTexture, hoverTexture, hoverTexture, fxTryAgain);
		mMenu.addItem(mMenuItemRepeat);

		// Undo Move

		fxMoveUndo = new MenuHandlerFx() {
			@Override
			public void onDown() {

			}

			@Override
			public void onMove() {

			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuUndoMove();
			}
		};

		// The undo button's left edge sits 130 scaled units plus a 40-unit horizontal margin in
		// from the right edge.
		float f1 = Renderer.getWidth() - Core.getScaled(130.0f) - Core.getScaledX(40.0f);

		regularTexture = new Sprite(R.drawable.menu_undo_normal, f1, originY);
		hoverTexture = new Sprite(R.drawable.menu_undo_hover, f1, originY);

		// f2 is the shared row for undo and home, measured from the big button's top edge plus 0.8
		// of the undo sprite's height.
		float f2 = originY + Core.getScaled(animShiftY) + regularTexture.getHeight() * shiftP;

		regularTexture.setCoordsXY(f1, f2);
		hoverTexture.setCoordsXY(f1, f2);

		mMenuItemUndoMove = new MenuItem(regularTexture, hoverTexture, hoverTexture, fxMoveUndo);
		mMenu.addItem(mMenuItemUndoMove);

		// Main Menu

		fxMainMenu = new MenuHandlerFx() {
			@Override
			public void onDown() {

			}

			@Override
			public void onMove() {

			}

			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}
		};

		// Home mirrors undo on the left, using the same 40-unit horizontal margin and the same row
		// f2.
		float f3 = Core.getScaledX(40.0f);

		regularTexture = new Sprite(R.drawable.menu_home_normal, f3, 0.0f);
		hoverTexture = new Sprite(R.drawable.menu_home_hover, f3, 0.0f);

		regularTexture.setCoordsXY(f3, f2);
		hoverTexture.setCoordsXY(f3, f2);

		mMenuItemHome = new MenuItem(regularTexture, hoverTexture, hoverTexture, fxMainMenu);
		mMenu.addItem(mMenuItemHome);

		// Watch Video

        fxWatchVideo = new MenuHandlerFx() {
            @Override
            public void onDown() {

            }

            @Override
            public void onMove() {

            }

            @Override
            public void onUp() {
                super.onUp();
                onMenuWatchVideo();
            }
        };

        regularTexture = new Sprite(R.drawable.menu_video_normal, 0.0f, 0.0f);

        // Initially centred horizontally; prepareText later overrides this x so the button sits to
        // the right of the first video text.
        float f4 = 0.5f * Renderer.getWidth() - 0.5f * regularTexture.getWidth();
        // One row further down: f2 plus 1.2 of the video sprite's height.
        float f5 = f2 + Core.getScaled(animShiftY) + regularTexture.getHeight() * 1.2f;

        regularTexture.setCoordsXY(f4, f5);

        hoverTexture = new Sprite(R.drawable.menu_video_hover, f4, f5);

        mMenuItemVideo = new MenuItem(regularTexture, hoverTexture, hoverTexture, fxWatchVideo);

        // Drawn when the item is disabled, which happens whenever no reward is available.
        disabledTexture = new Sprite(R.drawable.menu_video_disabled, f4, f5);

        mMenuItemVideo.setNodeDisabled(disabledTexture);

        mMenu.addItem(mMenuItemVideo);
	}

	private void onMenuTryAgain() {
		callTryAgain();
	}

	private void onMenuMainMenu() {
		callMainMenu();
	}

	private void onMenuUndoMove() {
		callUndoMove();
	}

    private void onMenuWatchVideo() {

        // Ignores presses while GameManager reports no reward, as a guard even if the button's
        // disabled state has drifted.
        if (GameManager.getInstance().isRewardAvailable() == false) {
            return;
        }

        // After posting the message, the button is disabled and the notice shown, so a second
        // press cannot send it again until onRewardedAdLoaded re-enables it.
        Core.sendMessage(153, null);
        if (mMenuItemVideo != null) {
            mMenuItemVideo.disable();
        }
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(true);
        }
    }

	private void positionUI() {
		// A negative y offset moves the whole layout up by 30 scaled pixels; with a scale of 1
		// every node rises 30 pixels except the third video text.
		float f1 = -30.0f * Core.getScale();

		if (mTextVideo1 != null) {
			mTextVideo1.setCoordsY(mTextVideo1.getCoordsY() + f1);
		}

		if (mTextVideo2 != null) {
			mTextVideo2.setCoordsY(mTextVideo2.getCoordsY() + f1);
		}

        if (mTextVideo3 != null) {
            // The third video text moves only 0.3 of the shift, e.g. 9 pixels instead of 30, which
            // widens its gap below the second video text.
            mTextVideo3.setCoordsY(mTextVideo3.getCoordsY() + f1 * 0.3f);
        }

        if (mMenuItemVideo != null) {
            mMenuItemVideo.setCoordsY(mMenuItemVideo.getCoordsY() + f1);
        }

        if (mText1 != null) {
			mText1.setCoordsY(mText1.getCoordsY() + f1);
		}
		if (mText2 != null) {
			mText2.setCoordsY(mText2.getCoordsY() + f1);
		}

		if (mMenuItemHome != null) {
			mMenuItemHome.setCoordsY(mMenuItemHome.getCoordsY() + f1);
		}

        if (mMenuItemUndoMove != null) {
            mMenuItemUndoMove.setCoordsY(mMenuItemUndoMove.getCoordsY() + f1);
        }

        if (mMenuItemRepeat != null) {
            mMenuItemRepeat.setCoordsY(mMenuItemRepeat.getCoordsY() + f1);
        }
	}

	/**
	 * Each node is moved off-screen to the left (at minus its width) or to the right (at the
	 * renderer width). A BACKOUT position modifier slides it back to its laid-out spot, while an
	 * alpha modifier fades it from 0 to 0xFF over 750. The third modifier argument staggers the
	 * nodes in steps of 100.
	 */
	private void initMenuInAnimation() {

		Vector3d startPos;
		Vector3d endPos;
		SceneNode node;
		long startAnimMs = 200;
		long durationMs = 550;
		long increment = 100;

		node = mMenuItemHome;
		// The end position is captured before setCoordsX moves the node off-screen, so the current
		// layout becomes the target.
		startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, 100, durationMs));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 100, 750));

		node = mMenuItemUndoMove;
		startPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, 200, durationMs));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 200, 750));

		node = mMenuItemRepeat;
		// The big retry button does not slide; it only fades in, and it starts last among the menu
		// buttons at 300.
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 300, 750));

		node = mText1;
		startPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(Renderer.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, 100, durationMs));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 100, 750));

		node = mText2;
		startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
		endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
		node.setCoordsX(-node.getWidth());
		node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, 200, durationMs));
		node.setAlpha(0x00);
		node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 200, 750));

        if (mMenuItemVideo != null) {
            node = mMenuItemVideo;
            startPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
            endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
            node.setCoordsX(Renderer.getWidth());
            node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, 300, durationMs));
            node.setAlpha(0x00);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, 300, 750));
            // With the video button present, the video texts start at 400, 500 and 600; without
            // it, startAnimMs stays at 200 and they start at 300, 400 and 500.
            startAnimMs = 300;
        }

        if (mTextVideo1 != null) {
            node = mTextVideo1;
            startAnimMs += increment;
            startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
            endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
            node.setCoordsX(-node.getWidth());
            node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, startAnimMs, durationMs));
            node.setAlpha(0x00);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, startAnimMs, 750));
        }

        if (mTextVideo2 != null) {
            node = mTextVideo2;
            startAnimMs += increment;
            startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
            endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
            node.setCoordsX(-node.getWidth());
            node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, startAnimMs, durationMs));
            node.setAlpha(0x00);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, startAnimMs, 750));
        }

        if (mTextVideo3 != null) {
            node = mTextVideo3;
            startAnimMs += increment;
            startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
            endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
            node.setCoordsX(-node.getWidth());
            node.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, startPos, endPos, startAnimMs, durationMs));
            node.setAlpha(0x00);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0x00, 0xFF, startAnimMs, 750));
        }
	}

	private void prepareText() {

        // The title's y is 210 scaled units above the vertical centre, before positionUI shifts it
        // further up.
        float offset = Renderer.getHeight() * 0.5f;

        offset -= Core.getScaled(210.0f);

        Random r = new Random();
		String allText = Core.getString(mTextIds[r.nextInt(mTextIds.length)]);

		// The title uses a larger font than the subtitle and is centred by subtracting its
		// measured width from the screen width and halving.
		mText1 = new Text(allText, 0, offset, mHelpTextSize + (int)(10 * Core.getScale()), Color.WHITE);
		float x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, offset);

		// The subtitle advances one text size, then one text size plus spacing, before it is
		// placed. With offset 430, size 22 and spacing 5, its y is 430 + 22 + 27 = 479.
		offset += mHelpTextSize;
		allText = Core.getString(R.string.IDS_LEVEL_FAILED_SUBTITLE_1);
		// Created at the title's x and then re-centred using its own width.
		mText2 = new Text(allText, x, offset, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		offset += (mHelpTextSize + mHelpTextSpace);
		mText2.setCoordsXY(x, offset);

        // The three video texts use the plain default typeface with no stroke or shadow, unlike
        // the title and subtitle.
        mTextVideo1 = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_1),
                x, offset, (int)(18 * Core.getScale()), Color.WHITE);
        mTextVideo1.setTypeface(Typeface.DEFAULT);
        mTextVideo1.setStrokeEnable(false);
        mTextVideo1.setShadowEnable(false);

        int s1 = mTextVideo1.getSize();
        // Places 0.8 of the text's width left of the screen centre and centres it vertically on
        // the video button's row, using half the font size as an estimate of half the text height.
        float f1x = 0.5f * Renderer.getWidth() - mTextVideo1.getWidth() * 0.8f;
        // Reads the video button's y, so prepareMenu must have run first.
        float f1y = mMenuItemVideo.getCoordsY() + mMenuItemVideo.getHeight() * 0.5f - s1 * 0.5f;

        mTextVideo1.setCoordsXY(f1x, f1y);

        mTextVideo2 = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_2),
                f1x, f1y, s1, Color.WHITE);
        mTextVideo2.setTypeface(Typeface.DEFAULT);
        mTextVideo2.setStrokeEnable(false);
        mTextVideo2.setShadowEnable(false);

        int s2 = mTextVideo2.getSize();
        // Centres the second video text under the first and places it one text size plus spacing
        // lower.
        float f2x = mTextVideo1.getCoordsX() + mTextVideo1.getWidth() * 0.5f - mTextVideo2.getWidth() * 0.5f;
        float f2y = mTextVideo1.getCoordsY() + s2 + mHelpTextSpace;

        mTextVideo2.setCoordsXY(f2x, f2y);

        // Moves the video button just right of the first video text, leaving a gap of 10% of the
        // button's own width.
        float f3x = mTextVideo1.getCoordsX() + mTextVideo1.getWidth() * 1.0f + mMenuItemVideo.getWidth() * 0.1f;

        mMenuItemVideo.setCoordsX(f3x);

        // The reward-unavailable notice is smaller, e.g. a help size of 22 gives 14.
        int s3 = (int)(mHelpTextSize * 0.65f);
        mTextVideo3 = new Text(Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_3),
                f3x, f2y, s3, Color.WHITE);

        mTextVideo3.setTypeface(Typeface.DEFAULT);
        mTextVideo3.setStrokeEnable(false);
        mTextVideo3.setShadowEnable(false);
        float f3y = mTextVideo2.getCoordsY() + s3 + mHelpTextSpace * 1.5f;
        // Centred horizontally below the second video text, with 1.5 times the normal spacing.
        float f3x2 = 0.5f * Renderer.getWidth() - mTextVideo3.getWidth() * 0.5f;
        mTextVideo3.setCoordsXY(f3x2, f3y);
	}

	private void callTryAgain() {
		Core.sendMessage(687, null);
	}

	private void callUndoMove() {

		Debug.inf(TAG, "Going to undo move");

		GameManager.getInstance().undoMove();

		if (Core.popState() != 0) {
			Debug.err(getClass().getName(), "Problem with poping the state!");
		}
	}

	private void callMainMenu() {
		Core.sendMessage(689, null);
	}

    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdSplashLoaded() {

    }

    @Override
    public void onRewardedAdLoaded() {
        if (mMenuItemVideo != null) {
            mMenuItemVideo.enable();
        }
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(false);
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdSplashShown() {

    }

    @Override
    public void onRewardedAdShown() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdSplashClosed() {

    }

    @Override
    public void onRewardedAdFailedToLoad() {
        if (mMenuItemVideo != null) {
            mMenuItemVideo.disable();
        }
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(true);
        }
    }

    @Override
    public void onRewardedAdStarted() {

    }

    @Override
    public void onRewardedAdClosed() {

    }

    @Override
    public void onRewardGranted() {

    }
}
