package com.misalix.gdx;

import java.nio.ByteBuffer;

public class ImageUtils {

    /**
     * NV21 (a Y plane, then V,U pairs for each 2x2 block) to packed RGB888, BT.601 video range.
     * Writes w*h*3 bytes from index 0; the buffer position is not changed.
     */
    public static void yuv2rgb(ByteBuffer outRgb, byte[] nv21, int w, int h) {
        // The Y plane fills the first frame bytes; the interleaved V,U rows follow it.
        int frame = w * h;
        int n = 0;
        for (int j = 0; j < h; j++) {
            // One V,U row serves two Y rows, so for j = 5 it starts at frame + 2 * w.
            int uv = frame + (j >> 1) * w;
            for (int i = 0; i < w; i++) {
                int y = (nv21[j * w + i] & 0xff) - 16;
                if (y < 0) y = 0;
                // Both pixels of a pair share one V,U sample, V first, then U.
                int k = uv + (i & ~1);
                int v = (nv21[k] & 0xff) - 128;
                int u = (nv21[k + 1] & 0xff) - 128;
                // fixed point, 10 fraction bits
                int y1192 = 1192 * y;
                outRgb.put(n++, clamp(y1192 + 1634 * v));
                outRgb.put(n++, clamp(y1192 - 833 * v - 400 * u));
                outRgb.put(n++, clamp(y1192 + 2066 * u));
            }
        }
    }

    static byte clamp(int c) {
        // Drops the 10 fraction bits; 262143 is 256 * 1024 - 1, so any larger sum gives 255.
        return (byte) (c < 0 ? 0 : c > 262143 ? 255 : c >> 10);
    }
}
