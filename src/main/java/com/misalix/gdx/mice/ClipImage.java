/*
 * Image component that draws its region clipped to a stored rectangle, so only the part inside the
 * rectangle shows.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;

public class ClipImage extends Image {
    Rectangle rectangle = new Rectangle();

    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(float x, float y, float w, float h) {
        rectangle.set(x, y, w, h);
    }

    @Override
    public void drawRegion(SpriteBatch batch, float parentAlpha) {
        ComponentActor ca = getActor();
        // Flushing before and after confines the clip to this region's draw, so sprites queued by
        // others are not cut.
        batch.flush();
        ca.clipBegin(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        super.drawRegion(batch, parentAlpha);
        batch.flush();
        ca.clipEnd();
    }
}
