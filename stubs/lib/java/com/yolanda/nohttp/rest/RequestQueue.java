package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * STAND-IN for the NoHttp library: runs each request on OkHttp and reports to its listener on the
 * main thread. Any HTTP answer counts as a success, whatever its status; a failure is an answer
 * that did not arrive.
 */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();

    public void add(final int what, StringRequest request, final OnResponseListener<String> listener) {
        listener.onStart(what);
        Call call = CLIENT.newCall(request.toOkHttp());
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(what, new Response<String>(null, 0));
                    }
                }, what, listener);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response answer) throws IOException {
                final Response<String> response = new Response<>(answer.body().string(), answer.code());
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSucceed(what, response);
                    }
                }, what, listener);
            }
        });
    }

    private void deliver(final Call call, final Runnable result, final int what, final OnResponseListener<String> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (calls) {
                    if (!calls.remove(call)) {
                        return;
                    }
                }
                result.run();
                listener.onFinish(what);
            }
        });
    }

    /**
     * Drops every request still running; their listeners hear nothing more.
     */
    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
