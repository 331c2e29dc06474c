/*
 * Extends BaseResponse with a list of sessions, each a token with its expiry kept as a long. A
 * reply without a list leaves it null, so check code and null before reading getList.
 */
package com.galvanor.launcher.bean;

import com.galvanor.launcher.responsebean.BaseResponse;

import java.util.List;

/**
 * Reply of usr/studentRegister: code 0 is a new account, -4 a username that is taken.
 */
public class RegistBean extends BaseResponse {
    private List<ListInfo> list;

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
        /**
         * expire is stored as sent; this class does not turn it into a time.
         */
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
