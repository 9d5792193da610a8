/*
 * Builds and runs the dialog shown before a level starts. It shows a dimmed mask, a board with the
 * earned stars, the level title, goal icons with their target values, two booster toggles, a play
 * button and a top panel with gold and health. setup must be called first: prepare reads glv from
 * the bundle and loads level data and tutorial flags, then init loads the atlas and font and
 * builds the widgets. Clicks are routed by actor tag through click to booster toggling, the shop,
 * closing or play. Play checks lives, runs a heart animation and then start_game. While shown, the
 * dialog listens on hub channels 100 and 101 to refresh the gold, health and booster counts.
 */
package com.misalix.gdx.ui;

import android.misalix.face.DoodleGame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.Hub;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.HitAnchorBoxComponent;
import com.misalix.components.IListener;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.LightComponent;
import com.misalix.components.MImage;
import com.misalix.components.NinePatchComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.components.ScaleButtonListener;
import com.misalix.components.SimpleButtonListener;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.CameraLogicImpl;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.mice.GameLogicMice;
import com.misalix.gdx.mice.LevelData;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.Locale;
import java.util.Map;

/**
 * Implements Hub.Listener so that receiveMessage is called for the channels that onEnter
 * subscribes to.
 */
public class StartUI extends UIEffect implements Hub.Listener<MessageChannels.Message> {
    LevelData levelData;

    /**
     * Constant offset of 0 added to most y positions in init_main and to the heart's start point,
     * so changing it shifts those rows together.
     */
    final float Y = 0;
    TextureAtlas ta;
    BitmapFont fnt;

    /**
     * Read from bundle key "glv" with a default of 0. It indexes the level data and stars, and the
     * title shows glv + 1.
     */
    int glv;
    Settings settings;
    Group top_pannel = new Group();
    Bundle bundle;

    /**
     * Toggled by select. prepare_bundle and start_game read them when the level starts.
     */
    boolean select_blood, select_xscore;

    private BMLable prop_blood_num, prop_score_num;

    Image2 prop_blood, prop_score;
    private Image prop_blood_check, prop_score_check;
    BMLable gold_num;
    Image health_num;
    Group misc = new Group();

    /**
     * True only when glv is 4 and the "tutProp" flag is present in settings. It decides whether
     * onEnter shows the booster tutorial.
     */
    boolean has_prop_hint;
    /**
     * Raw "tutProp" flag from settings. It is cleared once the tutorial is shown or a booster is
     * used, so the tutorial is marked done only once.
     */
    boolean has_prop_hint_local;

    @Override
    public void onBack(BaseScreen bs) {
        on_close();
    }

    /**
     * Order matters: bundle and settings must be set before prepare reads them, and prepare must
     * run before init, because init_main uses glv and levelData. Returns this so calls can be
     * chained.
     */
    public StartUI setup(Bundle bundle) {
        this.bundle = bundle;
        settings = PlatformDC.get().getSettings();
        prepare();
        init();
        return this;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        // 101: gold changed, 100: health/props changed
        screen.getHub().subscribe(this, 101, 100);
        if (has_prop_hint) {
            tryAddTutorial();
        }
    }

    void tryAddTutorial() {
        // The whole stage root ignores touches during the 0.6 s delay, so nothing can be tapped
        // before the tutorial overlay appears. The delayed action turns touches back on and
        // returns true so it runs only once.
        getStage().getRoot().setTouchable(Touchable.disabled);
        addAction(Actions.delay(0.6f, new Action() {
            @Override
            public boolean act(float delta) {
                TutorialUI tutorialUI = new TutorialUI().buildProps();
                Group root = getStage().getRoot();
                root.addActor(tutorialUI);
                root.setTouchable(Touchable.enabled);
                // Clearing the local flag here keeps prepare_bundle from marking the tutorial done
                // a second time.
                settings.setTutorialDone("tutProp");
                has_prop_hint_local = false;
                return true;
            }
        }));
    }

