/*
 * Shows the current account's three security questions and checks the typed answers before opening
 * ResetPwdActivity. initAllView reads the stored account name and posts it to the server, tagged
 * with WHAT_ID. onSucceed then fills mResults, and it sets each question label from a string array
 * indexed by the returned id. Clicking next runs checkQuestion, which compares the answers with
 * the entries in mResults by position. Until a valid response has filled mResults, next does
 * nothing.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.PwdQuestionReponse;
import com.galvanor.launcher.utils.ActivityUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.utils.UIUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import java.util.ArrayList;

/**
 * 密保问题界面
 */
public class PwdQuestionActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.question1)
    TextView mQuestion1;
    @BindView(R.id.answer1)
    EditText mAnswer1;
    @BindView(R.id.question2)
    TextView mQuestion2;
    @BindView(R.id.answer2)
    EditText mAnswer2;
    @BindView(R.id.question3)
    TextView mQuestion3;
    @BindView(R.id.answer3)
    EditText mAnswer3;
    @BindView(R.id.next)
    Button mNext;

    /**
     * Tag for the one request this screen sends; onSucceed ignores responses carrying any other
     * tag.
     */
    private int WHAT_ID = 0;

    @Override
    public int initContentView() {
        return R.layout.activity_pwdquestion;
    }

    @Override
    public void initAllView() {

        // If no account name is stored, the empty default is sent as the username.
        String accountName = SpUtils.getString("account_name", "");
        initId(accountName);
    }

    private void initId(String name) {
        StringRequest request = new StringRequest("http://www.school-app.example/api/common/usr/getPasswordQuestion", RequestMethod.POST);
        request.add("username", name);
        // Passes WHAT_ID and mOnResponseListener to the base class's request helper; the results
        // arrive in onSucceed.
        request(WHAT_ID, request, mOnResponseListener);
    }

    @OnClick({R.id.back, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                //判断答案是否正确
                checkQuestion();
                break;
        }
    }

    /**
     * Answers are trimmed and then compared with exact, case-sensitive equals, first box to first
     * entry and so on. When mResults is null or does not hold exactly three entries, the method
     * returns without any message.
     */
    private void checkQuestion() {
        String answer1 = mAnswer1.getText().toString().trim();
        String answer2 = mAnswer2.getText().toString().trim();
        String answer3 = mAnswer3.getText().toString().trim();
        if (mResults != null && mResults.size() == 3) {
            // Example: a typed "Blue " becomes "Blue" after trim and matches a stored "Blue", but
            // "blue" does not, and that shows the failure toast.
            if (answer1.equals(mResults.get(0).getAnswer()) && answer2.equals(mResults.get(1).getAnswer()) && answer3.equals(mResults.get(2).getAnswer())) {
                Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT).show();
                //跳转
                ActivityUtils.startActivity(this, ResetPwdActivity.class);
            } else {
                Toast.makeText(mContext, "验证失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 网络请求回调
     */
    OnResponseListener<String> mOnResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtils.e(response.get() + "---密保问题-------");
            // Only HTTP 200 is handled; any other code, and onFailed, leave the questions blank
            // with no message.
            if (response.getHeaders().getResponseCode() == 200) {
                if (what == WHAT_ID) {
                    // If the base class's validator is null or rejects the body, the response is
                    // dropped silently.
                    if (mJsonValidator != null && mJsonValidator.validate(response.get())) {
                        PwdQuestionReponse questionResponse = JSON.parseObject(response.get(), PwdQuestionReponse.class);
                        // Only code 0 with exactly three entries fills the screen; anything else
                        // shows the server's msg.
                        if (questionResponse.getCode() == 0 && questionResponse.getData().size() == 3) {
                            mResults = (ArrayList<PwdQuestionReponse.DataBean>) questionResponse.getData();
                            // Each entry's id indexes its own array, so id 2 in the first entry
                            // shows pwdquestion1[2]; ids must lie within the matching array's
                            // bounds.
                            mQuestion1.setText(UIUtils.getStringArray(R.array.pwdquestion1)[mResults.get(0).getId()]);
                            mQuestion2.setText(UIUtils.getStringArray(R.array.pwdquestion2)[mResults.get(1).getId()]);
                            mQuestion3.setText(UIUtils.getStringArray(R.array.pwdquestion3)[mResults.get(2).getId()]);
                        } else {
                            Toast.makeText(mContext, questionResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
        }
    };

    /**
     * Stays null until a valid response arrives; checkQuestion treats null as not loaded.
     */
    private ArrayList<PwdQuestionReponse.DataBean> mResults;
}
