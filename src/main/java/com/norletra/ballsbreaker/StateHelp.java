/*
 * Shows a help screen of eleven centred text lines above a single BACK menu item, while it keeps
 * advancing an animated board that it receives from outside. onInit builds the menu first, because
 * the text layout is measured up from the menu's top edge. It then adds fade-in modifiers that
 * start one after another, and slides the button up from below the screen. Pressing the BACK key
 * or tapping BACK starts the fade-out once, guarded by mLeaving. When the last text line has faded
 * out, its listener pops this state to return to the previous screen.
 */
package com.norletra.ballsbreaker;

import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.ballsbreaker.misc.AnimatedBoard;
import com.norletra.ballsbreaker.misc.MenuHandlerFx;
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
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateHelp extends GameState {
	
	/**
	 * Besides the unscaled vertical item offset, this value times Core.getScale() is the menu font
	 * size, e.g. 40 * 1.5 = 60.
	 */
	private static final int MENU_BTN_SPACE = 40;  //vertical spacing of the menu items
	
	private Menu mMenu;
	private int mMenuTextSize;
	private Text mText1;
	private Text mText2;
	private Text mText3;
	private Text mText4;
	private Text mText5;
	private Text mText6;
	private Text mText7;
	private Text mText8;
	private Text mText9;
	private Text mText10;
	private Text mText11;
	/**
	 * Font size and gap of the help lines, scaled in onInit; one row step down the screen is
	 * mHelpTextSize + mHelpTextSpace.
	 */
	private int mHelpTextSize;
	private int mHelpTextSpace;
	private Rectangle mRect;
	
	private AnimatedBoard mBoard; //animated board
	/**
	 * Reset in onInit and set by onMenuBack, so repeated BACK presses or taps never stack a second
	 * set of fade-out modifiers.
	 */
	private boolean mLeaving; //out animation already started

	/**
	 * The board is created elsewhere; this state only calls update on it each frame and never
	 * draws it.
	 */
	public StateHelp(AnimatedBoard board){
		mBoard = board; //save the animated board for the update
	}
	
    @Override
    public int onInit() {
        super.onInit();
        mLeaving = false;
        // prepareMenu must run before prepareHelp, which reads the menu height and offset;
        // initInAnimation needs both the texts and the menu item to exist.
        prepareMenu();
        // For example, at scale 2.0 this gives 34 px text with a 10 px gap, so one row step is 44
        // px.
        mHelpTextSize = (int)(17 * Core.getScale());
        mHelpTextSpace = (int)(5 * Core.getScale());
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(0xFF000000);
        mRect.setAlpha(150);
        prepareHelp();
        initInAnimation();
        Core.showAd();
        return 0;
    }
    
    @Override
    public int onTerm(){
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");
        return 0;
    }
    
    @Override
    public int onPause(){
        super.onPause();
        Debug.inf(getClass().getName(), "onPause()");
        return 0;
    }
    
    @Override
    public int onResume(){
        super.onResume();
        return 0;
    }
    
    @Override
    public int onUpdate() {
    	// Each text must be updated every frame, or its alpha modifier never advances and the line
    	// stays invisible at alpha 0.
    	mText1.update();
    	mText2.update();
    	mText3.update();
    	mText4.update();
    	mText5.update();
    	mText6.update();
    	mText7.update();
    	mText8.update();
    	mText9.update();
    	mText10.update();
    	mText11.update();
        mMenu.update();
        mBoard.update();
        return 0;
    }
    
    @Override
    public int onRender() {
    	// Only the texts and the menu are drawn here, texts first and the menu on top.
    	mText1.render();
    	mText2.render();
    	mText3.render();
    	mText4.render();
    	mText5.render();
    	mText6.render();
    	mText7.render();
    	mText8.render();
    	mText9.render();
    	mText10.render();
    	mText11.render();
        mMenu.render();
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        // While the BACK button is still sliding or fading, the touch is reported as consumed but
        // ignored, so the menu never handles touches mid-animation.
        if(mMenu.areModifiersActive()) {
            return true;
        }
        return mMenu.onTouchEvent(event);
    }
    
    /**
     * BACK starts the exit on key down and is consumed; every other key returns false, so the
     * event is left unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onMenuBack();
                ret = true;
                break;
            default:
                break;
        }
        
        return ret;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean ret = false;

        switch(keyCode){
            // Consuming the matching key up as well means neither half of the BACK press is
            // reported unhandled.
            case KeyEvent.KEYCODE_BACK: //block the Android back button
                Debug.inf(getClass().getName(), "Blocking the BACK key!");
                ret = true;
                break;
            default:
            	Debug.inf(getClass().getName(), "onKeyUp");
                break;
        }

        return ret;
    }
    
    //animate out and return to the previous state
	private void onMenuBack() {
		// A second call while leaving returns at once, before the flag is set again.
		if(mLeaving) return;
		mLeaving = true;
		initOutAnimation();
	}

	private void prepareMenu() {
		//load font
    	Typeface font = Renderer.loadTtfFont("menu.ttf");
    	
        mMenu = new Menu();
         
        // Tapping BACK calls the parent's onUp and then takes the same exit path as the hardware
        // key; down and move do nothing extra.
        MenuHandler handlerBack = new MenuHandlerFx(){
			@Override
			public void onUp() {
				 super.onUp();
				 onMenuBack();
			}
			@Override
			public void onMove() { }
			@Override
			public void onDown() { }
        };
        
        //BACK menu item
        mMenuTextSize = (int)(MENU_BTN_SPACE * Core.getScale());
        // The same label is built twice: in the menu colour, faded to alpha 150, and in yellow.
        // The yellow copy is passed as both the second and third Text of the MenuItem.
        Text menuStartMapGame = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, GameConfig.MENU_COLOR);
        Text menuStartMapGame2 = new Text(Core.getString(R.string.menu_back), 0, 0, mMenuTextSize, 0xFFFFFF00);
        menuStartMapGame.setTypeface(font);
        menuStartMapGame.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        menuStartMapGame.setStrokeEnable(true);
        menuStartMapGame.setStrokeWidth(2);
        menuStartMapGame.setAlpha(150);
        menuStartMapGame2.setTypeface(font);
        menuStartMapGame2.setStrokeColor(GameConfig.MENU_BORDER_COLOR);
        menuStartMapGame2.setStrokeEnable(true);
        menuStartMapGame2.setStrokeWidth(2);
        mMenu.addItem(new MenuItem(menuStartMapGame, menuStartMapGame2, menuStartMapGame2, handlerBack));
    
        //menu positioning
        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
        // For example, at scale 1.5 the menu is shifted by 180 px.
        mMenu.setOffset(0, 120 * Core.getScale()); //set the bottom offset
    }

	private void prepareHelp() {
		int topOffset  = 0;
		// Example: screen height 800, menu height 40 and offsetY 120 give (800 - 40) / 2 + 120 =
		// 500.
		int coordsY = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY(); //menu top edge
		// Moves up twelve row steps plus one gap to leave room for the block of text; with size 17
		// and space 5 that is 12 * 22 + 5 = 269, so the first line sits at 500 - 269 = 231.
		coordsY -= 12*(mHelpTextSize + mHelpTextSpace) + mHelpTextSpace;
		
		// The x and y given to each constructor are placeholders; each line is measured first,
		// then placed with setCoordsXY.
		mText1 = new Text("Tap at least two same balls", 0, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        // topOffset holds the horizontal position, centring the line: a 480 px screen and a
	        // 300 px wide line give (480 - 300) / 2 = 90.
	        topOffset = (Renderer.getWidth() - mText1.getWidth()) / 2;
	        mText1.setCoordsXY(topOffset, coordsY);
	        mText1.setTypeface(Typeface.DEFAULT);
        mText2 = new Text("to break them out. If you", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText2.getWidth()) / 2;
	        // From the second line on, y advances one row step before placing, so line n sits (n -
	        // 1) steps below the first.
	        coordsY += mHelpTextSize + mHelpTextSpace;
	        mText2.setCoordsXY(topOffset, coordsY); 
	        mText2.setTypeface(Typeface.DEFAULT);
        mText3 = new Text("remove all balls from the board", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText3.getWidth()) / 2;
	        coordsY += mHelpTextSize + mHelpTextSpace;
	        mText3.setCoordsXY(topOffset, coordsY); 
	        mText3.setTypeface(Typeface.DEFAULT);
        mText4 = new Text("you will be honored with the gold", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText4.getWidth()) / 2;
	        coordsY += mHelpTextSize + mHelpTextSpace;
	        mText4.setCoordsXY(topOffset, coordsY); 
	        mText4.setTypeface(Typeface.DEFAULT);
        mText5 = new Text("stars and moved to the next level.", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText5.getWidth()) / 2;
	        coordsY += mHelpTextSize + mHelpTextSpace;
	        mText5.setCoordsXY(topOffset, coordsY); 
	        mText5.setTypeface(Typeface.DEFAULT);
        mText6 = new Text("Try to collect all stars for all levels!", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText6.getWidth()) / 2;
    	    coordsY += mHelpTextSize + mHelpTextSpace;
	        mText6.setCoordsXY(topOffset, coordsY); 
	        mText6.setTypeface(Typeface.DEFAULT);
        mText7 = new Text("Press MENU during the game to", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText7.getWidth()) / 2;
    	    coordsY += mHelpTextSize + mHelpTextSpace;
	        mText7.setCoordsXY(topOffset, coordsY); 
	        mText7.setTypeface(Typeface.DEFAULT);
        mText8 = new Text("see the options menu and reset", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText8.getWidth()) / 2;
    	    coordsY += mHelpTextSize + mHelpTextSpace;
	        mText8.setCoordsXY(topOffset, coordsY); 
	        mText8.setTypeface(Typeface.DEFAULT);
        mText9 = new Text("current board or traverse", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText9.getWidth()) / 2;
    	    coordsY += mHelpTextSize + mHelpTextSpace;
	        mText9.setCoordsXY(topOffset, coordsY); 
	        mText9.setTypeface(Typeface.DEFAULT);
        mText10 = new Text("the completed levels.", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText10.getWidth()) / 2;
    	    coordsY += mHelpTextSize + mHelpTextSpace;
	        mText10.setCoordsXY(topOffset, coordsY); 
	        mText10.setTypeface(Typeface.DEFAULT);
        mText11 = new Text("Enjoy!", topOffset, coordsY, mHelpTextSize, 0xFFFFFFFF);
	        topOffset = (Renderer.getWidth() - mText11.getWidth()) / 2;
    	    // The closing line gets an extra gap above it and a bold face to set it apart from the
    	    // paragraph.
    	    coordsY += mHelpTextSize + 2*mHelpTextSpace;
	        mText11.setCoordsXY(topOffset, coordsY); 
	        mText11.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void initInAnimation(){
		//animate the help text
		long delay = 100;
		long duration = 550;
		int alphaStart = 0;
		int alphaEnd = 255;
		// Alpha is set to the start value at once, so lines stay hidden until their own delay runs
		// out.
		mText1.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph1 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText1.addModifier(modifAlph1);
		delay += 100;
		mText2.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph2 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText2.addModifier(modifAlph2);
		delay += 100;
		mText3.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph3 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText3.addModifier(modifAlph3);
		delay += 100;
		mText4.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph4 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText4.addModifier(modifAlph4);
		delay += 100;
		mText5.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph5 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText5.addModifier(modifAlph5);
		delay += 100;
		mText6.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph6 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText6.addModifier(modifAlph6);
		delay += 100;
		mText7.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph7 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText7.addModifier(modifAlph7);
		delay += 100;
		mText8.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph8 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText8.addModifier(modifAlph8);
		delay += 100;
		mText9.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph9 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText9.addModifier(modifAlph9);
		delay += 100;
		mText10.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph10 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText10.addModifier(modifAlph10);
		delay += 100;
		mText11.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph11 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText11.addModifier(modifAlph11);
		delay += 100;
		
		//menu BACK button animations
        MenuItem item = (MenuItem)mMenu.getNodes().get(0); //BACK button
        
        // The slide runs from the screen's bottom edge to the position the menu layout gave the
        // item, keeping x fixed.
        Vector3d start = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0f);
        Vector3d end = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0f);
        // Moved below the screen at once, to match the animation's starting point.
        item.setCoordsY(Renderer.getHeight()); //set the Y offset beyond the screen
            
        ModifierPosition modifPos5 = new ModifierPosition(AnimationType.QUADRATICOUT, start, end, delay, duration);
        item.addModifier(modifPos5);
		
		alphaStart = 0;
		// The button fades to 150, the same alpha its normal-state label was given in prepareMenu.
		alphaEnd = 150;
        item.setAlpha(alphaStart);
    		ModifierAlpha modifAlph = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
    		item.addModifier(modifAlph);
			
	}
	
	private void initOutAnimation(){
		
		//animate the help text
		long delay = 100;
		long duration = 550;
		int alphaStart = 255;
		int alphaEnd = 0;
		mText1.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph1 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText1.addModifier(modifAlph1);
		delay += 100;
		mText2.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph2 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText2.addModifier(modifAlph2);
		delay += 100;
		mText3.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph3 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText3.addModifier(modifAlph3);
		delay += 100;
		mText4.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph4 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText4.addModifier(modifAlph4);
		delay += 100;
		mText5.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph5 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText5.addModifier(modifAlph5);
		delay += 100;
		mText6.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph6 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText6.addModifier(modifAlph6);
		delay += 100;
		mText7.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph7 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText7.addModifier(modifAlph7);
		delay += 100;
		mText8.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph8 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText8.addModifier(modifAlph8);
		delay += 100;
		mText9.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph9 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText9.addModifier(modifAlph9);
		delay += 100;
		mText10.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph10 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText10.addModifier(modifAlph10);
		delay += 100;
		mText11.setAlpha(alphaStart);
	    	ModifierAlpha modifAlph11 = new ModifierAlpha(AnimationType.LINEAR, alphaStart, alphaEnd, delay, duration);
	    	mText11.addModifier(modifAlph11);
	    	// Only the last line carries the listener, because it is the latest modifier to
	    	// finish; popping earlier would cut off the other lines' fades.
	    	modifAlph11.addListener(new onMenuBackListener()); //set the modifier listener
	    	delay = 100;
		
		//menu BACK button animations
        MenuItem item = (MenuItem)mMenu.getNodes().get(0); //BACK button
        
        // Starting from the item's current coordinates rather than its layout position keeps the
        // slide continuous if BACK comes while the slide-in is still running.
        Vector3d start = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0f);
        Vector3d end = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0f);
            
        ModifierPosition modifPos5 = new ModifierPosition(AnimationType.QUADRATICIN, start, end, delay, duration);
        item.addModifier(modifPos5);
		
		alphaStart = 150;
		alphaEnd = 0;
        item.setAlpha(alphaStart);
    		ModifierAlpha modifAlph = new ModifierAlpha(AnimationType.QUADRATICOUT, alphaStart, alphaEnd, delay, duration);
    		item.addModifier(modifAlph);		
	}
	    
    /**
     * Called when the last text line's fade-out ends; this is the only place the state pops
     * itself.
     */
    private class onMenuBackListener implements ModifierListener{
        @Override
        public void onFinish() {
        	// popState returns 0 on success; any other value is only logged, and this state stays
        	// on the stack.
        	int ret = Core.popState(); //return to the previous state
        	if(ret != 0) Debug.err(getClass().getName(), "Problem with poping the state!");
        }
    }

}
