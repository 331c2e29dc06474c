package com.galvanor.launcher.bean;

import java.util.List;

/**
 * Reply of usr/getAllAppVersion: the version the server holds for each app, with its download path.
 */
public class UpdateBean {
    private int code;
    private String msg;
    private List<VersionInfo> list;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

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
