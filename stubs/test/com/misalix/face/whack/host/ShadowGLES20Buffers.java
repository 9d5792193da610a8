// Stands in for the GPU behind android.opengl.GLES20 (Robolectric shadow, registered in
// robolectric.properties): Robolectric's ShadowGLES20 answers only the int[] forms, libGDX's
// AndroidGL20 calls the IntBuffer ones. Shaders compile, programs link, objects get fresh ids.
package com.misalix.face.whack.host;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Buffers extends ShadowGLES20 {

    private static int lastId;

    private static void gen(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++)
            ids.put(ids.position() + i, ++lastId);
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        gen(n, textures);
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        gen(n, buffers);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        gen(n, framebuffers);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        if (pname == GLES20.GL_COMPILE_STATUS)
            params.put(params.position(), 1);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS)
            params.put(params.position(), 1);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }
}
