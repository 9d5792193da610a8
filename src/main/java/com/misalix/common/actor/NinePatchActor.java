/*
 * Puts a shared anchored nine-patch into the scene, tinted by actor colour and parent alpha.
 */
package com.misalix.common.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.common.MyNinePatch;

/**
 * Draws its nine-patch over the actor size, placed by the patch's anchor.
 */
public class NinePatchActor extends Actor {
	final MyNinePatch patch;

	public NinePatchActor(MyNinePatch patch) {
		this.patch = patch;
	}

	public MyNinePatch getMyNinePatch() {
		return patch;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		patch.draw(batch, getX(), getY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Shifts the anchor-origin local point back to the bottom-left origin the bounds test
		// expects; with width 100 and anchor 0.5, x -50 becomes 0.
		return super.hit(x + getWidth() * patch.getAnchorX(), y + getHeight() * patch.getAnchorY(), touchable);
	}
}
