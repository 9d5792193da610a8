/*
 * Drawing hook given a RenderComponent, the sprite batch and an alpha value.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface IRenderWrapper {

	void draw(RenderComponent rc, SpriteBatch sb, float alpha);
}
