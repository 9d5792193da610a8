/*
 * Collects feeds and fetches between beginBind and endBind, encodes them as native longs in a
 * direct command buffer, and passes that buffer to native code on each run. After a run, each
 * fetch's handle is read back from the results buffer and wrapped in a Result. fetch then copies
 * data from that Result, finding it by the bound name and output index. Results from the previous
 * run are disposed and pooled for reuse. The bind lists, their metadata and the command buffer are
 * shared state, so a run reflects the last completed endBind.
 */
package org.tensorflow;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;

/*
 * runner = Runner(sess);
 * runner.beginBind();
 * runner.bind_feed(tf_input, "ins", 1);
 * runner.bind_fetch("goals")
 * runner.bind_fetch("goals", 1);
 * runner.endBind();
 *
 * runner.run();
 *
 * float[] cpu_buffer = new float[SIZE];
 * runner.fetch("goals", cpu_buffer);
 *
 */

public class Runner {
    // use for results buffer, store a series of int64_t(in native code)
    ByteBuffer results = null;

    /**
     * The inputs, inputs_values and input_names lists stay index-aligned, so entry i of each
     * describes the same feed.
     */
    final ArrayList<Output> inputs = new ArrayList<>();
    final ArrayList<Tensor> inputs_values = new ArrayList<>();
    final ArrayList<String> input_names = new ArrayList<>();
    /**
     * The outputs, output_names and outputs_meta lists are aligned the same way, and a fetch's
     * position also indexes the results slots and result_tensors.
     */
    final ArrayList<Output> outputs = new ArrayList<>();
    final ArrayList<String> output_names = new ArrayList<>();
    final ArrayList<OutputMeta> outputs_meta = new ArrayList<>();
    private final ArrayList<Result> result_tensors = new ArrayList<>();
    /**
     * Holds disposed Result objects that the next run reuses.
     */
    private final ArrayList<Result> cycle = new ArrayList<>();

    // TODO: add run options
    byte[] runOptions = null;
    boolean inBuilding = false;
    Graph graph;
    Session session;
    private long native_handle;
    long timestamp;
    ByteBuffer command;

    public Runner(Session session, int buffer_size) {
        graph = session.graph();
        this.session = session;

        System.out.printf("graph handle = 0x%x, sess handle = 0x%x\n", graph.getNativeHandle(), session.getNativeHandle());
        native_handle = allocate(graph.getNativeHandle(), session.getNativeHandle());

        timestamp = 1;
        // buffer_size counts 64-bit slots, so the byte size is buffer_size * 8; the default of 256
        // gives 2048 bytes.
        command = ByteBuffer.allocateDirect(buffer_size * 64 / 8)
                .order(ByteOrder.nativeOrder());
    }

