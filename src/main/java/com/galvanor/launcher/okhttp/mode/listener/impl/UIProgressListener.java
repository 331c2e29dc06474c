/*
 * Adapter that takes progress reports on any thread and turns each one into Messages to a
 * ProgressHandler. The handler's overridden methods call the matching onUI method with the values
 * carried in a ProgressModel. Which thread those methods run on is decided by ProgressHandler.
 */
package com.galvanor.launcher.okhttp.mode.listener.impl;

import android.os.Message;

import com.galvanor.launcher.okhttp.mode.listener.ProgressListener;
import com.galvanor.launcher.okhttp.mode.listener.impl.handler.ProgressHandler;
import com.galvanor.launcher.okhttp.mode.listener.impl.model.ProgressModel;

/**
 * A ProgressListener whose reports arrive on the UI thread: onUIStart once, onUIProgress for each
 * report, onUIFinish when the transfer is done.
 */
public abstract class UIProgressListener implements ProgressListener {
    /**
     * Never reset, so START is sent once per listener object, not once per transfer.
     */
    private boolean started;

    /**
     * Each message type goes to its own method, and each method calls one onUI callback.
     */
    private final ProgressHandler handler = new ProgressHandler(this) {
        @Override
        public void start(UIProgressListener listener, long current, long contentLength, boolean done) {
            listener.onUIStart(current, contentLength, done);
        }

        @Override
        public void progress(UIProgressListener listener, long current, long contentLength, boolean done) {
            listener.onUIProgress(current, contentLength, done);
        }

        @Override
        public void finish(UIProgressListener listener, long current, long contentLength, boolean done) {
            listener.onUIFinish(current, contentLength, done);
        }
    };

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        if (!started) {
            started = true;
            // START always goes before the first UPDATE.
            send(ProgressHandler.START, bytesRead, contentLength, done);
        }
        send(ProgressHandler.UPDATE, bytesRead, contentLength, done);
        // A report with done true sends UPDATE and then FINISH. A single report that is already
        // done sends START, UPDATE and FINISH, in that order.
        if (done) {
            send(ProgressHandler.FINISH, bytesRead, contentLength, done);
        }
    }

    private void send(int what, long bytesRead, long contentLength, boolean done) {
        // A new ProgressModel per message, so each report keeps its own numbers while it waits in
        // the queue.
        Message message = Message.obtain(handler, what, new ProgressModel(bytesRead, contentLength, done));
        handler.sendMessage(message);
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    /**
     * Empty by default; only onUIProgress must be overridden.
     */
    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
