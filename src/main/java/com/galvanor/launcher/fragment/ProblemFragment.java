/*
 * Lets the user choose three security questions from drop-down lists, type an answer to each and
 * post them to the server under the stored username. Tapping a question row sets pickerTarget and
 * questionList and opens a PopupWindow holding a ListView. onItemClick then uses both fields to
 * write the chosen text into the matching TextView and remember its position. The verify button
 * reads the answers and runs validateInputs. It packs the three positions and answers with
 * FunctionUtils.buildAnswerJson and passes them to submitQuestion, whose Volley callback parses a
 * BaseResponse and switches to the student login page on success.
 */
package com.galvanor.launcher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.HttpUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.responsebean.BaseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Question texts shown in the open popup, replaced with list A, B or C each time a row is
     * tapped. NumberAdapter and onItemClick both read this field, so positions always refer to the
     * most recently opened list.
     */
    List<String>            questionList;
    private ListView popupListView;
    /**
     * Same ListView object as popupListView; createPopupListView assigns both, and the row
     * listeners attach the adapter to it after the popup is built.
     */
    ListView listView;
    EditText answer1Input;
    EditText        answer2Input;
    EditText       answer3Input;
    /**
     * Trimmed answer texts, filled by the verify button just before validateInputs reads them.
     */
    String  answer1;
    String     answer2;
    String          answer3;
    NumberAdapter   numberAdapter;
    TextView question1View;
    TextView question2View;
    TextView question3View;
    PopupWindow      popupWindow;
    /**
     * Which slot ("1", "2" or "3") the open popup fills; set by a row listener before showPopup
     * and switched on in onItemClick.
     */
    String pickerTarget;
    private LinearLayout            question1Layout;
    private LinearLayout question2Layout;
    private LinearLayout question3Layout;
    LauncherHomeActivity activity;
    private TextView titleView;
    String username;
    private ImageView backBtn;
    private Button verifyBtn;
    private String question1Text;
    private String question2Text;
    private String question3Text;
    /**
     * Position of the chosen question inside the list it was picked from, not its text; these
     * positions go into the answer JSON.
     */
    int selectedIndex1;
    int selectedIndex2;
    int selectedIndex3;
    private LinearLayout settingMainLayout;


    /**
     * Compared against BaseResponse.getCode() in parseResult; any code other than these two shows
     * the generic network-error toast.
     */
    private static final int        VERIFY_SUCCESS = 0;

    private static final int        ERROR_PARAM    = -2;
    private int              flag;

    @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_problem,null);
    }

    @Override
        public void onViewCreated(View view,@Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        verifyBtn = (Button) view.findViewById(R.id.btn_verify);
        question1View = (TextView) view.findViewById(R.id.tv_selection_problem_one);
        question2View = (TextView) view.findViewById(R.id.tv_selection_problem_two);
        question3View = (TextView) view.findViewById(R.id.tv_selection_problem_three);
        answer1Input = (EditText) view.findViewById(R.id.et_setting_pwd_one);
        answer2Input = (EditText) view.findViewById(R.id.et_setting_pwd_two);
        answer3Input = (EditText) view.findViewById(R.id.et_setting_pwd_three);
        question1Layout = (LinearLayout) view.findViewById(R.id.ll_onclickOne);
        question2Layout = (LinearLayout) view.findViewById(R.id.ll_onclickTwo);
        question3Layout = (LinearLayout) view.findViewById(R.id.ll_onclickThree);
        backBtn = (ImageView) view.findViewById(R.id.icon_return);
        settingMainLayout = (LinearLayout) view.findViewById(R.id.ll_setting_main);
        titleView = (TextView) view.findViewById(R.id.tv_tital);
        titleView.setText("设置密保");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast is needed because setPageFragment belongs to LauncherHomeActivity; any other
        // host activity would throw ClassCastException here.
        activity = (LauncherHomeActivity) getActivity();

        backBtn.setOnClickListener(new View.OnClickListener() {// 点击返回箭头弹出提示对话框

            @Override
            public void onClick(View v) {
                AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("提示");
                dialog.setMessage("您如果没有设置密保问题，将不能利用密保问题找回密码，您也可以在设置页面设置");
                // The NEGATIVE button, labelled 确定, confirms leaving and switches to the student
                // login page without saving anything.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.logDebug("awj","------1");
                        activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                    }
                });
                // The POSITIVE button, labelled 取消, only closes the dialog and keeps the user on
                // this page.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,"取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
// 绑定按钮的点击事件
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answers are trimmed, so an answer made only of spaces counts as empty in
                // validateInputs.
                answer1 = answer1Input.getText().toString().trim();
                answer2 = answer2Input.getText().toString().trim();
                answer3 = answer3Input.getText().toString().trim();
                if (validateInputs()) {

                    String question = FunctionUtils.buildAnswerJson(selectedIndex1, answer1, selectedIndex2, answer2, selectedIndex3, answer3);
                    LogUtils.logDebug("awj", "question");
                    // The username is read from shared preferences on every tap, defaulting to an
                    // empty string if none was saved.
                    username = SpUtils.getString(activity,"username","");
                    LogUtils.logDebug("awj","username===="+username);
                    submitQuestion(username,question,"1");
                }
            }
        });
