package com.misalix.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws its ComponentActor, in the parent's coordinates, with the actor's position as anchor.
 */
public abstract class RenderComponent extends Component {

	/**
	 * Returns the actor this component renders, creating one on first call.
	 */
	public ComponentActor tryAttachActor() {
		// The return relies on setRenderComponent filling in actor.
		if (actor == null)
			new ComponentActor().setRenderComponent(this);
		return actor;
	}

	/**
	 * Lets a component draw for an actor it is not attached to (see DailyBonusUI.Item).
	 */
	public void setActor(ComponentActor ca) {
		// Only the field changes; ca's own render component stays as it is.
		actor = ca;
	}

	/**
	 * Advances animation by the actor's time-scaled delta; called from ComponentActor.act.
	 */
	public void update(float dt) {
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		// Callers go through draw and subclasses implement drawC, so a wrapper can draw an inner
		// component the same way.
		drawC(batch, parentAlpha);
	}

	public abstract void drawC(SpriteBatch batch, float parentAlpha);

	/**
	 * Sets the batch colour to the actor's colour with its alpha times parentAlpha.
	 */
	static void tint(SpriteBatch batch, ComponentActor ca, float parentAlpha) {
		Color c = ca.getColor();
		// Multiplying by parentAlpha lets a fading parent fade this actor too.
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
	}

	@Override
	public void remove() {
		// Does nothing before an actor is attached.
		if (actor != null)
			actor.setRenderComponent(null);
	}
}
