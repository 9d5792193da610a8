/*
 * Draws the camera through a SurfaceTextureWrapper, a texture carrying its own shader and quad
 * vertices, instead of NV21 buffers. Each draw ends the batch, switches to the wrapper's shader
 * and lets the wrapper refresh. Under BackgroundConfig control it then renders a crop into a
 * 224x224 framebuffer for onCompleteHeadFrame and a 250x250 on-screen view. setup and
 * setBackgroundConfig come first; without a config draw does nothing.
 */
package com.misalix.gdx;

import android.annotation.TargetApi;
import android.misalix.SurfaceTextureWrapper;
import android.misalix.face.L;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.common.Utils;
import com.misalix.common.actor.FontActor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BackgroundV1 extends Actor {

    private SurfaceTextureWrapper surfaceTextureWrapper;
    private BackgroundConfig config;

    ByteBuffer tmp = null;
    L l = new L();
    private boolean init_ok = false;

    private BitmapFont font;

    private MyFrameBuffer frameBuffer_head;
    private Matrix4 pv_head = new Matrix4();

    private Matrix4 saved_proj = new Matrix4();
    private Matrix4 saved_view = new Matrix4();
    private final StringBuilder str_buffer = new StringBuilder();
    private FontActor run_delay;

    public BackgroundV1() {
        initHeadFrameBuffer();
        initUVs();
    }

    public BackgroundV1 setup(SurfaceTextureWrapper surfaceTextureWrapper) {
        this.surfaceTextureWrapper = surfaceTextureWrapper;
        return this;
    }

    public void setBackgroundConfig(BackgroundConfig config) {
        this.config = config;
    }

    public void ok(boolean ok) {
        this.init_ok = ok;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        tryUpdateCameraData();
    }

    void tryUpdateCameraData() {
    }

    void init_labels() {
        AssetManager assetManager = Utils.getAssetManager();
        if (!assetManager.isLoaded("font/font.fnt", BitmapFont.class)) {
            assetManager.load("font/font.fnt", BitmapFont.class);
            assetManager.finishLoading();
        }
        this.font = assetManager.get("font/font.fnt", BitmapFont.class);
        run_delay = new FontActor(font, str_buffer);
        run_delay.setScale(0.85f);
        run_delay.setAnchorX(0);
        run_delay.setPosition(20, 40);
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                getParent().addActor(run_delay);
                return true;
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The packed color is saved and restored, and the batch restarts with the default shader,
        // so actors drawn afterwards find it as they left it.
        if (config != null) {
            float color = batch.getPackedColor();
            batch.end();
            batch.setColor(getColor());
            batch.setShader(surfaceTextureWrapper.getShaderProgram());
            // Refreshed once per draw, before both the head capture and the screen view.
            surfaceTextureWrapper.tryUpdate();
            if (config.shouldUpdateData()) {
                draw_square_head_to_buffer(batch);
            }
            if (config.shouldDrawCameraFullScreen()) {
                draw_background(batch);
            }
            batch.setShader(null);
            batch.begin();
            batch.setPackedColor(color);
        }
    }

    void initUVs() {
    }

    /**
     * Fills all 224x224 pixels with the crop under a pixel-exact projection and identity
     * transform; onCompleteHeadFrame runs before end so the framebuffer is still bound for
     * reading, then the saved matrices are restored.
     */
    void draw_square_head_to_buffer(Batch batch) {
        if (config.shouldDrawHeadBuffer()) {
            saved_proj.set(batch.getProjectionMatrix());
            saved_view.set(batch.getTransformMatrix());
            frameBuffer_head.begin();
            batch.setProjectionMatrix(pv_head);
            batch.getTransformMatrix().idt();

            batch.begin();
            surfaceTextureWrapper.setRect(0, 0,
                    frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
            surfaceTextureWrapper.setUV(0, 0.8f, 1, 0.2f);
            // 20 floats are one quad of four vertices with five floats each (x, y, packed color,
            // u, v), in the layout SpriteBatch uses, placed by the setRect and setUV calls above.
            batch.draw(surfaceTextureWrapper,
                    surfaceTextureWrapper.getV(), 0, 20);
            batch.end();
            MyTexture head = (MyTexture) frameBuffer_head.getColorBufferTexture();
            ((Buffer) head.getBuffer()).clear();
            Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
            config.onCompleteHeadFrame(frameBuffer_head.getWidth(), frameBuffer_head.getHeight());

            frameBuffer_head.end();
            batch.setTransformMatrix(saved_view);
            batch.setProjectionMatrix(saved_proj);
        }
    }

    /**
     * v runs from 0.2 to 0.8 here, the opposite order to the head capture's 0.8 to 0.2, so the two
     * images are flipped vertically relative to each other.
     */
    void draw_background(Batch batch) {
        if (surfaceTextureWrapper != null) {
            batch.begin();
            float x = 116;
            float y = 531;
            surfaceTextureWrapper.setRect(
                    x, y, 250, 250);
            surfaceTextureWrapper.setUV(0, 0.2f, 1, 0.8f);
            batch.draw(surfaceTextureWrapper,
                   surfaceTextureWrapper.getV(), 0, 20);
            batch.end();
        }
    }

    /**
     * The projection maps framebuffer pixels one to one, so a quad at (0, 0, 224, 224) covers it
     * exactly.
     */
    void initHeadFrameBuffer() {
        int head_buffer_size = 224;
        frameBuffer_head = new MyFrameBuffer(Pixmap.Format.RGB888,
                head_buffer_size, head_buffer_size, false);
        pv_head.setToOrtho2D(0, 0, frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
    }

    public MyFrameBuffer getFrameBufferHead() {
        return frameBuffer_head;
    }


    /**
     * Nulling the framebuffer makes repeated calls do nothing; the wrapper is not released here.
     */
    public void dispose() {
        if (frameBuffer_head != null) {
            frameBuffer_head.dispose();
            frameBuffer_head = null;
        }
        System.out.println("DISPOSE ...");
    }
}
