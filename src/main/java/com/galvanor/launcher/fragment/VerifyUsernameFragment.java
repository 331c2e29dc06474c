/*
 * First page of the forgotten-password flow. It checks that a username was typed, then calls
 * fetchQuestions, which other settings pages also call. fetchQuestions posts the username to the
 * server and, on the UI thread, writes the username plus three question ids and answers into
 * preferences. It then opens the page it was given. A failed request, a bad reply or too few
 * questions only shows a toast.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.bean.ConstantBean;
import com.galvanor.launcher.responsebean.PwdQuestionReponse;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Forgotten password, first step: the pupil names the account, and its three security questions
 * and answers are fetched and kept for the next page (GetInfoFragment) to check.
 */
public class VerifyUsernameFragment extends Fragment {
    LauncherHomeActivity activity;
    private ImageView returnIcon;
    private EditText usernameEdit;
    private Button nextButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_username, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        returnIcon = (ImageView) view.findViewById(R.id.icon_return);
        usernameEdit = (EditText) view.findViewById(R.id.et_verify_username);
        nextButton = (Button) view.findViewById(R.id.btn_next);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, not in onViewCreated, so the activity they use is already
        // known. The views were found earlier, in onViewCreated.
        activity = (LauncherHomeActivity) getActivity();
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdit.getText().toString().trim();
                if (username.isEmpty()) {
                    Toast.makeText(activity, R.string.into_username, Toast.LENGTH_SHORT).show();
                } else {
                    // −1 means there is no page for an account without questions, so code 1 ends
                    // in the toast here.
                    fetchQuestions(activity, username, FragmentFactory.GET_INFO, -1);
                }
            }
        });
    }

    /**
     * Fetches the account's security questions and keeps their ids and answers, and the username,
     * where GetInfoFragment and VerifySafeFragment read them; then opens nextPage. An account with
     * no questions set opens noQuestionsPage, or stays with a toast when that is -1.
     */
    static void fetchQuestions(final LauncherHomeActivity activity, final String username, final int nextPage, final int noQuestionsPage) {
        Request request = new Request.Builder()
                .url(ConstantBean.REGISTER_QUESTION_URL)
                .post(new FormBody.Builder().add("username", username).build())
                .build();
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
                // Parsing happens on OkHttp's thread; only preference writes and page changes move
                // to the UI thread.
                final PwdQuestionReponse bean = JSON.parseObject(response.body().string(), PwdQuestionReponse.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards the null reply before getData is called.
                        List<PwdQuestionReponse.DataBean> data = bean == null ? null : bean.getData();
                        // At least three entries are needed; only the first three, in list order,
                        // are stored and any more are ignored. Code 0 with fewer than three falls
                        // to the toast.
                        if (bean != null && bean.getCode() == 0 && data != null && data.size() >= 3) {
                            // Overwrites the same "username" key SettingChangePwdFragment sends to
                            // the server. A fetch for another name therefore changes the account
                            // that later pages act on.
                            SpUtils.putString(activity, "username", username);
                            SpUtils.putInt(activity, "firstId", data.get(0).getId());
                            SpUtils.putInt(activity, "secondId", data.get(1).getId());
                            SpUtils.putInt(activity, "thirdId", data.get(2).getId());
                            SpUtils.putString(activity, "answerOne", data.get(0).getAnswer());
                            SpUtils.putString(activity, "answerTwo", data.get(1).getAnswer());
                            SpUtils.putString(activity, "answerThree", data.get(2).getAnswer());
                            activity.setPageFragment(FragmentFactory.getFragment(nextPage));
                        } else if (bean != null && bean.getCode() == 1 && noQuestionsPage >= 0) {
                            activity.setPageFragment(FragmentFactory.getFragment(noQuestionsPage));
                        } else {
                            // Also reached on a null reply and on any code other than 0 or 1.
                            Toast.makeText(activity, R.string.no_question_set, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentFactory.removeFragment(FragmentFactory.VERIFY_USERNAME);
    }
}
