/*
 * Builds scene2d dialog and top-bar widgets from the ui atlas and font, adds them to a
 * caller-supplied Group, and returns the pieces in a map so callers can update them later.
 * createDialog and createTopPannel lay out actors at fixed coordinates on a 480-wide stage. The
 * top bar's gold label is later animated by on_gold_changed, which re-reads Settings as each count
 * finishes. format is a separate helper that writes a long with comma grouping without going
 * through String.format.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.Bundle;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
import com.misalix.components.HitAnchorBoxComponent;
import com.misalix.components.IListener;
import com.misalix.components.Image;
import com.misalix.components.NinePatchComponent;
import com.misalix.components.ScaleButtonListener;
import com.misalix.components.XpatchImage;
import com.misalix.components.XpatchObject;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UiFactory {
    /**
     * Wraps one atlas region in a ComponentActor that hit-tests from its centre and scales on
     * press; the tag is how a shared Clicker tells buttons apart.
     */
    static ComponentActor makeBtn(TextureAtlas ta, String name, int tag, Clicker clicker) {
        ComponentActor ca = new ComponentActor();
        Image image = new Image();
        image.setRegion(ta.findRegion(name));
        ca.setTag(tag);
        ca.setRenderComponent(image);
        ca.setHitable(HitAnchorBoxComponent.CENTER);
        IListener l = new ScaleButtonListener();
        l.setClicker(clicker);
        ca.addListener(l);
        return ca;
    }

    /**
     * The width comes from the caller and the height from the region, so only the horizontal
     * stretch varies. Touch is disabled so taps fall through to actors underneath.
     */
    public static ComponentActor createTitleBg(TextureRegion region, int width) {
        NinePatchComponent np = new NinePatchComponent().setup(region, 31, 28, 0, 0);
        ComponentActor ca = np.tryAttachActor();
        ca.setSize(width, region.getRegionHeight());
        ca.setTouchable(Touchable.disabled);
        return ca;
    }

    public static BMLable createTitleInfo(BitmapFont fnt, String info) {
        BMLable title_info = new BMLable();
        title_info.setFont(fnt).setText(info);
        title_info.tryAttachActor().setTouchable(Touchable.disabled);
        return title_info;
    }

    /**
     * Builds an atlas region name by prefixing, e.g. "star" gives "goal_star".
     */
    public static String target_to_icon(String target) {
        return "goal_" + target;
    }

    /**
     * 创建一个对话框
     * @param g
     * @param bundle:{
     *   BitmapFont fnt: ui字体, @optional, 默认是font/font2.fnt，
     *   TextureAtlas ta: ui的atlas, @optional, 默认是ui.atlas，
     *   int mask: 非0时添加遮罩，@optional, 默认不需要，
     *   int width: 对话框宽度, @optional, 默认是10，
     *   int height: 对话框高度, @optional, 默认是10，
     *   int titleBgLen: 标题栏长度, @optional, 默认是380，
     *   String titleText: 标题，@optional, 默认是"!!!"
     * }
     * @return { ScalableAnchorActor mask, NinePatchActor pannel, ComponentActor titleBg, BMLable titleText}  根据情况返回相应的{actor, component}
     */
    public static Map<String, Object> createDialog(Group g, Bundle bundle) {

        // Any bundle entry left unset falls back to the shared ui atlas and font, so an empty
        // bundle still yields a dialog.
        TextureAtlas ta = bundle.getObject("ta", TextureAtlas.class);
        if (ta == null) {
            ta = Utils.load_get("ui.atlas");
        }
        BitmapFont fnt = bundle.getObject("fnt", BitmapFont.class);
        if (fnt == null) {
            fnt = Utils.load_get_fnt("font/font2.fnt");
        }

        // Any nonzero mask value turns the mask on, not just 1.
        boolean hasMask = bundle.get("mask", 0) != 0;
        int w = bundle.get("width", 10),
            h = bundle.get("height", 10);
        Map<String, Object> map = new HashMap<>();

        if (hasMask) {
            TextureRegion region = ta.findRegion("mask3");
            // The mask uses a single texel at (1, 1) of mask3, so it can be stretched without
            // showing the region's edges.
            ScalableAnchorActor mask = UI.makeMask(new TextureRegion(region, 1, 1, 1, 1));
            LayoutUtils.add(g, mask, 240.0f, 400.0f);
            map.put("mask", mask);
        }
        NinePatchActor pannel = new NinePatchActor(new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        pannel.setSize(w, h);
        pannel.setTouchable(Touchable.disabled);
        ComponentActor title = createTitleBg(ta.findRegion("title_bg_mini"), bundle.get("titleBgLen", 380));
        String title_name = bundle.get("titleText", "!!!");
        BMLable lable = createTitleInfo(fnt, title_name);
        ComponentActor text = lable.tryAttachActor();
        // The panel must be added before the title, because the title's y is read from the panel's
        // placed position: a panel at y 400 with height 300 puts the title at 550.
        LayoutUtils.add(g, pannel, 240.0f, 400.0f);
        LayoutUtils.add(g, title, 240.0f, pannel.getY() + pannel.getHeight() / 2);
        // The text is centred on the title background's y, so the title must already be placed.
        LayoutUtils.add(g, text, 240.0f, title.getY());
        map.put("pannel", pannel);
        map.put("titleBg", title);
        map.put("titleText", lable);
        return map;
    }

    public static void createDialog(Group g, TextureAtlas ta, boolean mask, float width, float height) {
    }

    /**
     * Returns "top_pannel", "health_num" (an Image) and "gold_num" (a BMLable); the gold label is
     * what on_gold_changed expects.
     */
    public static Map<String, Object> createTopPannel(boolean back, Group g_top, Clicker clicker) {
        TextureAtlas ta = Utils.load_get("ui.atlas");
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");
        Map<String, Object> map = new HashMap<String, Object>();
        TextureRegion region = ta.findRegion("top_pannel_bg");
        // Takes a one-pixel-wide column from x 1 at full height and stretches it to 480 wide, so
        // the bar spans the screen.
        TextureRegion topRegion = new TextureRegion(region, 1, 0, 1, region.getRegionHeight());
        Image image = new Image().setRegion(topRegion);
        ComponentActor top_pannel = new ComponentActor();
        top_pannel.setRenderComponent(image);
        image.setAnchor(0.0f, 0.0f);
        top_pannel.setPosition(0, 729.0f);
        top_pannel.setWidth(480);
        g_top.addActor(top_pannel);
        map.put("top_pannel", top_pannel);
        
        TextureRegion boardRegion = ta.findRegion("board_box");
        XpatchObject xpatchObj = new XpatchObject().init(boardRegion, 10, 10);
        XpatchImage hpXpatch = new XpatchImage().init(xpatchObj);
        XpatchImage goldXpatch = new XpatchImage().init(xpatchObj);

        Image heart = new Image().setRegion(ta.findRegion("heart"));
        Image gold = new Image().setRegion(ta.findRegion("golden"));
        // Both plus buttons share one region and differ only by tag, ADD_HEALTH or ADD_GOLD.
        ComponentActor btn_hp = makeBtn(ta, "plus", BT.ADD_HEALTH, clicker);
        ComponentActor btn_gold = makeBtn(ta, "plus", BT.ADD_GOLD, clicker);
        ComponentActor hpBox = hpXpatch.tryAttachActor();
        ComponentActor goldBox = goldXpatch.tryAttachActor();
        ComponentActor icon1 = heart.tryAttachActor();
        ComponentActor icon2 = gold.tryAttachActor();

        ComponentActor backBtn = null;
        if (back) {
            backBtn = makeBtn(ta, "back", BT.CLOSE, clicker);
        }
        float y = 770.0f;
        hpBox.setWidth(140);
        hpBox.setPosition(160, y);
        // The icon sits at the box's left edge and the button at its right edge: a health box at x
        // 160 with width 140 gives 90 and 230, and the gold box gives 285 and 435.
        icon1.setPosition(hpBox.getX() - hpBox.getWidth() / 2, y);
        btn_hp.setPosition(hpBox.getX() + hpBox.getWidth() / 2, y);
        btn_hp.setTouchable(Touchable.enabled);
        goldBox.setWidth(150);
        goldBox.setPosition(360, y);
        icon2.setPosition(goldBox.getX() - goldBox.getWidth() / 2, y);
        btn_gold.setPosition(goldBox.getX() + goldBox.getWidth() / 2, y);
        btn_gold.setTouchable(Touchable.enabled);
        // The back button exists only when back is true, so the null check keeps a missing button
        // out of the group.
        if(backBtn != null) {
            backBtn.setTouchable(Touchable.enabled);
            backBtn.setPosition(33, y);
            g_top.addActor(backBtn);
        }
        g_top.addActor(hpBox);
        g_top.addActor(goldBox);
        g_top.addActor(icon1);
        g_top.addActor(icon2);
        g_top.addActor(btn_hp);
        g_top.addActor(btn_gold);

        Settings settings = PlatformDC.get().getSettings();
        // The health digit is an atlas region named from the stored value, e.g. health 3 gives
        // "h3".
        Image hp_num = new Image().setRegion(ta.findRegion("h"+ settings.getHealth()));
        hp_num.tryAttachActor().setScale(0.52f);

        BMLable hp_timer = new BMLable();
        hp_timer.setFont(fnt);

        BMLable gold_num = new BMLable();
        gold_num.setFont(fnt);
        // Locale.US fixes the grouping separator as a comma, so 12345 shows as "12,345".
        gold_num.setText(String.format(Locale.US, "%,d", settings.getGoldNumber()));

        ComponentActor numActor = hp_num.tryAttachActor();
        // icon1 and icon2 are reused for the labels; the icon actors already added stay in the
        // group.
        icon1 = hp_timer.tryAttachActor();
        icon2 = gold_num.tryAttachActor();
        numActor.setTouchable(Touchable.disabled);
        icon1.setTouchable(Touchable.disabled);
        icon2.setTouchable(Touchable.disabled);
        // The health digit is drawn over the heart icon, and the timer label over the centre of
        // the health box.
        numActor.setPosition(heart.getActor().getX(), heart.getActor().getY());
        icon1.setPosition(hpBox.getX(), hpBox.getY());
        icon2.setPosition(goldBox.getX(), goldBox.getY());
        icon1.setScale(0.65f, 0.8f);
        icon2.setScale(0.75f);
        g_top.addActor(numActor);
        g_top.addActor(icon1);
        g_top.addActor(icon2);
        map.put("health_num", hp_num);
        map.put("gold_num", gold_num);

        // The updater holds both the digit image and the timer label and runs as a behavior of the
        // timer actor.
        ImageHpUpdater hpUpdater = new ImageHpUpdater().setup(hp_num, hp_timer);
        icon1.addBehavior(hpUpdater);

        return map;
    }



    /**
     * Long.MIN_VALUE is written from this constant because negating it overflows back to itself.
     */
    private static final String minimal = "-9,223,372,036,854,775,808";

    /**
     * Recurses on val / 1000, then appends the last three digits zero-padded: 1234567 gives "1" +
     * ",234" + ",567", and 1005 gives "1,005".
     */
    public static StringBuilder format(StringBuilder sb, long val) {
        if (val < 0) {
            return val == Long.MIN_VALUE ? sb.append(minimal) : format(sb.append('-'), -val);
        } else if (val < 1000) {
            return sb.append(val);
        }
        // The higher groups are written first, so the separator and remainder go after them.
        format(sb, val / 1000).append(',');
        short rem = (short)(val % 1000);
        if (rem > 99) {
            sb.append(rem);
        } else if (rem > 9) {
            sb.append('0').append(rem);
        } else {
            // A single digit is turned into a char, e.g. 7 becomes '7' after "00".
            sb.append("00").append((char)(rem + '0'));
        }
        return sb;
    }

    /**
     * Counts the label from one value to another; the duration is capped at 0.5 s and scales with
     * the gap, so a change of 100 takes 0.2 s.
     */
    public static void on_gold_changed(final BMLable gold_num, final long from, final long to) {
        ComponentActor actor = gold_num.tryAttachActor();
        final Settings settings = PlatformDC.get().getSettings();
        DigitCounterAction action = new DigitCounterAction().setDuration(Math.min(0.5f, Math.abs(from - to)/500.0f))
                .setRange(from, to).setUpdater(new DigitCounterAction.Updater(){
                    @Override
                    public void update(float percent, long val) {
                        gold_num.setText(String.format(Locale.US, "%,d", val));
                        // gold changed again while counting: continue to the new value
                        if(to == val && to != settings.getGoldNumber()) {
                            on_gold_changed(gold_num, to, settings.getGoldNumber());
                        }
                    }
                });
        // The action runs on the label's own actor, so the count lasts only while that actor is on
        // stage.
        actor.addAction(action);
    }
}
