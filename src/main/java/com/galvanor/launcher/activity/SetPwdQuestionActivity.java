/*
 * Collects three security question choices and answers for the stored account, then posts them as
 * a JSON array with type "1"; on code 0 the screen closes. Each spinner's listener stores its
 * selected position in id1, id2 or id3, and the next button reads those positions with the trimmed
 * answers, builds the array in getJsonData and sends it through submitQuestion. Leaving by the
 * back view asks for confirmation first.
 */
package com.galvanor.launcher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.utils.UIUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

public class SetPwdQuestionActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.question1)
    Spinner mQuestion1;
    @BindView(R.id.answer1)
    EditText mAnswer1;
    @BindView(R.id.question2)
    Spinner mQuestion2;
    @BindView(R.id.answer2)
    EditText mAnswer2;
    @BindView(R.id.question3)
    Spinner mQuestion3;
    @BindView(R.id.answer3)
    EditText mAnswer3;
    @BindView(R.id.next)
    Button mNext;
    /**
     * These hold spinner positions and start at 0, the same as a spinner's first item, so an
     * untouched spinner still sends position 0.
     */
    int id1;
    int id2;
    int id3;
    /**
     * Holds the last JSON array built by the next button.
     */
    private String mQuestion;
    @Override
    public int initContentView() {
        return R.layout.activity_setpwdquestion;
    }

    @Override
    public void initAllView() {
        UIUtils.getStringArray(R.array.pwdquestion1);
        UIUtils.getStringArray(R.array.pwdquestion1);
        UIUtils.getStringArray(R.array.pwdquestion1);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The negative button finishes the activity and the positive one only
                    // dismisses the dialog, so the user leaves only through the negative button.
                    AlertDialog.Builder builder=new AlertDialog.Builder(SetPwdQuestionActivity.this);
                    final AlertDialog dialog=builder.create();
                dialog.setTitle("提示");
                dialog.setMessage("您如果没有设置密保问题，将不能利用密保问题找回密码");
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mQuestion1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is sent unchanged as the question id. Nothing stops two
                // spinners from holding the same position; with all three untouched the ids are 0,
                // 0 and 0.
                id1=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mQuestion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id2=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mQuestion3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id3=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer1=mAnswer1.getText().toString().trim();
                String answer2=mAnswer2.getText().toString().trim();
                String answer3=mAnswer3.getText().toString().trim();

                // Any answer that is blank after trimming blocks the submit, and no request is
                // made.
                if (TextUtils.isEmpty(answer1) || TextUtils.isEmpty(answer2) || TextUtils.isEmpty(answer3)){
                    Toast.makeText(mContext, "答案不可为空", Toast.LENGTH_SHORT).show();
                }else {
                    // The ids are read at click time, so they reflect the latest selection on each
                    // spinner.
                    mQuestion=getJsonData(id1,answer1,id2,answer2,id3,answer3);
                    submitQuestion(SpUtils.getString("account_name",""),mQuestion,"1");
                }
            }
        });
    }

    // answers are written as escaped JSON strings
    public String getJsonData(int question1,String answer1,int question2,String answer2,int question3,String answer3){
        // Each answer goes through JSON.toJSONString, which quotes and escapes it, while each id
        // is concatenated as a bare number. For example, question1 = 2 with answer a"b gives
        // {"answer":"a\"b","id":2}.
        return "[{\"answer\":"+JSON.toJSONString(answer1)+",\"id\":"+question1+"},{\"answer\":"+JSON.toJSONString(answer2)+",\"id\":"+question2+"},{\"answer\":"+JSON.toJSONString(answer3)+",\"id\":"+question3+"}]";
    }
    public void submitQuestion(String username,String question,String type){
        String url= "http://www.service.example/api/common/usr/setPasswordQuestion";
        StringRequest objectRequest= new StringRequest(url, RequestMethod.POST);
        // The JSON array goes in a single form field, and the request is sent as a multipart form.
        objectRequest.add("username",username).add("question",question).add("type",type).setMultipartFormEnable(true);
        request(0, objectRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Parsing happens only for request id 0 with status 200 and a body that the
                // validator accepts.
                if (what==0 && response.getHeaders().getResponseCode()==200 && mJsonValidator != null && mJsonValidator.validate(response.get())){
                    BaseResponse baseResponse= JSON.parseObject(response.get(),BaseResponse.class);
                    // Code 0 closes the screen and -2 shows a retry toast. Any other code, or a
                    // reply that fails the check above, shows nothing.
                    if (baseResponse.getCode()==0){
                        Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else if (baseResponse.getCode()==-2){
                        Toast.makeText(mContext, "数据异常,请重试!", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // This runs for request-level failures, and the screen stays open so the user can
                // submit again.
                Toast.makeText(mContext, "设置失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
