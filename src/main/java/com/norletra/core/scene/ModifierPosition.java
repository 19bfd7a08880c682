package com.norletra.core.scene;

/**
 * Moves a node from one point to another after a delay, over a duration in ms. It goes through
 * setCoordsXY, so nodes that place children (menu items, text buttons) move them too.
 */
public class ModifierPosition extends ModifierInterpolator {

	private Vector3d mFrom;
	private Vector3d mTo;

	public ModifierPosition(AnimationType animType, Vector3d from, Vector3d to, long delay, long duration) {
		super(animType, delay, duration);
		// Own copies, so a caller reusing its vectors does not change the path.
		mFrom = new Vector3d(from.x, from.y, from.z);
		mTo = new Vector3d(to.x, to.y, to.z);
	}

	@Override
	protected void onUpdate(SceneNode inNode) {
		inNode.setCoordsXY(interpolate(mFrom.x, mTo.x), interpolate(mFrom.y, mTo.y));
	}
}
