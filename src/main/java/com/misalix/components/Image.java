package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a region at the actor's size, with the anchor fractions of it at the actor position.
 * Setting a region sizes the actor to it; callers may stretch it afterwards.
 */
public class Image extends RenderComponent {
	TextureRegion region;
	float anchorX = 0.5f, anchorY = 0.5f;
	boolean flipX;

	public Image setRegion(TextureRegion region) {
		this.region = region;
		// Without an actor only the region is kept; enter sizes the actor once it is attached.
		if (actor != null && region != null)
			actor.setSize(region.getRegionWidth(), region.getRegionHeight());
		return this;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	@Override
	public void enter() {
		// Resets the size to the region when attached, so a stretch set before then is lost.
		if (region != null)
			actor.setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		tint(batch, actor, parentAlpha);
		if (region != null)
			drawRegion(batch, parentAlpha);
	}

	/**
	 * Draws the main region; scale, rotation and flip pivot on the actor position.
	 */
	public void drawRegion(SpriteBatch batch, float parentAlpha) {
		ComponentActor ca = actor;
		float w = ca.getWidth(), h = ca.getHeight();
		// Example: a 100x40 actor with anchor 0.5,0.5 draws from 50,20 left of and below its
		// position, which is also the pivot.
		float ox = w * anchorX, oy = h * anchorY;
		// Negating the x scale mirrors about the pivot instead of moving the image.
		float sx = ca.getScaleX();
		batch.draw(region, ca.getX() - ox, ca.getY() - oy, ox, oy, w, h, flipX ? -sx : sx, ca.getScaleY(),
				ca.getRotation());
	}
}
