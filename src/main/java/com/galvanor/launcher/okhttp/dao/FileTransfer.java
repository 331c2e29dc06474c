/*
 * Contract for file transfers: start a download from a URL, or build an upload request to send
 * later.
 */
package com.galvanor.launcher.okhttp.dao;

import android.content.Context;

import okhttp3.Request;

public interface FileTransfer {


    void download(String url);

    Request upload(Context context, String fileResourcePath, String url, String key, String token);

}
