/*
 * Shows a modal panel for getting lives back: a heart showing current health, a timer to the next
 * life or a FULL label, a button for one life by video and a button that refills health for gold.
 * setup() loads the ui atlas and builds the panel, enabling the video button only when a video is
 * ready, a limited video is still available and health is below 5. Each act() calls update_hp so
 * the heart and timer stay current while the panel is open. The close button and the back key both
 * remove the panel.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Hub;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.LightComponent;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.Locale;

public class MoreHealthUI extends UIEffect {

    Settings settings;
    TextureAtlas ta;
    Image hint_label;
    BMLable timer;
    /**
     * Holds the HH:MM:SS text for the timer label; update_hp rewrites it in place.
     */
    final StringBuilder timer_sb;
    /**
     * Both start at -1 so the first update_hp sets the heart image and builds the timer text.
     */
    int old_hp;
    int left_time;
    Image2 heart;
    /**
     * Gold cost of a full refill, shown on its button with comma grouping as 3,500.
     */
    private final int REFILL_PRICE = 3500;
    LightComponent live;

    public MoreHealthUI() {
        timer_sb = new StringBuilder();
        old_hp = -1;
        left_time = -1;
    }

    public MoreHealthUI setup() {
        ta = Utils.load_get("ui.atlas");
        settings = PlatformDC.get().getSettings();
        boolean video_available = PlatformDC.get().isVideoReady() && settings.isLimitedVideoAvailable();
        init(video_available && settings.getHealth() < 5);
        return this;
    }

    /**
     * Switches the video button between the blue skin, which takes touches, and the gd skin, which
     * ignores them.
     */
    private void update_video_state(boolean ok) {
        if (ok) {
            live.setup(ta.findRegion("blue_15_15_16_17"), 15, 15, 16, 17);
            live.tryAttachActor().setTouchable(Touchable.enabled);
        } else {
            live.setup(ta.findRegion("gd"), 16, 16, 17, 17);
            live.tryAttachActor().setTouchable(Touchable.disabled);
        }
    }

    private void init(boolean video_available) {
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");
        Actor mask = makeMask(ta, "mask3");
        NinePatchActor pannel = new NinePatchActor(new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        pannel.setSize(420, 470);
        pannel.setTouchable(Touchable.disabled);
        ComponentActor title = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 288);
        BMLable title_info = UiFactory.createTitleInfo(fnt, "MORE LIVES?");
        Image x = new Image().setRegion(ta.findRegion("x"));
        LayoutUtils.makeBtn(x, BT.CLOSE, this);

        NinePatchActor pbg = new NinePatchActor(new MyNinePatch(ta.findRegion("info_bg"), 18, 18, 26, 10));
        pbg.setSize(350, 107);
        pbg.setTouchable(Touchable.disabled);

        heart = new Image2().setSlaveRegion(ta.findRegion("h" + settings.getHealth()));
        heart.setRegion(ta.findRegion("heart_large"));
        heart.tryAttachActor().setTouchable(Touchable.disabled);
        LightComponent refill = new LightComponent()
                .addImageData(ta.findRegion("REFILL"), -60, 0)
                .addImageData(ta.findRegion("goldIcon"), 82, 10);
        refill.setup(ta.findRegion("g"), 18, 18, 18, 18);


        live = new LightComponent()
                .addImageData(ta.findRegion("1life"), -60, 0)
                .addImageData(ta.findRegion("video"), 80, 0);
        refill.tryAttachActor().setSize(300, 100);
        LayoutUtils.makeBtnS(live, BT.UI_BTN_1, this);
        // button
        update_video_state(video_available);

        live.tryAttachActor().setSize(300, 100);
        LayoutUtils.makeBtnS(refill, BT.UI_BTN_0, this);

        BMLable refill_price = new BMLable();
        refill_price.setFont(fnt).setText(String.format(Locale.US, "%,d", REFILL_PRICE));
        ComponentActor refill_price_actor = refill_price.tryAttachActor();
        refill_price_actor.setScale(0.66f);
        hint_label = new Image().setRegion(ta.findRegion("next_life"));
        timer = new BMLable();
        timer.setFont(fnt).setText(timer_sb);

        LayoutUtils.add(this, mask, 240f, 400f);
        LayoutUtils.add(this, pannel, 240f, 400f);
        LayoutUtils.add(this, title, 240f, 628f);
        LayoutUtils.add(this, x.tryAttachActor(), 440f, 620f);
        LayoutUtils.add(this, pbg, 240f, 510f);
        LayoutUtils.add(this, heart.tryAttachActor(), 134f, pbg.getY());
        // Stacks the video and refill buttons in one column.
        LayoutUtils.addCol(this, 240f, 260f, 115f, live.getActor(), refill.getActor());
        LayoutUtils.add(this, refill_price_actor, 322f, 350f);
        LayoutUtils.addCol(this, 290f, 490f, 40f, timer.tryAttachActor(), hint_label.tryAttachActor());
        // Brought to the front so the timer draws above the hint label.
        timer.getActor().toFront();
        // Fills the heart and timer before the first frame.
        update_hp();

        LayoutUtils.add(this, title_info.tryAttachActor(), 240f, title.getY());
    }

    /**
     * Pads to two digits, so 7 becomes 07; values of 100 or more are written in full.
     */
    StringBuilder append02(StringBuilder sb, int i) {
        return i < 10 ? sb.append('0').append(i) : sb.append(i);
    }

    /**
     * settings.updateHP returns milliseconds to the next life; a negative value shows FULL at the
     * heart's height and clears the timer. Otherwise the text is rebuilt only when the whole
     * seconds change, so 3725000 ms gives 3725 s, shown as 01:02:05.
     */
    void update_hp() {
        int left = (int) settings.updateHP();
        // The heart region is reloaded only when health has changed.
        if (old_hp != settings.getHealth()) {
            old_hp = settings.getHealth();
            heart.setSlaveRegion(ta.findRegion("h" + old_hp));
        }
        if (left < 0) {
            hint_label.setRegion(ta.findRegion("FULL"));
            hint_label.getActor().setY(heart.tryAttachActor().getY());
            timer_sb.setLength(0);
        } else {
            left /= 1000; // total second
            if (left != left_time) {
                left_time = left;
                timer_sb.setLength(0);
                int s = left % 60;
                left /= 60;
                int m = left % 60;
                left /= 60;
                int h = left;
                append02(timer_sb, h).append(':');
                append02(timer_sb, m).append(':');
                append02(timer_sb, s);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update_hp();
    }

    @Override
    public void click(Actor actor) {
        switch (((ComponentActor) actor).getTag()) {
            case BT.CLOSE:
                on_close();
                break;
            case BT.UI_BTN_1:
                on_ad();
                break;
            case BT.UI_BTN_0:
                on_refill();
                break;
        }
    }

    void on_close() {
        onExit();
    }

    /**
     * Removes the panel from its parent after the base exit handling.
     */
    @Override
    protected void onExit() {
        super.onExit();
        remove();
    }

    /**
     * Does nothing at 5 health or more. With less gold than REFILL_PRICE it opens the shop on the
     * stage; otherwise it deducts the price, fills health, flushes settings and sends old and new
     * gold on hub channel 101, so 5000 gold goes out as l 5000 and l2 1500.
     */
    void on_refill() {
        Settings settings = PlatformDC.get().getSettings();
        int old_hp = settings.getHealth();
        if (old_hp < 5) { // need refill
            long old_val = settings.getGoldNumber();
            if (old_val < REFILL_PRICE) {
                Bundle bundle = new Bundle();
                ShopLayer shopLayer = new ShopLayer().setup(bundle);
                getStage().addActor(shopLayer);
            } else { // ok
                long remain = old_val - REFILL_PRICE;
                settings.putGoldNumber(remain);
                settings.fillHP();
                settings.flush();
                Hub<MessageChannels.Message> hub = Utils.getBaseGame().getBaseScreen().getHub();
                MessageChannels.Message m = PlatformDC.get().getMessage();
                m.l = old_val;
                m.l2 = remain;
                hub.sendMessage(m, 101);

                // Reports the purchase with the health level it started from.
                PlatformUtils.flurry(FlurryMessage.store("heart", "" + old_hp));
            }
        }
    }

    /**
     * Marks the video as health_ad and asks the platform to start it, then disables the button and
     * consumes one limited video in the same call, so a second press cannot reuse that allowance.
     */
    void on_ad() {
        PlatformDC.get().setCurrentVideoAD("health_ad");
        PlatformUtils.call0(63);
        update_video_state(false);
        // do consume
        settings.consumeLimitedVideo();
        settings.flush();
    }

    @Override
    public void onBack(BaseScreen bs) {
        on_close();
    }
}
