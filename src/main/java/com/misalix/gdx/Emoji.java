/*
 * Sprite actor that drifts downward each frame at a random speed of 40 to 60 units per second. It
 * holds a flag mask that match passes to TFOD.match along with a Result.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.misalix.common.actor.ScalableAnchorActor;

@Deprecated
public class Emoji extends ScalableAnchorActor {
    int flags;

    public Emoji(TextureRegion region) {
        super(region);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A new speed is drawn every frame; for example, delta 0.016 at speed 50 moves it 0.8
        // units down.
        float dy = -MathUtils.random(40f, 60f)*delta;
        setY(getY()+dy);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean match(Result result) {
        return TFOD.match(result, flags);
    }
}
