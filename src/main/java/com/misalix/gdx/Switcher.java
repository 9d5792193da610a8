/*
 * Puts a loading scene on the current screen's stage and calls onSwitch once that scene may be
 * left. exe stacks a black 480x800 mask, a looping skeleton animation and a widening loading bar,
 * then stops the music. It also queues a stage action that counts down and fires onSwitch exactly
 * once.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.misalix.common.BaseScreen;
import com.misalix.common.Utils;
import com.misalix.common.action.AnimateAction;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.ComponentActor;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.platform.PlatformDC;

public class Switcher {
    public void exe() {
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        Stage stage = screen.getStage();

        TextureAtlas ta = Utils.load_get("main.atlas");
        TextureRegion region = ta.findRegion("mask3");
        // Keeps a single pixel of the mask3 region, so stretching it to 480x800 gives a flat fill
        // that the colour then makes opaque black.
        region = new TextureRegion(region, 1, 1, 1, 1);
        ScalableAnchorActor mask = new ScalableAnchorActor(region);
        mask.getColor().set(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        mask.setSize(480, 800);
        mask.setAnchor(0, 0);
        stage.addActor(mask);


        // Widths of the partial loading-bar frames. With the full region appended, they make four
        // frames that widen from 256 to 272 to 288 and then to full width.
        short[] frameWidths = new short[] { 256, 272, 288 };
        SpineData np = PlatformDC.get().getSpineData("mainAni");
        SkeletonComponent sk = new SkeletonComponent();
        sk.setSkeletonData(PlatformDC.get().getSkeletonData(np, true)).setNameMapper(np).setBatch(PlatformDC.get().getPolygonSpriteBatch());
        ComponentActor ca = sk.tryAttachActor();
        ca.setPosition(225, 400);
        stage.addActor(ca);
        sk.setAnimation(0, "animation", true);

        Array<TextureRegion> frames = new Array<TextureRegion>(4);
        TextureRegion region1 = ta.findRegion("loading");
        int h = region1.getRegionHeight();
        TextureRegion r;
        for(int i = 0; i < frameWidths.length; i ++) {
            r = new TextureRegion(region1, 0, 0, frameWidths[i], h);
            frames.add(r);
        }
        frames.add(region1);

        ScalableAnchorActor loading = new ScalableAnchorActor(null);

        // A repeat count of -1 makes scene2d's RepeatAction loop forever, so the bar keeps
        // cycling.
        loading.addAction(Actions.repeat(-1, new AnimateAction(1f, frames)));

        loading.setAnchor(0f, 0f);
        loading.setPosition(90, 259);

        stage.addActor(loading);


        // Returning true tells scene2d the action is finished and removes it. So onSwitch runs
        // once, on the first frame where at least two seconds have passed and the camera is not
        // still releasing.
        stage.addAction(new Action() {
            PlatformDC dc = PlatformDC.get();
            float t = 2; // minimum time before switching
            @Override
            public boolean act(float delta) {
                t -= delta;

                boolean rst = false;
                if(!(t > 0) && !dc.camera_releasing) {
                    onSwitch();
                    rst = true;
                }
                return rst;
            }
        });

        PlatformDC.get().getPlayer().stopMusic();
    }

    /**
     * Does nothing in this class. The countdown action calls it, so an override supplies what
     * happens next.
     */
    public void onSwitch() {
    }
}
