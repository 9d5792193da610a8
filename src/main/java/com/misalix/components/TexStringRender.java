package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a string with a TextureString, glyphs side by side and bottom-aligned, centred on the
 * actor position, which is also the pivot of the actor's scale and rotation.
 */
public class TexStringRender extends RenderComponent {
	TextureString ts;
	CharSequence text;

	public TexStringRender setup(TextureString ts, CharSequence text) {
		this.ts = ts;
		this.text = text;
		return this;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		if (ts == null || text == null)
			return;
		// characters without a region are skipped
		float w = 0, h = 0;
		// First pass measures: the width sums glyph widths and the height is the tallest glyph.
		for (int i = 0, n = text.length(); i < n; i++) {
			TextureRegion r = ts.get(text.charAt(i));
			if (r != null) {
				w += r.getRegionWidth();
				h = Math.max(h, r.getRegionHeight());
			}
		}
		ComponentActor ca = actor;
		tint(batch, ca, parentAlpha);
		// Shorter glyphs sit on the bottom line; e.g. h 30 puts y 15 below the position.
		float x = ca.getX() - w / 2, y = ca.getY() - h / 2;
		float sx = ca.getScaleX(), sy = ca.getScaleY(), rot = ca.getRotation();
		float cx = 0;
		for (int i = 0, n = text.length(); i < n; i++) {
			TextureRegion r = ts.get(text.charAt(i));
			if (r != null) {
				float rw = r.getRegionWidth();
				// The origin is relative to each glyph, so w/2 - cx puts every pivot at the
				// string's centre; e.g. w 60 and cx 20 give origin 10.
				batch.draw(r, x + cx, y, w / 2 - cx, h / 2, rw, r.getRegionHeight(), sx, sy, rot);
				cx += rw;
			}
		}
	}
}
