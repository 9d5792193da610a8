/*
 * Texture whose width, height, GL format, type and byte buffer come from a TextureDataAdapter.
 * Every load path ends in load(unit), which activates the unit, binds, uploads the buffer with
 * glTexImage2D, reapplies the filter and wrap, then unbinds. reload first creates a new GL handle
 * before uploading again.
 */
package com.misalix.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

import java.nio.ByteBuffer;

public class MyTexture extends Texture {
    private TextureDataAdapter myTextureData;

    public MyTexture(TextureData textureData) {
        super(textureData);
        // Any TextureData other than a TextureDataAdapter makes this cast throw
        // ClassCastException.
        this.myTextureData = (TextureDataAdapter) textureData;
    }

    public ByteBuffer getBuffer() {
        return myTextureData.getBuffer();
    }

    @Override
    public int getWidth() {
        return myTextureData.getWidth();
    }

    @Override
    public int getHeight() {
        return myTextureData.getHeight();
    }

    public void load() {
        load(0);
    }

    @Override
    public void load(TextureData data) {
        load(data, 0);
    }

    @Override
    protected void reload() {
        reload(0);
    }

    public void reload(int unit) {
        glHandle = Gdx.gl.glGenTexture();
        load(unit);
    }

    public void load(TextureData data, int unit) {
        myTextureData = (TextureDataAdapter) data;
        load(unit);
    }

    void load(int unit) {
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + unit);
        bind(unit);
        // Alignment 1 accepts rows whose byte size is not a multiple of 4; for example, RGB888 at
        // width 401 gives 1203-byte rows.
        Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
        Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0,
                myTextureData.getGLFormat(),
                myTextureData.getWidth(), myTextureData.getHeight(),
                0, myTextureData.getGLFormat(), myTextureData.getGLType(), myTextureData.getBuffer());

        setFilter(minFilter, magFilter);
        setWrap(uWrap, vWrap);
        // Unbinds the texture but leaves the unit active.
        Gdx.gl.glBindTexture(glTarget, 0);
    }

    @Override
    public void dispose() {
        // Only deletes the GL texture handle.
        delete();
    }
}
