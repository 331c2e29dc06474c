/*
 * Fetches the server's app-version list over HTTP and compares it with the local apps returned by
 * VersionInfoUtils.getYfPackageApps. It keeps one ServerVersion for each local package whose
 * version string differs from the server's. checkVersion opens a fresh latch and sends the
 * request. The callback then parses the JSON with fastjson, rebuilds updateList under its lock,
 * and counts the latch down on every outcome, so getUpdateCount blocks until that check has
 * finished. Network failures, non-200 responses and non-zero server codes are only logged through
 * ErrorHandler, and they leave updateList as it was.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.bean.ServerVersion;
import com.galvanor.launcher.bean.UpdateBean;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

// 检测应用程序版本、升级信息：
//**********************************************************************************
//* 把设备中本地应用的版本，与服务器返回的应用版本做比较；
//* 若服务器能返回该应用，并且版本信息与本地的版本信息不一致，则在 updateList 中记录该应用信息；
//***********************************************************************************

public class CheckVersionUtils {

    static final String TAG = CheckVersionUtils.class.getSimpleName();

    /**
     * Written from the response callback and read by getUpdateCount. Both sides lock on the list
     * itself.
     */
    private List<ServerVersion> updateList = new ArrayList<ServerVersion>();
    /**
     * Open while a check is under way; getUpdateCount waits for it.
     */
    private CountDownLatch checking = new CountDownLatch(0);
    /**
     * The callbacks call handleMessage directly rather than sending the message, so it runs on
     * whatever thread delivers the callback.
     */
    Handler handler = new ErrorHandler(this);
    protected static final int MSG_ERROR = 2;

    private static CheckVersionUtils instance = null;
    /**
     * Replaced by every getInstance call. compareVersions reads local apps through the most recent
     * one.
     */
    private static Context context = null;

    public static CheckVersionUtils getInstance(Context context) {

        CheckVersionUtils.context = context;
        if (instance == null) {
            instance = new CheckVersionUtils();
        }
        return instance;
    }

    public void checkVersion() {

        LogUtils.logDebug(TAG, "测试效率===开始===" + TimeUtils.getCurrentDateTime());
        // A count of 1 makes getUpdateCount wait. The initial zero-count latch lets it return at
        // once if no check was ever started.
        checking = new CountDownLatch(1);
        requestVersionInfo();

    }

    /**
     * The count of the last check, once the answer to it has been compared.
     */
    public int getUpdateCount() {
        try {
            checking.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (updateList) {
            return updateList.size();
        }
    }

    // 开启这个http访问，然后接收回调信息执行升级操作；
    private void requestVersionInfo() {
        Request request = new Request.Builder()
                .url("http://api.launcher.example:8080/api/common/usr/getAllAppVersion")
                .get()
                .build();
        // The callback captures this check's latch, so it releases exactly the one just created.
        OkHttpRequest.getInstance().sendRequest(request, new VersionCallback(this, checking));

    }

    // 版本信息的回调，做相关数据处理；
    static class VersionCallback implements Callback {

        final CheckVersionUtils outer;
        final CountDownLatch done;
        Message message;

        VersionCallback(CheckVersionUtils version, CountDownLatch done) {
            this.outer = version;
            this.done = done;
            // One Message per request, filled by whichever outcome occurs and handed straight to
            // handleMessage.
            this.message = Message.obtain();
        }

        @Override
        public void onFailure(Call call, IOException e) {

            LogUtils.logDebug(TAG, "e==" + e);
            message.obj = "code:404";
            message.what = MSG_ERROR;
            outer.handler.handleMessage(message);
            // The latch is counted down after logging, so a waiting getUpdateCount is released
            // even when the network call fails.
            done.countDown();
        }

        @Override
        public void onResponse(Call call, Response response)
                throws IOException {

            int code = response.code();
            try {
                if (code == 200) {
                    // The body is read and parsed inside the try, so an exception there still
                    // reaches the finally and releases the waiter. The exception then propagates
                    // out of onResponse.
                    String result = response.body().string();
                    LogUtils.logDebug(TAG, "result==" + result);
                    outer.parseVersionResponse(result, message);
                } else {
                    message.obj = "okHttp code:" + code;
                    message.what = MSG_ERROR;
                    outer.handler.handleMessage(message);
                }
            } finally {
                done.countDown();
            }

        }

    }

    private void parseVersionResponse(String result, Message message) {
        // The body carries its own status: 0 means success, and any other code is logged as a
        // server error. This check is separate from the HTTP 200 already checked.
        UpdateBean vlist = JSON.parseObject(result, UpdateBean.class);
        int code = vlist.getCode();

        LogUtils.logDebug(TAG, "code====" + code + "==result==" + result);

        if (code != 0) {
            message.obj = "server code:" + code;
            message.what = MSG_ERROR;
            handler.handleMessage(message);
        } else {
            compareVersions(vlist, message);
            LogUtils.logDebug(TAG, "updateList.size===" + updateList.size());
        }

    }

    // ************************************************************
    //
    // 【函数功能】：比较本地应用列表和服务器返回的列表；
    //
    // ①记录的更新信息：
    //
    // 应用名称
    // 应用包名
    // 应用图标
    // 应用版本号
    // 更新内容的描述
    // 应用的下载路径
    //
    // ②若 服务端提供该应用，并且版本号不一致，则记入 updateList；
    // ************************************************************

    private int compareVersions(UpdateBean vlist, Message message) {

        // 服务器端版本信息 ArrayList ：
        List<UpdateBean.VersionInfo> serverVersions = vlist.getList();
        LogUtils.logDebug(TAG, "serverVersions.size===" + serverVersions.size());

        // 设备本地版本信息 ArrayList ：
        List<HashMap<String, Object>> localVersions = VersionInfoUtils.getYfPackageApps(context);

        LogUtils.logDebug(TAG, "localVersions.size===" + localVersions.size());

        // The list is cleared and refilled under one lock, so getUpdateCount never sees a
        // half-built list.
        synchronized (updateList) {
            updateList.clear();
            // Every local app is paired with every server entry. For example, 3 local apps and 2
            // server entries, with one matching package at a different version, give one entry. A
            // package listed twice by the server can add two entries.
            for (int i = 0; i < localVersions.size(); i++) {
                for (int j = 0; j < serverVersions.size(); j++) {

                    HashMap<String, Object> info = localVersions.get(i);
                    String pn = (String) info.get("packageName");

                    // 包名 packageName：本地 & 服务
                    String spn = serverVersions.get(j).getPackagename();
                    // 版本 versionName：本地  vs  服务
                    String lv = (String) info.get("versionName");
                    Drawable icon = (Drawable) info.get("appImage");
                    String name = (String) info.get("appName");

                    // 对应的服务器返回的版本
                    String sv = serverVersions.get(j).getVersion();
                    // 描述
                    String releasenote = serverVersions.get(j).getReleasenote();
                    // 下载地址
                    String downLoadPath = serverVersions.get(j).getDownloadPath();

                    // 找出存在的，并且版本不一致的App信息，存入 updateList 中
                    if (pn.equals(spn) && !lv.equals(sv)) {

                        // Any difference in the version text counts, including a server version
                        // older than the local one. The comparison is exact string equality, so
                        // "1.0" and "1.0.0" differ.
                        ServerVersion sVInfo = new ServerVersion();
                        sVInfo.setName(name);
                        sVInfo.setPkgName(spn);
                        sVInfo.setVersion(sv);
                        sVInfo.setDownloadPath(downLoadPath);
                        sVInfo.setIcon(icon);
                        sVInfo.setDescribe(releasenote);
                        updateList.add(sVInfo);
                    }
                }

            }
        }

        LogUtils.logDebug(TAG, "postDelayed===调用之后，展示列表");


        LogUtils.logDebug(TAG, "测试效率===结束===" + TimeUtils.getCurrentDateTime());

        return updateList.size();

    }
    //*************************************************************************************************************************

    // 处理错误消息：
    static class ErrorHandler extends Handler {

        final CheckVersionUtils outer;

        ErrorHandler(CheckVersionUtils outer) {
            this.outer = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only MSG_ERROR is logged. Any other what value passes through with no effect.
            switch (msg.what) {

                case MSG_ERROR:
                    LogUtils.logDebug(TAG, "Error - " + msg.obj);
                    break;
            }
        }

    }


}
