/*
 * Forwards lifecycle and drawing to an inner render component that uses this component's actor:
 * enter hands the actor over, exit takes it back, update passes the delta on, and drawing goes
 * through the wrapper when one is set or straight to the inner otherwise.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Holds an inner render component that shares this actor and draws through an IRenderWrapper.
 */
public class RenderWrapperComponent extends RenderComponent {
	IRenderWrapper wrapper;
	RenderComponent inner;

	public void setWrapper(IRenderWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * When already attached, the new inner gets the actor and enters at once.
	 */
	public void setRenderComponent(RenderComponent rc) {
		inner = rc;
		if (actor != null) {
			rc.actor = actor;
			rc.enter();
		}
	}

	public RenderComponent getRenderComponent() {
		return inner;
	}

	@Override
	public void enter() {
		if (inner != null) {
			inner.actor = actor;
			inner.enter();
		}
	}

	@Override
	public void exit() {
		if (inner != null) {
			// The inner exits while it still has the actor and only then loses it.
			inner.exit();
			inner.actor = null;
		}
	}

	@Override
	public void update(float dt) {
		if (inner != null)
			inner.update(dt);
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		if (inner == null)
			return;
		if (wrapper != null)
			wrapper.draw(inner, batch, parentAlpha);
		else
			inner.draw(batch, parentAlpha);
	}
}
