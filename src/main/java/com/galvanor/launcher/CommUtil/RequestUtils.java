/*
 * Sends a JSON request through Volley and reports the outcome to a ResultListener as a status
 * number plus text. sendRequest wraps success and error listeners around the request and adds it
 * to the HttpUtils queue.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class RequestUtils {
    private static Context context;
    static ResultListener listener;

    public static void sendRequest(Context context, int method, String url, JSONObject json, final ResultListener callback) {
        RequestUtils.context = context;
        // The static fields hold only the latest call's values. The callbacks use the callback
        // parameter captured here, so overlapping requests each report to their own listener.
        listener = callback;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliverResult(response);
            }

            public void deliverResult(JSONObject response) {
                String result = response.toString();
                // Success reports 1 with the response object's JSON text.
                callback.onResult(1, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errResult = String.valueOf(volleyError.getMessage());
                // Failure reports 0 with the error message; a null message becomes the text "null"
                // through String.valueOf.
                callback.onResult(0, errResult);
            }
        });
        HttpUtils.getInstance(context).addRequest(jsonObjectRequest);
    }

    public interface ResultListener {
        void onResult(int i, String str);
    }
}
