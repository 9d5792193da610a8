/*
 * An actor that owns a shader compiled from yuv420.vert.glsl and yuv420.frag.glsl, a stage-sized
 * RGB888 frame buffer, a 224×224 head buffer with a matching orthographic projection, and an
 * on-screen text label. The constructor builds all of these in order, and each act() then calls
 * the tryUpdateCameraData hook, which is empty here. draw and draw_square_head_to_buffer swap the
 * batch's shader and matrices and restore them afterwards, and dispose releases the GL resources.
 */
package com.misalix.gdx.ui;

import android.misalix.face.L;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.misalix.common.Utils;
import com.misalix.common.actor.FontActor;
import com.misalix.gdx.BackgroundConfig;
import com.misalix.gdx.MyFrameBuffer;

public class CameraLayer extends Actor implements Disposable {
    L l = new L();
    private BackgroundConfig config;
    private ShaderProgram shaderProgram;
    private boolean init_ok = false;

    private MyFrameBuffer frameBuffer_full;

    private MyFrameBuffer frameBuffer_head;
    private float head_u, head_v, head_u2, head_v2;
    private Matrix4 pv_head = new Matrix4();

    private Matrix4 saved_proj = new Matrix4();
    private Matrix4 saved_view = new Matrix4();

    private FontActor run_delay;
    private BitmapFont font;
    private final StringBuilder str_buffer = new StringBuilder();

    private int frame_width, frame_height;

    private boolean need_update;

    public CameraLayer(int width, int height) {
        setSize(width, height);
        frame_width = width;
        frame_height = height;

        this.shaderProgram = new ShaderProgram(
                Gdx.files.internal("yuv420.vert.glsl"),
                Gdx.files.internal("yuv420.frag.glsl"));
        // A failed compile throws from the constructor, so no CameraLayer is returned with an
        // uncompiled shader.
        if (!shaderProgram.isCompiled()) {
            throw new RuntimeException("not compiled, vert=" + shaderProgram);
        }
        initHeadFrameBuffer(width, height);
        initUVs();
        init_labels();
    }

    public void setBackgroundConfig(BackgroundConfig config) {
        this.config = config;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        tryUpdateCameraData();
    }

    /**
     * 供子类实现
     */
    void tryUpdateCameraData() {

    }

    void init_labels() {
        AssetManager amgr = Utils.getAssetManager();
        String fnt_ = "font/font.fnt";
        // When the asset manager does not have the font yet, finishLoading() loads it
        // synchronously, so the first construction blocks on the load.
        if (!amgr.isLoaded(fnt_, BitmapFont.class)) {
            amgr.load(fnt_, BitmapFont.class);
            amgr.finishLoading();
        }
        font = amgr.get(fnt_, BitmapFont.class);

        run_delay = new FontActor(font, str_buffer);
        run_delay.setScale(0.85f);
        run_delay.setAnchorX(0);
        run_delay.setPosition(20, 40);
        // The constructor runs before the actor has a parent, so the label is added to the parent
        // from an action. The action runs on the first act() after attachment, and returning true
        // removes it, so the label is added once.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                getParent().addActor(run_delay);
                return true;
            }
        });
    }

    void upload_() {
        if (need_update) {
            need_update = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!init_ok) {
            return;
        }
        float color = batch.getPackedColor();
        // Ending the batch flushes the sprites drawn so far before the shader is reset to the
        // default. The packed colour is saved first and put back, so actors drawn after this one
        // keep their tint.
        batch.end();
        batch.setColor(getColor());
        batch.setShader(null);
        batch.begin();
        batch.setPackedColor(color);
    }

    void initUVs() {
        // Crops 0.21875 of the height from both top and bottom, keeping the middle 0.5625 of the
        // frame at full width.
        head_v = 0.21875f;
        head_v2 = 1f - 0.21875f;

        head_u = 0;
        head_u2 = 1;
    }

    void draw_square_head_to_buffer(Batch batch) {
        // set() copies the matrices. This matters because idt() below resets the batch's own
        // transform matrix in place.
        saved_proj.set(batch.getProjectionMatrix());
        saved_view.set(batch.getTransformMatrix());

        frameBuffer_head.begin();
        batch.setProjectionMatrix(pv_head);
        batch.getTransformMatrix().idt();
        batch.setShader(shaderProgram);
        frameBuffer_head.end();
        batch.setShader(null);
        batch.setTransformMatrix(saved_view);
        batch.setProjectionMatrix(saved_proj);
    }

    void draw_background(Batch batch) {

    }

    void initHeadFrameBuffer(int w, int h) {
        frameBuffer_full = new MyFrameBuffer(Pixmap.Format.RGB888, w, h, false);

        frameBuffer_head = new MyFrameBuffer(Pixmap.Format.RGB888, 224, 224, false);

        pv_head.setToOrtho2D(0, 0, frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
    }

    public MyFrameBuffer getFrameBufferHead() {
        return frameBuffer_head;
    }

    @Override
    public void dispose() {
        // Each resource is set to null after disposal, so a second dispose() call skips it.
        if (shaderProgram != null) {
            shaderProgram.dispose();
            shaderProgram = null;
        }
        if (frameBuffer_head != null) {
            frameBuffer_head.dispose();
            frameBuffer_head = null;
        }
        if (frameBuffer_full != null) {
            frameBuffer_full.dispose();
            frameBuffer_full = null;
        }
        System.out.println("DISPOSE ...");
    }
}
