/*
 * Reply bean filled by fastjson through its setters. isBall stays 0 when the field is absent,
 * which is neither of its two described values.
 */
package com.galvanor.launcher.responsebean;

/**
 * Reply of usr/queryMainUser: isBall 1 when no phone is bound to the pupil, 2 when one is (userPhone), with the text that asks for one.
 */
public class QueryUserBean extends BaseResponse {
    private int isBall;
    /**
     * Text sent with the reply; null when absent.
     */
    private String smsContent;
    /**
     * Null when the reply has no phone.
     */
    private String userPhone;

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
