/*
 * Gates the background's camera work by screen state and runs classification on a separate thread.
 * On the GL thread, onCompleteHeadFrame reads the head framebuffer into the model's input tensor
 * and raises head_buffer_ready. The classify thread waits on this object, runs the model, clears
 * the flag and posts the results to GameLogic. While the flag is up, shouldDrawHeadBuffer returns
 * false, so the input is not overwritten mid-classification.
 */
package com.misalix.gdx;

import android.misalix.face.DoodleGame;
import android.misalix.face.FPS;
import android.misalix.face.Recognition;
import android.misalix.face.TensorFlowModel2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.misalix.common.BaseScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraLogicImpl implements CameraLogic, Runnable, BackgroundConfig {

    private static final String TAG = CameraLogicImpl.class.getSimpleName();
    private Thread classify_thread;
    private TensorFlowModel2 model2;
    private GameLogic gameLogic;

    private FPS fps = new FPS(30);
    private float run_delay;

    private boolean isReady = false;
    private volatile boolean quit = false;
    /**
     * Volatile because the GL thread sets it and the classify thread clears it.
     */
    private volatile boolean head_buffer_ready = false;
    private BaseScreen screen;
    private boolean running;

    public CameraLogicImpl() {
    }

    /**
     * The classify thread starts only when TensorFlow is supported, and each call starts another
     * one.
     */
    public CameraLogicImpl setup(TensorFlowModel2 model2, GameLogic gameLogic) {
        this.model2 = model2;
        this.gameLogic = gameLogic;
        if (DoodleGame.get().isSupportTF()) {
            classify_thread = new Thread(this);
            classify_thread.start();
        }
        return this;
    }

    public BaseScreen getScreen() {
        return screen;
    }

    public TensorFlowModel2 getModel2() {
        return model2;
    }

    @Override
    public void onPause(BaseScreen screen) {
        if (gameLogic != null) {
            gameLogic.onPause(this);
        }
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onResume(BaseScreen screen) {
        this.screen = screen;
        if (gameLogic != null) {
            gameLogic.onResume(this);
        }
        // isReady is set on the first resume and never cleared, so after onPause the camera view
        // keeps drawing while uploads and head captures stop.
        isReady = true;
        running = true;
    }

    /**
     * Interrupting ends a pending wait early instead of letting it run out its timeout.
     */
    @Override
    public void dispose(BaseScreen screen) {
        quit = true;
        if (classify_thread != null) {
            classify_thread.interrupt();
        }
    }

    @Override
    public boolean shouldDrawCameraFullScreen() {
        return isReady;
    }

    @Override
    public boolean shouldUpdateData() {
        return isReady && running;
    }

    @Override
    public void onCompleteHeadFrame(int width, int height) {
        if (!head_buffer_ready) {
            ByteBuffer input_buffer = model2.getInputTensor().buffer();
            ((Buffer) input_buffer).clear();
            // GL_RGB with unsigned bytes needs width*height*3 bytes in the tensor buffer, so a
            // 224x224 frame needs 150528 bytes.
            Gdx.gl.glReadPixels(
                    0, 0, width, height, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, input_buffer);
            head_buffer_ready = true;
        }
        // Notifies even when the flag was already up, which at most wakes the classifier early.
        synchronized (this) {
            notify();
        }
    }

    @Override
    public boolean shouldDrawHeadBuffer() {
        return isReady && running && !head_buffer_ready;
    }

    @Override
    public void run() {
        while (!quit) {
            _loop();
        }
        System.out.println("END CLASSIFY THREAD");
    }

    private void _loop() {
        try {
            _loop_();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is checked under the lock before waiting, so a notify sent before the wait began is
     * not missed; the 20 ms timeout also bounds how long quit goes unchecked.
     */
    private void _loop_() throws InterruptedException {
        synchronized (this) {
            if (!head_buffer_ready) {
                this.wait(20);
            }
        }
        if (head_buffer_ready) {
            List<Recognition> list = classify();
            head_buffer_ready = false;
            onClassifyFinish(list);
        }
    }

    /**
     * Stores the model's wall-clock time in milliseconds as run_delay and counts a frame in the
     * FPS meter.
     */
    private List<Recognition> classify() {
        List<Recognition> empty = new ArrayList<>();
        long t0 = System.currentTimeMillis();
        List<Recognition> list = model2.recognizeImage(empty, null);
        long dt = System.currentTimeMillis() - t0;
        run_delay = dt;
        fps.addFrame();
        return list;
    }

    public float getRunDelay() {
        return run_delay;
    }

    /**
     * Prints results above 0.5 confidence as percentages, so 0.734 prints as 73.40%.
     */
    void postRecognizeResult(List<Recognition> list) {
        for (int i = 0; i < list.size(); i++) {
            Recognition recognition = list.get(i);
            if (recognition.getConfidence() > 0.5f) {
                System.out.printf("result = %s, confidence = %.2f%%\n",
                        recognition.toString(), recognition.getConfidence() * 100);
            }
        }
        List<Recognition> result = new ArrayList<>();
        result.clear();
        result.addAll(list);
    }

    private void onClassifyFinish(List<Recognition> list) {
        if (gameLogic != null) {
            gameLogic.postResult(list, this);
        }
    }
}
