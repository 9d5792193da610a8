/*
 * Shows a seven-day daily reward panel and grants the current day's reward when its tile is
 * tapped. setup() must run first. It calls prepare() to load settings, the daily atlas and three
 * tile backgrounds. It then builds the panel, the day titles and seven Item tiles, and only an
 * unclaimed today's tile is clickable and pulsing. A tap on that tile adds coins and possibly a
 * prop to Settings, restyles the tile as claimed and scales the panel out. onExit() then removes
 * the panel, unloads the atlas and, if a reward was granted, opens a CollectUI summary on the
 * stage root.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.BMLable;
import com.misalix.components.BMWrapLabel;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.entry.MainMenuScreen;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

public class DailyBonusUI extends UIEffect {
    BitmapFont fnt;
    TextureAtlas ta;
    Settings settings;
    /**
     * Tile backgrounds filled by prepare(): index 0 for claimed days, 1 for today's claimable
     * tile, 2 for upcoming days.
     */
    NinePatchObject[] bgs = new NinePatchObject[3];

    /**
     * Reward tables indexed by cycle day 0 to 6: coins granted, prop count, and the prop id to
     * credit, which is -1 where the count is 0. Index 1 gives 500 coins plus one of prop 0; index
     * 6 gives 3000 coins plus one of prop 2.
     */
    int[] coin_nums = new int[]{300, 500, 700, 1000, 1500, 2000, 3000};
    int[] prop_nums = new int[]{0, 1, 0, 0, 0, 0, 1};
    int[] prop_id = new int[]{-1, 0, -1, -1, -1, -1, 2};
    Item[] items = new Item[7];

    /**
     * Bonus day count read from Settings; every use here reduces it to a cycle position with % 7.
     */
    int day_index;
    /**
     * True when the stored bonus time falls on the current server day; it is read once in
     * prepare_calc().
     */
    boolean claimed;

    /**
     * Tile layout offsets: dx pushes the coin and prop pairs apart horizontally, dy1 lifts icons
     * and dy2 lowers count labels.
     */
    final float dx = 35, dy1 = 15, dy2 = -22;
    /**
     * Set once a reward is granted, so onExit() knows to show the CollectUI summary.
     */
    boolean add_bonus_dialog = false;
    final int DAYS = 7;

    /**
     * Turns the tapped tile into a claimed one in place. It gets the claimed background, loses its
     * listeners and touch so it cannot be claimed twice, and gets the already mark drawn over it.
     */
    void postClick(Item item) {
        item.setup(bgs[0]);
        ComponentActor a = item.getActor();
        a.clearListeners();
        a.setTouchable(Touchable.disabled);

        item.getTextColor().set(179 / 255f, 82 / 255f, 13 / 255f, 255 / 255f);
        item.addImageData(ta.findRegion("already"), 75, 40);
    }

    void checkOffline() {
        PlatformDC p = PlatformDC.get();
        // A start server time of 0 or below is treated as offline, and the error dialog is shown.
        if (p.getStartServerTime() <= 0L) {
            whenOffline_();
        }
    }

    /**
     * Lays a NETWORK ERROR dialog over the panel. The dialog and the OK button background come
     * from ui.atlas, and the OK label comes from the daily atlas in the field ta. The button
     * carries BT.CLOSE, so click() closes the whole panel.
     */
    void whenOffline_() {
        Bundle data = new Bundle();
        TextureAtlas ta = Utils.load_get("ui.atlas");
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");
        data.putObject("ta", ta);
        data.putObject("fnt", fnt);
        data.put("width", 420);
        data.put("height", 340);
        data.put("titleText", "NETWORK ERROR");
        data.put("mask", 1);
        UiFactory.createDialog(this, data);

        LightComponent ok = new LightComponent();
        ok.setup(ta.findRegion("r"), 13, 13, 17, 17);
        ok.addImageData(this.ta.findRegion("OK"));
        LayoutUtils.makeBtnS(ok, BT.CLOSE, this);
        ok.tryAttachActor().setSize(195, 76);
        LayoutUtils.add(this, ok.tryAttachActor(), 240, 320);

        BMWrapLabel message = new BMWrapLabel();
        message.setFont(fnt).setText("Oops! You need a network environment to get this rewards!");
        message.setWrapLength(360);
        message.setAnchor(0, 0);
        ComponentActor a = message.tryAttachActor();
        a.setScale(0.88f);
        LayoutUtils.add(this, a, 60, 485);
    }

    /**
     * Grants the current cycle day's reward. The amounts come from day_index % 7, while id only
     * picks the tile to restyle. Only today's tile is clickable, so the two agree. With day_index
     * 8, day_id is 1: 500 coins are added, prop 0 rises by one, and the analytics event is day_2.
     */
    void claimBonusDay(int id) {
        Item item = items[id];

        int day_id = day_index % 7;
        int n_coin = coin_nums[day_id];
        int n_prop = prop_nums[day_id];

        int n_bonus = 0;
        if (n_coin > 0) {
            settings.addCoins(n_coin);
            showBonusCoinEffect(n_coin);
            n_bonus++;
        }
        if (n_prop > 0) {
            int pr_id = prop_id[day_id];
            // Props are stored as totals, so the new count is the old total plus this day's
            // amount.
            int pr_n = settings.getPropNumber(pr_id) + n_prop;
            settings.putPropNumber(pr_id, pr_n);
            showBonusSpinnerEffect(pr_id, n_prop);
            n_bonus++;
        }

        tryRemoveRedPoint();

        // Records the claim in Settings, then writes all changes to storage, including the coins
        // and props above.
        settings.claimDailyBonus();
        settings.flush();

        add_bonus_dialog = true;
        postClick(item);
        // Disables the whole panel so no button, close included, reacts while it scales out.
        this.setTouchable(Touchable.disabled);

        scale_out();
        PlatformUtils.flurry(FlurryMessage.misc("daily_bonus", "day_" + (day_id + 1)));
    }

    /**
     * Clears the main menu's daily marker only when that menu is the current screen.
     */
    private void tryRemoveRedPoint() {
        BaseScreen sc = Utils.getBaseGame().getBaseScreen();
        if (sc instanceof MainMenuScreen) {
            ((MainMenuScreen)sc).removeDailyRedPoint();
        }
    }

    void showBonusCoinEffect(int coin) {
    }
    void showBonusSpinnerEffect(int prop_id, int n_prop) {
    }

    /**
     * Loads what every later builder needs, so it must run before anything else in setup(). That
     * covers settings, the atlas named by the field atlas, the font, the backgrounds board_bg0 to
     * board_bg2, and the day state.
     */
    void prepare() {
        settings = PlatformDC.get().getSettings();

        ta = Utils.load_get(atlas);
        fnt = Utils.load_get_fnt("font/font2.fnt");

        for (int i = 0; i < bgs.length; i++) {
            bgs[i] = new NinePatchObject().setup(ta.findRegion("board_bg" + i), 16, 16, 16, 17);
        }

        prepare_calc();
    }

    /**
     * Compares calendar days, not elapsed time. Both the stored time and the server time, in
     * milliseconds, are divided by 86,400,000 to get whole UTC days since the epoch, so 23:59 and
     * 00:01 the next UTC day count as different days. A negative stored time gives false.
     */
    public static boolean isClaimedToday() {
        boolean claimed = false;
        PlatformDC pm = PlatformDC.get();
        long time = pm.getSettings().getDailyBonusTime();
        if (time >= 0) {
            long now = pm.getCurrentServerTime();
            time = time / (24 * 3600 * 1000L);  //day = ms / (1000 * 3600 * 24)
            now = now / (24 * 3600 * 1000L);
            if (time == now) {
                claimed = true;
            }
        }
        return claimed;
    }

    void prepare_calc() {
        day_index = settings.getBonusDay();
        claimed = isClaimedToday();
    }

    public DailyBonusUI() {
    }

    /**
     * Builds in drawing order, with later actors on top: mask, board, title background, close
     * button, day titles, tiles, then the title text. The offline dialog is added last, above all
     * of them.
     */
    public DailyBonusUI setup() {
        prepare();

        TextureAtlas ta = Utils.load_get("ui.atlas");

        Actor mask = makeMask(new TextureRegion(ta.findRegion("mask3"), 1, 1, 1, 1));

        NinePatchActor panel = new NinePatchActor(
                new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        panel.setSize(423, 623);
        panel.setTouchable(Touchable.disabled);

        ComponentActor title_bg = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 288);
        BMLable title = UiFactory.createTitleInfo(fnt, "DAILY BONUS");

        Image close = new Image().setRegion(ta.findRegion("x"));
        LayoutUtils.makeBtn(close, BT.CLOSE, this);

        Group root = this;
        LayoutUtils.add(root, mask, 240, 400);
        LayoutUtils.add(root, panel, 240, 400);
        LayoutUtils.add(root, title_bg, 240, 710);

        LayoutUtils.add(root, close.tryAttachActor(), 430, 700);

        //title
        for (int i = 0; i < 7; i++) {
            float x = xAt(i);
            float y = yAt(i);
            addDayTitle(i, x, y);
        }

        //items
        add7();

        //title.font
        LayoutUtils.add(root, title.tryAttachActor(), 240, title_bg.getY());

        checkOffline();
        return this;
    }

    /**
     * Decor: an already icon to tell this bonus has claimed
     */
    Item buildClaimed(int i, TextureRegion gold, TextureRegion alreadyClaimed) {
        Item item = buildLight(i, bgs[0], gold);
        item.addImageData(alreadyClaimed, 72, 40);
        return item;
    }

    Item buildLight(int i, NinePatchObject bg, TextureRegion gold) {
        return buildBase(i, bg, gold, "prop_light_");
    }

    Item buildDark(int i, TextureRegion gold) {
        return buildBase(i, bgs[2], gold, "prop_dark_");
    }

    /**
     * Builds one day tile, with the gold icon centred above its coin count. When the day has a
     * prop, the coin pair moves dx left, and the prop icon (prop_pref plus the index) and its
     * count sit dx right. The tile is 165 by 100 and untouchable until a caller makes it a button.
     */
    Item buildBase(int i, NinePatchObject bg, TextureRegion gold, String prop_pref) {
        Item item = new Item();

        item.setup(bg);
        item.addImageData(gold, 0, dy1);
        BMLable label = new BMLable();
        label.setFont(fnt).setText(coin_nums[i] + "").setOffset(0, dy2);
        item.addLabel(label);
        item.getTextColor().set(179 / 255f, 82 / 255f, 13 / 255f, 255 / 255f);

        if (prop_nums[i] > 0) { //has prop
            item.get(0).setOffsetX(-dx);
            label.setOffsetX(-dx);
            item.addImageData(ta.findRegion(prop_pref + i), dx, dy1);

            BMLable label2 = new BMLable();
            label2.setFont(fnt).setText(prop_nums[i] + "").setOffset(dx, dy2);
            item.addLabel(label2);
        }

        ComponentActor a = item.tryAttachActor();
        a.setSize(165, 100);
        a.setTouchable(Touchable.disabled);
        return item;
    }

    /**
     * Builds and places all seven tiles around target_day. It starts from day_index and steps back
     * one when today is already claimed. Earlier tiles are claimed, the target is claimed or
     * claimable, and later ones are dark. With day_index 9 unclaimed, target_day is 2: tiles 0 and
     * 1 are claimed, tile 2 is clickable with tag 2, and tiles 3 to 6 are dark.
     */
    void add7() {
        TextureRegion gold = ta.findRegion("gold");
        TextureRegion dark_gold = ta.findRegion("golden_7_dark");
        TextureRegion check = ta.findRegion("already");

        int target_day = day_index;
        if (claimed) {
            target_day--;       //mark the active day_id
        }
        // Java's % keeps the sign, so a claimed day_index of 0 leaves -1: no tile is marked and
        // all seven are built dark.
        target_day = target_day % 7;

        int target_index = -1;
        int i;
        for (i = 0; i < target_day; i++) {
            items[i] = buildClaimed(i, gold, check);
        }
        if (i == target_day) {
            Item item;
            if (claimed) {
                item = buildClaimed(i, gold, check);
            } else {
                // Only an unclaimed target becomes a button, tagged with its index, which click()
                // passes to claimBonusDay().
                target_index = i;
                item = buildLight(i, bgs[1], gold);
                item.getTextColor().set(24 / 255f, 110 / 255f, 167 / 255f, 255 / 255f);
                LayoutUtils.makeBtnS(item, i, this);
                item.tryAttachActor().setTouchable(Touchable.enabled);
            }
            items[i] = item;
            i++;
        }
        //upcoming days
        gold = dark_gold;
        for (; i < items.length; i++) {
            Item item = buildDark(i, gold);
            item.getTextColor().set(191 / 255f, 193 / 255f, 190 / 255f, 255 / 255f);
            items[i] = item;
        }

        // add
        for (i = 0; i < items.length; i++) {
            float x = xAt(i), y = yAt(i);
            // The active tile gets its own Group with the origin at the tile's spot, so autoScale
            // pulses it in place rather than around the panel corner.
            if (i != target_index) {
                LayoutUtils.add(this, items[i].tryAttachActor(), x, y);
            } else {    //active item
                Group g = new Group();
                g.addActor(items[i].tryAttachActor());
                g.addAction(LayoutUtils.autoScale());
                g.setOrigin(x, y);
                LayoutUtils.add(g, items[i].tryAttachActor(), x, y);
                addActor(g);
            }
        }
    }

    @Override
    public void onBack(BaseScreen sc)
    {
        on_close();
    }

    /**
     * Draws the day label, with the number region db1 to db7 offset 46 to its right, placed above
     * and left of tile i.
     */
    private void addDayTitle(int i, float x, float y) {
        Image im = new Image2().setSlaveRegion(ta.findRegion("db" + (i + 1)))
                .setOff(46, 0).setRegion(ta.findRegion("day"));
        LayoutUtils.add(this, im.tryAttachActor(), x - 48, y + 65);
    }

    /**
     * Tiles 0 to 5 fill two columns, even at x 140 and odd at 340; tile 6 sits alone, centred at
     * 240.
     */
    float xAt(int idx) {
        if (idx == 6) {
            return 240;
        } else {
            return (idx % 2 == 0) ? 140 : 340;
        }
    }

    /**
     * Two tiles per row from the top: indexes 0 and 1 at y 590, 2 and 3 at 454, 4 and 5 at 318,
     * and 6 at 182.
     */
    float yAt(int idx) {
        return 182 + (3 - idx / 2) * 136;
    }

    @Override
    protected void onExit() {
        // The stage root is captured before remove(), because a removed actor no longer has a
        // stage. The root is also where the CollectUI is added.
        Stage s = getStage();
        if (s != null) {
            Group g = s.getRoot();
            super.onExit();
            this.remove();
            Utils.unload(atlas);
            if (add_bonus_dialog) {
                add_bonus_box(g);
            }
        }
    }

    /**
     * Fills the Bundle CollectUI reads. num is the row count, icon_0 and val_0 hold the coins, and
     * icon_1 and val_1 hold the prop, whose icon name comes from Settings.prop_id_to_name. Day
     * index 6 gives num 2, 3000 coins and one of prop 2.
     */
    private void add_bonus_box(Group group) {
        int day = day_index % 7;
        Bundle data = new Bundle();
        data.put("mask", 1);
        data.put("title", "DAILY BONUS");
        boolean hasProp = prop_nums[day] > 0;
        data.put("num", hasProp ? 2 : 1);
        data.put("icon_0", "golden");
        data.put("val_0", coin_nums[day]);
        if (hasProp) {
            String propName = "icon_" + Settings.prop_id_to_name(prop_id[day]);
            data.put("icon_1", propName);
            data.put("val_1", prop_nums[day]);
        }

        CollectUI cui = new CollectUI().setup(data);
        group.addActor(cui);
        cui.scale_in(group, 0.2f);
    }

    /**
     * Daily atlas path, loaded in prepare() and unloaded in onExit(); field initializers run
     * before any method, so it is set before setup().
     */
    final private String atlas = "daily.atlas";

    void on_close() {
        this.onExit();
    }

    @Override
    public void click(Actor actor) {
        MS.play(8);
        // BT.CLOSE closes the panel, tags 0 to 6 come from the claimable tile, and any other tag
        // is ignored.
        int tag = ((ComponentActor) actor).getTag();
        switch (tag)
        {
            case BT.CLOSE:
                on_close();
                break;
            default: {
                if (tag >= 0 && tag < 7) {
                    claimBonusDay(tag);
                }
            }
            break;
        }
    }

    /**
     * A LightComponent tile that also owns text labels, drawn after its images in one shared text
     * colour and at its own scale.
     */
    static class Item  extends LightComponent {
        final Array<BMLable> labels;
        public Item() {
            labels = new Array<BMLable>();
            text_color = new Color();
        }

        void setTextColor(Color text_color) {
            this.text_color.set(text_color);
        }

        public Color getTextColor() {
            return text_color;
        }

        public int n_labels() {
            return labels.size;
        }

        /**
         * If the tile already has an actor, the label is attached and entered now; otherwise
         * enter() attaches every label later.
         */
        public LightComponent addLabel(BMLable label) {
            labels.add(label);
            if (getActor() != null) {
                label.setActor(getActor());
                label.enter();
            }
            return this;
        }

        @Override
        public void enter() {
            super.enter();
            ComponentActor a = getActor();
            for (int i = 0, n = labels.size; i < n; i++) {
                BMLable label = labels.get(i);
                label.setActor(a);
                label.enter();
            }

        }

        public BMLable getLabel(int i) {
            return labels.get(i);
        }

        @Override
        public void drawC(SpriteBatch batch, float a) {
            super.drawC(batch, a);
            // Labels draw through the tile's actor, so its colour and scale are swapped for
            // text_color and scale during label drawing, then restored. tmp is one static Color
            // shared by all tiles and only holds the actor colour for this call.
            if (labels.size > 0) {
                ComponentActor actor = getActor();
                Color c = tmp;
                c.set(actor.getColor());
                actor.setColor(text_color);

                float sx = actor.getScaleX(), sy = actor.getScaleY();
                actor.setScale(this.scale);
                {
                    for (int i = 0, n = labels.size; i < n; i++) {
                        BMLable label = labels.get(i);
                        label.draw(batch, a);
                    }
                }
                actor.setColor(c);
                actor.setScale(sx, sy);
            }
        }
        static final Color tmp = new Color();

        Color text_color;
        /**
         * Scale used for labels only, on both axes.
         */
        float scale = 0.8f;
    }
}
