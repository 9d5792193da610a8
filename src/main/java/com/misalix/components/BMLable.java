package com.misalix.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

/**
 * Bitmap-font text placed by its anchor (a fraction of the text box) at the actor position plus
 * an unscaled offset; the actor's colour and scale style it. The text is kept by reference, so a
 * StringBuilder changed later shows its current contents.
 */
public class BMLable extends RenderComponent {
	/** Shared scratch layout and colour: drawing happens on the GL thread only. */
	static final GlyphLayout glyphs = new GlyphLayout();
	static final Color tmp = new Color();

	BitmapFont font;
	CharSequence text;
	float anchorX = 0.5f, anchorY = 0.5f;
	float offsetX, offsetY;

	public BMLable setFont(BitmapFont font) {
		this.font = font;
		return this;
	}

	public BitmapFont getFont() {
		return font;
	}

	public BMLable setText(CharSequence text) {
		this.text = text;
		return this;
	}

	public CharSequence getText() {
		return text;
	}

	public BMLable setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	public BMLable setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		return this;
	}

	public BMLable setOffsetX(float x) {
		offsetX = x;
		return this;
	}

	/** Lays the text out on one line; the font already carries the actor's scale. */
	void layout(GlyphLayout l, Color c) {
		l.setText(font, text, c, 0, Align.left, false);
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		// Without both a font and a text, nothing is drawn.
		if (font == null || text == null)
			return;
		// The component must be attached to an actor while it is drawn.
		ComponentActor ca = actor;
		Color c = ca.getColor();
		// The colour goes to the layout only; the font's own colour is never changed.
		tmp.set(c.r, c.g, c.b, c.a * parentAlpha);
		// the font is shared: its scale is put back after drawing
		BitmapFont.BitmapFontData d = font.getData();
		float sx = d.scaleX, sy = d.scaleY;
		// Replaces the font's own scale instead of multiplying it as FontActor does.
		d.setScale(ca.getScaleX(), ca.getScaleY());
		GlyphLayout l = glyphs;
		layout(l, tmp);
		// For example, a 120x30 layout centred on an actor at (200, 100) starts at x 140, top 115.
		float x = ca.getX() + offsetX - anchorX * l.width;
		// font.draw takes the top of the text
		float y = ca.getY() + offsetY + (1 - anchorY) * l.height;
		font.draw(batch, l, x, y);
		d.setScale(sx, sy);
	}
}
