package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * An actor made of parts: one render component, ordered behaviours and a hit test. Its position
 * is its anchor and, with the origin left at (0,0), the pivot of its scale and rotation.
 */
public class ComponentActor extends Actor {
	int tag;
	RenderComponent renderComponent;
	final SnapshotArray<BaseBehavior> behaviors = new SnapshotArray<BaseBehavior>(BaseBehavior.class);
	Hitable hitable;
	float timeScale = 1;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public RenderComponent getRenderComponent() {
		return renderComponent;
	}

	/**
	 * Replaces the render component; the old one exits and is detached, null clears it.
	 */
	public void setRenderComponent(RenderComponent rc) {
		RenderComponent old = renderComponent;
		if (old == rc)
			return;
		// Cleared before old.exit, so the old component is no longer current while it exits.
		renderComponent = null;
		if (old != null) {
			old.exit();
			// Detached after exit, so exit can still reach its actor.
			old.actor = null;
		}
		if (rc != null) {
			renderComponent = rc;
			// Attached before enter, so enter can use the actor.
			rc.actor = this;
			rc.enter();
		}
	}

	public void addComponent(Component c) {
		// Any other kind of Component is ignored.
		if (c instanceof RenderComponent)
			setRenderComponent((RenderComponent) c);
		else if (c instanceof BaseBehavior)
			addBehavior((BaseBehavior) c);
	}

	public void addBehavior(BaseBehavior b) {
		// There is no duplicate check: a behaviour added twice updates twice per frame.
		behaviors.add(b);
		b.actor = this;
		b.enter();
	}

	public void removeBehavior(BaseBehavior b) {
		// Only a behaviour that was present gets exit.
		if (behaviors.removeValue(b, true)) {
			b.exit();
			b.actor = null;
		}
	}

	public void setHitable(Hitable hitable) {
		this.hitable = hitable;
	}

	/**
	 * Scales the delta of actions, behaviours and the render component; 0 freezes the actor.
	 */
	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * Detaches every part; safe from inside this actor's own act (behaviours, actions, listeners).
	 */
	public void destroy() {
		BaseBehavior[] items = behaviors.begin();
		for (int i = 0, n = behaviors.size; i < n; i++) {
			BaseBehavior b = items[i];
			// Skips behaviours already detached during this pass.
			if (b.actor == this) {
				b.exit();
				b.actor = null;
			}
		}
		behaviors.end();
		// Cleared after end, so an act loop running further up keeps its own snapshot.
		behaviors.clear();
		setRenderComponent(null);
		hitable = null;
	}

	@Override
	public void act(float delta) {
		// The scaled delta also drives the actions in super.act.
		delta *= timeScale;
		super.act(delta);
		// A behaviour may remove itself or others, swap the renderer or destroy the actor.
		BaseBehavior[] items = behaviors.begin();
		for (int i = 0, n = behaviors.size; i < n; i++) {
			// The first check skips behaviours removed earlier in this pass; the second skips one
			// that detached itself during update.
			BaseBehavior b = items[i];
			// true means finished
			if (b.actor == this && b.update(delta) && b.actor == this)
				removeBehavior(b);
		}
		behaviors.end();
		// Read after the behaviours, so a renderer swapped by one of them updates this same frame.
		RenderComponent rc = renderComponent;
		if (rc != null)
			rc.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch must be a SpriteBatch, which is what a Stage made from a viewport uses.
		if (renderComponent != null)
			renderComponent.draw((SpriteBatch) batch, parentAlpha);
	}

	/**
	 * x,y are local, with the origin at the anchor; a Hitable replaces the bounds test.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// A query with touchable false ignores the Touchable state.
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		if (!isVisible())
			return null;
		if (hitable != null)
			return hitable.hit(this, x, y);
		// The default test spans 0..width and 0..height from the anchor, so the anchor acts as the
		// bottom-left corner.
		return super.hit(x, y, touchable);
	}
}
