/*
 * Extends BaseResponse with the list of apps the server offers. Each entry holds the package,
 * version text, release note and download path exactly as sent. The property names packagename and
 * releasenote are all lower case, and the setters follow them. A missing list stays null.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

import java.util.List;

/**
 * Reply of usr/getAllAppVersion: the version the server holds for each app, with its download path.
 */
public class UpdateBean extends BaseResponse {
    private List<VersionInfo> list;

    public void setList(List<VersionInfo> list) {
        this.list = list;
    }

    public List<VersionInfo> getList() {
        return list;
    }

    /**
     * One app on the server.
     */
    public static class VersionInfo {
        private String packagename;
        /**
         * version is kept as text; this class does not compare it with anything.
         */
        private String version;
        private String releasenote;
        private String downloadPath;

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setReleasenote(String releasenote) {
            this.releasenote = releasenote;
        }

        public String getReleasenote() {
            return releasenote;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getDownloadPath() {
            return downloadPath;
        }
    }
}
