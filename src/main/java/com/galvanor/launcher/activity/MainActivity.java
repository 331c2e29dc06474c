/*
 * Runs the student home screen. On creation it reads the saved class and token, starts an upgrade
 * check, clears any chosen sub-account and asks the server whether a phone number must be bound.
 * Each resume picks the active student id, checks the saved credentials again and reloads the
 * account list, the pending homework count and the level and avatar. Most tiles open
 * PublicHtmlActivity with a type code and ids, but only after the saved "isPhone" flag, kept by
 * judgePhone and submitUserPhone, allows it. The avatar can be replaced by a camera or gallery
 * image, which onActivityResult compresses and uploads; every network call goes through the
 * inherited request method and is parsed with fastjson once mJsonValidator accepts the body.
 */
package com.galvanor.launcher.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.galvanor.launcher.R;
import com.galvanor.launcher.adapter.SwitchUserAdapter;
import com.galvanor.launcher.bean.LoginBean;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.inter.OnRecyclerViewItemClickListener;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.responsebean.HomeworkCountBean;
import com.galvanor.launcher.responsebean.QueryUserBean;
import com.galvanor.launcher.responsebean.StudentLevelBean;
import com.galvanor.launcher.responsebean.UserBean;
import com.galvanor.launcher.utils.ActivityUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.utils.PhotoBitmapUtils;
import com.galvanor.launcher.utils.RealPathFromUriUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.view.PlanEditAbnormalDialog;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MainActivity extends BaseActivity {
    @BindView(R.id.english)
    LinearLayout mEnglish;
    @BindView(R.id.self)
    LinearLayout mSelf;
    @BindView(R.id.homework)
    LinearLayout mHomework;
    @BindView(R.id.wrongs)
    LinearLayout mWrongs;
    @BindView(R.id.tv_msg_count)
    TextView mTvCount;
    @BindView(R.id.ll_count)
    LinearLayout mLlCount;
    /**
     * Shared by all tile branches of onViewClicked, each of which builds a fresh Intent into it
     * before starting the page, so it only ever holds the most recent launch.
     */
    private Intent intent;
    @BindView(R.id.setting)
    ImageView mSetting;
    @BindView(R.id.bt_test)
    Button mBtTest;
    private long mTiem = 0;
    /**
     * Active account id: set in onResume from the chosen sub-account or the main account, and
     * replaced when a sub-account is picked in the popup. It is passed to every tile and sent with
     * the avatar upload.
     */
    private int studentId;
    /**
     * Read from preferences once in initAllView and not reloaded in onResume, so it changes only
     * when a sub-account is picked, which saves the new value as well.
     */
    private int classId;
    /**
     * Request codes handed to request(); the homework-count, level and upload listeners only act
     * when the code they get back equals their own.
     */
    private static final int WHAT_COUNT = 1;
    private static final int WHAT_LEVEL = 2;
    private static final int WHAT_UP_FILE = 3;
    /**
     * Request code for the gallery pick; the camera capture uses the literal 8, and
     * onActivityResult tells the two apart by these values.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    @BindView(R.id.change_user)
    LinearLayout mChangeUser;
    /**
     * Built on the first showPopWindow call and reused afterwards, so its list view and adapter
     * are created only once.
     */
    private PopupWindow mPopupWindow;
    private String mToken;
    private SwitchUserAdapter mSwitchUserAdapter;
    @BindView(R.id.iv_user_icon)
    ImageView mIvUserIcon;
    @BindView(R.id.iv_user_level)
    ImageView mIvUserLevel;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_user_score)
    TextView mTvUserScore;
    /**
     * Circle-cropped avatar options with both disk and memory caching turned off, so each load
     * fetches the image again and a newly uploaded avatar at the same path is not served from
     * cache.
     */
    private RequestOptions mRequestOptions;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    /**
     * Set just before the camera is launched, because the capture result carries no path;
     * onActivityResult returns early while it is null.
     */
    private String mFilePath;//拍照的图片文件路径
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;
    /**
     * The phone-binding dialog most recently shown; submitUserPhone dismisses it once binding
     * succeeds.
     */
    private PlanEditAbnormalDialog mDialog;
    /**
     * Holds the countdown subscription received in startTime's onSubscribe; each new countdown
     * overwrites it.
     */
    private Disposable disposable;

    @Override
    public int initContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void initAllView() {
        //初始化图片请求参数
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        // Defaults to 0 when no class has been saved; this value goes into the tile URLs until a
        // sub-account switch replaces it.
        classId = SpUtils.getInt("classId", 0);
        // Token under a fixed preference key, also sent by judgePhone, sendSms and
        // submitUserPhone; it is an empty string when nothing is saved.
        mToken = SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", "");
        LogUtils.e("----------" + !TextUtils.isEmpty(mToken));
        Beta.checkUpgrade(false, false);
        // Clearing the chosen sub-account here means that, until a sub-account is picked in the
        // popup, onResume falls back to the saved main studentId.
        SpUtils.saveInt("subStudentId", 0);//初始化 studentid
        // The avatar tap opens an action sheet whose positions map to camera (0) and gallery (1);
        // the cancel button triggers neither branch.
        mIvUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertView view = new AlertView(null, null, "取消", null,
                        new String[]{"拍照", "相册"},
                        MainActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                //拍照
                                AndPermission.with(MainActivity.this).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        File dir = new File(Environment.getExternalStorageDirectory(), "photo");
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        // A millisecond timestamp gives each capture its own file
                                        // name, so earlier photos in the folder are not
                                        // overwritten.
                                        File file = new File(dir, System.currentTimeMillis() + ".png");
                                        mFilePath = file.getPath();
                                        // The camera app gets a content URI instead of a file
                                        // path; the authority string has to match the FileProvider
                                        // declared for this app, otherwise getUriForFile throws.
                                        Uri mSaveUri = FileProvider.getUriForFile(MainActivity.this, "com.galvanor.launcher.fileProvider", file);
                                        // Write access to the output URI is granted by version:
                                        // from Lollipop the flag on the intent covers
                                        // EXTRA_OUTPUT, on Jelly Bean to KitKat the URI is put in
                                        // ClipData so the flag applies to it, and on older
                                        // versions every activity that can handle the capture is
                                        // granted the URI one by one.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            imageCaptureIntent.setClipData(ClipData.newUri(getContentResolver(), "A photo", mSaveUri));
                                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        } else {
                                            List<ResolveInfo> resInfoList = getPackageManager()
                                                    .queryIntentActivities(imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                            for (ResolveInfo resolveInfo : resInfoList) {
                                                String packageName = resolveInfo.activityInfo.packageName;
                                                grantUriPermission(packageName, mSaveUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            }

                                        }
                                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
                                        // Request code 8 is the value onActivityResult checks for
                                        // a finished capture.
                                        startActivityForResult(imageCaptureIntent, 8);
                                    }
                                }).onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {

                                        Toast.makeText(mContext, "相机权限被拒绝,请前往权限设置界面手动开启", Toast.LENGTH_SHORT).show();

                                    }
                                }).start();


                                break;
                            case 1:
                                //相册
                                AndPermission.with(MainActivity.this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        //相册
                                        Intent intent;
                                        // Before KitKat a plain GET_CONTENT picker is used; from
                                        // KitKat OPEN_DOCUMENT with the OPENABLE category returns
                                        // URIs that can be opened as streams. Both send
                                        // REQUEST_PICK_IMAGE so onActivityResult handles them the
                                        // same way.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                                        } else {
                                            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                                        }
                                    }
                                }).onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {

                                    }
                                }).start();

                                break;
                        }
                    }
                });
                view.show();
                // Making the sheet cancelable lets a tap outside it close the sheet without
                // choosing either option.
                view.setCancelable(true);
            }
        });
        // The phone-binding check always uses the main account id from preferences, never a
        // sub-account id.
        judgePhone(SpUtils.getInt("studentId", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A switched-to account stays in use, with the classId the switch saved.
        int subStudentId = SpUtils.getInt("subStudentId", 0);
        // For example, a saved subStudentId of 57 makes 57 active, while 0 falls back to the saved
        // main studentId.
        studentId = subStudentId != 0 ? subStudentId : SpUtils.getInt("studentId", 0);
        // checkLogin runs asynchronously and may later finish this activity, but the loads below
        // are sent without waiting for it.
        checkLogin();
        initUser();
        // Homework count and level are fetched for the active id, so after a switch they show the
        // sub-account while initUser still lists accounts under the main id.
        initHomeWork(studentId);
        initUserLevel(studentId);
    }

    /**
     * Builds a new dialog on every call and replaces mDialog. Both callbacks use the main
     * studentId from preferences, whichever account is active.
     */
    private void showDialogPhone(String msg) {
        mDialog = new PlanEditAbnormalDialog(this, msg, new PlanEditAbnormalDialog.OnDialogClickCommit() {
            @Override
            public void onClickCommit(String phone, String veriCode) {
                submitUserPhone(SpUtils.getInt("studentId", 0), phone, veriCode);
            }

            @Override
            public void onClickSendMsg(TextView textView, String phone) {
                sendSms(SpUtils.getInt("studentId", 0), phone);
                // The countdown starts as soon as the send is requested, whatever the server later
                // answers.
                startTime(textView);
            }
        });
        mDialog.show();
    }

    /**
     * 验证码倒计时
     *
     * @param textView
     */
    private void startTime(TextView textView) {
        // Interval emits 0 to 58, one per second, starting at once; mapped as 60 minus the tick
        // this shows "剩余60秒" first and "剩余2秒" last, about 58 seconds in, and completion then
        // restores the button. doOnSubscribe disables the view before the first tick so it cannot
        // be tapped twice.
        Observable.interval(0, 1, TimeUnit.SECONDS) //设置0延迟，每隔一秒发送一条数据
                .take(59)  //设置总共发送的次数
                .map(aLong -> (60 - aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    //倒计时的时候不可以重复点击
                    textView.setEnabled(false);
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is only stored here; each later countdown replaces it
                        // in the same field.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        textView.setText("剩余" + aLong + "秒");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Completion re-enables the view and restores its original label, making a
                        // new code request possible.
                        textView.setEnabled(true);
                        textView.setText("获取验证码");
                    }
                });
    }

    /**
     * 是否需要弹出绑定电话号码
     */
    private void judgePhone(int studentId) {
        // Sent under what code 0; this listener does not check the code it gets back.
        StringRequest loginRequest = new StringRequest("http://www.edu-portal.example/api/common/usr/queryMainUser", RequestMethod.GET);
        loginRequest.add("student_id", studentId);
        loginRequest.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, loginRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("---------------", "==" + response.get());
                // Bodies that fail validation are ignored and leave "isPhone" as it was.
                if (mJsonValidator.validate(response.get())) {
                    QueryUserBean queryUserBean = JSON.parseObject(response.get(), QueryUserBean.class);
                    if (queryUserBean.getCode() == 0) {
                        // isBall equal to 1 means a phone must be bound: the flag is cleared and
                        // the dialog shows the server's message. Any other value marks the phone
                        // as bound. A non-zero code changes nothing, so the tiles keep prompting
                        // while the flag is still at its false default.
                        if (queryUserBean.getIsBall() == 1) {
                            SpUtils.saveBoolean("isPhone", false);
                            showDialogPhone(queryUserBean.getSmsContent());
                        } else {
                            SpUtils.saveBoolean("isPhone", true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Only a network failure is reported; a response that fails validation or carries
                // an error code gives no feedback.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSms(int studentId, String phone) {
        StringRequest loginRequest = new StringRequest("http://www.edu-portal.example/api/common/sms/sendSmsToUser", RequestMethod.GET);
        loginRequest.add("student_id", studentId);
        loginRequest.add("userPhone", phone);
        loginRequest.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, loginRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("---------------", "==" + response.get());
                if (mJsonValidator.validate(response.get())) {
                    BaseResponse baseResponse = JSON.parseObject(response.get(), BaseResponse.class);
                    // Code 0 confirms the send; -6 and every other code show the server's own
                    // message.
                    if (baseResponse.getCode() == 0) {
                        Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -6) {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 提价电话号码
     *
     * @param studentId
     * @param phone
     * @param verifyCode
     */
    private void submitUserPhone(int studentId, String phone, String verifyCode) {
        StringRequest loginRequest = new StringRequest("http://www.edu-portal.example/api/common/sms/sumitUserPhone", RequestMethod.GET);
        loginRequest.add("student_id", studentId);
        loginRequest.add("userPhone", phone);
        loginRequest.add("verifyCode", verifyCode);
        loginRequest.add("token", SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        request(0, loginRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("---------------", "sub==" + response.get());
                if (mJsonValidator.validate(response.get())) {
                    BaseResponse baseResponse = JSON.parseObject(response.get(), BaseResponse.class);
                    Log.e("---------------", "code==" + baseResponse.getCode());
                    // Success saves the flag that onViewClicked checks, so the gated tiles open
                    // from the next tap, and closes the dialog.
                    if (baseResponse.getCode() == 0) {
                        Toast.makeText(mContext, "提交完成", Toast.LENGTH_SHORT).show();
                        SpUtils.saveBoolean("isPhone", true);
                        mDialog.dismiss();
                    } else if (baseResponse.getCode() == -6) {
                        Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -7) {
                        Toast.makeText(mContext, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    } else if (baseResponse.getCode() == -8) {
                        Toast.makeText(mContext, "验证码失效", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 获取头像等级姓名分数
     *
     * @param id
     */
    private void initUserLevel(int id) {
        // Only the numeric id is sent, with no token.
        StringRequest request = new StringRequest("http://www.edu-portal.example/api/common/usr/level", RequestMethod.GET);
        request.add("id", id);
        request(WHAT_LEVEL, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The listener acts only on an HTTP 200 under WHAT_LEVEL; other status codes and a
                // failed request leave the header as it was.
                if (response.getHeaders().getResponseCode() == 200 && what == WHAT_LEVEL) {
                    LogUtils.e(response.get() + "------user level");
                    if (mJsonValidator.validate(response.get())) {
                        StudentLevelBean level = JSON.parseObject(response.get(), StudentLevelBean.class);
                        if (level.getCode() == 0) {
                            //设置姓名
                            if (mTvUsername != null && level.getData() != null && level.getData().getName() != null) {
                                mTvUsername.setText(level.getData().getName());
                            }
                            //设置分数
                            if (mTvUserScore != null) {
                                // The score is shown with the "分" suffix; for example a score of
                                // 85 becomes "85分".
                                mTvUserScore.setText(level.getData().getScore() + "分");
                            }
                            //设置头像
                            Glide.with(MainActivity.this).load("http://www.edu-portal.example/" + level.getData().getHeadPhoto()).apply(mRequestOptions).placeholder(R.mipmap.icon_new_pic).into(mIvUserIcon);
                            //设置头像等级
                            switch (level.getData().getGradeId()) {
                                case 1:
                                    mIvUserLevel.setImageResource(R.mipmap.level_1);
                                    break;
                                case 2:
                                    mIvUserLevel.setImageResource(R.mipmap.level_2);
                                    break;
                                case 3:
                                    mIvUserLevel.setImageResource(R.mipmap.level_3);
                                    break;
                                case 4:
                                    mIvUserLevel.setImageResource(R.mipmap.level_4);
                                    break;
                            }
                        } else if (level.getCode() == -1) {
                            Toast.makeText(mContext, level.getMsg(), Toast.LENGTH_SHORT).show();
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
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. For example, a press at 10000 shows the hint and
            // stores 10000; a press at 11500 (difference 1500) finishes and ends the process,
            // while one at 12500 (difference 2500) shows the hint again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process after finish, so no other activity of the app
                // stays alive.
                System.exit(0);
            }
            // Returning true consumes every back press, so the default handling never finishes the
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setting and the four learning tiles first call checkLogin, which is asynchronous, so the
     * next screen opens before its answer; a failed login later finishes this activity. The test
     * button and iv_mine skip both the login and phone checks.
     */
    @OnClick({R.id.setting, R.id.wrongs, R.id.homework, R.id.self, R.id.english, R.id.bt_test, R.id.iv_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                checkLogin();
                ActivityUtils.startActivity(MainActivity.this, SettingActivity.class);
                break;
            case R.id.homework:
                checkLogin();
                // "isPhone" defaults to false, so before judgePhone or submitUserPhone has stored
                // true, every gated tile shows the binding dialog and stops here.
                if (!SpUtils.getBoolean("isPhone", false)) {
                    showDialogPhone("请绑定手机号码，否则您将无法使用");
                    return;
                }
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                intent.putExtra("type", 0);
                // The homework page gets its query string prebuilt; with classId 3, studentId 57
                // and token abc it is "?classId=3&studentId=57&token=abc".
                intent.putExtra("postfix", "?classId=" + classId + "&studentId=" + studentId + "&token=" + mToken);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.self:
                checkLogin();
                if (!SpUtils.getBoolean("isPhone", false)) {
                    showDialogPhone("请绑定手机号码，否则您将无法使用");
                    return;
                }
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                // Type codes tell PublicHtmlActivity which page to show: 0 homework, 1 wrong
                // answers, 2 self-study, 3 English, 11 and 12 for the two ungated buttons.
                intent.putExtra("type", 2);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.wrongs:
                checkLogin();
                if (!SpUtils.getBoolean("isPhone", false)) {
                    showDialogPhone("请绑定手机号码，否则您将无法使用");
                    return;
                }
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                intent.putExtra("type", 1);
                // The wrong-answer page takes the same three values under the names cid, uid and
                // token.
                intent.putExtra("postfix", "?cid=" + classId + "&uid=" + studentId + "&token=" + mToken);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.english:
                checkLogin();
                if (!SpUtils.getBoolean("isPhone", false)) {
                    showDialogPhone("请绑定手机号码，否则您将无法使用");
                    return;
                }
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.bt_test:
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                intent.putExtra("type", 12);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.iv_mine:
                intent = new Intent(MainActivity.this, PublicHtmlActivity.class);
                intent.putExtra("type", 11);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
        }
    }


    /**
     * The first call inflates the view, creates the adapter with the list passed in and shows the
     * window at the bottom. Later calls only update and show the same window again, so the adapter
     * and its click handler keep the list from the first call.
     */
    private void showPopWindow(final ArrayList<UserBean.ListBean> list) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_change_user, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.switch_recy);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
            if (mSwitchUserAdapter == null) {
                mSwitchUserAdapter = new SwitchUserAdapter(this, list);
                recyclerView.setAdapter(mSwitchUserAdapter);
                mSwitchUserAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        LogUtils.e("-----itemclick---");
                        // Picking an entry stores its sub-account id and class both in the fields
                        // and in preferences, so the next onResume keeps this account instead of
                        // the main one.
                        studentId = list.get(position).getSubstudent_id();
                        SpUtils.saveInt("subStudentId", list.get(position).getSubstudent_id());
                        SpUtils.saveInt("classId", list.get(position).getClassid());
                        classId = list.get(position).getClassid();
                        // Only the picked position is marked checked and every other entry is
                        // cleared, so the list shows a single selection.
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position) {
                                list.get(i).setCheck(true);
                            } else {
                                list.get(i).setCheck(false);
                            }
                        }
                        mSwitchUserAdapter.notifyDataSetChanged();
                        // The homework count and level are reloaded for the chosen account at
                        // once, without waiting for the next resume.
                        initHomeWork(list.get(position).getSubstudent_id());
                        initUserLevel(list.get(position).getSubstudent_id());
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
            } else {
                mSwitchUserAdapter.notifyDataSetChanged();
            }
            // The window is focusable, and with outside touches disabled taps beside it do not
            // reach the screen behind.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(false);
            //设置背景
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            // The popup is anchored to the bottom of the activity's decor view and spans its full
            // width.
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindow.update();
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }


    private void initHomeWork(int id) {
        // Sent as a POST with only the student id, under WHAT_COUNT.
        StringRequest request = new StringRequest("http://www.edu-portal.example//api/student/assignment/getWorkCount", RequestMethod.POST);
        request.add("studentId", id);
        request(WHAT_COUNT, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 under WHAT_COUNT is handled; each view is null-checked before
                // use.
                if (WHAT_COUNT == what && response.getHeaders().getResponseCode() == 200) {
                    if (mJsonValidator != null) {
                        if (mJsonValidator.validate(response.get())) {
                            LogUtils.e("---作业--" + response.get());
                            HomeworkCountBean homeworkCount = JSON.parseObject(response.get(), HomeworkCountBean.class);
                            LogUtils.e("awj = code=" + homeworkCount.getMsg() + "==" + homeworkCount.getCode() + "==" + homeworkCount.getCount());
                            if (homeworkCount.getCode() == 0) {
                                // A count of 0 hides the badge; any other count shows it with the
                                // number, so 3 pending tasks display "3".
                                if (homeworkCount.getCount() == 0 && mLlCount != null) {
                                    mLlCount.setVisibility(View.GONE);
                                } else {
                                    if (mLlCount != null) {
                                        mLlCount.setVisibility(View.VISIBLE);
                                    }
                                    if (mTvCount != null)
                                        mTvCount.setText(homeworkCount.getCount() + "");
                                }
                            } else if (homeworkCount.getCode() == -4) {
                                //非正常用户，不显示作业数目
                                LogUtils.e("awj = code=非正常用户");
                                if (mLlCount != null) {
                                    mLlCount.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged and the badge keeps its previous state.
                LogUtils.e("awj onFailed 作业数目" + what + request.toString());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void initUser() {
        StringRequest request = new StringRequest("http://www.edu-portal.example/api/common/usr/getStudentSubInfo", RequestMethod.POST);
        // The account list is always requested for the main studentId from preferences, even when
        // a sub-account is active.
        request.add("studentid", SpUtils.getInt("studentId", 0));
        request(1, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (1 == what && response.getHeaders().getResponseCode() == 200) {
                    if (mJsonValidator != null) {
                        if (mJsonValidator.validate(response.get())) {
                            LogUtils.e("---用户" + response.get());
                            UserBean user = JSON.parseObject(response.get(), UserBean.class);
                            if (user.getCode() == 0) {

                                // The switcher appears only when there are at least two entries,
                                // since a single account has nothing to switch to.
                                if (user != null && user.getList() != null && user.getList().size() > 1) {
                                    if (mChangeUser != null) {
                                        mChangeUser.setVisibility(View.VISIBLE);
                                    }

                                    // The cast relies on the parsed list being an ArrayList,
                                    // because showPopWindow takes that type.
                                    final ArrayList<UserBean.ListBean> users = (ArrayList<UserBean.ListBean>) user.getList();
                                    for (UserBean.ListBean userBean : users) {
                                        // The entry whose student_id equals its substudent_id is
                                        // the main account's own entry, and it is pre-checked in
                                        // the list.
                                        if (userBean.getStudent_id() == userBean.getSubstudent_id()) {
                                            userBean.setCheck(true);
                                        }
                                    }
                                    // Each successful load replaces the click listener, so the
                                    // button always opens the popup with the latest list.
                                    mChangeUser.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showPopWindow(users);
                                        }
                                    });
                                } else {
                                    // An empty or missing list hides the switcher, while exactly
                                    // one entry leaves its visibility unchanged.
                                    if (user.getList() == null || user.getList().size() == 0) {
                                        if (mChangeUser != null) {
                                            mChangeUser.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request hides the switcher.
                if (mChangeUser != null) {
                    mChangeUser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(int what) {


            }
        });
    }

    public void checkLogin() {
        String userName = SpUtils.getString("account_name", "");
        String userPassword = SpUtils.getString("password_name", "");
        // Runs only when both a saved account name and a saved password exist; otherwise nothing
        // is sent.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
            StringRequest loginRequest = new StringRequest("http://www.edu-portal.example/api/common/usr/studentLogin", RequestMethod.POST);
            loginRequest.add("username", userName).add("password", userPassword);
            request(0, loginRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (0 == what && response.getHeaders().getResponseCode() == 200) {
                        if (mJsonValidator != null) {
                            if (mJsonValidator.validate(response.get())) {
                                LoginBean loginResponse = JSON.parseObject(response.get(), LoginBean.class);
                                // Code 99 sends the user to the login screen and closes this one;
                                // all other codes except -4 are ignored, and so is a failed
                                // request.
                                if (loginResponse.getCode() == 99) {
                                    ActivityUtils.startActivity(MainActivity.this, LoginActivity.class);
                                    finish();

                                } else if (loginResponse.getCode() == -4) {
                                    // Clearing the saved password means later checkLogin calls
                                    // skip the request until the user logs in again.
                                    SpUtils.saveString("password_name", "");
                                    ActivityUtils.startActivity(MainActivity.this, LoginActivity.class);
                                    Toast.makeText(MainActivity.this, "密码已被修改，请重新登陆", Toast.LENGTH_SHORT).show();
                                    finish();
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
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            // Without a stored capture path there is nothing to upload, so the result is dropped.
            if (mFilePath == null) {
                return;
            }
            // The captured photo is first passed through amendRotatePhoto, and the path it returns
            // is uploaded in place of the raw capture.
            String uprightPath = PhotoBitmapUtils.amendRotatePhoto(mFilePath, MainActivity.this);
            upLoadFile(uprightPath, "http://www.edu-portal.example/api/teacher/usr/uploadAvatar");
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                // A gallery result is turned into a file path before upload, because upLoadFile
                // compresses a File.
                Uri uri = data.getData();
                String filePath = RealPathFromUriUtils.getRealPathFromUri(MainActivity.this, uri);
                upLoadFile(filePath, "http://www.edu-portal.example/api/teacher/usr/uploadAvatar");
            } else {
                // A successful pick that returns no data is reported to the user as a damaged
                // image.
                Toast.makeText(mContext, "图片损毁，请重新选择", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void upLoadFile(String filePath, final String newPictureUrl) {
        // Luban compresses the image on its own; ignoreBy(100) leaves files under about 100 KB
        // uncompressed, and the upload starts only in its success callback.
        Luban.with(this).load(new File(filePath)).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File file) {
                LogUtils.e(file.length() + "---------file - -- -- luban");
                StringRequest stringRequest = new StringRequest(newPictureUrl, RequestMethod.POST);
                // A multipart POST sends the compressed file together with the active studentId
                // under the "teacherId" field.
                stringRequest.add("file", new FileBinary(file))
                        .add("teacherId", studentId)
                        .setMultipartFormEnable(true);
                request(WHAT_UP_FILE, stringRequest, new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        LogUtils.e("--onSuccess-" + response.get());
                        // Only an HTTP 200 under WHAT_UP_FILE is parsed; other status codes give
                        // no message.
                        if (WHAT_UP_FILE == what && response.getHeaders().getResponseCode() == 200) {
                            BaseResponse uploadFile = JSON.parseObject(response.get(), BaseResponse.class);
                            if (uploadFile.getCode() == 0 && mIvUserIcon != null) {
                                // On success the avatar is drawn from the local compressed file,
                                // so the new picture appears without fetching it from the server.
                                Glide.with(MainActivity.this).load(file).apply(mRequestOptions).placeholder(R.mipmap.icon_new_pic).into(mIvUserIcon);
                            } else {
                                Toast.makeText(mContext, uploadFile.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failed request shows a fixed upload-failed message and leaves the old
                        // avatar in place.
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(int what) {
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
    }

}
