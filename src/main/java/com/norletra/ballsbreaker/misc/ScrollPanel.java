/*
 * Holds menu items in a vertical list that can be scrolled by dragging, keeps moving after a fling
 * and stops at its ends. Items live in a Menu, and scrolling shifts every item's coordinates
 * directly instead of using a separate offset. touchEvent tells a tap from a drag: a tap reaches
 * the Menu on down and up, while a drag disables the Menu and moves the items. On release, the
 * drag's smoothed speed becomes a velocity that update applies and decays each frame, after which
 * the items are clamped between the top and bottom offsets. Adding an item lays the list out as a
 * grid of rows.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class ScrollPanel {

	private static final String TAG = ScrollPanel.class.getSimpleName();

	private enum ScrollDirection {
		UP, DOWN, NONE
	};

	private Menu mPanel;
	/**
	 * Smoothed per-move drag distance, which becomes the fling velocity on release.
	 */
	private float mScrollY;
	private float mScrollOldY;
	private float mDownX;
	private float mDownY;
	private boolean mIsOnClick;
	private float mScrollMovementY;
	private int mWidth;
	private int mHeight;
	private float mScrollThreshold;
	private int mDefaultOffsetY;
	private int mTopOffsetY;
	private int mBottomOffsetY;
	private boolean mScrollMovementEnabled;
	private float mScrollVelocity;
	private ScrollDirection mScrollDirection;
	private boolean mManualLayout;

	public ScrollPanel(int width, int height, int defaultOffsetY,
			int topOffsetY, int bottomOffsetY) {
		mPanel = new Menu();
		mPanel.setPositionType(9);
		mScrollOldY = 0;
		mWidth = width;
		mHeight = height;
		mScrollThreshold = 10f * Core.getScale();
		mDefaultOffsetY = defaultOffsetY;
		mTopOffsetY = topOffsetY;
		mBottomOffsetY = bottomOffsetY;
		mScrollMovementEnabled = false;
		mScrollVelocity = 0f;
		mScrollDirection = ScrollDirection.NONE;
	}

	public void update() {
		mPanel.update();
		updateScrollMovement();
	}

	public void render() {
		mPanel.render();
	}

	public void touchEvent(InputEvent event) {
		// 3: down, 5: up, 4: move
		if (event.getAction() == 3) {
			mScrollOldY = event.getY();
			mDownX = event.getX();
			mDownY = event.getY();
			mScrollY = 0;
			mIsOnClick = true;
			mPanel.onTouchEvent(event);
			mScrollMovementY = 0;
			mScrollMovementEnabled = false;
		} else if (event.getAction() == 5) {
			// A tap forwards the release to the Menu so the item's handler runs; a drag starts
			// inertia instead, adding its speed to any velocity left.
			if (mIsOnClick) {
				mPanel.onTouchEvent(event);
				mScrollMovementEnabled = false;
			} else {
				mScrollMovementEnabled = true;
				mScrollVelocity += mScrollY;
			}
		} else if (event.getAction() == 4) {
			if (mIsOnClick) {
				// A move beyond the threshold on either axis from the press point makes it a drag,
				// and the Menu is switched off so no item fires.
				if ((Math.abs(mDownX - event.getX()) > mScrollThreshold)
						|| (Math.abs(mDownY - event.getY()) > mScrollThreshold)) {
					mIsOnClick = false;
					mPanel.off();
				}
			}
			if (!mIsOnClick) {
				mScrollMovementY = event.getY() - mScrollOldY;
				if (mScrollY != 0) {
					// Averages the previous speed with the new move; a stored speed of 8 and a
					// move of 4 give 6.
					mScrollY = (mScrollY + mScrollMovementY) / 2;
				} else {
					mScrollY = mScrollMovementY;
				}
				mScrollOldY = event.getY();
				// scroll
				if (areItemsMovable()) {
					scrollItems(mScrollMovementY);
				}
				// When the drag changes direction, the stored speed and velocity are cleared, so a
				// fling carries only motion since the last reversal.
				if ((mScrollMovementY > 0)
						&& (mScrollDirection == ScrollDirection.UP)) {
					mScrollVelocity = 0;
					mScrollY = 0;
				} else if ((mScrollMovementY <= 0)
						&& (mScrollDirection == ScrollDirection.DOWN)) {
					mScrollVelocity = 0;
					mScrollY = 0;
				}
				// verify scroll direction
				if (mScrollMovementY > 0) {
					mScrollDirection = ScrollDirection.DOWN;
				} else {
					mScrollDirection = ScrollDirection.UP;
				}
			}
		}
	}

	private void updateScrollMovement() {
		if (mScrollMovementEnabled) {
			// Loses a sixteenth of its value each frame, from 32 to 30 to 28.125, and is zeroed if
			// its sign no longer matches the direction.
			mScrollVelocity = mScrollVelocity - mScrollVelocity / 16;
			if ((mScrollDirection == ScrollDirection.DOWN) && (mScrollVelocity < 0)) {
				mScrollVelocity = 0;
			}
			if ((mScrollDirection == ScrollDirection.UP) && (mScrollVelocity > 0)) {
				mScrollVelocity = 0;
			}
			// Once the list cannot move further in its current direction, the remaining velocity
			// is dropped.
			if (areItemsMovable()) {
				scrollItems(mScrollVelocity);
			} else {
				mScrollVelocity = 0f;
			}
			verifyScrolledItems();
		}
	}

	private boolean areItemsMovable() {
		// UP is allowed only while the last item's bottom is below the bottom offset, and DOWN
		// only while the first item's top is above the top offset.
		return (mScrollDirection == ScrollDirection.UP && isScrollUpPossible())
			|| (mScrollDirection == ScrollDirection.DOWN && isScrollDownPossible());
	}

	private boolean isScrollDownPossible() {
		// first item is near the top panel
		SceneNode node = mPanel.getFirst();
		boolean ret = false;
		if ((node != null)
				&& (node.getCoordsY() < mTopOffsetY)) {
			ret = true;
		}
		return ret;
	}

	private boolean isScrollUpPossible() {
		// last item is near the bottom panel
		MenuItem node = (MenuItem) mPanel.getLast();
		boolean ret = false;
		if ((node != null)
				&& (node.getCoordsY() + node.getHeight()) > mBottomOffsetY) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Every add re-lays out all items, unless manual layout is enabled.
	 */
	public void addMenuItem(MenuItem item) {
		mPanel.addItem(item);
		if (!mManualLayout) {
			relayout();
		}
	}

	/**
	 * Items keep the coordinates their caller gives them.
	 */
	public void enableManualLayout() {
		mManualLayout = true;
	}

	public void scrollToItem(int itemIndex) {
		if ((itemIndex < 0) || (itemIndex >= mPanel.getNodes().size())) {
			Debug.err(TAG, "Wrong index: " + itemIndex);
			return;
		}
		MenuItem item;
		try {
			item = (MenuItem) mPanel.getNodes().get(itemIndex);
			if (item == null) {
				return;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "e: " + e.getMessage());
			return;
		}
		// Steps the items 4 scaled pixels at a time until the item spans the vertical middle of
		// the panel; items above the middle move down, and items below it move up.
		int middleY = mHeight / 2;
		int scrollStep = (int) (4f * Core.getScale());
		if (item.getCoordsY() < middleY) {
			scrollStep *= -1;
		}
		mScrollMovementY = 0;
		mScrollY = 0;
		mScrollDirection = ScrollDirection.DOWN;
		while (true) {
			if ((middleY >= item.getCoordsY())
					&& (middleY <= (item.getCoordsY() + item.getHeight()))) {
				break;
			}
			scrollItems(-scrollStep);
		}
		verifyScrolledItems();
	}

	private void verifyScrolledItems() {
		// bottom
		MenuItem node = (MenuItem) mPanel.getLast();
		if (node != null) {
			float y = node.getCoordsY() + node.getHeight();
			// If the last item's bottom has risen above the bottom limit, all items shift down by
			// the gap; the top check runs afterwards and wins when the list is shorter than the
			// area.
			if (y < mBottomOffsetY) {
				scrollItems(mBottomOffsetY - y);
			}
		}
		// top
		MenuItem node1 = (MenuItem) mPanel.getFirst();
		if (node1 != null) {
			float y = node1.getCoordsY();
			if (y > mTopOffsetY) {
				scrollItems(-(y - mTopOffsetY));
			}
		}
	}

	private void relayout() {
		int x = 0;
		int nodeCounts = mPanel.getSize();
		// find optimal space
		SceneNode node;
		int nodesWidth = 0;
		int i = 0;
		// Sums item widths until they reach the panel width, so i ends as the number of items per
		// row; with width 480 and items 100 wide, i is 4, nodesWidth is 400 and space is 80 / 5 =
		// 16.
		for (i = 0; i < nodeCounts; ++i) {
			node = mPanel.getNodes().get(i);
			nodesWidth += node.getWidth();
			if (nodesWidth >= mWidth) {
				nodesWidth -= node.getWidth();
				break;
			}
		}
		int space = (mWidth - nodesWidth) / (i + 1);

		// layout
		int y = mDefaultOffsetY + space;

		for (i = 0; i < nodeCounts; ++i) {
			node = mPanel.getNodes().get(i);
			x += space;
			// Wraps to a new row when the item would reach the panel width; in the example the
			// fifth item would start at 480, so it moves to x 16 on the next row.
			if (x + node.getWidth() >= mWidth) {
				x = space;
				y += node.getHeight() + space;
			}
			node.setCoordsXY(x, y);
			x += node.getWidth();
		}
	}

	private void scrollItems(float scrollY) {
		for (Enumeration<SceneNode> e = mPanel.getNodes().elements(); e
				.hasMoreElements();) {
			MenuItem item = (MenuItem) e.nextElement();
			// Shifts each item vertically by scrollY; every caller passes a difference, not a
			// position.
			item.updateCoordsXY(0, scrollY);
		}
	}
	
}
