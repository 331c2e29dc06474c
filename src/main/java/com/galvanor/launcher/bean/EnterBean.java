/*
 * Adds one field to BaseResponse's code and msg; currentTime stays the text the server sends, not
 * parsed into a date.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

/**
 * Reply of practice/enterYFChat: the server time at which the pupil entered.
 */
public class EnterBean extends BaseResponse {
    private String currentTime;

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
