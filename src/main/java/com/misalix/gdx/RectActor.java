package com.misalix.gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Debug outline of the actor's bounds, in its colour.
 */
public class RectActor extends Actor {
    /**
     * Must be set before the first draw.
     */
    ShapeRenderer renderer;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // the shape renderer cannot draw inside the batch
        batch.end();
        // Takes the batch's matrices so the outline lands where the batch would have drawn the
        // actor.
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Line);
        renderer.setColor(getColor());
        renderer.rect(getX(), getY(), getWidth(), getHeight());
        renderer.end();
        // Reopened because the caller expects the batch to still be open.
        batch.begin();
    }
}