    void prepare() {
        glv = bundle.get("glv", 0);
        levelData = PlatformDC.get().getLevelData(glv);
        has_prop_hint_local = settings.hasTutorial("tutProp");
        // Example: glv 4 with the flag set shows the tutorial on enter. Any other glv shows none,
        // but has_prop_hint_local can still be true.
        has_prop_hint = glv == 4 && has_prop_hint_local;
    }

    void init(){
        ta = Utils.load_get("ui.atlas");
        fnt = Utils.load_get_fnt("font/font2.fnt");
        init_main();
        init_top();
    }

    /**
     * 背景图，勾，数字三个合一
     * @param bg 背景
     * @param check 勾
     * @param num 数字
     * @param on 勾的开关
     */
    private void show_selected(Image2 bg, ComponentActor check, ComponentActor num, boolean on) {
        // A selected booster swaps its board to board_2 and shows the check mark in place of the
        // count, so exactly one of the two is visible.
        if (on) {
            bg.setRegion(ta.findRegion("board_2"));
        } else {
            bg.setRegion(ta.findRegion("board_1"));
        }
        num.setVisible(!on);
        check.setVisible(on);
    }

    private void show_blood_selected(boolean on) {
        show_selected(prop_blood, prop_blood_check.getActor(), prop_blood_num.getActor(), on);
    }
    private void show_score_selected(boolean on) {
        show_selected(prop_score, prop_score_check.getActor(), prop_score_num.getActor(), on);
    }

    void select0(int index) {
        switch (index) {
            case 0 : return;
            case 1 : return;
            default :
        }
    }

    /**
     * 选中状态切换
     * @param index 0 blood; 1 xscore
     */
    void select(int index) {
        // Each call flips the flag, so two calls restore the original state. Indices other than 0
        // and 1 are ignored.
        switch (index) {
            case 0 :
                select_blood = !select_blood;
                show_blood_selected(select_blood);
                break;
            case 1 :
                select_xscore = !select_xscore;
                show_score_selected(select_xscore);
                break;
            default :
        }
    }

    public UIEffect scale_in(float dt) {
        // 240,400 is the centre of the 480x800 layout, so scale_in grows the board from the screen
        // centre.
        misc.setOrigin(240,400);
        return super.scale_in(misc, dt);
    }

    void init_main() {
        addActor(misc);
        Group g = misc;
        // A 1x1 sub-region at (1,1) of mask3 is stretched to 480x800 and tinted with
        // Config.maskColor at alpha 0.8. It is added to this rather than misc and sent to the
        // back, so it sits behind misc and is not scaled by scale_in.
        Actor mask = new ScalableAnchorActor(new TextureRegion(ta.findRegion("mask3"), 1,1,1,1));
        mask.setSize(480, 800);
        mask.setColor(Config.maskColor);
        mask.getColor().a = 0.8f;
        LayoutUtils.add(this, mask, 240, 400);
        mask.toBack();

        // Touches are disabled on the board so it does not catch hits meant for the buttons on top
        // of it.
        ComponentActor ca = new NinePatchComponent().setup(ta.findRegion("boardJ"),30,30, 64,54).tryAttachActor();
        ca.setSize(403, 575);
        ca.setTouchable(Touchable.disabled);
        LayoutUtils.add(g, ca, 240, 408);

        // Holds three actors and is reused below for target icons and target values. Levels must
        // therefore have at most three targets, or the writes go past its end.
        Actor[] actors = new Actor[3];
        int n_star = settings.getStar(glv);
        // Example: n_star 2 gives star_1, star_1, star_0.
        for (int i = 0 ; i < 3 ; ++i) {
            String regionName = i < n_star ? "star_1" : "star_0";
            ScalableAnchorActor anchor = new ScalableAnchorActor(ta.findRegion(regionName));
            anchor.setTouchable(Touchable.disabled);
            actors[i] = anchor;
        }
        LayoutUtils.addRowCenter(g, 240, 120, Y + 597, actors);

        ComponentActor title_bg = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 248);
        LayoutUtils.add(g, title_bg, 240, Y + 691);

