/*
 * Shared constants for the game: a 480×800 virtual screen size, a 60 Hz default rate, a delta cap
 * and a translucent mask colour.
 */
package com.misalix.common;

import com.badlogic.gdx.graphics.Color;

public class Config {
	public static final float width = 480;
	public static final float height = 800;
	public static final int defaultHZ = 60;
	public static float max_delta = 1f/30;
	
	public static final Color maskColor = new Color(0.1f, 0.1f, 0.1f, 0.7f);
}
