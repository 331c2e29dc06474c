/*
 * Changes the stored account's password in two server calls. The old password is checked first
 * with type 1, and only if that call returns code 0 is the new password sent with type 2.
 * onViewClicked validates the three fields, keeps the new password in mNewPwdValue and starts the
 * first call. The response listener uses the captured type and that field to chain the second call
 * through the same resetPwd method, and after the final success it opens the login screen.
 */
package com.galvanor.launcher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.utils.ActivityUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

public class ResetPwdForOldActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.old_pwd)
    EditText mOldPwd;
    @BindView(R.id.new_pwd)
    EditText mNewPwd;
    @BindView(R.id.new_pwd_again)
    EditText mNewPwdAgain;
    @BindView(R.id.commit)
    Button mCommit;
    /**
     * Holds the new password from the commit click until the type 1 reply arrives, and is
     * overwritten on every commit click.
     */
    private String mNewPwdValue;

    @Override
    public int initContentView() {
        return R.layout.activity_reset_pwd_old;
    }

    @Override
    public void initAllView() {

    }

    @OnClick({R.id.back, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                mNewPwdValue = mNewPwd.getText().toString().trim();
                String oldPwd = mOldPwd.getText().toString().trim();
                String pwdAgain = mNewPwdAgain.getText().toString().trim();
                // All three fields must be non-empty after trimming, but the 6-character minimum
                // applies only to the new password and its confirmation, so an old password of any
                // non-empty length passes.
                if (TextUtils.isEmpty(mNewPwdValue) || TextUtils.isEmpty(pwdAgain) || TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (mNewPwdValue.length()<6 || pwdAgain.length()<6){
                        Toast.makeText(mContext, "密码不可少于6位", Toast.LENGTH_SHORT).show();
                    }else {
                        // The old password is what gets sent first. For example, old "abc" with
                        // "123456" typed twice leads to resetPwd("abc", 1).
                        if (mNewPwdValue.equals(pwdAgain)) {
                            resetPwd(oldPwd, 1);
                        } else {
                            LogUtils.e("new password and confirmation differ");
                            Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                break;
        }
    }

    // type 1 checks the old password, type 2 then sets the new one
    private void resetPwd(String pwd, final int type) {
        // Both steps post to the same endpoint and differ only in the password and type fields.
        String url = "http://www.service.example/api/common/usr/validatePassword";
        StringRequest objectRequest = new StringRequest(url, RequestMethod.POST);
        // Here type is added as an int, 1 or 2, taken from the caller.
        objectRequest.add("username", SpUtils.getString("account_name", "")).add("password", pwd).add("type", type);
        // Both steps use request id 0, so the what check passes for either one, and the captured
        // type tells the steps apart.
        request(0, objectRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (what == 0 && response.getHeaders().getResponseCode() == 200 && mJsonValidator != null && mJsonValidator.validate(response.get())) {
                    BaseResponse baseResponse = JSON.parseObject(response.get(), BaseResponse.class);
                    if (baseResponse.getCode() == 0) {
                        if (type == 1) {
                            // mNewPwdValue is read when the reply arrives, so it holds the value
                            // from the most recent commit click.
                            resetPwd(mNewPwdValue, 2);
                        } else {
                            Toast.makeText(mContext, "修改成功,请使用新密码重新登陆", Toast.LENGTH_SHORT).show();
                            SpUtils.saveString("password_name","");
                            ActivityUtils.startActivity(ResetPwdForOldActivity.this, LoginActivity.class);
                        }
                    } else {
                        // A nonzero code from either step shows this same toast.
                        Toast.makeText(mContext, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

}
