package com.galvanor.launcher.bean;

/**
 * Reply of usr/studentLogin: code 0 is a login, -2 a wrong password, -99 an account the server no longer serves (msg says why).
 */
public class LoginBean {
    private int code;
    private String msg;
    private int classId;
    private int points;
    private String token;
    private int userId;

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
