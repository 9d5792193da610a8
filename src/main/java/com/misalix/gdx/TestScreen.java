/*
 * A screen that shows one test frame. The constructor runs init420, which loads the luma plane of
 * a raw 176x144 YUV file into an 8-bit Alpha texture. That texture is then drawn through the
 * yuv420 shader pair on a TestBackground.
 */
package com.misalix.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Deprecated
public class TestScreen extends BaseScreen {
    public TestScreen(BaseGame game) {
        super(game);
        init420();
    }

    void init() {
        int w = 4, h = 4;

        TextureDataAdapter textureData = (new TextureDataAdapter(w, h));
        ByteBuffer buffer = textureData.getBuffer();
        ((Buffer) buffer).clear();
        final int every = w * h * 3;
        byte r, g, b;
        r = (byte) 0xFF;
        g = (byte) 0x80;
        b = 0;
        // Absolute put leaves the buffer position at 0 and writes the same three colour bytes for
        // each of the 16 pixels, 48 bytes in all.
        for(int i = 0, n = 0, size = w*h; i < size; i ++) {
            buffer.put(n++, r);
            buffer.put(n++, g);
            buffer.put(n++, b);
        }

        new MyTexture(textureData);
        Background background = new Background(w, h);

        stage.addActor(background);
    }

    void init420() {
        init420("yuv420/tulips_yvu420_inter_planar_qcif.yuv");
    }

    void init420(String file) {
        int w = 176, h = 144;
        int frame_size = (w*h);

        FileHandle fileHandle = Gdx.files.internal(file);
        byte[] data = fileHandle.readBytes();

        // Alpha format gives one byte per pixel, so the buffer holds exactly one luma plane of
        // 176*144 = 25344 bytes.
        TextureDataAdapter textureData = (new TextureDataAdapter(w, h, Pixmap.Format.Alpha));
        MyTexture texture = new MyTexture(textureData);

        ByteBuffer buffer = texture.getBuffer();
        ((Buffer) buffer).clear();
        // test y
        buffer.put(data, 0, frame_size);
        ((Buffer) buffer).flip();

        // Uploaded here because the background never receives updateNV21, so its need_update flag
        // stays false and its upload step does nothing.
        texture.load(0);

        MultiTexture multiTexture = new MultiTexture();
        multiTexture.addTexture(texture, "u_texture");

        TestBackground background = new TestBackground(w, h);
        background.setMultiTexture(multiTexture);
        background.shaderProgram = new ShaderProgram(Gdx.files.internal("yuv420.vert.glsl"), Gdx.files.internal("yuv420.frag.glsl"));
        // Stops construction with an exception if either shader fails to compile.
        if(!background.shaderProgram.isCompiled()) {
            throw new RuntimeException("not compiled, vert=" + background.shaderProgram);
        }
        // Set directly, since no updateNV21 call will set it.
        background.init_ok = true;

        stage.addActor(background);
    }

}
