/*
 * Hit test that places the actor's box around an anchor point, so local coordinates are measured
 * from that anchor.
 */
package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class HitAnchorBoxComponent extends HitComponent {

	/**
	 * Shared instance; calling setAnchor on it changes the anchor for every user.
	 */
	public static final HitAnchorBoxComponent CENTER = new HitAnchorBoxComponent();

	private float anchorX = 0.5f, anchorY = 0.5f;

	@Override
	public Actor hit(ComponentActor ca, float x, float y) {
		float w = ca.getWidth(), h = ca.getHeight();
		// Shifts the point by the anchor fraction of the size: with the centre anchor and width
		// 100, x = -50 maps to px 0, the left edge.
		float px = x + anchorX * w, py = y + anchorY * h;
		final boolean inside = px >= 0 && px <= w && py >= 0 && py <= h;
		return !inside ? null : ca;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}
}
