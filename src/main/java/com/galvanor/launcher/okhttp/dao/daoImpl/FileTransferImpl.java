/*
 * Builds OkHttp requests to download and upload files over one shared client with 10-second
 * connect, read and write timeouts. download and downloadFile wrap that client through
 * ProgressHelper so that received bytes report progress, and then enqueue the call asynchronously.
 * download logs the progress and the body itself, while downloadFile leaves both the listener and
 * the callback to the caller. The upload methods only build multipart POST requests and return
 * them unsent, so the caller must execute them. upload also wraps its body for progress and adds a
 * Token header.
 */
package com.galvanor.launcher.okhttp.dao.daoImpl;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galvanor.launcher.okhttp.dao.FileTransfer;
import com.galvanor.launcher.okhttp.mode.helper.ProgressHelper;
import com.galvanor.launcher.okhttp.mode.listener.ProgressListener;
import com.galvanor.launcher.okhttp.mode.listener.impl.UIProgressListener;
import com.galvanor.launcher.CommUtil.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileTransferImpl implements FileTransfer {
    /**
     * All three timeouts are in seconds and are applied when the shared client is built below.
     */
    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 10;

    private Button upload;
    private ProgressBar uploadProgress;
    private Button download;
    private ProgressBar downloadProgress;

    /**
     * A single public static client; each download builds its progress-reporting client from this
     * one, so the timeouts carry over.
     */
    public final static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build();

    @Override
    public void download(String url) {
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.e("bytesRead:" + bytesRead);
                LogUtils.e("contentLength:" + contentLength);
                LogUtils.e("done:" + done);
                // The percentage is computed only when the length is known. Multiplying by 100
                // before dividing keeps long integer division from truncating to zero: 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    LogUtils.e((100 * bytesRead) / contentLength + "% done");
                }
                LogUtils.e("================================");
            }
        };


        UIProgressListener uiProgressListener = new UIProgressListener() {

            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.e("bytesRead:" + bytesRead);
                LogUtils.e("contentLength:" + contentLength);
                LogUtils.e("done:" + done);
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    LogUtils.e((100 * bytesRead) / contentLength + "% done");
                }
                LogUtils.e("================================");
                //ui层回调
                downloadProgress.setProgress((int)((100 * bytesRead) / contentLength));
            }
        };
        //构造请求
        Request request = new Request.Builder()
                .url(url)
                .build();
        //包装Response使其支持进度回调
        ProgressHelper.addProgressResponseListener(client, progressListener).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e.toString());
            }

            // Reads the whole body into one string and logs it; this runs on OkHttp's background
            // callback thread.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //处理结果
                LogUtils.e(response.body().string());
            }
        });
    }

    /**
     * The caller chooses both the progress listener and the result callback, so the thread and
     * handling of the result are up to it.
     */
    public void downloadFile(String url, UIProgressListener uiProgressListener, Callback callback) {
        //构造请求
        Request request = new Request.Builder()
                .url(url)
                .build();
        //包装Response使其支持进度回调
        ProgressHelper.addProgressResponseListener(client, uiProgressListener).newCall(request).enqueue(callback);
    }

    @Override
    public Request upload(Context context, String fileResourcePath, String url, String key, String token) {
        //构造上传请求，类似web表单
        File file = new File(fileResourcePath);
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        //这个是ui线程回调，可直接操作UI
        final UIProgressListener progressListener = new UIProgressListener() {
            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
            }

            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                LogUtils.e("bytesWrite:" + bytesWrite);
                LogUtils.e("contentLength" + contentLength);
                LogUtils.e(100 * bytesWrite / contentLength + " % done ");
                LogUtils.e("done:" + done);
                LogUtils.e("================================");
            }
        };
        //这个是非ui线程回调，不可直接操作UI
        final ProgressListener progressListener2 = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                LogUtils.e("bytesWrite:" + bytesWrite);
                LogUtils.e("contentLength" + contentLength);
                LogUtils.e(100 * bytesWrite / contentLength + " % done ");
                LogUtils.e("done:" + done);
                LogUtils.e("================================");
            }
        };
        // The same file goes into the body twice: once under the field named by key, using the
        // file's own name and no media type, and once as a fixed part named another with an
        // octet-stream type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(key, file.getName(), RequestBody.create(null, file))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"another\";filename=\"another.dex\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        //这里我们用requestBody构建成ProgressRequestBody,将包装后的body设置给Request
        return new Request.Builder()
                .url(url)
                .addHeader("Token", token)
                .post(ProgressHelper.addProgressRequestListener(requestBody, progressListener))
                .build();
    }

    /**
     * Builds a one-part form upload with the field name imgData and the file's own name as the
     * filename; there is no progress wrapper and no extra header.
     */
    public Request newUpload(String fileResourcePath, String url) {
        File file = new File(fileResourcePath);
        String fileName = file.getName();
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"imgData\"; filename=\"" + fileName + "\""),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, file)).build();

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Like newUpload but with the field name file, plus two text fields: type as its decimal
     * string (3 becomes "3") and fileName repeating the file's name.
     */
    public Request interactionUpload(int type, String fileResourcePath, String url) {
        File file = new File(fileResourcePath);
        String fileName = file.getName();
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("text/x-markdown; charset=utf-8");
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\""),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, file)).addFormDataPart("type", "" + type).addFormDataPart("fileName", fileName).build();

        // Like the other upload builders, this returns the POST unsent for the caller to execute.
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }
}
