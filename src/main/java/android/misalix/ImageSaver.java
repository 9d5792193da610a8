/*
 * Converts a packed RGB byte buffer into an opaque bitmap and writes it out as a PNG file.
 */
package android.misalix;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageSaver {

    /**
     * Reads three bytes per pixel (red, green, blue) from the buffer's current position, so it
     * needs previewWidth*previewHeight*3 bytes remaining. Write errors are printed and not
     * rethrown, and the stream is closed either way.
     */
    public static void saveImage(String outFile, ByteBuffer pixels, int previewWidth, int previewHeight) {
        int[] colors = new int[previewWidth*previewHeight];
        for (int i=0, n=colors.length; i<n; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255.
            int r = 0xFF & pixels.get();
            int g = 0xFF & pixels.get();
            int b = 0xFF & pixels.get();
            colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b; // opaque 0xFFRRGGBB
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
