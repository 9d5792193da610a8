/*
 * Base for per-frame behaviors; remove detaches this from its owning actor if it has one.
 */
package com.misalix.components;

public abstract class BaseBehavior extends Component {

	@Override
	public void remove() {
		if (actor != null)
			actor.removeBehavior(this);
	}

	public abstract boolean update(float dt);
}
