/*
 * Drawing hook for a ComponentActor, passing the sprite batch and parent alpha.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface SlaveRender {
	void draw(ComponentActor ca, SpriteBatch sb, float parentAlpha);
}
