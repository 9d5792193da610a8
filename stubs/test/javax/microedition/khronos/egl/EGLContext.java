// Stands in for Android's javax.microedition.khronos.egl.EGLContext on the test classpath: the real one
// builds EGLImpl, whose natives do not exist under Robolectric. Its EGL10 reports one config and
// answers the rest with true or null; nothing is drawn.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                } else if (name.equals("eglGetConfigAttrib")) {
                    ((int[]) args[3])[0] = 8;
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
