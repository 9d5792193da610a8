/*
 * Game screen that shows a live camera feed behind the stage when the device supports TF, and a
 * static placeholder layer otherwise. setup builds the camera background and a back image, then
 * either starts the camera or resumes the camera logic at once. Once the camera reports its
 * preview ready, resuming the logic is deferred to the next stage act. After a preview has
 * succeeded, screen pause tears the camera down on a separate thread and screen resume rebuilds it
 * on the UI thread.
 */
package com.misalix.gdx;

import android.misalix.CameraCycleListener;
import android.misalix.CameraV1;
import android.misalix.MyTextureDataV1;
import android.misalix.SurfaceTextureWrapper;
import android.misalix.face.ActivityCallback;
import android.misalix.face.DoodleGame;
import android.misalix.face.MainActivity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.InputUtils;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.Image;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;

public class LevelCameraScreen extends BaseScreen implements ActivityCallback, Runnable, CameraCycleListener {
    public static final String TAG = LevelCameraScreen.class.getSimpleName();
    boolean camera_initialized;
    BackgroundV1 background;    // 摄像头背景
    /**
     * Must be set before setup to reach the background built there; later changes are pushed
     * through setBackgroundConfig.
     */
    private BackgroundConfig backgroundConfig;

    SurfaceTextureWrapper surfaceTextureWrapper;
    CameraV1 cameraV1;
    MainActivity activity;

    // 具体的实现
    CameraLogic cameraLogic;

    public LevelCameraScreen(BaseGame game) {
        super(game);
    }

    public LevelCameraScreen setup(CameraLogic cameraLogic) {
        activity = (MainActivity) DoodleGame.get();
        boolean is_tf = DoodleGame.get().isSupportTF();
        this.cameraLogic = cameraLogic;

        if (is_tf) {
            // 初始化纹理信息
            surfaceTextureWrapper = new SurfaceTextureWrapper(new MyTextureDataV1(-1, -1));
            cameraV1 = new CameraV1(activity);
            cameraV1.setListener(this);

            BackgroundV1 background = new BackgroundV1();
            background.setBackgroundConfig(backgroundConfig);
            background.setup(surfaceTextureWrapper);
            stage.addActor(background);
            this.background = background;
        }

        // Adds the placeholder only when TF is unsupported; the method returns early otherwise.
        tryAddFakeLayer();

        TextureAtlas ta = Utils.load_get("background.atlas");
        Image bk = new Image().setRegion(ta.findRegion("back"));
        bk.setAnchor(0, 0);
        // The back image is added after the camera background, so it draws on top of it.
        LayoutUtils.add(stage.getRoot(), bk.tryAttachActor(), 0, 0);


        if (is_tf) {
            cameraV1.setup(stage.getRoot(), surfaceTextureWrapper);
        } else {
            // Without a camera there is no preview callback, so the logic is resumed here
            // directly.
            cameraLogic.onResume(LevelCameraScreen.this);
        }
        return this;
    }

    void tryAddFakeLayer() {
        if (DoodleGame.get().isSupportTF())
            return;
        TextureAtlas ta = Utils.load_get("mice.atlas");
        TextureRegion region = ta.findRegion("mask3");
        // A 1x1 sub-region of the mask image, sized to 300x300 and tinted dark grey, fills a
        // square at 241,656.
        TextureRegion region1 = new TextureRegion(region, 1, 1, 1, 1);

        ScalableAnchorActor actor = new ScalableAnchorActor(region1);
        actor.setSize(300, 300);
        actor.setPosition(241, 656);

        actor.getColor().set(0x35 / 255f, 0x35 / 255f, 0x35 / 255f, 0xFF / 255f);
        stage.addActor(actor);

        ScalableAnchorActor a2 = new ScalableAnchorActor(ta.findRegion("ring_2"));
        stage.addActor(a2);
        a2.setPosition(actor.getX(), actor.getY());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        PlatformUtils.closeFeatureView();
        DoodleGame.KeepScreenOn(true);
    }

    private void init_uvs() {
    }

    private void onCameraConfigured__() {
        cameraLogic.onResume(this);
    }

    public BackgroundConfig getBackgroundConfig() {
        return backgroundConfig;
    }

    public void setBackgroundConfig(BackgroundConfig backgroundConfig) {
        this.backgroundConfig = backgroundConfig;
        if (background != null) {
            background.setBackgroundConfig(backgroundConfig);
        }
    }

    public CameraLogic getCameraLogic() {
        return cameraLogic;
    }

    /**
     * The one-shot Action calls onCameraConfigured__ during the next stage.act in render, and
     * returning true removes the action. camera_initialized also lets onPause and onResume act on
     * the camera.
     */
    @Override
    public void onPreviewReady() {
        camera_initialized = true;
        stage.getRoot().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                onCameraConfigured__();
                return true;
            }
        });
    }

    @Override
    public void onPreviewFailed(String reason) {
        System.out.println("preview failed");
    }

    @Override
    public void onPreviewStopped() {
        System.out.println("on stopped");
    }

    @Override
    public void render(float delta) {
        stage.act();
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();

        if (InputUtils.isBackKeyOK()) {
            handleBack();
        }
    }

    /**
     * A full-screen ad that is showing takes the back press. Otherwise the top backOp entry
     * handles it, if there is one.
     */
    void handleBack() {
        boolean show = PlatformUtils.isShowingFullAd();
        if (show) {
            PlatformUtils.closeFullAd();
        } else {
            if (backOp.size > 0) {
                backOp.peek().onBack(this);
                MS.play(8);
            }
        }
    }

    private void initCameraSurfaceView() {
        Log.d(TAG, "initCameraSurfaceView: start to init camera stuff");
        cameraV1 = new CameraV1(activity);
        cameraV1.setListener(this);
        cameraV1.setup_ui(surfaceTextureWrapper);
    }

    /**
     * Calls run() directly when already on the UI thread and otherwise posts this screen to it, so
     * the camera view is always rebuilt there.
     */
    private void startRequestCameraPreview() {
        Log.d(TAG, "startRequestCameraPreview: ....");

        if (DoodleGame.get().isUiThread()) {
            run();
        } else {
            DoodleGame.get().runOnUiThread(this);
        }
    }

    @Override
    public void run() {
        if (DoodleGame.get().isSupportTF()) {
            initCameraSurfaceView();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: Screen onPause...");
        if (camera_initialized)
            destroyCameraSurfaceView();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: Screen onResume...");
        if (camera_initialized)
            startRequestCameraPreview();
    }

    @Override
    public void show() {
        super.show();
        activity.registerCallback(this);
    }

    @Override
    public void hide() {
        super.hide();
        activity.unregisterCallback(this);
    }

    /**
     * Pauses the logic first, then stops the camera on a new thread. camera_releasing stays true
     * from before that thread starts until stop returns. The field is cleared at once, so a second
     * call skips the camera, while the thread keeps its own reference.
     */
    public void destroyCameraSurfaceView() {
        if (cameraLogic != null) {
            cameraLogic.onPause(this);
        }

        if (cameraV1 != null) {
            final CameraV1 v1 = cameraV1;
            PlatformDC.get().camera_releasing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    v1.stop();
                    PlatformDC.get().camera_releasing = false;
                }
            }).start();
            cameraV1 = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Tears down the camera before disposing the logic, so the logic is paused before it is
        // disposed.
        destroyCameraSurfaceView();
        if (cameraLogic != null) {
            cameraLogic.dispose(this);
        }
        DoodleGame.KeepScreenOn(false);
    }
}
