package com.norletra.core.scene;

/**
 * Animation step a SceneNode runs on every update until the modifier removes itself.
 */
public interface Modifier {

	public int start();

	public int update(SceneNode inNode);

	public int stop();
}
