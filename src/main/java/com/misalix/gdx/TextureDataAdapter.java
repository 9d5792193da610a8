/*
 * Wraps a raw pixel ByteBuffer as libGDX TextureData. The format chosen at construction fixes the
 * buffer size through getBitsPerPixel, along with the GL format and type that describe those
 * bytes. It reports itself as always prepared, managed and without mipmaps, and getBuffer exposes
 * the buffer for callers to fill before upload.
 */
package com.misalix.gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

import java.nio.ByteBuffer;

public class TextureDataAdapter implements TextureData {

    int width;
    int height;
    Pixmap.Format format;
    ByteBuffer buffer;

    public TextureDataAdapter(int width, int height) {
        this(width, height, Pixmap.Format.RGB888);
    }

    public TextureDataAdapter(int width, int height, Pixmap.Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        // Size is width*height*bits/8: for example, 4x4 RGB888 gives 48 bytes and 176x144 Alpha
        // gives 25344. A direct buffer is used because GL uploads read native memory. An
        // unsupported format throws before anything is allocated.
        this.buffer = ByteBuffer.allocateDirect(width*height*getBitsPerPixel(format)/8);
    }

    /**
     * Uses the caller's buffer as given. Its capacity is not checked against width, height and
     * format.
     */
    public TextureDataAdapter(int width, int height, Pixmap.Format format, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.buffer = buffer;
    }

    /**
     * Formats with no case here, such as Intensity, throw instead of returning a size.
     */
    public static int getBitsPerPixel(Pixmap.Format format) {
        switch (format) {
            case RGB888:
                return 24;
            case RGB565:
            case RGBA4444:
            case LuminanceAlpha:
                return 16;
            case RGBA8888:
                return 32;
            case Alpha:
                return 8;
            default:
                throw new RuntimeException("unsupported pixel format");
        }
    }

    @Override
    public TextureDataType getType() {
        return null;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void prepare() {

    }

    @Override
    public Pixmap consumePixmap() {
        return null;
    }

    @Override
    public boolean disposePixmap() {
        return false;
    }

    @Override
    public void consumeCustomData(int target) {

    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * GL format and type must stay consistent with getBitsPerPixel for the same format so buffer size
     * matches what GL reads.
     */
    public int getGLFormat() {
        switch (format) {
            case Alpha:
                return GL20.GL_ALPHA;
            case RGB565:
            case RGB888:
                return GL20.GL_RGB;
            case RGBA4444:
            case RGBA8888:
                return GL20.GL_RGBA;
            case LuminanceAlpha:
                return GL20.GL_LUMINANCE_ALPHA;
            default:
                throw new RuntimeException("unsupported format");
        }
    }

    /**
     * Paired with getGLFormat. RGB565 maps to GL_RGB with GL_UNSIGNED_SHORT_5_6_5, two bytes per
     * pixel as getBitsPerPixel says, while RGB888 uses GL_UNSIGNED_BYTE for three bytes.
     */
    public int getGLType() {
        switch (format) {
            case Alpha:
            case LuminanceAlpha:
            case RGB888:
            case RGBA8888:
                return GL20.GL_UNSIGNED_BYTE;
            case RGB565:
                return GL20.GL_UNSIGNED_SHORT_5_6_5;
            case RGBA4444:
                return GL20.GL_UNSIGNED_SHORT_4_4_4_4;
            default:
                throw new RuntimeException("unsupported format");
        }
    }

    @Override
    public Pixmap.Format getFormat() {
        return format;
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    ByteBuffer getBuffer() {
        return buffer;
    }
}
