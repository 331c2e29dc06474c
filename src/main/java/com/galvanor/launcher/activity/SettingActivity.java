/*
 * Settings screen whose rows each start one action: logging out to the login screen, opening
 * PublicHtmlActivity with a numeric type and a student id, opening the phone, password and
 * password-question screens, checking for an upgrade, or deleting files under a folder on external
 * storage. ButterKnife binds the fields and sends every row's click to onViewClicked. initAllView
 * caches the ids from SpUtils. The clear-cache row sets file and then asks for permissions, and
 * the grant callback does the deletion. The question row posts a request, and the reply tagged
 * WHAT_QUESTION decides which question screen opens.
 */
package com.galvanor.launcher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.responsebean.PwdQuestionReponse;
import com.galvanor.launcher.utils.ActivityUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.change_layout)
    LinearLayout mChangeLayout;
    @BindView(R.id.ll_phone_nub)
    LinearLayout mLlPhoneNub;
    @BindView(R.id.queston_layout)
    LinearLayout mQuestonLayout;
    @BindView(R.id.resetpwd_layout)
    LinearLayout mResetpwdLayout;
    @BindView(R.id.update_layout)
    LinearLayout mUpdateLayout;
    @BindView(R.id.clear_cache)
    LinearLayout mClearCache;
    @BindView(R.id.ll_dd_info)
    LinearLayout mLlInfo;
    @BindView(R.id.ll_xq_fx)
    LinearLayout mLlXq;
    @BindView(R.id.ll_yhq_jp)
    LinearLayout mLlYhq;
    @BindView(R.id.ll_fk)
    LinearLayout mLlFk;
    @BindView(R.id.ll_add_class)
    LinearLayout mLlAddClass;
    /**
     * Read once in initAllView with a default of 0. A value saved to SpUtils later is not seen
     * until initAllView runs again.
     */
    private int studentId;
    /**
     * Shared by the click branches that open PublicHtmlActivity. Each branch builds a fresh Intent
     * before filling in its extras.
     */
    private Intent intent;
    private int classId;
    /**
     * Set by the clear-cache click just before the permission request and read later by the grant
     * callback, so it must be assigned first.
     */
    private File file;

    @Override
    public int initContentView() {
        return R.layout.activity_setting;
    }

    /**
     * Tag sent with the question request and checked in onSucceed, so only that request's reply is
     * handled there.
     */
    private int WHAT_QUESTION = 0;

    @Override
    public void initAllView() {

        studentId = SpUtils.getInt("studentId", 0);
        classId = SpUtils.getInt("classId", 0);
    }

    @OnClick({R.id.back, R.id.change_layout, R.id.queston_layout, R.id.resetpwd_layout, R.id.ll_phone_nub, R.id.update_layout, R.id.clear_cache, R.id.ll_dd_info,
            R.id.ll_xq_fx,  R.id.ll_yhq_jp, R.id.ll_fk,R.id.ll_add_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Types 9, 4 and 8 always send the cached studentId. Types 5 and 6 below may send a
            // sub-student id instead.
            case R.id.ll_add_class:
                intent = new Intent(this,PublicHtmlActivity.class);
                intent.putExtra("type",9);
                intent.putExtra("studentId",studentId);
                startActivity(intent);
                break;
            case R.id.change_layout://退出当前账号并前往登陆页面

                // The button in the BUTTON_NEGATIVE slot logs out, and the one in BUTTON_POSITIVE
                // only dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("提示");
                dialog.setMessage("是否退出当前账号并前往登陆页面?");
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Overwriting the stored account name and password with empty strings
                        // drops the saved login. initQuestion reads the same account_name key.
                        SpUtils.saveString("account_name", "");
                        SpUtils.saveString("password_name", "");
                        //清空任务

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task
                        // before LoginActivity starts, so Back from login cannot return to the
                        // screens that came before; finish then ends this one as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.ll_dd_info:
                intent = new Intent(this,PublicHtmlActivity.class);
                intent.putExtra("type",4);
                intent.putExtra("studentId",studentId);
                startActivity(intent);
                break;
            case R.id.ll_xq_fx:
                intent = new Intent(this,PublicHtmlActivity.class);
                intent.putExtra("type",5);
                // A stored subStudentId other than 0 replaces studentId. With subStudentId 0 the
                // extra is studentId; with 42 the extra is 42.
                if (SpUtils.getInt("subStudentId",0) == 0){
                    intent.putExtra("studentId",studentId);
                }else {
                    intent.putExtra("studentId",SpUtils.getInt("subStudentId",0));
                }
                startActivity(intent);
                break;
            case R.id.ll_yhq_jp:
                intent = new Intent(this,PublicHtmlActivity.class);
                intent.putExtra("type",6);
                if (SpUtils.getInt("subStudentId",0) == 0){
                    intent.putExtra("studentId",studentId);
                }else {
                    intent.putExtra("studentId",SpUtils.getInt("subStudentId",0));
                }
                startActivity(intent);
                break;
            case R.id.ll_fk:
                intent = new Intent(this,PublicHtmlActivity.class);
                intent.putExtra("type",8);
                intent.putExtra("studentId",studentId);
                startActivity(intent);
                break;
            case R.id.ll_phone_nub:
                ActivityUtils.startActivity(this, ChangePhoneActivity.class);
                break;
            case R.id.queston_layout:
                initQuestion();
                break;
            case R.id.resetpwd_layout:
                ActivityUtils.startActivity(this, ResetPwdForOldActivity.class);
                break;
            case R.id.update_layout:
                // Hands the upgrade check to the Beta class of the imported upgrade library.
                // Nothing here waits for or reads its result.
                Beta.checkUpgrade();
                break;
            case R.id.clear_cache:
                // The path is stored before initPermission because the deletion happens later, in
                // the grant callback, not during this click.
                file = new File("/sdcard/interaction");
                initPermission(permissions);
                break;
        }
    }

    /**
     * Walks the tree depth first and deletes only entries that are not directories, so every
     * directory, the root included, stays in place and is only emptied. A null listFiles result,
     * as for an unreadable directory, stops that branch without error. The boolean returned by
     * delete is ignored.
     */
    private void deleteFile(File file){

        if(file.isDirectory()){
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);

            }
        }else{
            if (file.exists()){
                file.delete();
            }
        }

    }

    // WRITE_SETTINGS is granted only in the system settings, never by a run-time request.
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Asks AndPermission for the given run-time permissions. Only on grant are the files under
     * file deleted and a short toast shown; on denial nothing happens.
     */
    private void initPermission(String[] permissions){

        AndPermission.with(this)
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        deleteFile(file);
                        Toast.makeText(mContext,"清理成功",Toast.LENGTH_SHORT).show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
    }

    private void initQuestion() {
        StringRequest request = new StringRequest("http://www.appserver.example/api/common/usr/getPasswordQuestion", RequestMethod.POST);
        request.add("username", SpUtils.getString("account_name", ""));
        // request is inherited from the base class. Its reply comes back through
        // mOnResponseListener, tagged with WHAT_QUESTION so onSucceed can recognize it.
        request(WHAT_QUESTION, request, mOnResponseListener);
    }

    /**
     * Only onSucceed does anything. Start, failure and finish are empty, so a failed request shows
     * the user nothing.
     */
    OnResponseListener<String> mOnResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == WHAT_QUESTION) {
                // The checks are nested: a response code other than 200, a null mJsonValidator, or
                // a body the validator rejects ends handling silently. Only after all three pass
                // is the body parsed into PwdQuestionReponse.
                if (response.getHeaders().getResponseCode() == 200) {
                    LogUtils.e(response.get() + "-----密保");
                    if (mJsonValidator != null) {
                        if (mJsonValidator.validate(response.get())) {
                            PwdQuestionReponse questionResponse = JSON.parseObject(response.get(), PwdQuestionReponse.class);
                            // Code 0 with a non-empty data list opens PwdQuestionActivity, and
                            // code 0 with null or empty data only shows a toast.
                            if (questionResponse.getCode() == 0) {
                                if (questionResponse.getData() == null || questionResponse.getData().size() == 0) {
                                    Toast.makeText(mContext, "未设置密保问题", Toast.LENGTH_SHORT).show();
                                } else {
                                    ActivityUtils.startActivity(SettingActivity.this, PwdQuestionActivity.class);
                                }
                            } else if (questionResponse.getCode() == 1 && questionResponse.getMsg().equals("ok")) {
                                ActivityUtils.startActivity(SettingActivity.this, SetPwdQuestionActivity.class);
                            } else {
                                Toast.makeText(mContext, questionResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

}
