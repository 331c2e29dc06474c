/*
 * fastjson fills this bean and its nested PollingBean entries through their setters, so each
 * property name follows a key of the reply. The list is null when the reply has no list key and
 * empty when it has an empty array, so readers check both. Each entry keeps the server's values as
 * they come: ids as ints, names and addresses as strings, and the two times as longs.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

import java.util.List;

/**
 * Reply of fileUpload_getPolling.action: the documents shared with a class.
 */
public class OfficePollingBean extends BaseResponse {
    /**
     * Null when the reply carries no list.
     */
    private List<PollingBean> list;

    public void setList(List<PollingBean> list) {
        this.list = list;
    }

    public List<PollingBean> getList() {
        return list;
    }

    /**
     * One shared document; sourceUrl is its path under the resource server.
     */
    public static class PollingBean {
        private int id;
        private int userId;
        private int topicId;
        private String name;
        private String sourceUrl;
        /**
         * htmlUrl is a separate field from sourceUrl; this bean does not derive one from the
         * other.
         */
        private String htmlUrl;
        private int status;
        private int isshare;
        private int shareId;
        private String sourceType;
        /**
         * Both times are kept as the raw numbers the server sends; no conversion happens here.
         */
        private long createTime;
        private long updateTime;
        private int classId;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setIsshare(int isshare) {
            this.isshare = isshare;
        }

        public int getIsshare() {
            return isshare;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public int getShareId() {
            return shareId;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getClassId() {
            return classId;
        }
    }
}
