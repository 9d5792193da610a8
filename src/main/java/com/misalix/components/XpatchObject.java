package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A horizontal three-patch: fixed left and right caps around a stretched middle, at the region's
 * height. Shareable; the anchor is kept here and used by draw.
 */
public class XpatchObject {
	TextureRegion left, middle, right;
	float anchorX = 0.5f, anchorY = 0.5f;

	public XpatchObject init(TextureRegion region, int left, int right) {
		int w = region.getRegionWidth(), h = region.getRegionHeight();
		this.left = new TextureRegion(region, 0, 0, left, h);
		// left + right must not exceed the region width; e.g. 100 wide with caps 20 and 30 gives a
		// middle 50 wide from x 20.
		middle = new TextureRegion(region, left, 0, w - left - right, h);
		this.right = new TextureRegion(region, w - right, 0, right, h);
		return this;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	/**
	 * Draws width wide with the anchor fractions at (x,y), tinted by the batch colour. Below the
	 * caps' width the caps shrink and the middle goes.
	 */
	public void draw(SpriteBatch batch, float x, float y, float width) {
		if (width <= 0)
			return;
		float lw = left.getRegionWidth(), rw = right.getRegionWidth(), h = middle.getRegionHeight();
		float mw = width - lw - rw;
		if (mw < 0) {
			// Example: caps 20 and 30 at width 25 give k 0.5, so caps of 10 and 15.
			float k = width / (lw + rw);
			lw *= k;
			rw *= k;
			mw = 0;
		}
		// The anchor applies to the drawn width and the region's height, not the actor's size.
		x -= width * anchorX;
		y -= h * anchorY;
		batch.draw(left, x, y, lw, h);
		if (mw > 0)
			batch.draw(middle, x + lw, y, mw, h);
		batch.draw(right, x + lw + mw, y, rw, h);
	}
}
