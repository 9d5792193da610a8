/*
 * Pools RectActor instances that share one ShapeRenderer. allocBox reuses the most recently freed
 * actor or creates a new one, and freeBox detaches an actor from its parent and puts it back in
 * the pool.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

public class DebugDrawer {
    ShapeRenderer renderer = new ShapeRenderer();
    Array<RectActor> array = new Array<>();

    public DebugDrawer() {
    }

    public RectActor allocBox() {
        RectActor actor;
        if (array.size > 0) {
            actor = array.removeIndex(array.size-1);
        } else {
            actor = new RectActor();
            // Only new actors are given the renderer; pooled ones keep the one they got when
            // created.
            actor.renderer = renderer;
        }
        return actor;
    }

    public void freeBox(RectActor actor) {
        actor.remove();
        array.add(actor);
    }
}
