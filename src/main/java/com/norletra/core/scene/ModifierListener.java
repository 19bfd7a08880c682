package com.norletra.core.scene;

/**
 * Told once, when a modifier has finished and left its node.
 */
public interface ModifierListener {

	public void onFinish();
}
