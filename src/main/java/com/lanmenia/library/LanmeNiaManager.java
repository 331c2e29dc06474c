/*
 * Process-wide configuration entry point. Each chained setter writes a static Constant field that
 * LanmeNia reads later. init also sets the FileUtils cache root, so it must run before
 * FileUtils.getInstance.
 */
package com.lanmenia.library;

import android.content.Context;

public class LanmeNiaManager {

    static LanmeNiaManager manager;

    /**
     * Lock object for the double-checked creation in getInstance.
     */
    static byte[] bytes = new byte[1];

    private LanmeNiaManager() {
    }

    public static LanmeNiaManager getInstance() {
        if (manager == null) {
            synchronized (bytes) {
                if (manager == null) {
                    manager = new LanmeNiaManager();
                }
            }
        }
        return manager;
    }

    public LanmeNiaManager init(Context context, String token) {
        FileUtils.initCacheDir(context);
        // startMdd refuses to start while this token is empty.
        Constant.MDD_SERVER_TOKEN = token;
        return this;
    }

    public LanmeNiaManager readTimeOut(int readTimeOut) {
        Constant.MDD_READ_TIME_OUT_SECONDS = readTimeOut;
        return this;
    }

    public LanmeNiaManager connectTimeOut(int connectTimeOut){
        Constant.MDD_CONNECT_TIME_OUT_SECONDS = connectTimeOut;
        return this;
    }

    public LanmeNiaManager setUrl(String url) {
        Constant.MDD_SERVER_URL = url;
        return this;
    }

    public LanmeNiaManager setMode(int nFastMode) {
        Constant.nFastMode = nFastMode;
        return this;
    }

    public LanmeNiaManager setBufferSize(int bufferSize) {
        Constant.bufferSize = bufferSize;
        return this;
    }

}
