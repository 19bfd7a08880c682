package com.norletra.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A text is measured from its current string and size, and stands on its baseline: its ink lies
 * above y, except for descenders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

	@Test
	public void sizeFollowsTheStringAndTheBoxStandsOnTheBaseline() {
		Text text = new Text("a", 10, 100, 40, Color.WHITE);
		int width = text.getWidth();
		int height = text.getHeight();
		Rect bounds = text.getBounds();
		assertTrue(width > 0);
		assertEquals(bounds.height(), height);
		// Ink of "a" ends on the baseline: the hit box is above y, not below it.
		assertTrue(bounds.top < 0 && bounds.bottom <= 1);
		assertTrue(text.isCollisionPoint(10 + width / 2f, 100 - height / 2f));
		assertFalse(text.isCollisionPoint(10 + width / 2f, 100 + height / 2f));

		// A descender makes the string taller, more letters make it wider.
		text.setText("ag");
		assertTrue(text.getHeight() > height);
		assertTrue(text.getWidth() > width);
		assertTrue(text.getBounds().bottom > 1);

		// Half the size, about half the measure.
		text.setText("a");
		text.setSize(20);
		assertEquals(width / 2f, text.getWidth(), 2);
		assertEquals(height / 2f, text.getHeight(), 2);
	}
}
