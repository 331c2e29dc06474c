/*
 * Asks the user to answer three stored security questions before allowing a password change.
 * onViewCreated binds the views and reads the saved question indexes and answers.
 * onActivityCreated then shows the questions and wires the buttons, and the next button runs
 * validateInput followed by checkAnswers. A full match opens the MODIFY_PASSWORD page, and the
 * return icon goes back to STUDENT_LOGIN.
 */
package com.galvanor.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;

import java.util.List;

public class GetInfoFragment extends Fragment {
    LauncherHomeActivity activity;
    private ImageView returnIcon;
    private TextView titleView;
    private TextView questionOneView, questionTwoView, questionThreeView;
    private Button actionButton;
    private EditText answerInputOne, answerInputTwo, answerInputThree;
    private Button nextButton;
    private List<String> questionsOne;
    private List<String> questionsTwo;
    private List<String> questionsThree;
    private int firstIndex, secondIndex, thirdIndex;
    private String answerOne, answerTwo, answerThree;
    private String inputOne;
    private String inputTwo;
    private String inputThree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_getinfo ,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        returnIcon = (ImageView) view.findViewById(R.id.icon_return);
        titleView = (TextView) view.findViewById(R.id.tv_tital);
        titleView.setText(R.string.forget_password);
        questionOneView = (TextView) view.findViewById(R.id.tv_first_question_one);
        questionTwoView = (TextView) view.findViewById(R.id.tv_first_question_two);
        questionThreeView = (TextView) view.findViewById(R.id.tv_first_question_three);
        answerInputOne = (EditText) view.findViewById(R.id.et_setting_pwd_one);
        answerInputTwo = (EditText) view.findViewById(R.id.et_setting_pwd_two);
        answerInputThree = (EditText) view.findViewById(R.id.et_setting_pwd_three);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        // Missing keys default to index 0 and empty answers, so a device with nothing saved shows
        // the first question of each list.
        firstIndex = SpUtils.getInt(getActivity(), "firstId", 0);
        secondIndex = SpUtils.getInt(getActivity(), "secondId", 0);
        thirdIndex = SpUtils.getInt(getActivity(), "thirdId", 0);
        answerOne = SpUtils.getString(getActivity(), "answerOne", "");
        answerTwo = SpUtils.getString(getActivity(), "answerTwo", "");
        answerThree = SpUtils.getString(getActivity(), "answerThree", "");
    }
      @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the views bound there are ready for setText here.
        activity = (LauncherHomeActivity) getActivity();
        questionsOne = FunctionUtils.getQuestionListA();
        questionsTwo = FunctionUtils.getQuestionListB();
        questionsThree = FunctionUtils.getQuestionListC();
        // Each saved index selects from its own list, so firstIndex 2 shows the third entry of
        // list A; an index at or past a list's size throws from get.
        questionOneView.setText(questionsOne.get(firstIndex));
        questionTwoView.setText(questionsTwo.get(secondIndex));
        questionThreeView.setText(questionsThree.get(thirdIndex));

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only asks the factory for the login page; this fragment's cached
                // entry is cleared in onDestroy, not here.
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput fills inputOne to inputThree, which checkAnswers compares only when
                // none is empty.
                validateInput();
                if (!inputOne.isEmpty() && !inputTwo.isEmpty() && !inputThree.isEmpty()) checkAnswers();

            }
        });
    }

    /**
     * 验证已输入的文本框中内容
     */
    final void validateInput() {
        // Trimming means an answer of only spaces counts as empty, and the trimmed text is what
        // gets compared with the stored answers.
        inputOne = answerInputOne.getText().toString().trim();
        inputTwo = answerInputTwo.getText().toString().trim();
        inputThree = answerInputThree.getText().toString().trim();
        // Only the first empty field gets a toast and an error mark. With inputs "a", "", "c" the
        // second field is flagged, the third is not checked, and the click handler skips
        // checkAnswers.
        if (inputOne.isEmpty()) {
            Toast.makeText(activity, getString(R.string.verify_safe_one), Toast.LENGTH_SHORT).show();
            answerInputOne.setError(getString(R.string.verify_safe_one));
        } else if (inputTwo.isEmpty()){
            Toast.makeText(activity, getString(R.string.verify_safe_two), Toast.LENGTH_SHORT).show();
            answerInputTwo.setError(getString(R.string.verify_safe_two));
        } else if (inputThree.isEmpty()) {
            Toast.makeText(activity, getString(R.string.verify_safe_three), Toast.LENGTH_SHORT).show();
            answerInputThree.setError(getString(R.string.verify_safe_three));
        }
    }

    /**
     * 验证回答是否正确
     */
    final void checkAnswers() {
        LogUtils.logDebug("awj", "checking safety answers");
        // The comparison is exact and case-sensitive, and all three answers must match; any
        // mismatch shows one generic toast without saying which answer was wrong.
        if (inputOne.equals(answerOne) && inputTwo.equals(answerTwo) && inputThree.equals(answerThree)) {
            activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.MODIFY_PASSWORD));
        } else {
            Toast.makeText(getActivity(), getString(R.string.verify_safe_not_right), Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the GET_INFO entry makes the next getFragment call for this page build a fresh
		// instance instead of returning this destroyed one.
		FragmentFactory.removeFragment(FragmentFactory.GET_INFO);
	}
}
