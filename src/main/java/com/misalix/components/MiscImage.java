package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Only slave regions, each centred at its offset from the actor position; the actor keeps its size.
 */
public class MiscImage extends RenderComponent {
	final Array<ImageData> slaves = new Array<ImageData>();

	/**
	 * A null region keeps its slot and draws nothing.
	 */
	public void addImageData(TextureRegion region, float x, float y) {
		slaves.add(new ImageData(region, x, y));
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		// Sets the batch colour the slaves draw with; the actor's size is never touched here.
		tint(batch, actor, parentAlpha);
		for (int i = 0; i < slaves.size; i++)
			slaves.get(i).draw(batch, actor, 0.5f, 0.5f);
	}
}
