package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

/**
 * Draws a component clipped to a rectangle in the coordinates the component draws in.
 */
public class ClipRenderWrapper implements IRenderWrapper {
	final Rectangle rectangle = new Rectangle();

	public void setRectangle(float x, float y, float w, float h) {
		rectangle.set(x, y, w, h);
	}

	@Override
	public void draw(RenderComponent rc, SpriteBatch sb, float alpha) {
		ComponentActor ca = rc.getActor();
		// flush so what is already queued is not clipped, and again before the clip goes
		sb.flush();
		// clipBegin returns false when the area is empty on screen; nothing is drawn then, and
		// clipEnd is skipped.
		if (ca.clipBegin(rectangle.x, rectangle.y, rectangle.width, rectangle.height)) {
			rc.draw(sb, alpha);
			sb.flush();
			ca.clipEnd();
		}
	}
}
