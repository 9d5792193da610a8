/*
 * Deprecated actor that draws an NV21 frame through the yuv420 shader using Y and VU textures it
 * owns. updateNV21 copies the planes into their buffers, and the next draw uploads them, binds VU
 * to unit 1 and Y to unit 0, and draws a fixed 480x800 quad.
 */
package com.misalix.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Deprecated
public class Background2 extends Actor {

    int frame_width;
    int frame_height;
    MyTexture texture;
    MyTexture uv;
    ShaderProgram shaderProgram;
    boolean init_ok = false;
    boolean need_update;

    public Background2(int width, int height) {
        setSize(width, height);
        frame_width = width;
        frame_height = height;
        texture = new MyTexture(new TextureDataAdapter(width, height, Pixmap.Format.Alpha));
        // The VU plane is half size with two bytes per texel: for 640x480 that is 320*240*2 =
        // 153600 bytes, matching frame_size >> 1.
        uv = new MyTexture(new TextureDataAdapter(width / 2, height / 2, Pixmap.Format.LuminanceAlpha));
        shaderProgram = new ShaderProgram(
                Gdx.files.internal("yuv420.vert.glsl"),
                Gdx.files.internal("yuv420.frag.glsl"));
        if (!shaderProgram.isCompiled()) {
            throw new RuntimeException("not compiled, vert=" + shaderProgram);
        }
    }

    public void updateNV21(byte[] data) {
        int frame_size = frame_width * frame_height;
        ByteBuffer buffer = texture.getBuffer();
        ((Buffer) buffer).clear();
        buffer.put(data, 0, frame_size);
        System.out.println("Y buffer = " + buffer);
        ((Buffer) buffer).flip();
        buffer = uv.getBuffer();
        ((Buffer) buffer).clear();
        buffer.put(data, frame_size, frame_size >> 1);
        System.out.println("VU buffer = " + buffer);
        ((Buffer) buffer).flip();
        need_update = true;
        init_ok = true;
    }

    void upload_() {
        if (need_update) {
            uv.load(1);
            texture.load(0);
            need_update = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (init_ok) {
            batch.end();
            batch.setShader(shaderProgram);
            batch.begin();

            upload_();

            // Y is bound last, leaving unit 0 active for the draw, and u_UV points the shader's VU
            // sampler at unit 1.
            uv.bind(1);
            shaderProgram.setUniformi("u_UV", 1);
            texture.bind(0);

            draw_background(batch);
            batch.end();
            batch.setShader(null);
            batch.begin();
        }
    }

    void draw_background(Batch batch) {
        batch.setColor(getColor());
        batch.draw(texture, 0, 0, 480, 800);
        // Flushes while the shader and texture unit bindings are still in place.
        batch.flush();
    }
}
