/*
 * Shows a reward popup built from a Bundle: a panel with a title, a GET button, a row of n item
 * icons, and under it a row of "+ amount" labels. These are read from the keys title, num, icon_i
 * and val_i. When the mask key is 0 or more, a dimmed full-screen backdrop is placed in this group
 * and the content goes into a child group, which scale_in and scale_out animate. Clicking GET
 * scales the popup out, and onExit then removes it from its parent.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.platform.MS;

import java.util.Locale;

public class CollectUI extends UIEffect {
    /**
     * Group that holds the content and is scaled by the animations; it is this object itself when
     * there is no mask.
     */
    Group layer;

    public CollectUI setup(Bundle bundle) {
        init(bundle);
        return this;
    }

    private void init(Bundle bundle) {
        Group g = this;
        setOrigin(240, 400);
        layer = this;
        TextureAtlas ta = Utils.load_get("ui.atlas");
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");

        // A 1×1 texel taken from mask3 is stretched to 480×800 and sent to the back, so only the
        // content group above it scales while the backdrop stays put.
        if (bundle.get("mask", -1) >= 0) {
            Actor mask = new ScalableAnchorActor(new TextureRegion(
                    ta.findRegion("mask3"), 1, 1, 1, 1));
            mask.setSize(480, 800);
            mask.setColor(Config.maskColor);
            mask.getColor().a = 0.8f;
            LayoutUtils.add(this, mask, 240, 400);
            mask.toBack();
            g = new Group();
            addActor(g);
            g.setOrigin(240, 400);
            layer = g;
        }

        // pannel
        NinePatchActor pannel = new NinePatchActor(new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        pannel.setSize(440, 336);
        pannel.setTouchable(Touchable.disabled);
        // title
        ComponentActor title = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 320);
        String title_name = bundle.get("title", "CONGRATULATION!!!");
        BMLable title_info = UiFactory.createTitleInfo(fnt, title_name);

        // buttons
        LightComponent btn = new LightComponent();
        btn.setup(ta.findRegion("r"), 13, 13, 17, 17);
        btn.addImageData(ta.findRegion("GET"));
        btn.tryAttachActor().setSize(195, 76);
        LayoutUtils.makeBtnS(btn, BT.UI_BTN_0, this);

        LayoutUtils.add(g, pannel, 240, 400);
        LayoutUtils.add(g, title, 240, 566);
        // title.getY() is read after title has been placed, so the text follows the title
        // background's final position.
        LayoutUtils.add(g, title_info.tryAttachActor(), 240, title.getY());
        LayoutUtils.add(g, btn.tryAttachActor(), 240, 310);

        int n = bundle.get("num", 0);
        Actor[] actors = new Actor[n];

        NinePatchObject obj = new NinePatchObject().setup(
                ta.findRegion("info_bg"), 18, 18, 26, 10);
        for (int i = 0; i < n; i++) {
            LightComponent np = new LightComponent();
            np.setup(obj);
            np.addImageData(ta.findRegion(bundle.get("icon_" + i, "")), 0, 25);
            actors[i] = np.tryAttachActor();
            actors[i].setSize(120, 140);
            actors[i].setTouchable(Touchable.disabled);
        }

        // Items are spaced 150 apart when there are two and 134 otherwise. With num 0 the arrays
        // are empty and both rows are skipped.
        float dx = n == 2 ? 150 : 134;
        if (n > 0)
            LayoutUtils.addRowCenter(g, 240, dx, 448, actors);

        // The actors array is reused for the labels, which form a second row 40 below the icons
        // (408 against 448).
        for (int i = 0; i < n; i++) {
            BMLable lable = new BMLable();
            // With Locale.US grouping, a val_i of 12500 reads "+ 12,500".
            lable.setFont(fnt).setText(String.format(Locale.US, "+ %,d", bundle.get("val_" + i, 0)));
            Actor a = lable.tryAttachActor();
            a.setScale(0.8f);
            a.setTouchable(Touchable.disabled);
            actors[i] = a;
        }

        if (n > 0)
            LayoutUtils.addRowCenter(g, 240, dx, 408, actors);
    }

    @Override
    public void onBack(BaseScreen bs) {

    }

    @Override
    public UIEffect scale_in(Group g, float dt) {
        return super.scale_in(layer, dt);
    }

    @Override
    public UIEffect scale_out(float dt) {
        return super.scale_out(layer, dt);
    }

    @Override
    public void click(Actor actor) {
        switch (((ComponentActor) actor).getTag()) {
            case BT.UI_BTN_0:
                on_claim();
                break;
        }
        // The click sound plays for every clicked actor, not only for GET.
        MS.play(20);
    }

    void on_claim() {
        scale_out();
    }

    @Override
    protected void onExit() {
        super.onExit();
        remove();
    }
}