        //目标图标
        NinePatchObject patchObject = new NinePatchObject().setup(ta.findRegion("info_bg"), 18, 18, 26, 10);
        // ca is reassigned for each panel. Its last value, the booster background, is read later
        // through ca.getY() to place the booster row.
        ca = new NinePatchComponent().setup(patchObject).tryAttachActor();
        ca.setTouchable(Touchable.disabled);
        ca.setSize(324, 124);
        LayoutUtils.add(g, ca, 240, Y + 458);

        //道具背景
        ca = new NinePatchComponent().setup(patchObject).tryAttachActor();
        ca.setTouchable(Touchable.disabled);
        ca.setSize(335, 158);
        LayoutUtils.add(g, ca, 240, Y+312);

        //目标头部
        TextureRegion head_region = ta.findRegion("hole_goal");
        TextureRegion head_region1 = new TextureRegion(head_region,0,0,head_region.getRegionWidth(), head_region.getRegionHeight()-1);
        LayoutUtils.add(g, new Image().setRegion(head_region1).tryAttachActor(), 240, Y+525);

        //目标列表
        int n_targets = levelData.n_targets();
        TextureRegion region = ta.findRegion("frame1");
        String target_num_bg_name;
        // The dark badge is chosen only when glv equals settings.getClv(); otherwise the small
        // badge is used.
        if (glv == settings.getClv()) {
            target_num_bg_name = "target_num_bg_dark";
        } else {
            target_num_bg_name = "target_num_bg_small";
        }
        TextureRegion cycle_bg = ta.findRegion(target_num_bg_name);
        for (int i = 0; i < n_targets ; ++i) {
            MImage mImage = new MImage();
            mImage.setRegion(region);
            mImage.addImageData(ta.findRegion(UiFactory.target_to_icon(levelData.target_name(i))));
            mImage.addImageData(cycle_bg, 38, -32);
            actors[i] = mImage.tryAttachActor();
        }
        float dx ;
        // Spacing is 130 for exactly two targets and 100 otherwise. The same dx is used for the
        // value row, so each value lines up with its icon.
        if (n_targets == 2) {
            dx = 130;
        } else {
            dx = 100;
        }
        LayoutUtils.addRowCenter(g, 240, dx, Y + 450, 0, n_targets, actors);

        //两个技能
        prop_blood = new Image2();
        prop_blood.setRegion(ta.findRegion("board_1"));
        prop_blood.setSlaveRegion(ta.findRegion("blood_icon_s"));
        prop_blood.setOff(0,18);
        prop_score = new Image2();
        prop_score.setRegion(ta.findRegion("board_1"));
        prop_score.setSlaveRegion(ta.findRegion("score_icon_s"));
        // The score board copies the blood board's slave offset so both icons sit at the same
        // height.
        prop_score.setOff(0,prop_blood.getOffY());
        makeBtn(prop_blood, BT.PREPARE_BLOOD);
        makeBtn(prop_score, BT.PREPARE_SCORE);
        // The row's y comes from the booster panel after LayoutUtils.add placed it, so this must
        // run after that panel is added.
        LayoutUtils.addRowCenter(g, 240, 159, Y + ca.getY(), new Actor[] {prop_blood.tryAttachActor(), prop_score.tryAttachActor()});

        prop_blood_check = new Image().setRegion(ta.findRegion("select"));
        prop_score_check = new Image().setRegion(ta.findRegion("select"));

