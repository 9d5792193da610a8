package com.misalix.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A three-patch as wide as the actor, placed by the patch's anchor at the actor position.
 */
public class XpatchImage extends RenderComponent {
	XpatchObject xpatch;

	public XpatchImage init(XpatchObject xpatch) {
		this.xpatch = xpatch;
		return this;
	}

	// sized to the whole region; callers then set the width
	@Override
	public void enter() {
		XpatchObject o = xpatch;
		// init must run first; the width is left + middle + right.
		actor.setSize(o.left.getRegionWidth() + o.middle.getRegionWidth() + o.right.getRegionWidth(),
				o.middle.getRegionHeight());
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		ComponentActor ca = actor;
		tint(batch, ca, parentAlpha);
		// No height is passed: the patch draws at its region's height whatever the actor's height.
		xpatch.draw(batch, ca.getX(), ca.getY(), ca.getWidth());
	}
}
