/*
 * Builds and runs a full-screen shop overlay with two tabs: coin packs bought through the platform
 * store, and five boosters bought with the gold held in Settings. setup stores the Bundle and
 * builds everything in init, and move_to_selected then opens the tab and booster slot named by the
 * bundle keys "tab" and "index". Buttons send their tags to click, which switches tabs, selects a
 * slot, spends gold on a booster or starts a coin purchase. Gold changes are sent on hub channel
 * 101; while the layer is on stage it subscribes to that channel and animates its gold counter
 * from each message's l to l2. Store purchases come back through the static onSuccess, which
 * credits gold even when no shop is open.
 */
package com.misalix.gdx.ui;

import android.misalix.face.DoodleGame;
import android.misalix.face.MyDoodleGame;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Hub;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.BMWrapLabel;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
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
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.Locale;
import java.util.Map;

/**
 * Hub listener for gold-change messages; clicks from its own buttons and from the top panel arrive
 * in click.
 */
public class ShopLayer extends UI implements Hub.Listener<MessageChannels.Message> {
    /**
     * Price labels of the six coin packs, indexed like goods_num, the goods_icon_ and goods_num_
     * regions and the 6124+index buy tags; the label is also sent to analytics when a pack is
     * credited.
     */
    static final String[] goods_names = { "1.99", "4.99", "9.99", "19.99", "49.99", "99.99"
    };
    /**
     * Gold credited by on_buy_goods for each pack; index 1 gives 13000.
     */
    static final int[] goods_num = { 5000, 13000, 30000, 65000, 170000, 350000
    };

    /* price */
    static final short[] price_1 = { 1400, 1200, 1700, 2200, 2200
    };
    /**
     * Cost of five boosters per slot, 2.25 times price_1 (1400 becomes 3150); price_1 above is the
     * cost of two.
     */
    static final short[] price_2 = { 3150, 2700, 3825, 4950, 4950
    };

    /**
     * Maps a slot index to the prop id used by Settings; as listed it is the identity, so slot 3
     * reads prop 3.
     */
    static final int[] order = {0,1,2,3,4};

    /**
     * Seven store product ids, one more than goods_names has entries.
     */
    public static final String[] GOODS_ID = { "goods_coin_1_99", "goods_coin_4_99",
        "goods_coin_9_99", "goods_coin_19_99", "goods_coin_49_99", "goods_coin_99_99",
        "goods_sale_4_99" };
    Settings settings;
    TextureAtlas ta;
    BitmapFont fnt;
    Bundle bundle;

    /**
     * Gold counter label taken from the top panel and driven by update_gold.
     */
    BMLable gold_num;
    /**
     * Health image from the top panel; update_values swaps its region to "h" plus the health
     * value.
     */
    Image health_num;

    /**
     * One count label per slot, filled from Settings.getPropNumber through order.
     */
    BMLable[] prop_nums; //belongs to g_prop;

    /**
     * Content of the gold tab; select_tab_ adds one of the two groups and removes the other, so
     * only one is on stage at a time.
     */
    final Group g_gold = new Group();
    final Group g_prop = new Group();


    // g_gold
    final float Y = 340;


    // g_prop
    Image[] prop_bg;

    /**
     * Marker under the description panel whose x select_ moves to the chosen slot; the +N effect
     * also starts from it.
     */
    Actor prop_pointer;
    /**
     * Index of the selected slot, 0 to 4; select_ reads it as the previous slot before overwriting
     * it.
     */
    int prop_index = 0;
    /**
     * One prebuilt description group per slot; only the selected one is a child of g_prop.
     */
    Actor[] prop_desc;

    /**
     * Cost labels for the two booster buttons, plus the reference price that is drawn under the
     * discount slash.
     */
    BMLable price1_nums, price2_nums,
            price2_nums_discount;

    Image tab_gold, tab_prop;
    /**
     * Holds the tab tag minus 100050: 0 for gold, 1 for props.
     */
    int tab_index = 0;

    /**
     * Buy buttons for two boosters (tag 100053) and five boosters (tag 100054).
     */
    LightComponent price_button_1, price_button_2;

    /**
     * Store badge image, brought to front after each tab change so it stays above the newly added
     * group.
     */
    ComponentActor store;

    /**
     * Read from the bundle key featureview (default 1); when true, onClose shows again the feature
     * view that init closed.
     */
    boolean show_featureview;

    @Override
    public void onBack(BaseScreen bs) {
        // The back button closes the layer the same way as the close tag.
        onClose();
    }

