/*
 * Shows a level-complete overlay: a dimmed full-screen layer, a random praise headline, a "Level
 * completed" caption, zero to three gold stars taken from the player's star count, and a four-item
 * menu. onInit builds these pieces in a fixed order, because each step reads a position or count
 * that the step before it set. It then starts staggered slide-and-fade animations and attaches a
 * particle emitter to each star; every frame the emitter is moved to follow its star. Next level,
 * try again and main menu first play an out-animation, and its finish listener then calls
 * nextLevel, calls resetBoard or switches to the main menu; share acts at once and leaves the
 * overlay up. Touches and BACK are ignored while any menu modifier is running.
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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class StateNextLevel extends GameState
{
    private static final String TAG = StateNextLevel.class.getSimpleName();

    private static final int MENU_BTN_SPACE = 20;

    /**
     * Praise phrases for the headline; prepareText picks one uniformly at random each time the
     * state initialises.
     */
    private static String[] mTexts               = {"Good job!", "Very nice!", "Congratulations!",
            "Great!", "Fantastic!", "Perfect!", "Wonderful!", "Fabulous!"};

    /**
     * Holds the star emitters; it is created on the first init and kept afterwards, so a later
     * onInit adds new systems to the same manager after onTerm has cleaned it.
     */
    private SceneParticleSystemManager mParticleSystemManager;

    /**
     * One emitter per shown star, and null when that star slot is empty; each emitter is recentred
     * on its star in updateParticleSystems.
     */
    private SceneParticleSystem mParticleSystem1;
    private SceneParticleSystem mParticleSystem2;
    private SceneParticleSystem mParticleSystem3;

    /**
     * Covers the whole screen in black at alpha 50 and is rendered first, so everything else in
     * this state draws over a dimmed scene.
     */
    private Rectangle           mRect;
    private Menu                mMenu;
    private Text                mText1;
    private Text                mText2;
    /**
     * Slots fill in order: only mStar1 for one star, mStar1 and mStar2 for two, all three for
     * three. Unused slots stay null, and every use checks for that.
     */
    private SpriteRotated       mStar1;
    private SpriteRotated       mStar2;
    private SpriteRotated       mStar3;

    /**
     * Player's star count, read in prepareText; initStars builds stars only for the values 1, 2
     * and 3.
     */
    private int                 mStarsCount;
    private int                 mMenuTextSize;
    private int                 mHelpTextSize;
    private int                 mHelpTextSpace;
    /**
     * Top y of the star row, set by prepareText to 10 scaled pixels below the caption.
     */
    private int                 mStarsOffsetY;

    /**
     * Actions deferred until the out-animation finishes; share has no entry because it runs
     * without leaving the screen.
     */
    private enum MenuAction
    {
        ACTION_NEXT_LEVEL,
        ACTION_TRY_AGAIN,
        ACTION_MAIN_MENU
    }

    @Override
    public int onInit()
    {
        super.onInit();

        // Sizes are multiplied by Core.getScale so the layout keeps its proportions: at scale 1
        // the caption is 20, the gap 5 and the menu text 40.
        mHelpTextSize  = (int)(20 * Core.getScale());
        mHelpTextSpace = (int) (5 * Core.getScale());
        mMenuTextSize  = (int) (40 * Core.getScale());

        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xFF000000);
        mRect.setAlpha(50);

        Core.showAd();

        // Order matters here. prepareText reads the menu height and offset, initStars needs
        // mStarsCount and mStarsOffsetY from prepareText, and the in-animation records each node's
        // laid-out position as its end point before moving the node off-screen.
        prepareMenu();
        prepareText();
        initStars();
        initMenuInAnimation();
        // Re-enabled in onTerm.
        GameManager.getInstance().disableOptionsMenu();

        // Emitters are created after the stars have been moved to their animation start;
        // updateParticleSystems recentres them on every frame.
        initParticleSystems();

        return 0;
    }

    private void initParticleSystems()
    {
        if (mParticleSystemManager == null)
        {
            mParticleSystemManager = new SceneParticleSystemManager();
        }

        mParticleSystem1 = initParticleSystemForStar(mStar1);
        mParticleSystem2 = initParticleSystemForStar(mStar2);
        mParticleSystem3 = initParticleSystemForStar(mStar3);

        if (mParticleSystem1 != null)
        {
            mParticleSystemManager.addSystem(mParticleSystem1);
        }
        if (mParticleSystem2 != null)
        {
            mParticleSystemManager.addSystem(mParticleSystem2);
        }
        if (mParticleSystem3 != null)
        {
            mParticleSystemManager.addSystem(mParticleSystem3);
        }
    }

    /**
     * Returns null for a missing star so callers can skip it. Otherwise it builds a level-finished
     * emitter of 50 particles that is already emitting, placed at the star's top-left corner until
     * the first update recentres it.
     */
    private SceneParticleSystem initParticleSystemForStar(SpriteRotated star)
    {
        SceneParticleSystem result = null;

        if (star != null)
        {
            result = new CustomSceneParticleSystem(star.getCoordsX(), star.getCoordsY(), CustomSceneParticleSystem.ParticleType.PARTICLE_LEVEL_FINISHED);
            result.setParticlesCount(50);
            result.enableEmmiting();
        }

        return result;
    }

    /**
     * Empties the manager but keeps the reference, so the next onInit reuses it.
     */
    private void termParticles()
    {
        if (mParticleSystemManager != null)
        {
            mParticleSystemManager.clean();
       }
    }

    /**
     * Each emitter goes to its star's centre, coords plus half the size. A 100×100 star at (130,
     * 165) puts the emitter at (180, 215); while the star animates, the particles follow it.
     */
    private void updateParticleSystems()
    {
        if (mParticleSystem1 != null)
        {
            mParticleSystem1.setLocation(mStar1.getCoordsX()+mStar1.getWidth()/2, mStar1.getCoordsY()+mStar1.getHeight()/2);
        }
        if (mParticleSystem2 != null)
        {mParticleSystem2.setLocation(mStar2.getCoordsX()+mStar2.getWidth()/2, mStar2.getCoordsY()+mStar2.getHeight()/2);
        }
        if (mParticleSystem3 != null)
        {
            mParticleSystem3.setLocation(mStar3.getCoordsX()+mStar3.getWidth()/2, mStar3.getCoordsY()+mStar3.getHeight()/2);
        }

        if (mParticleSystemManager != null)
        {
            mParticleSystemManager.update();
        }
    }

    private void renderParticleSystems()
    {
        if (mParticleSystemManager != null)
        {
            mParticleSystemManager.render();
        }
    }

    /**
     * Undoes onInit's side effects: the options menu is re-enabled and the particle systems are
     * dropped.
     */
    public int onTerm()
    {
        super.onTerm();

        Debug.inf(getClass().getName(), "onTerm()");

        GameManager.getInstance().enableOptionsMenu();

        termParticles();

        return 0;
    }

    public int onUpdate()
    {
        // Advances the modifiers on the menu and text; stars update before particles so the
        // emitters use this frame's star positions.
        mMenu.update();
        mText1.update();
        mText2.update();

        updateStars();
        updateParticleSystems();

        return 0;
    }

    public int onRender()
    {
        // Drawn back to front: the dim layer, then particles, then the captions, then the menu,
        // and the stars last, so they sit on top of their own particles.
        mRect.render();
        renderParticleSystems();

        mText1.render();
        mText2.render();
        mMenu.render();

        renderStars();

        return 0;
    }

    public boolean onTouchEvent(InputEvent event)
    {
        // Active modifiers mean an in- or out-animation is running; swallowing touches then stops
        // an item from being chosen mid-slide or a second action from starting.
        if (mMenu.areModifiersActive())
        {
            return true;
        }
        else
        {
            return mMenu.onTouchEvent(event);
        }
    }

    /**
     * BACK acts like the next-level item, but only when no menu animation is running. It is
     * consumed either way, so the platform never handles it; other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        boolean result = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (!mMenu.areModifiersActive())
                {
                    onMenuNextLevel();
                }
                result = true;
                break;
        }

        return result;
    }

    /**
     * Consumes the BACK release as well, matching onKeyDown; any other key is logged and left
     * unhandled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        boolean result = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                Debug.inf(getClass().getName(), "Blocking the BACK key!");
                result = true;
                break;
            default:
                Debug.inf(getClass().getName(), "onKeyUp");
        }

        return result;
    }

    /**
     * Builds four items in display order: next level, try again, share, main menu. Each has a
     * normal text in the menu colour at alpha 150 and a yellow hover text, both with the menu font
     * and an outline of stroke width 2. Its handler calls super.onUp before dispatching and leaves
     * onMove and onDown empty.
     */
    private void prepareMenu()
    {
        Typeface typeface = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

        {
            MenuHandler handler = new MenuHandlerFx()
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
                    onMenuNextLevel();
                }
            };
            Text textNormal = new Text(Core.getString(R.string.menu_next_level), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
            Text textHover = new Text(Core.getString(R.string.menu_next_level), 0, 0, mMenuTextSize, Color.YELLOW);
            textNormal.setTypeface(typeface);
            textNormal.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textNormal.setStrokeEnable(true);
            textNormal.setStrokeWidth(2);
            textNormal.setAlpha(150);
            textHover.setTypeface(typeface);
            textHover.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(2);

            // The hover text is passed in both the second and the third slot.
            mMenu.addItem(new MenuItem(textNormal, textHover, textHover, handler));
        }

        {
            MenuHandler handler = new MenuHandlerFx()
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
                    onMenuTryAgain();
                }
            };
            Text textNormal = new Text(Core.getString(R.string.menu_try_again), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
            Text textHover = new Text(Core.getString(R.string.menu_try_again), 0, 0, mMenuTextSize, Color.YELLOW);
            textNormal.setTypeface(typeface);
            textNormal.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textNormal.setStrokeEnable(true);
            textNormal.setStrokeWidth(2);
            textNormal.setAlpha(150);
            textHover.setTypeface(typeface);
            textHover.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(2);

            mMenu.addItem(new MenuItem(textNormal, textHover, textHover, handler));
        }

        {
            MenuHandler handler = new MenuHandlerFx()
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
                    onMenuShare();
                }
            };
            Text textNormal = new Text(Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
            Text textHover = new Text(Core.getString(R.string.menu_share), 0, 0, mMenuTextSize, Color.YELLOW);
            textNormal.setTypeface(typeface);
            textNormal.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textNormal.setStrokeEnable(true);
            textNormal.setStrokeWidth(2);
            textNormal.setAlpha(150);
            textHover.setTypeface(typeface);
            textHover.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(2);

            mMenu.addItem(new MenuItem(textNormal, textHover, textHover, handler));
        }

        {
            MenuHandler handler = new MenuHandlerFx()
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
                    onMenuMainMenu();
                }
            };
            Text textNormal = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
            Text textHover = new Text(Core.getString(R.string.menu_main_menu), 0, 0, mMenuTextSize, Color.YELLOW);
            textNormal.setTypeface(typeface);
            textNormal.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textNormal.setStrokeEnable(true);
            textNormal.setStrokeWidth(2);
            textNormal.setAlpha(150);
            textHover.setTypeface(typeface);
            textHover.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
            textHover.setStrokeEnable(true);
            textHover.setStrokeWidth(2);

            mMenu.addItem(new MenuItem(textNormal, textHover, textHover, handler));
        }

        // Spaces the items by the GameConfig offset and moves the whole block down by 100 scaled
        // pixels; prepareText uses this offset and the menu height to place the captions above it.
        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset(GameConfig.DEF_MENU_BTN_SPACE_NEXT_LEVEL);
        mMenu.setOffset(0, 100*Core.getScale());
    }

    private void onMenuNextLevel()
    {
        initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
    }

    private void onMenuTryAgain()
    {
        initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
    }

    private void onMenuShare()
    {
        // Shares the player's current star count and level with no animation, so the overlay stays
        // up and can still be used.
        ShareManager shareManager = new ShareManager(Core.getContext());
        Player player = GameManager.getInstance().getPlayer();
        shareManager.shareLevelCompleted(player.getStars(), player.getLevel());
    }

    private void onMenuMainMenu()
    {
        initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
    }

    /**
     * Every element eases in with QUADRATICOUT over 550 ms, staggered by a start delay. Menu items
     * slide from x = -width to their laid-out x and fade from 0 to 150, with delays of 100, 200,
     * 300 and 400 ms for the four items; the delay advances even past a null node, so slots keep
     * their spacing.
     */
    private void initMenuInAnimation()
    {
        long startOffset = 100;
        long duration = 550;
        int startAlpha = 0;
        int endAlpha = 150;
        ModifierAlpha modAlpha;
        ModifierPosition modPos = null;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> e = nodes.elements();
        while (e.hasMoreElements())
        {
            SceneNode node = e.nextElement();
            if (node != null)
            {
                Vector3d startVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
                // Read before the next line moves the node, so it holds the laid-out position.
                Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                node.setCoordsX(-node.getWidth());

                modPos = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
                node.addModifier(modPos);

                startAlpha = 0;
                endAlpha = 150;
                node.setAlpha(startAlpha);
                modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
                node.addModifier(modAlpha);
            }
            startOffset += 100;
        }

        // The in-animation listener goes on the last menu item's position modifier, and its
        // onFinish does nothing.
        modPos.addListener(new onMenuAnimationInListener());

        startOffset = 100;
        startAlpha = 0;
        endAlpha = 255;
        mText1.setAlpha(startAlpha);
        // The headline fades 0→255 starting at 100 ms and the caption at 200 ms, so both finish
        // before the last menu item, at 650 and 750 ms.
        ModifierAlpha mMod1 = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
        mText1.addModifier(mMod1);

        startOffset += 100;
        startAlpha = 0;
        endAlpha = 255;
        mText2.setAlpha(startAlpha);
        ModifierAlpha mod2 = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
        mText2.addModifier(mod2);

        // Star delays restart at 100 and grow before each star, giving 200, 300 and 400 ms; the
        // third star therefore finishes at 950 ms, together with the last menu item.
        startOffset = 100;
        if (mStar1 != null)
        {
            SceneNode node = mStar1;
            startOffset += 100;
            startAlpha = 0;
            endAlpha = 255;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            // The star moves from (0, -height), above the top edge, to its place; only y is set to
            // the start value beforehand, and alpha begins at 0.
            Vector3d startVec = new Vector3d(0, -node.getHeight(), 0);
            Vector3d endVec   = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            node.setCoordsY(-node.getHeight());
            ModifierPosition mod2d = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(mod2d);
        }

        if (mStar2 != null)
        {
            SceneNode node = mStar2;
            startOffset += 100;
            startAlpha = 0;
            endAlpha = 255;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            Vector3d startVec = new Vector3d(0, -node.getHeight(), 0);
            Vector3d endVec   = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            node.setCoordsY(-node.getHeight());
            ModifierPosition mod2d = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(mod2d);
        }

        if (mStar3 != null)
        {
            SceneNode node = mStar3;
            startOffset += 100;
            startAlpha = 0;
            endAlpha = 255;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            Vector3d startVec = new Vector3d(0, -node.getHeight(), 0);
            Vector3d endVec   = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            node.setCoordsY(-node.getHeight());
            ModifierPosition mod2d = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(mod2d);
        }
    }

    /**
     * Reverses the intro using the same 550 ms duration and 100 ms stagger. Items accelerate with
     * QUADRATICIN from their current x to the right screen edge and fade 150→0; captions fade
     * 255→0; stars fade out while flying to x = width - starWidth, y = -height, just above the
     * top-right corner. The action then chooses which finish listener to attach.
     */
    private void initMenuOutAnimation(MenuAction action)
    {
        long startOffset = 100;
        long duration = 550;
        int startAlpha = 0;
        int endAlpha = 0;
        ModifierPosition modPos = null;
        ModifierAlpha modAlpha;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> e = nodes.elements();
        while (e.hasMoreElements())
        {
            SceneNode node = e.nextElement();
            if (node != null)
            {
                Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                Vector3d endVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);

                modPos = new ModifierPosition(AnimationType.QUADRATICIN, startVec, endVec, startOffset, duration);
                node.addModifier(modPos);

                startAlpha = 150;
                endAlpha = 0;
                // The start alpha is set explicitly so each fade begins from 150.
                node.setAlpha(startAlpha);
                modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
                node.addModifier(modAlpha);
            }
            startOffset += 100;
        }
        // modPos is reassigned by the star blocks below, so the last menu item's modifier is saved
        // here first.
        ModifierPosition menuModPos = modPos;

        startOffset = 100;
        startAlpha = 255;
        endAlpha = 0;
        mText1.setAlpha(startAlpha);
        ModifierAlpha mMod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
        mText1.addModifier(mMod);

        startOffset += 100;
        startAlpha = 255;
        endAlpha = 0;
        mText2.setAlpha(startAlpha);
        ModifierAlpha mod2 = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
        mText2.addModifier(mod2);

        startOffset = 100;
        if (mStar1 != null)
        {
            SceneNode node = mStar1;
            startOffset += 100;
            startAlpha = 255;
            endAlpha = 0;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            Vector3d endVec   = new Vector3d(Renderer.getWidth() - node.getWidth(), -node.getHeight(), 0);
            modPos = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(modPos);
        }

        if (mStar2 != null)
        {
            SceneNode node = mStar2;
            startOffset += 100;
            startAlpha = 255;
            endAlpha = 0;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            Vector3d endVec   = new Vector3d(Renderer.getWidth() - node.getWidth(), -node.getHeight(), 0);
            modPos = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(modPos);
        }

        if (mStar3 != null)
        {
            SceneNode node = mStar3;
            startOffset += 100;
            startAlpha = 255;
            endAlpha = 0;
            node.setAlpha(startAlpha);
            ModifierAlpha mod = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startOffset, duration);
            node.addModifier(mod);

            Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            Vector3d endVec   = new Vector3d(Renderer.getWidth() - node.getWidth(), -node.getHeight(), 0);
            modPos = new ModifierPosition(AnimationType.QUADRATICOUT, startVec, endVec, startOffset, duration);
            node.addModifier(modPos);
        }

        // The completion listener goes on the last menu item's position modifier. With four items
        // it finishes at 950 ms (400 + 550), which no star finishes after.
        switch (action)
        {
            case ACTION_NEXT_LEVEL:
            {
                menuModPos.addListener(new onMenuNextLevelListener());
            }
            break;
            case ACTION_TRY_AGAIN:
            {
                menuModPos.addListener(new onMenuTryAgainListener());
            }
            break;
            case ACTION_MAIN_MENU:
            {
                menuModPos.addListener(new onMenuMainMenuListener());
            }
            break;
       }
    }

    /**
     * Calls nextLevel, pops this state off the stack, then sends message 205 with no payload; a
     * non-zero pop result is only logged, and the message is still sent.
     */
    private class onMenuNextLevelListener implements ModifierListener
    {
        @Override
        public void onFinish()
        {
            Debug.inf(TAG, "Going to next level");
            GameManager.getInstance().nextLevel();

            int ret = Core.popState();
            if (ret != 0)
            {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }

            Core.sendMessage(205, null);
        }
    }

    /**
     * Same sequence as the next-level listener but calls resetBoard, so the same level is
     * replayed.
     */
    private class onMenuTryAgainListener implements ModifierListener
    {
        @Override
        public void onFinish()
        {
            Debug.inf(TAG, "Going to next level");
            GameManager.getInstance().resetBoard();

            int ret = Core.popState();
            if (ret != 0)
            {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }

            Core.sendMessage(205, null);
        }
    }

    /**
     * Replaces this state with a new main-menu state built with true; a non-zero result is only
     * logged.
     */
    private class onMenuMainMenuListener implements ModifierListener
    {
        @Override
        public void onFinish()
        {
            int ret = Core.changeState(new StateMainMenu(true));
            if (ret != 0)
            {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }
        }
    }

    private class onMenuAnimationInListener implements ModifierListener
    {
        @Override
        public void onFinish()
        {
        }
    }

    /**
     * Places the headline and caption above the menu block. With scale 1, screen height 800, menu
     * height 300 and offset 100, the menu top is (800-300)/2+100 = 350. Subtracting (20+5)*2 = 50
     * and 190 for stars gives y = 110, then the caption goes at 155 and the star row at 165.
     */
    private void prepareText()
    {
        int x = 0;
        int y = 0;

        // Must run before initStars, which switches on this count.
        mStarsCount = GameManager.getInstance().getPlayer().getStars();

        float starsOffset;

        // The star row gets room only when there are stars: 190 bitmap-scaled pixels with stars,
        // 90 without.
        if (mStarsCount != 0)
        {
            starsOffset = 190*Core.getBitmapScale();
        }
        else
        {
            starsOffset = 90*Core.getBitmapScale();
        }

        y = (int)((Renderer.getHeight() - mMenu.getMenuHeight())/2 + (int)mMenu.getOffsetY() - ((mHelpTextSize+mHelpTextSpace)*2 + starsOffset));

        Random random = new Random();
        String mRandomText = mTexts[random.nextInt(mTexts.length)];

        // The headline is 10 scaled pixels larger than the caption. It is created at x 0 to
        // measure its width, then centred: (width - textWidth)/2.
        mText1 = new Text(mRandomText, x, y, mHelpTextSize+(int)(10*Core.getScale()), Color.WHITE);
        x = (Renderer.getWidth()-mText1.getWidth())/2;
        mText1.setCoordsXY(x, y);

        // Together with the next two steps, this puts the caption mHelpTextSize*2 + mHelpTextSpace
        // below the headline, which is 45 pixels at scale 1.
        y += mHelpTextSize;

        // The x passed here is the headline's; it is replaced once this text's own width is known.
        mText2 = new Text("Level completed", x, y, mHelpTextSize, Color.WHITE);
        x = (Renderer.getWidth()-mText2.getWidth())/2;
        y += mHelpTextSize+mHelpTextSpace;
        mText2.setCoordsXY(x, y);

        mStarsOffsetY = (int)(mText2.getCoordsY()+10*Core.getScale());
    }

    /**
     * Centres a row of stars on screen. For two stars on a 480-wide screen with 100-wide stars and
     * a 20 gap, x = (480-200-20)/2 = 130, and the second star sits at 130+100+20 = 250, leaving
     * 130 pixels on each side.
     */
    private void initStars()
    {
        mStar1 = null;
        mStar2 = null;
        mStar3 = null;
        float speed = 0;
        int starsOffset = 0;
        int x = 0;

        if (mStarsCount != 0)
        {
            // Any count outside 1 to 3 matches no case, so no star is shown and all slots stay
            // null.
            switch (mStarsCount)
            {
                case 1:
                {
                    speed = getStarSpeed();
                    mStar1 = new SpriteRotated(speed);
                    mStar1.load(R.drawable.star_gold_big);
                    mStar1.setCoordsXY((Renderer.getWidth()-mStar1.getWidth())/2, mStarsOffsetY);
                }
                break;
                case 2:
                {
                    starsOffset = (int)(20*Core.getScale());

                    speed = getStarSpeed();
                    mStar1 = new SpriteRotated(speed);
                    mStar1.load(R.drawable.star_gold_big);

                    x = (Renderer.getWidth()-mStar1.getWidth()*2-starsOffset)/2;
                    mStar1.setCoordsXY(x, mStarsOffsetY);

                    speed = getStarSpeed();
                    mStar2 = new SpriteRotated(speed);
                    mStar2.load(R.drawable.star_gold_big);

                    x += mStar2.getWidth()+starsOffset;
                    mStar2.setCoordsXY(x, mStarsOffsetY);
                }
                break;
                case 3:
                {
                    starsOffset = (int)(14*Core.getScale());

                    speed = getStarSpeed();
                    mStar1 = new SpriteRotated(speed);
                    mStar1.load(R.drawable.star_gold_big);

                    // Three stars use a narrower gap of 14 scaled pixels, with two gaps counted in
                    // the total row width.
                    x = (Renderer.getWidth()-mStar1.getWidth()*3-starsOffset*2)/2;
                    mStar1.setCoordsXY(x, mStarsOffsetY);

                    speed = getStarSpeed();
                    mStar2 = new SpriteRotated(speed);
                    mStar2.load(R.drawable.star_gold_big);

                    x += mStar2.getWidth()+starsOffset;
                    mStar2.setCoordsXY(x, mStarsOffsetY);

                    speed = getStarSpeed();
                    mStar3 = new SpriteRotated(speed);
                    mStar3.load(R.drawable.star_gold_big);

                    x += mStar3.getWidth()+starsOffset;
                    mStar3.setCoordsXY(x, mStarsOffsetY);
                }
                break;
            }

         }
    }

    private float getStarSpeed()
    {
        // Returns a value in [1, 2): 1 plus a uniform float from Core's shared Random; each star
        // gets its own value for its SpriteRotated constructor.
        return 1f+Core.getRandom().nextFloat()*1.0f;
    }

    /**
     * Only the star slots that initStars filled are updated; empty ones stay null.
     */
    private void updateStars()
    {
        if (mStar1 != null)
        {
            mStar1.update();
        }
        if (mStar2 != null)
        {
            mStar2.update();
        }
        if (mStar3 != null)
        {
            mStar3.update();
        }
    }

    /**
     * Called last in onRender so the stars draw over the particles and menu.
     */
    private void renderStars()
    {
        if (mStar1 != null)
        {
            mStar1.render();
        }
        if (mStar2 != null)
        {
            mStar2.render();
        }
        if (mStar3 != null)
        {
            mStar3.render();
        }
    }
}
