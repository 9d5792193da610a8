/*
 * Touch listener that counts a release as a click only when it lands within 48 units of where the
 * touch started.
 */
package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class SimpleButtonListener extends IListener {
	protected float initX, initY;
	final float radiusSquared = 48 * 48;

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y) {
		initX = x;
		initY = y;
		return super.onTouchDown(event, x, y);
	}

	@Override
	public boolean onTouchUp(InputEvent event, float x, float y) {
		float dx = x - initX, dy = y - initY;
		// Squared distances avoid a square root; e.g. a move of 30, 40 is 50 away, beyond 48, so
		// the release is rejected.
		boolean ok = dx * dx + dy * dy <= radiusSquared;
		return ok && super.onTouchUp(event, x, y);
	}
}
