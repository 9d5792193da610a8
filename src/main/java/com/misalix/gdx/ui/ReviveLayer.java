/*
 * Offers the player a revive. Over a full-screen mask it shows a top bar and a board with the
 * round's targets, a gold revive button with its price, and a video revive button. The bundle
 * passed to setup drives it: n_targets, target_name_i and target_val_i describe the targets, and
 * revive_i sets both the gold price and whether video is offered. A successful revive sends a
 * channel number to the current screen's hub, 110 for gold and 111 for video, then removes the
 * layer. Closing instead replaces the layer with a GameOverUI built from the same bundle.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.common.utils.BackKeyObject;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.HitAnchorBoxComponent;
import com.misalix.components.HitComponent;
import com.misalix.components.IListener;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.MImage;
import com.misalix.components.NinePatchComponent;
import com.misalix.components.ScaleButtonListener;
import com.misalix.components.XpatchImage;
import com.misalix.components.XpatchObject;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.Locale;

public class ReviveLayer extends UIEffect implements Clicker, BackKeyObject.BackKeyOp {
    TextureAtlas ta;
    BitmapFont fnt;

    Bundle bundle;

    /**
     * Builds a tagged button from a single region, hit-tested around its centre. Its
     * ScaleButtonListener reports clicks back to this layer's click.
     */
    ComponentActor makeBtn(TextureAtlas ta, String name, int tag) {
        ComponentActor ca = new ComponentActor();
        Image image = new Image();
        image.setRegion(ta.findRegion(name));
        ca.setTag(tag);
        ca.setRenderComponent(image);

        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new ScaleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
        return ca;
    }

    ComponentActor makeImage(String name) {
        Image image = new Image().setRegion(ta.findRegion(name));
        return image.tryAttachActor();
    }

    public ReviveLayer setup(Bundle bundle) {
        this.bundle = bundle;

        // setup must run before anything else, because init reads ta, fnt and bundle.
        ta = Utils.load_get("ui.atlas");
        fnt = Utils.load_get_fnt("font/font2.fnt");
        init();
        return this;
    }

    /**
     * Public entry for the video revive: it revives through channel 111 and logs an ad_video /
     * ad_revive analytics event.
     */
    public void invoke_revive() {
        _revive_ok(111);
        PlatformUtils.flurry(FlurryMessage.ad("ad_video", "ad_revive"));
    }

    void init() {
        // The order sets drawing order: the mask goes first, then g_pannel, then g_top, so the top
        // bar draws over the board. Both groups are filled after they are added.
        init_mask();
        addActor(g_pannel);
        addActor(g_top);
        init_top();
        init_pannel();
    }

    void init_mask() {
        TextureRegion baseRegion = ta.findRegion("mask3");
        // A single pixel cut at (1,1) from mask3, which is then sized to 480x800 and tinted with
        // Config.maskColor.
        TextureRegion maskRegion = new TextureRegion(baseRegion, 1, 1, 1, 1);

        ComponentActor mask = new ComponentActor();
        Image image = new Image().setRegion(maskRegion);
        mask.setRenderComponent(image);
        mask.setHitable(HitComponent.SELF);
        //注意，mask将拦截下面的一切点击
        mask.setTouchable(Touchable.enabled);

        mask.setSize(480, 800);
        mask.setPosition(480 / 2, 800 / 2);
        mask.setColor(Config.maskColor);

        addActor(mask);
    }

    void init_top() {
        // UiFactory builds the top bar into g_top, with this layer as the clicker for its buttons.
        UiFactory.createTopPannel(true, g_top, this);
    }

    void init_top(TextureAtlas ta) {
        TextureRegion bgRegion = ta.findRegion("top_pannel_bg");
        // A one-pixel-wide column of top_pannel_bg keeps the full height. The actor is then
        // widened to 480 and hung from y 800 by its top-left anchor.
        TextureRegion cropRegion = new TextureRegion(bgRegion, 1, 0, 1, bgRegion.getRegionHeight());

        Image image = new Image().setRegion(cropRegion);
        ComponentActor top_pannel = new ComponentActor();
        top_pannel.setRenderComponent(image);
        image.setAnchor(0, 1);
        top_pannel.setPosition(0, 800);
        top_pannel.setWidth(480);

        g_top.addActor(top_pannel);

        TextureRegion boardRegion = ta.findRegion("board_box");
        XpatchObject xo = new XpatchObject().init(boardRegion, 10, 10);
        XpatchImage x1 = new XpatchImage().init(xo);
        XpatchImage x2 = new XpatchImage().init(xo);

        Image heart = new Image().setRegion(ta.findRegion("heart"));
        Image gold = new Image().setRegion(ta.findRegion("golden"));

        ComponentActor btn_hp = makeBtn(ta, "plus", BT.ADD_HEALTH);
        ComponentActor btn_gold = makeBtn(ta, "plus", BT.ADD_GOLD);
        ComponentActor a1 = x1.tryAttachActor();
        ComponentActor a2 = x2.tryAttachActor();
        ComponentActor i1, i2;
        i1 = heart.tryAttachActor();
        i2 = gold.tryAttachActor();

        float y = 770;
        a1.setWidth(140);
        a1.setPosition(160, y);
        // Icons sit on each box's left edge and plus buttons on its right edge. A box 140 wide at
        // x 160 puts the heart at 90 and the button at 230. The gold box, 150 wide at 360, puts
        // them at 285 and 435.
        i1.setPosition(a1.getX() - a1.getWidth() / 2, y);
        btn_hp.setPosition(a1.getX() + a1.getWidth() / 2, y);
        btn_hp.setTouchable(Touchable.enabled);

        a2.setWidth(150);
        a2.setPosition(360, y);
        i2.setPosition(a2.getX() - a2.getWidth() / 2, y);
        btn_gold.setPosition(a2.getX() + a2.getWidth() / 2, y);
        btn_gold.setTouchable(Touchable.enabled);

        g_top.addActor(a1);
        g_top.addActor(a2);

        g_top.addActor(i1);
        g_top.addActor(i2);

        // 按钮
        g_top.addActor(btn_hp);
        g_top.addActor(btn_gold);

        Settings settings = PlatformDC.get().getSettings();

        BMLable hp_num = new BMLable();
        hp_num.setFont(fnt);
        hp_num.setText(settings.getHealth() + "");
        BMLable gold_num = new BMLable();
        gold_num.setFont(fnt);
        // Locale.US fixes the grouping comma whatever the device locale, so 12345 shows as 12,345.
        gold_num.setText(String.format(Locale.US, "%,d", settings.getGoldNumber()));

        i1 = hp_num.tryAttachActor();
        i2 = gold_num.tryAttachActor();

        i1.setPosition(a1.getX(), a1.getY());
        i2.setPosition(a2.getX(), a2.getY());

        g_top.addActor(i1);
        g_top.addActor(i2);
    }

    Image buildVideoBtn(TextureAtlas ta) {
        // Video is offered only when an ad video is ready and revive_i is exactly 0. An absent
        // revive_i reads as -1 here, which disables it.
        boolean video_ok = PlatformDC.get().isVideoReady() && bundle.get("revive_i", -1) == 0;
        Image image = LayoutUtils.makeBtnS(new Image(), BT.REVIVE_VIDEO, this);
        String name = video_ok ? "revive_video_1" : "revive_video_0";
        image.setRegion(ta.findRegion(name));

        ComponentActor actor = image.tryAttachActor();
        // The button is always added, but when video is not offered it shows revive_video_0 and
        // takes no touches.
        actor.setTouchable(video_ok ? Touchable.enabled : Touchable.disabled);
        return image;
    }

    void init_pannel() {
        ComponentActor pannel = new ComponentActor();
        NinePatchComponent np = new NinePatchComponent().setup(ta.findRegion("boardJ"), 30, 30, 55, 56);

        pannel.setRenderComponent(np);
        pannel.setSize(403, 550);


        ComponentActor title = makeImage("ALMOST");


        // Creates one target per n_targets, default 1. Each gets the targets background, its own
        // named region, and a badge 40 right and 40 down: target_done when its value is 0,
        // target_num_bg otherwise.
        ComponentActor[] targets = new ComponentActor[bundle.get("n_targets", 1)];
        for (int i = 0; i < targets.length; i++) {
            ComponentActor a = new ComponentActor();
            MImage image = new MImage();
            image.setRegion(ta.findRegion("targets"));
            image.addImageData(ta.findRegion(bundle.get("target_name_" + i, "")));
            if (bundle.get("target_val_" + i, -1) == 0) {
                image.addImageData(ta.findRegion("target_done"), 40, -40);
            } else {
                image.addImageData(ta.findRegion("target_num_bg"), 40, -40);
            }


            a.setRenderComponent(image);

            targets[i] = a;
        }

        ComponentActor X = makeBtn(ta, "x", BT.CLOSE);

        // 金币复活按钮
        LightComponent buy_gold_c = new LightComponent().addImageData(ta.findRegion("revive_gold_continue"), -47, 0).addImageData(ta.findRegion("golden_green"), 100, 12);
        buy_gold_c.setup(ta.findRegion("g"), 18, 18, 18, 18);
        ComponentActor buy_gold = buy_gold_c.tryAttachActor();
        buy_gold.setSize(302, 102);
        LayoutUtils.makeBtnS(buy_gold_c, BT.REVIVE_GOLD, this);

        // 视频复活按钮
        ComponentActor buy_video = buildVideoBtn(ta).tryAttachActor();

        // 加入Group
        pannel.setPosition(480 / 2, 800 / 2);
        title.setPosition(240, 585);
        X.setPosition(430, 665);

        g_pannel.addActor(pannel);
        g_pannel.addActor(title);
        g_pannel.addActor(X);

        float dx = 115;
        float y = 480;
        // All targets sit in one row centred on x 240 at y 480, spaced 115 apart, or 130 apart
        // when there are exactly two.
        LayoutUtils.addRowCenter(g_pannel, 240, targets.length == 2 ? dx + 15 : dx, y, targets);
        buy_gold.setPosition(240, 340);
        buy_video.setPosition(240, 220);
        g_pannel.addActor(buy_gold);
        g_pannel.addActor(buy_video);

        // Runs after the row is laid out, since each count label is placed from its target's final
        // position at the badge offset. A missing or negative target_val throws here, after the
        // board is already built. A value of 0 gets no number because target_done shows instead.
        for (int i = 0; i < targets.length; ++i) {
            int val = bundle.get("target_val_" + i, -1);
            if (val < 0) throw new IllegalArgumentException("target_val_<num> must be set");
            if (val != 0) {
                BMLable num = new BMLable();
                num.setText(val + "");
                num.setFont(fnt);
                ComponentActor a = num.tryAttachActor();
                a.setPosition(targets[i].getX() + 40, targets[i].getY() + -40);
                g_pannel.addActor(a);
            }
        }
        BMLable price = new BMLable();
        // With revive_i at 1 the label reads 700. At 3 it reads 1,400.
        price.setFont(fnt).setText(String.format(Locale.US, "%,d", getPrice()));

        ComponentActor price_actor = price.tryAttachActor();
        price_actor.setScale(0.8f);
        LayoutUtils.add(g_pannel, price_actor, 340, 317);

    }


    /**
     * Created with the layer, so init can add both groups before filling them.
     */
    final Group g_top = new Group(), g_pannel = new Group();


    int getPrice() {
        // Prices by revive_i, defaulting to 0: 0 costs 350, 1 costs 700, and 2 or more costs 1400.
        int count = bundle.get("revive_i", 0);
        return count < 2 ? (count + 1) * 350 : 1400;
    }

    @Override
    public void onBack(BaseScreen bs) {
        on_close();
    }

    /// callbacks
    void on_close() {
        // The stage is read before onExit, because removing the layer clears its stage and the
        // GameOverUI still needs one to join.
        Stage stage = this.getStage();
        onExit();

        GameOverUI overUI = new GameOverUI();
        overUI.setup(bundle);
        stage.addActor(overUI);
    }

    @Override
    protected void onExit() {
        super.onExit();
        this.remove();
    }

    private void on_add_gold() {
        ShopLayer shopLayer = new ShopLayer();
        Bundle bundle = new Bundle();
        bundle.put("featureview", 0);
        shopLayer.setup(bundle);
        // The shop is added on top of this layer, which stays open beneath it.
        getStage().addActor(shopLayer);
    }

    private void on_revive_gold() {

        Settings settings = PlatformDC.get().getSettings();

        // When tryUseGold returns true, the layer revives through channel 110 and then flushes
        // settings. When it returns false, the shop opens and the layer stays.
        if (settings.tryUseGold(getPrice())) {
            _revive_ok(110);
            settings.flush();
        } else {
            on_add_gold();
        }
    }

    private void _revive_ok(int channel) {
        // Sends the revive channel on the current screen's hub, then removes the layer.
        Utils.getBaseGame().getBaseScreen().getHub().sendMessage(null, channel);
        onExit();
    }

    private void on_click_video() {
        // Names the pending video ad and calls PlatformUtils.call0 with 63. The layer is not
        // removed here.
        PlatformDC.get().setCurrentVideoAD("revive_ad");
        PlatformUtils.call0(63);
    }

    @Override
    public void click(Actor actor) {
        switch (((ComponentActor) actor).getTag()) {
            case BT.CLOSE:
                on_close();
                break;
            case BT.ADD_GOLD:
                on_add_gold();
                break;
            case BT.REVIVE_VIDEO:
                on_click_video();
                break;
            case BT.REVIVE_GOLD:
                on_revive_gold();
                break;

        }

        // Tags with no case, such as ADD_HEALTH, reach only this print.
        System.out.println("click= " + ((ComponentActor) actor).getTag());
    }
}
