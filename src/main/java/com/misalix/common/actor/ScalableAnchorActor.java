package com.misalix.common.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a region (stretched to the actor size) with its anchor point at the actor position; the
 * anchor is also the pivot of scale and rotation. The default anchor is the centre.
 */
public class ScalableAnchorActor extends Actor {
	TextureRegion region;
	float anchorX = 0.5f, anchorY = 0.5f;

	public ScalableAnchorActor(TextureRegion region) {
		// A null region is allowed: the size stays 0 and draw skips it.
		setTextureRegion(region);
	}

	/** Sets the region and, if not null, sizes the actor to it. */
	public void setTextureRegion(TextureRegion region) {
		this.region = region;
		// The size follows every new region, so AnimateAction frames of different sizes resize the
		// actor.
		if (region != null) setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setAnchorY(float y) {
		anchorY = y;
	}

	public void setAlpha(float alpha) {
		// Only alpha changes; the RGB tint stays.
		getColor().a = alpha;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region == null) return;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		float w = getWidth(), h = getHeight();
		// For example, a 64x32 region at (100, 100) with the default anchor draws from (68, 84),
		// with its pivot in the middle.
		float ox = w * anchorX, oy = h * anchorY;
		batch.draw(region, getX() - ox, getY() - oy, ox, oy, w, h, getScaleX(), getScaleY(), getRotation());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// local (0,0) is the anchor point
		return super.hit(x + getWidth() * anchorX, y + getHeight() * anchorY, touchable);
	}
}
