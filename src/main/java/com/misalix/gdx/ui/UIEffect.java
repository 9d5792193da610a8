/*
 * Gives UI panels two animations. scale_in grows a group from 0.1 to full size and turns touch
 * back on when it finishes. scale_out shrinks and fades a group, then runs onExit and removes the
 * whole panel.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class UIEffect extends UI {

    public UIEffect scale_in(Group g, float dt, Interpolation interpolation) {
        // Transform must be on for the scale to show. Touch stays off until the sequence ends, so
        // half-grown buttons cannot be tapped.
        g.setTransform(true);
        g.setTouchable(Touchable.disabled);
        g.setScale(0.1f);
        float scale_value = 1;

        // A null interpolation, as scale_in(g, dt) passes, gives linear scaling.
        Action scale = Actions.scaleTo(scale_value, scale_value, dt, interpolation);

        Action seq = Actions.sequence(scale, new Action() {
            @Override
            public boolean act(float delta) {
                g.setTouchable(Touchable.enabled);
                onScaleInDone();
                return true;
            }
        });
        g.addAction(seq);
        return this;
    }

    public UIEffect scale_in(Group g, float dt) {
        return scale_in(g, dt, null);
    }

    public UIEffect scale_in(Group g) {
        return scale_in(g, 0.4f, Interpolation.swingOut);
    }

    /**
     * Runs this panel's onExit and removes the panel even when g is only one of its children.
     */
    public UIEffect scale_out(Group g, float dt)
    {
        g.setTransform(true);
        g.setTouchable(Touchable.disabled);
        Action scale = Actions.scaleTo(0.1f, 0.1f, dt);
        Action alpha = Actions.alpha(0,dt);
        Action unload = new Action(){
            @Override
            public boolean act(float delta) {
                UIEffect.this.onExit();
                UIEffect.this.remove();
                return true;
            }
        };
        Action para = Actions.parallel(scale, alpha);
        Action seq = Actions.sequence(para, unload );

        g.addAction(seq);
        return this;
    }

    public UIEffect scale_out(float dt) {
        return scale_out(this, dt);
    }

    public UIEffect scale_out() {
        return scale_out(0.2f);
    }

    /**
     * Called after the grow ends. It re-enables touch on the panel itself as well as on the grown
     * group.
     */
    protected void onScaleInDone() {
        setTouchable(Touchable.enabled);
    }
}
