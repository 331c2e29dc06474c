package com.galvanor.launcher.responsebean;

/**
 * Reply of usr/queryMainUser: isBall 1 when no phone is bound to the pupil, 2 when one is (userPhone), with the text that asks for one.
 */
public class QueryUserBean {
    private int code;
    private String msg;
    private int isBall;
    private String smsContent;
    private String userPhone;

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

    public void setIsBall(int isBall) {
        this.isBall = isBall;
    }

    public int getIsBall() {
        return isBall;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
