/*
 * Draws the main region through Image, then a second region at its own size, offset from the actor
 * position and sharing the image's anchor, scale and rotation.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image with one more region drawn over it at an offset.
 */
public class Image2 extends Image {
	TextureRegion slaveRegion;
	float offX, offY;

	public Image2 setSlaveRegion(TextureRegion region) {
		slaveRegion = region;
		return this;
	}

	public TextureRegion getSlaveRegion() {
		return slaveRegion;
	}

	public Image2 setOff(float x, float y) {
		offX = x;
		offY = y;
		return this;
	}

	public void setOffX(float x) {
		offX = x;
	}

	public float getOffX() {
		return offX;
	}

	public float getOffY() {
		return offY;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		super.drawC(batch, parentAlpha);
		// super.drawC has already set the tint, so the slave keeps that colour even with no main
		// region; offset (10,0) at anchor 0.5 centres it 10 units right of the actor position.
		if (slaveRegion != null)
			ImageData.draw(batch, actor, slaveRegion, offX, offY, anchorX, anchorY);
	}
}
