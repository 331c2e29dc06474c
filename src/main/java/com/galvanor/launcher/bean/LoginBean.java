/*
 * Extends BaseResponse with the session values. After a code-0 reply, LoginActivity saves userId
 * as studentId, classId as classId and token under its TOKEN_KEY. A key missing from the reply
 * leaves 0 or null.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

/**
 * Reply of usr/studentLogin: code 0 is a login, -2 a wrong password, -99 an account the server no longer serves (msg says why).
 */
public class LoginBean extends BaseResponse {
    private int classId;
    private int points;
    private String token;
    private int userId;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
