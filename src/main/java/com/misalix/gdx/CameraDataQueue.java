/*
 * Passes camera frames from a producer thread to the GL thread through a single newest-frame slot,
 * backed by a pool of spare arrays. Every public method except getSize locks the queue.
 */
package com.misalix.gdx;

import java.util.ArrayList;

/**
 * <PRE>
 * 摄像头每次把数据放到 `data`里, GL线程每次用于消费
 *
 * 1. 如果新到的数据,  GL 线程没来得及消费, 则被放
 *    入到缓存池, 下次可循环使用
 * 2. 如果有数据被消费的话, 需要调用 `recycle` 来回收
 * 3. 如果当前 GL线程一直消费的很快, 压根懒得读
 *    `p.data == null`, 于是就不会有数据扔到缓存池
 *    (也没有浪费内存)
 * </PRE>
 */
public class CameraDataQueue {
    private byte[] data;

    private ArrayList<byte[]> cache = new ArrayList<>();
    private int size;

    public CameraDataQueue(int size) {
        this.size = size;
    }

    public CameraDataQueue() {
        this(-1);
    }

    public int getSize() {
        return size;
    }

    /**
     * Changing the size empties the pool, and recycle then refuses arrays of the old length, so
     * the pool only holds arrays of the current size.
     */
    public void setSize(int size) {
        synchronized (this) {
            if (this.size != size) {
                cache.clear();
                this.size = size;
            }
        }
    }

    /**
     * With the default size of -1 and an empty pool, new byte[size] throws
     * NegativeArraySizeException.
     */
    private byte[] newBuffer() {
        byte[] ret;
        if (!cache.isEmpty()) {
            ret = cache.remove(cache.size() - 1);
        } else {
            System.out.println("alloc buffer for camera");
            ret = new byte[size];
        }
        return ret;
    }

    private void recycle__(byte[] old) {
        cache.add(old);
    }

    public void recycle(byte[] old) {
        synchronized (this) {
            if (old.length == size) {
                recycle__(old);
            }
        }
    }

    public byte[] allocBuffer() {
        synchronized (this) {
            return newBuffer();
        }
    }

    /**
     * If wantNew is true, returns the displaced unread frame, or else a pooled or new array, for
     * the camera to fill next. If it is false, pools the displaced frame and returns null.
     */
    public byte[] push(byte[] newest, boolean wantNew) {
        synchronized (this) {
            byte[] ret;
            if (wantNew) {
                if (this.data == null) {
                    ret = newBuffer();
                } else {
                    ret = this.data;
                }
            } else {
                if (this.data != null) {
                    recycle__(this.data);
                }
                ret = null;
            }
            this.data = newest;
            return ret;
        }
    }

    public byte[] tryPop() {
        synchronized (this) {
            byte[] ret = this.data;
            this.data = null;
            return ret;
        }
    }
}
