package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * STAND-IN for the NoHttp library: a request whose answer is read as text. Its parameters go in
 * the query of a GET, and in a form (or a multipart form, with files) of a POST.
 */
public class StringRequest {
    private final String url;
    private final RequestMethod method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private boolean multipart;

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public StringRequest add(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public StringRequest add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public StringRequest add(String key, FileBinary value) {
        params.put(key, value);
        multipart = true;
        return this;
    }

    public StringRequest setMultipartFormEnable(boolean enable) {
        multipart = enable;
        return this;
    }

    /**
     * The OkHttp request that carries this one.
     */
    Request toOkHttp() {
        if (method == RequestMethod.GET) {
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof FileBinary) {
                    java.io.File file = ((FileBinary) param.getValue()).getFile();
                    form.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    @Override
    public String toString() {
        return method + " " + url + " " + params;
    }
}
