/*
 * Values are read only through getters; err_code is a boxed Integer, so an absent code stays null
 * rather than 0.
 */
package com.lanmenia.library.bean;

/**
 * A status or error answer from the scoring server; err_code is null in a result.
 */
public class ErrorCode {
    private Integer err_code;
    private String err_info;

    public Integer getErr_code() {
        return err_code;
    }

    public String getErr_info() {
        return err_info;
    }
}
