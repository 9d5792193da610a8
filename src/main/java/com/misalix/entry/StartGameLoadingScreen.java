/*
 * Loading screen shown at start. init places the main Spine animation and a "loading" text
 * animation that cycles through four progressively wider crops of one region. isReady turns true
 * once at least 5000 ms have passed since construction and DoodleGame reports its model ready.
 * switchScreen then reports the load done, shows the main menu and a full-screen ad, and may open
 * the daily bonus.
 */
package com.misalix.entry;

import android.misalix.face.DoodleGame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.misalix.common.BaseGame;
import com.misalix.common.action.AnimateAction;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.ComponentActor;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.ui.DailyBonusUI;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;

public class StartGameLoadingScreen extends BaseLoadingScreen {

    /**
     * This atlas must already be loaded in the inherited AssetManager, since init reads it with
     * am.get.
     */
    private final String atlas = "main.atlas";
    boolean ready = true;
    private final long loading_time = 5000;
    /**
     * Construction time in milliseconds; the minimum display time counts from here.
     */
    long start;

    public StartGameLoadingScreen(BaseGame game) {
        super(game);
        start = System.currentTimeMillis();
    }

    @Override
    public void init() {
        super.init();

        // "loading" 文字逐帧显示的宽度
        short[] frame_widths = {256, 272, 288};

        final AssetManager am = this.am;
        TextureAtlas ta = am.get(atlas, TextureAtlas.class);

        // animation
        SpineData spineData = PlatformDC.get().getSpineData("mainAni");
        SkeletonComponent skeletonComponent = new SkeletonComponent();
        // The skeleton data is requested with false, unlike the main menu's true.
        skeletonComponent.setSkeletonData(PlatformDC.get().getSkeletonData(spineData, false)).setNameMapper(spineData).setBatch(PlatformDC.get().getPolygonSpriteBatch());

        //初始化图片
        ComponentActor animation_actor = skeletonComponent.tryAttachActor();
        //添加到舞台
        animation_actor.setPosition(225, 400);
        getStage().addActor(animation_actor);
        //动画和状态
        skeletonComponent.setAnimation(0, "animation", true);

        // Frames are the crops of widths 256, 272 and 288, then the full region: four in total.
        Array<TextureRegion> arr = new Array<TextureRegion>(4);
        TextureRegion text = ta.findRegion("loading");

        final int h = text.getRegionHeight();
        for (int i = 0; i < frame_widths.length; i++) {
            // Each frame is the leftmost frame_widths[i] pixels of the "loading" region at its full height.
            TextureRegion sub = new TextureRegion(text, 0, 0, frame_widths[i], h);
            arr.add(sub);
        }
        arr.add(text);

        // Created with no region; the frames come from the action. Anchor 0, 0 makes the text grow
        // rightward from (90, 259) as the frames widen.
        ScalableAnchorActor loading = new ScalableAnchorActor(null);
        // repeat(-1) loops forever, and AnimateAction steps through the four frames within 1.0 s.
        Action a = Actions.repeat(-1, new AnimateAction(1.0f, arr));//重复和动作
        loading.addAction(a);
        loading.setAnchor(0.0f, 0.0f);
        loading.setPosition(90, 259);

        stage.addActor(loading);
    }

    void addCCLayout() {
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public boolean isReady() {
        // ready starts true, so readiness depends on elapsed time and the model.
        return ready
                // 至少显示 loading_time 毫秒，并等待模型就绪
                && System.currentTimeMillis() - start >= loading_time
                && DoodleGame.get().isModelReady()
                ;
    }

    @Override
    public void switchScreen() {
        MainGame.onLoadResourceOK();

        // The menu is built only after the load has been reported complete.
        MainMenuScreen mm = new MainMenuScreen(game);
        game.setScreen(mm);
        PlatformUtils.showFullAd();

        PlatformDC dc = PlatformDC.get();

        // Same daily-bonus conditions as the menu's red dot, plus the tutorial being finished. The
        // dialog is added to the new menu's stage.
        if (!dc.getSettings().hasTutorial("tut1")) {    // 教程已完成
            if (PlatformDC.get().getStartServerTime() > 0) { // 联网
                if (!dc.hasClickDaily) { // 没有点击过日常奖励
                    if (!DailyBonusUI.isClaimedToday()) { // 日常奖励没有领取过
                        DailyBonusUI ui = new DailyBonusUI().setup();
                        mm.getStage().addActor(ui);
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
