/*
 * Stretches a nine-patch over the actor's width and height, centred on its position and scaled and
 * rotated about it; the patch is built here from a region and four borders or passed in as a
 * NinePatchObject.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A nine-patch stretched over the actor's size, centred on its position; it never sizes the actor.
 */
public class NinePatchComponent extends RenderComponent {
	NinePatchObject patch;

	public NinePatchComponent setup(TextureRegion region, int left, int right, int top, int bottom) {
		patch = new NinePatchObject().setup(region, left, right, top, bottom);
		return this;
	}

	/**
	 * The object is kept by reference, so a later setup on it changes what this component draws.
	 */
	public NinePatchComponent setup(NinePatchObject patch) {
		this.patch = patch;
		return this;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		ComponentActor ca = actor;
		tint(batch, ca, parentAlpha);
		// With no patch only the batch colour is set.
		if (patch != null)
			patch.draw(batch, ca.getX(), ca.getY(), ca.getWidth(), ca.getHeight(), ca.getScaleX(), ca.getScaleY(),
					ca.getRotation());
	}
}
