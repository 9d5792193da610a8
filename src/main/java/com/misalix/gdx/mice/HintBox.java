/*
 * Draws a hint graphic on its owning ComponentActor as up to four stacked layers: the base region,
 * a first light overlay, a face image, then a second light overlay. Both lights are drawn only
 * when the actor's alpha times this component's alpha, set through IAlpha, exceeds 0.001, so the
 * lights can fade independently of the base. enter sizes the actor to the base region, and reset
 * returns every field to its default.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.misalix.components.ComponentActor;
import com.misalix.components.RenderComponent;

public class HintBox extends RenderComponent implements IAlpha
{
    /**
     * Multiplier for the light overlays only; it starts at 0, so the lights stay hidden until
     * setAlpha raises it.
     */
    float alpha;
    TextureRegion   region;
    TextureRegion   face;
    TextureRegion   light_region, light_region2;

    /**
     * Fractions of a region's width and height marking the point placed at the actor position,
     * also used as the scale and rotation origin.
     */
    protected float anchorX = 0.5f;
    protected float anchorY = 0.5f;
    
    @Override
    public void reset()
    {
        super.reset();
        
        this.region = null;
        this.face = this.light_region = this.light_region2 = null;
        this.alpha = 0;
        this.anchorX = this.anchorY = 0.5f;
    }
    
    public float getAnchorX()
    {
        return anchorX;
    }

    public void setAnchorX(float anchorX)
    {
        this.anchorX = anchorX;
    }

    public float getAnchorY()
    {
        return anchorY;
    }

    public void setAnchorY(float anchorY)
    {
        this.anchorY = anchorY;
    }

    public void setAnchor(float x, float y)
    {
        this.anchorX = x;
        this.anchorY = y;
    }

    public TextureRegion getFace()
    {
        return face;
    }

    public float getAlpha()
    {
        return alpha;
    }

    @Override
    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public void setFace(TextureRegion face)
    {
        this.face = face;
    }

    public void setLightRegion(TextureRegion lightRegion, TextureRegion lightRegion2)
    {
        this.light_region = lightRegion;
        this.light_region2 = lightRegion2;
    }

    public TextureRegion getRegion()
    {
        return region;
    }

    public HintBox setRegion(TextureRegion tr)
    {
        return setRegion(tr, true);
    }

    /**
     * resize is ignored; the actor's size is set from the region only in enter.
     */
    public HintBox setRegion(TextureRegion tr, boolean resize)
    {
        this.region = tr;
        // IMPORTANT don't change actor's size
        return this;
    }

    @Override
    public void enter()
    {
        if (region != null) {
            ComponentActor self = getActor();
            self.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    @Override
    public final void drawC(SpriteBatch batch, float parentAlpha)
    {
        // Without a base region nothing is drawn, including the face and the lights.
        if (region != null) {
            ComponentActor ca = getActor();
            Color cc = ca.getColor();
            batch.setColor(cc);

            float ox = -13, oy = 0;
            drawRegion(batch, region, ox, oy);

            // Example: actor alpha 0.8 and component alpha 0.5 give 0.4 for both lights.
            float a = cc.a * this.alpha;
            if (a > 0.001f && light_region != null) {
                Color c = batch.getColor();
                c.a = a;
                batch.setColor(c);
                drawRegion(batch, light_region, -13, 16);
                // Restores the actor colour so the face is drawn with the actor's alpha rather
                // than the light's.
                batch.setColor(cc);
            }

            if (face != null) {
                drawRegion(batch, face, -2, 0);
            }

            if (a > 0.001f && light_region2 != null) {
                Color c = batch.getColor();
                c.a = a;
                batch.setColor(c);
                drawRegion(batch, light_region2, 0, 0);
                batch.setColor(cc);
            }
        }
    }

    public void drawRegion(SpriteBatch batch, TextureRegion region, float off_x, float off_y)
    {
        ComponentActor ca = getActor();
        ca.getColor();

        float w = region.getRegionWidth();
        float h = region.getRegionHeight();
        // Example: a 100x60 region with anchor 0.5 gives origin 50,30; at actor position 200,100
        // with offset -13,0 it is drawn from 137,70.
        float ox = w * anchorX;
        float oy = h * anchorY;
        float x = ca.getX() - ox + off_x;
        float y = ca.getY() - oy + off_y;
        float scaleX = ca.getScaleX();
        float scaleY = ca.getScaleY();
        float rotation = ca.getRotation();

        batch.draw(region, x, y, ox, oy, w, h, scaleX, scaleY, rotation);
    }
}
