/*
 * Exposes one static native method, wtf, taking a message; native code supplies its body.
 */
package com.misalix.gdx;

public class WTF {
    public static native void wtf(String msg);
}
