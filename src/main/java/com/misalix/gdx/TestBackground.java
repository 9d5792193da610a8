/*
 * A scene2d actor that draws a YUV frame held in a MultiTexture through a custom shader.
 * updateNV21 copies the luma and chroma planes into the first two textures' buffers and marks them
 * dirty. draw then switches the batch to the shader, uploads any pending data, binds the textures
 * and draws the first one 480 wide. init_ok gates drawing entirely.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Deprecated
public class TestBackground extends Actor {
    MultiTexture multiTexture;
    ShaderProgram shaderProgram;
    boolean init_ok = false;
    FrameBuffer frameBuffer;
    Matrix4 pv = new Matrix4();

    int frame_width;
    int frame_height;

    public TestBackground(int width, int height) {
        setSize(width, height);
        this.frame_width = width;
        this.frame_height = height;
    }

    public void setMultiTexture(MultiTexture multiTexture) {
        this.multiTexture = multiTexture;
    }

    /**
     * Expects frame_width*frame_height luma bytes followed by half as many interleaved chroma
     * bytes. For 1920x1080 that is 2073600 bytes and then 1036800. flip leaves each buffer
     * readable from 0 up to what was written.
     */
    public void updateNV21(byte[] data) {
        if(multiTexture != null) {

            int pixels = frame_width * frame_height;
            MyTexture textureY = (MyTexture) multiTexture.getTexture0();
            ByteBuffer buffer = textureY.getBuffer();
            ((Buffer) buffer).clear();
            buffer.put(data, 0, pixels);
            ((Buffer) buffer).flip();

            MyTexture textureUV = (MyTexture) multiTexture.getTexture(1);
            buffer = textureUV.getBuffer();
            ((Buffer) buffer).clear();
            buffer.put(data, pixels, pixels >> 1);
            ((Buffer) buffer).flip();

            need_update = true;
            init_ok = true;
        }
    }

    boolean need_update;
    /**
     * Uploads at most once per new frame, from inside draw, and then clears the flag.
     */
    void upload_() {
        if(need_update) {
            multiTexture.loadAll();
            need_update = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(init_ok) {
            // The batch is ended before the shader changes and begun again afterwards, so the
            // parent's drawing resumes on the default shader. The inner end flushes the quad while
            // the textures are still bound, which is why unbind comes after it.
            batch.end();

            batch.setColor(getColor());
            batch.setShader(shaderProgram);

            batch.begin();

            upload_();
            multiTexture.bind(shaderProgram);
            draw_background(batch);
            batch.end();
            multiTexture.unbind();

            batch.setShader(null);
            batch.begin();
        }

    }

    void draw_square_head(Batch batch) {

    }

    void draw_squre_head(Batch batch, float x, float y, float w, float h) {
        Texture texture = multiTexture.getTexture(0);

        frameBuffer.begin();
        batch.draw(texture, 0, 0, w, h);
        frameBuffer.end();

        texture.bind(0);
   }

    void draw_background(Batch batch) {
        Texture texture = multiTexture.getTexture0();
        // Width is fixed at 480, and height keeps the texture's aspect using integer math: a
        // 176x144 texture gives 144*480/176 = 392.
        batch.draw(texture, 0, 0, 480, texture.getHeight()*480/texture.getWidth());
    }

    void initHeadFrameBuffer(int w, int h) {
        frameBuffer = new MyFrameBuffer(Pixmap.Format.RGB888, w, h, false);
        pv.setToOrtho2D(0, 0, w, h);
    }
}
