package com.norletra.ballsbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

/**
 * The start (job 1): the game goes from launch through loading to the main menu, draws it and
 * answers a tap on its Settings item.
 */
public class StartTest extends Host {

	@Test
	public void launchReachesMainMenuAndSettingsOpens() {
		for (int ms = 0; ms < 10000 && !hasState("WoodStateMainMenu"); ms += FRAME_MS) {
			waitMs(FRAME_MS);
		}
		assertTrue(mEvents.toString(), hasState("WoodStateMainMenu"));
		// A first run puts the starter reward over the menu; its close button goes back to the menu.
		assertEquals("WoodStateRewardStarter", topState());
		tapItem("mMenuItemClose");
		waitMs(1000);
		assertEquals("WoodStateMainMenu", topState());
		assertTrue("no frame drawn", mHolder.mBitmap.getPixel(WIDTH / 2, HEIGHT / 2) != Color.BLACK);

		tapItem("mMenuItemSettings");
		waitMs(1000);
		assertEquals("WoodStateSettings", topState());
	}
}
