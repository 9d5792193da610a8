/*
 * Holds the data type and shape recorded for one bound fetch.
 */
package org.tensorflow;

public class OutputMeta {
    DataType dtype;
    Shape shape;

    OutputMeta(DataType data_type, Shape shape) {
        this.dtype = data_type;
        this.shape = shape;
    }
}
