/*
 * Renders an NV21 camera feed as a scene2d actor. Each act pops the newest frame from the
 * CameraDataQueue, copies its Y plane into texture 0's buffer and its VU plane into texture 1's,
 * and hands the array back to the queue. Each draw uploads those buffers once and converts them
 * with the yuv420 shader. As the BackgroundConfig allows, it renders a cropped square into a
 * 224x224 framebuffer for the config to read, then a 250x250 on-screen view. The queue, multi
 * texture and config come through setters after construction, and until a frame has been copied
 * draw leaves the batch untouched.
 */
package com.misalix.gdx;

import android.misalix.face.L;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.misalix.common.Utils;
import com.misalix.common.actor.FontActor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Background extends Actor implements Disposable {

    private MultiTexture multiTexture;
    private MyFrameBuffer frameBuffer_full;
    private MyFrameBuffer frameBuffer_head;
    private CameraDataQueue cameraDataQueue;
    private BackgroundConfig config;
    private ShaderProgram shaderProgram;

    ByteBuffer tmp = null;
    L log = new L();
    private boolean init_ok = false;

    private BitmapFont font;

    private Matrix4 pv_head = new Matrix4();

    private Matrix4 saved_proj = new Matrix4();
    private Matrix4 saved_view = new Matrix4();
    private final StringBuilder str_buffer = new StringBuilder();
    private FontActor run_delay;

    private int frame_width;
    private int frame_height;

    private float head_u;
    private float head_v;
    private float head_u2;
    private float head_v2;
    /**
     * Set when new plane data sits in the texture buffers but has not yet been uploaded to GL.
     */
    private boolean need_update;

    public Background(int width, int height) {
        setSize(width, height);
        frame_width = width;
        frame_height = height;
        shaderProgram = new ShaderProgram(
                Gdx.files.internal("yuv420.vert.glsl"),
                Gdx.files.internal("yuv420.frag.glsl"));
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

    public void setMultiTexture(MultiTexture multiTexture) {
        this.multiTexture = multiTexture;
    }

    public void setCameraDataQueue(CameraDataQueue cameraDataQueue) {
        this.cameraDataQueue = cameraDataQueue;
    }

    public CameraDataQueue getCameraDataQueue() {
        return cameraDataQueue;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        tryUpdateCameraData();
    }

    void tryUpdateCameraData() {
        if (cameraDataQueue != null) {
            byte[] data = cameraDataQueue.tryPop();
            if (data != null) {
                updateNV21(data);
            }
        }
    }

    /**
     * For 640x480, frame_size is 307200, so bytes 0..307199 go to the Y buffer and the next 153600
     * (frame_size >> 1) go to the VU buffer; the array must hold at least 1.5 times frame_size.
     */
    private void updateNV21(byte[] data) {
        if (multiTexture != null) {
            int frame_size = frame_width * frame_height;
            MyTexture texture = (MyTexture) multiTexture.getTexture0();
            ByteBuffer buffer = texture.getBuffer();
            ((Buffer) buffer).clear();
            buffer.put(data, 0, frame_size);
            ((Buffer) buffer).flip();
            MyTexture texture1 = (MyTexture) multiTexture.getTexture(1);
            buffer = texture1.getBuffer();
            ((Buffer) buffer).clear();
            buffer.put(data, frame_size, frame_size >> 1);
            ((Buffer) buffer).flip();
            // Both planes are copied by now, so the array can return to the queue's pool for the
            // camera to refill.
            cameraDataQueue.recycle(data);
            need_update = true;
            init_ok = true;
        }
    }

    /**
     * The label is added by a one-shot action because the actor has no parent while its
     * constructor runs; returning true ends the action after its first run.
     */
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

    void testCpuConvert(byte[] data) {
        if (tmp == null) {
            tmp = ByteBuffer.allocateDirect(data.length * 2);
        }
        log.reset();
        ImageUtils.yuv2rgb(tmp, data, frame_width, frame_height);
        log.d("decode yuv 2 rgb");
    }

    /**
     * Uploads only when a frame was copied since the last upload, so repeated draws of the same
     * frame reuse the GL textures.
     */
    void upload_() {
        if (need_update) {
            multiTexture.loadAll();
            need_update = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (init_ok) {
            // The batch is ended for the shader and framebuffer switches, then restarted with the
            // default shader and the saved packed color so later actors draw as before.
            float color = batch.getPackedColor();
            batch.end();
            batch.setColor(getColor());
            // Upload and head capture follow the data switch, while the full-screen view has its
            // own, so the view can keep showing the last uploaded frame.
            if (config != null && config.shouldUpdateData()) {
                upload_();
                draw_square_head_to_buffer(batch);
            }
            if (config != null && config.shouldDrawCameraFullScreen()) {
                batch.setShader(shaderProgram);
                batch.begin();
                multiTexture.bind(shaderProgram);
                draw_background(batch);
                batch.end();
                multiTexture.unbind();
            }
            batch.setShader(null);
            batch.begin();
            batch.setPackedColor(color);
        }
    }

    /**
     * head_v is (280/640)/2 = 0.21875 and head_v2 is 0.78125, so the crop keeps the full width and
     * the middle 0.5625 of the height.
     */
    void initUVs() {
        head_u = 0;
        head_v = (280.0f / 640) / 2;
        head_u2 = 1;
        head_v2 = 1 - head_v;
    }

    /**
     * Draws the crop across all 224x224 pixels under the framebuffer's own projection and an
     * identity transform, then calls onCompleteHeadFrame before end so the framebuffer is still
     * bound for reading; the saved matrices are restored so the stage keeps its camera.
     */
    void draw_square_head_to_buffer(Batch batch) {
        if (config != null) {
            if (config.shouldDrawHeadBuffer()) {
                saved_proj.set(batch.getProjectionMatrix());
                saved_view.set(batch.getTransformMatrix());
                frameBuffer_head.begin();
                batch.setProjectionMatrix(pv_head);
                batch.getTransformMatrix().idt();
                batch.setShader(shaderProgram);

                batch.begin();
                multiTexture.bind(shaderProgram);
                Texture texture = multiTexture.getTexture(0);
                batch.draw(texture, 0, 0,
                        frameBuffer_head.getWidth(), frameBuffer_head.getHeight(),
                        head_u, head_v, head_u2, head_v2);
                batch.end();
                MyTexture head = (MyTexture) frameBuffer_head.getColorBufferTexture();
                ((Buffer) head.getBuffer()).clear();
                Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
                config.onCompleteHeadFrame(frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
                multiTexture.unbind();

                frameBuffer_head.end();
                batch.setTransformMatrix(saved_view);
                batch.setProjectionMatrix(saved_proj);
            }
        }
    }

    /**
     * v runs from 0.8 to 0.2, the reverse of the head crop's order, so this view is flipped
     * vertically relative to it.
     */
    void draw_background(Batch batch) {
        Texture texture = multiTexture.getTexture0();
        batch.draw(texture,
                115, 534, 250, 250,
                0, 0.8f,
                1, 0.2f);
    }

    void initHeadFrameBuffer(int width, int height) {
        frameBuffer_full = new MyFrameBuffer(Pixmap.Format.RGB888, width, height, false);
        int head_buffer_size = 224;
        frameBuffer_head = new MyFrameBuffer(Pixmap.Format.RGB888, head_buffer_size, head_buffer_size, false);
        pv_head.setToOrtho2D(0, 0, frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
    }

    public MyFrameBuffer getFrameBufferHead() {
        return frameBuffer_head;
    }

    /**
     * Nulling each resource makes a second call do nothing; the multi texture, queue and font come
     * from outside and are not released here.
     */
    @Override
    public void dispose() {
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
