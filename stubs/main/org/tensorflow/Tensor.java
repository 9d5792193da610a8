// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere):
// a tensor is a direct, native-order buffer of its shape's element count times its type's size.
package org.tensorflow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Tensor {
    private final Shape shape;
    private final ByteBuffer buffer;

    private Tensor(DataType dtype, long[] dims) {
        shape = new Shape(dims);
        long n = dtype.size;
        for (long d : dims) n *= d;
        buffer = ByteBuffer.allocateDirect((int) n).order(ByteOrder.nativeOrder());
    }

    public static Tensor create(DataType dtype, long... shape) {
        return new Tensor(dtype, shape);
    }

    public Shape shape() {
        return shape;
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    /** There is no native tensor behind this one. */
    long getNativeHandle() {
        return 0;
    }
}
