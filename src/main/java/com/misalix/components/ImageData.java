package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A slave region drawn at its own size at an offset from its owner's actor position; a null
 * region keeps the slot but draws nothing.
 */
public class ImageData {
	TextureRegion region;
	float offsetX, offsetY;

	ImageData(TextureRegion region, float x, float y) {
		this.region = region;
		offsetX = x;
		offsetY = y;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void setOffsetX(float x) {
		offsetX = x;
	}

	public void setOffsetY(float y) {
		offsetY = y;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	void draw(SpriteBatch batch, ComponentActor ca, float anchorX, float anchorY) {
		if (region != null)
			draw(batch, ca, region, offsetX, offsetY, anchorX, anchorY);
	}

	/**
	 * Places the anchor fractions of r at the actor position plus the offset; scale and rotation
	 * pivot on the actor position, so offsets follow them. Uses the batch colour.
	 */
	static void draw(SpriteBatch batch, ComponentActor ca, TextureRegion r, float offX, float offY, float anchorX,
			float anchorY) {
		float w = r.getRegionWidth(), h = r.getRegionHeight();
		// Taking the offset off the origin keeps the pivot on the actor position. Example: a 20x10
		// region, anchor 0.5, offset 30,0 gives origin -20,5 and draws from x+20, centred 30 right
		// of the actor.
		float ox = w * anchorX - offX, oy = h * anchorY - offY;
		// Flip is not applied here; only the main Image region mirrors.
		batch.draw(r, ca.getX() - ox, ca.getY() - oy, ox, oy, w, h, ca.getScaleX(), ca.getScaleY(), ca.getRotation());
	}
}