    /**
     * Undoes what init and onEnter set up, then hands control back: the hub subscription is
     * dropped before remove, so channel-101 messages stop reaching the layer, and the bundle's
     * onExit Runnable runs last, once the layer is off the stage.
     */
    void onClose() {
        if (show_featureview) {
            PlatformUtils.showFeatureView();
        }
        Utils.getBaseGame().getBaseScreen().getHub().unsubscribe(101, this);
        onExit();
        remove();
        // The callback is optional; a missing value or one that is not a Runnable is ignored.
        Object obj = bundle.getObject("onExit", Runnable.class);
        if (obj instanceof Runnable) {
            ((Runnable) obj).run(); // call back!
        }
    }

    /**
     * Must be called before the layer is added to a stage, because onEnter and click rely on the
     * settings, atlas and groups that init builds; it returns this for chaining.
     */
    public ShopLayer setup(Bundle in) {
        bundle = in;
        init();
        return this;
    }

    @Override
    protected void onEnter() {
        super.onEnter();

        // When Settings asks for the sale on shop entry, LimitSaleUI is added to the same stage
        // after the shop, so it draws on top, and the showing is recorded with setShowSale.
        if (settings.qSaleWhenShop()) { //call it when enter!
            LimitSaleUI sale_ui = new LimitSaleUI().setup();
            getStage().addActor(sale_ui);
            settings.setShowSale(true);
        }
        // Paired with unsubscribe in onClose; from here on, receiveMessage animates gold changes
        // sent on channel 101.
        Utils.getBaseGame().getBaseScreen().getHub().subscribe(this, 101);
    }

    /**
     * Build order matters: init_pre lays the background, tabs and store badge, init_gold and
     * init_prop build the tab groups without adding them, init_post adds the top panel, and
     * init_desc must finish before move_to_selected, because select_ reads prop_desc.
     */
    private void init() {
        ta = Utils.load_get("shop.atlas");
        fnt = Utils.load_get_fnt("font/font2.fnt");
        settings = PlatformDC.get().getSettings();
        show_featureview = bundle.get("featureview", 1) != 0;

        init_pre();
        init_gold();
        init_prop();
        init_post();

        init_desc();
        move_to_selected();

        // Hides the platform feature view while the shop is open; onClose shows it again only when
        // show_featureview is set.
        PlatformUtils.closeFeatureView();
    }

    void init_pre() {
        Image mask;

        TextureRegion region = ta.findRegion("mask3");
        // A one-pixel region at (1,1) inside mask3 is stretched to 480x800 and tinted, giving a
        // flat colour over the whole area centred at (240,400).
        TextureRegion region1 = new TextureRegion(region, 1, 1, 1, 1);
        mask = new Image().setRegion(region1);
        {
            ComponentActor a = mask.tryAttachActor();
            a.setSize(480, 800);
            a.getColor().set(107 / 255f, 78 / 255f, 53 / 255f, 255 / 255f);
        }
        LayoutUtils.add(this, mask.getActor(), 240, 400);

        tab_gold = new Image();
        tab_prop = new Image();
        tab_gold.setRegion(ta.findRegion("GOLD_light"));
        tab_prop.setRegion(ta.findRegion("PROP_light"));
        // The tab images use SimpleButtonListener, unlike the scaling pack buttons; tags 100050
        // and 100051 reach on_switch_tab through click.
        makeBtn(tab_gold, 100050);
        makeBtn(tab_prop, 100051);
        {
            Image button_store = new Image().setRegion(ta.findRegion("store"));
            add(button_store.tryAttachActor(),  105, 680);
            store = button_store.getActor();
            // Untouchable, so taps pass through to whatever lies under the badge.
            store.setTouchable(Touchable.disabled);
        }
        LayoutUtils.addRow(this, 278, 110, 670, new Actor[] { tab_gold.tryAttachActor(), tab_prop.tryAttachActor() });

    }

    void init_post() {
        g_gold.setTransform(false);
        g_prop.setTransform(false);
        // The top panel returns its widgets in a map; the health_num and gold_num entries are cast
        // to the types that update_values and update_gold use.
        Map<String, Object> m = UiFactory.createTopPannel(true, this, this);
        health_num = (Image) m.get("health_num");
        gold_num = (BMLable) m.get("gold_num");
    }

