/*
 * Imports serialized GraphDef bytes into a new Graph, then creates a Session on it and a Runner
 * with the default 256-slot command buffer.
 */
package org.tensorflow;

import java.nio.ByteBuffer;

public class TFInference {
    private Graph graph;
    private Session sess;
    private Runner runner;

    public static TFInference create(ByteBuffer graphDef) {
        // Copies only the bytes between position and limit, which leaves graphDef's position at
        // its limit.
        byte[] bytes = new byte[graphDef.remaining()];
        graphDef.get(bytes);
        Graph graph = new Graph();
        graph.importGraphDef(bytes);
        return new TFInference(graph);
    }

    public TFInference(Graph graph) {
        this.graph = graph;
        this.sess = new Session(graph);
        this.runner = new Runner(sess);
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * The runner built in the constructor keeps the session it was given.
     */
    public void setSess(Session sess) {
        this.sess = sess;
    }

    public Runner getRunner() {
        return runner;
    }

    public void setRunner(Runner runner) {
        this.runner = runner;
    }
}
