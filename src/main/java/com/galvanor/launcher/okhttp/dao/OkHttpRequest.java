/*
 * One shared object that hands every request to FileTransferImpl's client. All three send methods
 * do the same thing: queue the call and return at once, leaving the callback to run on OkHttp's
 * thread.
 */
package com.galvanor.launcher.okhttp.dao;

import com.galvanor.launcher.okhttp.dao.daoImpl.FileTransferImpl;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Sends the app's HTTP calls on the one shared client of FileTransferImpl. Every call is
 * asynchronous: the callback runs on OkHttp's thread, and callers move to the UI thread
 * themselves.
 */
public class OkHttpRequest {
    private static OkHttpRequest instance;

    /**
     * Synchronized so that two threads asking first cannot each create an instance.
     */
    public static synchronized OkHttpRequest getInstance() {
        if (instance == null) {
            instance = new OkHttpRequest();
        }
        return instance;
    }

    public void enqueue(Request request, Callback callback) {
        FileTransferImpl.client.newCall(request).enqueue(callback);
    }

    /**
     * Same as enqueue; the call is still asynchronous.
     */
    public void sendRequest(Request request, Callback callback) {
        enqueue(request, callback);
    }

    /**
     * Despite the name, the call is queued, not run on the calling thread.
     */
    public void execute(Request request, Callback callback) {
        enqueue(request, callback);
    }
}