    /**
     * Builds the gold tab in two rows of three: a panel, six pack cards, six price buttons with
     * their price text, and the bonus hints.
     */
    void init_gold() {
        Group g = g_gold;
        // bg
        {
            ComponentActor bg = new ComponentActor();
            NinePatchComponent np = new NinePatchComponent().setup(ta.findRegion("gold_pannel9"), 28, 26, 61, 65);
            bg.addComponent(np);
            bg.setTouchable(Touchable.disabled);
            bg.setSize(455, 620);
            LayoutUtils.add(g, bg, 240, 340);
        }
        // row1

        ComponentActor[] am = new ComponentActor[6]; // reuse!
        // Icon y offset per card, growing with the pack index.
        int icon_off_y[] = { 5, 10, 15, 20, 20, 20 };
        // goods bg -> icon m
        NinePatchObject goods_bg = new NinePatchObject().setup(ta.findRegion("goods_bg"), 22, 22, 44, 14);
        for (int i = 0; i < 6; i++) {
            LightComponent m = new LightComponent();

            m.setup(goods_bg);
            m.tryAttachActor().setSize(126, 186);

            float y = icon_off_y[i];
            m.addImageData(ta.findRegion("goods_icon_" + i), 0, y);
            m.addImageData(ta.findRegion("goods_num_" + i), 0, -70);

            // Every pack except the first carries the ADFREE badge, matching on_buy_goods, which
            // grants ad-free only for an index above 0.
            if (i > 0) {
                m.addImageData(ta.findRegion("ADFREE"), -22, 50);
            }

            /* stamp */{
                // Stamps are optional: a card gets one only when the atlas has a region named
                // stamp_ plus its index.
                TextureRegion tr = ta.findRegion("stamp_" + i);
                if (tr != null) {
                    m.addImageData(tr, 45, 76);
                }
            }

            // am is refilled by each block below, and each block lays out its six actors before
            // the next one overwrites them.
            am[i] = m.tryAttachActor();
            am[i].setTouchable(Touchable.disabled);
        }
        // Cards 0 to 2 form the upper row and cards 3 to 5 the lower row; the buttons, labels and
        // hints below reuse the arguments 240 and 140 with their own y values.
        LayoutUtils.addRowCenter(g, 240, 140, 510, am[0], am[1], am[2]);
        LayoutUtils.addRowCenter(g, 240, 140, 231, am[3], am[4], am[5]);

        // price bg
        {
            TextureRegion tr = ta.findRegion("golden_button");
            for (int i = 0; i < 6; i++) {
                MImage m = new MImage();
                m.addImageData(ta.findRegion("discount_" + i), 48, 28);
                m.setRegion(tr);
                // Tag 6124+i is turned back into pack index tag-6124 in click, so pack 3 has tag
                // 6127.
                makeScaleBtn(m.tryAttachActor(), 6124 + i);
                am[i] = m.tryAttachActor();
            }
            LayoutUtils.addRowCenter(g, 240, 140, 380, am[0], am[1], am[2]);
            LayoutUtils.addRowCenter(g, 240, 140, 101, am[3], am[4], am[5]);
        }

        // price nums
        {
            // The price text row is shifted 13 px right of the button row it sits on.
            float price_dx = 13;
            for (int i = 0; i < 6; i++) {
                BMLable m = new BMLable();
                m.setFont(fnt).setText(goods_names[i]);
                am[i] = m.tryAttachActor();
                am[i].setScale(0.88f);
                am[i].getColor().set(144 / 255f, 75 / 255f, 0 / 255f, 255 / 255f);
            }
            LayoutUtils.addRowCenter(g, 240 + price_dx, 140, 382, am[0], am[1], am[2]);
            LayoutUtils.addRowCenter(g, 240 + price_dx, 140, 103, am[3], am[4], am[5]);
        }

        // discount hint
        {
            // Pack 0 gets no hint, so its slot stays null while the loop fills slots 1 to 5.
            am[0] = null;
            int[] extra = { 5, 20, 30, 35, 40
            };
            for (int i = 1; i < 6; i++) {
                BMLable m = new BMLable();
                // extra is read at i-1, so pack 2 shows "20% EXTRA" and pack 5 shows "40% EXTRA".
                m.setFont(fnt).setText(extra[i-1] + "% EXTRA");
                am[i] = m.tryAttachActor();
                m.tryAttachActor().setColor(Color.BLACK);
                m.tryAttachActor().setScale(0.5f);
            }
            LayoutUtils.addRowCenter(g, 240, 140, 464, am[0], am[1], am[2]);
            LayoutUtils.addRowCenter(g, 240, 140, 185, am[3], am[4], am[5]);
        }
    }

