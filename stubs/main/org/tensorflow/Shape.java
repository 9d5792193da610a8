// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
package org.tensorflow;

public final class Shape {
    /** size of each dimension; -1 is unknown */
    final long[] dims;

    Shape(long[] dims) {
        this.dims = dims;
    }

    /** True when the given shape fits this one: same rank, and each known size equal. */
    public boolean match(Shape other) {
        if (other.dims.length != dims.length) return false;
        for (int i = 0; i < dims.length; i++) {
            if (dims[i] != -1 && dims[i] != other.dims[i]) return false;
        }
        return true;
    }
}
