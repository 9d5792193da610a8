package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A shared hit test; this base takes every point.
 */
public class HitComponent implements Hitable {

	/** Hits anywhere, so the actor swallows every touch beneath it. */
	public static final HitComponent SELF = new HitComponent();

	@Override
	public Actor hit(ComponentActor ca, float x, float y) {
		// Returns the actor itself whatever x and y are, so no point ever misses.
		return ca;
	}
}
