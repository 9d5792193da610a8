/*
 * Connects camera recognition results to the mice game scene. On the first onResume it builds the
 * stage: a background, the MiceGroup, and a UI layer wired to the group. When TF detection is
 * unsupported, it also builds a FakeLogic that shares the same Result object. postResult defers
 * each batch of recognitions to the stage's act pass, where they are sorted by class ID into the
 * shared Result, handed to the group, then returned to the model's pool. init(bundle) must run
 * before the first onResume, since the group and the UI layer are built from that bundle.
 */
package com.misalix.gdx.mice;

import android.misalix.face.DoodleGame;
import android.misalix.face.Recognition;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.gdx.CameraLogicImpl;
import com.misalix.gdx.GameLogic;
import com.misalix.gdx.Result;
import com.misalix.gdx.TFOD;
import com.misalix.gdx.ui.MiceUILayer;

import java.util.List;

public class GameLogicMice implements GameLogic
{
    private Bundle              bundle;
    private CameraLogicImpl     cameraLogic;
    private BaseScreen          screen;
    private MiceGroup miceGroup;
    private Result              result = new Result();
    private FakeLogic fakeLogic;

    public GameLogicMice()
    {
        miceGroup = null;
    }

    @Override
    public void onResume(CameraLogicImpl logic)
    {
        // miceGroup doubles as the built flag, so the scene is created once and later resumes
        // reuse it.
        if (miceGroup == null) {
            initGame(logic);
        }
    }

    @Override
    public void onPause(CameraLogicImpl logic)
    {

    }

    public CameraLogicImpl getCameraLogic()
    {
        return cameraLogic;
    }

    public GameLogicMice init(Bundle bundle)
    {
        this.bundle = bundle;
        return this;
    }

    void initGame(CameraLogicImpl logic)
    {
        cameraLogic = logic;
        screen = logic.getScreen();
        Stage stage = screen.getStage();
        // Actors are added in draw order, with the background first so it is drawn beneath the
        // group and the UI layer.
        initBackground(stage);

        MiceGroup cg = new MiceGroup(bundle);
        stage.addActor(cg);
        this.miceGroup = cg;

        MiceUILayer uiLayer = new MiceUILayer();
        stage.addActor(uiLayer.setup(bundle));

        cg.setUILayer(uiLayer);

        // Without TF support, FakeLogic is given the same group and Result and receives touches
        // through the UI layer.
        boolean use_camera = DoodleGame.get().isSupportTF();
        if (!use_camera) {
            fakeLogic = new FakeLogic().setup(miceGroup, result);
            fakeLogic.addTouchLayer(uiLayer);
        }
    }

    public void initBackground(Stage s)
    {
        TextureAtlas m = Utils.load_get("background.atlas");

        ScalableAnchorActor c = new ScalableAnchorActor(m.findRegion("back"));
        c.setAnchor(0, 0);
        s.addActor(c);
    }

    @Override
    public void postResult(final List<Recognition> list, final CameraLogicImpl logic)
    {
        // Wrapping the work in an Action runs it inside the stage's act step; returning true marks
        // the action finished, so it runs once and is removed.
        screen.getStage().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                _handleResult(list, logic);
                return true;
            }
        });
    }

    private void _handleResult(List<Recognition> list, CameraLogicImpl logic)
    {
        // The same Result is reused for every batch, so it is cleared before filling; class IDs
        // not listed in the switch are ignored.
        result.reset();
        for (int i = 0, n = list.size(); i < n; ++i) {
            Recognition r = list.get(i);
            switch (r.getClassID()) {
            case TFOD.FRONT_FACE:
                result.addFaceFront(r);
                break;
            case TFOD.FACE_L:
                result.addFaceLeft(r);
                break;
            case TFOD.FACE_R:
                result.addFaceRight(r);
                break;
            case TFOD.FACE_UP:
                result.addFaceUp(r);
                break;
            case TFOD.FACE_DOWN:
                result.addFaceDown(r);
                break;
            case TFOD.MOUTH_NORMAL:
                result.addMouthNormal(r);
                break;
            case TFOD.MOUTH_SMILE:
                result.addMouthSmile(r);
                break;
            case TFOD.MOUTH_O:
                result.addMouthO(r);
                break;
            default:
                break;
            }
        }

        // Recognitions go back to the pool only after the group has processed the Result built
        // from them.
        if (miceGroup !=  null) {
            miceGroup.handleResult(result);
        }
        // return the recognitions to the model's pool
        logic.getModel2().getPool().putAll(list);
    }
}
