/*
 * Describes a texture's size and pixel format without holding any pixels, so a texture fed from
 * another source can still report its width, height and GL format and type. It reports itself as
 * prepared and supplies neither a pixmap nor custom upload data. Width and height can be changed
 * after creation through setSize, while the format stays fixed.
 */
package android.misalix;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class MyTextureDataV1 implements TextureData {
    int width;
    int height;
    Pixmap.Format format;

    public MyTextureDataV1(int width, int height) {
        // Defaults to RGB888, three bytes per pixel.
        this(width, height, Pixmap.Format.RGB888);
    }

    public MyTextureDataV1(int width, int height, Pixmap.Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * Changes only width and height; the format set at construction stays.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Returns the number of bits per pixel for the given format
     * @return the number of bits per pixel
     */
    public static int getBitsPerPixel (Pixmap.Format format) {
        // Any format not listed falls to the default and throws. Example: RGB888 gives 24 bits, so
        // a 640 x 480 frame takes 640*480*3 = 921600 bytes.
        switch (format) {
            case Alpha:
                return 8;
            case LuminanceAlpha:
                return 16;
            case RGB565:
                return 16;
            case RGBA4444:
                return 16;
            case RGB888:
                return 24;
            case RGBA8888:
                return 32;
            default:
                throw new RuntimeException("unsupported pixel format");
        }
    }

    @Override
    public TextureDataType getType () {
        // Returns no type because the data is never uploaded from a pixmap or custom data.
        return null;
    }

    @Override
    public boolean isPrepared () {
        return true;
    }

    @Override
    public void prepare () {
    }

    @Override
    public Pixmap consumePixmap () {
        return null;
    }

    @Override
    public boolean disposePixmap () {
        return false;
    }

    @Override
    public void consumeCustomData (int target) {
    }

    @Override
    public int getWidth () {
        return width;
    }

    @Override
    public int getHeight () {
        return height;
    }

    /**
     * Maps the pixel format to the GL channel layout: 565 and 888 both give GL_RGB, and 4444 and
     * 8888 both give GL_RGBA. The bit packing is carried by getGLType instead.
     */
    public int getGLFormat() {
        int glFormat;
        switch (format) {
            case Alpha:
                glFormat = GL20.GL_ALPHA;
                break;
            case LuminanceAlpha:
                glFormat = GL20.GL_LUMINANCE_ALPHA;
                break;
            case RGB565:
            case RGB888:
                glFormat = GL20.GL_RGB;
                break;
            case RGBA4444:
            case RGBA8888:
                glFormat = GL20.GL_RGBA;
                break;
            default:
                throw new RuntimeException("unsupported format");
        }
        return glFormat;
    }

    /**
     * The 16-bit formats get a packed-short type; every other listed format uses one unsigned byte
     * per channel.
     */
    public int getGLType() {
        int glType;
        switch (format) {
            case Alpha:
            case LuminanceAlpha:
            case RGB888:
            case RGBA8888:
                glType = GL20.GL_UNSIGNED_BYTE;
                break;
            case RGB565:
                glType = GL20.GL_UNSIGNED_SHORT_5_6_5;
                break;
            case RGBA4444:
                glType = GL20.GL_UNSIGNED_SHORT_4_4_4_4;
                break;
            default:
                throw new RuntimeException("unsupported format");
        }
        return glType;
    }

    @Override
    public Pixmap.Format getFormat () {
        return format;
    }

    @Override
    public boolean useMipMaps () {
        return false;
    }

    @Override
    public boolean isManaged () {
        return true;
    }
}
