package com.misalix.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A nine-patch drawn by its anchor point (default the centre). It keeps no geometry of its own,
 * so several actors may share one.
 */
public class MyNinePatch extends NinePatch {
	/**
	 * Fractions of width and height: (0, 0) is the bottom-left corner and (1, 1) the top-right.
	 */
	float anchorX = 0.5f, anchorY = 0.5f;

	public MyNinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		super(region, left, right, top, bottom);
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	/**
	 * Draws with the anchor at (x, y); the anchor is also the pivot of scale and rotation.
	 */
	public void draw(Batch batch, float x, float y, float width, float height, float scaleX, float scaleY, float rotation) {
		// For example, width 100 and height 40 with the default anchor draw from (x-50, y-20),
		// with the pivot at (50, 20) inside the patch.
		float ox = width * anchorX, oy = height * anchorY;
		draw(batch, x - ox, y - oy, ox, oy, width, height, scaleX, scaleY, rotation);
	}

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}
}
