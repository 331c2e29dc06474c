/*
 * Shows three saved security questions and checks the typed answers against the answers saved in
 * preferences. onViewCreated binds the views and reads the saved question indexes and answers.
 * onActivityCreated then uses those indexes to pick texts from the FunctionUtils question lists
 * and wires the listeners, so it depends on onViewCreated having run first. The next button runs
 * validateInputs to fill the entered fields, then calls checkAnswers only if all three are
 * non-empty. A full match switches the host page to SETTING_QUESTION; anything else shows a toast.
 */
package com.galvanor.launcher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;

import java.util.List;

public class VerifySafeFragment extends Fragment {
    // 顶部view
    private ImageView backIcon;
    private TextView titleView;

    private Button nextButton;
    private TextView questionOneView;
    private TextView questionTwoView;
    private TextView questionThreeView;
    private EditText inputOne;
    private EditText inputTwo;
    private EditText inputThree;

    /**
     * Positions into questionsOne, questionsTwo and questionsThree, read from preferences under
     * firstId, secondId and thirdId with 0 as the default; an index past the end of its list makes
     * get throw in onActivityCreated.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    private String answerOne;
    private String answerTwo;
    private String answerThree;
    /**
     * Set by validateInputs from the three EditTexts on every next-button press; checkAnswers
     * reads them, so it must run after validateInputs.
     */
    private String enteredOne;
    private String enteredTwo;
    private String enteredThree;

    private List<String> questionsOne;
    private List<String> questionsTwo;
    private List<String> questionsThree;
    LinearLayout mainLayout;
    /**
     * Assigned by casting the host in onActivityCreated, so this fragment must be hosted by a
     * LauncherHomeActivity or the cast throws ClassCastException.
     */
    LauncherHomeActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_verify_safe, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 绑定顶部控件
        backIcon = (ImageView) view.findViewById(R.id.iv_icon_back);
        mainLayout = (LinearLayout) view.findViewById(R.id.ll_verify_main);

        questionOneView = (TextView) view.findViewById(R.id.tv_first_question_one);
        questionTwoView = (TextView) view.findViewById(R.id.tv_first_question_two);
        questionThreeView = (TextView) view.findViewById(R.id.tv_first_question_three);
        inputOne = (EditText) view.findViewById(R.id.et_setting_pwd_one);
        inputTwo = (EditText) view.findViewById(R.id.et_setting_pwd_two);
        inputThree = (EditText) view.findViewById(R.id.et_setting_pwd_three);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        // 获取问题序号
        firstIndex = SpUtils.getInt(getActivity(),"firstId",0);
        secondIndex =SpUtils.getInt(getActivity(),"secondId",0);
        thirdIndex =SpUtils.getInt(getActivity(),"thirdId",0);

        // 获取答案
        answerOne = SpUtils.getString(getActivity(),"answerOne","");
        answerTwo = SpUtils.getString(getActivity(),"answerTwo","");
        answerThree = SpUtils.getString(getActivity(),"answerThree","");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LauncherHomeActivity) getActivity();
        // 获取3个问题
        questionsOne = FunctionUtils.getQuestionListA();
        questionsTwo = FunctionUtils.getQuestionListB();
        questionsThree = FunctionUtils.getQuestionListC();

        // Each saved index selects an entry from its own list; with nothing saved, the first entry
        // of each list is shown.
        questionOneView.setText(questionsOne.get(firstIndex));
        questionTwoView.setText(questionsTwo.get(secondIndex));
        questionThreeView.setText(questionsThree.get(thirdIndex));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证填写答案是否正确
                validateInputs();
                // validateInputs flags only the first empty field, so the emptiness test is
                // repeated here to decide whether to compare answers at all.
                if (!enteredOne.isEmpty() && !enteredTwo.isEmpty() && !enteredThree.isEmpty()) checkAnswers();
            }
        });
        adjustSoftInputMode();
        // 点击空白处收起键盘
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout hides the soft keyboard using that layout's window
                // token.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(),0);
            }
        });
    }

    // 检查答案
    final void checkAnswers(){
        // Logs only whether each answer matched, not the answer text.
        LogUtils.logDebug("awj","mOneAnswer==="+enteredOne.equals(answerOne) + "--mTwoAnswer==="+enteredTwo.equals(answerTwo) + "--mThreeAnswer===="+enteredThree.equals(answerThree));


        // Matching uses exact equals on untrimmed input, so case and any leading or trailing
        // spaces must match the saved text.
        if (enteredOne.equals(answerOne) && enteredTwo.equals(answerTwo) && enteredThree.equals(answerThree)){
            //验证成功跳转到 修改支付密码
            activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.SETTING_QUESTION));
        }else{
            // 验证失败 答案不正确
            Toast.makeText(activity,getString(R.string.verify_safe_not_right),Toast.LENGTH_SHORT).show();
        }
    }


    // 验证填写答案
    final void validateInputs(){

        enteredOne = inputOne.getText().toString();
        enteredTwo = inputTwo.getText().toString();
        enteredThree = inputThree.getText().toString();

        // In this else-if chain only the first empty field gets a toast and an error mark; for
        // example, with fields one and three empty, only field one is flagged.
        if (enteredOne.isEmpty()){
            // 第一个问题 答案为空
            Toast.makeText(activity,getString(R.string.verify_safe_one),Toast.LENGTH_SHORT).show();
            inputOne.setError(getString(R.string.verify_safe_one));
        }else if (enteredTwo.isEmpty()) {
            // 第二个问题 答案为空
            Toast.makeText(activity, getString(R.string.verify_safe_two), Toast.LENGTH_SHORT).show();
            inputTwo.setError(getString(R.string.verify_safe_two));
        }else if (enteredThree.isEmpty()){
            // 第三个问题 答案为空
            Toast.makeText(activity,getString(R.string.verify_safe_three),Toast.LENGTH_SHORT).show();
            inputThree.setError(getString(R.string.verify_safe_three));
        }
    }


    // 未指定软键盘模式时，默认隐藏软键盘
    private void adjustSoftInputMode() {
        // Reads the mode currently set on the host activity's window.
        int softInputMode = getActivity().getWindow().getAttributes().softInputMode;
        // Both the state and adjust bits are unspecified then, so replacing the whole value with
        // STATE_HIDDEN overrides no explicit setting.
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this page from FragmentFactory once this fragment is destroyed.
        FragmentFactory.removeFragment(FragmentFactory.VERIFY_SAFE);
    }
}
