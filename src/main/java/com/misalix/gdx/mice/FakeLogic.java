/*
 * Produces face-recognition results from touch input: a draggable ball sits at a fixed center
 * ringed by hint icons. Releasing it in a band around that center turns the drag direction into
 * recognitions with confidence 0.95. setup must run first, because the listener fills the shared
 * Result and passes it to MiceGroup.handleResult. Two reused Recognition objects carry the labels,
 * both pointing at the same empty rectangle.
 */
package com.misalix.gdx.mice;

import android.misalix.face.Recognition;
import android.graphics.RectF;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.ComponentActor;
import com.misalix.components.Hitable;
import com.misalix.components.Image;
import com.misalix.gdx.Result;
import com.misalix.gdx.TFOD;

public class FakeLogic {
    Result result;
    MiceGroup miceGroup;

    /**
     * Center of the control in stage coordinates; the listener hard-codes the same 241 and 656.
     */
    float x0 = 241, y0 = 656;
    ComponentActor point;
    float radius = 102;

    String[] icons = {
            "hint_right", "hint_O_right", "hint_up", "hint_down",
            "hint_O_left", "hint_left", "hint_O", "hint_normal",
            "hint_smile"
    };
    /**
     * Degrees per icon, index-matched to icons, measured counterclockwise from the positive x axis
     * as cosDeg and sinDeg read them.
     */
    short[] angle = {
            20, -20, -70, -110,
            -160, 160, 125, 90,
            55
    };

    /**
     * Indexed by the TFOD id that set receives, so its order must line up with those ids.
     */
    String[] labels = {"", "front_face", "eye", "nose", "mth_normal",
            "mth_O", "mth_smile", "face_l", "face_r", "face_up",
            "face_down"};

    public FakeLogic setup(MiceGroup g, Result result) {
        this.miceGroup = g;
        this.result = result;
        recognition1.setLocation(fake_rect);
        recognition2.setLocation(fake_rect);
        return this;
    }

    final RectF fake_rect = new RectF();
    final Recognition recognition1 = new Recognition(),
            recognition2 = new Recognition();

    private void front(Recognition recognition) {
        recognition.set(TFOD.FRONT_FACE, TFOD.FRONT_FACE, labels[TFOD.FRONT_FACE], 0.95f);
        result.addFaceFront(recognition);
    }

    private Recognition set(Recognition recognition, int id) {
        recognition.set(id, id, labels[id], 0.95f);
        return recognition;
    }

    public Actor getTouchBall() {
        return point;
    }

    void addTouchLayer(Group g) {
        TextureAtlas ta = Utils.load_get("mice.atlas");
        // Places each icon radius units from the center along its angle; angle 90 puts hint_normal
        // straight above at (241, 758).
        for (int i = 0, imax = angle.length; i < imax; i++) {
            ScalableAnchorActor a = new ScalableAnchorActor(ta.findRegion(icons[i]));
            float x = x0 + radius * MathUtils.cosDeg(angle[i]);
            float y = y0 + radius * MathUtils.sinDeg(angle[i]);
            LayoutUtils.add(g, a, x, y);
            a.setScale(0.8f);
            if (i == 6)
                System.out.printf("value = (%f, %f) c=(%f, %f)\n", x, y, x0, y0);
        }

        point = new Image().setRegion(ta.findRegion("point")).tryAttachActor();
        point.setName("fakeBall");
        LayoutUtils.add(g, point, x0, y0);

        point.setHitable(new Hitable() {
            @Override
            public Actor hit(ComponentActor ca, float x, float y) {
                // Hit area is a 60 by 60 square around the ball's local origin.
                return Math.abs(x) < 30 && Math.abs(y) < 30 ? ca : null;
            }
        });

        g.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                float dx = event.getStageX() - 241, dy = event.getStageY() - 656;
                float dd = dx * dx + dy * dy;
                // Only touches starting within 70 units of the center are claimed; returning true
                // is what routes the drag and up events here.
                if (dd <= 70 * 70)
                    return true;
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                point.setPosition(event.getStageX(), event.getStageY());
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float dx = event.getStageX() - 241, dy = event.getStageY() - 656;
                float dd = dx * dx + dy * dy;
                point.setPosition(x0, y0);
                // Releases closer than 70 or farther than 130 units reset the ball only and leave
                // result untouched.
                if (dd < 70 * 70 || dd > 130 * 130)
                    return;
                result.reset();
                // Release direction in degrees from -180 to 180, with 0 pointing right and 90 up.
                float dr = (float) (Math.atan2(dy, dx) * 180 / Math.PI);
                // From -135 to -90 gives FACE_DOWN, and up to -45 gives FACE_UP, so straight down
                // (-90) counts as up. From -45 to 45 gives a mouth, normal above 0 and O
                // otherwise, plus FACE_R.
                if (dr > -135 && dr <= 45) {
                    if (dr < -45) {
                        if (dr < -90)
                            result.addFaceDown(set(recognition1, TFOD.FACE_DOWN));
                        else
                            result.addFaceUp(set(recognition1, TFOD.FACE_UP));
                    } else {
                        if (dr > 0)
                            result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                        else
                            result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                        result.addFaceRight(set(recognition2, TFOD.FACE_R));
                    }

                } else {
                    // The upward sector splits at 72.5 and 107.5 into smile, normal and O, each
                    // paired with FRONT_FACE; 100 degrees gives MOUTH_NORMAL.
                    if (dr > 45 && dr < 135) {
                        if (dr < 72.5f)
                            result.addMouthSmile(set(recognition1, TFOD.MOUTH_SMILE));
                        else if (dr < 107.5f)
                            result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                        else
                            result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                        result.addFaceFront(set(recognition2, TFOD.FRONT_FACE));
                    } else {
                        // Left: 135 or more, or -135 or less.
                        if (dr > 0)
                            result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                        else
                            result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                        result.addFaceLeft(set(recognition2, TFOD.FACE_L));
                    }

                }
                miceGroup.handleResult(result);
            }
        });
    }
}
