/*
 * Behavior that removes its actor after a set duration, blinking the actor's alpha during the
 * final two seconds.
 */
package com.misalix.gdx.mice;

import com.misalix.components.BaseBehavior;
import com.misalix.components.ComponentActor;

public class Disappear extends BaseBehavior {
    float elapsed;
    float duration;
    float warning_t;

    public float getDuration() {
        return duration;
    }

    public Disappear setDuration(float duration) {
        this.duration = duration;
        warning_t = duration - 2;
        return this;
    }

    private void update_blink() {
        ComponentActor ca = getActor();
        // Each 0.4 s cycle drops alpha from 1 to 0.2 over 0.2 s, then raises it back; tt 0.1 gives
        // (1-0.5)*0.8+0.2 = 0.6.
        float tt = (elapsed - warning_t) % 0.4f;
        float a;
        if (tt > 0.2f) {
            a = (tt - 0.2f) / 0.2f * 0.8f + 0.2f;
        } else {
            a = (1 - tt / 0.2f) * 0.8f + 0.2f;
        }

        ca.getColor().a = a;
    }

    @Override
    public boolean update(float dt) {
        elapsed += dt;
        if (elapsed >= warning_t) {
            update_blink();
        }
        // Destroys and removes the actor once elapsed exceeds duration; update still returns
        // false.
        if (elapsed > duration) {
            return invoke_done();
        }
        return false;
    }

    private boolean invoke_done() {
        ComponentActor ca = getActor();
        ca.destroy();
        ca.remove();
        return false;
    }
}