        //道具数量
        prop_blood_num = new BMLable();
        prop_score_num = new BMLable();
        prop_blood_num.setFont(fnt).setText("" + settings.getPropNumber(0));
        prop_score_num.setFont(fnt).setText("" + settings.getPropNumber(1));
        // place count and check mark below each prop button
        ComponentActor numActor = prop_blood_num.tryAttachActor();
        ComponentActor checkActor = prop_blood_check.tryAttachActor();
        ComponentActor baseActor = prop_blood.getActor();
        numActor.setTouchable(Touchable.disabled);
        // Count and check mark are placed 38 and 41 below each button's position. They read the
        // button coordinates, so they must follow the addRowCenter call. The check stays hidden
        // until the booster is selected.
        numActor.setPosition(baseActor.getX(), baseActor.getY() - 38f);
        numActor.setScale(0.7f);
        checkActor.setTouchable(Touchable.disabled);
        checkActor.setPosition(baseActor.getX(), baseActor.getY() - 41f);
        checkActor.setVisible(false);
        numActor = prop_score_num.tryAttachActor();
        checkActor = prop_score_check.tryAttachActor();
        baseActor = prop_score.tryAttachActor();
        numActor.setTouchable(Touchable.disabled);
        numActor.setPosition(baseActor.getX(), baseActor.getY() - 38f);
        numActor.setScale(0.7f);
        checkActor.setTouchable(Touchable.disabled);
        checkActor.setPosition(baseActor.getX(), baseActor.getY() - 41f);
        checkActor.setVisible(false);
        addActor(prop_blood_check.tryAttachActor());
        addActor(prop_score_check.tryAttachActor());

        //开始
        LightComponent lc = new LightComponent().addImageData(ta.findRegion("PLAY"),-28,0)
                .addImageData(ta.findRegion("mh"), 57,0);
        // The play button is a nine-patch carrying the PLAY and mh images. It is tagged BT.PLAY
        // with this as its clicker, so taps reach click.
        ComponentActor play = LayoutUtils.makeBtnS(lc.setup(ta.findRegion("r"), 13, 13, 17, 17), BT.PLAY, this).tryAttachActor();
        play.setSize(195, 76);
        LayoutUtils.add(g, play, 240, Y + 190);

        g.addActor(prop_blood_num.tryAttachActor());
        g.addActor(prop_score_num.tryAttachActor());

        // The title is placed at the y that title_bg received above. Example: glv 0 shows "LEVEL
        // 1".
        LayoutUtils.add(g, UiFactory.createTitleInfo(fnt, "LEVEL " + (glv + 1)).tryAttachActor(), 240, Y + title_bg.getY());

        BMLable goal_text = new BMLable();
        goal_text.setFont(fnt).setText("GOALS:");
        ca = goal_text.tryAttachActor();
        ca.setScale(0.75f);
        LayoutUtils.add(g, ca, 240, Y + 509);

