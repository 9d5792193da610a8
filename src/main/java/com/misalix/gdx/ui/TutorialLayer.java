/*
 * Runs the in-game tutorials as a scene2d Group placed on top of the game stage. addTutorial picks
 * one of four TLayer implementations by tutorial number and lets it build its pages of dimming
 * masks, panels, labels and animations inside this layer. Each TLayer keeps a step or page
 * counter. Its click handler moves that counter forward and swaps in the next page, and on the
 * last page it marks the tutorial done in settings and calls endTutorial on the shared MiceGroup.
 * The layer passes frame time from act, and recognition results from handleResult, to whichever
 * TLayer is active. The masks darken the 480x800 screen apart from a round cut-out and, on some
 * pages, a rectangular hole.
 */
package com.misalix.gdx.ui;

import android.misalix.face.DoodleGame;
import android.misalix.face.Recognition;
import android.graphics.RectF;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.SkeletonData;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Rect;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.BMWrapLabel;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
import com.misalix.components.Image;
import com.misalix.components.ImageData;
import com.misalix.components.LightComponent;
import com.misalix.components.MImage;
import com.misalix.components.ProgressBar;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.Result;
import com.misalix.gdx.TFOD;
import com.misalix.gdx.mice.HoleLayoutData;
import com.misalix.gdx.mice.LevelData;
import com.misalix.gdx.mice.MiceGroup;
import com.misalix.gdx.mice.Missile;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TutorialLayer extends Group {
    /**
     * Whole screen in stage units. Every mask is this rectangle minus one or more holes.
     */
    final Rect full = new Rect(0, 0, 480, 800);
    /**
     * 267x267 square centred on (241, 656), where the round cut-out sits. The same centre is used
     * as the drag origin in T1Fake and as the head-profile position in T1.
     */
    final Rect cycle = Rect.centerRect(241, 656, 267, 267);
    TLayer layer;
    BitmapFont font;
    MiceGroup group;

    /**
     * Returns the pieces of full that lie outside the circle square and any extra holes. A call
     * with no extra arguments passes an empty array, not null, so it takes the list branch with
     * only cycle as a hole. That gives the same holes as the null branch.
     */
    public List<Rect> maskRects(Rect... extra) {
        if (extra == null) {
            return Rect.minus(full, cycle);
        }
        ArrayList<Rect> holes = new ArrayList<>();
        holes.add(cycle);
        Collections.addAll(holes, extra);
        return Rect.minus(full, holes);
    }

    /**
     * Covers the screen with tinted rectangles that leave the circle square open, then fills that
     * square with the round mask image so only the circle shows through. The circle actor is added
     * last and named "maskCircle" so setupMove can find it later.
     */
    public void addMask(Group g, TextureAtlas ta, Rect... extra) {
        TextureRegion mask = ta.findRegion("maskCycle");
        TextureRegion m = ta.findRegion("mask3");
        // Insets the cut-out region by one pixel on every side, so a W x H region becomes (W-2) x
        // (H-2).
        mask = new TextureRegion(mask, 1, 1, mask.getRegionWidth() - 2, mask.getRegionHeight() - 2);
        // Uses one texel of mask3. Each actor below stretches it to its rectangle with setSize,
        // and the colour comes from the tint.
        m = new TextureRegion(m, 1, 1, 1, 1);
        Color color = Config.maskColor;
        List<Rect> re = maskRects(extra);
        // Walks the rectangles from Rect.minus in reverse and gives each its own stretched actor.
        for (int i = re.size() - 1; i >= 0; --i) {
            Rect r = re.get(i);
            ScalableAnchorActor a = new ScalableAnchorActor(m);
            // Anchor (0,0) makes r.x, r.y the point the rectangle is laid out from, matching how
            // Rect stores its origin.
            a.setAnchor(0,0);
            a.setColor(color);
            a.setSize(r.width, r.height);
            LayoutUtils.add(g, a, r.x, r.y);
        }
        ScalableAnchorActor c = new ScalableAnchorActor(mask);
        c.setName("maskCircle");
        c.setColor(color);
        c.setAnchor(0, 0);
        LayoutUtils.add(g, c, cycle.x , cycle.y);
    }

    /**
     * Same rectangle tiling as above, but with the caller's texel, rectangles and colour, and
     * without the circle image. step3 uses it to cut a rectangular hole.
     */
    public void addMask(TextureRegion m, List<Rect> re, Group g, Color color) {
        for (int i = re.size() - 1; i >= 0; --i) {
            Rect r = re.get(i);
            ScalableAnchorActor a = new ScalableAnchorActor(m);
            a.setAnchor(0,0);
            a.setColor(color);
            a.setSize(r.width, r.height);
            LayoutUtils.add(g, a, r.x, r.y);
        }
    }

    /**
     * One stretched texel over the full 480x800 with no holes. T1.step2, T2 and T3 use it to dim
     * the whole screen.
     */
    private void addFullMask(Group g, TextureAtlas ta) {
        TextureRegion region = ta.findRegion("mask3");
        region = new TextureRegion(region, 1, 1, 1, 1);
        ScalableAnchorActor mask = new ScalableAnchorActor(region);
        mask.setSize(480, 800);
        mask.setColor(Config.maskColor);
        mask.setAnchor(0, 0);
        g.addActor(mask);
    }

    /**
     * Tutorial 0 uses T1 when the device supports recognition and T1Fake otherwise. Tutorial 1
     * uses T2 and tutorial 2 uses T3. Any other value still adds a layer, but with no TLayer
     * attached.
     */
    public static TutorialLayer addTutorial(int glv, MiceGroup group) {
        TutorialLayer layer = new TutorialLayer();
        // Loaded before setup runs, because T3.addText reads this outer font field. T1 and T1Fake
        // load their own copy.
        layer.font = Utils.load_get_fnt("font/font2.fnt");
        switch (glv) {
            case 0: {
                if (DoodleGame.get().isSupportTF()) {
                    layer.setup1(group);
                } else {
                    layer.setup1_fake(group);
                }
            }
            break;
            case 1: {
                layer.setup2(group);
            }
            break;
            case 2:
                layer.setup3(group);
                break;
        }
        // The layer is added to the stage only after setup, so any actor that setup inserted into
        // the stage root at a low index draws beneath it. group must already be on a stage here.
        group.getStage().addActor(layer);

        return layer;
    }

    /**
     * Tutorial 1 without a camera: the user drags the ball out of the circle, and the drag
     * direction becomes a synthetic Result that goes through the same handling as real
     * recognition. Step 1 is an intro panel, step 2 is the practice with a demo finger, and step 3
     * is the goals page.
     */
    class T1Fake implements TLayer, Clicker {
        TutorialLayer parent;
        TextureAtlas ta;
        BitmapFont font;
        /**
         * Holds what one step shares with its handlers, by key: "mice", "face", "n_hit", "lc". It
         * is cleared whenever a step is rebuilt.
         */
        Bundle bundle=new Bundle();

        Group g;
        ComponentActor finger;
        Actor ball;
        LightComponent lc;

        /**
         * 1 is intro, 2 is practice, 3 is goals, and 4 after start_ has removed the page, which
         * makes update and handleResult ignore everything.
         */
        int step=1;
        @Override
        public void click(Actor actor) {
            switch (step){
                case 1: {
                    step=2;
                    step2();
                }
                break;

                case 2: {
                    step=3;
                    step3();
                }
                break;
                case 3:
                    start_();
                    break;
            }
        }

        /**
         * The group is removed and step bumped only once, while g is still set. startGame runs on
         * every call.
         */
        private void start_() {
            if(g!=null){
                g.remove();
                g=null;
                ++step;
            }
            startGame();
            Log.d("TUT", "click: START GAME");
        }

        /**
         * cx, cy is where the ball starts and dstX, dstY is where the demo drags it. interval is
         * the length of the move and delay the pause after it, both in seconds. elapsed is the
         * time into the current demo cycle.
         */
        float cx, cy, delay, elapsed, interval;
        float dstX, dstY;
        /**
         * True while the user holds a drag that began inside the circle. It stops the demo so the
         * two never move the ball at once.
         */
        boolean pressed;
        /** seconds to wait after the ball is released */
        float pressed_delay;
        @Override
        public void update(float dt) {
            switch (step){
                case 2:
                    update2(dt);
                    break;
            }
        }

        /**
         * Plays the demo in a loop. During the first interval the ball and finger slide from start
         * to target. On the frame that crosses interval the ball snaps back, the panel image
         * changes and the finger fades over 0.3s. The loop then waits until interval+delay and
         * restarts. With interval 1 and delay 0.8, the move runs 0–1s, it holds until 1.8s, and
         * then it repeats.
         */
        private void update2(float dt) {
            // ball is null when moveFinger found no "fakeBall", so there is nothing to animate.
            if(step!=2 ||ball==null|| pressed)return;
            // After a release the demo stays paused for pressed_delay, 1.2s as set in touchUp,
            // before it moves again.
            if(pressed_delay>0){
                pressed_delay-=dt;
                if(pressed_delay>0) return;
            }
            // less is taken before dt is added and grt after it, so both are true only on the
            // single frame that crosses interval. For example, elapsed 0.98 plus dt 0.03 runs the
            // reset branch exactly once.
            boolean less = elapsed<interval, grt;
            elapsed+=dt;
            grt = elapsed>=interval;
            if(less){
                if(grt){
                    ball.setPosition(cx, cy);
                    //reset
                    lc.get(1).setRegion(ta.findRegion("step2_4_2"));
                    finger.addAction(Actions.alpha(0, 0.3f));
                }else {
                    // Linear interpolation. At elapsed 0.25 of a 1s interval, a is 0.25 and the
                    // ball is a quarter of the way from (cx, cy) to (dstX, dstY).
                    float a =elapsed/interval, b=1-a;
                    float x = b*cx + a*dstX;
                    float y = b*cy + a*dstY;
                    ball.setPosition(x, y);
                    finger.setPosition(x, y);
                }
            }else if(elapsed<interval+delay){

            }else {
                // Starts a new cycle: the finger goes back to the ball, fully opaque, and the
                // panel shows the first expression again.
                elapsed=0;
                finger.setPosition(cx, cy);
                finger.getColor().a=1;
                lc.get(1).setRegion(ta.findRegion("step2_4_1"));
            }

        }

        @Override
        public void setup(TutorialLayer layer) {
            parent = layer;
            ta = Utils.load_get("tut1ui.atlas");
            font = Utils.load_get_fnt("font/font2.fnt");
            step1();

        }
        /**
         * Builds into a local group and stores it in the field only at the end. The panel and its
         * "next" image form one button that advances to step 2.
         */
        void step1(){
            Group g = new Group();
            g.setSize(480, 800);
            g.setTouchable(Touchable.enabled);
            addMask(g, ta);

            TextureRegion tri = ta.findRegion("up");
            LightComponent lc = new LightComponent()
                    .addImageData(tri, 0, 75)
                    .addImageData(ta.findRegion("next"), 175, -40)
            ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(440, 144);
            LayoutUtils.makeBtn(lc, 0, this);
            LayoutUtils.add(g, lc.tryAttachActor(), 240, 420);

            BMWrapLabel text = new BMWrapLabel();
            text.setFont(font)
                    .setText("Oops! Your android hasn't front camera or the version is lower than 4.4, we provide you a substitute way to match an emoji!!!");
            text.setWrapLength(410);
            ComponentActor text_actor
                    = text.tryAttachActor();
            // Brown text tint, RGB 155, 92, 23.
            text_actor.getColor().set(155 / 255f, 92 / 255f, 23 / 255f, 255 / 255f);
            text_actor.setScale(0.7f);
            text.setAnchor(0, 0);

            // Centres the label across the screen: (480 - 410) / 2 = 35. It sits 40 units above
            // the panel's y.
            LayoutUtils.add(g, text_actor, (480f - text.getWrapLength())/2, ac.getY()+40);



            // Kept in the field so step2 or start_ can remove this page.
            T1Fake.this.g = g;
            parent.addActor(g);
        }
        /**
         * Takes the ui layer's "fakeBall" actor as the demo ball and records its position as the
         * start point. It then adds a spine finger there and sets the timing to a 1s move followed
         * by 0.8s of waiting. With no such actor, ball stays null and both update2 and setupMove
         * do nothing.
         */
        private void moveFinger() {
            ball = group.getUiLayer().findActor("fakeBall");
            if(ball!=null){
                cx = ball.getX();
                cy = ball.getY();
                dstX = 182.50766f;
                dstY = 739.56226f;
                SkeletonComponent skeletonComponent = new SkeletonComponent();
                PlatformDC dc = PlatformDC.get();
                SpineData spineData = dc.getSpineData("finger");
                skeletonComponent.setNameMapper(spineData).setSkeletonData(dc.getSkeletonData(spineData, false)).setBatch(dc.getPolygonSpriteBatch());
                finger = new ComponentActor();
                finger.setRenderComponent(skeletonComponent);
                skeletonComponent.setAnimation(0, "finger", false);

                LayoutUtils.add(g, finger, cx, cy);
                elapsed = 0; interval = 1f; delay = interval-0.2f;

            }
        }
        /**
         * Makes the circle actor catch touches and turns each release of a drag into a synthetic
         * recognition Result.
         */
        void setupMove(Group g) {
            if(ball!=null){
                Actor circle = g.findActor("maskCircle");
                circle.setTouchable(Touchable.enabled);
                // A single Result is reused for every release and reset before it is filled.
                final Result result = new Result();
                circle.addListener(new InputListener(){
                    final RectF fake_rect = new RectF();
                    final Recognition recognition1 = new Recognition();
                    final Recognition recognition2 = new Recognition();
                    // Indexed by recognition id, so set() needs every TFOD id it is given to be
                    // within 0–10.
                    String[] labels = {"", "front_face",
                            "eye", "nose", "mth_normal", "mth_O",
                            "mth_smile", "face_l", "face_r", "face_up", "face_down"};
                    // Drag origin, the centre of the cycle square.
                    float x0 = 241,  y0 = 656;
                    // -1 means no drag is tracked. Only one pointer can drag at a time.
                    int pointer = -1;
                    private Recognition set(Recognition recognition, int id) {
                        // Fills the recognition with the id as both fields, its label and a fixed
                        // confidence of 0.95.
                        recognition.set(id, id, labels[id], 0.95f);
                        return recognition;
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        boolean ok = false;
                        if (this.pointer == -1) {
                            // only presses inside the circle start a drag
                            float dx = event.getStageX() - x0 , dy = event.getStageY() - y0;
                            if ( dx * dx + dy * dy <= 70 * 70)
                                ok = true;
                        }
                        if (ok) {
                            this.pointer = pointer;
                            pressed = true;
                        }
                        return ok;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        // The ball follows the touch in stage coordinates.
                        ball.setPosition(event.getStageX(), event.getStageY());
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        float dx = event.getStageX() - x0, dy = event.getStageY() - y0;
                        float d2 = dx * dx + dy * dy;
                        ball.setPosition(x0, y0);
                        this.pointer = -1;
                        pressed = false;
                        pressed_delay = 1.2f;
                        if (d2 < 70 * 70 || d2 > 130 * 130)
                            return;
                        result.reset();
                        // Angle in degrees in (-180, 180], measured from +x with y pointing up. A
                        // release at (341, 656) gives dx 100, dy 0 and 0°, which yields mouth O
                        // plus face right. A release at (241, 756) gives 90°, which yields mouth
                        // normal plus front face.
                        float deg = (float) (Math.atan2(dy, dx) * 180 / Math.PI);
                        // Sectors: (-135, -90) gives face down only, [-90, -45) gives face up
                        // only, [-45, 45] gives face right with mouth O at 0° or below and mouth
                        // normal above 0°, (45, 135) gives front face, and all other angles give
                        // face left.
                        if (deg > -135 && deg <= 45) {
                            if (deg < -45) {
                                if (deg < -90) {
                                    result.addFaceDown(set(recognition1, TFOD.FACE_DOWN));
                                } else {
                                    result.addFaceUp(set(recognition1, TFOD.FACE_UP));
                                }
                            } else {
                                if (deg > 0) {
                                    result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                                } else {
                                    result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                                }
                                result.addFaceRight(set(recognition2, TFOD.FACE_R));
                            }
                        }else if(deg>45 && deg<135){
                            // Splits the front sector into 27.5°, 35° and 27.5° slices for smile,
                            // normal and O. So releasing up and to the left, between 107.5° and
                            // 135°, gives the front face with mouth O that fires the missile.
                            if(deg<72.5f){
                                result.addMouthSmile(set(recognition1, TFOD.MOUTH_SMILE));
                            }else if(deg<107.5f) {
                                result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                            }else{
                                result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                            }
                            result.addFaceFront(set(recognition2, TFOD.FRONT_FACE));
                        }else{
                            // The left sector covers angles at or beyond ±135°, so the sign of deg
                            // chooses between the upper-left and lower-left mouth.
                            if(deg>0)
                                result.addMouthNormal(set(recognition1, TFOD.MOUTH_NORMAL));
                            else
                                result.addMouthO(set(recognition1, TFOD.MOUTH_O));
                            result.addFaceLeft(set(recognition2, TFOD.FACE_L));
                        }
                        // Goes through this class's step dispatch, so releases outside step 2
                        // change nothing.
                        handleResult(result);
                    }
                });
            }

        }

        @Override
        public void handleResult(Result result) {
            switch (step){
                case 2:
                    handleResult2(result);
                    break;
            }
        }
        /**
         * Places an idle mouse spine and its hole image at the first x,y pair of level 0's hole
         * layout. It also places an empty face image at (433, 658) to preview the matched
         * expression. The mouse and the face are stored in the bundle for handleResult2.
         */
        void buildFakeMice(Group g) {
            SpineData spineData = PlatformDC.get().getSpineData("mice_o");
            SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setSkeletonData(skeletonData).setNameMapper(spineData)
                    .setBatch(PlatformDC.get().getPolygonSpriteBatch());
            LevelData levelData = PlatformDC.get().getLevelData(0);
            HoleLayoutData holeLayoutData = PlatformDC.get().getHoleLayout(levelData.get("hole_layout", ""));
            int[] xy = holeLayoutData.rawXY();
            float x = xy[0], y = xy[1];
            ComponentActor mice = skeletonComponent.tryAttachActor();
            skeletonComponent.setAnimation(0, "idle", true);
            LayoutUtils.add(g, mice, x, y);
            TextureAtlas ta = Utils.load_get("mice.atlas");
            ScalableAnchorActor hole = new ScalableAnchorActor(ta.findRegion("hole_new_1"));
            LayoutUtils.add(g, hole, x, y);
            // Starts with no region. update_face_emoji fills it once an expression matches.
            ScalableAnchorActor face = new ScalableAnchorActor(null);
            LayoutUtils.add(g, face, 433, 658);

            bundle.putObject("mice", mice);
            bundle.putObject("face", face);

        }

        /**
         * Tests every flag in EmojiMap.face_flags and updates the preview for each match, so the
         * last matching flag in the array is the one shown. Front face plus mouth O fires a
         * missile while n_hit is above 0. n_hit starts at 1 and is decremented before firing, so
         * one practice run fires only once.
         */
        void handleResult2(Result result) {
            int[] flags = EmojiMap.face_flags;
            ScalableAnchorActor image = bundle.getObject("face", ScalableAnchorActor.class);
            if (image != null) {
                for (int i = 0, n = flags.length; i < n; ++i) {
                    int fl = flags[i];
                    if (TFOD.match(result, fl)) {
                        update_face_emoji(image, fl);
                    }
                }
            }
            int n_hit = bundle.get("n_hit", 0);
            if(n_hit>0 && TFOD.match(result, TFOD.makeFlagsM(TFOD.FRONT_FACE, TFOD.MOUTH_O))){
                bundle.put("n_hit", n_hit-1);
                sendMissile(bundle.getObject("mice", ComponentActor.class));
            }

        }
        /**
         * Shows the game's face region for the matched flag on the preview image.
         */
        private void update_face_emoji(ScalableAnchorActor image, int flag) {
            TextureRegion region = group.getFaceRegion(flag);
            if (image != null) {
                image.setTextureRegion(region);
            }
        }
        /**
         * Builds an actor carrying a laser image and a Missile component aimed at the mouse,
         * launched from beside the preview face. When the Missile completes, onHitMice runs with
         * the missile actor.
         */
        private void sendMissile(ComponentActor target) {
            TextureAtlas ta = Utils.load_get("mice.atlas");
            ComponentActor ca = new ComponentActor();
            Image image = new Image().setRegion(ta.findRegion("jiguang3"));
            ca.addComponent(image);

            Missile missile = new Missile() {
                @Override
                protected void onComplete() {
                    onHitMice(ca);
                }
            }.setupFake(target);
            ca.addComponent(missile);
            LayoutUtils.add(g, ca, 433, 656);
        }
        /**
         * Plays the explosion spine where the missile actor is, on the stage root so it is not
         * removed with this page. After 0.6s it builds step 3 and sets step to 3. The action
         * returns true, so it runs once.
         */
        void onHitMice(ComponentActor ca) {
            SpineData spineData = PlatformDC.get().getSpineData("baozha");
            SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setSkeletonData(skeletonData)
                    .setNameMapper(spineData).setBatch(PlatformDC.get().getPolygonSpriteBatch());
            ComponentActor bomb = skeletonComponent.tryAttachActor();
            skeletonComponent.setAnimation(0, "animation", false);
            bomb.setPosition(ca.getX(), ca.getY());
            g.getStage().addActor(bomb);
            bomb.addAction(Actions.delay(0.6f, new Action(){
                @Override
                public boolean act(float delta) {
                    step3();
                    step=3;
                    return true;
                }
            }));

        }
        /**
         * Replaces the intro page and resets the bundle with one hit allowed. It then builds the
         * masked screen, the fake mouse and the instruction panel, whose image slot 1 update2
         * swaps between the two demo frames.
         */
        void step2() {
            if(g!=null)g.remove();
            Image head = bundle.getObject("head", Image.class);
            if(head!=null)head.getActor().remove();
            bundle.clear();

            bundle.put("n_hit", 1);
            Group g = new Group();
            this.g = g;
            addMask(g, ta);
            buildFakeMice(g);

            ScalableAnchorActor fake = new ScalableAnchorActor(ta.findRegion("step2_4_1"));
            fake.setScale(1.2f);

            Image next = new Image().setRegion(ta.findRegion("next"));
            // The "next" image and the panel both act as buttons that lead to step 3.
            LayoutUtils.makeBtn(next, 0, this);

            TextureRegion tri = ta.findRegion("left");
            lc = new LightComponent()
                    .addImageData(tri, -157, -20)

                    .addImageData(ta.findRegion("step2_4_1"), 0, -8);
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(313, 244);
            LayoutUtils.makeBtn(lc, 0, this);

            BMWrapLabel text = new BMWrapLabel();
            text.setFont(font).setText("COPY THE MICE'S EXPRESSION TO WHACK IT.");
            text.setWrapLength(280);
            text.setAnchor(0, 0);
            ComponentActor text_actor
                    = text.tryAttachActor();
            text_actor.getColor().set(155 / 255f, 92 / 255f, 23 / 255f, 255 / 255f);
            text_actor.setScale(0.6f);

            LayoutUtils.add(g, fake, 84, 240);
            LayoutUtils.add(g, ac, 313, 254);
            LayoutUtils.add(g, next.tryAttachActor(), 435, 160);
            // Puts the label's left edge half a wrap length, 140 units, to the left of the panel's
            // x.
            float x = ac.getX() - text.getWrapLength() / 2;
            LayoutUtils.add(g, text_actor, x, 340);


            bundle.putObject("lc", lc);
            // Attached before moveFinger, which adds the finger into this same group.
            parent.addActor(g);

            // moveFinger has to come first because setupMove checks the ball it sets. setupMove
            // also needs the "maskCircle" that addMask put in g.
            moveFinger();
            setupMove(g);
        }
        /**
         * Puts the ball back at its start, then builds the goals page. The page dims everything
         * except one strip, which a red nine-patch outlines and pulses between 30% and full alpha
         * every half second without end.
         */
        void step3() {
            if(ball!=null)
                ball.setPosition(cx, cy);

            if(g!=null)g.remove();
            bundle.clear();
            Group g = new Group();
            this.g = g;

            TextureRegion region = ta.findRegion("redMask5");
            NinePatchActor actor
                    = new NinePatchActor(new MyNinePatch(region, 6, 6, 6 , 6));
            actor.addAction(Actions.repeat(-1, Actions.sequence(
                    Actions.alpha(0.3f,0.5f), Actions.alpha(1, 0.5f)
            )));
            actor.getMyNinePatch().setAnchor(0, 0);

            // The undimmed strip spans x 0–228 and y 452–504.
            Rect rect = new Rect(0, 452, 228, 52);
            actor.setSize(rect.width, rect.height);

            List<Rect> masks = Rect.minus(full, rect);
            TextureRegion m = ta.findRegion("mask3");
            m = new TextureRegion(m, 1, 1, 1, 1);
            addMask(m, masks, g, Config.maskColor);
            LayoutUtils.add(g, actor, rect.x, rect.y);


            TextureRegion next = ta.findRegion("next");
            Image next_btn = new Image().setRegion(next);
            LayoutUtils.makeBtn(next_btn, 0, this);
            TextureRegion arrow = ta.findRegion("step3_1");
            // Two arrows, a "finished" mark and three goal icons, laid out around the panel centre
            // by offset.
            LightComponent lc = new LightComponent()
                    .addImageData(arrow, -119.5f, 24)
                    .addImageData(arrow, 5.5f, 24)
                    .addImageData(ta.findRegion("finished"), 31, 35)
                    .addImageData(ta.findRegion("goal_smile"), -145, 58)
                    .addImageData(ta.findRegion("goal_O"), -18.5f, 58)
                    .addImageData(ta.findRegion("goal_any"), 108, 58)
            ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            // The panel and the separate "next" image are both buttons. On step 3 either one
            // starts the game.
            LayoutUtils.makeBtn(lc, 0, this);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(430, 257);

            LayoutUtils.add(g, lc.tryAttachActor(), 229, 300);

            LayoutUtils.add(g, next_btn.tryAttachActor(), 412, 200);

            MImage text = new MImage()
                    .addImageData(ta.findRegion("text2"), 143, 0)
                    .addImageData(ta.findRegion("text3"), 271, -25);

            text.setRegion(ta.findRegion("text1"));
            text.setAnchor(0, 0);
            LayoutUtils.add(g, text.tryAttachActor(), 28, 255);

            BMLable title = new BMLable();
            title.setFont(font).setText("COLLECT ALL GOAL ELEMENTS TO PASS THE LEVEL.");
            ComponentActor ba = title.tryAttachActor();
            ba.getColor().set(153 / 255f, 85 / 255f, 22 / 255f, 255 / 255f);
            ba.setScale(0.5f);
            LayoutUtils.add(g, ba, ac.getX(), ac.getY()+105);

            BMLable left = new BMLable();
            LevelData levelData = PlatformDC.get().getLevelData(0);
            // Shows the first target value of level 0 as plain text.
            int i = levelData.target_value(0);
            left.setFont(font).setText(""+i);
            ba = left.tryAttachActor();
            ba.setScale(0.5f);
            LayoutUtils.add(g, ba, 134.5f, 335);
            parent.addActor(g);
        }
        void startGame(){
            // Records the tutorial as done before handing control back to the game. The analytics
            // event marks this play as the substitute mode.
            PlatformDC.get().getSettings().setTutorialDone("tut1");
            group.endTutorial();
            FlurryMessage message = FlurryMessage.misc("play_mode", "fake");
            PlatformUtils.flurry(message);
        }
    }

    /** tutorial 1 for devices that support face detection */
    class T1 implements TLayer, Clicker {
        /**
         * The TutorialLayer passed to setup. Every page group of this tutorial is added to it.
         */
        TutorialLayer parent;
        TextureAtlas ta;
        BitmapFont font;
        /**
         * Counts down one per accepted face detection. It goes back to 3 after 5s without a
         * detection, and moves on to the practice page when it drops below 1.
         */
        int count = 3;// 1,2,3

        /**
         * Demo-frame toggle, 0 or 1, reset when step2 builds its page.
         */
        int index = 0;
        /**
         * Seconds left in the progress-bar fill, or -1 before the first fill.
         */
        float progressTime = -1;
        /**
         * Seconds since the last detection in step 1.
         */
        float elapsed;
        float max_idle_time = 5f;
        /**
         * True while the bar is filling. Detections arriving during a fill are ignored.
         */
        boolean progressScrolling;
        Group g;
        Bundle bundle=new Bundle();

        int step=1;
        @Override
        public void click(Actor actor) {
            if(step==2) {
                step=3;step3();
            }else if (step==1) {
                step=2;step22();
            }else if(step==3){
                if(g!=null){
                    g.remove();
                    g=null;
                    ++step;
                }
                startGame();
                Log.d("TUT", "click: START GAME");
            }
        }

        void startGame(){
            PlatformDC.get().getSettings().setTutorialDone("tut1");
            group.endTutorial();
            FlurryMessage message = FlurryMessage.misc("play_mode", "normal");
            PlatformUtils.flurry(message);
        }

        @Override
        public void update(float dt) {
            switch (step){
                case 1:
                    update_step1(dt);
                    break;
            }
        }

        /**
         * During a fill it waits out the 0.8s and then refreshes the texts. Otherwise, once 5s
         * pass with no detection, it resets the countdown to 3. Subtracting max_idle_time keeps
         * the overshoot, so the next idle reset comes 5s after that threshold, not 5s after this
         * frame.
         */
        void update_step1(float dt) {
            elapsed +=dt;

            if (progressScrolling) {
                progressTime -= dt;
                if (progressTime < 0) {
                    elapsed = 0;
                    progressScrolling = false;
                    setState();
                }
            }else if (elapsed > max_idle_time) {
                elapsed -= max_idle_time;
                count=3;
                setState();
            }
        }

        /**
         * At count 0 it leaves for the practice page. Otherwise it indexes the texts with count-1.
         * 3 gives "EXPRESS YOUR FACE IN" / "MIDDLE OF FRAME" in green, 2 gives "GOOD JOB" / "TRY
         * AGAIN" in yellow, and 1 gives "AWESOME" / "ONE MORE TIME" in red. count is only ever set
         * to 3 or decremented, so the index stays within the arrays.
         */
        private void setState(){
            if(count<1){
                step=2;step22();
            }else {
                BMLable num = bundle.getObject("progressNum", BMLable.class);
                BMLable text1 = bundle.getObject("text1", BMLable.class);
                BMLable text2 = bundle.getObject("text2", BMLable.class);
                ProgressBar progressBar = bundle.getObject("progressBar", ProgressBar.class);
                num.setText("" + count);

                String[] s1 = {"AWESOME", "GOOD JOB", "EXPRESS YOUR FACE IN"},
                        s2 = {"ONE MORE TIME", "TRY AGAIN", "MIDDLE OF FRAME"};
                text1.setText(s1[count - 1]);
                text2.setText(s2[count - 1]);
                switch (count) {
                    case 1:
                        text2.getActor().getColor().set(231 / 255f, 51 / 255f, 50 / 255f, 255 / 255f);
                        break;
                    case 2:
                        text2.getActor().getColor().set(248 / 255f, 215 / 255f, 26 / 255f, 255 / 255f);
                        break;
                    case 3:
                        text2.getActor().getColor().set(11 / 255f, 196 / 255f, 94 / 255f, 255 / 255f);
                        break;
                }
                // The progress bar takes the same tint as the second line.
                progressBar.getActor().setColor(text2.getActor().getColor());
            }
        }
        @Override
        public void setup(TutorialLayer layer) {
            parent = layer;
            ta = Utils.load_get("tut1ui.atlas");
            font = Utils.load_get_fnt("font/font2.fnt");
            step=1;
            step1();
        }

        @Override
        public void handleResult(Result result) {
            Log.d("TUT", "handleResult: step="+step+"  "+result);
            switch (step){
                case 1:
                    handleResult1(result);
                    break;
                case 2:
                    handleResult2(result);
                    break;
            }
        }


        /**
         * A face above 0.3 confidence, arriving while no fill is running, counts once and starts a
         * 0.8s fill from 0 to 100%. update_step1 calls setState when the fill ends, so three
         * detections at least 0.8s apart reach the practice page.
         */
        void handleResult1(Result result) {
            Recognition face = result.getFace();
            if (face != null && face.getConfidence() > 0.3f) {
                if (!progressScrolling) {
                    count--;
                    elapsed = 0;
                    progressScrolling = true;
                    progressTime = 0.8f;
                    final ProgressBar progressBar = bundle.getObject("progressBar", ProgressBar.class);
                    ComponentActor a = progressBar.getActor();
                    DigitCounterAction action = new DigitCounterAction().setDuration(progressTime)
                            .setRange(0, 100)
                            .setUpdater(new DigitCounterAction.Updater(){
                                @Override
                                public void update(float pct, long val) {
                                    progressBar.setPercent(pct);
                                }
                            });
                    a.addAction(action);
                    Log.d("TUT","detect face, count="+count);
                }
            }
        }
        /**
         * Same practice logic as in T1Fake, fed by real recognition. Showing an open mouth to the
         * front fires the single missile at the fake mouse.
         */
        void handleResult2(Result result) {
            int[] flags = EmojiMap.face_flags;
            ScalableAnchorActor image = bundle.getObject("face", ScalableAnchorActor.class);
            if (image != null) {
                for (int i = 0, n = flags.length; i < n; ++i) {
                    int fl = flags[i];
                    if (TFOD.match(result, fl)) {
                        update_face_emoji(image, fl);
                    }
                }
            }
            int n_hit = bundle.get("n_hit", 0);
            if(n_hit>0 && TFOD.match(result, TFOD.makeFlagsM(TFOD.FRONT_FACE, TFOD.MOUTH_O))){
                bundle.put("n_hit", n_hit-1);
                sendMissile(bundle.getObject("mice", ComponentActor.class));
            }

        }
        /**
         * Shows the game's face region for the matched flag on the preview image.
         */
        private void update_face_emoji(ScalableAnchorActor image, int flag) {
            TextureRegion region = group.getFaceRegion(flag);
            if (image != null) {
                image.setTextureRegion(region);
            }
        }
        /**
         * Launches the laser missile at the fake mouse from beside the preview face. Its
         * completion triggers the explosion and the move to the goals page.
         */
        private void sendMissile(ComponentActor target) {
            TextureAtlas ta = Utils.load_get("mice.atlas");
            ComponentActor ca = new ComponentActor();
            Image image = new Image().setRegion(ta.findRegion("jiguang3"));
            ca.addComponent(image);

            Missile missile = new Missile() {
                @Override
                protected void onComplete() {
                    onHitMice(ca);
                }
            }.setupFake(target);
            ca.addComponent(missile);
            LayoutUtils.add(g, ca, 433, 656);
        }
        /**
         * The explosion lives on the stage root so it outlives this page. After 0.6s the goals
         * page replaces the practice page.
         */
        void onHitMice(ComponentActor ca) {
            SpineData spineData = PlatformDC.get().getSpineData("baozha");
            SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setSkeletonData(skeletonData)
                    .setNameMapper(spineData).setBatch(PlatformDC.get().getPolygonSpriteBatch());
            ComponentActor bomb = skeletonComponent.tryAttachActor();
            skeletonComponent.setAnimation(0, "animation", false);
            bomb.setPosition(ca.getX(), ca.getY());
            g.getStage().addActor(bomb);
            bomb.addAction(Actions.delay(0.6f, new Action(){
                @Override
                public boolean act(float delta) {
                    step3();
                    step=3;
                    return true;
                }
            }));

        }
        /**
         * Builds the detection page: dimming with the circle open, a bouncing arrow, a framed
         * progress bar, a number to its left and two text lines. The labels and the bar are stored
         * in the bundle before setState runs, because setState reads them from there.
         */
        void step1(){
            Group g = new Group();
            this.g = g;
            ScalableAnchorActor arrow = new ScalableAnchorActor(ta.findRegion("arrow"));
            ProgressBar progressBar = new ProgressBar().setBackFront(true);
            progressBar.setForeground(ta.findRegion("line_2"));
            progressBar.setBackground(ta.findRegion("line_3"));
            progressBar.autoConfig();


            ScalableAnchorActor p = new ScalableAnchorActor(ta.findRegion("line_1"));

            BMLable text1 = new BMLable();
            BMLable text2 = new BMLable();
            BMLable text_num = new BMLable();
            text1.setFont(font);
            text2.setFont(font);
            text_num.setFont(font);

            addMask(g, ta);

            LayoutUtils.add(g, arrow, 240, 435);

            LayoutUtils.add(g, p, 240, 270);
            // The bar sits 29 units right of the frame's x, and the number 166 units to its left.
            LayoutUtils.add(g, progressBar.tryAttachActor(), p.getX() + 29, p.getY());
            LayoutUtils.add(g, text1.tryAttachActor(), 240, 370);
            LayoutUtils.add(g, text2.tryAttachActor(), 240, 330);
            LayoutUtils.add(g, text_num.tryAttachActor(), p.getX() - 166, p.getY());
            text_num.getActor().setScale(1.2f);


            parent.addActor(g);
            // Added after the page so it can be placed by index in the stage root.
            Image head = add_head_profile();

            bundle.putObject("text1", text1);
            bundle.putObject("text2", text2);
            bundle.putObject("progressNum", text_num);
            bundle.putObject("progressBar", progressBar);
            bundle.putObject("head", head);
            setState();

            addArrowAnimation(arrow);

        }

        Action getHereAction(){
            Action sy0,sy1,sy2,sy3, up, down;
            sy0 = Actions.scaleTo(1, 0.9f, 0.3f);
            sy1 = Actions.scaleTo(1, 1, 0.3f);
            sy2 = Actions.scaleTo(1, 0.9f, 0.3f);
            sy3 = Actions.scaleTo(1, 1, 0.3f);
            up = Actions.moveBy(0, 70, 0.3f, Interpolation.exp5Out);
            down = Actions.moveBy(0, -70, 0.5f, Interpolation.elasticOut);


            up= Actions.parallel(up, sy1);
            down = Actions.parallel(down, Actions.sequence(sy2, sy3));
            Action seq=Actions.sequence(sy0, up, Actions.delay(0.1f), down, Actions.delay(1.4f));
            seq = Actions.repeat(-1, seq);
            return seq;
        }
        /**
         * Loops forever: rise 25 units while growing to 1.05 over 0.4s, wait 0.3s, drop back 25
         * units while shrinking to 0.95 over 0.4s, then wait 1.5s. One cycle takes 2.6s and ends
         * where it began.
         */
        Action getArrowAction(){
            Action up,down,scale_up,scale_down,delay1,delay2, action;
            up = Actions.moveBy(0, 25, 0.4f);
            down = Actions.moveBy(0, -25, 0.4f);
            scale_up = Actions.scaleTo(1.05f, 1.05f, 0.4f, Interpolation.elasticOut);
            scale_down = Actions.scaleTo(0.95f, 0.95f, 0.4f);
            delay1 = Actions.delay(0.3f);
            delay2 = Actions.delay(1.5f);
            Action sq = Actions.sequence(
                    Actions.parallel(up, scale_up),
                    delay1, Actions.parallel(down, scale_down),
                    delay2
            );
            Action rep = Actions.repeat(-1, sq);
            return rep;
        }

        void addArrowAnimation(Actor arrow ) {
            arrow.addAction(getArrowAction());
        }
        void step2(){
            if(g!=null)g.remove();
            Image head = bundle.getObject("head", Image.class);
            if(head!=null){
                head.getActor().remove();
            }
            Group g = new Group();
            this.g = g;
            addFullMask(g, ta);

            ScalableAnchorActor fake = new ScalableAnchorActor(ta.findRegion("step2_4_1"));
            fake.setScale(1.2f);

            Image next = new Image().setRegion(ta.findRegion("next"));
            LayoutUtils.makeBtn(next, 0, this);

            TextureRegion tri = ta.findRegion("left");
            LightComponent lc = new LightComponent()
                    .addImageData(tri, -157, -20)
                    .addImageData(null, -80, -5)
                    .addImageData(ta.findRegion("step2_2_2"))
                    .addImageData(ta.findRegion("step2_4_1"))
                    .addImageData(ta.findRegion("cycle"));
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            LayoutUtils.makeBtn(lc, 0, this);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(313, 244);

            BMWrapLabel text = new BMWrapLabel();
            text.setFont(font).setText("COPY THE MICE'S EXPRESSION TO WHACK IT.");
            text.setWrapLength(280);
            text.setAnchor(0, 0);
            ComponentActor text_actor
                    = text.tryAttachActor();
            text_actor.getColor().set(155 / 255f, 92 / 255f, 23 / 255f, 255 / 255f);
            text_actor.setScale(0.6f);

            LayoutUtils.add(g, fake, 84, 240);
            LayoutUtils.add(g, ac, 313, 254);
            LayoutUtils.add(g, next.tryAttachActor(), 435, 160);
            float x = ac.getX() - text.getWrapLength() / 2;
            LayoutUtils.add(g, text_actor, x, 340);

            bundle.clear();
            bundle.putObject("lc", lc);
            updateStep2(lc);
            parent.addActor(g);
            index = 0;
            elapsed = 0;
        }
        void buildFakeMice(Group g) {
            SpineData spineData = PlatformDC.get().getSpineData("mice_o");
            SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setSkeletonData(skeletonData).setNameMapper(spineData)
                    .setBatch(PlatformDC.get().getPolygonSpriteBatch());
            LevelData levelData = PlatformDC.get().getLevelData(0);
            HoleLayoutData holeLayoutData = PlatformDC.get().getHoleLayout(levelData.get("hole_layout", ""));
            int[] xy = holeLayoutData.rawXY();
            float x = xy[0], y = xy[1];
            ComponentActor mice = skeletonComponent.tryAttachActor();
            skeletonComponent.setAnimation(0, "idle", true);
            LayoutUtils.add(g, mice, x, y);
            TextureAtlas ta = Utils.load_get("mice.atlas");
            ScalableAnchorActor hole = new ScalableAnchorActor(ta.findRegion("hole_new_1"));
            LayoutUtils.add(g, hole, x, y);
            ScalableAnchorActor face = new ScalableAnchorActor(null);
            LayoutUtils.add(g, face, 433, 658);

            bundle.putObject("mice", mice);
            bundle.putObject("face", face);

        }
        /**
         * A blinking head outline at the circle centre: it fades out over 0.8s and back in over
         * 0.6s, in a loop. It is inserted at index 1 of the stage root, so it draws behind actors
         * at higher indices, including this layer once addTutorial adds it. The actor is removed
         * when the next page is built.
         */
        Image add_head_profile() {
            Image image = new Image().setRegion(ta.findRegion("step1_2_2"));
            Action action = Actions.sequence(Actions.alpha(0, 0.8f), Actions.alpha(1, 0.6f));
            Action rep = Actions.repeat(-1, action);
            ComponentActor actor = image.tryAttachActor();
            actor.addAction(rep);
            actor.setPosition(241, 656);
            actor.setName("head");
            group.getStage().getRoot().addActorAt(1, actor);
            return image;
        }
        /**
         * Practice page of the camera tutorial. It drops the detection page and the head, resets
         * the bundle to one allowed hit, and builds the mask with its circle, the fake mouse and
         * an instruction panel that also acts as the button to the goals page.
         */
        void step22(){
            if(g!=null)g.remove();
            Image head = bundle.getObject("head", Image.class);
            if(head!=null){
                head.getActor().remove();
            }
            bundle.clear();
            bundle.put("n_hit", 1);

            Group g = new Group();
            this.g = g;
            addMask(g, ta);
            buildFakeMice(g);

            TextureRegion tri = ta.findRegion("up");
            LightComponent lc = new LightComponent()
                    .addImageData(tri, -73, 68)
                    .addImageData(ta.findRegion("next"), 124, -34);

            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            LayoutUtils.makeBtn(lc, 0, this);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(313, 120);



            BMWrapLabel text = new BMWrapLabel();
            text.setFont(font).setText("COPY THE MICE'S EXPRESSION TO WHACK IT.");
            text.setWrapLength(280);
            text.setAnchor(0, 0);
            ComponentActor text_actor
                    = text.tryAttachActor();
            text_actor.getColor().set(155 / 255f, 92 / 255f, 23 / 255f, 255 / 255f);
            text_actor.setScale(0.6f);

            LayoutUtils.add(g, ac, 313, 430);
            // Label's left edge is half the wrap length, 140 units, left of the panel's x.
            float x = ac.getX() - text.getWrapLength() / 2;
            LayoutUtils.add(g, text_actor, x, 440);

            parent.addActor(g);
        }
        private void updateStep2(LightComponent lc) {
            ImageData cycleBg = lc.get(1);
            ImageData emoji = lc.get(2);
            ImageData exp = lc.get(3);
            ImageData cycle = lc.get(4);
            float x = cycleBg.getOffsetX(), y = cycleBg.getOffsetY();
            cycle.setOffset(x, y);
            if(index==0){
                TextureRegion region_emoji = ta.findRegion("step2_2_2");
                TextureRegion region_exp = ta.findRegion("step2_4_1");
                emoji.setRegion(region_emoji);
                exp.setRegion(region_exp);
                emoji.setOffset(x, y);
                exp.setOffset(-x, y);
            }else {
                TextureRegion region_emoji = ta.findRegion("step2_2_1");
                TextureRegion region_exp = ta.findRegion("step2_4_2");
                emoji.setRegion(region_emoji);
                exp.setRegion(region_exp);
                emoji.setOffset(x, y);
                exp.setOffset(-x-16, y-5.5f);
            }
        }
        private void update_step2(float dt) {
            elapsed += dt;
            if(elapsed>0.6f){
                elapsed -= 0.6f;
                index = (index+1)%2;
                updateStep2(bundle.getObject("lc", LightComponent.class));
            }
        }
        /**
         * Goals page: the screen is dimmed except a pulsing red strip at x 0–228, y 452–504. It
         * shows the goal icons, the first target of level 0 and a button that starts the game.
         */
        void step3(){
            if(g!=null)g.remove();
            bundle.clear();
            Group g = new Group();
            this.g = g;

            TextureRegion region = ta.findRegion("redMask5");
            NinePatchActor actor
                    = new NinePatchActor(new MyNinePatch(region, 6, 6, 6 , 6));
            actor.addAction(Actions.repeat(-1, Actions.sequence(
                    Actions.alpha(0.3f,0.5f), Actions.alpha(1, 0.5f)
            )));
            actor.getMyNinePatch().setAnchor(0, 0);

            Rect rect = new Rect(0, 452, 228, 52);
            actor.setSize(rect.width, rect.height);

            List<Rect> masks = Rect.minus(full, rect);
            TextureRegion m = ta.findRegion("mask3");
            m = new TextureRegion(m, 1, 1, 1, 1);
            addMask(m, masks, g, Config.maskColor);
            LayoutUtils.add(g, actor, rect.x, rect.y);


            TextureRegion next = ta.findRegion("next");
            Image next_btn = new Image().setRegion(next);
            LayoutUtils.makeBtn(next_btn, 0, this);
            TextureRegion arrow = ta.findRegion("step3_1");
            LightComponent lc = new LightComponent()
                    .addImageData(arrow, -119.5f, 24)
                    .addImageData(arrow, 5.5f, 24)
                    .addImageData(ta.findRegion("finished"), 31, 35)
                    .addImageData(ta.findRegion("goal_smile"), -145, 58)
                    .addImageData(ta.findRegion("goal_O"), -18.5f, 58)
                    .addImageData(ta.findRegion("goal_any"), 108, 58)
                    ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            LayoutUtils.makeBtn(lc, 0, this);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(430, 257);

            LayoutUtils.add(g, lc.tryAttachActor(), 229, 300);

            LayoutUtils.add(g, next_btn.tryAttachActor(), 412, 200);

            MImage text = new MImage()
                    .addImageData(ta.findRegion("text2"), 143, 0)
                    .addImageData(ta.findRegion("text3"), 271, -25);

            text.setRegion(ta.findRegion("text1"));
            text.setAnchor(0, 0);
            LayoutUtils.add(g, text.tryAttachActor(), 28, 255);

            BMLable title = new BMLable();
            title.setFont(font).setText("COLLECT ALL GOAL ELEMENTS TO PASS THE LEVEL.");
            ComponentActor ba = title.tryAttachActor();
            ba.getColor().set(153 / 255f, 85 / 255f, 22 / 255f, 255 / 255f);
            ba.setScale(0.5f);
            LayoutUtils.add(g, ba, ac.getX(), ac.getY()+105);

            BMLable left = new BMLable();
            LevelData levelData = PlatformDC.get().getLevelData(0);
            // First target value of level 0, shown as plain text.
            int i = levelData.target_value(0);
            left.setFont(font).setText(""+i);
            ba = left.tryAttachActor();
            ba.setScale(0.5f);
            LayoutUtils.add(g, ba, 134.5f, 335);
            parent.addActor(g);
        }
    }

    /**
     * Two-page tutorial. setup fills g with page 1, the first click clears g and fills it with
     * page 2, and the second click ends the tutorial.
     */
    class T2 implements TLayer, Clicker {
        TutorialLayer parent;
        TextureAtlas ta;
        /**
         * Created once and reused. initStep2 clears and refills it instead of making a new group.
         */
        Group g = new Group();
        int step=1;
        @Override
        public void click(Actor actor) {
            switch (step){
                case 1:++step;initStep2();
                    break;
                case 2:
                    start();
                    break;
            }
        }

        /**
         * Marks the tutorial done, takes the layer off the stage and returns to the game. The
         * atlas is unloaded only after the layer that draws its regions has been removed.
         */
        private void start() {
            PlatformDC.get().getSettings().setTutorialDone("tut2");
            parent.remove();
            group.endTutorial();
            Utils.unload("tut2ui.atlas");
        }

        @Override
        public void update(float dt) {

        }
        void initStep2(){
            // Clearing keeps g attached to the layer, so the new panel appears in place of the old
            // one.
            g.clear();
            TextureRegion tri = ta.findRegion("left");
            LightComponent lc = new LightComponent()
                    .addImageData(tri, -157, -20)
                    .addImageData(ta.findRegion("text2_1"), 0, 98)
                    .addImageData(ta.findRegion("text2_2"), -29.5f, 72)
                    .addImageData(ta.findRegion("step5"), -10, -20)

            ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(327, 253);

            Image next = new Image().setRegion(ta.findRegion("next"));
            LayoutUtils.makeBtn(next, 0, this);
            LayoutUtils.makeBtn(lc, 0, this);

            LayoutUtils.add(g, ac, 249, 370);
            LayoutUtils.add(g, next.tryAttachActor(), 373, 280);
        }
        @Override
        public void setup(TutorialLayer layer) {
            parent = layer;
            ta = Utils.load_get("tut2ui.atlas");


            LightComponent lc;
            SpineData spineData = PlatformDC.get().getSpineData("tut2");
            SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, true);
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setNameMapper(spineData).setSkeletonData(skeletonData)
                    .setBatch(PlatformDC.get().getPolygonSpriteBatch());
            SkeletonComponent idle = new SkeletonComponent();
            idle.setNameMapper(spineData).setSkeletonData(skeletonData).setBatch(PlatformDC.get().getPolygonSpriteBatch());

            TextureRegion tri = ta.findRegion("left");
            lc = new LightComponent()
                    .addImageData(tri, -157, -20)
                    .addImageData(ta.findRegion("text1"), -54, 120)
                    .addImageData(ta.findRegion("text2"), -6, 91)
                    .addImageData(ta.findRegion("text_special"), -8, -97)

            ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            ComponentActor ac = lc.tryAttachActor();
            ac.setSize(300, 302);

            Image next = new Image().setRegion(ta.findRegion("next"));
            LayoutUtils.makeBtn(next, 0, this);
            LayoutUtils.makeBtn(lc, 0, this);

            // The dimming goes straight into the layer ahead of g, so g's content draws above it.
            addFullMask(layer, ta);
            LayoutUtils.add(g, ac, 317, 221);
            LayoutUtils.add(g, next.tryAttachActor(), 430, 100);
            LayoutUtils.add(g, skeletonComponent.tryAttachActor(), 304, 154);
            LayoutUtils.add(g, idle.tryAttachActor(), 87, 155);
            layer.addActor(g);
            // The animations are set after the actors are attached to g.
            skeletonComponent.setAnimation(0, "animation", true);
            idle.setAnimation(0, "idle", true);
        }


        @Override
        public void handleResult(Result result) {

        }
    }

    /**
     * Three-page item tutorial. Each page shows one item icon with its title and text, moves the
     * panel's pointer to that item and flips the panel image between two frames every 0.7s. A
     * click on the last page returns to the game.
     */
    class T3 implements TLayer, Clicker {
        final float switch_interval = 0.7F;
        TutorialLayer parent;
        LightComponent lc;
        /**
         * One group per page, holding the copied item and its texts. Only the current page's group
         * is attached.
         */
        Group[] icons = new Group[3];// title ,text
        /**
         * regions[page][frame], filled from step6_1 to step6_6 in pairs.
         */
        TextureRegion[][] regions = new TextureRegion[3][2];
        /** x, y offsets of the two frames of each page */
        float[] region_offset = {
                  0, -30, 0, 0,
                  0, -30, 0, 0,
                  -15, -30, 0, 0,
        };
        float elapsed;
        /**
         * Frame shown on the current page, 0 or 1.
         */
        int current_idx;
        /**
         * Pointer y offset for pages 0, 1 and 2.
         */
        short[] tri_off_y = {100, 15, -70};

        /**
         * Current page, 0 to 2.
         */
        int index;
        @Override
        public void setup(TutorialLayer layer) {
            parent = layer;
            init_region_offset();
            TextureAtlas ta = Utils.load_get("tut3ui.atlas");

            addFullMask(layer, ta);

            int k=0;
            // i also advances inside the body, so the pairs (1,2), (3,4) and (5,6) go to pages 0,
            // 1 and 2.
            for(int i=1;i<=6;++i){
                regions[k][0] = ta.findRegion("step6_"+(i));regions[k][1] = ta.findRegion("step6_"+(++i));
                ++k;
            }

            TextureRegion tri = ta.findRegion("left");
            // Trims the pointer region's last pixel column.
            tri = new TextureRegion(tri, 0,0,tri.getRegionWidth()-1,tri.getRegionHeight());

            lc = new LightComponent()
                    .addImageData(tri, -187, tri_off_y[0])
                    .addImageData(null, region_offset[0], region_offset[1])
            ;
            lc.setup(ta.findRegion("bg"), 20, 20, 20, 20);
            ComponentActor lc_actor = lc.tryAttachActor();
            lc_actor.setSize(360, 270);

            Image next = new Image().setRegion(ta.findRegion("next"));
            LayoutUtils.makeBtn(next, 0, this);
            LayoutUtils.makeBtn(lc, 0, this);

            for(int i=0;i<3;++i){
                Group icon = new Group();
                icons[i]=icon;
                MiceUILayer ui = group.getUiLayer();
                // Page i receives prop 2 - i from the ui layer, so page 0 shows prop 2.
                ui.copyProp(icon, 2-i);

                // Uses the layer's font, which addTutorial loads before setup runs.
                addText(i);
            }
            LayoutUtils.add(layer, lc_actor, 285, 640);

            LayoutUtils.add(layer, next.tryAttachActor(), 440, 550);

            // Needs icons and lc to be complete.
            setPage(0);
        }

        @Override
        public void handleResult(Result result) {

        }

        @Override
        public void click(Actor actor) {
            switch (index){
                case 0: case 1: {
                    setPage(index+1);
                }
                    break;
                case 2:
                    back_to_game();
                    break;

            }
        }

        /**
         * Resets to page 0, takes the layer off the stage and unloads the atlas, then returns
         * control and records "tut3" as done.
         */
        void back_to_game() {
            setPage(0);
            parent.remove();
            Utils.unload("tut3ui.atlas");

            group.endTutorial();
            PlatformDC.get().getSettings().setTutorialDone("tut3");
        }

        void resetUpdate(){
            elapsed = 0;
            current_idx=0;
        }
        @Override
        public void update(float dt) {
            elapsed += dt;
            if(elapsed>=switch_interval){
                elapsed -=switch_interval;
                if(index==1){
                    // The third image slot exists only once page 1 has added it.
                    if(lc.n_slaves()<3){
                        lc.addImageData(regions[index][1],
                                region_offset[1*4 +2], region_offset[1*4+3]);
                    }else{
                        ImageData im = lc.get(2);
                        // Flips between 0 and 1. 0 hides the overlay and 1 shows frame 1 of the
                        // page.
                        if(++current_idx>=2)
                            current_idx-=2;
                        if(current_idx==0)
                            im.setRegion(null);
                        else
                            im.setRegion(regions[index][1]);
                    }
                }else {
                    if(++current_idx>=regions[index].length)
                        current_idx-=regions[index].length;
                    ImageData im = lc.get(1);
                    im.setRegion(regions[index][current_idx]);
                    int i = index * 4 + current_idx * 2;
                    im.setOffset(region_offset[i], region_offset[i+1]);
                }
            }
        }
        /**
         * Ignores indexes outside 0–2. It swaps in that page's icon group, moves the pointer,
         * shows frame 0 and clears any overlay left from page 1, then restarts the frame timer.
         */
        void setPage(int index){
            if(index>=0 && index<3) {
                for (int i=0;i<icons.length; ++i) {
                    icons[i].remove();
                }
                TutorialLayer.this.addActor(icons[index]);
                lc.get(0).setOffsetY(tri_off_y[index]);

                // index << 2 is index*4, the first of that page's four offsets. Page 2 starts at
                // entry 8, which is (-15, -30).
                int k = index << 2;
                ImageData im = lc.get(1);
                im.setRegion(regions[index][0]);
                im.setOffset(region_offset[k], region_offset[k+1]);
                if(lc.n_slaves()>=3){
                    im = lc.get(2);
                    im.setRegion(null);
                }
                this.index=index;
                resetUpdate();
            }
        }
        /**
         * Adds one page's title and wrapped message into that page's icon group, both in brown
         * (RGB 118, 65, 11). Only the message is scaled to half size.
         */
        private void addText(int index) {
            String[] titles = new String[]{"DESTROY ALL", "FROZEN", "SAFETY MASK"},
            msgs = new String[]{"BIG HAMMER WILL HELP YOU TO DESTROY ALL MICE AT ONCE",
            "FREEZE ALL MICES FOR 15 SECONDS AT ONCE",
            "PROTECT YOU NOT BE HURT BY ANY WEAPON IN 15 SECONDS",};
            BMLable title = new BMLable();
            title.setText(titles[index]).setFont(font);
            ComponentActor title_actor = title.tryAttachActor();
            BMWrapLabel msg = new BMWrapLabel();
            msg.setText(msgs[index]).setFont(font);
            msg.setWrapLength(335);
            msg.setAnchor(0,0);
            ComponentActor msg_actor = msg.tryAttachActor();

            title_actor.getColor().set(118 / 255f, 65 / 255f, 11 / 255f, 255 / 255f);
            msg_actor.getColor().set(118 / 255f, 65 / 255f, 11 / 255f, 255 / 255f);


            msg_actor.setScale(0.5f);
            Group g = icons[index];
            LayoutUtils.add(g, title_actor, 285, 750);
            LayoutUtils.add(g, msg_actor, 120, 710);
        }

        /**
         * Fills each page's second-frame offsets relative to its first. That gives (-28, -31.5)
         * for page 0, (0, -15) for page 1 and (-27, -36) for page 2.
         */
        private void init_region_offset() {
            region_offset[2] = region_offset[0]-28;
            region_offset[3] = region_offset[1]-1.5f;

            region_offset[6] = region_offset[4]+0;
            region_offset[7] = region_offset[5]+15;

            region_offset[10] = region_offset[8]+-12;
            region_offset[11] = region_offset[9]-6;
        }
    }

    /**
     * setup is called once and builds the first page. handleResult receives each recognition
     * Result, and update receives each frame's delta.
     */
    interface TLayer{
        void setup(TutorialLayer layer);
        void handleResult(Result result);
        void update(float dt);
    }


    /**
     * group must be set before setup, because the TLayers reach the game's ui layer and stage
     * through this outer field.
     */
    public TutorialLayer setup1_fake(MiceGroup group){
        this.group = group;
        layer = new T1Fake();
        layer.setup(this);
        return this;
    }
    /**
     * Camera version of tutorial 1. It is picked by addTutorial when the device supports
     * recognition.
     */
    public TutorialLayer setup1(MiceGroup group) {
        this.group = group;
        layer = new T1();
        layer.setup(this);
        return this;
    }

    /**
     * Stores the game group, then builds T2's first page.
     */
    public TutorialLayer setup2(MiceGroup group){
        this.group = group;
        layer = new T2();
        layer.setup(this);

        return this;
    }

    /**
     * Stores the game group, then builds T3's first page.
     */
    public TutorialLayer setup3(MiceGroup group){
        this.group = group;
        layer = new T3();
        layer.setup(this);

        return this;
    }
    /**
     * Results arriving before any setup have no TLayer to go to and are dropped.
     */
    public void handleResult(Result result) {
        if (layer != null) {
            layer.handleResult(result);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (layer != null) {
            layer.update(delta);
        }
    }

}
