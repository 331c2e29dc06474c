/*
 * Runs a screen for binding or changing the phone number tied to the stored studentId. On start,
 * judgePhone asks the server whether a number exists and shows one of two panels: llYesNumber with
 * the masked number, or llNoNumber with entry fields. From the entry panel, the user requests an
 * SMS code through sendSms, which also starts a countdown on the button. The user then submits the
 * number and code through submitUserPhone. A successful submit calls judgePhone again, so the
 * panels and the "isPhone" flag in SpUtils always reflect the server's latest answer.
 */
package com.galvanor.launcher.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.responsebean.QueryUserBean;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_change_number)
    TextView tvChangeNumber;
    @BindView(R.id.tv_change_bottom)
    TextView tvChangeBottom;
    @BindView(R.id.ll_yes_number)
    LinearLayout llYesNumber;
    @BindView(R.id.et_change_number)
    EditText etChangeNumber;
    @BindView(R.id.et_change_code)
    EditText etChangeCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_is_des)
    TextView tvIsDes;
    @BindView(R.id.ll_no_number)
    LinearLayout llNoNumber;
    /**
     * Holds the subscription of the most recent countdown; each call to startTime overwrites it in
     * onSubscribe.
     */
    private Disposable disposable;

    @Override
    public void initAllView() {
        // The studentId comes from SpUtils, falling back to 0 when nothing is stored, and that
        // value is sent to the server unchanged.
        judgePhone(SpUtils.getInt("studentId", 0));
    }

    @Override
    public int initContentView() {
        return R.layout.activity_change_phone;
    }

    /**
     * Handles clicks for all four bound views; only these ids reach here, so no other case is
     * needed.
     */
    @OnClick({R.id.back, R.id.tv_change_bottom, R.id.tv_submit, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_change_bottom:
                // Switches to the entry panel locally without a server call, so the stored
                // "isPhone" flag is left as it was.
                llYesNumber.setVisibility(View.GONE);
                llNoNumber.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_code:

                String phone = etChangeNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent, so the button stays disabled
                // for the full countdown even if the request later fails.
                if (isPhoneNumber(phone)) {
                    startTime(tvGetCode);
                    sendSms(SpUtils.getInt("studentId", 0), phone);
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_submit:
                // Submit checks only that both fields are non-empty; unlike the code button, it
                // does not re-run isPhoneNumber on the number.
                if (TextUtils.isEmpty(etChangeNumber.getText().toString().trim())) {
                    Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etChangeCode.getText().toString().trim())) {
                    Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitUserPhone(SpUtils.getInt("studentId", 0), etChangeNumber.getText().toString().trim(),
                        etChangeCode.getText().toString().trim());

                break;
        }
    }

    /**
     * 相当于脱敏的效果
     */
    public static String getStarMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.length() >= 11) {
                return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            } else {
                return mobile;
            }
        } else
            return "";
    }

    /**
     * 验证码倒计时
     */
    private void startTime(TextView tvCode) {
        // The interval emits 0, 1, 2 and so on, one per second, with the first emission immediate.
        // take(59) keeps values 0 through 58, and map turns them into 60 down to 2, so the label
        // reads "剩余60秒" through "剩余2秒". Completion then re-enables the view and restores its text.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> tvCode.setEnabled(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tvCode.setText("剩余" + aLong + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // This runs about 58 seconds after the start, once the 59th value has been
                        // delivered.
                        tvCode.setEnabled(true);
                        tvCode.setText("获取验证码");
                    }
                });
    }

    // 以 1 开头、第二位为 3-9 的 11 位手机号
    private boolean isPhoneNumber(String phoneNumber) {
        // Pattern.matches must match the whole string: a leading 1, a second digit from 3 to 9,
        // then nine more digits, for 11 in total. For example, "13812345678" passes, while
        // "12812345678" and "1381234567" fail.
        String regex = "[1][3456789]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        return Pattern.matches(regex, phoneNumber);
    }

    /**
     * 发送短信验证码
     */
    private void sendSms(int studentId, String phone) {
        // Sends student_id, userPhone and a token as GET parameters; the token is read from
        // SpUtils under a fixed key, defaulting to "" when nothing is stored.
        StringRequest request = new StringRequest("http://www.launcher.example/api/common/sms/sendSmsToUser", RequestMethod.GET);
        request.add("student_id", studentId);
        request.add("userPhone", phone);
        request.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("---------------", "==" + response.get());

                // The body is parsed only when mJsonValidator accepts it; otherwise the response
                // is dropped with no message to the user.
                if (mJsonValidator.validate(response.get())) {
                    BaseResponse baseResponse = JSON.parseObject(response.get(), BaseResponse.class);
                    // Code 0 shows a fixed success text; every other code, -6 included, shows the
                    // server's msg.
                    if (baseResponse.getCode() == 0) {
                        Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -6) {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Any transport failure shows the same network hint, whatever the cause.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * 提交绑定手机号码
     */
    private void submitUserPhone(int studentId, String userPhone, String verifyCode) {
        // Uses the same parameters as sendSms plus verifyCode, so the server can check the code
        // against the number it was sent to.
        StringRequest request = new StringRequest("http://www.launcher.example/api/common/sms/sumitUserPhone", RequestMethod.GET);
        request.add("student_id", studentId);
        request.add("userPhone", userPhone);
        request.add("verifyCode", verifyCode);
        request.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("---------------", "sub==" + response.get());

                if (mJsonValidator.validate(response.get())) {
                    BaseResponse baseResponse = JSON.parseObject(response.get(), BaseResponse.class);
                    // On success, the flag is set first and judgePhone then re-queries the server,
                    // which switches the view to the masked-number panel when the server reports a
                    // number.
                    if (baseResponse.getCode() == 0) {
                        Toast.makeText(mContext, "修改完成", Toast.LENGTH_SHORT).show();
                        SpUtils.saveBoolean("isPhone",true);
                        judgePhone(SpUtils.getInt("studentId", 0));
                    } else if (baseResponse.getCode() == -6) {
                        Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -7) {
                        Toast.makeText(mContext, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -8){
                        Toast.makeText(mContext, "验证码失效", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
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

    /**
     * 判断是否需要输入手机号
     */
    private void judgePhone(int studentId) {
        StringRequest request = new StringRequest("http://www.launcher.example/api/common/usr/queryMainUser", RequestMethod.GET);
        request.add("student_id", studentId);
        request.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {


                // Only a response with code 0 changes anything; any other code is ignored
                // silently, leaving panels and flag as they were.
                if (mJsonValidator.validate(response.get())) {
                    QueryUserBean userBean = JSON.parseObject(response.get(), QueryUserBean.class);
                    if (userBean.getCode() == 0) {
                        // isBall 1 means no number is stored: the flag is cleared and the entry
                        // panel is shown.
                        if (userBean.getIsBall() == 1) {
                            //没有数据
                            SpUtils.saveBoolean("isPhone",false);
                            llYesNumber.setVisibility(View.GONE);
                            llNoNumber.setVisibility(View.VISIBLE);
                        } else if (userBean.getIsBall() == 2) {
                            //有数据
                            llYesNumber.setVisibility(View.VISIBLE);
                            llNoNumber.setVisibility(View.GONE);
                            // userPhone and smsContent are each applied only when non-null, so a
                            // missing field keeps the layout's default text.
                            if (userBean.getUserPhone() != null){
                                tvChangeNumber.setText(getStarMobile(userBean.getUserPhone()));
                            }
                            SpUtils.saveBoolean("isPhone",true);
                            if (userBean.getSmsContent() != null){
                                tvIsDes.setText(userBean.getSmsContent());
                            }
                        } else {
                            // Any other isBall value still marks the flag true but leaves panel
                            // visibility as it already was.
                            SpUtils.saveBoolean("isPhone",true);
                        }
                    }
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
