/*
 * Shows the login form with the last saved account filled in. On a tap it checks that both fields
 * are non-empty after trimming, then posts them through BaseActivity.request. The answer must be
 * HTTP 200 and a JSON object before it is parsed into LoginBean. Code 0 stores the session in
 * SpUtils and replaces this screen with MainActivity, -4 shows the wrong-account text, and any
 * other code shows the server's msg. Transport failures and unusable answers both show the
 * check-network text.
 */
package com.galvanor.launcher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.bean.LoginBean;
import com.galvanor.launcher.utils.ActivityUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

/**
 * The homework part's entry: the pupil logs in with usr/studentLogin, and the session is kept
 * where MainActivity and its neighbours read it (account and password for the silent re-login,
 * the ids, the token) before the home hub opens.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Preference key the token is saved under; any reader of the token must use this same key
     * string.
     */
    static final String TOKEN_KEY = "9b570737d818d9c65116077bd0fd3a62";
    private EditText mAccount;
    private EditText mPassword;

    @Override
    public int initContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void initAllView() {
        mAccount = (EditText) findViewById(R.id.et_account_value);
        mPassword = (EditText) findViewById(R.id.et_password_value);
        // The prefill comes from account_name, which a successful login writes, so the field shows
        // the last account that logged in, and it is empty on first run.
        mAccount.setText(SpUtils.getString("account_name", ""));
        Button login = (Button) findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccount.getText().toString().trim();
                // Both fields are trimmed, so a password of only spaces counts as empty, and the
                // trimmed password is what gets sent and saved.
                String password = mPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(account, password);
                }
            }
        });
    }

    private void login(final String account, final String password) {
        StringRequest loginRequest = new StringRequest("http://www.edu-portal.example/api/common/usr/studentLogin", RequestMethod.POST);
        loginRequest.add("username", account).add("password", password);
        // Request id 0 is passed back as what to every callback. This screen sends only one kind
        // of request, so what is never checked.
        request(0, loginRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A 200 whose body is not a JSON object, such as an HTML error page, is handled
                // like a network failure, so JSON.parseObject below only sees an object.
                if (response.getHeaders().getResponseCode() != 200 || !mJsonValidator.validate(response.get())) {
                    Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginBean login = JSON.parseObject(response.get(), LoginBean.class);
                if (login.getCode() == 0) {
                    // All session values are written before MainActivity starts, so the next
                    // screen reads the new account, ids and token.
                    SpUtils.saveString("account_name", account);
                    SpUtils.saveString("password_name", password);
                    SpUtils.saveInt("studentId", login.getUserId());
                    SpUtils.saveInt("classId", login.getClassId());
                    SpUtils.saveString(TOKEN_KEY, login.getToken());
                    ActivityUtils.startActivity(LoginActivity.this, MainActivity.class);
                    // Finishing removes the login screen from the back stack, so Back from the hub
                    // does not return here.
                    finish();
                } else if (login.getCode() == -4) {
                    Toast.makeText(mContext, "账号或密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other code shows the server's own message text.
                    Toast.makeText(mContext, login.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