    /**
     * Builds the booster tab: a panel, five selectable slots with icons and counts, the
     * description panel and pointer, and the two buy buttons with their prices.
     */
    void init_prop() {
        Group g = g_prop;
        // bg
        {
            ComponentActor bg = new ComponentActor();
            NinePatchComponent np = new NinePatchComponent().setup(ta.findRegion("boardJ"), 30, 30, 64, 54);
            bg.addComponent(np);
            bg.setTouchable(Touchable.disabled);
            bg.setSize(455, 620);
            LayoutUtils.add(g, bg, 240, 340);
        }

        int n = 5;
        prop_bg = new Image[n];
        Actor[] ams = new Actor[n];
        // prop bg
        {
            TextureRegion prop_b = ta.findRegion("select_1");
            for (int i = 0; i < n; i++) {
                prop_bg[i] = new Image().setRegion(prop_b);
                // Slot i is tagged 6000+i; click maps it back through tag-6000 to select_prop.
                makeBtn(prop_bg[i], 6000 + i);
                ams[i] = prop_bg[i].tryAttachActor();
            }
            LayoutUtils.addRowCenter(g, 240, 85, 555, ams);

        }
        // prop icons
        {
            for (int i = 0; i < n; i++) {
                ams[i] = new ScalableAnchorActor(ta.findRegion("icon_" + i));
                ams[i].setTouchable(Touchable.disabled);
            }
            LayoutUtils.addRowCenter(g, 240, 85, 580, ams);
        }

        // desc bg -> pointer
        {
            NinePatchComponent pp = new NinePatchComponent().setup(ta.findRegion("explain_2"), 19, 17, 19, 19);
            ComponentActor aa = pp.tryAttachActor();
            aa.setSize(387, 252);
            LayoutUtils.add(g, aa, 240, 330);

            ScalableAnchorActor pre_ppnt = new ScalableAnchorActor(ta.findRegion("prop_ref"));
            pre_ppnt.setAnchorY(0);
            // Placed only after aa has been added, because its y is computed from aa.getY().
            LayoutUtils.add(this.g_prop, pre_ppnt, 240, aa.getY() + 120);
            prop_pointer = pre_ppnt;
            aa.setTouchable(Touchable.disabled);
            pre_ppnt.setTouchable(Touchable.disabled);
        }

        // buy button, num
        addBuyButtons(ta);

        {
            price1_nums = new BMLable();
            price2_nums = new BMLable();
            price2_nums_discount = new BMLable();
            price1_nums.setFont(fnt).tryAttachActor().setScale(0.9f);
            price2_nums.setFont(fnt).tryAttachActor().setScale(0.9f);
            price2_nums_discount.setFont(fnt).tryAttachActor().setScale(0.75f);

            // Anchored at x 1 and y 0.5, so the right edge of the number stays fixed as its digit
            // count changes.
            price1_nums.setAnchor(1, 0.5f);
            price2_nums.setAnchor(1, 0.5f);
            // Uses the same y 105 and spacing 212 as the buy buttons in addBuyButtons but is
            // centred on 320, so each price lands 80 px right of its button.
            LayoutUtils.addRowCenter(g_prop, 320, 212, 105, price1_nums.tryAttachActor(), price2_nums.tryAttachActor());

            LayoutUtils.add(g, price2_nums_discount.tryAttachActor(), 406, 144);

            // The slash is placed at the same point as price2_nums_discount and added after it, so
            // it draws across that number.
            Image sp = new Image();
            sp.setRegion(ta.findRegion("discount_slash"));
            ComponentActor spa = sp.tryAttachActor();
            spa.setTouchable(Touchable.disabled);
            LayoutUtils.add(g, spa, 406, 144);
        }

        // prop num
        // reuse ams
        {
            Settings settings = PlatformDC.get().getSettings();
            prop_nums = new BMLable[n];
            for (int i = 0; i < n; i++) {
                BMLable m = new BMLable();
                m.setFont(fnt);
                // Counts are read through order, so label i shows the count of prop order[i].
                m.setText("" + settings.getPropNumber(order[i]));
                ComponentActor label = m.tryAttachActor();
                label.setTouchable(Touchable.disabled);
                label.setScale(0.8f);
                ams[i] = label;
                prop_nums[i] = m;
            }
            LayoutUtils.addRowCenter(g, 240, 85, 515, ams);
        }
    }

