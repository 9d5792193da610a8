package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Fires its Clicker with the listener's actor when a touch that began on it is released.
 */
public class IListener extends InputListener {
	/**
	 * With a null clicker touches are still taken, but nothing fires.
	 */
	protected Clicker clicker;

	public void setClicker(Clicker clicker) {
		this.clicker = clicker;
	}

	// true keeps the touch focus so touchUp arrives
	public boolean onTouchDown(InputEvent event, float x, float y) {
		return true;
	}

	/**
	 * Fires on every release of a touch it took; the release point is not checked here.
	 */
	public boolean onTouchUp(InputEvent event, float x, float y) {
		if (clicker != null)
			clicker.click(event.getListenerActor());
		return true;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return onTouchDown(event, x, y);
	}

	/**
	 * Scene2d sends touchUp only to a listener whose touchDown returned true.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		onTouchUp(event, x, y);
	}
}
