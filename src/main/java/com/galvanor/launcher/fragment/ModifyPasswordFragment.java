/*
 * Password-change screen where the user types a new password twice. Once both entries pass
 * checkPasswords, the new password is sent through SetNewPwdUtil for the username stored in
 * preferences, and the host switches straight to the student login page. Views are looked up in
 * onViewCreated and their listeners attached in onActivityCreated, which relies on that order. The
 * back icon also returns to the login page, and destroying the fragment removes its cached entry
 * from FragmentFactory.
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

import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.CommUtil.SetNewPwdUtil;
import com.galvanor.launcher.CommUtil.SpUtils;

public class ModifyPasswordFragment extends Fragment {
    LauncherHomeActivity activity;
    EditText settingPwdEdit, verifyPwdEdit;
    private Button modifyButton;
    private ImageView returnIcon;
    private TextView titleText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_modify_password,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modifyButton = (Button)view.findViewById(R.id.btn_modify);
        settingPwdEdit = (EditText)view.findViewById(R.id.et_setting_pwd);
        verifyPwdEdit = (EditText)view.findViewById(R.id.et_vertify_pwd);
        returnIcon = (ImageView)view.findViewById(R.id.icon_return);
        titleText = (TextView)view.findViewById(R.id.tv_tital);
        // The title uses the forget-password string resource.
        titleText.setText(R.string.forget_password);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LauncherHomeActivity)getActivity();
        //点击返回按钮
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
            }
        });
        //处理修改密码事件
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed first, so leading and trailing spaces never count
                // toward the length or the match.
                String settingPwd = settingPwdEdit.getText().toString().trim();
                String verifyPwd = verifyPwdEdit.getText().toString().trim();

                // checkPasswords returns true for rejected input, so the update runs only when it
                // returns false.
                if (!checkPasswords(settingPwd, verifyPwd)) {
                    //修改密码
                    String username = SpUtils.getString(activity, "username", "");
                    SetNewPwdUtil.setNewPassword(activity, username, settingPwd, "2");
                    // The page switch follows the call at once; nothing here waits for a result
                    // from SetNewPwdUtil.
                    activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                }
            }
        });

    }

    /**
     * 验证密码
     */
    final boolean checkPasswords(String password1, String password2) {
        // Starts as invalid, and only the final branch clears it; each earlier branch shows
        // exactly one toast, and the first failing check wins.
        boolean invalid = true;
        if (password1.isEmpty() || password2.isEmpty()) {
            Toast.makeText(activity, R.string.password_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else if ((password1.length() < 6 || password1.length() > 18)
                && (password2.length() < 6 || password2.length() > 18)) {
            Toast.makeText(activity, R.string.password_6_18, Toast.LENGTH_SHORT).show();
        } else if (!password1.equals(password2)) {
            Toast.makeText(activity, R.string.password_not_same, Toast.LENGTH_SHORT).show();
        } else {
            invalid = false;
        }
        return invalid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 去掉这个缓存fragment
        FragmentFactory.removeFragment(FragmentFactory.MODIFY_PASSWORD);
    }
}
