/*
 * Base for parts attached to a ComponentActor, whose owner lives in the package-visible actor
 * field; reset clears it.
 */
package com.misalix.components;

public abstract class Component {

	ComponentActor actor;

	public ComponentActor getActor() {
		return actor;
	}

	public void enter() {
	}

	public void exit() {
	}

	public void reset() {
		actor = null;
	}

	public abstract void remove();
}
