/*
 * Builds and runs a settings screen: onInit loads the saved configuration, builds a menu with a
 * music toggle, a sound toggle, a back item and a title, then schedules slide-in animations for
 * them. Each frame, onUpdate and onRender drive the shared animated board and the menu. A toggle
 * reads the current GameConfig flag, flips it in both SoundManager and GameConfig, and swaps in
 * the prebuilt On or Off item at a fixed menu index. The back item and the back key both pop this
 * state off the Core stack. Touches are swallowed while any menu modifier is still animating.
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
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Vector;

public class StateSettings extends GameState
{
    /**
     * Base gap in unscaled pixels, used both between items and as the menu's vertical offset; with
     * a scale of 1.5 it becomes (int)(20 * 1.5) = 30.
     */
    private static final int MENU_BTN_SPACE = 20;

    /**
     * Both sizes are filled in onInit, so prepareMenu must not run before them.
     */
    private int mMenuTitleSize;
    private int mMenuTextSize;

    private Text mMenuTitle;
    /**
     * Both variants of each toggle are built up front so a toggle only has to swap which one sits
     * in the menu, rather than rebuilding text.
     */
    private MenuItem mMenuItemMusicOn;
    private MenuItem mMenuItemMusicOff;
    private MenuItem mMenuItemSoundOn;
    private MenuItem mMenuItemSoundOff;
    private Menu mMenu;

    @Override
    public int onInit()
    {
        // Text sizes are fixed once here; e.g. a scale of 2.0 gives (int)(40 * 2.0) = 80 for both
        // title and items.
        super.onInit();

        // Update text size according to actual display density
        mMenuTitleSize = (int)(40.f * Core.getScale());
        mMenuTextSize = (int)(40.f * Core.getScale());

        // Load configuration
        GameConfig.getInstance().load();

        // Show ad on this state
        Core.showAd();

        // Configuration must be loaded first, because prepareMenu reads the music and sound flags
        // to decide which variant of each toggle to add.
        prepareMenu();

        // Animations
        initInAnimation();

        return 0;
    }

    @Override
    public int onTerm()
    {
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");

        return 0;
    }

    @Override
    public int onPause()
    {
        super.onPause();
        Debug.inf(getClass().getName(), "onPause()");

        return 0;
    }

    @Override
    public int onResume()
    {
        super.onResume();
        return 0;
    }

    @Override
    public int onUpdate()
    {
        // The board animation keeps running behind the menu, and the menu update advances its own
        // item and title modifiers.
        AnimatedBoard.getInstance().update();
        mMenu.update();

        return 0;
    }

    @Override
    public int onRender()
    {
        // Render background
        Background.render();

        // To render game portion
        AnimatedBoard.getInstance().render();
        // Drawn in order background, board, menu, so the menu ends up on top.
        mMenu.render();

        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent e)
    {
        // Check if touch events are allowed
        if(mMenu.areModifiersActive() == true)
            return true;

        // Check events to menu
        return mMenu.onTouchEvent(e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Return true if you want to block the key.
        boolean result = false;

        // If key is back - go back to previous state
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Pops the state right away, with no exit animation.
            onMenuBack();

            result = true;
        }

        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Return true if you want to block the key.
        boolean result = false;

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Block the key when it was 'up'
            // because with pressing 'back' (onKeyDown event)
            // there also will be back action
            Debug.inf(getClass().getName(), "Blocking the BACK key!");
            // Consumes the release too, so the back press that onKeyDown already handled doesn't
            // reach anything else.
            result = true;
        }
        else
        {
            Debug.inf(getClass().getName(), "onKeyUp");
        }

        return result;
    }

    private void prepareMenu()
    {
        // Load and set up menu
        Typeface font = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

        // One handler serves both the On and Off music items; whichever is shown calls the same
        // toggle, which decides direction from the config, not from the item.
        MenuHandler menuHandler = new MenuHandlerFx()
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuMusicChange();
            }
        };

        // The normal text is drawn at alpha 150 and the highlight is yellow at full alpha; the
        // same highlight Text is passed for both of the last two MenuItem slots.
        Text textItem = new Text(Core.getString(R.string.menu_music_on), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        Text textItemHighlight = new Text(Core.getString(R.string.menu_music_on), 0, 0, mMenuTextSize, Color.YELLOW);

        textItem.setTypeface(font);
        textItem.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItem.setStrokeEnable(true);
        textItem.setStrokeWidth(2);
        textItem.setAlpha(150);

        textItemHighlight.setTypeface(font);
        textItemHighlight.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItemHighlight.setStrokeEnable(true);
        textItemHighlight.setStrokeWidth(2);

        mMenuItemMusicOn = new MenuItem(textItem, textItemHighlight, textItemHighlight, menuHandler);


        textItem = new Text(Core.getString(R.string.menu_music_off), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        textItemHighlight = new Text(Core.getString(R.string.menu_music_off), 0, 0, mMenuTextSize, Color.YELLOW);

        textItem.setTypeface(font);
        textItem.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItem.setStrokeEnable(true);
        textItem.setStrokeWidth(2);
        textItem.setAlpha(150);

        textItemHighlight.setTypeface(font);
        textItemHighlight.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItemHighlight.setStrokeEnable(true);
        textItemHighlight.setStrokeWidth(2);

        mMenuItemMusicOff = new MenuItem(textItem, textItemHighlight, textItemHighlight, menuHandler);

        // Only one variant of each toggle is added, picked from the loaded config; the other stays
        // off-menu until a toggle swaps it in.
        MenuItem item;

        // Add options of menu
        if(GameConfig.getInstance().isMusicEnabled() == true)
        {
            item = mMenuItemMusicOn;
        }
        else
        {
            item = mMenuItemMusicOff;
        }

        // Music is added first, so it sits at index 0, which onMenuMusicChange relies on when it
        // calls replaceItem.
        mMenu.addItem(item);


        menuHandler = new MenuHandlerFx()
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuSoundChange();
            }
        };

        textItem = new Text(Core.getString(R.string.menu_sound_on), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        textItemHighlight = new Text(Core.getString(R.string.menu_sound_on), 0, 0, mMenuTextSize, Color.YELLOW);

        textItem.setTypeface(font);
        textItem.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItem.setStrokeEnable(true);
        textItem.setStrokeWidth(2);
        textItem.setAlpha(150);

        textItemHighlight.setTypeface(font);
        textItemHighlight.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItemHighlight.setStrokeEnable(true);
        textItemHighlight.setStrokeWidth(2);

        mMenuItemSoundOn = new MenuItem(textItem, textItemHighlight, textItemHighlight, menuHandler);


        textItem = new Text(Core.getString(R.string.menu_sound_off), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        textItemHighlight = new Text(Core.getString(R.string.menu_sound_off), 0, 0, mMenuTextSize, Color.YELLOW);

        textItem.setTypeface(font);
        textItem.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItem.setStrokeEnable(true);
        textItem.setStrokeWidth(2);
        textItem.setAlpha(150);

        textItemHighlight.setTypeface(font);
        textItemHighlight.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItemHighlight.setStrokeEnable(true);
        textItemHighlight.setStrokeWidth(2);

        mMenuItemSoundOff = new MenuItem(textItem, textItemHighlight, textItemHighlight, menuHandler);

        // Add options of menu
        if(GameConfig.getInstance().isSoundEnabled() == true)
        {
            item = mMenuItemSoundOn;
        }
        else
        {
            item = mMenuItemSoundOff;
        }

        // Sound is added second, at index 1, the index onMenuSoundChange replaces; reordering
        // these adds would make the toggles swap the wrong item.
        mMenu.addItem(item);


        // The back item overrides onMove and onDown with empty bodies, so only a release triggers
        // it.
        menuHandler = new MenuHandlerFx()
        {
            @Override
            public void onUp()
            {
                super.onUp();

                onMenuBack();
            }

            @Override
            public void onMove()
            {
                // Do nothing
            }

            @Override
            public void onDown()
            {
                // Do nothing
            }
        };

        textItem = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        textItemHighlight = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, Color.YELLOW);

        textItem.setTypeface(font);
        textItem.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItem.setStrokeEnable(true);
        textItem.setStrokeWidth(2);
        textItem.setAlpha(150);

        textItemHighlight.setTypeface(font);
        textItemHighlight.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        textItemHighlight.setStrokeEnable(true);
        textItemHighlight.setStrokeWidth(2);

        item = new MenuItem(textItem, textItemHighlight, textItemHighlight, menuHandler);

        mMenu.addItem(item);

        // Title
        String name = "Settings";
        // The title is a literal in bold default typeface, not a string resource like the items.
        mMenuTitle = new Text(name, 0, 0, mMenuTitleSize, GameConfig.MENU_COLOR);
        mMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);

        mMenu.setTitle(mMenuTitle);

        // Set menu position
        mMenu.setPositionType(4);

        // With scale 1.5 the items sit (int)(20 * 1.5) = 30 pixels apart, the menu is offset 30
        // vertically, and the title 15.
        mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));

        mMenu.setOffset(0.0f, MENU_BTN_SPACE * Core.getScale());
        mMenu.setTitleOffset(0.0f, 10.0f * Core.getScale());
    }

    /**
     * If music is on: stops playback, then disables it in SoundManager. Otherwise: enables it in
     * SoundManager first, then starts music through Resources. Either way the new value is stored
     * in GameConfig and the matching item replaces index 0.
     */
    private void onMenuMusicChange()
    {
        MenuItem item;
        boolean enable;

        // The config flag, not SoundManager, is the source of truth for the current setting.
        if(GameConfig.getInstance().isMusicEnabled() == true)
        {
            item = mMenuItemMusicOff;
            enable = false;

            // Stop the music
            Resources.stopMusic();
            SoundManager.setEnabledMusic(enable);
        }
        else
        {
            item = mMenuItemMusicOn;
            enable = true;
            SoundManager.setEnabledMusic(enable);
            Resources.playMusic(1, true);
        }

        // Update configuration
        GameConfig.getInstance().setMusicEnabled(enable);

        // Replace the menu item
        mMenu.replaceItem(0, item);
    }

    /**
     * Same pattern as the music toggle, but no playback is started or stopped; only SoundManager's
     * flag and GameConfig change, and index 1 is replaced.
     */
    private void onMenuSoundChange()
    {
        MenuItem item;
        boolean enable;

        if(GameConfig.getInstance().isSoundEnabled() == true)
        {
            item = mMenuItemSoundOff;
            enable = false;

            SoundManager.setEnabledSound(enable);
        }
        else
        {
            item = mMenuItemSoundOn;
            enable = true;

            SoundManager.setEnabledSound(enable);
        }

        // Update configuration
        GameConfig.getInstance().setSoundEnabled(enable);

        // Replace the menu item
        mMenu.replaceItem(1, item);
    }

    /**
     * A non-zero return from popState is only logged; the state stays as it is.
     */
    private void onMenuBack()
    {
        int ret = Core.popState();
        if(ret != 0)
        {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }

    // Listener to go back to previous menu after the animation
    private class onMenuBackListener implements ModifierListener
    {
        /**
         * Pops this state once the modifier it is attached to reports completion.
         */
        @Override
        public void onFinish()
        {
            // Go back to previous state
            int ret = Core.popState();
            if(ret != 0)
            {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }
        }
    }

    /**
     * Staggers the menu nodes: each slides in from just off the left edge (x = -width) to its
     * laid-out x while fading from alpha 0 to 150. Starts are 100 apart, so three nodes start at
     * 100, 200 and 300, and with duration 550 the last ends at 850. The title drops in from above
     * over the same 550 starting at 100, fading to 255.
     */
    private void initInAnimation()
    {
        float startCoordinate;
        float endCoordinate;
        int startAlpha;
        int endAlpha;

        long startTimeDelta = 100;
        long startTime = 100;
        long duration = 550;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> enu = nodes.elements();

        while(enu.hasMoreElements())
        {
            SceneNode node = enu.nextElement();

            // A null entry still advances the start time, so the gaps between the remaining nodes
            // keep their place in the sequence.
            if(node == null)
            {
                startTime += startTimeDelta;
                continue;
            }

            // Start at minus position (left of the screen)
            startCoordinate = -node.getWidth();
            // The target x is read before setCoordsX moves the node off screen, so the layout
            // position from prepareMenu is kept as the end point.
            endCoordinate = node.getCoordsX();

            Vector3d startVector = new Vector3d(startCoordinate, node.getCoordsY(), 0);
            Vector3d endVector = new Vector3d(endCoordinate, node.getCoordsY(), 0);

            node.setCoordsX(-node.getWidth());

            // Set the animation
            ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startVector, endVector, startTime, duration);
            node.addModifier(modPos);

            startAlpha = 0;
            // Ends at 150 to match the alpha the normal item text was given in prepareMenu.
            endAlpha = 150;
            node.setAlpha(startAlpha);

            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
            node.addModifier(modAlpha);

            startTime += startTimeDelta;
        }

        // Reset so the title starts together with the first menu node instead of after the last.
        startTime = 100;

        startCoordinate = -mMenuTitle.getHeight();
        endCoordinate = mMenuTitle.getCoordsY();

        Vector3d startVector = new Vector3d(mMenuTitle.getCoordsX(), startCoordinate, 0);
        Vector3d endVector = new Vector3d(mMenuTitle.getCoordsX(), endCoordinate, 0);

        mMenuTitle.setCoordsY(startCoordinate);

        // Set up the animation
        ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startVector, endVector, startTime, duration);
        mMenuTitle.addModifier(modPos);

        startAlpha = 0;
        endAlpha = 255;
        mMenuTitle.setAlpha(startAlpha);

        ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
        mMenuTitle.addModifier(modAlpha);
    }

    /**
     * Mirror of the in-animation: each node slides from its current x to the right edge (Renderer
     * width) while fading from 150 to 0, staggered by 100 per node; the title rises to -height
     * while fading from 255 to 0.
     */
    private void initOutAnimation()
    {
        float startCoordinate;
        float endCoordinate;
        int startAlpha;
        int endAlpha;

        ModifierPosition modPos = null;

        long startTimeDelta = 100;
        long startTime = 100;
        long duration = 550;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> enu = nodes.elements();

        while(enu.hasMoreElements())
        {
            SceneNode node = enu.nextElement();

            if(node == null)
            {
                startTime += startTimeDelta;
                continue;
            }

            // Move node to the right (end at last render width position)
            startCoordinate = node.getCoordsX();
            // Ends at the renderer width, so each node's left edge reaches the right side of the
            // screen.
            endCoordinate = Renderer.getWidth();
            Vector3d startVector = new Vector3d(startCoordinate, node.getCoordsY(), 0);
            Vector3d endVector = new Vector3d(endCoordinate, node.getCoordsY(), 0);

            // Set the animation
            modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, startVector, endVector, startTime, duration);
            node.addModifier(modPos);

            startAlpha = 150;
            endAlpha = 0;
            node.setAlpha(startAlpha);

            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
            node.addModifier(modAlpha);

            startTime += startTimeDelta;
        }

        // Add listener to the last animation
        modPos.addListener(new onMenuBackListener());

        // The title again starts at 100, in step with the first node rather than the last.
        startTime = 100;

        startCoordinate = mMenuTitle.getCoordsY();
        endCoordinate = -mMenuTitle.getHeight();

        Vector3d startVector = new Vector3d(mMenuTitle.getCoordsX(), startCoordinate, 0);
        Vector3d endVector = new Vector3d(mMenuTitle.getCoordsX(), endCoordinate, 0);

        // Set up the animation
        ModifierPosition modPos1 = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startVector, endVector, startTime, duration);
        mMenuTitle.addModifier(modPos1);

        startAlpha = 255;
        endAlpha = 0;
        mMenuTitle.setAlpha(startAlpha);

        ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
        mMenuTitle.addModifier(modAlpha);
    }
}
