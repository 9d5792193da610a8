// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
package org.tensorflow;

public enum DataType {
    FLOAT(4), UINT8(1);

    /** bytes per element */
    final int size;

    DataType(int size) {
        this.size = size;
    }
}
