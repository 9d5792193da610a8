/*
 * Frame buffer whose color attachment is a MyTexture the size of the buffer, in RGB888 with linear
 * filtering and edge clamping. newBuffer can also be called directly for more textures of the same
 * size and settings.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class MyFrameBuffer extends FrameBuffer {
    public MyFrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
        super(format, width, height, hasDepth);
    }

    @Override
    protected Texture createTexture(FrameBufferTextureAttachmentSpec spec) {
        // The attachment spec is ignored; every attachment gets the same kind of texture.
        return newBuffer();
    }

    public MyTexture newBuffer() {
        MyTexture texture = new MyTexture(new TextureDataAdapter(getWidth(), getHeight(), Pixmap.Format.RGB888));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        return texture;
    }

    @Override
    public Texture getColorBufferTexture() {
        return super.getColorBufferTexture();
    }
}
