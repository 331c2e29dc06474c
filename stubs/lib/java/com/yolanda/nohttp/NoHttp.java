package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.RequestQueue;

/**
 * STAND-IN for the NoHttp library: makes the queue that runs requests.
 */
public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
