/*
 * Draws a hole's bar in two layers that share one anchor: the region is centred on the actor's
 * position, and the xpatch line starts at the region's left edge. enter() sizes the actor from the
 * region, so setRegion must be called before the component enters. setXpatch fixes the full line
 * length, and setPercent picks how much of it each frame draws.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.misalix.components.ComponentActor;
import com.misalix.components.RenderComponent;
import com.misalix.components.XpatchObject;

/**
 * A hole's bar: the region centred on the actor, with a line percent of width long over it from
 * its left edge. The actor colour tints only the line.
 */
public class HoleRender extends RenderComponent {
    TextureRegion region;
    XpatchObject xpatch;
    /**
     * Line length in pixels when percent is 1 or more.
     */
    float width;
    /**
     * Stored as given and clamped only when drawing.
     */
    float percent;

    public HoleRender setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    public HoleRender setXpatch(XpatchObject xpatch, float width) {
        this.xpatch = xpatch;
        this.width = width;
        return this;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public void enter() {
        getActor().setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void drawC(SpriteBatch batch, float parentAlpha) {
        ComponentActor ca = getActor();
        Color c = ca.getColor();
        float a = c.a * parentAlpha;
        // Example: a 200x40 region at actor position (300, 100) is drawn from (200, 80).
        float x = ca.getX() - region.getRegionWidth() / 2f;
        float y = ca.getY() - region.getRegionHeight() / 2f;
        // Drawn white, so the actor colour reaches only the line; alpha still fades both layers.
        batch.setColor(1, 1, 1, a);
        batch.draw(region, x, y);
        batch.setColor(c.r, c.g, c.b, a);
        // Example: width 180 and percent 1.4 draw 180 pixels; percent -0.2 draws none.
        xpatch.draw(batch, x, y, width * MathUtils.clamp(percent, 0, 1));
    }
}
