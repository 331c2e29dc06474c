/*
 * Shows the apps installed on this device whose version differs from the one the server lists, and
 * lets the user download and install each new APK from a list row. onResume asks the server for
 * all app versions. The reply is checked as JSON, parsed, and compared with local packages in
 * checkVersion, which refills the static updateList and makes handler show either the list or an
 * empty image. Each row button moves through update, download and install states, chosen by its
 * current text, calling downApk and then installApk. A package-added broadcast drops the installed
 * app from updateList and fetches the versions again, and the activity shows or hides the system
 * navigation bar by broadcast depending on how many updates remain.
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
import android.net.NetworkInfo;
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
import com.galvanor.launcher.CommUtil.CheckVersionUtils;
import com.galvanor.launcher.CommUtil.FileUtils;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateActivity extends Activity {
    private static final String TAG = "UpdateActivity----";
    /**
     * SHOW_HOME and HIDE_HOME are flags for the int overload of sendBroadcast only; they share
     * values with ERROR and EMPTY_APP but never reach handler.
     */
    private static final int SHOW_HOME = 0x2;
    private static final int HIDE_HOME = 0x1;
    /**
     * what codes for handler: UPDATE_APP shows the list, EMPTY_APP shows the empty image, ERROR
     * only hides the spinner.
     */
    protected static final int UPDATE_APP = 0x0;
    protected static final int EMPTY_APP = 0x1;
    protected static final int ERROR = 0x2;
    private PackageInfo mPackageInfo;
    /**
     * Spinner shown while the version request runs; every handler case hides it again.
     */
    ProgressBar mPbDialog;
    /**
     * Package name of the last whitelisted app the receiver saw installed; getView marks that row
     * finished and makes its button unclickable.
     */
    String broadPkgName = "";
    /**
     * Rows whose package equals newPkg get download and install wording instead of update wording;
     * it starts empty.
     */
    private String newPkg = "";
    /**
     * 版本信息列表
     */
    static List<ServerVersion> updateList = new ArrayList<>();
    private String downLoadPath;
    /**
     * Set from the succeed extra of the whitelist result broadcast.
     */
    boolean isNewPkg = false;
    /**
     * Static, so it is shared by every instance; a download that reports done sets it to true.
     */
    static boolean hasFinish;

    ListView mLvUpdateList;
    ImageView mIvUpdateEmpty;
    private ImageView mIvBack;
    /**
     * Update count from CheckVersionUtils, refreshed in onResume; zero lets the back dialog finish
     * the activity.
     */
    int mUpdateSize;
    /**
     * Null until the first UPDATE_APP message, so the receiver and onResume check it before
     * notifying.
     */
    UpdateListAdapter updateListAdapter;
    /**
     * Read from shared preferences in onCreate.
     */
    public static String MODEL = "";   //手机型号
    /**
     * Taken from the launching intent and only logged.
     */
    private String isUpdate;
    /**
     * netWork compares the current network state against this value before clearing mNetFlag.
     */
    private NetworkInfo.State mConnectedState;
    /**
     * True when the network was connected at creation; onResume and the back dialog read it.
     */
    Boolean mNetFlag;
    private ProgressDialog pd;

    /**
     * Oncreate method of the UpdateActivity.
     *
     * @param savedInstanceState saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, because Android rejects
        // window features once content is set.
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that mNetFlag already holds a value when onResume reads
        // it.
        netWork();
        setContentView(R.layout.activity_update);
        //获得应用控件
        initViews();
        isUpdate = getIntent().getStringExtra("isUpdate");
        LogUtils.logDebug(TAG, "isUpdate======" + isUpdate);
        // The receiver registered here is released in onDestroy.
        initBroad();
        MODEL = SpUtils.getString(this, "phoneModel", "");
        //停止轮询服务
        stopPolling();
    }

    /**
     * Init the views.
     */
    private void initViews() {
        // The spinner, list, empty image and back arrow are all looked up once and kept in fields
        // for handler and the adapter.
        mPbDialog = ((ProgressBar) findViewById(R.id.pb_dialog));
        mLvUpdateList = (ListView) findViewById(R.id.lv_update);
        mIvUpdateEmpty = (ImageView) findViewById(R.id.iv_update_empty);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The on-screen back arrow goes through the same confirm dialog as the hardware back key.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLauncher();
            }
        });
    }


    /**
     * Get the new version.
     */
    final void getNewVersions() {
        // The spinner stays visible until one of the handler cases hides it, whatever the outcome
        // of the request.
        mPbDialog.setVisibility(View.VISIBLE);
        Request request = new Request.Builder().url("http://app-server.example:8080/api/common/usr/getAllAppVersion").get().build();
        //请求加入调度
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            // One Message serves the whole request: whichever branch runs fills in what and obj,
            // then calls handler.handleMessage directly. A direct call runs on the callback thread
            // rather than through the queue, so each handler case posts its view work with
            // runOnUiThread.
            Message msg = Message.obtain();

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug("UpdateActivity----", "e==" + e);
                // Every transport failure is reported with the same fixed text; the exception
                // itself is only logged.
                msg.obj = "code:404";
                msg.what = ERROR;
                handler.handleMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The body is read into a string here, on the callback thread; only that
                    // string is handed to the UI thread.
                    final String result = response.body().string();
                    LogUtils.logDebug(TAG, "result==" + result);
                    //更新UI: the list the screen shows changes on the UI thread only
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseVersion(result, msg);
                        }
                    });
                } else {
                    // A non-200 status is folded into the text, for example 500 gives "okHttp
                    // code:500".
                    msg.obj = "okHttp" + " " + "code:" + code;
                    msg.what = ERROR;
                    handler.handleMessage(msg);
                }
            }
        });
    }

    /**
     * Parse the response.
     *
     * @param result response
     * @param msg    msg
     */
    final void parseVersion(String result, Message msg) {
        // A body that is not valid JSON is put raw into the ERROR message and never reaches
        // fastjson.
        if (!new BaseActivity.JsonValidator().validate(result)) {
            msg.obj = "server result:" + result;
            msg.what = ERROR;
            handler.handleMessage(msg);
            return;
        }
        UpdateBean updateBean = JSON.parseObject(result, UpdateBean.class);
        int code = updateBean.getCode();
        LogUtils.logDebug(TAG, "code====" + code + "==" + "result==" + result);
        // Zero is the only success code; any other value, for example 1, becomes the ERROR text
        // "server code:1".
        if (code == 0) {
            //根据服务器返回数据和本地数据比较
            checkVersion(updateBean, msg);
            if (updateList != null)
                LogUtils.logDebug(TAG, "updateList.size===" + updateList.size());
        } else {
            msg.obj = "server" + " " + "code:" + code;
            msg.what = ERROR;
            handler.handleMessage(msg);
        }
    }

    /**
     * 比较服务器版本和本地版本,生成需要更新的列表.
     *
     * @param updateBean 服务器返回的版本信息
     * @param msg        通知界面的消息
     */
    private void checkVersion(UpdateBean updateBean, Message msg) {
        //获取服务器端的最新的版本号
        List<UpdateBean.VersionInfo> serverVersionList = updateBean.getList();
        // serverVersionList comes straight from the parsed bean, and its size is used without a
        // null check.
        LogUtils.logDebug(TAG, "serverVersions.size===" + serverVersionList.size());

        //获取这台设备安装的应用程序
        List<HashMap<String, Object>> localVersionList = VersionInfoUtils.getYfPackageApps(this);
        LogUtils.logDebug(TAG, "localVersions.size===" + localVersionList.size());
        // The static list is cleared rather than replaced, so an adapter already reading it sees
        // the new contents in the same object.
        if (updateList == null) {
            updateList = new ArrayList<ServerVersion>();
        } else {
            updateList.clear();
        }
        // Every local app is compared with every server entry, so the work grows with local count
        // times server count. Each matching pair adds one entry, so a package the server lists
        // twice appears twice.
        for (int i = 0; i < localVersionList.size(); i++) {
            for (int j = 0; j < serverVersionList.size(); j++) {
                //本地端
                HashMap<String, Object> localMap = localVersionList.get(i);
                String localPackageName = (String) localMap.get("packageName");
                //服务器端
                String serverPackageName = serverVersionList.get(j).getPackagename();
                String localVersion = (String) localMap.get("versionName");
                Drawable localImg = (Drawable) localMap.get("appImage");
                String localName = (String) localMap.get("appName");
                String serverVersion = serverVersionList.get(j).getVersion();
                String describe = serverVersionList.get(j).getReleasenote();
                String downPath = serverVersionList.get(j).getDownloadPath();
                // Versions are compared as strings for inequality, not for order: local 1.2
                // against server 1.1 still counts as an update, while 1.1 against 1.1 does not.
                if (localPackageName.equals(serverPackageName) && !localVersion.equals(serverVersion)) {   //包名相同且版本号不同,就要更新
                    // 容器中定义的是每一个条目的信息
                    ServerVersion server = new ServerVersion();
                    server.setName(localName);
                    server.setPkgName(serverPackageName);
                    server.setVersion(serverVersion);
                    server.setDownloadPath(downPath);
                    server.setIcon(localImg);
                    server.setDescribe(describe);
                    //将server加入到updateList容器中
                    updateList.add(server);
                }
            }
        }
        LogUtils.logDebug(TAG, "postDelayed===调用之后，展示列表");

        // The list is shown only when it is non-empty and its first entry has a package name;
        // otherwise the empty image is shown.
        if (updateList != null && updateList.size() != 0 && updateList.get(0) != null
                && updateList.get(0).getPkgName() != null) {
            LogUtils.logDebug("process", "版本不一致");
            LogUtils.logInfo(TAG, "版本号不一致,提示用户升级.");
            msg.what = UPDATE_APP;
            msg.obj = R.string.version_update;
            handler.handleMessage(msg);
        } else {
            LogUtils.logDebug("process", "版本一致");
            LogUtils.logInfo(TAG, "版本号一致,不用升级.");
            msg.what = EMPTY_APP;
            msg.obj = R.string.version_empty;
            handler.handleMessage(msg);
        }
    }

    /**
     * Show the CustomDialog.
     *
     * @param message text to show
     */
    final void showCustomDialog(String message) {
        // A single OK button only dismisses the dialog; nothing else happens after it.
        YFCustomDialog.Builder builder = new YFCustomDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title_alert));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Down the apk.
     *
     * @param downloadPath url of download
     * @param bar        bar of progress
     * @param button     button of install or update
     * @param pkgName    package name of the app
     */
    final void downApk(String downloadPath, final ProgressBar bar, final Button button, final String pkgName) {
        // A row whose package equals newPkg reads as downloading, any other row reads as updating.
        if (newPkg.equals(pkgName)) {
            button.setText(R.string.downing);
        } else {
            button.setText(R.string.updating);
        }
        // The button is made unclickable while the download runs; the failure paths make it
        // clickable again.
        button.setClickable(false);
        bar.setVisibility(View.VISIBLE);
        LogUtils.logDebug(TAG, "path===" + downloadPath + "===");
        // The download starts only when external storage is mounted; otherwise only a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            //1.执行下载操作  2.文件异常访问的操作
            new FileTransferImpl().downloadFile(downloadPath, new UIProgressListener() {
                @Override
                public void onUIProgress(final long currentBytes, final long contentLength, final boolean done) {
                    // Progress arrives off the UI thread, so each update is posted to it before
                    // the bar is touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.logDebug("process", "process==========" + currentBytes);
                            // The byte counts are cast to int for the bar, which holds for files
                            // under 2 GB. For example, 5,000,000 of 20,000,000 bytes fills a
                            // quarter of the bar.
                            bar.setMax((int) contentLength);
                            bar.setProgress((int) currentBytes);
                            // When done, the text becomes click_install; the row listener reads
                            // that text to call installApk on the next tap.
                            if (done) {
                                hasFinish = done;
                                bar.setVisibility(View.GONE);
                                button.setText(R.string.click_install);
                            }
                        }
                    });

                }
            }, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the row goes back to update text and becomes clickable, so
                    // tapping again retries the download.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpdateActivity.this, getString(R.string.down_failure), Toast.LENGTH_SHORT).show();
                            bar.setVisibility(View.GONE);
                            button.setText(R.string.update);
                            button.setClickable(true);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    LogUtils.logInfo(TAG, "下载app成功");
                    LogUtils.logDebug(TAG, "Response========" + response);
                    LogUtils.logDebug(TAG, "Response.code=======" + response.code());
                    LogUtils.logDebug(TAG, "Response.body=======" + response.body());
                    LogUtils.logDebug(TAG, "Response.successful=" + response.isSuccessful());
                    // A 200 response is saved under /sdcard/apkDownLoad/ under the package name,
                    // and the installer is launched straight away.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        try {
                            File downFile = FileUtils.saveApkToDir(response, "/sdcard/apkDownLoad/", pkgName);
                            LogUtils.logDebug(TAG, "downFile=======" + downFile);
                            //5.执行安装操作
                            installApk(pkgName);
                        } catch (Exception e) {
                            // If saving fails, the ERROR message hides the spinner, and onFailure
                            // then resets the row and shows the failure toast.
                            LogUtils.logDebug(TAG, "保存apk失败");
                            Message msg = Message.obtain();
                            msg.what = ERROR;
                            msg.obj = "没有新版本，加载空界面~";
                            handler.handleMessage(msg);
                            onFailure(call, new IOException(e));
                        }
                    } else {
                        // Any other status resets the row the same way as a failure, but with its
                        // own toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateActivity.this, "网络过慢，下载异常", Toast.LENGTH_SHORT).show();
                                bar.setVisibility(View.GONE);
                                button.setText(R.string.update);
                                button.setClickable(true);
                            }
                        });
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Refresh the broadcast.
     *
     * @param pkgName packageName
     * @param flag    flag
     */
    private void sendRefreshBroad(String pkgName, int flag) {
        // Sends the package name and flag under the whitelist update action for another component
        // to act on.
        LogUtils.logDebug(TAG, "sendRefreshBroad===" + pkgName + "===" + "flag===" + flag);
        sendBroadcast(new Intent("broadcast.app.whitelist.update").putExtra("packageName",
                pkgName).putExtra("flag", flag));
    }


    /**
     * 安装程序，根据包名去查找sdcard下面是否存在apk，如果已经存在那么就去进行安装
     * 目标包名
     */
    final void installApk(String pkgName) {
        // The APK is looked up by package name; when FileUtils returns null, nothing is started.
        File apkPath = FileUtils.getApkFile(pkgName);
        if (apkPath != null) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /**
     * Receives package change and whitelist result broadcasts.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        // The data string of a package broadcast has the form "package:com.example.app";
        // "package:" is 8 characters, so substring(8) gives "com.example.app". The length check
        // skips a string holding no name.
        private static final int PACKAGE_NAME_START_INDEX = 8;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 防止获取intent为空时,系统崩溃
            if (intent != null) {
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String data = intent.getDataString();
                    LogUtils.logDebug(TAG, "AppReceiver===data===" + data);
                    if (data != null && data.length() > PACKAGE_NAME_START_INDEX) {
                        String pkgName = data.substring(PACKAGE_NAME_START_INDEX);
                        LogUtils.logDebug(TAG, "-------1---安装成功------" + pkgName);
                        // The installed package leaves the list before the new versions are asked
                        // for, whose answer rebuilds the list on another thread.
                        for (int i = 0; i < updateList.size(); i++) {
                            if (updateList.get(i).getPkgName().equals(pkgName)) {
                                updateList.remove(i);
                                // Stepping back after a removal makes the loop check the element
                                // that has just shifted into index i.
                                i--;
                            }
                        }
                        // Only packages in AppYFList.pkgList mark their row finished and trigger a
                        // fresh version request.
                        if (AppYFList.pkgList.contains(pkgName)) {   //安装成功
                            if (broadPkgName != null) {
                                broadPkgName = pkgName;
                            }
                            if (updateListAdapter != null) {
                                getNewVersions();  //广播刷新列表
                                updateListAdapter.notifyDataSetChanged();
                            }
                        }
                        if (updateListAdapter != null) {
                            updateListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Removed and replaced packages are only logged.
                if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    String data = intent.getData().getSchemeSpecificPart();
                    LogUtils.logDebug(TAG, "-------2-----卸载成功----" + data);
                }
                if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                    String data = intent.getData().getSchemeSpecificPart();
                    LogUtils.logDebug(TAG, "-------3------替换成功---" + data);
                }
                //接收到白名单管理反馈的广播
                if (intent.getAction().equals("broadcast.result.app.whitelist.update")) {
                    // Only the succeed extra is kept, in isNewPkg; failedDes is only logged.
                    LogUtils.logDebug(TAG, "收到白名单反馈的广播");
                    boolean succeed = intent.getBooleanExtra("succeed", false);
                    LogUtils.logDebug(TAG, "succeed===" + "更新的结果===" + succeed);
                    String failedDes = intent.getStringExtra("failedDes");
                    isNewPkg = succeed;
                    if (failedDes != null) {
                        LogUtils.logDebug(TAG, "failedDes===" + failedDes);
                    }
                }
            }
        }
    };

    private void initBroad() {
        LogUtils.logDebug(TAG, "startBroad");
        // This filter also carries the package data scheme, because the package broadcasts arrive
        // with a package: Uri.
        IntentFilter appIntentFilter = new IntentFilter();
        //添加一个接受广播的
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appIntentFilter.addAction("broadcast.result.app.whitelist.update");
        // With a data scheme set, this filter only matches intents that carry such a Uri. The
        // whitelist result broadcast carries none, so the same receiver is registered again below
        // with a filter that names only the action.
        appIntentFilter.addDataScheme("package");
        registerReceiver(appReceiver, appIntentFilter);
        registerReceiver(appReceiver, new IntentFilter("broadcast.result.app.whitelist.update"));
    }

    /**
     * 停止轮询服务.
     */
    private void stopPolling() {
        LogUtils.logDebug(TAG, "Stop polling service...");
        // The polling service is stopped while this screen is open.
        Intent i = new Intent(this, PollingService.class);
        stopService(i);
    }

    @Override
    public void onBackPressed() {
        backToLauncher();
    }

    /**
     * Back to the home.
     */
    final void backToLauncher() {
        // The warning text is empty when nothing is pending; a list holding a single null entry
        // counts as empty.
        String message = "";
        switch (updateList.size()) {
            case 0:
                message = "";
                break;
            case 1:
                if (updateList.get(0) == null) {
                    message = "";
                } else {
                    message = "你还有未完成的下载任务,不能返回";
                }
                break;
            default:
                message = "你如果还有未完成的下载任务,不能返回";
                break;
        }
        // The dialog cannot be cancelled and has only a confirm button. Confirm finishes the
        // activity when any of these holds: no updates counted, no network, an empty list, or a
        // single null entry. Otherwise the dialog closes and the activity stays open.
        new AlertDialog
                .Builder(this)
                .setTitle("确定退出程序？")
                .setMessage(message)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mUpdateSize == 0) {
                            UpdateActivity.this.finish();
                        }
                        if (!mNetFlag) {
                            UpdateActivity.this.finish();
                        }
                        if (updateList.size() == 0) {
                            UpdateActivity.this.finish();
                        }
                        if (updateList.size() == 1 && updateList.get(0) == null) {
                            UpdateActivity.this.finish();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        // The versions are requested again on every resume; the reply rebuilds updateList through
        // the callback.
        getNewVersions();
        // CheckVersionUtils checks the versions on its own and supplies the update count used
        // below.
        CheckVersionUtils versionUtils = CheckVersionUtils.getInstance(this);
        versionUtils.checkVersion();
        mUpdateSize = CheckVersionUtils.getInstance(this).getUpdateCount();

        // Without a network, the navigation bar is always shown.
        if (!mNetFlag) {
            sendBroadcast(SHOW_HOME);
        }

        if (updateList != null) {
            LogUtils.logDebug(TAG, "onResume===updateList.size===" + updateList.size());
        }

        // The navigation bar is shown when nothing needs updating and hidden only when the list
        // has two or more entries. A single non-null entry sends no broadcast at all.
        if (mUpdateSize == 0) {
            LogUtils.logDebug(TAG, "onResume===mUpdateSize=0==" + mUpdateSize);
            sendBroadcast(SHOW_HOME);
        } else if (updateList == null) {
            sendBroadcast(SHOW_HOME);
        } else if (updateList.size() == 0) {
            LogUtils.logDebug(TAG, "onResume===updateList.size=0==" + mUpdateSize);
            sendBroadcast(SHOW_HOME);
        } else if (updateList.size() == 1) {
            if (updateList.get(0) == null) {
                LogUtils.logDebug(TAG, "onResume===updateList.size=1==");
                sendBroadcast(SHOW_HOME);
            }
        } else {
            LogUtils.logDebug(TAG, "onResume===size=else=" + mUpdateSize);
            sendBroadcast(HIDE_HOME);
        }
        // The adapter is refreshed so the rows reflect whatever updateList holds at this point.
        if (null != updateListAdapter) {
            updateListAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case posts its view changes with runOnUiThread, because callers invoke
            // handleMessage directly from network threads.
            switch (msg.what) {
                case UPDATE_APP:
                    LogUtils.logDebug(TAG, "===UpdateListAdapter===");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbDialog.setVisibility(View.GONE);
                            mLvUpdateList.setVisibility(View.VISIBLE);
                            mIvUpdateEmpty.setVisibility(View.GONE);
                            // A new adapter is built for every UPDATE_APP message, and it reads
                            // the static list again.
                            updateListAdapter = new UpdateListAdapter();
                            mLvUpdateList.setAdapter(updateListAdapter);
                        }
                    });
                    break;
                case EMPTY_APP:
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
                case ERROR:
                    LogUtils.logDebug(TAG, "Error===" + msg.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbDialog.setVisibility(View.GONE);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private void netWork() {
        // FunctionUtils supplies the current network state; only CONNECTED sets the flag to true.
        NetworkInfo.State wifiState = FunctionUtils.getNetworkState(this);

        if (wifiState == NetworkInfo.State.CONNECTED) {
            mNetFlag = true;
        } else {
            // When not connected, the flag is cleared only if the state differs from
            // mConnectedState.
            if (mConnectedState != wifiState) {
                mNetFlag = false;
            }
        }
    }

    private void sendBroadcast(int flag) {
        // HIDE_HOME hides both the navigation and status bars; SHOW_HOME shows navigation but
        // keeps the status bar hidden.
        if (flag == HIDE_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", false);
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        } else if (flag == SHOW_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", true);
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        }
    }

    /**
     * 在Activity销毁的时候，释放广播
     */
    @Override
    protected void onDestroy() {
        // Releases the receiver registered in initBroad.
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
        // updateList is static and outlives this activity, so it is emptied here before the next
        // instance fills it.
        if (updateList != null) {
            updateList.clear();
        }
        super.onDestroy();
    }

    /**
     * ListViewAdapter.
     */
    class UpdateListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter reads the static updateList directly, so any change to it needs
            // notifyDataSetChanged before the rows update.
            return updateList.size();
        }

        @Override
        public Object getItem(int i) {
            LogUtils.logDebug(TAG, "updateList.get(i)===" + updateList.get(i));
            return updateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, final ViewGroup parent) {
            final UpdateHolder holder;
            // A new row inflates its layout and caches its views in a holder stored as the view's
            // tag; a recycled row reads the holder back from the tag.
            if (view == null) {
                holder = new UpdateHolder();
                view = View.inflate(UpdateActivity.this, R.layout.update_lv_item, null);
                holder.icon = ((ImageView) view.findViewById(R.id.iv_update_icon));
                holder.name = ((TextView) view.findViewById(R.id.tv_update_name));
                holder.version = ((TextView) view.findViewById(R.id.tv_update_version));
                holder.update = ((Button) view.findViewById(R.id.btn_update_this));
                holder.describe = ((TextView) view.findViewById(R.id.tv_describe));
                holder.progress = ((ProgressBar) view.findViewById(R.id.pb_down));
                view.setTag(holder);
            } else {
                holder = (UpdateHolder) view.getTag();
            }
            // An entry without a name leaves the row as it was inflated or recycled.
            if (updateList.get(i).getName() != null) {
                final String appName = updateList.get(i).getName();
                final String pkgName = updateList.get(i).getPkgName();
                final String versionNum = updateList.get(i).getVersion();
                final String describe = updateList.get(i).getDescribe();
                final String downloadPath = updateList.get(i).getDownloadPath();
                Drawable icon = updateList.get(i).getIcon();
                // The icon is given 80 by 80 bounds before it is shown.
                icon.setBounds(0, 0, 80, 80);

                holder.icon.setImageDrawable(icon);
                holder.name.setText(appName);
                // The new_version string resource is a format pattern, and the server version
                // fills it.
                String version = String.format(UpdateActivity.this.getResources().getString(R.string.new_version), versionNum);
                holder.version.setText(version);
                if (pkgName.equals(newPkg)) {
                    holder.update.setText(R.string.down_load);
                }
                // An empty release note shows the empty text resource instead.
                if (describe.equals("")) {
                    holder.describe.setText(R.string.empty);
                } else {
                    holder.describe.setText(describe);
                }
                // 判断升级的是否成功, 如果成功,在当前的ListView中给做出相应的UI显示
                if (pkgName.equals(broadPkgName)) {
                    if (pkgName.equals(newPkg)) {
                        holder.update.setText(R.string.install_finish);
                    } else {
                        holder.update.setText(R.string.update_finish);
                    }
                    holder.update.setClickable(false);
                } else {
                    // The looked-up package info is only stored; a missing package is printed and
                    // ignored.
                    try {
                        mPackageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The button's text holds the row's state: update and down_load start a
                    // download, and click_install starts the installer. Any other text, such as
                    // the downloading labels, makes a tap do nothing.
                    holder.update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For the launcher's own package, every tap first shows a
                                    // notice dialog. Update text then starts the download. Install
                                    // text only swaps in a listener, so the next tap calls
                                    // installApk.
                                    if (pkgName.equals("com.galvanor.launcher")) {  //启动器自身:先提示,再下载或安装
                                        showCustomDialog(getString(R.string.first_install));
                                        if (holder.update.getText().equals(getString(R.string.update))) {
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        } else if (holder.update.getText().equals(getString(R.string.click_install))) {
                                            holder.update.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    installApk(pkgName);
                                                }
                                            });
                                        }
                                    } else {    //判断 如果点击的是更新的情况下,直接下载
                                        if (holder.update.getText().equals(getString(R.string.update))) {
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        } else if (holder.update.getText().equals(getString(R.string.click_install))) {  //判断 如果点击的是安装的情况下,直接安装
                                            installApk(pkgName);
                                        } else if (holder.update.getText().equals(getString(R.string.down_load))) {   //判断 如果点击的是下载的情况下,直接下载
                                            downApk(downloadPath, holder.progress, holder.update, pkgName);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
            return view;
        }
    }

    // 总控每一个条目中的控件的
    final class UpdateHolder {
        /**
         * Views of one list row, kept with the row through setTag so that getView finds them again
         * without new lookups.
         */
        ImageView icon;
        TextView name;
        TextView version;
        Button update;
        TextView describe;
        ProgressBar progress;
    }
}
