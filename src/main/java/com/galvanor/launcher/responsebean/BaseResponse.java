/*
 * Base reply bean that fastjson fills through its setters. A reply with no "code" field leaves
 * code at 0, which callers read as success.
 */
package com.galvanor.launcher.responsebean;

/**
 * A server reply that carries only its code (0 is success) and a message.
 */
public class BaseResponse {
    private int code;
    private String msg;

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
}
