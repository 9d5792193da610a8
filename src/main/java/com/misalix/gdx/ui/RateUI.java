/*
 * Shows a rating prompt built from rate.atlas: a mask, a board, a title, five stars, a two-part
 * message, a RATE button and a close cross. setup builds everything at once and logs a "show"
 * analytics event. The RATE button stores the rated flag, calls DoodleGame.rate and closes. The
 * cross logs "no" and closes. Every exit path ends in onExit, which unloads rate.atlas and removes
 * the prompt.
 */
package com.misalix.gdx.ui;

import android.misalix.face.DoodleGame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.LightComponent;
import com.misalix.components.MImage;
import com.misalix.components.NinePatchComponent;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

public class RateUI extends UIEffect {
    /**
     * Loaded in init and unloaded in onExit, so this atlas is held only while the prompt is open.
     */
    private final String atlas = "rate.atlas";

    public RateUI setup() {
        init();
        return this;
    }

    private void init() {

        TextureAtlas ta = Utils.load_get(atlas);
        Actor mask = makeMask(ta, "mask3");

        //board
        NinePatchActor np = new NinePatchActor(new MyNinePatch(ta.findRegion("rate_board9"), 20, 20, 24, 24));
        np.setSize(449, 464);

        ScalableAnchorActor title = new ScalableAnchorActor(ta.findRegion("rate_title"));

        // Image2 draws rate_msg1 as its main region and rate_msg2 as a slave region offset 44
        // pixels below it.
        Image2 msg = new Image2().setSlaveRegion(ta.findRegion("rate_msg2")).setOff(0,-44);
        msg.setRegion(ta.findRegion("rate_msg1"));
        title.setTouchable(Touchable.disabled);

        MImage mImage = new MImage();
        TextureRegion star = ta.findRegion("rate_star");
        mImage.setRegion(star);
        // The centre star comes from setRegion. The loop adds the other four at x offsets -160,
        // -80, 80 and 160, giving five stars 80 apart.
        for (int i = -2; i <= 2; i++) {
            if (i != 0)
                mImage.addImageData(star, i * 80, 0);
        }
        mImage.tryAttachActor().setTouchable(Touchable.disabled);

        NinePatchComponent ok = new LightComponent().addImageData(ta.findRegion("RATE")).setup(ta.findRegion("r"), 13, 13, 17, 17);
        // The cross region comes from ui.atlas, which onExit does not unload.
        Image x = new Image().setRegion(Utils.load_get("ui.atlas").findRegion("x"));
        LayoutUtils.makeBtn(x, BT.CLOSE, this);
        LayoutUtils.makeBtn(ok, BT.UI_BTN_0, this);

        // Actors are added in drawing order, mask first and cross last. Coordinates place them on
        // a 480x800 layout centred at x 240.
        LayoutUtils.add(this, mask, 240, 400);
        LayoutUtils.add(this, np, 240, 400);
        LayoutUtils.add(this, title, 240, 565);
        LayoutUtils.add(this, mImage.tryAttachActor(), 240, 485);
        LayoutUtils.add(this, msg.tryAttachActor(), 240, 398);
        LayoutUtils.add(this, ok.tryAttachActor(), 240, 260);
        LayoutUtils.add(this, x.tryAttachActor(), 442, 624);
        // Gives the RATE button the same 195x76 size the pause menu's buttons use.
        ok.getActor().setSize(195, 76);
        PlatformUtils.flurry(FlurryMessage.misc("rate", "show"));
    }

    void on_rate() {
        Settings settings = PlatformDC.get().getSettings();
        // The rated flag is saved and flushed before DoodleGame.rate is called and the prompt
        // closes.
        settings.setRate();
        settings.flush();
        DoodleGame.rate();
        on_close();
    }

    @Override
    public void onBack(BaseScreen bs) {
        // The back key closes without the "no" analytics event that the cross sends.
        on_close();
    }

    void on_close() {
        onExit();
    }

    @Override
    public void click(Actor actor) {
        switch (((ComponentActor) actor).getTag()) {
            case BT.UI_BTN_0:
                PlatformUtils.flurry(FlurryMessage.misc("rate", "yes"));
                on_rate();
                break;
            case BT.CLOSE:
                PlatformUtils.flurry(FlurryMessage.misc("rate", "no"));
                on_close();
                break;
        }
    }


    @Override
    protected void onExit() {
        super.onExit();
        Utils.unload(atlas);
        this.remove();
    }
}
