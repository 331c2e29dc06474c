package com.yolanda.nohttp;

/**
 * STAND-IN for the NoHttp library: the response's status line.
 */
public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