    /**
     * G buys two of the selected booster at price_1 (tag 100053, buy_2 image) and M buys five at
     * price_2 (tag 100054, buy_5 image); only M gets the discount badge.
     */
    void addBuyButtons(TextureAtlas ta) {
        LightComponent G = addBuyButton(
                ta.findRegion("btnG"),
                ta.findRegion("golden_g"),
                ta.findRegion("buy_2"),
                100053
        );
        LightComponent M = addBuyButton(
            ta.findRegion("btnM"),
            ta.findRegion("golden_m"),
            ta.findRegion("buy_5"),
            100054
        );

        M.addImageData(ta.findRegion("discount_bg"), 60, 40);

        // Both buttons share one row at y 105 in the booster tab.
        LayoutUtils.addRowCenter(g_prop, 240, 212, 105, G.tryAttachActor(), M.tryAttachActor());
        price_button_1 = G;
        price_button_2 = M;
    }

    /**
     * The icon and count images are attached before setup builds the nine-patch background, and
     * the 195x76 size is set once the actor exists.
     */
    LightComponent addBuyButton(TextureRegion bg9, TextureRegion icon, TextureRegion label_num, int tag) {
        LightComponent lc = new LightComponent()
            .addImageData(icon, -52, 0)
            .addImageData(label_num, -50, 66);

        lc.setup(bg9, 15, 15, 16, 16);
        LayoutUtils.makeBtnS(lc, tag, this);
        lc.tryAttachActor().setSize(195, 76);
        return lc;
    }

    /**
     * Centre hit box plus ScaleButtonListener; the tag is the value click switches on.
     */
    void makeScaleBtn(ComponentActor ca, int tag) {
        ca.setTag(tag);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new ScaleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
    }

    /**
     * Same wiring as makeScaleBtn for a fresh Image2 loaded by region name, with a 30 px x offset
     * on the image.
     */
    Image2 makeBtn(String name, int tag) {
        Image2 image = new Image2();
        image.setRegion(ta.findRegion(name));
        ComponentActor ca = image.tryAttachActor();
        ca.setTag(tag);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new ScaleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
        image.setOffX(30);
        return image;
    }

    /**
     * Gives an existing Image a tag, a centre hit box and a SimpleButtonListener, and returns it
     * for chaining.
     */
    Image makeBtn(Image image, int tag) {
        ComponentActor ca = image.tryAttachActor();
        ca.setTag(tag);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new SimpleButtonListener();
        l.setClicker(this);
        ca.addListener(l);
        return image;
    }

    /**
     * Builds one description group per slot from the atlas title and info images; init, which
     * calls init_desc, gets groups with bullet titles and wrapped text instead.
     */
    void init_desc0() {
        prop_desc = new Actor[5];
        short[] off = {-10, -10, 0, -6, -5 };
        boolean tf = DoodleGame.get().isSupportTF();
        for (int i = 0; i < prop_desc.length; i++) {
            Group g = new Group();
            g.setTransform(false);
            g.setTouchable(Touchable.disabled);

            String s = "desc_pic_" + i;
            // Without TF support, slots 0 and 3 use the _sub variant of their picture.
            if (!tf) {
                if (i == 0 || i == 3) {
                    s = "desc_pic_" + i + "_sub";
                }
            }

            ScalableAnchorActor pic = new ScalableAnchorActor(ta.findRegion(s)),
                    t = new ScalableAnchorActor(ta.findRegion("i_title_" + i)),
                    info = new ScalableAnchorActor(ta.findRegion("i_info_" + i));
            LayoutUtils.add(g, t, 240, 430);
            LayoutUtils.add(g, info, 240, 395);
            LayoutUtils.add(g, pic, 240, 300 + off[i]);

            prop_desc[i] = g;
        }
    }

