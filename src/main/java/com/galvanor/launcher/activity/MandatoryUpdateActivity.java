/*
 * Runs a forced-update screen. On creation it hides the system bars, stops the polling service,
 * fetches the server's app version list and compares it with installed apps to fill updateList.
 * One shared Message carries the result of that check to handler, which swaps the spinner for
 * either the list or the empty image. Each row's button calls downApk, which streams the APK to
 * external storage and then calls installApk. A package-added broadcast stores the installed
 * package in broadPkgName so the adapter marks that row finished. onDestroy restores the bars,
 * unregisters the receiver and drops updateList.
 */
package com.galvanor.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.CommUtil.FileUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.VersionInfoUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.bean.AppYFList;
import com.galvanor.launcher.bean.ServerVersion;
import com.galvanor.launcher.bean.UpdateBean;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
import com.galvanor.launcher.okhttp.dao.daoImpl.FileTransferImpl;
import com.galvanor.launcher.okhttp.mode.listener.impl.UIProgressListener;
import com.galvanor.launcher.service.PollingService;
import com.galvanor.launcher.view.YFCustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends the plain Activity, so the title bar, receiver registration and system bar broadcasts
 * are all handled here.
 */
public class MandatoryUpdateActivity extends Activity {

    private static final String TAG = "UpdateActivity----";
    /**
     * Flags for the private sendBroadcast(int) overload only; HIDE_HOME shares the value 1 with
     * EMPTY_APP, but the two sets are never passed to the same method.
     */
    private static final int HIDE_HOME = 1;
    private static final int SHOW_HOME = 2;
    ProgressBar mPbDialog;
    ListView mLvUpdateList;
    ImageView mIvUpdateEmpty;
    private ImageView mIvBack;
    UpdateListAdapter updateListAdapter;
    /**
     * Written by checkVersion, read by the adapter, and set to null in onDestroy; the network
     * callback checks for null before parsing into it.
     */
    private List<ServerVersion> updateList = new ArrayList<ServerVersion>();//有新版本的集合;
    /**
     * Message.what codes that handler switches on; checkVersion and the failure paths set them on
     * the shared Message.
     */
    protected static final int UPDATE_APP = 0;
    protected static final int EMPTY_APP = 1;
    protected static final int ERROR = 2;
    private PackageInfo mPackageInfo;
    private String isUpdate;
    /**
     * Holds the last whitelisted package reported as installed; getView compares each row's
     * package against it, so a later install replaces the earlier one.
     */
    String broadPkgName="";
    private String downLoadPath;
    /**
     * Starts empty; getView and downApk compare row packages against it to choose download and
     * install wording instead of update wording.
     */
    private String newPkg="";
    /**
     * Set from the succeed extra of the whitelist result broadcast.
     */
    boolean isNewPkg=false;
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before setContentView, because requesting a window
        // feature after content is added throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandatory_update);
        // Views must be bound first, because getNewVersions shows mPbDialog straight away.
        initViews();
        // Read and logged only; the flow below runs whether or not the extra is present.
        isUpdate = getIntent().getStringExtra("isUpdate");
        LogUtils.logDebug(TAG, "isUpdate======" + isUpdate);
        getNewVersions();
        // Registered before any download can finish, so a package-added event for a row is not
        // missed.
        initBroad();
        //停止轮询升级推送模块.
        stopPolling();
        // Hides both the navigation and status bars; onDestroy sends SHOW_HOME to bring navigation
        // back.
        sendBroadcast(HIDE_HOME);
    }

    private void initViews() {
        mPbDialog = (ProgressBar) this.findViewById(R.id.pb_dialog);
        mLvUpdateList = (ListView) this.findViewById(R.id.lv_update);
        mIvUpdateEmpty = (ImageView) this.findViewById(R.id.iv_update_empty);
        mIvBack = (ImageView) this.findViewById(R.id.iv_back);
        // The back icon goes through the same exit confirmation as the hardware back key.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLauncher();
            }
        });

    }


    private void getNewVersions() {

        // The spinner stays up until handler receives one of EMPTY_APP, ERROR or UPDATE_APP.
        mPbDialog.setVisibility(View.VISIBLE);
        // Asynchronous GET; both callbacks run on an OkHttp worker thread, not the UI thread.
        OkHttpRequest.getInstance()
                .enqueue(new Request.Builder()
                        .url("http://update.example:8080/api/common/usr/getAllAppVersion")
                        .get().build(), new Callback() {

                    // One Message per request, shared by both callbacks and passed down to
                    // parseVersion and checkVersion, which set what and obj. handler.handleMessage
                    // is called directly rather than queued, so each handler branch wraps its view
                    // work in runOnUiThread.
                    Message msg = Message.obtain();

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logDebug(TAG, "e==" + e);
                        // A transport failure gets a fixed text; the ERROR branch only hides the
                        // spinner and never shows obj.
                        msg.obj = "code:404";
                        msg.what = ERROR;
                        handler.handleMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        // Any status other than 200 is an error, so a 500 reply becomes "okHttp
                        // code:500" with no body read.
                        if (code != 200) {
                            msg.obj = "okHttp code:" + code;
                            msg.what = ERROR;
                            handler.handleMessage(msg);
                        } else {
                            // The body is read here on the worker thread, since string() does
                            // blocking I/O and can be consumed only once.
                            final String statusInfo = response.body().string();
                            LogUtils.logDebug(TAG, "result==" + statusInfo);
                            //解析json串, on the UI thread that shows the list; a closed screen has none
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (updateList != null) {
                                        parseVersion(statusInfo, msg);
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * 解析服务器返回的api数据.
     *
     * @param result
     * @param msg
     */
    final void parseVersion(String result, Message msg) {
        // A body that is not valid JSON is turned into ERROR here instead of reaching fastjson and
        // throwing.
        if (!new BaseActivity.JsonValidator().validate(result)) {
            msg.obj = "server result:" + result;
            msg.what = ERROR;
            handler.handleMessage(msg);
            return;
        }
        // fastjson maps the body into UpdateBean; its code field decides between checking versions
        // and reporting an error.
        UpdateBean updateResult = JSON.parseObject(result, UpdateBean.class);
        int code = updateResult.getCode();
        LogUtils.logDebug(TAG, "code====" + code+"==result=="+result);
        // Only code 0 counts as success; any other value, for example 3, gives ERROR with obj
        // "server code:3".
        if (code == 0) {
            checkVersion(updateResult,msg);
            LogUtils.logDebug(TAG, "updateList.size===" + updateList.size());
        } else {
            msg.obj = "server code:" + code;
            msg.what = ERROR;
            handler.handleMessage(msg);
        }
    }

    /**
     * 判断是否有新版本
     *
     * @param updateResult
     * @param msg
     */
    private void checkVersion(final UpdateBean updateResult,final Message msg) {
        // Pairs every installed app with every server entry, so the work grows as installed count
        // times server count.
        List<UpdateBean.VersionInfo> serverVersions = updateResult.getList();
        LogUtils.logDebug(TAG, "serverVersions.size===" + serverVersions.size());
        // Each map carries packageName, versionName, appImage and appName keys, read by the casts
        // below.
        List<HashMap<String, Object>> localVersions = VersionInfoUtils.getAllInstalledApps(this);
        LogUtils.logDebug(TAG, "localVersions.size===" + localVersions.size());
        //判断本地是否有新版本.记录有新版本的应用.
        for (int i = 0; i < localVersions.size(); i++) {
            for (int j = 0; j < serverVersions.size(); j++) {
                HashMap<String, Object> appInfo = localVersions.get(i);
                String localPkgName = (String) appInfo.get("packageName");
                String serverPkgName = serverVersions.get(j).getPackagename();
                String localVersionName = (String) appInfo.get("versionName");
                Drawable appImage = (Drawable) appInfo.get("appImage");
                String appName = (String) appInfo.get("appName");
                String serverVersionName = serverVersions.get(j).getVersion();
                String describe = serverVersions.get(j).getReleasenote();
                String downloadPath = serverVersions.get(j).getDownloadPath();
                // Only apps present both locally and on the server can produce a row; server
                // entries for packages that are not installed are skipped.
                if (localPkgName.equals(serverPkgName)) {
                    // Versions are compared as strings for equality, not ordered. An installed
                    // "2.1" against a server "2.0" still adds a row, and two server entries for
                    // one package add two rows.
                    if (!localVersionName.equals(serverVersionName)) {
                        ServerVersion serverVersion = new ServerVersion();
                        serverVersion.setName(appName);
                        serverVersion.setPkgName(serverPkgName);
                        serverVersion.setVersion(serverVersionName);
                        serverVersion.setDownloadPath(downloadPath);
                        serverVersion.setIcon(appImage);
                        serverVersion.setDescribe(describe);
                        // Name and icon come from the installed app; version, release note and
                        // download path come from the server entry.
                        updateList.add(serverVersion);
                    }
                }
            }

        }
        LogUtils.logDebug(TAG, "postDelayed===调用之后，展示列表");

        // The list counts as having updates only if it is non-empty and its first entry has a
        // package name. obj holds a string resource id, but handler reads only what.
        if (!updateList.isEmpty() && updateList.get(0) != null && updateList.get(0).getPkgName() != null) {
            LogUtils.logDebug("process", "版本不一致");
            LogUtils.logInfo(TAG, "版本号不一致,提示用户升级.");
            msg.what = UPDATE_APP;
            msg.obj=R.string.version_update;
            handler.handleMessage(msg);
        } else {
            LogUtils.logDebug("process", "版本一致");
            LogUtils.logInfo(TAG, "版本号一致,不用升级.");
            msg.what = EMPTY_APP;
            msg.obj=R.string.version_empty;
            handler.handleMessage(msg);
        }
    }

    /**
     * 自定义对话框.
     */
    final void showCustomDialog(String des) {
        // Purely informational: OK only dismisses. show() returns at once, so the caller carries
        // on, and a download can start behind the dialog.
        final YFCustomDialog.Builder customBuilder = new YFCustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.dialog_title_alert));
        customBuilder.setMessage(des);
        customBuilder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    /**
     * Returns as soon as the request is queued; progress, completion and failure all come back
     * through the two listeners.
     */
    final void downApk(String downloadPath,final ProgressBar pb_down,final Button updateBtn,final String pkgName) {
        // Rows whose package matches newPkg read as downloading; all others read as updating.
        if(newPkg.equals(pkgName)){
            updateBtn.setText(R.string.downing);
        }else{
            updateBtn.setText(R.string.updating);
        }
        // Disabling the button stops a second tap from starting a parallel download; only the
        // failure path makes it clickable again.
        updateBtn.setClickable(false);
        pb_down.setVisibility(View.VISIBLE);
        // Downloads only when external storage is mounted, because the file is saved under
        // /sdcard/apkDownLoad/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sd可用，开始下载
            //保存路径为: /sdcard/apkDownLoad/packageName
            new FileTransferImpl().downloadFile(downloadPath, new UIProgressListener() {
                @Override
                public void onUIProgress(final long currentBytes, final long contentLength, final boolean done) {
                    MandatoryUpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.logDebug("process", "process==========" + currentBytes);
                            pb_down.setMax((int) contentLength);
                            pb_down.setProgress((int) currentBytes);
                            // Once done, the bar is hidden and the button reads click_install, one
                            // of the texts the row click handler checks.
                            if (done) {
                                pb_down.setVisibility(View.GONE);
                                updateBtn.setText(R.string.click_install);
                            }
                        }
                    });
                }
            }, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	MandatoryUpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MandatoryUpdateActivity.this, getString(R.string.down_failure), Toast.LENGTH_SHORT).show();
                            pb_down.setVisibility(View.GONE);
                            updateBtn.setText(R.string.update);
                            updateBtn.setClickable(true);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.logInfo(TAG, "下载app成功");
                    LogUtils.logDebug(TAG, "Response========" + response);
                    LogUtils.logDebug(TAG, "Response.body=======" + response.body());
                    // Any exception while saving or starting the installer is wrapped in an
                    // IOException and sent through onFailure, so the row returns to its retry
                    // state.
                    try {
                        LogUtils.logDebug(TAG, "downFile=======" + FileUtils.saveApkToDir(response, "/sdcard/apkDownLoad/", pkgName));
                        installApk(pkgName);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, "保存apk失败");
                        onFailure(call, new IOException(e));
                    }

                }
            });
        } else {
            Toast.makeText(this, getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Row view holder; getView stores it as the view tag so recycled rows skip the findViewById
     * lookups.
     */
    final class UpdateHolder {
        ImageView icon;
        TextView describe;
        TextView name;
        TextView version;
        Button update;
        ProgressBar progress;
    }


    /**
     * 更新列表的数据填充.
     */
    class UpdateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return updateList.size();
        }

        @Override
        public Object getItem(int position) {
            LogUtils.logDebug(TAG, "updateList.get(i)===" + updateList.get(position));
            return updateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View v, ViewGroup vg) {
            // A null v means a new row to inflate; otherwise the holder is taken from the recycled
            // view's tag.
            final UpdateHolder holder;
            if (v == null) {
                holder = new UpdateHolder();
                v = View.inflate(MandatoryUpdateActivity.this, R.layout.update_lv_item, null);
                holder.icon = (ImageView) v.findViewById(R.id.iv_update_icon);
                holder.name = (TextView) v.findViewById(R.id.tv_update_name);
                holder.version = (TextView) v.findViewById(R.id.tv_update_version);
                holder.update = (Button) v.findViewById(R.id.btn_update_this);
                holder.describe = (TextView) v.findViewById(R.id.tv_describe);
                holder.progress = (ProgressBar) v.findViewById(R.id.pb_down);
                v.setTag(holder);
            } else {
                holder = (UpdateHolder) v.getTag();
            }

            // Rows are bound only when the entry has a name.
            if (updateList.get(i).getName() != null) {

                final String name = updateList.get(i).getName();
                final String pkgName = updateList.get(i).getPkgName();
                String version = updateList.get(i).getVersion();
                String describe = updateList.get(i).getDescribe();
                final String downloadPath = updateList.get(i).getDownloadPath();
                Drawable icon = updateList.get(i).getIcon();
                // The icon is bounded to 80 by 80 before it is set on the ImageView.
                icon.setBounds(0, 0, 80, 80);

                holder.icon.setImageDrawable(icon);
                holder.name.setText(name);
                String versionNum = String.format(getResources().getString(R.string.new_version), version);
                holder.version.setText(versionNum);
                // Sets download wording only for the newPkg row; other rows keep the text they
                // already had.
                if(pkgName.equals(newPkg)){
                    holder.update.setText(R.string.down_load);
                }
                // An empty release note shows the empty placeholder string in its place.
                if (describe.equals("")) {
                    holder.describe.setText(R.string.empty);
                } else {
                    holder.describe.setText(describe);

                }

                // A row whose package was just reported installed shows a finished text and stops
                // taking clicks, without replacing its listener.
                if (pkgName.equals(broadPkgName)) {
                    if(pkgName.equals(newPkg)) {
                        holder.update.setText(R.string.install_finish);
                    }else{
                        holder.update.setText(R.string.update_finish);
                    }
                    holder.update.setClickable(false);
                } else {
                    try {
                        mPackageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The button's current text acts as the row's state: update or down_load
                    // starts downApk, and click_install calls installApk. Any other text, such as
                    // downloading, does nothing.
                    holder.update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Click listeners already run on the UI thread, so runOnUiThread here
                            // runs the block at once.
                            MandatoryUpdateActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The launcher's own package first shows the first_install
                                    // dialog and then handles only the update and click_install
                                    // states.
                                    if (pkgName.equals("com.galvanor.launcher")) {
                                        showCustomDialog(getString(R.string.first_install));
                                        if(holder.update.getText().equals(getString(R.string.update))){
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        }else if(holder.update.getText().equals(getString(R.string.click_install))){
                                            installApk(pkgName);
                                        }
                                    } else {
                                        if(holder.update.getText().equals(getString(R.string.update))){
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        }else if(holder.update.getText().equals(getString(R.string.click_install))){
                                            installApk(pkgName);
                                        }else if(holder.update.getText().equals(getString(R.string.down_load))){
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        }
                                    }
                                }
                            });

                        }
                    });

                }

            }
            return v;
        }
    }

    /**
     * Sends the package name and flag as extras on the whitelist update action; the reply arrives
     * on the result action that appReceiver handles.
     */
    private void sendRefreshBroad(String pkgName,int flag){
        LogUtils.logDebug(TAG, "sendRefreshBroad===" + pkgName+"===flag==="+flag);
        Intent intent = new Intent("broadcast.app.whitelist.update");
        intent.putExtra("packageName", pkgName);
        intent.putExtra("flag",flag);
        sendBroadcast(intent);
    }

    final void installApk( String pkgName) {
        // A null file means nothing was found for the package, and the call silently does nothing.
        File file = FileUtils.getApkFile(pkgName);
        if (null != file) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this be called from the download callback's worker
            // thread as well as from a click.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The file URI and the APK MIME type route the intent to the system package installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 初始化广播.
     */
    private void initBroad() {
        LogUtils.logDebug(TAG, "startBroad");
        // This filter has a package data scheme, so it matches only intents that carry package
        // data; the custom whitelist result action sent without data would not match it.
        IntentFilter appfilter = new IntentFilter();
        appfilter.addAction("android.intent.action.PACKAGE_ADDED");
        appfilter.addAction("android.intent.action.PACKAGE_REPLACED");
        appfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        appfilter.addAction("broadcast.result.app.whitelist.update");
        appfilter.addDataScheme("package");
        registerReceiver(appReceiver, appfilter);
        // A second, data-free filter for the same receiver catches the whitelist result; one
        // unregisterReceiver call in onDestroy removes both registrations.
        registerReceiver(appReceiver, new IntentFilter("broadcast.result.app.whitelist.update"));
    }

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        // Length of the "package:" prefix in the data string, so "package:com.example.app" becomes
        // "com.example.app".
        private static final int PACKAGE_NAME_START_INDEX = 8;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only PACKAGE_ADDED is acted on; replaced and removed events are delivered but
                // reach no branch.
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String data = intent.getDataString();
                    LogUtils.logDebug(TAG, "AppReceiver===data===" + data);
                    String software = null;
                    // Data of eight characters or fewer cannot hold a package name after the
                    // prefix, so the event is dropped.
                    if (data != null && data.length() > PACKAGE_NAME_START_INDEX) {
                        software = data.substring(PACKAGE_NAME_START_INDEX);
                    } else {
                        return;
                    }
                    // 安装的是白名单中的应用时，记录包名并刷新列表
                    if (AppYFList.pkgList.contains(software)) {
                        if (broadPkgName != null) {
                            broadPkgName = software;
                        }
                        // The adapter is null until UPDATE_APP has been handled, so an install
                        // before the list appears only records the name.
                        if(updateListAdapter != null){
                            updateListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reply to a whitelist update: succeed defaults to false when missing and is kept
                // in isNewPkg; failedDes is only logged.
                if(intent.getAction().equals("broadcast.result.app.whitelist.update")){
                    LogUtils.logDebug(TAG, "收到白名单反馈的广播");
                    boolean succeed = intent.getBooleanExtra("succeed", false);
                    LogUtils.logDebug(TAG, "succeed===更新的结果==="+succeed);
                    String failedDes = intent.getStringExtra("failedDes");
                    isNewPkg=succeed;
                    if(failedDes != null){
                        LogUtils.logDebug(TAG, "failedDes==="+failedDes);
                    }
                }
            }
        }
    };

    /**
     * 强制升级时，停止轮询的推送模块.
     */
    private void stopPolling() {
        // Stops PollingService so that its update pushes do not run while this screen is forcing
        // updates.
        LogUtils.logDebug(TAG, "Stop polling service...");
        Intent intent = new Intent(this, PollingService.class);
        stopService(intent);
    }

    /**
     * Back never finishes directly; it always shows the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        backToLauncher();
    }

    /**
     * Only the negative button finishes the activity; the positive button closes the dialog and
     * leaves the screen open.
     */
    final void backToLauncher() {
        new AlertDialog.Builder(this)
                .setTitle("确定退出程序？")
                .setMessage("你有未完成的下载任务")
                .setNegativeButton("确认退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MandatoryUpdateActivity.this.finish();
                            }
                        }
                )
                .setPositiveButton("暂不退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * Overload taking one of the HIDE_HOME or SHOW_HOME flags; any other value sends nothing.
     */
    private void sendBroadcast(int flag) {
        if (flag == HIDE_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", false);
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        } else if (flag == SHOW_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", true);
            // SHOW_HOME restores navigation, but the status bar stays hidden in both cases.
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the bar hiding from onCreate before the receiver and list are torn down.
        sendBroadcast(SHOW_HOME);
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
        // Clearing and then nulling the list empties any reference still held and makes later
        // network callbacks skip parsing.
        if(updateList != null){
            updateList.clear();
            updateList=null;
        }
        super.onDestroy();
    }

    /**
     * Created on the UI thread, but messages are never queued to it: handleMessage is called
     * directly from the network thread and the UI thread, so each case posts its view changes with
     * runOnUiThread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EMPTY_APP:
                    //加载空界面.Empty
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbDialog.setVisibility(View.GONE);
                            LogUtils.logDebug(TAG, "===Empty===");
                            mLvUpdateList.setVisibility(View.GONE);
                            mIvUpdateEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                // Errors only hide the spinner, so the list and the empty image keep the
                // visibility they were given in the layout.
                case ERROR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbDialog.setVisibility(View.GONE);
                        }
                    });
                    break;
                case UPDATE_APP:
                    LogUtils.logDebug(TAG, "===UpdateListAdapter===");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbDialog.setVisibility(View.GONE);
                            mLvUpdateList.setVisibility(View.VISIBLE);
                            mIvUpdateEmpty.setVisibility(View.GONE);
                            // A new adapter is created for each UPDATE_APP and bound to the
                            // ListView, showing updateList as checkVersion left it.
                            updateListAdapter = new UpdateListAdapter();
                            mLvUpdateList.setAdapter(updateListAdapter);
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    };

}
