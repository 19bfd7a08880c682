package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Container of nodes updated and rendered in the order added. A node that calls setFinish(true)
 * leaves the scene on the next update.
 */
public class Scene {

	protected ArrayList<SceneNode> mNodes;

	public Scene() {
		mNodes = new ArrayList<SceneNode>();
	}

	public void addNode(SceneNode node) {
		mNodes.add(node);
	}

	/**
	 * True when every node is done; an empty scene is done.
	 */
	public boolean areNodesDone() {
		for (SceneNode node : mNodes) {
			if (!node.isDone()) {
				return false;
			}
		}
		return true;
	}

	public int update() {
		Iterator<SceneNode> iterator = mNodes.iterator();
		while (iterator.hasNext()) {
			SceneNode node = iterator.next();
			node.update();
			if (node.mFinish) {
				iterator.remove();
			}
		}
		return 0;
	}

	public int render() {
		for (SceneNode node : mNodes) {
			node.render();
		}
		return 0;
	}
}
