/*
 * Base group for 480x800 UI panels. It registers with the current screen's back-key stack on its
 * first act and leaves it in onExit. It swallows touches that miss its children and has helpers
 * that place actors in rows and columns and build sprites, masks, buttons and labels. Buttons
 * wired by makeButton1 report taps to this group's click(), which subclasses override to dispatch
 * on the button tag.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.misalix.common.BaseScreen;
import com.misalix.common.Config;
import com.misalix.common.Utils;
import com.misalix.common.actor.FontActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.common.ui.button.MyBaseButton;
import com.misalix.common.utils.BackKeyObject;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.IListener;
import com.misalix.components.Image;
import com.misalix.components.ScaleButtonListener;
import com.misalix.platform.PlatformDC;

public abstract class UI extends Group implements BackKeyObject.BackKeyOp, Clicker {
    /**
     * When true, hit() returns this group for points no child claims, so input does not pass to
     * actors below.
     */
    boolean eatAllEvent = true;

    public UI()
    {
        // Children are drawn without this group's transform until UIEffect enables it. The origin
        // is the centre of 480x800, so scaling happens about the middle of the area.
        setTransform(false);
        setOrigin(240, 400);
        // Calls onEnter the first time the group is acted, then returns true so the action is
        // dropped after one run.
        addAction(new Action(){
            @Override
            public boolean act(float delta) {
                onEnter();
                return true;
            }
        });
    }

    protected void onEnter()
    {
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        // Each push needs a matching onExit, or the entry stays on that screen's stack.
        BackKeyObject.push(screen, this);
    }

    protected void onExit()
    {
        BaseScreen screen = Utils.getBaseGame().getBaseScreen();
        BackKeyObject.pop(screen, this);
    }

    @Override
    public void click(Actor actor) {
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        if (actor == null) {
            actor = eatAllEvent ? this : null;
        }
        return actor;
    }

    protected void on_click(MyBaseButton button, int tag) {}

    public Clicker getClicker() {
        return this;
    }

    public Actor add(Actor actor, float x, float y)
    {
        actor.setPosition(x, y);
        addActor(actor);
        return actor;
    }

    public void addRow(float x0, float dX, float y, Actor...actors)
    {
        // A null entry leaves its slot empty but still advances x, so later actors keep their
        // spacing.
        for(Actor a : actors) {
            if(a != null) {
                a.setPosition(x0, y);
                addActor(a);
            }
            x0 += dX;
        }
    }

    public void addRowCenter(float xCenter, float dX, float y, Actor...actors)
    {
        int len = actors.length;
        if(len > 0){
            // Example: three actors, dX 100, xCenter 240 give x0 = 240 - 2*100/2 = 140, so
            // positions 140, 240, 340. An empty array adds nothing.
            float x0 = xCenter - (len-1)*dX/2;
            addRow(x0, dX, y, actors);
        }
    }

    public void addCol(float x, float y0, float dY, Actor...actors)
    {
        for(Actor a : actors) {
            if(a !=null) {
                a.setPosition(x, y0);
                addActor(a);
            }
            y0 += dY;
        }
    }

    public void addColCenter(float x, float yCenter, float dY, Actor...actors)
    {
        int len = actors.length;
        if(len > 0){
            // Same centring vertically: two actors, dY 60, yCenter 400 land at 370 and 430.
            float y0 = yCenter - (len-1)*dY/2;
            addCol(x, y0, dY, actors);
        }
    }

    public static ScalableAnchorActor makeSprite(TextureAtlas ta, String region) {
        return new ScalableAnchorActor(ta.findRegion(region));
    }

    public static ScalableAnchorActor makeSprite(String atlas, String region) {
        TextureAtlas ta = Utils.load_get(atlas);
        return makeSprite(ta, region);
    }

    public static ScalableAnchorActor makeMask(TextureAtlas ta, String region) {
        TextureRegion textureRegion = ta.findRegion(region);
        // Only the 1x1 texel at (1, 1) is used, stretched into a flat fill.
        TextureRegion maskRegion = new TextureRegion(textureRegion, 1, 1, 1, 1);
        return makeMask(maskRegion);
    }

    public static ScalableAnchorActor makeMask(TextureRegion region) {
        ScalableAnchorActor scalableAnchorActor = new ScalableAnchorActor(region){
            // Claims every point it is tested with, inside its bounds or not, so touches stop at
            // the mask.
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                return this;
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // undo the parent's scale so the mask keeps its full-screen size
                Group g = getParent();
                // Example: a parent at scale 0.1 gives a scale of 10 here. With no parent nothing
                // is drawn.
                if(g!=null) {
                    float scaleX = 1 / g.getScaleX();
                    float scaleY = 1 / g.getScaleY();
                    setScale(scaleX, scaleY);
                    super.draw(batch, parentAlpha);
                }
            }
        };
        scalableAnchorActor.setSize(480,800);
        // The centre origin matches the UI origin, so the inverse scale works about the same point
        // the parent scales about.
        scalableAnchorActor.setOrigin(240, 400);
        scalableAnchorActor.setColor(Config.maskColor);
        return scalableAnchorActor;
    }

    public ComponentActor makeButton1(ComponentActor ca, TextureAtlas ta, String name, int tag) {
        return makeButton1(ca, ta.findRegion(name), tag);
    }

    public ComponentActor makeButton1(ComponentActor ca, TextureRegion region, int tag) {
        Image image = new Image().setRegion(region);
        // Adds the region as an image component, then a ScaleButtonListener for the tap.
        ca.addComponent(image);
        return makeButton1(ca, new ScaleButtonListener(), tag);
    }

    public ComponentActor makeButton1(ComponentActor ca, IListener l, int tag) {
        // Setting the tag and linking the listener to this group make a tap end in click(ca),
        // where the tag selects the action.
        ca.setTag(tag);
        ca.addListener(l);
        l.setClicker(this);
        return ca;
    }

    public static FontActor makeLabel(BitmapFont fnt, CharSequence label, float scale)
    {
        FontActor actor = makeLabel(fnt, label);
        actor.setScale(scale);
        return actor;
    }

    public static FontActor makeLabel(BitmapFont fnt, CharSequence label)
    {
        FontActor fontActor = new FontActor(fnt, label);
        return fontActor;
    }


    public static FontActor makeLabel(String tag, CharSequence label, float scale)
    {
        FontActor actor = makeLabel(tag, label);
        actor.setScale(scale);
        return actor;
    }

    public static FontActor makeLabel(String tag, CharSequence label) {
        // Here the tag names a font looked up through PlatformDC.tryGetBMF, not a button tag.
        BitmapFont fnt = PlatformDC.get().tryGetBMF(tag);
        return makeLabel(fnt, label);
    }
}
