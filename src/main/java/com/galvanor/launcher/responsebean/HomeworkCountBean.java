package com.galvanor.launcher.responsebean;

/**
 * Reply of assignment/getWorkCount: how many homework the pupil has not finished.
 */
public class HomeworkCountBean {
    private int code;
    private String msg;
    private int count;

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

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
