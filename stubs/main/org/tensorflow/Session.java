// Stand-in for the maker's fork of TensorFlow's Java API (no registry serves it, its natives exist nowhere).
package org.tensorflow;

public final class Session {
    private final Graph graph;

    public Session(Graph graph) {
        this.graph = graph;
    }

    Graph graph() {
        return graph;
    }

    /** There is no native session behind this one. */
    long getNativeHandle() {
        return 0;
    }
}
