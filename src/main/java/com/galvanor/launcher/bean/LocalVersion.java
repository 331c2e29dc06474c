/*
 * Holds one installed app's icon, name, package, integer version code and text version name. Each
 * setter stores its value unchanged, and a field never set stays null, or 0 for versionCode.
 */
package com.galvanor.launcher.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app with its version, as VersionInfoUtils reads it.
 */
public class LocalVersion {
    private Drawable appImage;
    private String appName;
    private String packageName;
    private int versionCode;
    private String versionName;

    public void setAppImage(Drawable appImage) {
        this.appImage = appImage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
