/*
 * A background thread that keeps polling a TfPipe for a frame and runs the frame's texture bytes
 * through a recognition model. It writes the elapsed time and the results back onto the pipe, then
 * signals that classification is done. One of the init overloads must be called before start. run
 * then repeats one polling step until setQuit is called from another thread. The pipe is the
 * shared state: this thread reads its texture buffer and writes its run_delay field and its
 * recognition list.
 */
package com.misalix.gdx;

import android.misalix.face.FPS;
import android.misalix.face.Recognition;
import android.misalix.face.TensorFlowModel2;
import android.misalix.face.TensorFlowObjectDetectionAPIModel;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ClassifierWorker extends Thread {
    FPS fps = new FPS(20);
    TensorFlowModel2 model2;
    TensorFlowObjectDetectionAPIModel model;
    TfPipe pipe;
    /**
     * Volatile, so the worker thread sees setQuit from another thread.
     */
    volatile boolean quit;

    /**
     * The file name for saveImage is this prefix followed by the current index.
     */
    String path = Environment.getExternalStorageDirectory()+"/RAW_RGB/rgb_400x400_";
    int index = 0;
    /**
     * A random suffix tells apart the log lines of several workers running at once.
     */
    String tag = "CW_" + Math.random();

    public ClassifierWorker() {
    }

    public ClassifierWorker init(TensorFlowModel2 model2, TfPipe pipe) {
        this.model2 = model2;
        this.pipe = pipe;
        return this;
    }

    public ClassifierWorker init(TensorFlowObjectDetectionAPIModel model, TfPipe pipe) {
        this.model = model;
        this.pipe = pipe;
        return this;
    }

    @Override
    public void run() {
        while (!quit) {
            main_loop2();
        }
        System.out.println("classify work exit normally");
    }

    public void setQuit() {
        quit = true;
    }

    /**
     * One polling step using model2. It returns at once when the model or the pipe is unset, and
     * it does nothing when tryClassify returns null, so run just calls it again.
     */
    void main_loop2() {
        if (model2 == null) return;
        if (pipe == null) return;

        if (pipe.tryClassify() != null) {
            // OK to classify image
            MyTexture mt = pipe.getTexture();
            // The buffer is rewound on the next line so the model reads from its first byte.
            ByteBuffer buffer = mt.getBuffer();
            ((Buffer) buffer).position(0);

            List<Recognition> recognitions = new ArrayList<>();
            long start = System.currentTimeMillis();
            recognitions = model2.recognizeImage(recognitions, buffer);
            long run_delay = System.currentTimeMillis() - start;
            // Elapsed wall-clock milliseconds are stored on the pipe for other code to read.
            pipe.run_delay = run_delay;
            fps.addFrame();
            System.out.printf("tag='%s', classify work cost %d ms, fps = %.2f\n", tag, run_delay, fps.fps());
            postRecognizeResult(recognitions);
            // Completion is signalled only after the results are in the pipe's list.
            pipe.onClassifyFinish();
        }
    }

    private void main_loop() {
        if (model == null) return;
        if (pipe == null) return;
        if (pipe.tryClassify() != null) {
            // OK to classify image
            MyTexture mt = pipe.getTexture();
            ByteBuffer buffer = mt.getBuffer();
            ((Buffer) buffer).position(0);

            List<Recognition> recognitions = new ArrayList<>();
            long start = System.currentTimeMillis();
            recognitions = model.recognizeImage(recognitions, buffer);
            long run_delay = System.currentTimeMillis() - start;
            pipe.run_delay = run_delay;
            fps.addFrame();
            System.out.printf("tag='%s', classify work cost %d ms, fps = %.2f\n", tag, run_delay, fps.fps());
            postRecognizeResult(recognitions);
            pipe.onClassifyFinish();
        }
    }

    /**
     * Logs only results with confidence above 0.5; for example, 0.62 prints as 62.00%. It then
     * replaces the contents of the pipe's shared list with every result, low-confidence ones
     * included. The list object is reused rather than swapped.
     */
    void postRecognizeResult(List<Recognition> lists) {
        for (int i = 0; i < lists.size(); i++) {
            Recognition result = lists.get(i);
            if (result.getConfidence() > 0.5f) {
                System.out.printf("result = %s, confidence = %.2f%%\n",
                        result.toString(), result.getConfidence()*100);
            }
        }

        List<Recognition> list = pipe.getRecognitionList();
        list.clear();
        list.addAll(lists);
    }

    void saveImage(ByteBuffer buffer) {
        // buffer.array() needs a heap buffer with an accessible backing array. An IOException is
        // only printed.
        try (FileOutputStream os = new FileOutputStream(new File(path+index))) {
            ((Buffer) buffer).position(0);
            os.write(buffer.array());
            System.out.printf("saved file %s%d OK\n", path, index);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