    /**
     * Each group holds the title image with three circle bullets, the picture and a wrapped
     * description, all untouchable; select_ swaps these groups in and out of g_prop as the slot
     * changes.
     */
    void init_desc() {
        prop_desc = new Actor[5];
        short[] off = {-10, -10, 0, -6, -5 };
        short [] ss = {
                -85, -85, -80, -90, -85
        };
        boolean tf = DoodleGame.get().isSupportTF();
        String messages[] = {
                "INCREASE 60% BLOOD WHEN YOU START A NEW ROUND",
                "INCREASE 30% SCORE AFTER YOU FINISH A ROUND",
                "BIG HAMMER WILL HELP YOU TO DESTROY ALL MICES AT ONCE",
                "PROTECT YOU NOT BE HURT BY ANY WEAPON IN 15 SECONDS",
                "FREEZE ALL MICES FOR 15 SECONDS AT ONCE",
        };
        BitmapFont fnt = this.fnt;
        TextureRegion cycle = ta.findRegion("circle");
        short circle_off_x = -175;
        for (int i = 0; i < prop_desc.length; i++) {
            Group g = new Group();
            g.setTransform(false);
            g.setTouchable(Touchable.disabled);

            MImage cycles = new MImage();
            cycles.setRegion(ta.findRegion("i_title_" + i));
            // The three bullets sit 175 px left of the title, at y offsets 0, -30 and -85.
            cycles.addImageData(cycle, circle_off_x, 0).addImageData(cycle, circle_off_x, -30)
                    .addImageData(cycle,circle_off_x,-85);

            String s = "desc_pic_" + i;
            if (!tf) {
                if (i == 0 || i == 3) {
                    s = "desc_pic_" + i + "_sub";
                }
            }
            ScalableAnchorActor pic = new ScalableAnchorActor(ta.findRegion(s));

            // Anchored at (0,0) and placed at (85,395), the text block starts from a fixed left
            // edge instead of being centred like the images.
            BMWrapLabel info_text = new BMWrapLabel();
            info_text.setFont(fnt).setText(messages[i]).setAnchor(0,0);
            info_text.setWrapLength(350);
            ComponentActor info_actor = info_text.tryAttachActor();
            info_actor.setScale(0.55f);
            info_actor.getColor().set(148 / 255f, 88 / 255f, 62 / 255f, 255 / 255f);
            LayoutUtils.add(g, cycles.tryAttachActor(), 240, 430);
            LayoutUtils.add(g,pic,240,300+off[i]);
            LayoutUtils.add(g,info_actor,85,395);

            prop_desc[i] = g;
        }
    }

    /**
     * Acts only when the tag differs from the current tab; tab_index keeps the tag minus 100050.
     */
    void select_tab(int tag) {
        if (tab_index + 100050 != tag) {
            select_tab_(tag);
            tab_index = tag - 100050;
        }
    }
    /**
     * addActor is called on the tab actor that is already a child, which moves it above the other
     * tab; the tab's group is then added above it, and the store badge is raised last.
     */
    void select_tab_(int tag) {
        if (tag == 100050 /* gold */) {
            g_prop.remove();
            tab_prop.setRegion(ta.findRegion("PROP_dark"));
            tab_gold.setRegion(ta.findRegion("GOLD_light"));
            addActor(tab_gold.tryAttachActor());
            addActor(g_gold);
            store.toFront();
        } else {
            g_gold.remove();
            tab_gold.setRegion(ta.findRegion("GOLD_dark"));
            tab_prop.setRegion(ta.findRegion("PROP_light"));
            addActor(tab_prop.tryAttachActor());
            addActor(g_prop);
            store.toFront();
        }
    }

    /**
     * Ignores a tap on the slot that is already selected.
     */
    void select_prop(int idx) {
        if (idx != prop_index) {
            select_(idx);
        }
    }

    /**
     * Moves the highlight, description group and prices from prop_index to idx; prop_index is
     * updated only at the end because the earlier steps read it as the old slot.
     */
    void select_(int idx) {
        // Pointer x follows the 85 px slot spacing centred on 240 with slot 2 in the middle: idx 0
        // gives 70, idx 4 gives 410.
        float x = (idx - 2) * 85 + 240;
        prop_pointer.setX(x);

        prop_bg[prop_index].setRegion(ta.findRegion("select_1"));
        prop_bg[idx].setRegion(ta.findRegion("select_2"));

        prop_desc[prop_index].remove();

        // Prices use US digit grouping, so 3150 shows as "3,150".
        price1_nums.setText(String.format(Locale.US, "%,d", price_1[idx]));
        price2_nums.setText(String.format(Locale.US, "%,d", price_2[idx]));
        // Reference price for five at the two-pack rate: for slot 0, 1400 / 2 * 5 = 3500, set
        // against a price_2 of 3150.
        price2_nums_discount.setText(String.format(Locale.US, "%,d", getPrice3(idx)));
    	g_prop.addActor(prop_desc[idx]);
        prop_index = idx;
    }

    /**
     * The integer division runs first, so an odd price_1 would lose its half before the multiply;
     * every listed price_1 is even.
     */
    int getPrice3(int idx) {
        return price_1[idx] / 2 * 5;
    }

