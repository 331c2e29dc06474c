/*
 * Callback receiving bytes written so far, total length and completion.
 */
package com.galvanor.launcher.okhttp.mode.listener.impl;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
