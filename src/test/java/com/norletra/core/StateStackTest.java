/*
 * Tests run Core's own frame loop on the Robolectric main looper. setUp gives Core a surface
 * holder whose canvas draws into a bitmap. Each frame() call moves the looper clock forward so
 * Core's frames run, and tearDown ends Core so every test starts fresh. Probe states write init,
 * term and touch calls to one shared log and count their updates and renders, so each test checks
 * both the order of lifecycle calls and which state got frame work.
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The state stack as Core runs it: changeState ends the whole stack, pushState opens a state over
 * the current one, which is still drawn beneath it but gets no updates or input, and popState
 * returns to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StateStackTest {

	/**
	 * All probes in a test write to this log, so its text shows the order of calls across states.
	 */
	private final StringBuilder mLog = new StringBuilder();

	private class Probe extends GameState {
		private final String mName;
		int updates;
		int renders;

		Probe(String name) {
			mName = name;
		}

		@Override
		public int onInit() {
			mLog.append(mName).append(" init;");
			return 0;
		}

		@Override
		public int onTerm() {
			mLog.append(mName).append(" term;");
			return 0;
		}

		@Override
		public int onUpdate() {
			++updates;
			return 0;
		}

		@Override
		public int onRender() {
			++renders;
			return 0;
		}

		@Override
		public boolean onTouchEvent(InputEvent event) {
			mLog.append(mName).append(" touch;");
			return true;
		}
	}

	@Before
	public void setUp() {
		// A surface whose canvas is a bitmap; Core uses only lockCanvas and unlockCanvasAndPost.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888));
		// The proxy returns the canvas for lockCanvas and null for every other method, including
		// unlockCanvasAndPost.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		// No surface size yet, so Core does not tell an activity it's ready.
		Renderer.setSize(0, 0);
		Core.init(holder, null);
	}

	@After
	public void tearDown() {
		Core.term();
	}

	/**
	 * Idles the main looper for 40 ms of its clock. The number of Core frames this runs is not
	 * fixed, so the tests compare counts instead of checking exact values.
	 */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	@Test
	public void pushedStateRunsOverTheOneBelowUntilPopped() {
		Probe menu = new Probe("menu");
		Probe dialog = new Probe("dialog");
		Core.changeState(menu);
		Core.pushState(dialog);
		frame();
		// Taken after the first frame, so any menu update while the dialog is on top would change
		// it.
		int menuUpdates = menu.updates;
		Core.addInputEvent(new InputEvent(InputEvent.ACTION_DOWN, 1, 1));
		frame();
		assertEquals(menuUpdates, menu.updates);
		assertTrue(dialog.updates >= 2);
		// Equal counts show the menu was drawn under the dialog on every frame.
		assertEquals(dialog.renders, menu.renders);
		assertEquals("menu init;dialog init;dialog touch;", mLog.toString());

		mLog.setLength(0);
		assertEquals(0, Core.popState());
		// Taken after the pop, so an unchanged count shows the popped dialog is no longer drawn.
		int dialogRenders = dialog.renders;
		Core.addInputEvent(new InputEvent(InputEvent.ACTION_DOWN, 1, 1));
		frame();
		assertTrue(menu.updates > menuUpdates);
		assertEquals(dialogRenders, dialog.renders);
		assertEquals("dialog term;menu touch;", mLog.toString());
	}

	@Test
	public void changeStateEndsTheWholeStack() {
		Core.changeState(new Probe("play"));
		Core.pushState(new Probe("settings"));
		mLog.setLength(0);
		Probe menu = new Probe("menu");
		Core.changeState(menu);
		assertEquals("settings term;play term;menu init;", mLog.toString());

		assertEquals(0, Core.popState());
		// The first pop ends menu, the only state left; popping the empty stack returns nonzero
		// and logs nothing.
		assertNotEquals(0, Core.popState());
		assertEquals("settings term;play term;menu init;menu term;", mLog.toString());
	}
}