//点击下拉list
        question1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickerTarget must be set before the user can pick, because onItemClick routes
                // the selection by it.
                pickerTarget = "1";
                // showPopup builds a new ListView and PopupWindow each time, so the adapter below
                // has to be attached to this fresh listView afterwards.
                showPopup(view);
                popupWindow.showAsDropDown(question1View, 2, -5);
                // questionList is reassigned before the adapter is set, because NumberAdapter
                // reads this field directly for its count and rows.
                questionList = FunctionUtils.getQuestionListA();
                numberAdapter = new NumberAdapter();
                listView.setAdapter(numberAdapter);
            }
        });
        question2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerTarget = "2";

                showPopup(view);

                popupWindow.showAsDropDown(question2View, 2, -5);
                // The second slot uses list B, so selectedIndex2 is a position within list B.
                questionList = FunctionUtils.getQuestionListB();
                numberAdapter = new NumberAdapter();
                listView.setAdapter(numberAdapter);
            }
        });
        question3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerTarget = "3";
                showPopup(view);
                popupWindow.showAsDropDown(question3View, 2, -5);
                // The third slot uses list C, so selectedIndex3 is a position within list C.
                questionList = FunctionUtils.getQuestionListC();
                numberAdapter = new NumberAdapter();
                listView.setAdapter(numberAdapter);
            }
        });

    }
    //验证输入状态
    public boolean validateInputs() {
        // Checks run in a fixed order: question 1, answer 1, question 2, and so on. Only the first
        // missing item gets a toast, and the method returns true only when all six are non-empty.
        // A question counts as chosen when its TextView text is non-empty after trimming. answer1
        // to answer3 must already be set by the caller.
        boolean flag = false;
        question1Text = question1View.getText().toString().trim();
        question2Text = question2View.getText().toString().trim();
        question3Text = question3View.getText().toString().trim();

        if (question1Text.isEmpty()) {
            Toast.makeText(activity, "请选择第一个问题", Toast.LENGTH_SHORT).show();
        } else if (answer1.isEmpty()) {
            Toast.makeText(activity, "请输入第一个问题答案", Toast.LENGTH_SHORT).show();
        } else if (question2Text.isEmpty()) {
            Toast.makeText(activity, "请选择第二个问题", Toast.LENGTH_SHORT).show();
        } else if (answer2.isEmpty()) {
            Toast.makeText(activity, "请输入第二个问题答案", Toast.LENGTH_SHORT).show();
        } else if (question3Text.isEmpty()) {
            Toast.makeText(activity, "请选择第三个问题", Toast.LENGTH_SHORT).show();
        } else if (answer3.isEmpty()) {
            Toast.makeText(activity, "请输入第三个问题答案", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
    /**
     * Sends the username and answer JSON as a form POST and returns at once. The outcome arrives
     * later through parseResult.
     */
    final void submitQuestion(final String username,final String question,String type){

        LogUtils.logDebug("awj","Question==" + "===");
        // Volley delivers onResponse on the main thread, which lets parseResult show toasts and
        // switch fragments directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.launcher.example:8080/api/common/usr/setPasswordQuestion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) { //访问成功
                parseResult(response);
            }

            public void parseResult(String response) {
                LogUtils.logDebug("awj",response);
                BaseResponse setPwdBean = JSON.parseObject(response, BaseResponse.class);
                // VERIFY_SUCCESS shows a success toast and returns to the student login page.
                // ERROR_PARAM asks the user to check the parameters, and every other code shows
                // the network-error toast.
                if (setPwdBean.getCode() == VERIFY_SUCCESS) {
                    Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                    activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));

                } else if (setPwdBean.getCode() == ERROR_PARAM) {
                    Toast.makeText(activity, "请求参数错误，请检查", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() { //访问失败
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError  //请求参数
            {
                // Volley calls getParams when it builds the POST body and sends these entries as
                // form-encoded fields. username and question come from the final parameters
                // captured by this anonymous class, while type is always the literal "1".
                Map<String, String> params = new HashMap<String,String>();
                params.put("username",username);
                params.put("question",question);
                params.put("type","1");
                return params;
            }
        };
        // Hands the request to HttpUtils for queuing; nothing here waits for the reply.
        HttpUtils.getInstance(activity).addRequest(stringRequest);
    }
    final void showPopup(View v) {
        // A new list and popup are created on every call. The popup is sized to question1View's
        // width for all three slots and to its content's height.
        popupListView = createPopupListView();
        popupWindow = new PopupWindow(popupListView, question1View.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup or the back key close it. PopupWindow on older Android versions needs
        // that background to react to outside touches.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }
    private ListView createPopupListView() {
        listView = new ListView(getContext());
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(true);
        // The fragment itself receives item clicks, so a tap on any popup row lands in
        // onItemClick.
        listView.setOnItemClickListener(this);
        return listView;
    }
    /**
     * Adapter over the fragment's questionList field. onItemClick indexes questionList by position
     * directly, so getItem and getItemId play no part in selection.
     */
    class NumberAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NumberHolder holder = null;
            // Recycles row views: a row is inflated and its holder stored as the tag only when the
            // ListView offers none to reuse. Otherwise the stored holder spares another
            // findViewById.
            if(view == null) {
                view = View.inflate(activity, R.layout.item_question_listview, null);
                holder = new NumberHolder();
                holder.numberText = (TextView) view.findViewById(R.id.tv_list_view_item_number);
                view.setTag(holder);
            } else {
                holder = (NumberHolder) view.getTag();
            }
            holder.numberText.setText(questionList.get(i));
            return view;
        }
    }

    class NumberHolder {
        public TextView numberText;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells FragmentFactory to drop its PROBLEM entry when this fragment is destroyed.
        FragmentFactory.removeFragment(FragmentFactory.PROBLEM);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the most recently loaded list. For example, tapping the third row after
        // opening slot 2 sets question2View to the third entry of list B and selectedIndex2 to 2,
        // then closes the popup.
        String selectedQuestion = questionList.get(position);
        switch (pickerTarget) {
            case "1":
                question1View.setText(selectedQuestion);
                selectedIndex1 = position;
                popupWindow.dismiss();
                break;
            case "2":
                question2View.setText(selectedQuestion);
                selectedIndex2 = position;
                popupWindow.dismiss();
                break;
            case "3":
                question3View.setText(selectedQuestion);
                selectedIndex3 = position;
                popupWindow.dismiss();
                break;
        }
    }

}
