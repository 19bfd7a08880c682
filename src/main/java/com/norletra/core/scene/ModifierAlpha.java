package com.norletra.core.scene;

/**
 * Fades a node from one alpha to another (0..255) after a delay, over a duration in ms.
 */
public class ModifierAlpha extends ModifierInterpolator {

	private int mFromAlpha;
	private int mToAlpha;

	public ModifierAlpha(AnimationType animType, int fromAlpha, int toAlpha, long delay, long duration) {
		super(animType, delay, duration);
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	protected void onUpdate(SceneNode inNode) {
		inNode.setAlpha((int) interpolate(mFromAlpha, mToAlpha));
	}
}
