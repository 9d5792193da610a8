// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
// Without natives no GraphDef can be read, so a graph holds only the empty GraphDef: no operations.
package org.tensorflow;

public final class Graph {
    public void importGraphDef(byte[] graphDef) {
        if (graphDef.length > 0)
            throw new IllegalArgumentException("cannot read a non-empty GraphDef without TensorFlow natives");
    }

    /** Returns null: the graph holds no operations. */
    public Operation operation(String name) {
        return null;
    }

    /** There is no native graph behind this one. */
    long getNativeHandle() {
        return 0;
    }
}
