package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A menu hands a touch to the handler of the item under it and to no other; the action comes on
 * release over the pressed item. Items are drawn in their normal, selected or disabled look.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** A look node of a given size that counts how often it is drawn. */
	private static class Look extends SceneNode {
		int renders;

		Look(int width, int height) {
			super(new Vector3d(0, 0, 0));
			mWidth = width;
			mHeight = height;
		}

		@Override
		public int onRender() {
			++renders;
			return 0;
		}
	}

	/** Writes each call into one shared log, tagged with the item's name. */
	private static class Recorder implements MenuHandler {
		private final StringBuilder mLog;
		private final String mName;

		Recorder(StringBuilder log, String name) {
			mLog = log;
			mName = name;
		}

		@Override
		public void onUp() {
			mLog.append(mName).append(" up;");
		}

		@Override
		public void onDown() {
			mLog.append(mName).append(" down;");
		}

		@Override
		public void onMove() {
			mLog.append(mName).append(" move;");
		}
	}

	private final StringBuilder mLog = new StringBuilder();

	/** A 100x50 item placed at x, y, as the screens build them: looks at 0,0, then the item moved. */
	private MenuItem item(String name, float x, float y, Look normal, Look selected) {
		MenuItem item = new MenuItem(normal, selected, selected, new Recorder(mLog, name));
		item.setCoordsXY(x, y);
		return item;
	}

	private static boolean touch(Menu menu, int action, float x, float y) {
		return menu.onTouchEvent(new InputEvent(action, x, y));
	}

	private static boolean tap(Menu menu, float x, float y) {
		boolean down = touch(menu, 3, x, y);
		boolean up = touch(menu, 5, x, y);
		return down && up;
	}

	@Test
	public void touchGoesToTheTouchedItemAndActsOnReleaseOverIt() {
		Menu menu = new Menu();
		menu.setPositionType(9);
		Look aNormal = new Look(100, 50);
		Look aSelected = new Look(100, 50);
		menu.addItem(item("a", 0, 0, aNormal, aSelected));
		menu.addItem(item("b", 0, 100, new Look(100, 50), new Look(100, 50)));

		assertTrue(touch(menu, 3, 10, 110));
		assertTrue(touch(menu, 4, 20, 120));
		assertTrue(touch(menu, 5, 20, 120));
		assertEquals("b down;b move;b up;", mLog.toString());

		// Pressed, a is drawn in its selected look; released elsewhere it does nothing.
		mLog.setLength(0);
		assertTrue(touch(menu, 3, 50, 25));
		menu.render();
		assertEquals(1, aSelected.renders);
		assertTrue(touch(menu, 5, 300, 300));
		menu.render();
		assertEquals(1, aNormal.renders);
		assertEquals("a down;", mLog.toString());

		// Between the items and outside them the menu takes nothing.
		mLog.setLength(0);
		assertFalse(tap(menu, 50, 75));
		assertFalse(touch(menu, 4, 50, 75));
		assertEquals("", mLog.toString());
	}

	@Test
	public void disabledHiddenAndSwitchedOffItemsDoNotAct() {
		Menu menu = new Menu();
		Look normal = new Look(100, 50);
		Look disabledLook = new Look(100, 50);
		MenuItem a = item("a", 0, 0, normal, new Look(100, 50));
		a.setNodeDisabled(disabledLook);
		MenuItem b = item("b", 0, 100, new Look(100, 50), new Look(100, 50));
		menu.addItem(a);
		menu.addItem(b);

		a.disable();
		b.setVisible(false);
		assertFalse(tap(menu, 10, 10));
		assertFalse(tap(menu, 10, 110));
		menu.render();
		assertEquals(1, disabledLook.renders);
		assertEquals(0, normal.renders);

		a.enable();
		assertTrue(tap(menu, 10, 10));
		// The press turned into a drag: off() ends it without an action.
		assertTrue(touch(menu, 3, 10, 10));
		menu.off();
		assertFalse(touch(menu, 5, 10, 10));
		assertEquals("a down;a up;a down;", mLog.toString());
	}

	@Test
	public void topItemByZTakesTheTouchAndModifiersAreReported() {
		Menu menu = new Menu();
		MenuItem high = item("high", 0, 0, new Look(100, 50), new Look(100, 50));
		Look lowNormal = new Look(100, 50);
		MenuItem low = item("low", 0, 0, lowNormal, new Look(100, 50));
		high.setCoordsZ(2);
		low.setCoordsZ(1);
		menu.addItem(high);
		menu.addItem(low);
		menu.sortByZ();
		assertTrue(tap(menu, 10, 10));
		assertEquals("high down;high up;", mLog.toString());

		// An item sliding in keeps the menu busy; its looks and hit area go with it.
		Core.getTimer().restart();
		low.addModifier(new ModifierPosition(AnimationType.LINEAR,
				new Vector3d(0, 0, 0), new Vector3d(200, 300, 0), 0, 100));
		assertTrue(menu.areModifiersActive());
		for (int i = 0; i < 5; ++i) {
			SystemClock.sleep(30);
			Core.getTimer().update();
			menu.update();
		}
		assertFalse(menu.areModifiersActive());
		assertEquals(200, lowNormal.getCoordsX(), 0.001f);
		assertEquals(300, lowNormal.getCoordsY(), 0.001f);
		mLog.setLength(0);
		assertTrue(tap(menu, 210, 310));
		// Its old place, under it before, now belongs to the item below.
		assertTrue(tap(menu, 10, 10));
		assertEquals("low down;low up;high down;high up;", mLog.toString());
	}
}
