/*
 * Process-wide singleton wrapped around an unbounded LinkedBlockingQueue, so add never blocks.
 */
package com.lanmenia.library;

import java.util.concurrent.LinkedBlockingQueue;

public class UploadBinaryQueue<T> {

    private static UploadBinaryQueue instance;
    private LinkedBlockingQueue<T> binaryPatchQueue = new LinkedBlockingQueue<>();

    private UploadBinaryQueue() {

    }

    public static UploadBinaryQueue getInstance() {
        if (instance == null) {
            synchronized (UploadBinaryQueue.class) {
                if (instance == null) {
                    instance = new UploadBinaryQueue();
                }
            }
        }
        return instance;
    }

    /**
     * take blocks until an item arrives. Because the method is synchronized, only one consumer
     * waits at a time, and other callers block on the lock.
     */
    public synchronized T getNext() throws InterruptedException {
        return binaryPatchQueue.take();
    }

    public void add(T binaryPatch) {
        binaryPatchQueue.add(binaryPatch);
    }

    public void clear(){
        binaryPatchQueue.clear();
    }
}
