package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Nine-patch data that several components may share and that may be swapped while in use.
 */
public class NinePatchObject {
	NinePatch patch;

	public NinePatchObject setup(TextureRegion region, int left, int right, int top, int bottom) {
		patch = new NinePatch(region, left, right, top, bottom);
		return this;
	}

	/**
	 * Draws w x h centred on (x,y), scaled and rotated about it, tinted by the batch colour.
	 */
	void draw(SpriteBatch batch, float x, float y, float w, float h, float scaleX, float scaleY, float rotation) {
		// setup must run first. The origin is the centre, so scale and rotation pivot on (x,y);
		// e.g. w 80 at x 100 draws from 60.
		patch.draw(batch, x - w / 2, y - h / 2, w / 2, h / 2, w, h, scaleX, scaleY, rotation);
	}
}
