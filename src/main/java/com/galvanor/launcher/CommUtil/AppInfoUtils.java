/*
 * Filters the device's activities against the fixed package and class-name arrays in AppWhiteList
 * and AppYFList, and classifies single packages as listed or system apps. getInstance re-queries
 * on every call. It stores the launcher-category activities, the activities answering the custom
 * action, the saved phone model and whether this launcher package is a system install, all into
 * static fields. The list methods only read those static snapshots. They reflect the state at the
 * last getInstance call and throw if it was never made.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.galvanor.launcher.ELianApplication;
import com.galvanor.launcher.bean.AppWhiteList;
import com.galvanor.launcher.bean.AppYFList;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtils {

    private static final String TAG = "AppInfoUtils";
    private static AppInfoUtils instance = null;
    /**
     * Raw List of ResolveInfo for every MAIN/LAUNCHER activity. Items are cast back to ResolveInfo
     * when read.
     */
    private static List launcherActivities = null;
    /**
     * Activities that answer the custom action. MATCH_DEFAULT_ONLY keeps only those that also
     * declare the default category.
     */
    private static List yfActivities = null;
    private static String phoneModel = null;
    /**
     * True when this launcher's own package has the system or updated-system flag. It is checked
     * through the application singleton rather than the passed context.
     */
    private static boolean isSystemDevice = false;

    public static AppInfoUtils getInstance(Context context) {

        if (instance == null) {
            instance = new AppInfoUtils();
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherActivities = context
                .getPackageManager()
                .queryIntentActivities(mainIntent, 0);

        Intent yfIntents = new Intent("com.android.yfjykj", null);
        yfActivities = context
                .getPackageManager()
                .queryIntentActivities(yfIntents, PackageManager.MATCH_DEFAULT_ONLY);

        // Empty string when nothing was saved. It is only logged, in getYFApps.
        phoneModel = SpUtils.getString(context, "phoneModel", "");

        isSystemDevice = DeviceUtils.isInstalledApp(ELianApplication.getInstance(), "com.galvanor.launcher");

        return instance;
    }


    // ************************************************************
    //
    // 【函数功能】：得到手机上存在的白名单应用（按 Launcher 入口的顺序）；
    // ************************************************************

    public List getWhiteListLaunchers() {

        // Keeps launcher order: the outer loop walks the activities and the inner loop walks the
        // white list. A listed app with two launcher activities therefore appears twice, in the
        // order the package manager returned them.
        List resultList = new ArrayList<>();
        for (int i = 0; i < launcherActivities.size(); i++) {

            ResolveInfo info = (ResolveInfo) launcherActivities.get(i);
            String pn = info.activityInfo.packageName;

            for (int j = 0; j < AppWhiteList.WhiteApps.length; j++) {

                if (pn.equals(AppWhiteList.WhiteApps[j])){
                    resultList.add(info);
                }
            }

        }

        LogUtils.logDebug(TAG, "wList.size=====" + resultList.size());

        return resultList;

    }

    public List getWhiteListApps() {

        List resultList = new ArrayList<>();
        // Same filter with the loops swapped, so results follow WhiteApps order instead. For
        // example, WhiteApps {B, A} with launcher order {A, B} gives [B, A] here but [A, B] from
        // getWhiteListLaunchers.
        for (int j = 0; j < AppWhiteList.WhiteApps.length; j++) {

            for (int i = 0; i < launcherActivities.size(); i++) {

                ResolveInfo info = (ResolveInfo) launcherActivities.get(i);
                String pn = info.activityInfo.packageName;

                if (pn.equals(AppWhiteList.WhiteApps[j])) {
                    resultList.add(info);
                    LogUtils.logDebug(TAG, "wList.size==name===" + pn);
                }

            }
        }
        LogUtils.logDebug(TAG, "wList.size=====" + resultList.size());
        return resultList;
    }

    // ************************************************************
    //
    // 【函数功能】： 按 YFNameApps 的顺序列出 YF 应用；
    // 非系统设备上隐藏 YFNameApps 的第三项；
    // ************************************************************

    public List getYFApps() {

        LogUtils.logDebug(TAG, "getYFApps - isSys - " + isSystemDevice);

        List resultList = new ArrayList<>();
        for (int j = 0; j < AppYFList.YFNameApps.length; j++) {

            for (int i = 0; i < yfActivities.size(); i++) {

                ResolveInfo info = (ResolveInfo) yfActivities.get(i);
                // Compares the activity's class name, not its package name, against YFNameApps.
                String pn = info.activityInfo.name;

                if (pn.equals(AppYFList.YFNameApps[j])) {

                    LogUtils.logDebug(TAG, "yList.size====name======" + pn);
                    LogUtils.logDebug(TAG, "getYFApps - MODEL - " + phoneModel);

                    // Index 2 of YFNameApps is dropped when isSystemDevice is false. YFNameApps
                    // needs at least three entries, or this throws ArrayIndexOutOfBoundsException
                    // as soon as any activity matches.
                    if (!isSystemDevice && pn.equals(AppYFList.YFNameApps[2])) {
                        LogUtils.logDebug(TAG, "not us devices, hide interaction!" + pn);
                    }
                    else{
                        resultList.add(info);
                    }
                }

            }
        }

        LogUtils.logDebug(TAG, "yList.size==========" + resultList.size());

        return resultList;

    }

    // 检测APP是否安装过；
    private boolean isPackageInstalled(Context context, String pkgName) {

        PackageInfo pkgInfo = null;
        try {

            // Flags 0 requests no extra details. A missing package raises NameNotFoundException,
            // which leaves pkgInfo null and the result false.
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkgInfo != null;
    }

    /**
     * Static, so it needs no getInstance call. A null or empty name returns false before the
     * scans, and a match in either YFPkgApps or WhiteApps returns true.
     */
    public static boolean isWhitePackage(String name) {

        LogUtils.logDebug(TAG, "isWhitePackage()...name:" + name);

        boolean ret = false;
        if (TextUtils.isEmpty(name))
            return ret;
        for (int i = 0; i < AppYFList.YFPkgApps.length; i++) {
            if (name.equals(AppYFList.YFPkgApps[i])) {
                return true;
            }
        }
        for (int i = 0; i < AppWhiteList.WhiteApps.length; i++) {
            if (name.equals(AppWhiteList.WhiteApps[i])) {
                return true;
            }
        }
        return ret;
    }

    public static boolean isSystemApp(Context context, String pkg) {

        LogUtils.logDebug(TAG, "isSystemApp()...name:" + pkg);

        boolean ret = false;
        // A null PackageInfo or a null applicationInfo leaves the result false.
        PackageInfo pInfo = PackageInfoUtils.getPackageInfo(context, pkg);
        if (pInfo != null) {
            if (pInfo.applicationInfo != null) {

                LogUtils.logDebug(TAG, "application info, process:" + pInfo.applicationInfo.processName+ " flag:"+pInfo.applicationInfo.flags);

                // Either flag counts, so a system app that has since been updated still reports
                // true.
                if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                    ret = true;
            }
        }
        return ret;
    }


}
