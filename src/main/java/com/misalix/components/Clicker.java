/*
 * Callback interface invoked with the actor that received a click.
 */
package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Clicker {

	void click(Actor actor);
}
