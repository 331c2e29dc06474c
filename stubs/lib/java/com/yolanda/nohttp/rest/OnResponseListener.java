package com.yolanda.nohttp.rest;

/**
 * STAND-IN for the NoHttp library: told, on the main thread, of a request's start, its answer or
 * failure, and its end; what is the number the request was queued with.
 */
public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
