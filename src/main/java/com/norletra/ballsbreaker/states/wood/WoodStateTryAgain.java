/*
 * Shows a modal failure dialog over the game: a dimmed full-screen rectangle, a wooden panel with
 * a randomly picked title and a subtitle, four buttons (repeat, new game, undo, home) along the
 * panel's lower edge, and a side panel offering a rewarded video. onInit positions both panels,
 * then builds the menu, then the texts, whose video-text sizing reads the video button's position.
 * Last, it moves everything off screen and attaches slide-in animations back to the computed
 * spots. Button presses either post a numbered message through Core or, for undo, revert the move
 * in GameManager and pop this state. The state registers as an ads listener in onInit and
 * unregisters in onTerm, so rewarded-ad load results toggle the video button and its hint while
 * the dialog is up.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.AdsManager;
import com.norletra.ballsbreaker.GameConfig;
import com.norletra.ballsbreaker.GameManager;
import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.ShareManager;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Random;

/**
 * Game state that acts as the failure dialog and as an AdsManager listener; only the two
 * rewarded-ad load callbacks do any work, and the other listener methods are empty.
 */
public class WoodStateTryAgain extends GameState implements AdsManager.AdsManagerListener {
    private final static String TAG = "WoodStateTryAgain";
    private Menu mMenu;
    private boolean mLeaving; // BACK already sent this screen's choice

    private MenuItem mMenuItemRepeat;
    private MenuItem mMenuItemNewGame;
    private MenuItem mMenuItemUndoMove;
    private MenuItem mMenuItemHome;
    private MenuItem mMenuItemVideo;
    /**
     * Main wooden panel; the four bottom buttons and both title texts are positioned from its
     * final coordinates.
     */
    private Sprite mBkgDialog;
    /**
     * Side panel for the rewarded-video offer, placed below the main panel; it holds the video
     * button and the three video texts.
     */
    private Sprite mBkgDialogVideo;

    private Text mText1;
    private Text mText2;

    /**
     * Texts inside the video panel; mTextVideo3 is the hint, shown whenever the code disables the
     * video button and hidden whenever it enables it.
     */
    private Text mTextVideo1;
    private Text mTextVideo2;
    private Text mTextVideo3;

    /**
     * Full-screen black rectangle drawn first in onRender, so the game behind the dialog appears
     * darkened.
     */
    private Rectangle mRect;

    /**
     * Font size and line gap for the title texts, scaled in onInit before prepareText reads them;
     * at a scale of 1.5 they become 39 and 7, the cast truncating 7.5.
     */
    private int mHelpTextSize;
    private int mHelpTextSpace;

    /**
     * Pool of four title strings; prepareText picks one uniformly with Random.nextInt(4) when the
     * state is initialised.
     */
    private static int[] mTextIds = {
            R.string.IDS_GAME_FAILED_TITLE_1,
            R.string.IDS_GAME_FAILED_TITLE_2,
            R.string.IDS_GAME_FAILED_TITLE_3,
            R.string.IDS_GAME_FAILED_TITLE_4
    };

    public WoodStateTryAgain() {
    }

    @Override
    public int onInit() {
        super.onInit();
        mHelpTextSize = (int)(26.0f * Core.getScale());
        mHelpTextSpace = (int)(5.0f * Core.getScale());

        mBkgDialog = new Sprite(0.0f, 0.0f);
        mBkgDialog.load(R.drawable.wood_dialog);
        // The panel is first centred horizontally and raised 30 scaled pixels above vertical
        // centre; the block below raises it by another 30. On a 1920-high screen with an 800-high
        // panel at scale 1 it ends at y = 560 - 30 - 30 = 500.
        mBkgDialog.setCoordsXY(
                (Renderer.getWidth() - mBkgDialog.getWidth()) * 0.5f,
                (Renderer.getHeight() - mBkgDialog.getHeight()) * 0.5f - 30.0f * Core.getScale());

        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xFF000000);
        mRect.setAlpha(100);

        // y tracks the panel's top edge and is reused below to stack the video panel under the
        // main panel.
        float y = mBkgDialog.getCoordsY() - 30.0f * Core.getScale();
        mBkgDialog.setCoordsXY(
                (Renderer.getWidth() - mBkgDialog.getWidth()) * 0.5f,
                y);

