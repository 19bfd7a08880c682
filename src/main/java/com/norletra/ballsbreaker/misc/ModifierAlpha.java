package com.norletra.ballsbreaker.misc;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

import java.util.IdentityHashMap;

/**
 * Fade-in by a fixed step: every update raises the node's alpha by mSpeed, from 0 up to 255. At
 * 255 the node is marked done and the modifier removes itself from it. One instance may be shared
 * by many nodes (a whole row of fields), so the alpha is kept per node.
 */
public class ModifierAlpha implements Modifier {

	private int mSpeed;
	private IdentityHashMap<SceneNode, Integer> mAlphas;

	public ModifierAlpha(int speed) {
		mSpeed = speed;
		mAlphas = new IdentityHashMap<SceneNode, Integer>();
	}

	@Override
	public int start() {
		mAlphas.clear();
		return 0;
	}

	@Override
	public int update(SceneNode node) {
		Integer alpha = mAlphas.get(node);
		// With speed 20 the node shows 20, 40, ... 240, then 255 on the 13th update.
		int a = ((alpha == null) ? 0 : alpha) + mSpeed;
		if (a >= 255) {
			node.setAlpha(255);
			mAlphas.remove(node);
			node.done();
			node.removeModifier(this);
		} else {
			mAlphas.put(node, a);
			node.setAlpha(a);
		}
		return 0;
	}

	@Override
	public int stop() {
		return 0;
	}
}
