/*
 * Settings page that changes the signed-in pupil's password. It reads the three fields and
 * validates them locally. It posts the username and old password to the server, and only on code 0
 * hands the new password to SetNewPwdUtil and returns to the settings menu. The network reply
 * arrives on OkHttp's thread, so every toast and page change is posted back with runOnUiThread.
 * The username comes from the "username" preference, the same key
 * VerifyUsernameFragment.fetchQuestions overwrites.
 */
package com.galvanor.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.SetNewPwdUtil;
import com.galvanor.launcher.CommUtil.SpUtils;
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
 * 修改密码 from the settings menu: the old password is checked on the server (type 1), then the
 * new one is set through SetNewPwdUtil (type 2), as on the forgotten-password page.
 */
public class SettingChangePwdFragment extends Fragment {
    /**
     * Set in onActivityCreated. The click handlers and callbacks use it, so they depend on that
     * having run first.
     */
    LauncherHomeActivity activity;
    private EditText oldPwdEdit, settingPwdEdit, verifyPwdEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the root view of the layout are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_setting_change_pwd, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldPwdEdit = (EditText) view.findViewById(R.id.et_old_pwd);
        settingPwdEdit = (EditText) view.findViewById(R.id.et_setting_pwd);
        verifyPwdEdit = (EditText) view.findViewById(R.id.et_vertify_pwd);
        view.findViewById(R.id.iv_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
            }
        });
        view.findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = settingPwdEdit.getText().toString().trim();
                // All three inputs are trimmed first, so leading or trailing spaces never count
                // toward the length rule.
                if (checkPasswords(oldPwd, newPwd, verifyPwdEdit.getText().toString().trim())) {
                    // An empty string is sent if no username was ever stored.
                    changePassword(SpUtils.getString(activity, "username", ""), oldPwd, newPwd);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LauncherHomeActivity) getActivity();
    }

    /**
     * Checks stop at the first failure, which shows its own toast and returns false. Empty fields
     * come first, then the new password's length, then the match. For example, new "abc" and
     * verify "abc" fails on length before the match is looked at. Only the new password is held to
     * 6–18 characters.
     */
    final boolean checkPasswords(String oldPwd, String newPwd, String verifyPwd) {
        if (oldPwd.isEmpty() || newPwd.isEmpty() || verifyPwd.isEmpty()) {
            Toast.makeText(activity, R.string.password_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else if (newPwd.length() < 6 || newPwd.length() > 18) {
            Toast.makeText(activity, R.string.password_6_18, Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(verifyPwd)) {
            Toast.makeText(activity, R.string.password_not_same, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    final void changePassword(final String username, String oldPwd, final String newPwd) {
        Request request = new Request.Builder()
                .url(ConstantBean.SET_NEW_PWD_URL)
                .post(new FormBody.Builder().add("username", username).add("password", oldPwd).add("type", "1").build())
                .build();
        // Callbacks run on OkHttp's thread, not the UI thread.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.network_abnormal, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsed on the background thread before switching. A body that fastjson turns
                // into null is treated below like a wrong password.
                final BaseResponse result = JSON.parseObject(response.body().string(), BaseResponse.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any code other than 0, or an unparsable reply, shows "old password
                        // wrong". Network errors reach onFailure instead.
                        if (result != null && result.getCode() == 0) {
                            // Type "2" is the second step, with the new password. The page change
                            // below does not wait for any result from this call.
                            SetNewPwdUtil.setNewPassword(activity, username, newPwd, "2");
                            activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
                        } else {
                            Toast.makeText(activity, R.string.old_password_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses SETTING_CHANGE_PWD, the key the settings menu passes to getFragment for this page.
        FragmentFactory.removeFragment(FragmentFactory.SETTING_CHANGE_PWD);
    }
}
