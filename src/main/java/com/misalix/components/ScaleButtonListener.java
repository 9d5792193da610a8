package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * A button listener that enlarges its actor while pressed.
 */
public class ScaleButtonListener extends SimpleButtonListener {
	float scaleX = 1, scaleY = 1;

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y) {
		Actor a = event.getListenerActor();
		// The scale before the press is kept so release restores it exactly, with no division by
		// 1.1.
		scaleX = a.getScaleX();
		scaleY = a.getScaleY();
		a.setScale(scaleX * 1.1f, scaleY * 1.1f);
		return super.onTouchDown(event, x, y);
	}

	// The scale comes back even when the release is too far away to click.
	@Override
	public boolean onTouchUp(InputEvent event, float x, float y) {
		event.getListenerActor().setScale(scaleX, scaleY);
		return super.onTouchUp(event, x, y);
	}
}
