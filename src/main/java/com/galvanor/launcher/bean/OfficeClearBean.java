/*
 * Data holder pairing a long creation time with a local path string, both set and read through
 * plain accessors with no checks.
 */
package com.galvanor.launcher.bean;

/**
 * Description : 获取word清除数据
 */
public class OfficeClearBean {
    private long dbCreateTime;
    private String localUrl;

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public void setDbCreateTime(long dbCreateTime) {
        this.dbCreateTime = dbCreateTime;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
