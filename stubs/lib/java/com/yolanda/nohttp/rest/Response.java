package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * STAND-IN for the NoHttp library: an answer, its body and its status (0 when none arrived).
 */
public class Response<T> {
    private final T result;
    private final Headers headers;
    Response(T result, int responseCode) {
        this.result = result;
        this.headers = new Headers(responseCode);
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }
}
