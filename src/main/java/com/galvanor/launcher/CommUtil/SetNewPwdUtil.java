/*
 * Builds a form POST with the username, password and type and sends it through the shared
 * OkHttpRequest instance. The method returns at once, and the answer is handled later in the
 * callback. Both callback paths switch to the main thread before they touch the toast. A transport
 * failure shows the network-abnormal text. Otherwise the body is parsed as BaseResponse, where
 * code 0 picks the success text and anything else picks the failure text.
 */
package com.galvanor.launcher.CommUtil;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.bean.ConstantBean;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
import com.galvanor.launcher.responsebean.BaseResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts usr/validatePassword: type "1" checks the account's password, type "2" sets it. The
 * answer is shown as a toast.
 */
public class SetNewPwdUtil {

    public static void setNewPassword(final LauncherHomeActivity activity, String username, String password, String type) {
        Request request = new Request.Builder()
                .url(ConstantBean.SET_NEW_PWD_URL)
                .post(new FormBody.Builder()
                        .add("username", username)
                        .add("password", password)
                        .add("type", type)
                        .build())
                .build();
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts are posted through runOnUiThread so they show on the main thread,
                // whichever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.network_abnormal, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once, before leaving this thread. A parse that
                // yields null counts as a failure below.
                final BaseResponse result = JSON.parseObject(response.body().string(), BaseResponse.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 counts as success, so code -1 and a null result both show
                        // the failure text.
                        Toast.makeText(activity, result != null && result.getCode() == 0
                                ? R.string.password_changed : R.string.password_change_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
