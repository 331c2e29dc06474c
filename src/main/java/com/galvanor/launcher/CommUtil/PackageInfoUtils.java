/*
 * Queries PackageManager, either for this app's version name or for another package's PackageInfo,
 * with flags 0.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 查询应用安装信息的工具类
 */
public class PackageInfoUtils {
    private static final String TAG = "PackageInfoUtils";

    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the lookup fails, this fixed text is returned in place of a version, so callers
        // never receive null.
        return "解析版本号失败";
    }

    //通过PackageInfo获取版本信息
    public static PackageInfo getPackageInfo(Context context,String packageName) {
        LogUtils.logDebug(TAG,"getPackageInfo()...Name:" + packageName);
        // Stays null for a null context, an empty name or a package that is not installed.
        PackageInfo info = null;

        if (context != null && (!TextUtils.isEmpty(packageName))) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }finally {
                // Runs whether or not the lookup succeeded, logging the found info or null.
                LogUtils.logError(TAG,"info:" + info);
            }
        } else {
            LogUtils.logError(TAG,"Invalid params");
        }

        return info;
    }
}
