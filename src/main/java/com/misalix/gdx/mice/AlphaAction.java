/*
 * Scene2d timed action that fades an IAlpha target's alpha linearly from one value to another over
 * its duration.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class AlphaAction extends TemporalAction {
    float alphaFrom;
    float alphaTo;
    IAlpha target;

    @Override
    protected void update(float percent) {
        if (target != null) {
            // Linear blend between the two values; at percent 0.25 going from 0 to 1 the alpha is
            // 0.25.
            float a = percent * alphaTo + (1 - percent) * alphaFrom;
            target.setAlpha(a);
        }
    }

    public AlphaAction setAlphaRange(float a0, float a1) {
        alphaFrom = a0;
        alphaTo = a1;
        return this;
    }

    public AlphaAction setObject(IAlpha ia) {
        target = ia;
        return this;
    }

    @Override
    protected void end() {
        super.end();
        // Sets the final alpha again once the action completes; with no target nothing changes.
        if (target != null) {
            target.setAlpha(alphaTo);
        }
    }

    public AlphaAction(IAlpha ia, float duration, float a_from, float a_to) {
        super(duration);
        alphaFrom = a_from;
        alphaTo = a_to;
        target = ia;
    }

}