    public Runner(Session session) {
        this(session, 256);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public void dispose() {
        // Result.dispose zeroes its handle, so a Result that was already disposed is skipped
        // harmlessly.
        for (int i = 0, n = result_tensors.size(); i < n; ++i) {
            result_tensors.get(i).dispose();
        }
        if (native_handle != 0) {
            delete(native_handle);
            native_handle = 0L;
        }
    }

    // helper method
    public Output bind_feed(Tensor tensor, String opname) {
        return bind_feed(tensor, opname, 0);
    }

    // helper method
    public Output bind_feed(Tensor tensor, String opname, int output_idx) {
        Operation op = graph.operation(opname);
        if (op == null) {
            throw new NullPointerException("non-exist operation name: " + opname);
        }
        if (output_idx < 0 || output_idx >= op.numOutputs()) {
            throw new IndexOutOfBoundsException("invalid output index: " + output_idx);
        }

        Output output = op.output(output_idx);
        return bind_feed(tensor, output, opname);
    }

    public Output bind_feed(Tensor tensor, Output output) {
        return bind_feed(tensor, output, null);
    }

    private Output bind_feed(Tensor tensor, Output output, String alias) {
        // Validation runs before anything is appended, so a rejected feed leaves the three input
        // lists aligned.
        check_tensor_output(tensor, output);

        // A feed bound by operation name is recorded under that name, and one bound by Output is
        // recorded under its op's own name.
        String name = alias == null ? output.op().name() : alias;
        inputs.add(output);
        inputs_values.add(tensor);
        input_names.add(name);
        return output;
    }

    public Output bind_fetch(String opname) {
        return bind_fetch(opname, 0);
    }

    public Output bind_fetch(String opname, int output_idx) {
        Operation op = graph.operation(opname);
        if (op == null) {
            throw new NullPointerException("non-exist operation name: " + opname);
        }

        if (output_idx < 0 || output_idx >= op.numOutputs()) {
            throw new IndexOutOfBoundsException("invalid output index: " + output_idx);
        }

        Output output = op.output(output_idx);
        return bind_fetch(output);
    }

    public Output bind_fetch(Output output) {
        return bind_fetch(output, null);
    }

    private Output bind_fetch(Output output, String alias) {
        if (output.op().graph() != graph) {
            throw new IllegalArgumentException("operation not in the same graph");
        }
        String name = alias == null ? output.op().name() : alias;
        outputs.add(output);
        output_names.add(name);
        // The type and shape are captured at bind time and later decide which fetch overloads
        // accept the result.
        outputs_meta.add(new OutputMeta(output.dataType(), output.shape()));
        return output;
    }

    private Output check_tensor_output(Tensor tensor, Output output) {
        if (output.op().graph() != this.graph) {
            throw new IllegalArgumentException("bind feed with two different graph");
        }

        Shape shape_tensor = tensor.shape();
        Shape shape_output = output.shape();

        if (!shape_output.match(shape_tensor)) {
            throw new IllegalArgumentException("shapes between tensor and output don't match");
        }

        return output;
    }

    /**
     * Drops every feed and fetch from the previous round, but results from an earlier run stay
     * held until the next run.
     */
    public void beginBind() {
        if (inBuilding) {
            throw new IllegalStateException("begin bind must not nest");
        }
        inBuilding = true;
        inputs.clear();
        inputs_values.clear();
        input_names.clear();
        outputs.clear();
        output_names.clear();
        outputs_meta.clear();
        ((Buffer) command).clear();
    }

    public void endBind() {
        if (!inBuilding) {
            throw new IllegalStateException("end bind must be called after beginBind");
        }

        // Cleared first, so a build that overflows the command buffer leaves the runner usable.
        inBuilding = false;
        // The timestamp is incremented before encoding, so the first build after construction
        // writes 2.
        _buildBindBuffer_(++timestamp);
    }

    private void _buildBindBuffer_(long newTimestamp) {
        ((Buffer) command).clear();

        // The layout in longs is: timestamp, feed count, then op handle, output index and tensor
        // handle for each feed, then fetch count and op handle plus output index for each fetch,
        // then two zeros. One feed and two fetches give 1+1+3+1+4+2 = 12 longs, or 96 bytes.
        command.putLong(newTimestamp);
        command.putLong(inputs.size());
        for (int i = 0, n = inputs.size(); i < n; ++i) {
            command.putLong(inputs.get(i).op().getBorrowedNativeHandle());
            command.putLong(inputs.get(i).index());
            command.putLong(inputs_values.get(i).getNativeHandle());
        }

        command.putLong(outputs.size());
        for (int i = 0, n = outputs.size(); i < n; ++i) {
            command.putLong(outputs.get(i).op().getBorrowedNativeHandle());
            command.putLong(outputs.get(i).index());
        }

        // The results buffer holds one long per fetch and only grows, so a later bind with fewer
        // fetches reuses the larger buffer.
        if (results == null || results.capacity() < outputs.size() * 64 / 8) {
            results = ByteBuffer.allocateDirect(outputs.size() * 64 / 8).order(ByteOrder.nativeOrder());
        }
        ((Buffer) results).clear();

        // After the two trailing zero slots, the flip sets the limit to the bytes written, which
        // run divides by 8 to pass the slot count.
        command.putLong(0);
        command.putLong(0);

        ((Buffer) command).flip();
    }

    /**
     * Requires a finished bind with at least one fetch.
     */
    void check_commit() {
        if (inBuilding) {
            throw new IllegalStateException("must not in building");
        }
        if (outputs.size() == 0) {
            throw new IllegalArgumentException("must at least one output");
        }
    }

    int findFetchIndex(String opname) {
        return findFetchIndex(opname, 0);
    }

    /**
     * Returns the first fetch whose recorded name and output index both match, or -1 if none does;
     * fetch names are the operation's own name.
     */
    int findFetchIndex(String opname, int output_idx) {
        for (int i = 0, n = output_names.size(); i < n; ++i) {
            if (output_names.get(i).equals(opname) && outputs.get(i).index() == output_idx) {
                return i;
            }
        }
        return -1;
    }

    OutputMeta findFetchMeta(String opname) {
        return findFetchMeta(opname, 0);
    }

    OutputMeta findFetchMeta(String opname, int output_idx) {
        int idx = findFetchIndex(opname, output_idx);
        return idx < 0 ? null : outputs_meta.get(idx);
    }


    public void fetch(String opname, float[] array) {
        fetch(opname, 0, array);
    }

    /**
     * Copies at most array.length floats from the matching result, or fewer if that result is
     * shorter. Nothing happens when no fetch matches, and a non-float fetch throws. It must follow
     * a run, because run is what fills result_tensors.
     */
    public void fetch(String opname, int output_idx, float[] array) {
        int idx = findFetchIndex(opname, output_idx);
        if (idx >= 0) {
            OutputMeta meta = outputs_meta.get(idx);
            if (meta.dtype == DataType.FLOAT) {
                FloatBuffer buffer = result_tensors.get(idx).buffer().asFloatBuffer();
                buffer.get(array, 0, Math.min(array.length, buffer.limit()));
            } else {
                throw new IllegalArgumentException("incompatible data type: " + meta.dtype + " => float");
            }
        }
    }

    private Result getEmptyResult() {
        // Takes the most recently pooled Result, or makes an empty one holding handle 0.
        return cycle.size() > 0 ? cycle.remove(cycle.size() - 1) : new Result(0);
    }

    public void run() {
        run(native_handle, command, command.limit() / 8, results);

        // The previous run's handles are released before new ones are wrapped, and their Result
        // objects move to the pool.
        for (int i = 0, n = result_tensors.size(); i < n; ++i) {
            Result r = result_tensors.get(i);
            r.dispose();
            cycle.add(r);
        }
        result_tensors.clear();

        LongBuffer address_buffer = results.asLongBuffer();
        // Fetch i gets the i-th long of results, so result_tensors lines up with outputs.
        for (int i = 0, n = outputs.size(); i < n; ++i) {
            Result r = getEmptyResult();
            r.reset(address_buffer.get(i));
            result_tensors.add(r);
        }
    }

    private static native long allocate(long graph_handle, long session_handle);
    private static native void delete(long handle);
    private static native void run(long handle, ByteBuffer buffer, int number_of_elements, ByteBuffer result_buffer);
}
