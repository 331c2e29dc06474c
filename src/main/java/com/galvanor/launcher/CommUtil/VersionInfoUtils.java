/*
 * Reports installed packages from the PackageManager. Each method requests the installed list and
 * walks it once. getAllInstalledApps and getLocalVersions copy icon, label, package name and
 * version fields for every package, into maps or LocalVersion objects. getYfPackageApps keeps only
 * packages listed in AppYFList.pkgList, isPackageInstalled looks for one name, and logYfAppInfo
 * writes activity names and AppYFList.YFNameApps to the debug log.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvanor.launcher.bean.AppYFList;
import com.galvanor.launcher.bean.LocalVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VersionInfoUtils {
    /**
     * Each map uses the keys appImage, packageName, versionCode, versionName and appName. Loading
     * every icon and label reads each app's resources, so the cost grows with the number of
     * packages.
     */
    public static List<HashMap<String, Object>> getAllInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        List<HashMap<String, Object>> result = new ArrayList();
        for (PackageInfo packInfo : packInfos) {
            HashMap<String, Object> hashMap = new HashMap();
            hashMap.put("appImage", packInfo.applicationInfo.loadIcon(pm));
            hashMap.put("packageName", packInfo.packageName);
            hashMap.put("versionCode", packInfo.versionCode);
            hashMap.put("versionName", packInfo.versionName);
            hashMap.put("appName", packInfo.applicationInfo.loadLabel(pm).toString());
            result.add(hashMap);
        }
        return result;
    }

    public static List<HashMap<String, Object>> logYfAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES fills packInfo.activities, which supplies the activity names logged
        // below.
        List<PackageInfo> packInfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        List<HashMap<String, Object>> result = new ArrayList();
        for (PackageInfo packInfo : packInfos) {
            HashMap<String, Object> hashMap = new HashMap();
            LogUtils.logDebug("timtimtim", "getYfAppList - name - " + packInfo.applicationInfo.className);
            // A package without activities has none to name.
            String name = packInfo.activities != null && packInfo.activities.length > 0 ? packInfo.activities[0].name : null;
            try {
                // Looks up the same package a second time; if it can no longer be found,
                // NameNotFoundException is printed and the loop moves on.
                LogUtils.logDebug("timtimtim", "getYfAppList - names - " + (name == null ? null : pm.getPackageInfo(packInfo.packageName, PackageManager.GET_ACTIVITIES).activities[0].name));
                for (int j = 0; j < AppYFList.YFNameApps.length; j++) {
                    LogUtils.logDebug("timtimtim", "getYfAppList - yfName - " + AppYFList.YFNameApps[j]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The map is added with no entries, so the result holds one empty map per package;
            // this method's output is the log.
            result.add(hashMap);
        }
        return result;
    }

    public static List<HashMap<String, Object>> getYfPackageApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        List<HashMap<String, Object>> result = new ArrayList();
        for (PackageInfo packInfo : packInfos) {
            String pkgName = packInfo.packageName;
            // Membership is an exact match on the package name.
            if (AppYFList.pkgList.contains(pkgName)) {
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("appImage", packInfo.applicationInfo.loadIcon(pm));
                hashMap.put("packageName", packInfo.packageName);
                hashMap.put("versionCode", packInfo.versionCode);
                hashMap.put("versionName", packInfo.versionName);
                hashMap.put("appName", packInfo.applicationInfo.loadLabel(pm).toString());
                result.add(hashMap);
            }
        }
        return result;
    }

    public static List<LocalVersion> getLocalVersions(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        List<LocalVersion> result = new ArrayList();
        for (PackageInfo packInfo : packInfos) {
            LocalVersion localVersion = new LocalVersion();
            localVersion.setAppImage(packInfo.applicationInfo.loadIcon(pm));
            localVersion.setAppName(packInfo.applicationInfo.loadLabel(pm).toString());
            localVersion.setPackageName(packInfo.packageName);
            localVersion.setVersionCode(packInfo.versionCode);
            localVersion.setVersionName(packInfo.versionName);
            result.add(localVersion);
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean existed = false;
        // Every package is scanned even after a match; a null or unknown name gives false.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            if (packageInfo.packageName.equals(packageName)) {
                existed = true;
            }
        }
        return existed;
    }
}
