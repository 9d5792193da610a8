/*
 * Shows a 3 by 3 grid of level buttons and a shop button, and a tap opens a StartUI or ShopLayer
 * on the stage. setup() must run after construction: init() loads the atlas, font and grid before
 * the buttons are built. Each frame, render() checks the back key and passes it to the top back
 * handler, or returns to the main menu when none is left.
 */
package com.misalix.gdx.ui;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.GridHelper;
import com.misalix.common.InputUtils;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.entry.MainMenuScreen;
import com.misalix.platform.PlatformDC;

public class FakeLevelScreen extends BaseScreen implements Clicker {

    TextureAtlas ta;
    BitmapFont fnt;
    GridHelper gridHelper;

    public FakeLevelScreen(BaseGame game) {
        super(game);
    }

    public FakeLevelScreen setup() {
        init();
        init_levels();
        add_shop();
        return this;
    }

    void open_shop() {
        ShopLayer ui = new ShopLayer();
        ui.setup(new Bundle());
        stage.addActor(ui);
    }

    @Override
    public void click(Actor actor) {
        int tag = ((ComponentActor) actor).getTag();
        // Level buttons carry the negated grid index as tag, 0 down to -8, so negating the tag
        // gives level 0 to 8.
        if (tag > -9 && tag <= 0) {
            open_level(-tag);
            return;
        }
        switch (tag) {
            case BT.SHOP:
                open_shop();
                break;
        }
    }

    void open_level(int glv) {
        PlatformDC p = PlatformDC.get();
        int total = p.n_level();
        // Levels at or past the platform's level count are ignored.
        if (glv < total) {
            Bundle data = new Bundle();
            data.put("glv", glv);
            StartUI ui = new StartUI().setup(data);
            stage.addActor(ui);
        }
    }

    void init() {
        ta = Utils.load_get("ui.atlas");
        fnt = Utils.load_get_fnt("font/font2.fnt");

        gridHelper = new GridHelper(40, 60, 400, 500);
        // Split into 3 by 3 cells so xAt(column) and yAt(row) place the nine level buttons.
        gridHelper.setSize(3, 3);
    }

    void init_levels() {
        TextureRegion btn_go_on = ta.findRegion("board_small_on");
        TextureRegion btn_go_off = ta.findRegion("board_small_off");

        int n_lv = PlatformDC.get().n_level();
        Group g = stage.getRoot();
        // All nine buttons are built; those at or past the level count use the off board and stay
        // clickable, but open_level() ignores them.
        for (int i = 0; i < 9; i++) {
            Image2 btn = new Image2();
            btn.setRegion(i < n_lv ? btn_go_on : btn_go_off);
            btn.setSlaveRegion(ta.findRegion("d" + (1 + i)));
            LayoutUtils.makeBtn(btn, -i, this);
            LayoutUtils.add(g, btn.tryAttachActor(), gridHelper.xAt(i % 3), gridHelper.yAt(i / 3));
        }
    }

    void add_shop() {
        Group g = stage.getRoot();
        Image btn = new Image().setRegion(ta.findRegion("btn_shop"));
        LayoutUtils.makeBtn(btn, BT.SHOP, this);
        LayoutUtils.add(g, btn.tryAttachActor(), 400, 700);
    }

    @Override
    public void render(float d) {
        super.render(d);

        if (InputUtils.isBackKeyOK()) {
            handleBack();
        }
    }

    void handleBack() {
        // backOp is a stack; the most recently pushed handler takes the back key first.
        if (backOp.size > 0) {
            backOp.peek().onBack(this);
        } else {
            Log.d(getClass().getSimpleName(), "handleBack: end of backOp");
            MainMenuScreen s = new MainMenuScreen(game);
            game.setScreen(s);
        }
    }
}
