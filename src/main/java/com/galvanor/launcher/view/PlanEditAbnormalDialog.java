/*
 * Shows a full-screen dialog that collects a phone number and a verification code, then hands them
 * to the caller through OnDialogClickCommit. onCreate inflates the layout, stretches the window to
 * the screen size and calls initView, which binds the views and wires the click handlers. Once the
 * dialog is shown, the soft keyboard is requested for the code field. Tapping the time label
 * checks the phone number against an 11-digit pattern before asking the callback to send a
 * message. Tapping commit only requires both fields to be non-empty. dismiss also disposes any
 * running countdown subscription.
 */
package com.galvanor.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.R;
import com.galvanor.launcher.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/*
    异常弹出框
 */
public class PlanEditAbnormalDialog extends Dialog {
    //describe: 签到结果的字段
    private String mDescribe;
    private EditText mDesc;
    private Context mContext;
    private OnDialogClickCommit mOnDialogClickCommit;
    private Button mCancel;
    private Button mCommit;
    private TextView mTvSign;
    private TextView mTvTime;
    private EditText mEdPhone;
    //inputType: 弹出框的类型
    private int mInputType;
    //订阅的变量
    private Disposable disposable;


    /**
     * @param context
     * @param onDialogClickCommit
     */
    public PlanEditAbnormalDialog(Context context, OnDialogClickCommit onDialogClickCommit) {
        // This overload leaves mDescribe null, so initView sets null text on the sign-result
        // label.
        super(context, R.style.dialog);
        mContext = context;
        mOnDialogClickCommit = onDialogClickCommit;
    }

    /**
     * @param context
     * @param describe
     * @param onDialogClickCommit
     */
    public PlanEditAbnormalDialog(Context context, String describe, OnDialogClickCommit onDialogClickCommit) {
        super(context, R.style.dialog);
        mContext = context;
        // describe is the only text pushed into the sign-result TextView in initView.
        mDescribe = describe;
        mOnDialogClickCommit = onDialogClickCommit;
    }

    /**
     * @param context
     * @param inputType
     * @param onDialogClickCommit
     */
    public PlanEditAbnormalDialog(Context context,int inputType, OnDialogClickCommit onDialogClickCommit) {
        super(context, R.style.dialog);
        mContext = context;
        mOnDialogClickCommit = onDialogClickCommit;
        mInputType = inputType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_abnormal_et);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Setting both the width and the height to the screen size makes the dialog window cover
        // the whole display, and the centre gravity above places it there.
        wl.width = ScreenUtils.getScreenWidth();
        wl.height = ScreenUtils.getScreenHeight();
        window.setAttributes(wl);
        // 动画
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // 不允许点击其他区域关闭
        setCanceledOnTouchOutside(false);

        // initView must run after setContentView, because its findViewById calls look up views in
        // the layout inflated there and would return null before it.
        initView();
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Posting the keyboard request through the view with a 200 ms delay runs it on the
                // UI thread shortly after the dialog has shown, rather than during the show
                // callback itself.
                mDesc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 自动打开输入法
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mDesc, InputMethodManager.SHOW_IMPLICIT);

                    }
                },200);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        this.mDesc =  findViewById(R.id.et_desc);
        this.mCancel =  findViewById(R.id.bt_cancle);
        this.mCommit = findViewById(R.id.bt_commit);
        this.mTvSign = findViewById(R.id.tv_sign_result);
        this.mTvTime = findViewById(R.id.tv_time);
        this.mEdPhone = findViewById(R.id.et_phone);


        mTvSign.setText(mDescribe);

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is checked first and then the code. Each failure shows its own
                // toast and skips the callback. Both values are trimmed before they are passed on.
                if (!TextUtils.isEmpty(mEdPhone.getText().toString().trim())){
                    if (!TextUtils.isEmpty(mDesc.getText().toString().trim())){
                        // The dialog stays open after a commit, so closing it is left to the
                        // callback.
                        mOnDialogClickCommit.onClickCommit(mEdPhone.getText().toString().trim(), mDesc.getText().toString().trim());
                    }else Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This calls the overridden dismiss below, so cancelling also stops any countdown.
                dismiss();
            }
        });

        //点击发送验证码
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first lets input such as " 13812345678 " pass the whole-string regex.
                String phone = mEdPhone.getText().toString().trim();
                if (phone != null) {
                    if (isPhoneNumber(phone)) {
                        // The label itself is passed so the callback can change its text or
                        // enabled state, for example to show a countdown.
                        mOnDialogClickCommit.onClickSendMsg(mTvTime, phone);
                    } else {
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

     /**
     * 判断手机号码是否正确
     * @param phoneNumber
     * @return
     */
    private boolean isPhoneNumber(String phoneNumber){
        // Pattern.matches must match the entire string: a 1, then one digit from 3 to 9, then nine
        // more digits, for 11 digits in all. For example, 13812345678 matches, 12812345678 fails
        // on its second digit, and the 10-digit 1381234567 fails on length.
        return Pattern.matches("[1][3456789]\\d{9}", phoneNumber);
    }

    /**
     * 计时
     * @param view
     */
    private void startTime(TextView view){
        //take()  需要多少次
        //map 将已过的秒数换算成剩余秒数
        Observable.interval(0,1, TimeUnit.SECONDS).take(59).map(aLong -> 60 - aLong).
                observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> view.setEnabled(false)).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                view.setText("剩余"+aLong+"秒");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                view.setEnabled(true);
                view.setText("获取验证码");
            }
        });
    }

    @Override
    public void dismiss() {
        // disposable is only assigned when a countdown subscription starts, so the null check
        // covers dismissing before any countdown has run. Disposing stops further text updates on
        // the label after the dialog closes.
        super.dismiss();
        //关闭流
        if (disposable != null && !disposable.isDisposed())disposable.dispose();



    }

    /**
     * Callback contract. onClickSendMsg gets the tapped label and a phone number that passed the
     * pattern check, and onClickCommit gets the trimmed, non-empty phone number and code.
     */
    public interface OnDialogClickCommit {
        void onClickSendMsg(TextView tv,String phone);

        void onClickCommit(String phone, String desc);
    }
}
