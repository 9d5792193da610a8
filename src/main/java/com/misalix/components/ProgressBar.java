package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * A background with a foreground filled from the left by percent (clamped to 0..1 when drawn).
 * The actor takes the background's size and the anchor places the background at its position.
 */
public class ProgressBar extends RenderComponent {
	TextureRegion background, foreground;
	/**
	 * One region reused for the fill, so drawing allocates nothing.
	 */
	final TextureRegion fill = new TextureRegion();
	float percent;
	boolean backFront;
	float anchorX = 0.5f, anchorY = 0.5f;
	// foreground's bottom-left inside the background
	float foreX, foreY;

	public ProgressBar setBackground(TextureRegion region) {
		background = region;
		return this;
	}

	public ProgressBar setForeground(TextureRegion region) {
		foreground = region;
		return this;
	}

	public ProgressBar setPercent(float percent) {
		this.percent = percent;
		return this;
	}

	/**
	 * true draws the background in front of the fill, as a frame over it.
	 */
	public ProgressBar setBackFront(boolean backFront) {
		this.backFront = backFront;
		return this;
	}

	/**
	 * Centres the foreground inside the background.
	 */
	public void autoConfig() {
		// Both regions must be set first. Example: a 200x30 background and a 180x20 foreground
		// give 10,5.
		foreX = (background.getRegionWidth() - foreground.getRegionWidth()) / 2f;
		foreY = (background.getRegionHeight() - foreground.getRegionHeight()) / 2f;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	@Override
	public void enter() {
		if (background != null)
			actor.setSize(background.getRegionWidth(), background.getRegionHeight());
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		ComponentActor ca = actor;
		tint(batch, ca, parentAlpha);
		// The background's bottom-left, from the anchor fractions of the actor's size; no scale or
		// rotation is applied.
		float x = ca.getX() - ca.getWidth() * anchorX, y = ca.getY() - ca.getHeight() * anchorY;
		if (!backFront && background != null)
			batch.draw(background, x, y);
		// Truncated to whole pixels: 180 wide at 0.5 gives 90; at 0.004 it gives 0 and no fill
		// draws.
		int w = foreground == null ? 0 : (int) (foreground.getRegionWidth() * MathUtils.clamp(percent, 0, 1));
		if (w > 0) {
			// Takes the leftmost w pixels, so the fill grows from the left without stretching.
			fill.setRegion(foreground, 0, 0, w, foreground.getRegionHeight());
			batch.draw(fill, x + foreX, y + foreY);
		}
		if (backFront && background != null)
			batch.draw(background, x, y);
	}
}
