/*
 * Builds full-screen tutorial overlays and chains them into a guided first run. Each build method
 * dims the 480x800 area with a stretched mask texel, places one tap target and an animated finger,
 * and returns the overlay. click() maps the tapped button's tag to the next step. PLAY on the main
 * screen opens a LevelScreen with the select step; that step swaps itself for a StartUI and the
 * play step, whose button starts the game. The boosters hint closes on any tap.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.esotericsoftware.spine.SkeletonData;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Rect;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMWrapLabel;
import com.misalix.components.ComponentActor;
import com.misalix.components.LightComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.platform.PlatformDC;

import java.util.List;

public class TutorialUI extends UIEffect {
    /**
     * Single texel of the "mask3" region, which addMask stretches over the dimmed areas; each
     * build method assigns it before calling addMask.
     */
    TextureRegion mask;
    TextureAtlas ta;

    /**
     * Left empty, so a back-key press reaching this overlay does nothing.
     */
    @Override
    public void onBack(BaseScreen bs) {
    }
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Falls back to this whatever eatAllEvent holds, so taps that miss the tutorial's own
        // actors never reach the actors below.
        Actor a = super.hit(x, y, touchable);
        if (a == null)
            a = this;
        return a;
    }

    /**
     * Loads the "finger" Spine data through PlatformDC, attaches its actor to group at (x, y) and
     * loops "animation" on track 0.
     */
    SkeletonComponent buildFinger(Group group, float x, float y) {
        SpineData spineData = PlatformDC.get().getSpineData("finger");
        SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
        SkeletonComponent skeletonComponent = new SkeletonComponent()
                .setBatch(PlatformDC.get().getPolygonSpriteBatch())
                .setNameMapper(spineData)
                .setSkeletonData(skeletonData);
        LayoutUtils.add(group, skeletonComponent.tryAttachActor(), x, y);
        skeletonComponent.setAnimation(0, "animation", true);
        return skeletonComponent;
    }

    /**
     * Main-screen step: whole area dimmed, a 290x80 PLAY button tagged BT.PLAY at (240, 470) and
     * the finger 15 units above it; a tap leads to open_menu.
     */
    public TutorialUI buildMain() {
        TextureAtlas ta = Utils.load_get("main.atlas");
        mask = ta.findRegion("mask3");
        // Keeps only the 1x1 texel at offset (1, 1), so stretching it gives a flat fill that
        // Config.maskColor tints.
        mask = new TextureRegion(mask, 1, 1, 1, 1);
        // Called before the button is added, so the button is drawn above the mask.
        addMask();
        LightComponent play = new LightComponent().addImageData(ta.findRegion("play"));
        play.setup(ta.findRegion("red_board2"), 13, 13, 16, 18);
        play.tryAttachActor().setSize(290, 80);
        LayoutUtils.makeBtnS(play, BT.PLAY, this);
        LayoutUtils.add(this, play.tryAttachActor(), 240, 470);

        buildFinger(this, 240, 470 + 15);
        return this;
    }

    /**
     * Level-select step: a 100x100 gap centred at (100, 580) is left in the mask, and an invisible
     * button tagged BT.UI_BTN_0 fills it; a tap goes to select0.
     */
    public TutorialUI buildSelect0() {
        mask = Utils.load_get("ui.atlas").findRegion("mask3");
        mask = new TextureRegion(mask, 1, 1, 1, 1);
        Rect rect = Rect.centerRect(100, 580, 100, 100);

        ComponentActor actor = LayoutUtils.makeBtn(new ComponentActor(), this);
        actor.setTag(BT.UI_BTN_0);
        actor.setSize(rect.width, rect.height);
        LayoutUtils.add(this, actor, rect.centerX(), rect.centerY());

        addMask(rect);

        buildFinger(this, rect.centerX(), rect.centerY());
        return this;
    }

    /**
     * Start-dialog step: full mask and a 195x76 button built from the "PLAY" and "mh" images,
     * tagged BT.UI_BTN_1 at (240, 190); a tap goes to start_game.
     */
    public TutorialUI buildPlay()
    {
        TextureAtlas ta = Utils.load_get("ui.atlas");
        mask = ta.findRegion("mask3");
        mask = new TextureRegion(mask, 1, 1, 1, 1);
        addMask();

        LightComponent lc = new LightComponent().
                addImageData(ta.findRegion("PLAY"), -28, 0).
                addImageData(ta.findRegion("mh"), 57, 0);
        ComponentActor play = LayoutUtils.makeBtnS(
                lc.setup(ta.findRegion("r"), 13, 13, 17, 17), BT.UI_BTN_1, this).tryAttachActor();
        play.setSize(195,76);
        LayoutUtils.add(this, play, 240, 190);

        buildFinger(this, 240, 190+10);
        return this;
    }

    /**
     * Boosters hint: the mask leaves a 335x158 gap centred at (240, 312), with a panel and a
     * wrapped caption above it; a full-area invisible button closes the hint on any tap.
     */
    public TutorialUI buildProps()
    {
        TextureAtlas ta = Utils.load_get("ui.atlas");
        mask = ta.findRegion("mask3");
        mask = new TextureRegion(mask, 1, 1, 1, 1);
        Rect rect = Rect.centerRect(240, 312, 335, 158);
        addMask(rect);

        LightComponent bg = new LightComponent();
        TextureRegion down = ta.findRegion("down");
        bg.addImageData(down, -80, -50).addImageData(down, 80, -50);
        bg.setup(ta.findRegion("bg"), 20,20,20,20);
        bg.tryAttachActor().setSize(360,90);
        LayoutUtils.add(this, bg.tryAttachActor(), 240,455);

        BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
        BMWrapLabel label = new BMWrapLabel();
        label.setText("These boosters can help you achieve goals.").setFont(font);
        label.setWrapLength(320);
        ComponentActor labelActor = label.tryAttachActor();
        labelActor.setScale(0.75f);
        // RGBA given as 0-255 values divided into the 0-1 range that Color uses.
        labelActor.getColor().set(155 / 255f, 86 / 255f, 21 / 255f, 255 / 255f);
		// Anchor (0, 0.5) puts the label's left edge at x 80 and its vertical middle at y 470.
		label.setAnchor(0, 0.5f);
        LayoutUtils.add(this, labelActor, 80, 470);

        // Sized 480x800 at the area's centre and added last, so it is hit first and catches taps
        // on the gap too.
        ComponentActor fake_btn = new ComponentActor();
        fake_btn.setSize(480,800);
        fake_btn.setTag(BT.UI_BTN_2);
        LayoutUtils.makeBtn(fake_btn, this);
        LayoutUtils.add(this, fake_btn, 240,400);

        return this;
    }

    /**
     * Fills with the mask each rectangle that Rect.minus returns for the 480x800 area minus rects,
     * anchoring each piece at its lower-left corner. mask must already be set.
     */
    void addMask(Rect...rects)
    {
        Rect full = new Rect(0,0,480, 800);
        List<Rect> rs = Rect.minus(full, rects);
        int n = rs.size();
        for(int i = 0; i < n; ++i ) {
            Rect r = rs.get(i);
            ScalableAnchorActor a = new ScalableAnchorActor(mask);
            a.setAnchor(0,0);
            a.setSize(r.width, r.height);
            a.setColor(Config.maskColor);
            LayoutUtils.add(this, a, r.x, r.y);
        }
    }

    void select0() {
        // Taken before onExit, because onExit removes this actor and getStage() would then return
        // null.
        Stage stage = getStage();

        Bundle bundle = new Bundle();
        bundle.put("glv", 0);
        onExit();
        remove();

        StartUI ui = new StartUI().setup(bundle);
        // The name is how start_game finds this StartUI later.
        ui.setName("StartUI");
        stage.addActor(ui);

        final TutorialUI tutorialUI = new TutorialUI().buildPlay();
        // Ends on its third act (count 3→2→1→0), calling toFront each time, so actors added to the
        // stage in those frames do not end up above the overlay.
        tutorialUI.addAction(new Action(){
            int count = 3;
            @Override
            public boolean act(float delta) {
                count--;
                tutorialUI.toFront();
                return (count <= 0);
            }
        });
        stage.addActor(tutorialUI);
    }

    void start_game() {
        Stage stage = getStage();
        // If no actor has that name, or it is not a StartUI, the tap does nothing.
        Actor actor = stage.getRoot().findActor("StartUI");
        if(actor instanceof StartUI) {
            ((StartUI) actor).start_game();
        }
    }
    void open_menu() {
        BaseGame game = Utils.getBaseGame() ;
        LevelScreen screen = new LevelScreen(game);
        screen.setup(0);
        game.setScreen(screen);

        final TutorialUI tutorialUI = new TutorialUI().buildSelect0();
        screen.getStage().addActor(tutorialUI);
        // count starts at 2 but the action ends only below zero, so toFront also runs on three
        // frames (2→1→0→-1).
        tutorialUI.addAction(new Action(){
            int count = 2;
            @Override
            public boolean act(float delta) {
                count--;
                tutorialUI.toFront();
                return (count < 0);
            }
        });
    }

    void on_tap_prop_hint()
    {
        onExit();
    }

    @Override
    protected void onExit() {
        // Pops the back-key entry first, then detaches the overlay, so every exit path also
        // removes it.
        super.onExit();
        remove();
    }

    @Override
    public void click(Actor actor) {
        // Tags not listed are ignored.
        switch (((ComponentActor) actor).getTag()) {
            case BT.PLAY:
				open_menu();
                break;
            case BT.UI_BTN_0:
                select0();
                break;
            case BT.UI_BTN_1:
                start_game();
                break;
            case BT.UI_BTN_2:
                on_tap_prop_hint();
                break;
        }
    }
}
