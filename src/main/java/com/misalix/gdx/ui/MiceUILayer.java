/*
 * Builds and drives the in-game heads-up layer: a score bar with three star markers, an animated
 * score counter, a hint face, the level's target icons with remaining counts, a pause button and
 * three prop buttons with their stock counts. setup() loads assets and builds components in
 * init(), places them in layout(), then queues a one-shot action so onEnter() runs on the first
 * act() tick to register for the back key and subscribe to the screen hub. After that the layer is
 * driven by hub messages in receiveMessage(), which retarget the score counter, swap the face,
 * update target counts or start a prop cooldown. Button presses go the other way, as hub messages
 * sent out.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.IntMap;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Hub;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.common.utils.BackKeyObject;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
import com.misalix.components.HitAnchorBoxComponent;
import com.misalix.components.IListener;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.ProgressBar;
import com.misalix.components.RenderComponent;
import com.misalix.components.ScaleButtonListener;
import com.misalix.gdx.mice.LevelData;
import com.misalix.gdx.mice.SmoothCycleRenderer;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.HashMap;
import java.util.Locale;

public class MiceUILayer extends Group implements Hub.Listener<MessageChannels.Message>, Clicker, BackKeyObject.BackKeyOp {
    Bundle bundle;
    Settings settings;
    Hub<MessageChannels.Message> hub;
    TextureAtlas ta;
    BitmapFont fnt;
    // ui
    ProgressBar bar;
    /**
     * Score thresholds for the three stars, filled from level data; they also set where each star
     * marker sits along the bar.
     */
    int[] score_stars = new int[3];
    /**
     * Number of stars already reached; it only grows, and calStar starts its search from it.
     */
    int current_star = 0;
    Image[] star_icons = new Image[3];

    /**
     * One counter action is reused for every score change; update_score restarts it instead of
     * creating a new one.
     */
    DigitCounterAction score_action = new DigitCounterAction();
    BMLable score_value;
    int score_max;
    Image hint_face;
    ComponentActor[] targets;
    ComponentActor[] target_vals;
    /**
     * Maps a target name to its slot in targets and target_vals, so a hub message carrying only
     * the name can find its label. A duplicate name keeps the last index.
     */
    HashMap<String, Integer> target_maps = new HashMap<String, Integer>(3); // name index pairs
    ComponentActor pauseBtn;
    boolean paused;
    Image2[] prop_btns;
    Image[] prop_num_bg;
    BMLable[] prop_nums;

    // prop ids in button order: shield, ice, xkill
    final int[] order = {
            3,
            4,
            2,
    };
    /**
     * Hint face regions keyed by face flag, filled in init; update_face ignores any flag with no
     * entry here.
     */
    IntMap<TextureRegion> hints = new IntMap<TextureRegion>();
    /**
     * Level number read from the bundle key glv, default 0; used to fetch level data and to tag
     * booster events.
     */
    int glv_;

    public MiceUILayer() {
        // With transform off, the group's own scale and rotation are not applied to its children,
        // which are drawn directly at their positions.
        setTransform(false);
    }

    public MiceUILayer setup(Bundle bundle) {
        init(bundle);
        layout();
        // The action returns true after its first run, so the engine removes it; this delays
        // back-key registration and hub subscription until the layer is acting, after setup has
        // returned.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                onEnter();
                return true;
            }
        });
        return this;
    }

    void onEnter() {
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        // Registers on the screen's back-key stack so that onBack, which presses the pause button,
        // handles the back key.
        BackKeyObject.push(screen, this);

        hub = screen.getHub();
        // Every channel handled in receiveMessage must be listed here, or its messages never reach
        // the switch.
        hub.subscribe(this,
                12,
                17,
                16,
                15,
                18,
                14,
                13
        );
    }

    public int getCurrentStar() {
        return current_star;
    }

    void init(Bundle bundle) {
        this.bundle = bundle;
        settings = PlatformDC.get().getSettings();
        ta = Utils.load_get("mice.atlas");
        fnt = Utils.load_get_fnt("font/font2.fnt");
        glv_ = bundle.get("glv", 0);

        // just preload, don't attach to scene yet
        int[] face_flags = EmojiMap.face_flags;
        // face_flags and emoji_names are walked in parallel, so entry i of each must describe the
        // same face.
        for (int i = 0; i < face_flags.length; i++) {
            hints.put(face_flags[i], ta.findRegion("hint_" + EmojiMap.emoji_names[i]));
        }

        { // hint face
            // This actor is not kept in a field; layout() reaches it later through
            // hint_face.getActor().
            ComponentActor c = new ComponentActor();
            hint_face = new Image();
            c.setRenderComponent(hint_face);
        }
        {// pause
            pauseBtn = new ComponentActor();
            Image pause = new Image().setRegion(ta.findRegion("btnPause"));
            pauseBtn.setRenderComponent(pause);
            pauseBtn.setHitable(HitAnchorBoxComponent.CENTER);
            IListener listener = new ScaleButtonListener();
            listener.setClicker(this);
            // The tag is what click() switches on to route this press to onPause.
            pauseBtn.setTag(BT.GAME_PAUSE);
            pauseBtn.addListener(listener);
        }
        // update score
        score_action.setUpdater(new ScoreUpdater());
        LevelData levelData = PlatformDC.get().getLevelData(glv());
        init_score_progress();
        init_score_value();
        initStar(levelData);
        initTarget(levelData);
    }

    int glv() {
        return glv_;
    }

    /**
     * Builds one icon and one count label per level target, with arrays sized by the level's
     * target count; each label actor is named after its target and indexed in target_maps.
     */
    void initTarget(LevelData levelData) {
        int n = levelData.n_targets();
        targets = new ComponentActor[n];
        target_vals = new ComponentActor[n];
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");
        for (int i = 0; i < n; i++) {
            String name = levelData.target_name(i);
            int val = levelData.target_value(i);
            Image image = new Image().setRegion(ta.findRegion(UiFactory.target_to_icon(name)));
            BMLable number = new BMLable();
            // Anchored at the left edge and vertical middle, so longer counts extend to the right.
            number.setAnchor(0f, 0.5f);
            number.setText("" + val);
            number.setFont(fnt);
            targets[i] = image.tryAttachActor();
            targets[i].setScale(0.8f);
            ComponentActor ca = number.tryAttachActor();
            target_vals[i] = ca;
            ca.setName(name);
            target_maps.put(name, i);
        }
    }

    /**
     * Copies the level's star thresholds; score_max falls back to the third threshold, so with
     * thresholds 1000, 2000 and 3000 and no score_max entry the bar fills at 3000.
     */
    void initStar(LevelData levelData) {
        // prepare data
        int n = levelData.n_stars();
        for (int i = 0; i < n; i++) {
            score_stars[i] = levelData.star(i);
        }
        score_max = levelData.get("score_max", score_stars[2]);
        // star ui
        TextureRegion star0 = ta.findRegion("star_0");
        // Always three icons, all starting on the star_0 region; updateScoreProgress swaps in
        // star_1 as thresholds are passed.
        for (int i = 0; i < 3; i++) {
            Image image = new Image().setRegion(star0);
            ComponentActor a = new ComponentActor();
            a.setRenderComponent(image);
            star_icons[i] = image;
        }
    }

    /**
     * Counter duration in seconds at one hundredth of a second per point, capped at 1.2; a gain of
     * 50 animates for 0.5 s, a gain of 500 is capped at 1.2 s.
     */
    public static float cal_score_update_time(long delta) {
        return Math.min(1.2f, (float) delta / 100f);
    }

    /**
     * Restarts the shared counter from old to score and returns its duration. The action is added
     * only while it has no actor, so a change arriving mid-animation retargets the running counter
     * rather than stacking a second one.
     */
    public float update_score(long old, long score) {
        float t = cal_score_update_time(score - old);
        score_action.restart();
        score_action.setRange(old, score).setDuration(t);
        if (score_action.getActor() == null) {
            addAction(score_action);
        }
        return t;
    }

    /**
     * Lights every star from current_star up to the new count, so several thresholds crossed in
     * one step switch together; lit stars never go back.
     */
    private void updateScoreProgress(long score) {
        int n = calStar(score);
        if (n > current_star) {
            TextureRegion region = ta.findRegion("star_1");
            for (int i = current_star; i < n; i++) {
                star_icons[i].setRegion(region);
            }
            current_star = n;
        }
    }

    /**
     * Scans thresholds from current_star upward and stops at the first one above score; thresholds
     * 1000, 2000, 3000 with score 2500 and current_star 0 return 2.
     */
    int calStar(long score) {
        int k;
        for (k = current_star; k < 3; k++) {
            if (score_stars[k] <= score) continue;
            break;
        }
        return k;
    }

    void init_score_progress() {
        ComponentActor progress = new ComponentActor();
        ProgressBar bar = this.bar = new ProgressBar();
        // The bar starts empty; ScoreUpdater sets its percent as the counter runs.
        bar.setBackground(ta.findRegion("line_board"))
                .setForeground(ta.findRegion("line_green"))
                .setPercent(0f)
                .autoConfig();
        progress.addComponent(bar);
    }

    void init_score_value() {
        score_value = new BMLable();
        ComponentActor a = new ComponentActor();
        BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");
        score_value.setFont(fnt);
        score_value.setText("0");
        // Anchored at the right and bottom, so the number grows leftward from its position as
        // digits are added.
        score_value.setAnchor(1f, 0f);
        a.setRenderComponent(score_value);
    }

    /**
     * Places each star at its threshold's share of score_max between x0 and x1; with x0 230, x1
     * 460, threshold 1500 and score_max 3000 the star lands at x 345.
     */
    private void layout_stars(float x0, float x1, float y) {
        for (int i = 0; i < 3; i++) {
            float percent = score_stars[i] / (float) score_max;
            float x = (x1 - x0) * percent + x0;
            ComponentActor ca = star_icons[i].getActor();
            ca.setPosition(x, y);
            addActor(ca);
        }
    }

    /**
     * Builds the prop buttons, their count backgrounds and their count labels in three passes,
     * reusing the actors array. Buttons get order[i] through LayoutUtils.makeBtn, and click() has
     * cases 2, 4 and 3 for those ids, with images prop_game_0 to prop_game_2 in the same order.
     */
    void init_props() {
        int n = 3;
        Actor[] actors = new Actor[n];
        TextureRegion bg = ta.findRegion("tools_frame");
        prop_btns = new Image2[n];
        for (int i = 0; i < actors.length; i++) {
            Image2 image2 = new Image2();
            image2.setRegion(bg);
            image2.setSlaveRegion(ta.findRegion("prop_game_" + i));
            LayoutUtils.makeBtn(image2, order[i], this);
            actors[i] = image2.tryAttachActor();
            prop_btns[i] = image2;
        }
        LayoutUtils.addColCenter(this, 41f, 652f, 85f, actors);

        Settings settings = PlatformDC.get().getSettings();
        prop_num_bg = new Image[n];
        for (int i = 0; i < actors.length; i++) {
            prop_num_bg[i] = new Image();
            actors[i] = prop_num_bg[i].tryAttachActor();
            // Backgrounds and count labels take no touches, so presses reach the button beneath.
            actors[i].setTouchable(Touchable.disabled);
        }
        LayoutUtils.addColCenter(this, 81f, 632f, 85f, actors);

        prop_nums = new BMLable[n];
        for (int i = 0; i < actors.length; i++) {
            prop_nums[i] = new BMLable();
            int num = settings.getPropNumber(order[i]);
            // roll_2 marks a prop in stock and roll_1 an empty one; update_prop_num applies the
            // same rule later.
            prop_num_bg[i].setRegion(ta.findRegion(num > 0 ? "roll_2" : "roll_1"));
            ComponentActor a = prop_nums[i]
                    .setFont(fnt)
                    .setText("" + num)
                    .tryAttachActor();
            a.setScale(0.45f);
            // Each count label takes its background's position, just set by addColCenter; the
            // labels are only added to the group later, in layout().
            a.setPosition(actors[i].getX(), actors[i].getY());
            a.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Adds copies of one prop button, its count background and its count label to another group at
     * the originals' positions and scale; indices outside 0 to 2 are ignored and the originals
     * stay in place.
     */
    public void copyProp(Group g, int index) {
        if (!(index >= 0 && index < 3)) return;
        {
            Image2 image2 = new Image2();
            Image2 old = prop_btns[index];
            image2.setSlaveRegion(old.getSlaveRegion());
            image2.setOff(old.getOffX(), old.getOffY());
            image2.setRegion(old.getRegion());
            ComponentActor a = old.tryAttachActor();
            LayoutUtils.add(g, image2.tryAttachActor(), a.getX(), a.getY());
        }
        {
            Image image = new Image();
            image.setRegion(prop_num_bg[index].getRegion());
            ComponentActor a = prop_num_bg[index].tryAttachActor();
            LayoutUtils.add(g, image.tryAttachActor(), a.getX(), a.getY());
        }
        {
            BMLable lable = new BMLable();
            BMLable old_label = prop_nums[index];
            lable.setText(old_label.getText()).setFont(old_label.getFont());
            ComponentActor s = lable.tryAttachActor();
            ComponentActor a = old_label.getActor();
            s.setScale(a.getScaleX(), a.getScaleY());
            LayoutUtils.add(g, s, a.getX(), a.getY());
        }
    }

    /**
     * Must run after init, since it calls init_props and positions actors built there; coordinates
     * are fixed values in the layer's space.
     */
    void layout() {
        init_props();
        ComponentActor a;
        a = hint_face.getActor();
        a.setPosition(433f, 658f);
        addActor(a);

        ComponentActor progress = bar.getActor();
        bar.setAnchorX(0f);
        progress.setPosition(230f, 480f);
        addActor(progress);
        // Stars span from the bar's left edge to x 460 at the bar's height.
        layout_stars(progress.getX(), 460f, progress.getY());

        pauseBtn.setTouchable(Touchable.enabled);
        pauseBtn.setPosition(445f, 770f);
        addActor(pauseBtn);

        float y = progress.getY();
        for (int i = 0; i < target_vals.length; i++) {
            target_vals[i].setScale(0.7f);
        }
        // Two targets are spaced 90 apart, any other count 70.
        int d = targets.length == 2 ? 90 : 70;
        LayoutUtils.addRowCenter(this, 105f, d, y, targets);
        // The count row starts at 127 instead of 105 and 10 lower than the icon row.
        LayoutUtils.addRowCenter(this, 127f, d, y - 10, target_vals);

        // Count labels were positioned in init_props but are attached to the group only here.
        for (int i = 0; i < prop_nums.length; i++) {
            addActor(prop_nums[i].tryAttachActor());
        }

        a = score_value.getActor();
        a.setPosition(470f, 509f);
        a.setScale(0.85f);
        addActor(a);
    }

    void onPause() {
        // Sends a message with no payload on channel 50, which this layer does not subscribe to
        // itself.
        hub.sendMessage(null, 50);
    }

    void update_face(int flag) {
        TextureRegion region = hints.get(flag);
        if (region != null) {
            hint_face.setRegion(region);
        }
    }

    /**
     * Shows message.i2 as the remaining count for the target named by message.s, and replaces the
     * label with a check image at 0. After that the render component is no longer a BMLable, so
     * later messages for that target are ignored, as are unknown names.
     */
    void update_target_progress(MessageChannels.Message message) {
        Integer v = target_maps.get(message.s);
        if (v != null) {
            ComponentActor a = target_vals[v];
            RenderComponent rc = a.getRenderComponent();
            if (rc instanceof BMLable) {
                int new_val = message.i2;
                if (new_val == 0) {
                    Image image = new Image().setRegion(ta.findRegion("check"));
                    a.setRenderComponent(image);
                } else {
                    ((BMLable) rc).setText("" + new_val);
                }
            }
        }
    }

    @Override
    public void onBack(BaseScreen bs) {
        // The back key acts exactly like pressing the pause button.
        click(pauseBtn);
    }

    /**
     * Maps a prop id to its button index, so 4 gives 1; ids not in order give -1.
     */
    int prop_id2index(int id) {
        for (int i = 0, n = order.length; i < n; i++) {
            if (order[i] == id) return i;
        }
        return -1;
    }

    /**
     * Only a request goes out; the cooldown and count refresh start when channel 15, 16 or 17
     * comes back to receiveMessage.
     */
    void try_kill_all() {
        hub.sendMessage(null, 31);
    }

    void try_start_ice() {
        hub.sendMessage(null, 32);
    }

    void try_start_shield() {
        hub.sendMessage(null, 33);
    }

    @Override
    public void click(Actor actor) {
        // Tags are either the pause tag or a prop id from order; any other tag is ignored.
        switch (((ComponentActor) actor).getTag()) {
            case BT.GAME_PAUSE:
                onPause();
                MS.play(8);
                break;
            case 2:
                try_kill_all();
                break;
            case 4:
                try_start_ice();
                break;
            case 3:
                try_start_shield();
                break;
        }
    }

    /**
     * Re-reads the stored count for the prop and refreshes its label and background; idx and id
     * must be a matching pair from order.
     */
    private void update_prop_num(int idx, int id) {
        int nn = settings.getPropNumber(id);
        BMLable lable = prop_nums[idx];
        lable.setText("" + nn);
        if (nn > 0) {
            prop_num_bg[idx].setRegion(ta.findRegion("roll_2"));
        } else {
            prop_num_bg[idx].setRegion(ta.findRegion("roll_1"));
        }
    }

    /**
     * Starts a cooldown on one prop button: refreshes its count, disables touch and covers the
     * button with a circular shadow swept from 0 to 360 over cd_time seconds by a new counter
     * action. At 360 the button takes touches again and the mask is destroyed and removed.
     */
    private void update_prop_(final int idx, int id, float cd_time) {
        update_prop_num(idx, id);
        ComponentActor btn = prop_btns[idx].tryAttachActor();
        btn.setTouchable(Touchable.disabled);
        TextureRegion region = ta.findRegion("tools_shadow");
        final SmoothCycleRenderer cycle = new SmoothCycleRenderer();
        // The sweep radius is half the shadow region's width.
        cycle.init(0, 360, region.getRegionWidth() / 2);
        cycle.setRegion(region);
        final ComponentActor mask = cycle.tryAttachActor();
        DigitCounterAction action = new DigitCounterAction();
        action.setDuration(cd_time).setRange(0, 360).setUpdater(new DigitCounterAction.Updater() {
            @Override
            public void update(float percent, long val) {
                cycle.setStart(val);
                if (val == 360) { // end
                    prop_btns[idx].tryAttachActor().setTouchable(Touchable.enabled);
                    mask.destroy();
                    mask.remove();
                }
            }
        });
        addAction(action);
        // The mask sits at the button's position so it covers the button.
        mask.setPosition(btn.getX(), btn.getY());
        addActor(mask);
        MS.play(7);
    }

    @Override
    public void act(float delta) {
        // While paused none of the layer's actions run, so the score counter and prop cooldowns
        // freeze and resume where they stopped.
        if (paused) return;
        super.act(delta);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message message) {
        boolean handled = true;
        switch (channel) {
            case 12:
                update_face(message.i);
                break;
            case 17:
                update_prop_(0, 3, 15.1f);
                PlatformUtils.flurry(FlurryMessage.booster("shield", glv()));
                // falls through to refresh all prop counts
            case 18:
                update_prop_num(0, 3);
                update_prop_num(1, 4);
                update_prop_num(2, 2);
                break;
            case 16:
                update_prop_(1, 4, 15.2f);
                PlatformUtils.flurry(FlurryMessage.booster("ice", glv()));
                break;
            case 15:
                update_prop_(2, 2, 3f);
                PlatformUtils.flurry(FlurryMessage.booster("xkill", glv()));
                break;
            case 13:
                update_score(message.l, message.l2);
                break;
            case 14:
                update_target_progress(message);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    class ScoreUpdater implements DigitCounterAction.Updater {

        @Override
        public void update(float percent, long val) {
            // Runs on every counter step: moves the bar to val over score_max, lights any stars
            // reached and prints val with comma grouping, so 12345 shows as 12,345.
            bar.setPercent((float) val / score_max);
            updateScoreProgress(val);
            score_value.setText(String.format(Locale.US, "%,d", val));
        }
    }
}
