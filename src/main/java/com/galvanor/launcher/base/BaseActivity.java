/*
 * onCreate runs in a fixed order. First it sets up the context, the JSON validator and a fresh
 * NoHttp queue. Then the subclass's layout is inflated, ButterKnife binds it, and only then does
 * initAllView run. Subclass setup can therefore rely on bound views, mContext, mJsonValidator and
 * request. Each screen owns its own queue, and onDestroy cancels that queue's requests before
 * releasing the bindings.
 */
package com.galvanor.launcher.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the homework part's screens: it sets the layout the screen names, binds its views, then
 * lets it set itself up; it runs the screen's requests and drops those still running when the
 * screen goes.
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected JsonValidator mJsonValidator;
    private RequestQueue requestQueue;
    private Unbinder unbinder;

    /**
     * Tells whether an answer is a JSON object, before it is parsed into a bean.
     */
    public static class JsonValidator {
        public boolean validate(String json) {
            try {
                // JSON.parse gives a JSONObject only for an object, so "{}" passes. "[1]" (a
                // JSONArray), "null" and malformed text, which throws, all fail.
                return json != null && JSON.parse(json) instanceof JSONObject;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mJsonValidator = new JsonValidator();
        requestQueue = NoHttp.newRequestQueue();
        setContentView(initContentView());
        // Binding must follow setContentView, because the views have to exist first.
        unbinder = ButterKnife.bind(this);
        initAllView();
    }

    public abstract int initContentView();

    public abstract void initAllView();

    /**
     * Runs the request; the listener hears of it on the main thread, with the same what.
     */
    public void request(int what, StringRequest request, OnResponseListener<String> listener) {
        requestQueue.add(what, request, listener);
    }

    @Override
    protected void onDestroy() {
        requestQueue.cancelAll();
        unbinder.unbind();
        super.onDestroy();
    }
}
