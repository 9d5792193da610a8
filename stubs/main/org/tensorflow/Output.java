// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
// An output of an Operation; a stand-in Graph holds no operations, so nothing implements this.
package org.tensorflow;

public interface Output {
    Operation op();

    int index();

    Shape shape();

    DataType dataType();
}
