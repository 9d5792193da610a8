/*
 * Builds and runs the in-game pause overlay: a dimming mask, a nine-patch board, resume and quit
 * buttons, a close cross, and music and sound toggles. setup must run first. It builds the actors
 * in init, places them in layout, and then registers an interrupt with the platform ad policy.
 * Every button sends its tag to click. Depending on the tag, click closes the overlay, leaves for
 * a LevelScreen built from glv, or flips a setting and redraws that toggle. Closing goes through
 * onExit, which sends message 51 on the current screen's hub and removes the overlay from its
 * parent.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.DataSource;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.gdx.Switcher;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

public class PauseUI extends UIEffect {
    Actor mask, pannel;
    ComponentActor resume, quit, close;
    /**
     * Read from the bundle's "glv" entry, which defaults to 0 when absent, and passed to
     * LevelScreen.setup when the player quits.
     */
    int glv;
    /**
     * ui.atlas is kept after init because the toggle methods look up their icons in it on every
     * state change.
     */
    TextureAtlas ta;

    public PauseUI setup(DataSource bundle) {
        init(bundle);
        layout();
        PlatformDC.get().getAdPolicy().addInterrupt(true);
        return this;
    }

    private void init(DataSource bundle) {
        glv = bundle.get("glv", 0);

        ta = Utils.load_get("ui.atlas");
        TextureRegion maskR = ta.findRegion("mask3");
        // Cuts a single pixel at (1,1) from mask3 and hands it to makeMask as the fill for the
        // dimming layer.
        mask = makeMask(new TextureRegion(maskR, 1, 1, 1, 1));

        NinePatchActor panelActor = new NinePatchActor(new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
        panelActor.setSize(403, 361);
        this.pannel = panelActor;
        // The board is not touchable, so touches on it go to whatever lies beneath instead of
        // being taken by the board.
        pannel.setTouchable(Touchable.disabled);

        // Two shared nine-patch backgrounds: on for enabled toggles and off for disabled ones.
        // Music and sound both swap between them.
        on = new NinePatchObject().setup(ta.findRegion("g"), 18, 18, 18, 18);
        off = new NinePatchObject().setup(ta.findRegion("gd"), 16, 16, 17, 17);

        // Each toggle starts with an empty image slot at index 0. updateMusic and updateSound
        // later fill that slot with the current icon through get(0).setRegion.
        music = new LightComponent().addImageData(null, 0, 0);
        sound = new LightComponent().addImageData(null, 0, 0);

        music.tryAttachActor().setSize(97, 94);
        sound.tryAttachActor().setSize(97, 94);

        LayoutUtils.makeBtn(music, BT.MUSIC, this);
        LayoutUtils.makeBtn(sound, BT.SOUND, this);
        // This call must come after on, off, music and sound exist, since it sets both backgrounds
        // and both icons from the saved settings.
        updateMusicSound();

        close = LayoutUtils.makeBtn(new Image().setRegion(ta.findRegion("x")), BT.CLOSE, this).tryAttachActor();
        // The resume button carries BT.CLOSE, so in click it takes the same path as the cross.
        resume = makeB2("g", "resume", BT.CLOSE);
        quit = makeB2("g", "quit", BT.QUIT);

    }

    void updateMusicSound() {
        Settings settings = PlatformDC.get().getSettings();
        updateMusic(settings.isMusicOn());
        updateSound(settings.isSoundOn());
    }

    void toggleMusic() {
        Settings settings = PlatformDC.get().getSettings();
        // toggleMusic returns the new state, which then drives the icon, the flushed setting and
        // the player.
        boolean on = settings.toggleMusic();
        updateMusic(on);
        settings.flush();
        PlatformDC.get().getPlayer().toggleMusic(on);
    }

    LightComponent music;
    NinePatchObject on, off;

    void updateMusic(boolean on) {
        if (on) {
            music.setup(this.on);
            music.get(0).setRegion(ta.findRegion("music_ON"));
        } else {
            music.setup(off);
            music.get(0).setRegion(ta.findRegion("music_OFF"));
        }
    }

    LightComponent sound;

    void toggleSound() {
        Settings settings = PlatformDC.get().getSettings();
        // Unlike toggleMusic, only the setting and the icon change here; the player is not called.
        boolean on = settings.toggleSound();
        updateSound(on);
        settings.flush();
    }

    void updateSound(boolean on) {
        if (on) {
            sound.setup(this.on);
            sound.get(0).setRegion(ta.findRegion("song_ON"));
        } else {
            sound.setup(off);
            sound.get(0).setRegion(ta.findRegion("song_Off"));
        }
    }

    @Override
    public void click(Actor actor) {
        // Dispatches on the tag given when the button was made. A tag no case matches does nothing
        // here but still reaches the calls after the switch.
        switch (((ComponentActor) actor).getTag()) {
            case BT.CLOSE:
            case BT.RESUME:
                onClose();
                break;
            case BT.QUIT:
                // onQuit is not called directly. It runs from this Switcher's onSwitch callback
                // once exe is invoked.
                new Switcher() {
                    @Override
                    public void onSwitch() {
                        onQuit();
                    }
                }.exe();
                break;
            case BT.MUSIC:
                toggleMusic();
                break;
            case BT.SOUND:
                toggleSound();
                break;
        }
        // Runs after every click, whatever the tag.
        MS.play(8);
        System.out.println("actor tag = " + ((ComponentActor) actor).getTag());
    }

    /**
     * Builds a 195x76 button that draws the label region over the bg nine-patch with 18-pixel
     * insets, and wires its tag to click through makeBtnS.
     */
    ComponentActor makeB2(String bg, String label, int tag) {

        LightComponent lc = new LightComponent().addImageData(ta.findRegion(label));
        lc.setup(ta.findRegion(bg), 18, 18, 18, 18);
        ComponentActor ca = lc.tryAttachActor();
        ca.setSize(195, 76);
        LayoutUtils.makeBtnS(lc, tag, this);
        return ca;
    }

    /**
     * Copies from's scale onto to every frame. Because act returns false, the action never
     * completes and stays attached to to.
     */
    void followScale(final ComponentActor from, final ComponentActor to) {
        to.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                to.setScale(from.getScaleX(), from.getScaleY());
                return false;
            }
        });
    }

    private void layout() {
        // Adding order is drawing order, so the mask goes first and lies beneath everything.
        // Positions are on a 480x800 layout, where x 240 is the horizontal middle.
        add(mask, 240, 400);
        add(pannel, 240, 400);
        add(resume, 240, 390);
        add(quit, 240, 300);

        add(close, 430, 570);
        // Music and sound share one row centred on x 240 at height 500, spaced 130 apart.
        addRowCenter(240, 130, 500, music.tryAttachActor(), sound.tryAttachActor());


        // Label overlays are added after the buttons so they draw on top. Each one takes its
        // button's position and follows its scale, and is made untouchable so taps reach the
        // button underneath.
        ComponentActor text_resume = new ComponentActor();
        Image image = new Image().setRegion(ta.findRegion("resume"));
        text_resume.addComponent(image);
        followScale(resume, text_resume);
        add(text_resume, resume.getX(), resume.getY());
        text_resume.setTouchable(Touchable.disabled);

        ComponentActor text_quit = new ComponentActor();
        image = new Image().setRegion(ta.findRegion("quit"));
        text_quit.addComponent(image);
        followScale(quit, text_quit);
        add(text_quit, quit.getX(), quit.getY());
        text_quit.setTouchable(Touchable.disabled);
    }

    void onQuit() {
        BaseGame game = Utils.getBaseGame();
        LevelScreen levelScreen = new LevelScreen(game);
        levelScreen.setup(glv);
        game.setScreen(levelScreen);
    }

    @Override
    public void onBack(BaseScreen bs) {
        onClose();
    }

    void onClose() {
        onExit();
    }


    @Override
    protected void onExit() {
        // super.onExit runs first. Message 51 is then sent on the current base screen's hub before
        // the overlay removes itself.
        super.onExit();
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        screen.getHub().sendMessage(null, 51);

        this.remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
