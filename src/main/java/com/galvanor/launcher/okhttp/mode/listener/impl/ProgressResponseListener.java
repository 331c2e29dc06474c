/*
 * Callback receiving bytes read so far, total length and completion flag.
 */
package com.galvanor.launcher.okhttp.mode.listener.impl;

public interface ProgressResponseListener {

    void onResponseProgress(long bytesRead, long contentLength, boolean done);


}
