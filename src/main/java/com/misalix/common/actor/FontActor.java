package com.misalix.common.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws the current contents of a CharSequence (it may be a StringBuilder changed later), with
 * its anchor (default the centre) at the actor position, scaled by the actor scale.
 */
public class FontActor extends Actor {
	final BitmapFont font;
	final CharSequence text;
	final GlyphLayout layout = new GlyphLayout();
	float anchorX = 0.5f, anchorY = 0.5f;
	/**
	 * One scratch colour is shared by every FontActor, so draws must not overlap.
	 */
	static final Color tmp = new Color();

	public FontActor(BitmapFont font, CharSequence text) {
		this.font = font;
		this.text = text;
	}

	public void setAnchorX(float x) {
		anchorX = x;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// the font is shared: its scale and colour are put back afterwards
		BitmapFont.BitmapFontData data = font.getData();
		float sx = data.scaleX, sy = data.scaleY;
		tmp.set(font.getColor());
		// Multiplies the font's own scale, so a font at 2 drawn at actor scale 0.5 shows at 1.
		data.setScale(sx * getScaleX(), sy * getScaleY());
		Color c = getColor();
		// font.draw uses the font colour, so the actor tint and parentAlpha go there.
		font.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// Laid out on every draw, so changes to the text show on the next frame.
		layout.setText(font, text);
		// y of BitmapFont.draw is the top of the text
		font.draw(batch, layout, getX() - layout.width * anchorX, getY() + layout.height * (1 - anchorY));
		data.setScale(sx, sy);
		font.setColor(tmp);
	}
}
