package com.norletra.core;

import android.graphics.Rect;

import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;

import java.util.ArrayList;

/**
 * Menu entry with a node for each look: normal, selected (pressed), moved (dragged over while
 * pressed) and, optionally, disabled. The item sits where its normal node was built; moving the
 * item moves the normal, selected and moved nodes, while the disabled node keeps the coordinates
 * its caller gives it. Alpha reaches every node.
 */
public class MenuItem extends SceneNode {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_SELECTED = 1;
	private static final int STATE_MOVED = 2;

	protected SceneNode mNodeNormal;
	protected SceneNode mNodeSelected;
	protected SceneNode mNodeMoved;
	protected SceneNode mNodeDisabled;
	protected MenuHandler mHandler;
	protected boolean mEnabled;
	protected int mState;
	/** Hit rectangle in the item's local coordinates, or null for the item's own rectangle. */
	protected Rect mCollisionBounds;
	/** The distinct look nodes the item moves (one node may fill several looks). */
	private ArrayList<SceneNode> mMovedNodes;
	/** The distinct look nodes, the disabled one included. */
	private ArrayList<SceneNode> mNodes;

	public MenuItem(SceneNode normal, SceneNode selected, SceneNode moved, MenuHandler handler) {
		super(new Vector3d(normal.getCoordsX(), normal.getCoordsY(), 0));
		mNodeNormal = normal;
		mNodeSelected = selected;
		mNodeMoved = moved;
		mNodeDisabled = null;
		mHandler = handler;
		mEnabled = true;
		mState = STATE_NORMAL;
		mCollisionBounds = null;
		mMovedNodes = new ArrayList<SceneNode>();
		mNodes = new ArrayList<SceneNode>();
		addNode(normal, true);
		addNode(selected, true);
		addNode(moved, true);
		// The other looks take the normal node's place.
		setCoordsXY(mCoords.x, mCoords.y);
	}

	private void addNode(SceneNode node, boolean moved) {
		if (!mNodes.contains(node)) {
			mNodes.add(node);
		}
		if (moved && !mMovedNodes.contains(node)) {
			mMovedNodes.add(node);
		}
	}

	/**
	 * Shown in place of the others while the item is disabled.
	 */
	public void setNodeDisabled(SceneNode node) {
		mNodeDisabled = node;
		addNode(node, false);
	}

	public void enable() {
		mEnabled = true;
	}

	/**
	 * A disabled item shows its disabled look and takes no touches.
	 */
	public void disable() {
		mEnabled = false;
		mState = STATE_NORMAL;
	}

	public void setCoordsZ(float z) {
		mCoords.z = z;
	}

	/**
	 * Arguments are left, top, right, bottom relative to the item's coordinates.
	 */
	public void setCollisionBounds(int left, int top, int right, int bottom) {
		mCollisionBounds = new Rect(left, top, right, bottom);
		calcBounds();
	}

	/**
	 * The collision rectangle if one is set, else the rectangle of the item's place and size.
	 */
	@Override
	public void calcBounds() {
		if (mCollisionBounds != null) {
			mBounds.set(mCoords.x + mCollisionBounds.left, mCoords.y + mCollisionBounds.top,
					mCoords.x + mCollisionBounds.right, mCoords.y + mCollisionBounds.bottom);
		} else {
			super.calcBounds();
		}
	}

	@Override
	public int getWidth() {
		return mNodeNormal.getWidth();
	}

	@Override
	public int getHeight() {
		return mNodeNormal.getHeight();
	}

	@Override
	public void setCoordsX(float inX) {
		setCoordsXY(inX, mCoords.y);
	}

	@Override
	public void setCoordsY(float inY) {
		setCoordsXY(mCoords.x, inY);
	}

	@Override
	public void setCoordsXY(float inX, float inY) {
		mCoords.x = inX;
		mCoords.y = inY;
		for (SceneNode node : mMovedNodes) {
			node.setCoordsXY(inX, inY);
		}
		calcBounds();
	}

	@Override
	public void updateCoordsXY(float inDX, float inDY) {
		mCoords.x += inDX;
		mCoords.y += inDY;
		for (SceneNode node : mMovedNodes) {
			node.updateCoordsXY(inDX, inDY);
		}
		calcBounds();
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		for (SceneNode node : mNodes) {
			node.setAlpha(alpha);
		}
	}

	@Override
	public int onUpdate() {
		for (SceneNode node : mNodes) {
			node.update();
		}
		return 0;
	}

	@Override
	public int onRender() {
		if (!mEnabled && mNodeDisabled != null) {
			return mNodeDisabled.render();
		}
		switch (mState) {
			case STATE_SELECTED:
				return mNodeSelected.render();
			case STATE_MOVED:
				return mNodeMoved.render();
			default:
				return mNodeNormal.render();
		}
	}

	/**
	 * Only visible, enabled items take touches.
	 */
	boolean isTouchable() {
		return mVisible && mEnabled;
	}

	void onDown() {
		mState = STATE_SELECTED;
		mHandler.onDown();
	}

	void onMove() {
		mState = STATE_MOVED;
		mHandler.onMove();
	}

	void onUp() {
		mState = STATE_NORMAL;
		mHandler.onUp();
	}

	/**
	 * Back to the normal look without an action.
	 */
	void release() {
		mState = STATE_NORMAL;
	}
}
