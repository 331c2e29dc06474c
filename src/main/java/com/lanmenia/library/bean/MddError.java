/*
 * Carries an error as the raw JSON text given to the constructor; errorCode stays 0 until
 * setErrorCode is called, because the constructor does not read the JSON.
 */
package com.lanmenia.library.bean;

/**
 * 描述: 评测错误信息
 */
public class MddError {
    private int errorCode;
    private String jsonError;

    public MddError(String json){
        this.jsonError = json;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getJsonError() {
        return jsonError;
    }

    public void setJsonError(String jsonError) {
        this.jsonError = jsonError;
    }
}