        for (int i = 0;i < n_targets ; ++i) {
            BMLable val = new BMLable();
            // Each value is scaled to 0.66 to fit on its badge.
            val.setFont(fnt).setText(levelData.target_value(i) + "");
            actors[i] = val.tryAttachActor();
            actors[i].setScale(0.66f);
        }
        // Centred at x 278 and y 418, which is 38 right of and 32 below the icon row at 240 and
        // 450. This matches the badge offset (38, -32) given to addImageData, so each number lands
        // on its badge.
        LayoutUtils.addRowCenter(g, 278, dx, Y + 418, 0, n_targets, actors);
    }

    Image makeBtn(Image image, int tag) {
        // The tag set here is what click switches on to route the tap. The hit area is centred on
        // the anchor.
        ComponentActor ca = image.tryAttachActor();
        ca.setTag(tag);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new SimpleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
        return image;
    }

    Image makeBtn2(Image image, int tag) {
        ComponentActor ca = image.tryAttachActor();
        ca.setTag(tag);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new ScaleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
        return image;
    }

    void init_top() {
        // createTopPannel returns a map with "gold_num" and "health_num". The casts assume those
        // types, and receiveMessage needs both fields set before channel messages arrive.
        Map<String, Object> map = UiFactory.createTopPannel(true, top_pannel, this);
        gold_num = (BMLable) map.get("gold_num");
        health_num = (Image) map.get("health_num");
        addActor(top_pannel);
    }

    /**
     * A booster with stock above 0 is toggled. With 0 in stock, the shop opens on that booster
     * instead. Any other tag throws, but click passes only these two.
     */
    void select_prop(int tag) {
        switch (tag) {
            case BT.PREPARE_BLOOD :
                if (settings.getPropNumber(0) > 0) {
                    select(0);
                } else {
                    open_shop_(ShopLayer.prop_id_2_index(0));
                }
                return;
            case BT.PREPARE_SCORE :
                if (settings.getPropNumber(1) > 0) {
                    select(1);
                } else {
                    open_shop_(ShopLayer.prop_id_2_index(1));
                }
                return;
            default : throw new IllegalArgumentException("bad tag = " + tag);
        }
    }

    /**
     * The shop is opened on its "prop" tab at the given index.
     */
    private void open_shop_(int index) {
        ShopLayer ui = new ShopLayer();
        Bundle bundle = new Bundle();
        bundle.put("tab", "prop");
        bundle.put("index", index);
        ui.setup(bundle);
        getStage().addActor(ui);
    }

    void on_not_enough_lives() {
        MoreHealthUI moreHealthUI = new MoreHealthUI().setup();
        getStage().addActor(moreHealthUI);
    }

    /**
     * prepare_bundle must run first so that the booster keys are in the bundle before
     * GameLogicMice.init reads it. Analytics events are sent after the screen switch, one per
     * chosen booster plus a level "enter" event.
     */
    void start_game() {
        prepare_bundle();
        BaseGame game = Utils.getBaseGame();
        LevelCameraScreen screen = new LevelCameraScreen(game);
        CameraLogicImpl logic = new CameraLogicImpl();

        GameLogicMice gameLogic = new GameLogicMice().init(bundle);
        logic.setup(DoodleGame.get().getModel2(), gameLogic);
        screen.setBackgroundConfig(logic);
        screen.setup(logic);

        game.setScreen(screen);
        if (select_blood) {
            PlatformUtils.flurry(FlurryMessage.booster("xblood", glv));
        }
        if (select_xscore) {
            PlatformUtils.flurry(FlurryMessage.booster("xscore", glv));
        }
        PlatformUtils.flurry(FlurryMessage.level("enter", glv));
    }

    void start_animation0() {
        getStage().getRoot().setTouchable(Touchable.disabled);

        ScalableAnchorActor icon = new ScalableAnchorActor(ta.findRegion("heart"));
        icon.setPosition(105, Y + 774);
        icon.setAlpha(0);

        Action a0 = Actions.alpha(1f, 0.05f);
        Action a1 = Actions.moveTo(297, 190, 0.4f, Interpolation.sineOut);
        Action s0 = Actions.scaleTo(1.4f, 1.4f, 0.2f, Interpolation.sineIn);
        Action s1 = Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sineOut);
        Action a2 = Actions.sequence(s0, s1);
        Action a3 = Actions.parallel(a0, a1, a2);

        Action a4 = Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.bounce);

        Action a5 = new Action() {
            @Override
            public boolean act(float delta) {
                start_game();
                return true;
            }
        };
        Action action = Actions.sequence(a3, a4, a5);
        icon.addAction(action);
        getStage().addActor(icon);
        MS.play(13);
    }

    void start_animation() {
        // Touches stay disabled from here until the screen changes, so play cannot be triggered
        // twice.
        getStage().getRoot().setTouchable(Touchable.disabled);

        ScalableAnchorActor icon = new ScalableAnchorActor(ta.findRegion("heart"));
        icon.setPosition(105, Y + 774);
        icon.setAlpha(0);

        // The heart starts at (105, Y + 774), fades in over 0.05 s and moves to (297, 190) over
        // 0.4 s.
        Action a0 = Actions.alpha(1f, 0.05f);
        Action a1 = Actions.moveTo(297, 190, 0.4f, Interpolation.sineOut);
        Action a2 = Actions.parallel(a0, a1);
        // After the move, a one-shot Spine "heart" animation is placed at the same point and the
        // static icon is removed.
        Action ani = new Action() {
            @Override
            public boolean act(float delta) {
                PlatformDC dc = PlatformDC.get();
                SpineData spineData = dc.getSpineData("heart");
                SkeletonComponent skeletonComponent = new SkeletonComponent()
                        .setSkeletonData(dc.getSkeletonData(spineData, true))
                        .setNameMapper(spineData)
                        .setBatch(dc.getPolygonSpriteBatch());
                ComponentActor heart = skeletonComponent.tryAttachActor();
                heart.setPosition(297, 190);
                skeletonComponent.setAnimation(0, "animation", false);
                getStage().addActor(heart);
                icon.remove();
                return true;
            }
        };

        Action a3 = new Action() {
            @Override
            public boolean act(float delta) {
                start_game();
                return true;
            }
        };

        SequenceAction seq = Actions.sequence(a2, ani);
        icon.addAction(seq);
        getStage().addActor(icon);
        // start_game runs on the stage's own 1.05 s delay, not after the icon sequence ends. That
        // leaves about 1.05 − 0.4 = 0.65 s of the Spine animation before the switch.
        getStage().addAction(Actions.delay(1.05f, a3));
        MS.play(13);
    }

    public void on_play() {
        // If settings.useHP() returns false, the more-lives dialog opens and no animation or level
        // start happens.
        if (!settings.useHP()) {
            on_not_enough_lives();
        } else {
            start_animation();
        }
    }

    /**
     * Each chosen booster puts its key with value 1 into the bundle and is decremented once. Using
     * either booster while the tutorial flag is still set marks the tutorial done. flush persists
     * these changes before the level starts.
     */
    private void prepare_bundle() {
        if (select_blood) {
            bundle.put("prop_blood", 1);
            settings.decProp(0);
        }
        if (select_xscore) {
            bundle.put("prop_xscore", 1);
            settings.decProp(1);
        }
        if ((select_blood || select_xscore) && has_prop_hint_local) {
            has_prop_hint_local = false;
            settings.setTutorialDone("tutProp");
        }
        settings.flush();
    }

    void add_gold() {
        // An empty bundle leaves the shop's opening tab to ShopLayer's defaults.
        Bundle bundle = new Bundle();
        ShopLayer ui = new ShopLayer().setup(bundle);
        getStage().addActor(ui);
    }

    void add_health() {

    }

    void on_close() {
        // onExit is called explicitly before the dialog is detached. onBack also routes here.
        onExit();
        remove();
    }

    @Override
    public void click(Actor actor) {
        // PLAY returns early, so sound 8 is not played for it. Every other tag, including unknown
        // ones, falls through to play sound 8.
        switch (((ComponentActor) actor).getTag()) {
            case BT.CLOSE : on_close(); break;
            case BT.PLAY :
                on_play();
                return;
            case BT.PREPARE_BLOOD :
            case BT.PREPARE_SCORE :
                select_prop(((ComponentActor) actor).getTag());
                break;
            case BT.ADD_HEALTH : add_health() ; break;
            case BT.ADD_GOLD : add_gold(); break;
            default : ;
        }
        MS.play(8);
    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message msg) {
        switch (channel) {
            case 101:
                gold_num.setText(String.format(Locale.US, "%,d", settings.getGoldNumber()));
                break;
            case 100:
                health_num.setRegion(ta.findRegion("h" + settings.getHealth()));
                prop_blood_num.setText(String.format(Locale.US, "%,d", settings.getPropNumber(0)));
                prop_score_num.setText(String.format(Locale.US, "%,d", settings.getPropNumber(1)));
                break;
            default:
                return false;
        }
        return true;
    }
}
