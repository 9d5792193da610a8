package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * An image with slave regions drawn over it in order; each slave takes the image's anchor.
 */
public class MImage extends Image {
	final Array<ImageData> slaves = new Array<ImageData>();

	public MImage addImageData(TextureRegion region) {
		return addImageData(region, 0, 0);
	}

	public MImage addImageData(TextureRegion region, float x, float y) {
		slaves.add(new ImageData(region, x, y));
		return this;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		// Slaves draw after the main region, in the order added, with the image's anchor fractions
		// applied to their own region sizes.
		super.drawC(batch, parentAlpha);
		for (int i = 0; i < slaves.size; i++)
			slaves.get(i).draw(batch, actor, anchorX, anchorY);
	}
}
