/*
 * Draws the nine-patch through NinePatchComponent, then each slave region at its own size, in the
 * order added, all under the same tint.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A nine-patch body with slave regions centred at their offsets, drawn over it in order.
 */
public class LightComponent extends NinePatchComponent {
	final Array<ImageData> slaves = new Array<ImageData>();

	public LightComponent addImageData(TextureRegion region) {
		return addImageData(region, 0, 0);
	}

	public LightComponent addImageData(TextureRegion region, float x, float y) {
		slaves.add(new ImageData(region, x, y));
		return this;
	}

	public ImageData get(int i) {
		return slaves.get(i);
	}

	public int n_slaves() {
		return slaves.size;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		super.drawC(batch, parentAlpha);
		// Anchor 0.5 centres each slave on the actor position plus its offset, and the offset
		// turns with the actor; a slave with a null region keeps its index for get but draws
		// nothing.
		for (int i = 0; i < slaves.size; i++)
			slaves.get(i).draw(batch, actor, 0.5f, 0.5f);
	}
}
