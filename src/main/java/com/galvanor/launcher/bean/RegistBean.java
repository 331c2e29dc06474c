package com.galvanor.launcher.bean;

import java.util.List;

/**
 * Reply of usr/studentRegister: code 0 is a new account, -4 a username that is taken.
 */
public class RegistBean {
    private int code;
    private String msg;
    private List<ListInfo> list;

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

    public void setList(List<ListInfo> list) {
        this.list = list;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /**
     * The session that registration opens.
     */
    public static class ListInfo {
        private String token;
        private long expire;

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public long getExpire() {
            return expire;
        }
    }
}
