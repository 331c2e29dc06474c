package com.yolanda.nohttp;

/**
 * STAND-IN for the NoHttp library (not served by any registry): the request methods the app uses.
 */
public enum RequestMethod {
    GET, POST
}
