/*
 * Builds a fixed credits panel: a 403×561 board centred at (240, 400), a title bar on its top edge
 * with a close button, and two centred columns of five role titles and their names. The close
 * button and the back key both go through on_close, which runs onExit and removes the panel from
 * its parent.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.platform.MS;

public class CreditsUI extends UI {

    public CreditsUI() {
        // Turning off transform makes the group draw its children without applying its own scale
        // or rotation.
        setTransform(false);
    }

    public CreditsUI setup() {
        init();
        return this;
    }

    private void init() {
        TextureAtlas ta = Utils.load_get("ui.atlas");
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");

        NinePatchActor pannel = new NinePatchActor(new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        pannel.setSize(403, 561);
        pannel.setTouchable(Touchable.disabled);

        ComponentActor title = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 288);
        BMLable title_info = UiFactory.createTitleInfo(fnt, "CREDITS");
        Image x = new Image().setRegion(ta.findRegion("x"));
        LayoutUtils.makeBtn(x, BT.CLOSE, this);

        LayoutUtils.add(this, pannel, 240, 400);
        // Half the panel height puts the title at y 680.5, the board's top edge. The close button
        // sits 190 right of centre and 10 below the title.
        LayoutUtils.add(this, title, 240, 400 + pannel.getHeight() / 2);
        LayoutUtils.add(this, x.tryAttachActor(), 430, title.getY() - 10);
        LayoutUtils.add(this, title_info.tryAttachActor(), 240, title.getY());

        String[] titles = {"PRODUCT MANAGER:", "ENGINEER:", "ARTIST:", "ANIMATOR:", "QUALITY ASSURANCE:"};
        String[] names = {"MORAN", "TESSA", "BRUNO", "NIKO", "Vera"};

        Actor[] actors = new Actor[titles.length];

        int k = 0;
        Color c = new Color().set(152 / 255f, 86 / 255f, 36 / 255f, 255 / 255f);
        // Entries are stored in reverse, so actors[0] holds "QUALITY ASSURANCE:" and actors[4]
        // holds "PRODUCT MANAGER:". Names use the same reversal and the same step of 85, starting
        // 35 lower (380 against 415), so index i of both columns belongs to the same entry.
        for (int i = actors.length - 1; i >= 0; i--) {
            BMLable lable = new BMLable();
            lable.setFont(fnt).setText(titles[i]);
            Actor a = lable.tryAttachActor();
            a.setColor(c);
            a.setScale(0.9f);
            a.setTouchable(Touchable.disabled);
            actors[k++] = a;
        }
        LayoutUtils.addColCenter(this, 240, 415, 85, actors);

        k = 0;
        c.set(Color.BLACK);
        for (int i = actors.length - 1; i >= 0; i--) {
            BMLable lable = new BMLable();
            lable.setFont(fnt).setText(names[i]);
            Actor a = lable.tryAttachActor();
            a.setColor(c);
            a.setScale(0.75f);
            a.setTouchable(Touchable.disabled);
            actors[k++] = a;
        }
        LayoutUtils.addColCenter(this, 240, 380, 85, actors);
    }

    @Override
    public void onBack(BaseScreen bs) {
        on_close();
    }

    void on_close() {
        onExit();
    }

    @Override
    public void click(Actor actor) {
        switch (((ComponentActor) actor).getTag()) {
            case BT.CLOSE:
                on_close();
                break;
        }
        // Sound 8 plays on any click, including clicks whose tag matches no case.
        MS.play(8);
    }

    @Override
    protected void onExit() {
        super.onExit();
        remove();
    }
}
