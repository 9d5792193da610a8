/*
 * Owns one native result handle, exposes its memory as a byte buffer in native byte order, and
 * releases the handle on dispose or finalization; a handle of 0 means empty.
 */
package org.tensorflow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Result {
    private long nativeHandle;

    Result(long handle) {
        this.nativeHandle = handle;
    }

    /**
     * Releases any current handle before adopting the new one, so a pooled Result can be reused
     * without holding two handles.
     */
    Result reset(long handle) {
        dispose();
        nativeHandle = handle;
        return this;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public void dispose() {
        if (nativeHandle != 0) {
            dispose(nativeHandle);
            nativeHandle = 0;
        }
    }

    public ByteBuffer buffer() {
        if (nativeHandle == 0) {
            throw new IllegalArgumentException("result handle is 0");
        }

        return buffer(nativeHandle).order(ByteOrder.nativeOrder());
    }

    // native func: buffer & dispose
    private static native ByteBuffer buffer(long handle);
    private static native void dispose(long handle);
}
