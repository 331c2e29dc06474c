/*
 * Holds one control record: code, name, status, kind and a list of begin/end periods, which
 * ELianTelManager.saveTimeList can write to preferences.
 */
package com.galvanor.launcher.telService;

import java.util.List;

/**
 * 设备通话管控时间段数据实体类
 */
public class TelControlBean {

    private int code;
    private String name;
    private int status;
    private int kind;
    /**
     * saveTimeList writes the periods in the order this list holds them.
     */
    private List<TimeBeans> timeList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public List<TimeBeans> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeBeans> timeList) {
        this.timeList = timeList;
    }

    /**
     * TimeBeans is an inner, non-static class, so each instance belongs to an enclosing
     * TelControlBean and cannot be created on its own with new TelControlBean.TimeBeans().
     */
    public class TimeBeans {

        private String end;
        private String begin;

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }
    }

}
