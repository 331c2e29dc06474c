/*
 * Static helpers that read device identity (build fingerprint, Wi-Fi MAC address, telephony device
 * ID, model) and classify installed packages by their ApplicationInfo flags. The package checks
 * share isSystemPackage and isUpdatedSystemApp, which test FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP
 * respectively. A package that cannot be found never throws out of these helpers; it gives false.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DeviceUtils {

    public static final String modelCode = "W1012H8C";
    /**
     * Raw ArrayList holding the strings added by DeviceModelList's constructor.
     */
    public static final ArrayList supportedModels = new DeviceModelList();

    public static final int
            STATE_NONE = 0,
            STATE_ONE = 1,
            STATE_TWO = 2;

    public static String getBuildFingerprint(){
        String fingerprint = "";
        // Finds FINGERPRINT by reflection over Build's declared fields, matching the name without
        // regard to case. Any failure is swallowed, leaving the empty string.
        Field[] fields = Build.class.getDeclaredFields();
        int len = fields.length;
        for (int i = 0; i < len ; i++) {
            try {
                fields[i].setAccessible(true);
                if (fields[i].getName().equalsIgnoreCase("FINGERPRINT")) {
                    fingerprint = fields[i].get(null).toString();
                    break;
                }
            }catch (Exception e){}
        }
        return fingerprint;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                // Returns null when no WifiManager or connection info is available.
                return info.getMacAddress();
            }
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Reading the device ID requires the phone-state permission. Without it the platform
            // throws SecurityException, which is not caught here.
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 判断是否为用户应用（已更新的系统应用也算），未安装时返回 false
     */
    public static boolean isUserApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try{
            ApplicationInfo systemInfo = pm.getApplicationInfo(packageName, 0);
            // The updated-system flag is checked first, so an updated system app counts as a user
            // app. A package with neither flag falls through to true.
            if((systemInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                return true;
            }
            else if((systemInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                return false;
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static Boolean isInstalledApp(Context context, String packageName) {
        Boolean installedApp = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // True only for system or updated-system packages. An installed third-party app and a
            // missing package both give false.
            if (isSystemPackage(packageInfo) || isUpdatedSystemApp(packageInfo)) {
                installedApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedApp;
    }

    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean isUpdatedSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private static boolean isThirdPartyPackage(PackageInfo packageInfo) {
        return !(isSystemPackage(packageInfo) || isUpdatedSystemApp(packageInfo));
    }
}
