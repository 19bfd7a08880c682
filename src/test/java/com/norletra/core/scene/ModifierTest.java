package com.norletra.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.norletra.core.Core;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alpha and position modifiers wait out their delay, run through their duration, land on the end
 * value, leave the node and call their listener once.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifierTest {

	private SceneNode mNode;

	@Before
	public void setUp() {
		Core.getTimer().restart();
		mNode = new SceneNode(new Vector3d(0, 0, 0));
	}

	private void frameAfter(long millis) {
		SystemClock.sleep(millis);
		Core.getTimer().update();
		mNode.update();
	}

	@Test
	public void fadeAndSlideTogetherEachFinishOnceAtItsEnd() {
		final int[] fadeEnds = {0};
		final int[] slideEnds = {0};
		ModifierAlpha fade = new ModifierAlpha(AnimationType.LINEAR, 0, 200, 100, 200);
		fade.addListener(new ModifierListener() {
			@Override
			public void onFinish() {
				++fadeEnds[0];
			}
		});
		ModifierPosition slide = new ModifierPosition(AnimationType.LINEAR,
				new Vector3d(0, 0, 0), new Vector3d(100, 40, 0), 0, 200);
		slide.addListener(new ModifierListener() {
			@Override
			public void onFinish() {
				++slideEnds[0];
			}
		});
		// The slide comes first, so it removes itself ahead of the fade in the node's loop.
		mNode.addModifier(slide);
		mNode.addModifier(fade);

		// The fade is still in its delay; the slide is a quarter of the way.
		frameAfter(50);
		assertEquals(255, mNode.mAlpha);
		assertEquals(25, mNode.getCoordsX(), 0.001f);
		assertEquals(10, mNode.getCoordsY(), 0.001f);

		frameAfter(150);
		assertEquals(100, mNode.mAlpha);
		assertEquals(100, mNode.getCoordsX(), 0.001f);
		assertEquals(0, slideEnds[0]);

		// The slide ends and leaves the node in the same pass that still moves the fade on.
		frameAfter(50);
		assertEquals(1, slideEnds[0]);
		assertEquals(150, mNode.mAlpha);
		assertTrue(mNode.areModifiersActive());

		frameAfter(100);
		assertEquals(200, mNode.mAlpha);
		assertEquals(1, fadeEnds[0]);
		assertFalse(mNode.areModifiersActive());

		frameAfter(100);
		assertEquals(1, fadeEnds[0]);
		assertEquals(1, slideEnds[0]);
		assertEquals(40, mNode.getCoordsY(), 0.001f);
	}
}
