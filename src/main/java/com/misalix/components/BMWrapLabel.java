package com.misalix.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

/**
 * A label whose text wraps, left-aligned, at wrapLength on-screen units; the anchor is a fraction
 * of the wrapped block.
 */
public class BMWrapLabel extends BMLable {
	/**
	 * Stays 0 until setWrapLength is called.
	 */
	float wrapLength;

	public void setWrapLength(float wrapLength) {
		this.wrapLength = wrapLength;
	}

	public float getWrapLength() {
		return wrapLength;
	}

	@Override
	void layout(GlyphLayout l, Color c) {
		// The font already carries the actor's scale, so wrapLength counts on-screen units.
		l.setText(font, text, c, wrapLength, Align.left, true);
	}
}
