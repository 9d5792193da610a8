/*
 * Wraps a native dlib face-landmark object. The native library loads when the class initializes.
 * create copies the 68-point shape predictor from the app assets to external storage, then builds
 * the native handle from that path with 224 and 224 as its width and height. Each instance method
 * passes the stored handle to a static native function, and the testDetect variants print how many
 * milliseconds the call took. The handle is destroyed in finalize, so its lifetime follows garbage
 * collection.
 */
package com.misalix.gdx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@Deprecated
public class DlibHelper {
    static {
        System.loadLibrary("dlib_all");
    }

    String abs_path_file;
    /**
     * Native handle returned by create_native_obj; every instance call forwards it.
     */
    long obj;


    private DlibHelper() {
    }

    /**
     * Copies the asset when the target file is missing or no larger than 2048 bytes, so a small
     * partial file is replaced. It returns the absolute path even when the copy fails, because the
     * IOException is only printed.
     */
    public static String tryCopyFromAsset(Activity activity, String path) {
        File wPath = Environment.getExternalStorageDirectory();
        File file = new File(wPath, path);
        if (!file.exists() || file.length() <= 2048) {
            System.out.printf("path='%s', file = '%s'\n", path, file.getAbsolutePath());
            try {
                copy(activity, path, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Forwards the x, y, w, h region to the native object.
     */
    public void send_frame_buffer(int x, int y, int w, int h) {
        send_frame_buffer(obj, x, y, w, h);
    }

    public int detect_gl_result(float[] out_landmark) {
        return detect_gl_result(obj, out_landmark);
    }

    public void testDetect(Bitmap bitmap) {
        long start = System.currentTimeMillis();
        detect(obj, bitmap);
        long run = System.currentTimeMillis() - start;
        System.out.printf("detect take %d ms\n", run);
    }

    public void testDetect(ByteBuffer buffer) {
        long start = System.currentTimeMillis();
        detect(obj, buffer);
        long run = System.currentTimeMillis() - start;
        System.out.printf("detect take %d ms\n", run);
    }

    /**
     * Returns the face count from the native call; landmark coordinates are written into
     * out_landmark.
     */
    public int testDetect(ByteBuffer buffer, int[] out_landmark) {
        long start = System.currentTimeMillis();
        int n_face = detect_result(obj, buffer, out_landmark);
        long run = System.currentTimeMillis() - start;
        System.out.printf("detect take %d ms\n", run);
        return n_face;
    }

    /**
     * Streams in 1024-byte chunks; both streams are closed, on an exception too.
     */
    static void copy(Activity activity, String from, File file) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file);
             InputStream fis = activity.getAssets().open(from)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int n = fis.read(buffer);
                // read returns -1 at end of stream; breaking on 0 too also ends the loop on an
                // empty read.
                if (n <= 0)
                    break;
                fos.write(buffer, 0, n);
            }
        }
    }

    /**
     * Prints whether the file exists after the copy attempt.
     */
    public static void check(Activity activity, String file) {
        String abs_file = tryCopyFromAsset(activity, file);
        File f = new File(abs_file);
        System.out.println(f.exists());
    }

    public static DlibHelper create(Activity activity) {
        DlibHelper d = new DlibHelper();
        d.abs_path_file = tryCopyFromAsset(activity,
                "shape_predictor_68_face_landmarks.dat");
        System.out.println("path = " + d.abs_path_file);
        d.obj = create_native_obj(d.abs_path_file, 224, 224);
        return d;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native object before the superclass finalizer runs.
        destroy_native_obj(obj);
        super.finalize();
    }

    public boolean isImageReady() {
        return isImageReady(obj);
    }

    private static native long create_native_obj(String predictor, int width, int height);

    private static native void destroy_native_obj(long obj);

    public static native void send_frame_buffer(long obj, int x, int y, int w, int h);


    private static native boolean isImageReady(long obj);

    private static native void setImage(long obj, ByteBuffer image);

    private static native int detect_gl_result(long obj, float[] out_landmark);

    public static native void detect(long obj, Bitmap bitmap);

    public static native void detect(long obj, ByteBuffer buffer);

    public static native int detect_result(long obj, ByteBuffer buffer, float[] out_landmark);

    public static native int detect_result(long obj, ByteBuffer buffer, int[] out_landmark);

}