    /**
     * Defaults to the gold tab and slot 0; only tab "prop" reads the bundle's index, which must be
     * 0 to 4 because select_ uses it as an array index.
     */
    void move_to_selected() {
        int target_tab = 100050;
        int prop_index = 0;

        String tab = bundle.get("tab", null);
        if (tab != null) {
            if (tab.equals("prop")) {
                target_tab = 100051;
                prop_index = bundle.get("index", 0);
            }
            // else default
        }
        // force the first select_tab/select_prop calls to refresh
        tab_index = 100050 - 1;
        // With tab_index at 100049, tab_index+100050 is 200099, which matches neither tab tag, so
        // select_tab always builds the chosen tab.
        select_tab(target_tab);

        // Sets prop_index to a value other than the target (1 when the target is 0, otherwise 0)
        // so select_prop reaches select_; that first select_ resets slot 0 or 1 to select_1 and
        // removes a description group that was never added.
        this.prop_index = (prop_index <= 0 ? 1 : 0);
        select_prop(prop_index);
    }
    //--- logic----------------------------------------

    public static void onSuccess(int id) {
        // Store callback: ids below 6 are coin packs credited by on_buy_goods, 6 is the limited
        // sale, and any other id does nothing.
        if (id < 6) {
            on_buy_goods(id);
        }
        else if (id == 6) {
            LimitSaleUI.onSuccess();
        }
    }

    /**
     * Floats a "+N" label from 16 px above the pointer; it fades out and rises 16 px together over
     * 0.2 s, then removes itself.
     */
    void show_buy_prop_effect(int val) {
        BMLable hint = new BMLable();
        hint.setFont(fnt).setText("+" + val);
        ComponentActor a = hint.tryAttachActor();

        LayoutUtils.add(this, a, prop_pointer.getX(), prop_pointer.getY() + 16);

        Action a1 = Actions.alpha(0f, 0.2f),
                move = Actions.moveBy(0, 16, 0.2f);
        Action para = Actions.parallel(a1, move),
                rm = Actions.removeActor(),
                seq = Actions.sequence(para, rm);
        a.addAction(seq);
    }

	private void on_buy_prop(int tag) {
		// The booster id comes from the selected slot; the amount (two or five) and the price come
		// from the tag.
		final int id = order[prop_index];
		long from = settings.getGoldNumber(), to;

        int val = 0;
		final long price;
        if (tag == 100053) {
            Log.d(this.getClass().getSimpleName(), "on_buy_prop 1: index=" + prop_index + ", price=" + price_1[prop_index]);
            price = price_1[prop_index];
            val = 2;
        }
        else {
            Log.d(this.getClass().getSimpleName(), "on_buy_prop 2: index=" + prop_index + ", price=" + price_2[prop_index]);
            val = 5;
            price = price_2[prop_index];
        }

        // Runs only when gold covers the price: gold drops by the price, the count rises by 2 or
        // 5, and flush follows both puts.
        if (settings.getGoldNumber() >= price) {
            to = from - price;
			settings.putPropNumber(id, settings.getPropNumber(id) + val);
			settings.putGoldNumber(to);
			settings.flush();
			
			// The labels and the counter animation update here before the message goes out on
			// channel 101 with from and to.
			update_values();
			update_gold(from, to);
			
			MessageChannels.Message m = PlatformDC.get().getMessage();
        	m.l = from;
			m.l2 = to;
			Hub<MessageChannels.Message> hub = Utils.getBaseGame().getBaseScreen().getHub();
        	// Example: 5000 gold buying five of slot 0 sends l=5000 and l2=1850.
        	hub.sendMessage(m, 101, 100);

        	show_buy_prop_effect(val);
            PlatformUtils.flurry(FlurryMessage.store("booster",
                    Settings.prop_id_to_name(id) + "_" + val));

		} // --- if ---- 
		else {
			// Not enough gold: the layer switches to the gold tab so coins can be bought, and
			// nothing is deducted.
			on_switch_tab(100050);
		}
	}
	
	// success:
	//    on_buy_goods
	private void request_buy_goods(int index) {
		// Only starts the platform purchase; the gold is credited later, when the platform reports
		// back through onSuccess.
		PlatformUtils.buyGoods(index);
	}
	
