package android.misalix.face;

import android.content.res.AssetManager;

import org.tensorflow.DataType;
import org.tensorflow.Runner;
import org.tensorflow.TFInference;
import org.tensorflow.Tensor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Face detector on a TensorFlow Object Detection API graph: the input "image_tensor" is a UINT8
 * [1, height, width, 3] tensor, and class ids are the lines of the labels file, from 1.
 * The fake model (no front camera) has no graph and detects nothing.
 */
public class TensorFlowModel2 {
    /**
     * AssetManager.open takes paths relative to the assets folder, so this prefix is stripped from
     * both file names.
     */
    private static final String ASSET = "file:///android_asset/";
    private static final String INPUT = "image_tensor";
    /**
     * Sizes the fetch arrays; boxes needs 4 floats per detection.
     */
    private static final int MAX_RESULTS = 100;
    private static final float MIN_CONFIDENCE = 0.2f;

    private final Recognition.Pool pool = new Recognition.Pool();
    private final List<String> labels = new ArrayList<>();
    private Tensor input;
    private Runner runner;      // null when the graph has no detection outputs
    private int width, height;
    private final float[] num = new float[1], classes = new float[MAX_RESULTS],
            scores = new float[MAX_RESULTS], boxes = new float[MAX_RESULTS * 4];

    public static TensorFlowModel2 create(AssetManager am, String modelFile, String labelFile,
                                          int width, int height) throws IOException {
        TensorFlowModel2 m = new TensorFlowModel2();
        // Each line, empty ones included, is one label; class id c maps to labels.get(c - 1).
        BufferedReader br = new BufferedReader(new InputStreamReader(am.open(labelFile.replace(ASSET, ""))));
        for (String line; (line = br.readLine()) != null; )
            m.labels.add(line);
        br.close();

        // The whole graph is read into memory because TFInference.create takes it as one
        // ByteBuffer.
        InputStream in = am.open(modelFile.replace(ASSET, ""));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[16384];
        for (int n; (n = in.read(b)) > 0; )
            bytes.write(b, 0, n);
        in.close();
        TFInference inference = TFInference.create(ByteBuffer.wrap(bytes.toByteArray()));

        m.width = width;
        m.height = height;
        // Its buffer holds height*width*3 bytes; for example, 300x300 gives 270000 bytes.
        m.input = Tensor.create(DataType.UINT8, 1, height, width, 3);
        // Feed and fetches are bound once here and reused by every run. Without an image_tensor
        // operation, runner stays null and nothing is ever detected.
        if (inference.getGraph().operation(INPUT) != null) {
            Runner r = inference.getRunner();
            r.beginBind();
            r.bind_feed(m.input, INPUT);
            r.bind_fetch("num_detections");
            r.bind_fetch("detection_classes");
            r.bind_fetch("detection_scores");
            r.bind_fetch("detection_boxes");
            r.endBind();
            m.runner = r;
        }
        return m;
    }

    /** For devices without a front camera, where FakeLogic stands in for detection. */
    public static TensorFlowModel2 createFake() {
        // Has no input tensor or runner, so recognizeImage must get null pixels, and it then adds
        // nothing.
        return new TensorFlowModel2();
    }

    /** The model input; the GL thread fills its buffer with RGB pixels. */
    public Tensor getInputTensor() {
        return input;
    }

    public Recognition.Pool getPool() {
        return pool;
    }

    /**
     * Runs the model on the input tensor (first filled from pixels unless null) and adds a
     * Recognition from the pool for each detection, location in input pixels.
     */
    public List<Recognition> recognizeImage(List<Recognition> out, ByteBuffer pixels) {
        if (pixels != null) {
            // clear puts the position at 0, so put copies pixels from its position to its limit
            // into the start of the input.
            ByteBuffer b = input.buffer();
            ((Buffer) b).clear();
            b.put(pixels);
        }
        if (runner == null)
            return out;
        runner.run();
        runner.fetch("num_detections", num);
        runner.fetch("detection_classes", classes);
        runner.fetch("detection_scores", scores);
        runner.fetch("detection_boxes", boxes);
        // num_detections comes back as a float and is capped at the size of the fetch arrays.
        for (int i = 0, n = Math.min((int) num[0], MAX_RESULTS); i < n; i++) {
            if (scores[i] < MIN_CONFIDENCE)
                continue;
            int c = (int) classes[i];
            // The detection index i is kept, so ids follow model order with gaps where scores were
            // too low. c must lie between 1 and the number of labels.
            Recognition r = pool.get().set(i, c, labels.get(c - 1), scores[i]);
            // boxes are ymin, xmin, ymax, xmax in 0..1
            r.getLocation().set(boxes[4 * i + 1] * width, boxes[4 * i] * height,
                    boxes[4 * i + 3] * width, boxes[4 * i + 2] * height);
            // For example, box (0.1, 0.2, 0.5, 0.6) at width 300 and height 200 gives 60, 20, 180,
            // 100.
            out.add(r);
        }
        return out;
    }
}
