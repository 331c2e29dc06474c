/*
 * Wraps the system ActivityManager to list running processes, services, tasks and recent tasks,
 * and to kill background processes. Each list method logs one name per entry at debug level and
 * then returns the list. getInstance must be called first. It creates the shared instance and
 * fetches the ActivityManager from the first context it is given, and every later call goes
 * through that one service object.
 */
package com.galvanor.launcher.CommUtil;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

// 安卓进程管理： 获得正在运行的进程、服务、任务、活动

public class ActivityManagerUtils {

    private static final String TAG = "ActivityManagerUtils";

    private static ActivityManagerUtils instance = null;
    /**
     * Fetched only while still null, so later contexts never replace it. Instance methods throw a
     * NullPointerException if getInstance was never called.
     */
    private static ActivityManager activityManager = null;
    private static Context context = null;

    public static ActivityManagerUtils getInstance(final Context context) {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }

        if (activityManager == null) {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        ActivityManagerUtils.context = context;
        return instance;
    }

    // 获得正在运行的进程
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo running : infos) {
            LogUtils.logDebug(TAG, "running.processName=====" + running.processName);
        }
        return infos;
    }

    // 若不用try-catch的形式，这个函数会抛出安全异常：java.lang.SecurityException
    public List<ActivityManager.RunningServiceInfo> getRunningServices() {
        List<ActivityManager.RunningServiceInfo> infos = null;
        try {
            // Asks for at most 100 services. A SecurityException from the query or the logging
            // loop turns the result into null, so callers must handle null here, unlike with the
            // other list methods.
            infos = activityManager.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo running : infos) {
                LogUtils.logDebug(TAG, "running.service.getClassName===="
                        + running.service.getClassName());
            }
        } catch (SecurityException e) {
            infos = null;
        }
        return infos;
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks() {
        // Asks for at most 1000 tasks.
        List<ActivityManager.RunningTaskInfo> infos = activityManager.getRunningTasks(1000);
        for (ActivityManager.RunningTaskInfo running : infos) {
            LogUtils.logDebug(TAG, "running.baseActivity.getClassName====="
                    + running.baseActivity.getClassName());
        }
        return infos;
    }

    public List<ActivityManager.RecentTaskInfo> getRecentTasks() {
        // RECENT_WITH_EXCLUDED also returns tasks that asked to be left out of the recents list.
        // At most 100 are returned.
        List<ActivityManager.RecentTaskInfo> infos = activityManager.getRecentTasks(100,
                ActivityManager.RECENT_WITH_EXCLUDED);
        for (ActivityManager.RecentTaskInfo running : infos) {
            // origActivity is set only for a task started through an alias.
            LogUtils.logDebug(TAG, "running.origActivity.getClassName====="
                    + (running.origActivity == null ? null : running.origActivity.getClassName()));
        }
        return infos;
    }

    public void killBackgroundProcess(String processName) {
        // The argument goes straight to killBackgroundProcesses, which takes a package name.
        activityManager.killBackgroundProcesses(processName);
    }

}
