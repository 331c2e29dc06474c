/*
 * Pupil settings menu. One OnClickListener, this fragment itself, serves every entry and picks the
 * action by view id. Most entries only swap the page through activity.setPageFragment. The
 * security-question entry goes through VerifyUsernameFragment.fetchQuestions with the stored
 * username, so the next page is chosen only after the server replies.
 */
package com.galvanor.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;

/**
 * 学生中心: the pupil's settings menu. It opens the Wi-Fi, brightness and password pages; the
 * security questions open after the pupil's current answers are fetched and kept for the check
 * page, or straight away when none are set yet. It goes back to the home page, or changes user:
 * the saved login is dropped so that the login page does not log the same pupil in again.
 */
public class StudentSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onActivityCreated; onClick relies on it already being set.
     */
    LauncherHomeActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_setting, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon has no case of its own in onClick, so it falls to default and opens the
        // home page.
        int[] entries = {R.id.iv_icon_back, R.id.tv_setting_wifi, R.id.tv_setting_bright,
                R.id.tv_setting_question, R.id.tv_setting_pwd, R.id.tv_change_user};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LauncherHomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_wifi:
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.SETTING_WIFI));
                break;
            case R.id.tv_setting_bright:
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.SETTING_BRIGHT));
                break;
            case R.id.tv_setting_question:
                // A pupil with questions goes to VERIFY_SAFE after the answers are stored. Code 1,
                // meaning none are set, goes straight to SETTING_QUESTION. Passing a page here,
                // not -1, is what stops the "no question set" toast for code 1.
                VerifyUsernameFragment.fetchQuestions(activity, SpUtils.getString(activity, "username", ""),
                        FragmentFactory.VERIFY_SAFE, FragmentFactory.SETTING_QUESTION);
                break;
            case R.id.tv_setting_pwd:
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.SETTING_CHANGE_PWD));
                break;
            case R.id.tv_change_user:
                // Both preferences are cleared before the login page opens, so it finds no
                // auto-login flag and no saved password.
                SpUtils.putString(activity, "is_auto_login", "no");
                SpUtils.putString(activity, "password_name", "");
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                break;
            // Also handles the back icon.
            default:
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.LAUNCHER_HOME));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // STUDENT_SETTING is also the key other pages use to come back to this menu.
        FragmentFactory.removeFragment(FragmentFactory.STUDENT_SETTING);
    }
}