        mBkgDialogVideo = new Sprite(0.0f, 0.0f);
        mBkgDialogVideo.load(R.drawable.wood_dialog_video);
        float x = (Renderer.getWidth() - mBkgDialogVideo.getWidth()) * 0.5f;
        // The video panel starts below the main panel's bottom edge by 0.36 of its own height;
        // with the main panel top at 500, height 800 and a 200-high video panel, it lands at y =
        // 500 + 800 + 72 = 1372.
        y += mBkgDialog.getHeight() + mBkgDialogVideo.getHeight() * 0.36f;
        mBkgDialogVideo.setCoordsXY(x, y);

        // Order matters: prepareMenu needs both panels positioned, prepareText reads the video
        // button's x to size the video texts, and initMenuInAnimation runs last because it
        // captures the finished positions as animation targets before moving everything off
        // screen.
        prepareMenu();
        prepareText();
        initMenuInAnimation();
        // The options menu stays off while the dialog is up and is turned back on in onTerm.
        GameManager.getInstance().disableOptionsMenu();

        // The hint starts hidden and is shown, with the video button disabled, when GameManager
        // reports no reward available at this moment; later ad callbacks can flip both again.
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(false);
        }
        if (!GameManager.getInstance().isRewardAvailable()) {
            if (mMenuItemVideo != null) {
                mMenuItemVideo.disable();
            }
            if (mTextVideo3 != null) {
                mTextVideo3.setVisible(true);
            }
        }
        // Paired with removeListener in onTerm; both calls are skipped when there is no ads
        // manager.
        if (GameManager.getInstance().getAdsManager() != null) {
            GameManager.getInstance().getAdsManager().addListener(this);
        }
        return 0;
    }

    /**
     * Undoes what onInit changed outside this state: re-enables the options menu and unregisters
     * from the ads manager.
     */
    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");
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

    /**
     * Updates every element once per frame, including the menu, whose items carry their own
     * slide-in modifiers.
     */
    @Override
    public int onUpdate() {
        mBkgDialog.update();
        mMenu.update();
        mText1.update();
        mText2.update();

        if (mBkgDialogVideo != null) {
            mBkgDialogVideo.update();
        }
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

    /**
     * Draw order sets layering: dim overlay, both panels, titles, menu buttons, then the video
     * texts last so they sit on top of the video panel and its button.
     */
    @Override
    public int onRender() {
        if (mRect != null) {
            mRect.render();
        }
        mBkgDialog.render();
        if (mBkgDialogVideo != null) {
            mBkgDialogVideo.render();
        }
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

    /**
     * Touches go only to the menu; its items' MenuHandlerFx callbacks fire the actions.
     */
    @Override
    public boolean onTouchEvent(InputEvent ev) {
        if (mMenu != null) {
            return mMenu.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * BACK acts as repeat: mLeaving lets only the first BACK press post the try-again message even
     * if key-down arrives several times, and the key is reported as handled either way.
     */
    @Override
    public boolean onKeyDown(InputEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!mLeaving) {
                mLeaving = true;
                onMenuTryAgain();
            }
            return true;
        }
        return false;
    }

    /**
     * A BACK release is also reported as handled; every other key is passed on.
     */
    @Override
    public boolean onKeyUp(InputEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");
            return true;
        }
        Debug.inf(getClass().getName(), "onKeyUp");
        return false;
    }

    /**
     * Builds five items: repeat, new game, undo and home around the main panel's bottom edge, and
     * the video button inside the side panel. Each item uses its hover sprite as both its second
     * and third node, and each handler acts only on release (onUp).
     */
    private void prepareMenu() {

        mMenu = new Menu();
        mMenu.setPositionType(9);

        MenuHandlerFx fxClicked = new MenuHandlerFx() {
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

        Sprite node1 = new Sprite(R.drawable.wood_menu_repeat_normal, 0.0f, 0.0f);
        Sprite node2 = new Sprite(R.drawable.wood_menu_repeat_hover, 0.0f, 0.0f);
        // The repeat button is centred on the panel and hangs below its bottom edge by 0.3 of its
        // own height, since its top sits 0.7 of its height above that edge.
        float prevX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - node1.getWidth() * 0.5f;
        float prevY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - node1.getHeight() * 0.7f;
        node1.setCoordsXY(prevX, prevY);
        node2.setCoordsXY(prevX, prevY);

        mMenuItemRepeat = new MenuItem(node1, node2, node2, fxClicked);
        mMenu.addItem(mMenuItemRepeat);

        fxClicked = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuNewBoard();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };
        // The gap between buttons and the repeat button's width are saved here because node1 is
        // reassigned below, and the home button's position needs the repeat width.
        float xOffset = Core.getScaledX(56.0f);
        float xOffset2 = node1.getWidth();

        node1 = new Sprite(R.drawable.wood_menu_new_game_normal, prevX, prevY);
        node2 = new Sprite(R.drawable.wood_menu_new_game_hover, prevX, prevY);
        // New game sits left of repeat: its x is repeat's left edge minus the gap minus half its
        // own width; with repeat at 440, a gap of 56 and a width of 160 it lands at 304.
        prevX = prevX - xOffset - node1.getWidth() * 0.5f;
        prevY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - node1.getHeight() * 0.7f;
        node1.setCoordsXY(prevX, prevY);
        node2.setCoordsXY(prevX, prevY);

        mMenuItemNewGame = new MenuItem(node1, node2, node2, fxClicked);
        mMenu.addItem(mMenuItemNewGame);

        fxClicked = new MenuHandlerFx() {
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

        node1 = new Sprite(R.drawable.wood_menu_undo_normal, prevX, prevY);
        node2 = new Sprite(R.drawable.wood_menu_undo_hover, prevX, prevY);
        // Undo is tucked further left and raised, shifted left by 0.95 of its width and up by 0.6
        // of its height from the new game button's position.
        prevX = prevX - node1.getWidth() * 0.95f;
        prevY = prevY - node1.getHeight() * 0.6f;
        node1.setCoordsXY(prevX, prevY);
        node2.setCoordsXY(prevX, prevY);

        mMenuItemUndoMove = new MenuItem(node1, node2, node2, fxClicked);
        mMenu.addItem(mMenuItemUndoMove);

        fxClicked = new MenuHandlerFx() {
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

        node1 = new Sprite(R.drawable.wood_menu_home_normal, prevX, prevY);
        node2 = new Sprite(R.drawable.wood_menu_home_hover, prevX, prevY);
        // Home mirrors new game on the right: panel centre plus gap plus half the repeat width,
        // minus half its own width; with centre 540, gap 56, repeat width 200 and width 160 it
        // lands at 616.
        prevX = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f + xOffset + xOffset2 * 0.5f - node1.getWidth() * 0.5f;
        prevY = mBkgDialog.getCoordsY() + mBkgDialog.getHeight() - node1.getHeight() * 0.7f;
        node1.setCoordsXY(prevX, prevY);
        node2.setCoordsXY(prevX, prevY);

        mMenuItemHome = new MenuItem(node1, node2, node2, fxClicked);
        mMenu.addItem(mMenuItemHome);

        fxClicked = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuWatchVideo();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };

        node1 = new Sprite(R.drawable.wood_menu_video, 0.0f, 0.0f);

        // The video button sits one and a quarter of its width in from the side panel's right edge
        // and is vertically centred in the panel.
        prevX = mBkgDialogVideo.getCoordsX() + mBkgDialogVideo.getWidth() - node1.getWidth() * 1.25f;
        prevY = mBkgDialogVideo.getCoordsY() + mBkgDialogVideo.getHeight() * 0.5f - node1.getHeight() * 0.5f;
        node1.setCoordsXY(prevX, prevY);

        node2 = new Sprite(R.drawable.wood_menu_video_hover, prevX, prevY);

        mMenuItemVideo = new MenuItem(node1, node2, node2, fxClicked);

        // Sprite shown while the item is disabled, which happens when no reward is available,
        // after a video request, or after a failed ad load.
        node1 = new Sprite(R.drawable.wood_menu_video_disabled, prevX, prevY);
        mMenuItemVideo.setNodeDisabled(node1);
        mMenu.addItem(mMenuItemVideo);
    }

    /**
     * The onMenu methods are the entry points from the menu handlers and BACK; each forwards to
     * the matching call method.
     */
    private void onMenuTryAgain() {
        callTryAgain();
    }

    private void onMenuNewBoard() {
        callNewBoard();
    }
    private void onMenuUndoMove() {
        callUndoMove();
    }
    private void onMenuMainMenu() {
        callMainMenu();
    }

    private void onMenuShare() {
        ShareManager shareManager = new ShareManager(Core.getContext());
        shareManager.shareLevelFailed(GameManager.getInstance().getPlayer().getLevel());
    }

    /**
     * Does nothing unless GameManager reports a reward available; otherwise it posts the video
     * request, disables the button and shows the hint, leaving the button disabled until
     * onRewardedAdLoaded enables it again.
     */
    private void onMenuWatchVideo() {

        if (!GameManager.getInstance().isRewardAvailable()) return;

        Core.sendMessage(153, null);
        if (mMenuItemVideo != null) {
            mMenuItemVideo.disable();
        }
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(true);
        }
    }

    /**
     * For each element, the laid-out position becomes the target v2, and the element is moved to
     * the start v1 before its modifier is added, so the first frame already draws it off screen.
     * The main panel, titles and four bottom buttons drop in from 0.75 of the screen height above;
     * the video group comes in from the right.
     */
    private void initMenuInAnimation() {
        float yOffset = Renderer.getHeight()*0.75f;
        if (mText1 != null) {
            Vector3d v1 = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0.0f);
            mText1.setCoordsY(mText1.getCoordsY() - yOffset);
            mText1.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mText2 != null) {
            Vector3d v1 = new Vector3d(mText2.getCoordsX(), mText2.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mText2.getCoordsX(), mText2.getCoordsY(), 0.0f);
            mText2.setCoordsY(mText2.getCoordsY() - yOffset);
            mText2.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mBkgDialog != null) {
            Vector3d v1 = new Vector3d(mBkgDialog.getCoordsX(), mBkgDialog.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mBkgDialog.getCoordsX(), mBkgDialog.getCoordsY(), 0.0f);
            mBkgDialog.setCoordsY(mBkgDialog.getCoordsY() - yOffset);
            mBkgDialog.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mMenuItemNewGame != null) {
            Vector3d v1 = new Vector3d(mMenuItemNewGame.getCoordsX(), mMenuItemNewGame.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mMenuItemNewGame.getCoordsX(), mMenuItemNewGame.getCoordsY(), 0.0f);
            mMenuItemNewGame.setCoordsY(mMenuItemNewGame.getCoordsY() - yOffset);
            mMenuItemNewGame.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mMenuItemRepeat != null) {
            Vector3d v1 = new Vector3d(mMenuItemRepeat.getCoordsX(), mMenuItemRepeat.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mMenuItemRepeat.getCoordsX(), mMenuItemRepeat.getCoordsY(), 0.0f);
            mMenuItemRepeat.setCoordsY(mMenuItemRepeat.getCoordsY() - yOffset);
            mMenuItemRepeat.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mMenuItemUndoMove != null) {
            Vector3d v1 = new Vector3d(mMenuItemUndoMove.getCoordsX(), mMenuItemUndoMove.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mMenuItemUndoMove.getCoordsX(), mMenuItemUndoMove.getCoordsY(), 0.0f);
            mMenuItemUndoMove.setCoordsY(mMenuItemUndoMove.getCoordsY() - yOffset);
            mMenuItemUndoMove.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mMenuItemHome != null) {
            Vector3d v1 = new Vector3d(mMenuItemHome.getCoordsX(), mMenuItemHome.getCoordsY() - yOffset, 0.0f);
            Vector3d v2 = new Vector3d(mMenuItemHome.getCoordsX(), mMenuItemHome.getCoordsY(), 0.0f);
            mMenuItemHome.setCoordsY(mMenuItemHome.getCoordsY() - yOffset);
            mMenuItemHome.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
        if (mBkgDialogVideo != null) {
            // The video panel starts at an absolute x equal to the screen width, just past the
            // right edge. Its texts and button are shifted by the screen width from their own x; a
            // text at x 200 on a 1080-wide screen starts at 1280.
            Vector3d v1 = new Vector3d(Renderer.getWidth(), mBkgDialogVideo.getCoordsY(), 0.0f);
            Vector3d v2 = new Vector3d(mBkgDialogVideo.getCoordsX(), mBkgDialogVideo.getCoordsY(), 0.0f);
            mBkgDialogVideo.setCoordsX(Renderer.getWidth());
            mBkgDialogVideo.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }

        if (mTextVideo1 != null) {
            Vector3d v1 = new Vector3d(mTextVideo1.getCoordsX() + Renderer.getWidth(), mTextVideo1.getCoordsY(), 0.0f);
            Vector3d v2 = new Vector3d(mTextVideo1.getCoordsX(), mTextVideo1.getCoordsY(), 0.0f);
            mTextVideo1.setCoordsX(mTextVideo1.getCoordsX() + Renderer.getWidth());
            mTextVideo1.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }

        if (mTextVideo2 != null) {
            Vector3d v1 = new Vector3d(mTextVideo2.getCoordsX() + Renderer.getWidth(), mTextVideo2.getCoordsY(), 0.0f);
            Vector3d v2 = new Vector3d(mTextVideo2.getCoordsX(), mTextVideo2.getCoordsY(), 0.0f);
            mTextVideo2.setCoordsX(mTextVideo2.getCoordsX() + Renderer.getWidth());
            mTextVideo2.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }

        if (mTextVideo3 != null) {
            Vector3d v1 = new Vector3d(mTextVideo3.getCoordsX() + Renderer.getWidth(), mTextVideo3.getCoordsY(), 0.0f);
            Vector3d v2 = new Vector3d(mTextVideo3.getCoordsX(), mTextVideo3.getCoordsY(), 0.0f);
            mTextVideo3.setCoordsX(mTextVideo3.getCoordsX() + Renderer.getWidth());
            mTextVideo3.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }

        if (mMenuItemVideo != null) {
            Vector3d v1 = new Vector3d(mMenuItemVideo.getCoordsX() + Renderer.getWidth(), mMenuItemVideo.getCoordsY(), 0.0f);
            Vector3d v2 = new Vector3d(mMenuItemVideo.getCoordsX(), mMenuItemVideo.getCoordsY(), 0.0f);
            mMenuItemVideo.setCoordsX(mMenuItemVideo.getCoordsX() + Renderer.getWidth());
            mMenuItemVideo.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.BACKOUT, v1, v2, 100, 500));
        }
    }

    /**
     * Must run after prepareMenu, because the video texts are fitted to the space left of
     * mMenuItemVideo; the positions set here are the targets initMenuInAnimation later animates
     * towards.
     */
    private void prepareText() {
        float yOffset = Core.getScaled(80.0f);
        float x, y;
        Random random = new Random();

        // A fresh Random gives an index in 0..3, so any of the four titles can appear.
        String str = Core.getString(mTextIds[random.nextInt(mTextIds.length)]);

        mText1 = new Text(str, 0.0f, 0.0f, mHelpTextSize, Color.argb(0xFF, 0x3C, 0x3C, 0x3C));
        mText1.setTypeface(Typeface.DEFAULT);
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - mText1.getWidth() * 0.5f;
        // The title is centred horizontally in the panel; its y is the panel top plus 80 scaled
        // pixels plus the text's own height.
        y = mBkgDialog.getCoordsY() + yOffset + mText1.getHeight();
        mText1.setCoordsXY(x, y);

        str = Core.getString(R.string.IDS_LEVEL_FAILED_SUBTITLE_1);
        // The subtitle is 8 scaled pixels smaller than the title and placed one line below it: y
        // advances by 1.3 times the title size plus the gap, e.g. 39 * 1.3 + 7 = 57.7 at scale
        // 1.5.
        mText2 = new Text(str, x, y, mHelpTextSize - (int) Core.getScaled(8.0f), Color.argb(0xFF, 0x3C, 0x3C, 0x3C));
        mText2.setTypeface(Typeface.DEFAULT);
        x = mBkgDialog.getCoordsX() + mBkgDialog.getWidth() * 0.5f - mText2.getWidth() * 0.5f;
        y = y + mHelpTextSize * 1.3f + mHelpTextSpace;
        mText2.setCoordsXY(x, y);

        // Width available for the video texts runs from the side panel's left edge to the video
        // button's left edge; targetH is a 60-scaled-pixel height limit.
        int targetW = (int)(mMenuItemVideo.getCoordsX() - mBkgDialogVideo.getCoordsX());
        float targetH = Core.getScaled(60);

        str = Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_1);
        mTextVideo1 = new Text(str, x, y, (int)(18.0f * Core.getScale()), Color.argb(0xFF, 0x3C, 0x3C, 0x3C));
        mTextVideo1.setTypeface(Typeface.DEFAULT);
        mTextVideo1.setStrokeEnable(false);
        mTextVideo1.setShadowEnable(false);

        // initTextSize receives the 18-scaled base size and the targetW by targetH box; the size
        // it leaves on mTextVideo1 is read back with getSize and reused for mTextVideo2, so both
        // lines match.
        GameConfig.getInstance().initTextSize(mTextVideo1, (int)(18.0f * Core.getScale()), targetW, (int)targetH);

        int size = mTextVideo1.getSize();
        // Each video line is centred in the box left of the button and nudged 10 scaled pixels
        // right; the first line is centred vertically in the panel using its size.
        x = Core.getScaled(10) + (mBkgDialogVideo.getCoordsX() + targetW*0.5f - mTextVideo1.getWidth() * 0.5f);
        y = mBkgDialogVideo.getCoordsY() + mBkgDialogVideo.getHeight() * 0.5f - size * 0.5f;
        mTextVideo1.setCoordsXY(x, y);

        str = Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_2);

        mTextVideo2 = new Text(str, x, y, size, Color.argb(0xFF, 0x3C, 0x3C, 0x3C));
        mTextVideo2.setTypeface(Typeface.DEFAULT);
        mTextVideo2.setStrokeEnable(false);
        mTextVideo2.setShadowEnable(false);
        size = mTextVideo2.getSize();
        x = Core.getScaled(10) + (mBkgDialogVideo.getCoordsX() + targetW*0.5f - mTextVideo2.getWidth() * 0.5f);
        // Each following line stacks downward by its own size plus mHelpTextSpace.
        y = mTextVideo1.getCoordsY() + size + mHelpTextSpace;
        mTextVideo2.setCoordsXY(x, y);

        str = Core.getString(R.string.IDS_WATCH_VIDEO_MESSAGE_3);

        // The hint line uses a fixed 0.55 of the title size instead of the fitted size; at size 39
        // the cast gives 21.
        mTextVideo3 = new Text(str, x, y, (int)(mHelpTextSize * 0.55f), Color.argb(0xFF, 0x3C, 0x3C, 0x3C));
        mTextVideo3.setTypeface(Typeface.DEFAULT);
        mTextVideo3.setStrokeEnable(false);
        mTextVideo3.setShadowEnable(false);
        size = mTextVideo3.getSize();
        x = Core.getScaled(10) + (mBkgDialogVideo.getCoordsX() + targetW*0.5f - mTextVideo3.getWidth() * 0.5f);
        y = mTextVideo2.getCoordsY() + size + mHelpTextSpace;
        mTextVideo3.setCoordsXY(x, y);
    }

    /**
     * The repeat, new-board and main-menu actions only post a message id through Core and leave
     * the state change to its handler.
     */
    private void callTryAgain() {
        Core.sendMessage(687, null);
    }

    private void callNewBoard() {
        Debug.inf(TAG, "Going to play new board");
        Core.sendMessage(685, null);
    }

    /**
     * Unlike the other actions, undo acts directly: the move is reverted in GameManager and this
     * state is popped, returning to the state beneath; a non-zero result from popState is only
     * logged.
     */
    private void callUndoMove() {
        Debug.inf(TAG, "Going to play new board");
        GameManager.getInstance().undoMove();
        if (Core.popState() != 0) {
            Debug.err(getClass().getName(), "Problem with poping the state!");
        }
    }
    private void callMainMenu() {
        Core.sendMessage(689, null);
    }

    /**
     * A loaded rewarded ad re-enables the video button and hides the hint, undoing what onInit,
     * onMenuWatchVideo or a failed load did.
     */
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
    public void onRewardedAdFailedToLoad() {
        // When the ad fails to load the button is disabled, and the hint is shown.
        if (mMenuItemVideo != null) {
            mMenuItemVideo.disable();
        }
        if (mTextVideo3 != null) {
            mTextVideo3.setVisible(true);
        }
    }

    /**
     * The remaining AdsManagerListener callbacks do nothing in this state.
     */
    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoaded() {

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
    public void onInitialized() {

    }

    @Override
    public void onRewardGranted() {

    }

    @Override
    public void onRewardedAdClosed() {

    }

    @Override
    public void onRewardedAdShown() {

    }

    @Override
    public void onRewardedAdStarted() {

    }
}
