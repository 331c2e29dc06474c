/*
 * A sticky foreground service that posts a list of packages every 30 seconds on a static Handler,
 * to have their background tasks cleared. An alarm-driven PollingReceiver handles ACTION_POLLING:
 * it re-arms the alarm, sends a broadcast at noon, clears expired office files and, when a class
 * id is stored, posts a polling request to a server. The response lists items that are downloaded,
 * saved by FileUtils and recorded through OfficeDao. downloadCount, appContext and savedFilePath
 * are static and shared between the receiver and the network callbacks.
 */
package com.galvanor.launcher.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.DeviceUtils;
import com.galvanor.launcher.CommUtil.FileUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.bean.ControlList;
import com.galvanor.launcher.bean.OfficePollingBean;
import com.galvanor.launcher.db.OfficeDao;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
import com.galvanor.launcher.okhttp.dao.daoImpl.FileTransferImpl;
import com.galvanor.launcher.okhttp.mode.listener.impl.UIProgressListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PollingService extends Service {

    /**
     * Action for both the alarm broadcast and the receiver's check; cancelAlarm must use the same
     * string to find the alarm.
     */
    public static final String ACTION_POLLING = "com.sample.polling";
    private static final String TAG_CHECK = "downloadCheck";
    private static final String TAG = "TimTim";
    private static final String TAG_KILL = "KillingRecreation";

    /**
     * Period of pollRunnable, which reposts itself with this delay.
     */
    private static final int POLL_INTERVAL_MS = 30000;

    /**
     * Number of downloads still open in the current batch; parsePollingResponse starts a new batch
     * only when it is 0, and each item's path decrements it once.
     */
    static final AtomicInteger downloadCount = new AtomicInteger();

    private static String savedFilePath = null;

    /**
     * Static, so the static receiver and callbacks can reach a Context without a service instance.
     */
    private static Context appContext;

    /**
     * Built at class load, so it posts to the looper of the thread that first initializes the
     * class; because it is static, onDestroy clears everything posted through it.
     */
    static Handler handler = new Handler();
    private NotificationManager notificationManager;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;

    private Method setForegroundMethod;
    /**
     * Reused argument arrays for the reflective calls, each filled just before its invoke.
     */
    private Object[] boolArgs = new Object[1];

    private Object[] notifyArgs = new Object[2];

    private Object[] stopArgs = new Object[1];

    /**
     * While false, startForegroundCompat and stopForegroundCompat choose the platform methods by
     * API level instead of the reflected ones.
     */
    private boolean useLegacyForeground = false;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebug(TAG_KILL, "mRunnable" + " - " + TimeUtils.getCurrentDateTime());
            // When this stored flag is true, cleanup is skipped for this tick, but the runnable
            // still reschedules itself.
            boolean isFromYF = SpUtils.getBoolean(PollingService.this, "isFromYF", false);

            if (!isFromYF) {
                clearBackgroundTasks(); // 清理后台应用
            } else {
                LogUtils.logDebug(TAG_KILL, "mRunnable" + " - " + "isFromHome - " + isFromYF + " -不会kill掉");
            }

            // Reposting at the end keeps the cycle running every 30 seconds until onDestroy
            // removes all callbacks from the handler.
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        // Arms the first polling alarm for now; on KitKat and later it is delivered once within a
        // 15-second window, and PollingReceiver re-arms it.
        scheduleAlarm(this, System.currentTimeMillis(), ACTION_POLLING, 15000);
        Log.d(TAG, "PollingService - onCreate：");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            startForegroundMethod = PollingService.class.getMethod("startForeground",
                    START_FOREGROUND_SIG);
            stopForegroundMethod = PollingService.class.getMethod("stopForeground",
                    STOP_FOREGROUND_SIG);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            stopForegroundMethod = startForegroundMethod = null;
        }
        // setForeground is only the fallback for a platform without startForeground; onCreate
        // throws IllegalStateException, and the service does not start, when neither is found.
        try {
            setForegroundMethod = getClass().getMethod("setForeground",
                    SET_FOREGROUND_SIG);
        } catch (NoSuchMethodException e) {
            if (startForegroundMethod == null) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
        // The ongoing notification is what the foreground state shows, and tapping it opens
        // LauncherHomeActivity.
        Notification.Builder builder = new Notification.Builder(this);
        Notification notification;
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LauncherHomeActivity.class), 0));// 通知可点击的
        builder.setSmallIcon(R.mipmap.icon_yf_services);
        builder.setTicker("Foreground Service Start");
        builder.setContentTitle("Foreground Service");
        builder.setContentText("Student service running in the background.");
        notification = builder.build();
        // Id 1 matches the id that onDestroy passes to stopForegroundCompat, so the same
        // notification is removed.
        startForegroundCompat(1, notification);
        // Starts the cleanup cycle at once, since post runs pollRunnable without delay.
        scheduleRunnable();
    }

    private void scheduleRunnable() {
        handler.post(pollRunnable);
    }

    // 发广播清理管控名单中应用的后台
    final void clearBackgroundTasks() {
        LogUtils.logDebug(TAG_KILL, "PollingService" + " - " + "清理管控名单中的后台");
        Intent intent = new Intent("broadcast.app.RemoveTaskReceiver");
        // A fresh list on each call holds the control list entries first, then three fixed package
        // names, all sent under the extra key "package".
        ArrayList<String> clearPkgs = new ArrayList<>();
        for (int i = 0; i < ControlList.controlList.size(); i++) {
            clearPkgs.add(ControlList.controlList.get(i));
        }
        clearPkgs.add("com.yfkj.parentchat");
        clearPkgs.add("cn.wps.moffice_eng");
        clearPkgs.add("com.mediatek.fmradio");
        intent.putStringArrayListExtra("package", clearPkgs);
        LogUtils.logDebug(TAG_KILL, "PollingService" + " - " + "onResume - 发广播清除后台");
        // This only sends the list; the clearing itself is left to whatever receives
        // broadcast.app.RemoveTaskReceiver.
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        appContext = getApplicationContext();
        Log.d(TAG, "PollingService - onStartCommand：");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-arms the alarm and the handler cycle.
        return START_STICKY;
    }

    /**
     * Uses request code 0 with FLAG_CANCEL_CURRENT, so each call replaces the previous pending
     * intent for that action. On KitKat and later, setWindow delivers once somewhere between
     * triggerAtTime and triggerAtTime plus repeatTime milliseconds; earlier platforms use
     * setRepeating with repeatTime as the interval.
     */
    public static void scheduleAlarm(Context context, long triggerAtTime, String action, int repeatTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.RTC, triggerAtTime, repeatTime, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC, triggerAtTime, repeatTime, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, String action) {
        // Rebuilds an intent equal to the scheduled one, so AlarmManager.cancel matches that alarm
        // and removes it.
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Parameter types used by onCreate to look up setForeground, startForeground and
     * stopForeground by reflection.
     */
    private static final Class<?>[] SET_FOREGROUND_SIG = new Class[]{Boolean.TYPE};

    private static final Class<?>[] START_FOREGROUND_SIG = new Class[]{
            Integer.TYPE, Notification.class};

    private static final Class<?>[] STOP_FOREGROUND_SIG = new Class[]{Boolean.TYPE};

    public static class PollingReceiver extends BroadcastReceiver {

        private Boolean isInstalled;


        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later each delivery happens only once, so the receiver books the
                // next one about 5 seconds ahead; older platforms rely on setRepeating and skip
                // this step.
                scheduleAlarm(context, System.currentTimeMillis() + (5 * 1000), PollingService.ACTION_POLLING, 15);
            }
            Log.d(TAG, "PollingReceiver - BroadcastReceiver - alarmReceiver - time - " + TimeUtils.getCurrentDateTime());

            String action = intent.getAction();
            if (action.equals(PollingService.ACTION_POLLING)) {
                Log.d(TAG, "PollingReceiver - BroadcastReceiver - alarmReceiver - ACTION - " + action);

                Calendar calendar = new GregorianCalendar();
                int hour = calendar.get(Calendar.HOUR_OF_DAY); // 时
                int minute = calendar.get(Calendar.MINUTE); // 分
                int second = calendar.get(Calendar.SECOND); // 秒
                Log.d(TAG, "PollingReceiver - onReceive - 12点 - " + hour + " -- " + minute + " -- " + second);
                // Fires only for seconds 1 to 5 of 12:00 on the wall clock, so it depends on an
                // alarm landing in that span; second 0 is excluded.
                if (hour == 12 && minute == 0 && second > 0 && second < 6) {
                    Log.d(TAG, "PollingReceiver - alarmReceiver - 12点 - " + second);
                    sendTwelveOClockBroadcast(context);
                }

                // appContext stays null until the service has run onCreate or onStartCommand in
                // this process, and until then all file and polling work is skipped.
                if (appContext != null) {
                    if (FileUtils.shouldClearOfficeCache(appContext)) {
                        FileUtils.clearExpiredOfficeFiles(appContext);
                    }
                    int classId = SpUtils.getInt(PollingService.appContext, "classId", -1);
                    int studentId = SpUtils.getInt(PollingService.appContext, "studentId", -1);
                    // -1 is the default when no classId is stored, in which case nothing is
                    // polled; a missing studentId is sent as -1.
                    if (classId != -1) {
                        // launcher是否已安装
                        isInstalled = DeviceUtils.isInstalledApp(context, "com.galvanor.launcher");
                        if (isInstalled) {
                            // 服务器请求Polling
                            requestPolling(classId, studentId); // 轮询请求,拿文件路径
                        }
                    }
                }
            }
        }

        private void sendTwelveOClockBroadcast(Context context) {
            Intent intent = new Intent();
            intent.setAction("com.galvanor.launcher.twelve");
            LogUtils.logDebug(TAG, "发送12点广播");
            context.sendBroadcast(intent);
        }

    }

    private static void requestPolling(int classId, int studentId) {
        // The int ids become form strings through concatenation with an empty string.
        RequestBody body = new FormBody.Builder().add("classId", classId + "")
                .add("studentId", studentId + "")
                .build();

        Request request = new Request.Builder()
                .url("http://www.server.example:8080//eims/resource/fileUpload_getPolling.action")
                .post(body)
                .build();

        // Network errors and non-200 codes are only logged, so a failed poll simply waits for the
        // next alarm.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "Url - Error - Exception  - " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // OkHttp's string() reads the whole body into memory and closes it.
                    String result = response.body().string();
                    parsePollingResponse(result);
                } else {
                    LogUtils.logDebug(TAG, "OkHttp - Error - Code " + code);
                }
            }
        });
    }

    static void parsePollingResponse(String result) {
        LogUtils.logDebug(TAG, "parseOfficeFile - result - " + result);
        OfficePollingBean officePollingBean = JSON.parseObject(result, OfficePollingBean.class);
        int stateCode = officePollingBean.getCode();
        // This is the batch gate: with 0 open downloads a new batch starts, but if an earlier
        // batch is still open, or the code is not 0, the else branch only logs.
        if (stateCode == 0 && downloadCount.get() == 0) {
            List<OfficePollingBean.PollingBean> pollingBeanList = officePollingBean.getList();
            // Example: 3 items, one of them mp4 and one already stored, set the count to 3; the
            // loop takes it to 1, and the single download brings it to 0 once it saves or fails.
            downloadCount.set(pollingBeanList.size());
            LogUtils.logDebug(TAG_CHECK, "进入解析 - downloadSize - " + downloadCount);
            for (OfficePollingBean.PollingBean pollingBean : pollingBeanList) {
                OfficeDao officeDao = new OfficeDao();
                // The lookup runs before the mp4 test, so mp4 items are queried too but then
                // skipped without a download.
                boolean hasSourceUrl = officeDao.hasSourceUrl(appContext, pollingBean.getSourceUrl());
                if (pollingBean.getSourceType().equals("mp4")) {
                    downloadCount.decrementAndGet();
                    LogUtils.logDebug(TAG_CHECK, "downloadSize - continue - " + downloadCount);
                    continue;
                }
                if (!hasSourceUrl) {
                    // The download runs asynchronously, so the loop moves on before it ends; each
                    // way the download can finish decrements downloadCount.
                    downloadOffice(pollingBean);
                } else {
                    downloadCount.decrementAndGet();
                    LogUtils.logDebug(TAG_CHECK, "downloadSize - else - " + downloadCount);
                }
            }
        } else {
            LogUtils.logDebug(TAG, "Server - Error - Code " + stateCode);
        }
    }

    private static void downloadOffice(final OfficePollingBean.PollingBean pollingBean) {

        LogUtils.logDebug(TAG, "pollingBean.getName() - " + pollingBean.getName());
        LogUtils.logDebug(TAG, "pollingBean.getSourceUrl() - " + pollingBean.getSourceUrl());

        // Downloads only when external storage is mounted; otherwise the item is counted as done
        // at once.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            FileTransferImpl fileTransferImpl = new FileTransferImpl();
            fileTransferImpl.downloadFile("http://www.server.example:8080/resource" + pollingBean.getSourceUrl()
                    , new UIProgressListener() {
                        @Override
                        public void onUIProgress(long readBytes, long totalBytes, boolean done) {
                            // Progress is only logged on completion; the file is saved in the
                            // response callback below.
                            if (done) {
                                LogUtils.logDebug(TAG, "这里下载完成了");
                            }
                        }
                    },
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            downloadCount.decrementAndGet();
                            LogUtils.logDebug(TAG_CHECK, "downloadSize - onFailure - " + downloadCount);
                            LogUtils.logDebug(TAG, "下载" + pollingBean.getName() + "课件失败");
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            LogUtils.logDebug(TAG, "downloadOffice - response - " + response);
                            int code = response.code();
                            // A 200 response goes to saveOfficeFile, which decrements the count in
                            // its finally block; other codes decrement it here.
                            if (code == 200) {
                                LogUtils.logDebug(TAG, "下载" + pollingBean.getName() + "课件成功");
                                saveOfficeFile(response, pollingBean);    // 保存本地文件
                            } else {
                                downloadCount.decrementAndGet();
                                LogUtils.logDebug(TAG_CHECK, "downloadSize - onResponse - Error - " + downloadCount);
                                LogUtils.logDebug("TestForServer", "下载" + pollingBean.getName() + "OfficeSource Error - " + code);
                            }
                        }
                    });
        } else {
            downloadCount.decrementAndGet();
            LogUtils.logDebug(TAG, "Memory not Enough，请及时清理~");
        }
    }

    private static void saveOfficeFile(final Response response, OfficePollingBean.PollingBean pollingBean) {
        try {
            // The server-given name is first cut down by localFileName; OfficeDao stores the item
            // only when FileUtils returns a non-empty path.
            savedFilePath = FileUtils.saveOfficeFile(response, localFileName(pollingBean.getName()));
            if (savedFilePath != null && !savedFilePath.equals("")) {
                saveOfficeRecord(pollingBean, savedFilePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logDebug(TAG, "Data save error");
        } finally {
            // The finally block makes every outcome, including an IOException while saving,
            // release the item's count once.
            downloadCount.decrementAndGet();
            LogUtils.logDebug(TAG_CHECK, "downloadSize - onResponse - " + downloadCount);
        }
    }

    /**
     * Keeps only the last path element of the name, so docs/week1/lesson.pptx becomes lesson.pptx.
     * Empty, . and .. are rejected with IOException, and null is returned as null.
     */
    private static String localFileName(String name) throws IOException {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return fileName;
    }

    private static void saveOfficeRecord(OfficePollingBean.PollingBean pollingBean, String filePath) {
        OfficeDao officeDao = new OfficeDao();
        officeDao.savePolling(appContext, pollingBean, filePath);
    }


    @Override
    public void onDestroy() {
        // Removes every pending callback and message on the shared handler, which ends the
        // pollRunnable cycle.
        handler.removeCallbacksAndMessages(null);
        cancelAlarm(this, ACTION_POLLING);
        super.onDestroy();
        System.out.println("Service:onDestroy");
        stopForegroundCompat(1);
	}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void invokeSafely(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    void startForegroundCompat(int id, Notification notification) {
        // With the flag set, the reflected startForeground is preferred; without it, the fallback
        // is setForeground(true) plus posting the notification directly.
        if (useLegacyForeground) {
            // If we have the new startForeground API, then use it.
            if (startForegroundMethod != null) {
                notifyArgs[0] = id;
                notifyArgs[1] = notification;
                invokeSafely(startForegroundMethod, notifyArgs);
                return;
            }
            // Fall back on the old API.
            boolArgs[0] = Boolean.TRUE;
            invokeSafely(setForegroundMethod, boolArgs);
            notificationManager.notify(id, notification);
        } else {
            // Otherwise the choice is by API level: Eclair and later call startForeground, and
            // older platforms fall back to setForeground and notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                startForeground(id, notification);
            } else {
                boolArgs[0] = Boolean.TRUE;
                invokeSafely(setForegroundMethod, boolArgs);
                notificationManager.notify(id, notification);
            }
        }
    }

    void stopForegroundCompat(int id) {
        // Mirrors startForegroundCompat: it uses the reflected stopForeground(true) when
        // available, and otherwise cancels the notification and calls setForeground(false).
        if (useLegacyForeground) {
            // If we have the new stopForeground API, then use it.
            if (stopForegroundMethod != null) {
                stopArgs[0] = Boolean.TRUE;
                invokeSafely(stopForegroundMethod, stopArgs);
                return;
            }

            // Fall back on the old API.
            notificationManager.cancel(id);
            boolArgs[0] = Boolean.FALSE;
            invokeSafely(setForegroundMethod, boolArgs);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Passing true also removes the foreground notification.
                stopForeground(true);
            } else {
                notificationManager.cancel(id);
                boolArgs[0] = Boolean.FALSE;
                invokeSafely(setForegroundMethod, boolArgs);
            }
        }
    }

}
