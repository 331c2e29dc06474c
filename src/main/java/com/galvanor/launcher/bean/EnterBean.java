package com.galvanor.launcher.bean;

/**
 * Reply of practice/enterYFChat: the server time at which the pupil entered.
 */
public class EnterBean {
    private int code;
    private String msg;
    private String currentTime;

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

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
