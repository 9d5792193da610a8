/*
 * Passes one texture between a render stage and a classify stage, with an atomic counter as a turn
 * flag: 0 lets rendering proceed, and 1 means a rendered texture is waiting for classification.
 * Renderers poll tryRender, then call onRenderFinish. Classifiers poll tryClassify, then call
 * onClassifyFinish, which hands the turn back. Recognition objects are recycled through a pool
 * locked on this object.
 */
package com.misalix.gdx;

import android.misalix.face.Recognition;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class TfPipe {
    public long run_delay = 10;

    private MyTexture texture;
    /**
     * Live list returned by getRecognitionList, so callers see and change this same instance.
     */
    private final ArrayList<Recognition> recognition_result = new ArrayList<>();

    public MyTexture getTexture() {
        return texture;
    }

    public TfPipe init(MyTexture texture) {
        if (texture == null) {
            throw new NullPointerException("texture must not be null");
        }
        this.texture = texture;
        return this;
    }

    public List<Recognition> getRecognitionList() {
        return recognition_result;
    }

    private Recognition.Pool pool = new Recognition.Pool(10);

    AtomicInteger atomicInteger = new AtomicInteger(0);

    public boolean tryRender() {
        return atomicInteger.get() == 0;
    }

    public MyTexture tryClassify() {
        MyTexture ret = null;
        if (atomicInteger.get() == 1) {
            ret = texture;
        }
        return ret;
    }

    public void onRenderFinish(MyTexture myTexture) {
        int c0 = atomicInteger.get();
        // Finishing out of turn throws. For example, a second render before classification ends
        // sees count 1.
        if (c0 != 0) {
            throw new RuntimeException("onRenderFinish when count = " + c0);
        }
        texture = myTexture;
        ((Buffer) texture.getBuffer()).position(0);
        atomicInteger.addAndGet(1);
    }

    public void onClassifyFinish() {
        int c0 = atomicInteger.get();
        if (c0 != 1) {
            throw new RuntimeException("onClassifyFinish when count = " + c0);
        }
        ((Buffer) texture.getBuffer()).position(0);
        atomicInteger.addAndGet(-1);
    }

    public Recognition getRecognition() {
        synchronized (this) {
            return pool.get();
        }
    }

    public void putRecognition(Recognition recognition) {
        synchronized (this) {
            pool.put(recognition);
        }
    }

    public void putRecognitions(List<Recognition> list) {
        synchronized (this) {
            pool.putAll(list);
            // Emptied after pooling so the caller's list no longer holds the recycled objects.
            list.clear();
        }
    }
}
