// Stands in for the device's screen: drives the libGDX view's renderer (AndroidGraphics) as a
// GLSurfaceView would, surface created, surface changed to 480x800 (this runs the game's create()),
// then frames at a steady real-time rate; touches and the back key go to the libGDX view.
package com.misalix.face.whack.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class Display {

    public static final int WIDTH = 480, HEIGHT = 800, FPS = 30;

    final AndroidGraphics graphics;
    final View view;
    final ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
    final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);
    long last, next, downTime;
    /** Runs after every frame (the start uses it to report screen changes). */
    public Runnable onFrame;

    public Display(AndroidApplication app) {
        graphics = (AndroidGraphics) app.getGraphics();
        view = graphics.getView();
    }

    /** Surface created and sized: runs the game's create() and resize(). */
    public void start() {
        // A real GLSurfaceView passes the chosen EGLConfig here; this passes null.
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        last = next = System.nanoTime();
    }

    /** Runs frames in real time for the given seconds (at least one frame). */
    public void run(float seconds) {
        int n = Math.max(1, Math.round(seconds * FPS));
        for (int i = 0; i < n; i++)
            frame();
    }

    // One frame, then the main looper's tasks that are due; Android's clock follows the real one.
    void frame() {
        long wait = next - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        next += 1000000000L / FPS;
        // Frames run on the calling thread, not on a separate GL thread as in GLSurfaceView.
        graphics.onDrawFrame(gl10);
        long now = System.nanoTime();
        looper.idleFor(now - last, TimeUnit.NANOSECONDS);
        last = now;
        if (onFrame != null)
            onFrame.run();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(0.1f);
        touch(MotionEvent.ACTION_UP, x, y);
        run(0);
    }

    public void drag(float x1, float y1, float x2, float y2, float seconds) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        run(0);
        int n = Math.max(1, Math.round(seconds * FPS));
        for (int i = 1; i <= n; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
            run(0);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        run(0);
    }

    public void back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(0);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(0);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
