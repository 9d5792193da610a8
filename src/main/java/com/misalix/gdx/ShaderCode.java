/*
 * Declares a pair of getters for GLSL vertex and fragment shader source text, with a YUV420
 * implementation of that pair.
 */
package com.misalix.gdx;

@Deprecated
public class ShaderCode {
    public interface ShaderSourceCode {
        String getVertexShaderSource();
        String getFragmentShaderSource();
    }

    public static class YUV420 implements ShaderSourceCode {

        @Override
        public String getVertexShaderSource() {
            return "";
        }

        @Override
        public String getFragmentShaderSource() {
            return "";
        }
    }
}
