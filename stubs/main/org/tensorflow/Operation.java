// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
// A stand-in Graph holds no operations, so nothing implements this.
package org.tensorflow;

public interface Operation {
    String name();

    int numOutputs();

    Output output(int index);

    Graph graph();

    long getBorrowedNativeHandle();
}
