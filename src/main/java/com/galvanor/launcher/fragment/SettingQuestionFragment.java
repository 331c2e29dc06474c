/*
 * Builds a page where the signed-in user picks three security questions from drop-down lists,
 * types an answer to each and posts them to the server. onViewCreated binds the views and
 * onActivityCreated wires the listeners. A tap on a question row opens a PopupWindow whose
 * ListView draws from the shared options list, and onItemClick stores the picked text and index
 * for the question named by questionType. On submit the answers are checked for emptiness and
 * encoded with the chosen indices by FunctionUtils.buildAnswerJson, then sent with OkHttp. The
 * reply is parsed on the UI thread, and a success code returns to the student settings page.
 */
package com.galvanor.launcher.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.RequestUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the item click listener of every popup list it builds, so all picks arrive in
 * onItemClick.
 */
public class SettingQuestionFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "SettingQuestionFragment";


    /**
     * Assigned by a cast in onActivityCreated, which throws ClassCastException if the host is any
     * other activity; the adapter, toasts and network callbacks all rely on it.
     */
    LauncherHomeActivity activity;

    LinearLayout mainLayout;
    private TextView titleText;
    private ImageView backIcon;
    TextView questionOneText, questionTwoText, questionThreeText;
    private RelativeLayout questionOneLayout, questionTwoLayout, questionThreeLayout;
    private Button submitButton;
    private LinearLayout refreshLayout;

    /**
     * popupWindow and options are replaced on every row tap; the adapter and onItemClick both read
     * options, so they always see the list of the popup opened last.
     */
    PopupWindow popupWindow;
    private ListView popupListView;
    List<String> options;

    /*所有问题答案*/
    private String rawAnswerOne, rawAnswerTwo, rawAnswerThree;
    EditText answerOneEdit, answerTwoEdit, answerThreeEdit;
    /**
     * questionType holds "1", "2" or "3" and is set before a popup opens so onItemClick knows
     * which question the pick belongs to.
     */
    String questionType, username;
    String answerOne, answerTwo, answerThree;
    /*记录所选的问题*/
    int selectedIndexOne, selectedIndexTwo, selectedIndexThree;

    NumberAdapter adapter;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle
            bundle) {
        return inflater.inflate(R.layout.fragment_setting_question, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.log(TAG, "onViewCreated");
        titleText = (TextView) view.findViewById(R.id.tv_setting_title);
        backIcon = (ImageView) view.findViewById(R.id.iv_icon_back);
        questionOneText = (TextView) view.findViewById(R.id.et_selection_problem_one);
        questionTwoText = (TextView) view.findViewById(R.id.et_selection_problem_two);
        questionThreeText = (TextView) view.findViewById(R.id.et_selection_problem_three);

        questionOneLayout = (RelativeLayout) view.findViewById(R.id.rl_question_one);
        questionTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_question_two);
        questionThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_question_three);

        answerOneEdit = (EditText) view.findViewById(R.id.et_answer_one);
        answerTwoEdit = (EditText) view.findViewById(R.id.et_answer_two);
        answerThreeEdit = (EditText) view.findViewById(R.id.et_answer_three);
        mainLayout = (LinearLayout) view.findViewById(R.id.ll_setting_main);

        submitButton = (Button) view.findViewById(R.id.bt_submit);

        refreshLayout = (LinearLayout) view.findViewById(R.id.ll_refresh);
        // Hidden and made unclickable so the refresh area neither shows nor takes taps on this
        // page.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setClickable(false);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.log(TAG, "onActivityCreated");
        // Captured before any listener is set, because the dialog, submit path and adapter all use
        // this field.
        activity = (LauncherHomeActivity) getActivity();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Warns that without security questions the password cannot be recovered by
                // question; the negative button leaves for the student settings page, the positive
                // one only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("提示");
                dialog.setMessage("您如果没有设置密保问题，将不能利用密保问题找回密码");
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        /*提交问题答案*/
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateAnswers shows its own toast, so a failed check just stops here and
                // nothing is sent.
                if (!validateAnswers()) {
                    return;
                }
                // Falls back to an empty username when none is stored.
                username = SpUtils.getString(activity, "username", "");
                answerOne = answerOneEdit.getText().toString().trim();
                answerTwo = answerTwoEdit.getText().toString().trim();
                answerThree = answerThreeEdit.getText().toString().trim();
                LogUtils.log(TAG, "username======" + username);
                // The selected indices are int fields that start at 0, so a question the user
                // never picked is sent as index 0 of its list.
                String question = FunctionUtils.buildAnswerJson(selectedIndexOne, answerOne, selectedIndexTwo, answerTwo
                        , selectedIndexThree, answerThree);
                submitPasswordQuestion(username, question, "1");
            }
        });

        /*点击后弹出问题列表*/
        questionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionType = "1";
                // Order matters: showPopup makes a new ListView and stores it in listView, so the
                // fresh adapter set below lands on this popup's list, and options is assigned
                // first so the adapter's getCount sees list A.
                showPopup(v);
                popupWindow.showAsDropDown(questionOneText, 2, -5);
                options = FunctionUtils.getQuestionListA();
                adapter = new NumberAdapter();
                listView.setAdapter(adapter);
            }
        });
        questionTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first row, using list B and anchoring under the second question
                // text.
                questionType = "2";
                showPopup(v);
                popupWindow.showAsDropDown(questionTwoText, 2, -5);
                options = FunctionUtils.getQuestionListB();
                adapter = new NumberAdapter();
                listView.setAdapter(adapter);
            }
        });
        questionThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again with list C, anchored under the third question text.
                questionType = "3";
                showPopup(v);
                popupWindow.showAsDropDown(questionThreeText, 2, -5);
                options = FunctionUtils.getQuestionListC();
                adapter = new NumberAdapter();
                listView.setAdapter(adapter);
            }
        });

        /*失去焦点时键盘消失，点击mainLayout失去焦点*/
        adjustSoftInput();
        // Tapping the page background hides the keyboard through the window token of mainLayout.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
            }
        });
        titleText.setText(getString(R.string.setting_safe_question));
        super.onActivityCreated(savedInstanceState);
    }

    /*提交密保问题*/
    final void submitPasswordQuestion(String username, String question, String type) {
        LogUtils.log(TAG, "username===" + username);
        // Posts username, the encoded answers and the type as a form; OkHttp calls back on a
        // worker thread, so every UI step below is posted with runOnUiThread.
        OkHttpRequest.getInstance().enqueue(
                new Request.Builder()
                        .url("http://api.server.example:8080/api/common/usr/setPasswordQuestion")
                        .post(new FormBody.Builder()
                                .add("username", username)
                                .add("question", question)
                                .add("type", type)
                                .build())
                        .build(), new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // A network failure only shows a toast; nothing is retried and the page
                        // stays open.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtils.log(TAG, "response========" + response);
                        // The body is read inside the callback before switching threads, since
                        // string() does blocking I/O and a body can be consumed only once.
                        final String body = response.body().string();
                        LogUtils.log(TAG, body);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleSetResult(body);
                            }
                        });
                    }
                });
    }

    /**
     * Only code 0 counts as success and leaves the page; for example a body with code 0 toasts
     * success and opens student settings, while code -2 or a non-JSON body such as an HTML error
     * page shows the retry toast and keeps the user here.
     */
    private void handleSetResult(String result) {
        // An answer that is no JSON object counts as any other failure.
        BaseResponse bean = new BaseActivity.JsonValidator().validate(result) ? JSON.parseObject(result, BaseResponse.class) : null;
        if (bean != null && bean.getCode() == 0) {
            Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
            activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
        } else if (bean != null && bean.getCode() == -2) {
            Toast.makeText(activity, "数据异常，请重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "数据异常，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /*在所点击的控件下方显示问题列表*/
    private void showPopup(View v) {
        popupListView = createListView();
        // Every popup takes the width of the first question text minus 4 pixels, so all three
        // lists line up at the same width.
        popupWindow = new PopupWindow(popupListView
                , questionOneText.getWidth() - 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the list take key events and the back key, and outside touch plus a
        // background drawable lets a tap elsewhere close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }

    /*创建问题列表*/
    private ListView createListView() {
        // Each call builds a new ListView and overwrites the listView field; the adapter set here
        // is the previous one, or null on first open, until the caller attaches a fresh one.
        listView = new ListView(getContext());
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return listView;
    }

    /*查询后台密保问题*/
    private void fetchPasswordQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("account", "用户名");
        JSONObject json = new JSONObject(params);
        RequestUtils.sendRequest(getActivity()
                , 1, "http://api.server.example:8080/api/common/usr/getPasswordQuestion"
                , json, new RequestUtils.ResultListener() {
                    @Override
                    public void onResult(int resultCode, String message) {

                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options, the list of the popup opened last; e.g. with the second popup
        // open, tapping row 3 writes entry 3 of list B into questionTwoText and stores 3 in
        // selectedIndexTwo.
        String content = options.get(position);
        // questionType is always set before a popup is built, so this switch never sees null; each
        // case also closes the popup.
        switch (questionType) {
            case "1":
                questionOneText.setText(content);
                selectedIndexOne = position;
                popupWindow.dismiss();
                break;
            case "2":
                questionTwoText.setText(content);
                selectedIndexTwo = position;
                popupWindow.dismiss();
                break;
            case "3":
                questionThreeText.setText(content);
                selectedIndexThree = position;
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class NumberHolder {
        public TextView numberText;
    }

    class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows options, so an adapter must only be attached after options holds
            // the current list.
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused and just the text is replaced.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_question_listview, null);
                holder = new NumberHolder();
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_list_view_item_number);
                convertView.setTag(holder);
            } else {
                holder = (NumberHolder) convertView.getTag();
            }
            holder.numberText.setText(options.get(position));
            return convertView;
        }
    }

    /*
    * 验证三个问题的答案是否已填写
    * */
    private boolean validateAnswers() {
        // Checks the three fields in order on their raw text, and only the first empty one gets a
        // toast; the result is true only when all three hold text.
        boolean isValidate = false;
        rawAnswerOne = answerOneEdit.getText().toString();
        rawAnswerTwo = answerTwoEdit.getText().toString();
        rawAnswerThree = answerThreeEdit.getText().toString();
        if (rawAnswerOne.isEmpty()) {
            Toast.makeText(activity, getString(R.string.verify_safe_one), Toast.LENGTH_SHORT)
                    .show();
        } else if (rawAnswerTwo.isEmpty()) {
            Toast.makeText(activity, getString(R.string.verify_safe_two), Toast.LENGTH_SHORT)
                    .show();
        } else if (rawAnswerThree.isEmpty()) {
            Toast.makeText(activity, getString(R.string.verify_safe_three), Toast.LENGTH_SHORT)
                    .show();
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /*未指定软键盘模式时默认隐藏键盘*/
    private void adjustSoftInput() {
        int softInputMode = getActivity().getWindow()
                .getAttributes().softInputMode;
        // Leaves any mode the activity set explicitly and hides the keyboard only when the mode is
        // unspecified.
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this page's entry from FragmentFactory under SETTING_QUESTION once the fragment is
        // destroyed.
        FragmentFactory.removeFragment(FragmentFactory.SETTING_QUESTION);
    }

}
