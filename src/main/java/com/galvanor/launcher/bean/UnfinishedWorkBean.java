/*
 * fastjson fills the reply fields and the two nested entry types through their setters. The two
 * permissions arrive as separate ints, one decided by time and one by points, and are stored as
 * sent rather than turned into booleans. Each list is null when its key is absent. Nothing here
 * sorts or filters, so entries keep the order of the reply's arrays.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

import java.util.List;

/**
 * Reply of practice/getUnfinishedWorkTopicOfMaxErrorRate: whether the pupil may play now, and the homework and topics still open.
 */
public class UnfinishedWorkBean extends BaseResponse {
    /**
     * Kept as the ints the server sends; this class gives no meaning to particular values.
     */
    private int isPermittedByTime;
    private int isPermittedByPoints;
    /**
     * currentTime is text and is not parsed, like EnterBean's field of the same name.
     */
    private String currentTime;
    /**
     * Stored unchanged; no time arithmetic is done on it here.
     */
    private int curDayTimeLeft;
    /**
     * Null, not empty, when the reply has no such key.
     */
    private List<UnfinishedWorkListBean> unfinishedWorkList;
    private List<UnfinishedTopicListBean> unfinishedTopicList;

    public void setIsPermittedByTime(int isPermittedByTime) {
        this.isPermittedByTime = isPermittedByTime;
    }

    public int getIsPermittedByTime() {
        return isPermittedByTime;
    }

    public void setIsPermittedByPoints(int isPermittedByPoints) {
        this.isPermittedByPoints = isPermittedByPoints;
    }

    public int getIsPermittedByPoints() {
        return isPermittedByPoints;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurDayTimeLeft(int curDayTimeLeft) {
        this.curDayTimeLeft = curDayTimeLeft;
    }

    public int getCurDayTimeLeft() {
        return curDayTimeLeft;
    }

    public void setUnfinishedWorkList(List<UnfinishedWorkListBean> unfinishedWorkList) {
        this.unfinishedWorkList = unfinishedWorkList;
    }

    public List<UnfinishedWorkListBean> getUnfinishedWorkList() {
        return unfinishedWorkList;
    }

    public void setUnfinishedTopicList(List<UnfinishedTopicListBean> unfinishedTopicList) {
        this.unfinishedTopicList = unfinishedTopicList;
    }

    public List<UnfinishedTopicListBean> getUnfinishedTopicList() {
        return unfinishedTopicList;
    }

    /**
     * A homework not yet handed in.
     */
    public static class UnfinishedWorkListBean {
        private int id;
        private String name;
        private String subjectName;
        /**
         * isRemind is an int flag per homework, stored as sent.
         */
        private int isRemind;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }

        public int getIsRemind() {
            return isRemind;
        }
    }

    /**
     * A practised topic with its error rate.
     */
    public static class UnfinishedTopicListBean {
        private int id;
        /**
         * ratio is a double, so a rate such as 0.25 keeps its fraction.
         */
        private double ratio;
        private int isRemind;
        private String topicName;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public double getRatio() {
            return ratio;
        }

        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }

        public int getIsRemind() {
            return isRemind;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public String getTopicName() {
            return topicName;
        }
    }
}
