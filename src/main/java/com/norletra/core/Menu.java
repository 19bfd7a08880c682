package com.norletra.core;

import com.norletra.core.scene.SceneNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Ordered list of MenuItems that are updated, drawn and touched together. A press on an item
 * calls its handler's onDown, a move while pressed its onMove (only while over the item), and the
 * release over the same item its onUp. Items are drawn in list order, so the last one lies on top
 * and gets a touch first.
 */
public class Menu {

	/** Items keep the coordinates their caller gives them. */
	public static final int POSITION_MANUAL = 9;

	protected Vector<SceneNode> mNodes;
	protected int mPositionType;
	/** The item under a press that has not been released yet. */
	protected MenuItem mPressed;
	/** Gap between stacked items and the menu's offset, kept for screens that lay items out themselves. */
	protected int mVerticalItemsOffset;
	protected float mOffsetX, mOffsetY;

	public Menu() {
		mNodes = new Vector<SceneNode>();
		mPositionType = POSITION_MANUAL;
		mPressed = null;
	}

	public void addItem(MenuItem item) {
		mNodes.add(item);
	}

	/**
	 * Puts the item in the slot of the item added index-th, keeping the order of the others.
	 */
	public void replaceItem(int index, MenuItem item) {
		if (mNodes.get(index) == mPressed) {
			mPressed = null;
		}
		mNodes.set(index, item);
	}

	/**
	 * Only manual placement (9) is used: the menu never moves its items.
	 */
	public void setPositionType(int type) {
		mPositionType = type;
	}

	public void setVerticalItemsOffset(int offset) {
		mVerticalItemsOffset = offset;
	}

	public void setOffset(float x, float y) {
		mOffsetX = x;
		mOffsetY = y;
	}

	public float getOffsetY() {
		return mOffsetY;
	}

	/**
	 * Height of the items stacked one under another with the vertical gap between them.
	 */
	public int getMenuHeight() {
		int height = 0;
		for (SceneNode node : mNodes) {
			height += node.getHeight();
		}
		return height + Math.max(0, mNodes.size() - 1) * mVerticalItemsOffset;
	}

	/**
	 * Stable sort by z, so higher items are drawn later and touched first.
	 */
	public void sortByZ() {
		Collections.sort(mNodes, new Comparator<SceneNode>() {
			@Override
			public int compare(SceneNode a, SceneNode b) {
				return Float.compare(a.getCoords().z, b.getCoords().z);
			}
		});
	}

	public boolean areModifiersActive() {
		for (SceneNode node : mNodes) {
			if (node.areModifiersActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the event belongs to an item: a press on a visible, enabled item, or a move or
	 * release that follows such a press.
	 */
	public boolean onTouchEvent(InputEvent event) {
		float x = event.getX();
		float y = event.getY();
		// 3: down, 4: move, 5: up
		switch (event.getAction()) {
			case 3: {
				MenuItem item = getItemAt(x, y);
				if (item == null) {
					return false;
				}
				mPressed = item;
				item.onDown();
				return true;
			}
			case 4: {
				if (mPressed == null) {
					return false;
				}
				if (mPressed.isTouchable() && mPressed.isCollisionPoint(x, y)) {
					mPressed.onMove();
				} else {
					mPressed.release();
				}
				return true;
			}
			case 5: {
				if (mPressed == null) {
					return false;
				}
				MenuItem item = mPressed;
				mPressed = null;
				if (item.isTouchable() && item.isCollisionPoint(x, y)) {
					item.onUp();
				} else {
					item.release();
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Ends a press without an action: the pressed item goes back to its normal look and gets no
	 * onUp.
	 */
	public void off() {
		if (mPressed != null) {
			mPressed.release();
			mPressed = null;
		}
	}

	public int update() {
		for (int i = 0; i < mNodes.size(); ++i) {
			mNodes.get(i).update();
		}
		return 0;
	}

	public int render() {
		for (int i = 0; i < mNodes.size(); ++i) {
			mNodes.get(i).render();
		}
		return 0;
	}

	public Vector<SceneNode> getNodes() {
		return mNodes;
	}

	public SceneNode getFirst() {
		return mNodes.isEmpty() ? null : mNodes.firstElement();
	}

	public SceneNode getLast() {
		return mNodes.isEmpty() ? null : mNodes.lastElement();
	}

	public int getSize() {
		return mNodes.size();
	}

	/**
	 * The topmost visible, enabled item under the point, or null.
	 */
	private MenuItem getItemAt(float x, float y) {
		for (int i = mNodes.size() - 1; i >= 0; --i) {
			MenuItem item = (MenuItem) mNodes.get(i);
			if (item.isTouchable() && item.isCollisionPoint(x, y)) {
				return item;
			}
		}
		return null;
	}
}
