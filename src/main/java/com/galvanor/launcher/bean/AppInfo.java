/*
 * A plain holder of three values for one installed app: its shown label, its icon and its package
 * name. Each is set separately and read back unchanged, and unset fields stay null.
 */
package com.galvanor.launcher.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the illegal-app list shows it.
 */
public class AppInfo {
    private String appLabel;
    private Drawable appIcon;
    private String pkgName;

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
