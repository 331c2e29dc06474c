/*
 * A holder built field by field for the update list: the app's shown name, package and icon beside
 * the server's version text, download path and description. It does no parsing or comparison of
 * its own. version stays the text it was given, and unset fields are null.
 */
package com.galvanor.launcher.bean;

import android.graphics.drawable.Drawable;

/**
 * A row of the update list: an installed app whose version differs from the server's.
 */
public class ServerVersion {
    private String name;
    private String pkgName;
    private String version;
    private String downloadPath;
    private String describe;
    private Drawable icon;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
