// Stands in for Android's com.google.android.gles_jni.EGLContextImpl on the test classpath: the real
// one makes a GLImpl (native), and EGL10's constants build one. This one makes nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long ctx) {
    }

    @Override
    public GL getGL() {
        // Gives null here; Android's returns the GLImpl its constructor made.
        return null;
    }
}