	/**
	 * Static, so a purchase that completes while no shop is open still credits gold and sends
	 * channel 101; an open shop animates its counter from that message.
	 */
	static void on_buy_goods(int index) {
        Log.d(ShopLayer.class.getSimpleName(), "on_buy_goods: index="+index+", number = "+goods_num[index]);
		Settings settints = PlatformDC.get().getSettings();
        // index must be 0 to 5; pack 2 adds 30000 gold.
        int val = goods_num[index];
		long from = settints.getGoldNumber(), to = from + val;
		
        settints.putGoldNumber(to);
        settints.flush();

        // Any pack except the first grants ad-free; the isAdFree check stops onAdFree from firing
        // again on later purchases.
        if (index > 0 && !settints.isAdFree()) {
            settints.adFree(); // ad free
            MyDoodleGame.get().onAdFree();
        } /* if */

		MessageChannels.Message m = PlatformDC.get().getMessage();
		
		m.l = from;
		m.l2 = to;
		Hub<MessageChannels.Message> hub = Utils.getBaseGame().getBaseScreen().getHub();
		hub.sendMessage(m, 101);

        PlatformUtils.flurry(FlurryMessage.store("coin",
                goods_names[index]));
	}

	/**
	 * Shared entry for tab changes from the tab buttons, tag 100021 and a booster buy that lacks
	 * gold.
	 */
	void on_switch_tab(int tag) {
		select_tab(tag);
	}
	
	/**
	 * Re-reads health and every booster count from Settings after a purchase; the health image
	 * comes from ui.atlas as "h" plus the value.
	 */
	void update_values() {
		Settings settings = PlatformDC.get().getSettings();
		TextureAtlas tau = Utils.load_get("ui.atlas");
		
		TextureRegion tr = tau.findRegion("h" + settings.getHealth());
		health_num.setRegion(tr);
		
		int n = order.length;
		for (int i = 0; i < n; i++) {
			int val = settings.getPropNumber(order[i]);
			prop_nums[i].setText("" + val);
		}
	}

    /**
     * Counts the gold label from from to to at one second per 1000 gold, capped at 2 s: a 1400
     * spend takes 1.4 s and a 13000 pack takes 2 s.
     */
    void update_gold(long from, long to) {
        ComponentActor cc = gold_num.getActor();
        DigitCounterAction da = new DigitCounterAction();
        da.setRange(from, to)
                .setDuration(Math.min(2f, Math.abs(from - to) / 1000f))
                .setUpdater(gold_updater);
        cc.addAction(da);
    }

    DigitCounterAction.Updater gold_updater = new DigitCounterAction.Updater() {
        @Override
        public void update(float percent, long val) {
            // Each step writes the value in between, with US digit grouping.
            gold_num.setText(String.format(Locale.US, "%,d", val));
        }
    };

    //--- MyClickListener ---

    @Override
    public void click(Actor actor) {
        // Treats every clicked actor as a ComponentActor carrying a tag; the switch handles fixed
        // tags and the range checks below handle slot and pack tags.
        int tag = ((ComponentActor) actor).getTag();
        Log.d(this.getClass().getSimpleName(), "click: tag = "+tag);
        switch (tag) {
        case 10005: // close
        	onClose();
                break;

        case 100021:
            on_switch_tab(100050);
            break;
		
        case 100050:
        case 100051:
        	on_switch_tab(tag);
        	break;

        case 100053:
        case 100054:
            on_buy_prop(tag);
            break;

        default:
        	break;
        } // ---- switch ----

        // 6000 to 6004 select a booster slot and 6124 to 6129 buy coin packs 0 to 5; these ranges
        // overlap no case in the switch.
        if (tag >= 6000 && tag < 6005) {
            select_prop(tag - 6000);
        }
        else if (tag >= 6124 && tag < 6130) {
            request_buy_goods(tag - 6124);
        }

        // The sound plays after every click, whatever the tag.
        MS.play(8);
    }

    //---- Message channel ----

    @Override
    public boolean receiveMessage(int msg, MessageChannels.Message m) {
        // Returns true only for channel 101, after starting the gold animation from m.l to m.l2.
        boolean bRet = true;
        switch (msg) {
        case 101:
            update_gold(m.l, m.l2);
            break;

        default:
            bRet = false;
        }
        return bRet;
    }

    //===================================================

    public static int prop_id_2_index(int prop_id) {
        // Inverse of order by linear search; an id not found in order throws
        // IllegalArgumentException.
        int n = order.length;
		for (int i = 0; i < n; i++) {
			if (order[i] == prop_id) {
				return i;
			}
		}
		throw new IllegalArgumentException("illegal prop id=" + prop_id);
	}
}
