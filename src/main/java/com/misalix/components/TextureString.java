package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;

/**
 * An image font: maps characters to atlas regions.
 */
public class TextureString {
	final IntMap<TextureRegion> regions = new IntMap<TextureRegion>();

	/** '0'..'9' become the regions prefix+"0" .. prefix+"9". */
	public TextureString addDigits(TextureAtlas atlas, String prefix) {
		// findRegion gives null for a missing name, and drawing skips such characters.
		for (char c = '0'; c <= '9'; c++)
			regions.put(c, atlas.findRegion(prefix + c));
		return this;
	}

	public TextureRegion get(char c) {
		// Null for characters never added.
		return regions.get(c);
	}
}
