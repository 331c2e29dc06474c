/*
 * Home screen of a student launcher. It pages between a grid of school apps and a grid of allowed
 * third-party apps, and polls the server every hour for homework and preview counts that badge the
 * school grid. Opening an entertainment app first asks the server about unfinished homework, topic
 * error rates, time and points. OkHttp replies are turned into Message objects and passed straight
 * into MyHandler, which shows a toast or a confirm dialog; the dialog's OK button launches the app
 * and sets an exact alarm. AlarmReceiver then broadcasts a task-removal request, and onResume
 * reports the exit using the stored enter time. Static fields (activity, pager, badge counts,
 * adapter, controlled package) let the static receivers and badge setters reach the live fragment.
 */
package com.galvanor.launcher.fragment;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.AppInfoUtils;
import com.galvanor.launcher.CommUtil.CheckVersionUtils;
import com.galvanor.launcher.CommUtil.DeviceUtils;
import com.galvanor.launcher.CommUtil.FiltrateList;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.activity.UpdateActivity;
import com.galvanor.launcher.bean.AppYFList;
import com.galvanor.launcher.bean.ControlList;
import com.galvanor.launcher.bean.EnterBean;
import com.galvanor.launcher.bean.RightAttitudeTime;
import com.galvanor.launcher.bean.UnfinishedWorkBean;
import com.galvanor.launcher.bean.WorkListBean;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
import com.galvanor.launcher.telService.ELianTelService;
import com.galvanor.launcher.view.PagedView;
import com.galvanor.launcher.view.YFCustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherHomeFragment extends Fragment {
    /**
     * Message.what codes that MyHandler switches on: 0 shows an error toast, and every other code
     * picks the confirm dialog variant, which decides what the OK button does.
     */
    private static final int MSG_TYPE_POINTS = 4;
    private static final String TAG = "LauncherHomeFragment";
    //常量
    private static final int COUNT_TYPE_WORK = 1;
    /**
     * Selector handed to requestCount so its shared callback knows which parser to run: 1 feeds
     * parseWorkCount and 2 feeds parsePreviewCount.
     */
    private static final int COUNT_TYPE_PREVIEW = 2;
    private static final int MSG_ERROR = 0;
    private static final int MSG_TYPE_NOTICE = 5;
    private static final int MSG_WORK_REMIND = 1;
    private static final int MSG_PRAISE = 2;
    private static final int MSG_TYPE_WARN = 3;
    /**
     * Read from preferences in onCreate and kept static, because AlarmReceiver compares it without
     * any fragment instance.
     */
    public static String phoneModel = "";
    /**
     * Static so badge setters and both receivers can reach the host; set in onCreateView and null
     * until the first view has been created in this process.
     */
    static LauncherHomeActivity activity;
    private static PagedView pagedView;
    /**
     * Read by CompanyAdapter.getView whenever the school grid redraws; setWorkBadge and
     * setPreviewBadge write these counts and then ask the adapter to refresh.
     */
    private static int workBadge = 0;
    private static int previewBadge = 0;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so the count poll repeats once an hour after its first run.
     */
    private static final int REMIND_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * Shared by every instance; searchHomeworkCount clears all callbacks and messages on it, so
     * anything else posted here is dropped at each resume.
     */
    static Handler handler = new Handler();
    private static final String TEL_SERVICE_ACTION = "com.yf.service.ELIAN_TEL_SERVICE";
    /**
     * Package of the entertainment app being timed; the dialog OK button launches it and
     * AlarmReceiver names it in the removal broadcast.
     */
    static String currentControlPkg;
    /**
     * Created once in onCreate; network callbacks call its handleMessage directly instead of
     * sending a message.
     */
    MyHandler messageHandler;
    private int sessionCounter;
    private View whitePage;
    private View yfPage;
    ProgressBar progressBar;
    private GridView appGrid;
    private ImageView changeUserButton;
    private ImageView userInfoButton;
    private ImageView backgroundView;
    private TextView titleView;
    private GridView whiteGrid;
    private WhiteAdapter whiteAdapter;
    /**
     * studentId, token, username, classId and studentPoints come from preferences in loadUserPrefs
     * and default to 0 or "" when nothing is saved.
     */
    int studentId;
    String token;
    String username;
    private RelativeLayout pageLayout;
    int classId;
    private GridView yfAppGrid;
    private int studentPoints;
    static CompanyAdapter yfAppAdapter;
    private int pendingCount = 0;
    private int pendingStatus = 0;
    private int pendingFlag = 0;
    /**
     * Package the student left the launcher for. onResume checks it to choose which exit report to
     * send and then resets it to "".
     */
    String pendingPackage = "";
    /**
     * Enter time returned by the server, mirrored under the "enterTime" preference so
     * reportEnterTime still has a value if this field is empty.
     */
    String enterTime = "";
    /**
     * Lists of ResolveInfo, reloaded on every onResume. The grid adapters keep these list
     * references, so the two must be rebuilt together.
     */
    List installedApps;
    List yfApps;
    private Boolean isLauncherActive = false;
    /**
     * Minutes allowed in the app. When it is 0 the dialog OK button only dismisses; when it is
     * positive the button launches the app and sets an alarm.
     */
    int remindTime;
    private boolean isVisible;
    /**
     * Id of the homework or topic behind the last dialog; showCustomDialog passes it to ackRemind
     * when it is non-zero.
     */
    int currentWorkId;
    //定时查询未完成作业和预习数量
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // studentId is read from preferences on every run, so a login change is picked up by
            // the next poll; 0 is sent when nothing is stored.
            requestCount(SpUtils.getInt(activity, "studentId", 0), "http://api.launcher-school.example:8080//api/student/assignment/getWorkCount", COUNT_TYPE_WORK);
            requestCount(SpUtils.getInt(activity, "studentId", 0), "http://api.launcher-school.example:8080//api/student/assignment/getPreviewCount", COUNT_TYPE_PREVIEW);
            LogUtils.logDebug(TAG+TAG, "mRunnable mStudentId  =  " + SpUtils.getInt(activity, "studentId", 0));
            LogUtils.logDebug(TAG, "mRunnable------------");
            // Rescheduling comes last so the next run is queued even though both requests are
            // still in flight.
            handler.postDelayed(this,REMIND_INTERVAL_MS);
        }
    };

    private int notFinishedCount = 0;
    private int previewCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps an existing handler if onCreate runs again on the same instance.
        if(messageHandler == null){
            messageHandler = new MyHandler();
        }
        // Empty string when no model was saved, which never equals the model tested in
        // AlarmReceiver.
        phoneModel = SpUtils.getString(getActivity(),"phoneModel", "");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Cast to LauncherHomeActivity, so the fragment only works inside that activity; the cast
        // fails with any other host.
        activity = (LauncherHomeActivity) getActivity();
        return initializeMainView(inflater);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, because adjustSoftInput reads and writes the host window.
        adjustSoftInput();
    }

    /**
     * Type 1 hides both the navigation and status bars; type 2 shows navigation and keeps the
     * status bar hidden; any other value sends nothing.
     */
    private void sendSystemUiBroadcast(int type) {
        if(type==1){
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", false);
            intent.putExtra("showStatusbar", false);
            activity.sendBroadcast(intent);
        }else if(type==2){
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", true);
            intent.putExtra("showStatusbar", false);
            activity.sendBroadcast(intent);
        }

    }

    @Override
    public void onResume() {
        LogUtils.logDebug(TAG, "LauncherHomeFragment===onResume");
        // Lists are loaded before setupPages, because the new adapters capture these list
        // references.
        loadAppLists();
        setupPages(pagedView);
        // Clears the flag that launchThirdPartyApp and the class-interaction tile set before
        // leaving, so it only stays true while the student is away.
        SpUtils.putBoolean(activity,"isFromYF",false);
        // The student came back from a controlled app. The pending alarm is dropped and the exit
        // is reported with the saved enter time.
        if (ControlList.controlList.contains(pendingPackage)){
            LogUtils.logDebug(TAG, "回调娱乐应用==="+pendingPackage);
            // Cancelling first stops a later alarm from removing an app the student has already
            // left.
            cancelAlarm();
            reportEnterTime(studentId,token,"http://api.launcher-school.example:8080/api/student/practice/ackExitAppOfWorkTopic");
            pendingPackage = "";
        }
        // Coming back from the parent chat sends its own exit report with the same enter-time
        // logic.
        if(pendingPackage.equals("com.yfkj.parentchat")){
            reportEnterTime(studentId,token,"http://api.launcher-school.example:8080/api/student/practice/exitYFChat");
            pendingPackage = "";
        }
        // Checks the launcher's own package name. Task cleanup, the navigation bar broadcast and
        // the tel service only happen when this is true.
        isLauncherActive = DeviceUtils.isInstalledApp(activity, "com.galvanor.launcher");
        if(isLauncherActive){
            clearBackgroundTasks();
            sendSystemUiBroadcast(2);
            startTelService();
        }
        // Restarts the hourly poll with an immediate first run on every resume.
        searchHomeworkCount();
        super.onResume();
    }


    private void searchHomeworkCount() {
        LogUtils.logDebug(TAG, "searchHomeworkCount------------");
        // Removing everything first keeps repeated resumes from stacking several hourly loops.
        handler.removeCallbacksAndMessages(null);
        handler.post(searchRunnable);
    }

    /**
     * Posts the student id as a form field. The callback runs on an OkHttp thread, and a failure
     * or a non-200 reply is only logged, so the badges keep their old counts.
     */
    private void requestCount(int studentId, String url, final int type) {
        FormBody formBody = new FormBody.Builder()
                .add("studentId", studentId + "")
                .build();
        Request request = new Request.Builder().url(url)
                .post(formBody)
                .build();
        // OkHttpRequest's shared instance queues the call asynchronously; the parsers reach the UI
        // only through the static badge setters.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "connServer - onFailure - IOException - " + e);
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                Log.d(TAG, "connServer - onResponse - code - " + resCode);
                //请求成功,httpCode为200
                if (resCode == 200) {
                    // The body is read once here; type then routes the same string to one parser.
                    String beanStr = response.body().string();
                    if (type == COUNT_TYPE_WORK){
                        parseWorkCount(beanStr);
                    }else if (type == COUNT_TYPE_PREVIEW){
                        parsePreviewCount(beanStr);
                    }

                }else {//其他httpCode,服务器的问题
                    Log.d(TAG,"connServer response error");
                }
            }
        });

    }

    /**
     * Expects JSON with an integer "code" and a "count". Code 0 saves and shows the count; any
     * other code or a JSON error is only logged.
     */
    private void parseWorkCount(String beanStr) {
        JSONObject beanObj = null;
        try {
            beanObj = new JSONObject(beanStr);
            int jsCode = beanObj.getInt("code");
            LogUtils.logDebug(TAG+TAG, "parseResult - jsCode - " + jsCode);
            LogUtils.logDebug(TAG+TAG, "parseResult - studentId - " + studentId);
            LogUtils.logDebug(TAG+TAG, "parseResult - result ----- " + beanStr);
            if (jsCode == 0) {
                notFinishedCount = beanObj.getInt("count");
                // Saved for the homework tile, which re-badges from this preference when tapped.
                SpUtils.putInt(activity,"notFinishedCount",notFinishedCount);
                Log.d(TAG, "parseResult - notFinishedCount ----- " + notFinishedCount);
                // Called on the OkHttp thread; setWorkBadge posts the adapter refresh to the UI
                // thread.
                setWorkBadge(notFinishedCount);
            } else {
                Log.d(TAG, "parseResult  serverError - code - " + jsCode);
            }
        } catch (JSONException e) {
            Log.d(TAG, "parseResult - JSONException - " + e);
        }
    }
    /**
     * Same shape as parseWorkCount, but the count goes to the preview badge. CompanyAdapter sets
     * that count as text on the preview tile and keeps the badge hidden.
     */
    private void parsePreviewCount(String beanStr) {
        JSONObject beanObj = null;
        try {
            beanObj = new JSONObject(beanStr);
            int jsCode = beanObj.getInt("code");
            LogUtils.logDebug(TAG+TAG, "parsePreviewResult - jsCode - " + jsCode);
            LogUtils.logDebug(TAG+TAG, "parsePreviewResult - studentId - " + studentId);
            LogUtils.logDebug(TAG+TAG, "parsePreviewResult - result ----- " + beanStr);
            if (jsCode == 0) {
                previewCount = beanObj.getInt("count");
                SpUtils.putInt(activity,"previewCount",previewCount);
                Log.d(TAG, "parseResult - mPreviewCount ----- " + previewCount);
                setPreviewBadge(previewCount);
            } else {
                Log.d(TAG, "parseResult  serverError - code - " + jsCode);
            }
        } catch (JSONException e) {
            Log.d(TAG, "parseResult - JSONException - " + e);
        }


    }

    /**
     * Starts ELianTelService explicitly with the stored student id as a string extra, e.g. 1234
     * becomes "1234". Any exception from startService is only logged.
     */
    private void startTelService() {
        LogUtils.logDebug(TAG, "startTelService===" + TimeUtils.getCurrentDateTime());
        try {
            Intent intent = new Intent(TEL_SERVICE_ACTION);
            intent.setClass(activity, ELianTelService.class);
            intent.putExtra("studentId", SpUtils.getInt(activity, "studentId", 0)+"");
            activity.startService(intent);
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, "service is not exist!");
        }
    }

    /**
     * Builds a package list from the control list plus three fixed packages and broadcasts it; the
     * broadcast's receiver does the removal.
     */
    private void clearBackgroundTasks() {
        LogUtils.logDebug(TAG, "LauncherHomeFragment===onResume===清理管控名单中的后台");
        //发送广播，清理后台任务
        Intent intent = new Intent("broadcast.app.RemoveTaskReceiver");
        ArrayList<String> myList = new ArrayList<>();
        // The control list is copied element by element, so the extra packages added below never
        // enter ControlList.controlList itself.
        for (int i = 0; i < ControlList.controlList.size(); i++) {
            myList.add(ControlList.controlList.get(i));
        }
        myList.add("com.yfkj.parentchat");
        myList.add("cn.wps.moffice_eng");
        myList.add("com.mediatek.fmradio");
        intent.putStringArrayListExtra("package", myList);//将ArrayList传递过去
        LogUtils.logDebug(TAG, "Home界面======onResume======发广播清除后台");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Reports an exit with studentId and enterTime as form fields and the token as a header.
     * urlType picks the endpoint: one for controlled apps and one for the parent chat.
     */
    private void reportEnterTime(int studentId, String token,String urlType) {
        final Message message = Message.obtain();
        LogUtils.logDebug(TAG, "beanStr=  mEnterTime = " + enterTime);
        LogUtils.logDebug(TAG, "beanStr=  mEnterTime sp= " + SpUtils.getString(activity,"enterTime", ""));
        // The field wins when it is non-empty; otherwise the "enterTime" preference is used, so a
        // fresh fragment instance still sends the time saved before the student left.
        FormBody formBody = new FormBody.Builder()
                .add("studentId", studentId + "")
                .add("enterTime", enterTime != null && !enterTime.equals("") ? enterTime : SpUtils.getString(activity,"enterTime", ""))
                .build();
        Request request = new Request.Builder()
                .header("token", token)
                .url(urlType)
                .post(formBody)
                .build();
        // One Message is obtained per call and filled by whichever callback branch runs.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "e=========" + e);
                message.what = MSG_ERROR;
                message.obj = "error - msg: " + e.getMessage();
                // handleMessage runs synchronously on the OkHttp thread, which is why MyHandler
                // wraps its UI work in runOnUiThread.
                messageHandler.handleMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                if (resCode == 200) {
                    final String beanStr = response.body().string();
                    // A 200 reply is parsed on the UI thread so it can touch the progress bar.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleUsageResponse(beanStr,message);
                        }
                    });
                } else {
                    message.what = MSG_ERROR;
                    LogUtils.logDebug(TAG, "resCode=========" + resCode);
                    message.obj = "okHttp - error - code: " + resCode;
                    messageHandler.handleMessage(message);
                }
            }
        });
    }

    /**
     * Code 0 only logs. Any other code hides the progress bar and routes an error toast through
     * messageHandler. Malformed JSON is printed and otherwise ignored.
     */
    private void handleUsageResponse(String beanStr,Message message) {
        JSONObject beanObj = null;
        try {
            LogUtils.logDebug(TAG, "result=-===" + beanStr);
            beanObj = new JSONObject(beanStr);
            int resCode = beanObj.getInt("code");
            if (resCode == 0) {
                LogUtils.logDebug(TAG, "回调娱乐应用使用时间成功");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                message.what = MSG_ERROR;
                LogUtils.logDebug(TAG, "resCode=========" + resCode);
                message.obj = "parse - error - code: " + resCode;
                messageHandler.handleMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        LogUtils.logInfo("Mira", "onPause===============");
        // Hides the spinner whenever the fragment pauses, so it is not left showing after the
        // student leaves for another app.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.logInfo("Mira", "onStop===============");
        super.onStop();
    }

    /**
     * Builds the confirm dialog for every non-error message. msgType decides what OK does, and
     * remind is the work or topic id acknowledged after OK; 0 means no acknowledgement.
     */
    private void showCustomDialog(final String message, final int msgType, final int remind) {
        YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(getString(R.string.dialog_prompt));
        builder.setPositiveButton(getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // remindTime 0 covers the parent chat with no time left. Controlled apps
                        // set it to 1 before asking the server, so their OK path continues.
                        if (remindTime == 0) {
                            dialog.dismiss();
                        } else {
                            LogUtils.logDebug(TAG, "showCustomDialog===type===" + msgType);
                            LogUtils.logDebug(TAG, "showCustomDialog===remind===" + remind);
                            // Praise means play is allowed. The alarm for this case was already
                            // set in parseUnfinishedWork when the dialog was raised.
                            if (msgType == MSG_PRAISE) {
                                launchThirdPartyApp(currentControlPkg);
                            } else if (msgType == MSG_WORK_REMIND) {
                                launchThirdPartyApp(currentControlPkg);
                                // 10 * 60 * 1000 = 600,000 ms, so the app gets ten minutes. This
                                // replaces any earlier alarm, since scheduleAlarm always uses the
                                // same PendingIntent.
                                scheduleAlarm(10 * 60 * 1000, 0);

                            } else if (msgType == MSG_TYPE_NOTICE) {
                                launchThirdPartyApp("com.yfkj.parentchat");
                                currentControlPkg = "com.yfkj.parentchat";
                                // remindTime is in minutes, e.g. 20 gives 60000 * 20 = 1,200,000
                                // ms. currentControlPkg is set so AlarmReceiver names the chat
                                // when time runs out.
                                scheduleAlarm(60000L * remindTime, 1);
                            }
                            // MSG_TYPE_WARN and MSG_TYPE_POINTS launch nothing but still reach
                            // this acknowledgement when remind is non-zero.
                            if (remind != 0) {
                                ackRemind(remind);
                            }
                            dialog.dismiss();
                        }
                    }
                });
        // Cancel only closes the dialog: nothing is launched, acknowledged or scheduled.
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * setExact needs API 19, hence the KITKAT target. triggerAtMillis is added to the current
     * wall-clock time, so callers pass a delay rather than a moment in time.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scheduleAlarm(long triggerAtMillis,int type) {
        // Type 1 is the parent chat, whose exit onResume reports when the pupil comes back.
        LogUtils.logDebug(TAG, "type==" + type);
        // Action and request code 0 are the alarm's identity. cancelAlarm rebuilds exactly this
        // intent, and AlarmManager replaces any alarm set earlier with an equal PendingIntent.
        Intent intent = new Intent();
        intent.setAction("com.galvanor.launcher.alarm");
        //PendingIntent是一个特殊的Intent,它所对应的行为在离开当前的应用之后还能执行
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        LogUtils.logDebug(TAG, "sender===" + sender.getCreatorPackage());
        //获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        //在选定的时间之后执行精确的定时任务
        alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + triggerAtMillis, sender);
        LogUtils.logDebug(TAG, "开始计时===发送广播===" +triggerAtMillis);

    }
    /**
     * Rebuilds the same action and request code as scheduleAlarm so the PendingIntent matches.
     * Changing either method alone would leave alarms that can't be cancelled.
     */
    private void cancelAlarm() {
        //新建Intent对象
        Intent intent = new Intent();
        //指定Action，与接收广播的注册的Action一致
        intent.setAction("com.galvanor.launcher.alarm");
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Cancelling with no alarm pending is harmless.
        alarmManager.cancel(sender);
        LogUtils.logDebug(TAG, "开始计时===取消广播===" +TimeUtils.getCurrentDateTime());
    }


    /**
     * Static receiver that uses only static fields of the fragment. On the alarm action it asks
     * for the timed app to be removed; on a package-install broadcast it redraws the pager.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // getAction is compared directly, so only the two actions tested here do anything.
            if (intent.getAction().equals("com.galvanor.launcher.alarm")) {
                LogUtils.logDebug("qrk", "short================");
                LogUtils.logDebug("qrk", "name================" + context.getPackageName());
                //发送广播，清理后台任务
                Intent removeTaskIntent = new Intent("broadcast.app.RemoveTaskReceiver");
                ArrayList<String> myList = new ArrayList<>();
                // Only the one timed package is sent, unlike the full list in
                // clearBackgroundTasks.
                myList.add(currentControlPkg);
                removeTaskIntent.putStringArrayListExtra("package", myList);//将ArrayList传递过去
                LogUtils.logDebug(TAG, "Home界面======onReceive======接收到广播清除后台===" + TimeUtils.getCurrentDateTime());
                // The statics are unset when the process was restarted since the alarm was set.
                if ("com.yfkj.parentchat".equals(currentControlPkg) && !phoneModel.equals("W1012H8C")) {
                    // For the parent chat, and only when the stored model differs from the one
                    // named in the test, an extra broadcast goes out before the removal request.
                    sendAttitudeBroadcast(context);
                }
                // Sent last, after any attitude broadcast.
                context.sendBroadcast(removeTaskIntent);
            } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                //监听安装应用
                if (pagedView != null) {
                    // pagedView is static, so a redraw works without a fragment instance; it is
                    // skipped before any view has been created.
                    pagedView.invalidate();
                }
            }
        }

        /**
         * A broadcast with an action and no extras; the parent chat package's own action name
         * addresses it.
         */
        private void sendAttitudeBroadcast(Context context) {
            Intent intent = new Intent();
            intent.setAction("com.yfkj.parentchat.attitude");
            LogUtils.logDebug(TAG, " - sendBroadcastReceive - 发送广播给正事儿");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Must run after buildAppPage, because both buttons belong to the page that buildAppPage
     * inflates; setupPages keeps that order on every resume.
     */
    private void bindClickListeners() {
        userInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_USER_INFO));
            }
        });
        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
            }
        });
    }

    /**
     * Only an unspecified mode is replaced with hidden, so a mode the host already set is left
     * alone.
     */
    private void adjustSoftInput() {
        int softInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Preferences are loaded here, before onResume, so the fields are filled before any tile or
     * exit report uses them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        loadUserPrefs();
        super.onActivityCreated(savedInstanceState);
    }

    private void loadUserPrefs() {
        username =  SpUtils.getString(getActivity(),"username", "");
        token =  SpUtils.getString(getActivity(),"token", "");
        studentId = SpUtils.getInt(getActivity(), "studentId", 0);
        classId = SpUtils.getInt(getActivity(), "classId", 0);
        studentPoints = SpUtils.getInt(getActivity(),"studentPoints",0);
    }

    /**
     * Inflated with a null parent. pagedView is stored statically so setupPages and AlarmReceiver
     * can reach it.
     */
    private View initializeMainView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_home, null);
        pagedView = (PagedView) root.findViewById(R.id.pane_content);
        progressBar = (ProgressBar) root.findViewById(R.id.pb_home_third);
        return root;
    }

    /**
     * Both lists come from AppInfoUtils' shared instance and are fetched again on each resume.
     */
    private void loadAppLists() {
        installedApps = AppInfoUtils.getInstance(activity).getWhiteListApps();
        yfApps = AppInfoUtils.getInstance(activity).getYFApps();
    }

    /**
     * Both pages and their adapters are rebuilt from the fresh lists on every resume, then the old
     * children are removed.
     */
    private void setupPages(PagedView pagedView) {
        yfPage = buildAppPage();
        whitePage = buildWhitePage();
        pagedView.removeAllViews();
        // The school page is added first and the allowed-app page second; the second arguments go
        // to PagedView unchanged.
        pagedView.addView(yfPage, 0xFFFF0000);
        pagedView.addView(whitePage, 0xFFFFFF00);
        pagedView.invalidate();
        // Rebinds to the buttons of the newly inflated page, since the previous ones were
        // discarded.
        bindClickListeners();
    }

    /**
     * Creates a new CompanyAdapter over yfApps and stores it in the static field, so later badge
     * updates refresh the grid that is on screen.
     */
    private View buildAppPage() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_laucher_home, null);
        userInfoButton = (ImageView) layout.findViewById(R.id.btn_user_info);
        changeUserButton = (ImageView) layout.findViewById(R.id.btn_change_user);
        yfAppGrid = (GridView) layout.findViewById(R.id.gv_app_list);
        yfAppAdapter = new CompanyAdapter(yfApps);
        yfAppGrid.setAdapter(yfAppAdapter);
        yfAppGrid.setOnItemClickListener(yfItemClickListener);
        yfAppAdapter.notifyDataSetChanged();
        return layout;
    }

    /**
     * Dispatches on the tapped app's display label rather than its package. Each school tile opens
     * an explicit activity in another package and passes the student's ids and token.
     */
    private AdapterView.OnItemClickListener yfItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Cleared first so returning from a school tile sends no exit report; only the parent
            // chat labels set it again.
            pendingPackage = "";
            String appName = (String) ((ResolveInfo) yfApps.get(i)).loadLabel(activity.getPackageManager());
            LogUtils.logDebug(TAG, "appName=====" + appName);
            // A label not in this switch does nothing, and a renamed app silently stops opening.
            switch (appName) {
                case "自主学习":
                    try {
                        Intent intent = new Intent("com.galvanor.action.activity.SELFLEARNINGACTIVITY");
                        intent.setClassName("com.galvanor.YFJYStudentWeb", "com.galvanor.YFJYStudentWeb.activity.SelfLearningActivity");
                        // The postfix is a query string, e.g. studentId 12 and token "t" give
                        // "?studentId=12&token=t".
                        intent.putExtra("postfix", "?studentId=" + studentId+"&token="+token);
                        intent.putExtra("classId", classId);
                        // NEW_TASK is needed because the target lives in another package;
                        // EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any launch failure, such as the target activity not existing, ends in
                        // this toast.
                        Toast.makeText(getActivity(), "pad中还没有安装，赶紧下载安装这个APP吧", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case "课堂互动":
                    // Set before the launch and cleared again in onResume when the student comes
                    // back.
                    SpUtils.putBoolean(activity, "isFromYF",true);
                    try {
                        Intent intent = new Intent("com.galvanor.action.activity.YFWEBACTIVITY");
                        intent.setClassName("com.galvanor.YFJYStudentWeb", "com.galvanor.YFJYStudentWeb.activity.YFWebActivity");
                        intent.putExtra("postfix", "?cid="+classId+"&uid="+studentId+"&token="+token);
                        intent.putExtra("classId", classId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "错题本":
                    try {
                        Intent intent = new Intent("com.galvanor.action.activity.WRONGACTIVITY");
                        intent.setClassName("com.galvanor.YFJYStudentWeb", "com.galvanor.YFJYStudentWeb.activity.WrongActivity");
                        intent.putExtra("postfix", "?classId=" + classId + "&studentId=" + studentId + "&token=" + token);
                        intent.putExtra("classId", classId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "课后作业":
                    LogUtils.logDebug("LauncherHomeActivityLauncherHomeActivity", "notFinishedCount= " + SpUtils.getInt(activity, "notFinishedCount", 0));
                    // Re-badges from the last saved count, since the tap itself fetches nothing.
                    setWorkBadge(SpUtils.getInt(activity, "notFinishedCount", 0));
                    try {
                        Intent intent = new Intent("com.galvanor.action.activity.HOMEWORKACTIVITY");
                        intent.setClassName("com.galvanor.YFJYStudentWeb", "com.galvanor.YFJYStudentWeb.activity.HomeWorkActivity");
                        intent.putExtra("postfix", "?classId=" + classId + "&studentId=" + studentId + "&token=" + token);
                        intent.putExtra("classId", classId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "资源中心":
                    try {
                        Intent intent = new Intent("com.galvanor.action.activity.RESOURCEACTIVITY");
                        intent.setClassName("com.galvanor.resource", "com.galvanor.resource.activity.ResourceActivity");
                        // This target receives plain extras rather than a postfix query string.
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("token", token);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "正事儿":
                    // Both parent chat labels mark it pending so onResume reports the chat exit,
                    // then ask the server whether it may open.
                    pendingPackage = "com.yfkj.parentchat";
                    openParentChat();
                    break;
                case "Right Attitude":
                    pendingPackage = "com.yfkj.parentchat";
                    openParentChat();
                    break;
                case "积分商城":
                    try {
                        // Opened with no student data at all.
                        Intent intent = new Intent("com.galvanor.action.activity.POINTSMARKET");
                        intent.setClassName("com.galvanor.pointsmarket", "com.galvanor.pointsmarket.activity.PointsMarketActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //查询正事儿的使用状态，并提示是否可以打开
    final void openParentChat(){
        // Asks the server how long the parent chat may be used. The reply becomes a notice dialog
        // whose OK button opens the chat only when remindTime is positive. Any exception while
        // enqueueing shows the not-installed toast.
        try{
            new Intent("com.galvanor.exercise.activity.SPLASHACTIVITY").setClassName("com.yfkj.parentchat", "com.yfkj.parentchat.ui.SplashActivity");
            // Filled by whichever callback branch runs and passed synchronously into
            // messageHandler.
            final Message message = Message.obtain();
            FormBody formBody = new FormBody.Builder()
                    .add("studentId", studentId+"")
                    .build();
            Request request = new Request.Builder()
                    .url("http://api.launcher-school.example:8080/api/student/practice/getUsageStateofYFChat")//请求的url
                    .post(formBody)
                    .build();
            OkHttpRequest.getInstance().enqueue(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    message.what = MSG_ERROR;
                    LogUtils.logDebug(TAG, "resCode=========" + e);
                    message.obj = "请检查网络1";
                    messageHandler.handleMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int resCode = response.code();
                    if (resCode == 200) {
                        final String beanStr = response.body().string();
                        LogUtils.logInfo("Mira", "beanStr=" + beanStr);
                        try {
                            RightAttitudeTime attitudeTime = JSON.parseObject(beanStr,RightAttitudeTime.class);
                            int code = attitudeTime.getCode();
                            if (code == 0) {
                                // Stored on the fragment so the dialog's OK handler can read it
                                // later.
                                remindTime = attitudeTime.getRemindTime();
                                String ruleNote = attitudeTime.getRuleNote();
                                // A zero remind time with no rule note gets a fixed default note.
                                // Both branches then raise the same notice type.
                                if (remindTime == 0){
                                    if (ruleNote == null) {
                                        ruleNote = "您今天积分为0，你需要做题获取积分才能打开正事儿";
                                    }
                                    message.obj = ruleNote;
                                    message.what = MSG_TYPE_NOTICE;
                                }else{
                                    message.obj = ruleNote;
                                    message.what = MSG_TYPE_NOTICE;
                                }
                                // The notice dialog is posted to the UI thread by MyHandler, since
                                // this runs on the OkHttp thread.
                                messageHandler.handleMessage(message);
                            } else {
                                // Resetting to 0 makes any dialog still open only dismiss, instead
                                // of opening the chat.
                                remindTime = 0;
                                message.what = MSG_ERROR;
                                message.obj = "请检查网络2";
                                messageHandler.handleMessage(message);
                            }
                        } catch (Exception e) {
                            // A reply fastjson cannot map, or a missing field that throws here, is
                            // only logged, so the student sees no dialog.
                            LogUtils.logDebug(TAG, "RightAttitudeTime===发生变化");
                        }
                    } else {
                        remindTime = 0;
                        message.what = MSG_ERROR;
                        message.obj = "请检查网络3";
                        messageHandler.handleMessage(message);
                    }
                }
            });

        }catch (Exception ex){
            Toast.makeText(getActivity(), getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Callable from any thread. The count is stored immediately and the grid refresh is posted to
     * the UI thread; before the first view exists only the count is kept.
     */
    public static void setWorkBadge(final int count){
        workBadge = count;
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (yfAppAdapter != null){
                        yfAppAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Same as setWorkBadge but for the preview count.
     */
    public static void setPreviewBadge(final int count){
        previewBadge = count;
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (yfAppAdapter != null){
                        yfAppAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The allowed-app page has no badges. Its clicks go through whiteItemClickListener, which
     * reads installedApps by position.
     */
    private View buildWhitePage() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.gridview_control, null);
        whiteGrid = (GridView) layout.findViewById(R.id.gv_app_white);
        whiteAdapter = new WhiteAdapter(installedApps);
        whiteGrid.setAdapter(whiteAdapter);
        whiteGrid.setOnItemClickListener(whiteItemClickListener);
        return layout;

    }

    /**
     * Handles taps on allowed apps. Controlled apps go through the server check, one office
     * package is blocked, and everything else opens directly.
     */
    private AdapterView.OnItemClickListener whiteItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //防止多次点击
            if (!FunctionUtils.isRapidClick()) {
                // The position indexes installedApps, the same list the adapter was built from in
                // this resume.
                ResolveInfo resolveInfo = (ResolveInfo) installedApps.get(i);
                String appName = (String) resolveInfo.loadLabel(LauncherHomeFragment.activity.getPackageManager());
                LogUtils.logDebug(TAG, "appName=====" + appName);
                String pkgName = resolveInfo.activityInfo.packageName;
                LogUtils.logDebug(TAG, "pkgName======" + pkgName);
                // Set for every tapped app, so onResume reports an exit whenever the package is on
                // the control list.
                pendingPackage = pkgName;
                if (ControlList.controlList.contains(pkgName)) {
                    // Set to 1 so the dialog OK branch runs; openParentChat is the only other
                    // writer of this value.
                    remindTime = 1;
                    currentControlPkg = pkgName;
                    LogUtils.logDebug(TAG, "currentControlPkgName=========" + currentControlPkg);
                    LogUtils.logDebug(TAG, "打开娱乐应用=========" + appName);
                    // Falls back to the stored id when the field is 0, e.g. before loadUserPrefs
                    // has run.
                    int studentId = LauncherHomeFragment.this.studentId == 0 ? SpUtils.getInt(activity, "studentId", 0) : LauncherHomeFragment.this.studentId;
                    fetchUnfinishedWork(studentId, LauncherHomeFragment.this.token);
                } else if(pkgName.equals("cn.wps.moffice_eng")){
                    // This package is refused here with a toast.
                    Toast.makeText(getActivity(), "非课堂互动中不能进入", Toast.LENGTH_SHORT).show();
                } else {
                    // Non-controlled apps skip the server check entirely.
                    launchThirdPartyApp(pkgName);
                }
            }
        }
    };

    /**
     * Opens an app through its launcher intent. For the parent chat, entry is reported first;
     * controlled apps and the chat also mark that the student left from here.
     */
    private void launchThirdPartyApp(String pkgName) {
        LogUtils.logDebug(TAG, "打开三方APP===pkgName===" + pkgName);
        if (pkgName.equals("com.yfkj.parentchat")){
            // enterParentChat is asynchronous, so enterTime may still be empty when the app
            // starts; reportEnterTime then falls back to the preference.
            enterParentChat();
        }
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity;
            // setFlags then throws and the catch shows the not-found toast.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            if (ControlList.controlList.contains(pkgName) || pkgName.equals("com.yfkj.parentchat")){
                SpUtils.putBoolean(activity, "isFromYF",true);
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports entry into the parent chat and records the enter time. The server's current time is
     * used on code 0, and the device time from TimeUtils on any other code or HTTP status. A
     * network failure only shows a toast and leaves enterTime unchanged.
     */
    private void enterParentChat() {
        FormBody formBody = new FormBody.Builder()
                .add("studentId", studentId + "")
                .build();
        final Request request = new Request.Builder().url("http://api.launcher-school.example:8080/api/student/practice/enterYFChat")
                .post(formBody)
                .build();
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug("pvn", "网络错误");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, getString(R.string.network_abnormal), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                if (resCode == 200) {
                    final String beanStr = response.body().string();
                    LogUtils.logInfo("Mira", "beanStr=" + beanStr);
                    EnterBean enterBean = JSON.parseObject(beanStr,EnterBean.class);
                    int code = enterBean.getCode();
                    if (code == 0){
                        // Saved to preferences as well, so the exit report still has it if the
                        // fragment is recreated while the student is away.
                        enterTime = enterBean.getCurrentTime();
                        SpUtils.putString(activity, "enterTime", enterTime);
                    }else {
                        enterTime = TimeUtils.getCurrentTime();
                        LogUtils.logDebug(TAG, "beanStr=3" + TimeUtils.getCurrentTime());
                        SpUtils.putString(activity, "enterTime", enterTime);
                    }

                } else {
                    enterTime = TimeUtils.getCurrentTime();
                    SpUtils.putString(activity, "enterTime", enterTime);
                }
            }
        });
    }

    //查询未完成的作业和错题，决定能否打开娱乐应用
    public void fetchUnfinishedWork(int studentId, String token) {
        // Asks the server for unfinished homework and topic error rates before a controlled app
        // opens. A 200 reply is parsed on the UI thread, and errors go through messageHandler as
        // toasts.
        LogUtils.logDebug("qrk", studentId + "====");
        // A single Message is shared by all branches of this request.
        final Message message = Message.obtain();
        OkHttpRequest.getInstance()
                .enqueue(new Request.Builder()
                        .header("token", token)
                        .url("http://api.launcher-school.example:8080/api/student/practice/getUnfinishedWorkTopicOfMaxErrorRate")
                        .post(new FormBody.Builder().add("studentId", studentId + "").build())
                        .build(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logDebug(TAG, "e=========" + e);
                        message.what = MSG_ERROR;
                        message.obj = "error - msg: " + e.getMessage();
                        messageHandler.handleMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int resCode = response.code();
                        if (resCode == 200) {
                            final String beanStr = response.body().string();
                            // parseUnfinishedWork runs here on the UI thread, which lets MyHandler
                            // show its work-remind, praise and warn dialogs without posting.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parseUnfinishedWork(beanStr, message);
                                }
                            });
                        } else {
                            message.what = MSG_ERROR;
                            LogUtils.logDebug(TAG, "resCode=========" + resCode);
                            message.obj = "okHttp - error - code: " + resCode;
                            messageHandler.handleMessage(message);
                        }
                    }
                });
    }
    /**
     * Decision tree. With code 0, the time limit is checked first, then unfinished homework, then
     * the topic with the highest error rate, then points. Each outcome raises exactly one message.
     * Code -1 asks the student to log in; any other code is an error.
     */
    final void parseUnfinishedWork(String beanStr, Message message) {
        LogUtils.logDebug("qrk", "result===" + beanStr);
        LogUtils.logDebug("qrk", "results======" + beanStr);
        try {
            UnfinishedWorkBean workBean = JSON.parseObject(beanStr, UnfinishedWorkBean.class);
            int resCode = workBean.getCode();
            if (resCode == 0) {
                List<UnfinishedWorkBean.UnfinishedWorkListBean> unfinishedWorkList = workBean.getUnfinishedWorkList();
                List<UnfinishedWorkBean.UnfinishedTopicListBean> unfinishedTopicList = workBean.getUnfinishedTopicList();
                int permittedTime = workBean.getIsPermittedByTime();
                // Server time at the check becomes the enter time for the later exit report.
                enterTime = workBean.getCurrentTime();
                SpUtils.putString(activity, "enterTime", enterTime);
                LogUtils.logDebug(TAG, "是否允许进入娱乐===permittedTime===" + permittedTime);
                LogUtils.logDebug(TAG, "当前时间===mEnterTime===" + enterTime);
                // 1 means play time remains today. Any other value raises the out-of-time warning
                // and nothing is launched.
                if (permittedTime == 1) {
                    int dayTimeLeft = workBean.getCurDayTimeLeft();
                    // Unfinished homework takes priority over the topic checks below.
                    if (unfinishedWorkList.size() > 0) {
                        List<WorkListBean.WorkBean> worksList = new ArrayList<>();
                        // The list saved by the previous check, used to detect whether homework
                        // changed since then; it is empty on the first check.
                        if (!SpUtils.getString(getActivity(), "workList", "").equals("") && SpUtils.getString(getActivity(), "workList", "") != null) {
                            String oldJson = SpUtils.getString(getActivity(), "workList", "");
                            LogUtils.logDebug("qrkqrk", "workListJson===" + oldJson);
                            worksList = JSON.parseObject(oldJson, WorkListBean.class)
                                    .getList();
                        }
                        String workName = unfinishedWorkList.get(0).getName();
                        String subjectName = unfinishedWorkList.get(0).getSubjectName();
                        // Only the first unfinished item is considered. isRemind 0 gives a
                        // work-remind dialog, whose OK allows ten minutes of play.
                        int isRemind = unfinishedWorkList.get(0).getIsRemind();
                        if (isRemind == 0) {
                            currentWorkId = unfinishedWorkList.get(0).getId();
                            message.what = MSG_WORK_REMIND;
                            message.obj = getString(R.string.you_have) + subjectName + getString(R.string.homework) + workName + getString(R.string.not_finish_ten);
                            messageHandler.handleMessage(message);
                        } else if (worksList.size() > 0) {
                            // A list that changed since the last check also gives a work-remind,
                            // and this branch leaves currentWorkId unchanged.
                            boolean isWorkListChanged = FunctionUtils.isWorkListChanged(unfinishedWorkList, worksList);
                            if (isWorkListChanged) {
                                message.what = MSG_WORK_REMIND;
                                message.obj = getString(R.string.complete_a_homework);
                                messageHandler.handleMessage(message);
                            } else {
                                // An unchanged list gives a warning; OK on a warning launches
                                // nothing.
                                currentWorkId = unfinishedWorkList.get(0).getId();
                                message.what = MSG_TYPE_WARN;
                                message.obj = getString(R.string.you_have) + unfinishedWorkList.get(0).getSubjectName() + getString(R.string.homework) + unfinishedWorkList.get(0).getName() + getString(R.string.not_finish);
                                messageHandler.handleMessage(message);
                            }
                        } else {
                            currentWorkId = unfinishedWorkList.get(0).getId();
                            message.what = MSG_TYPE_WARN;
                            message.obj = getString(R.string.you_have) + unfinishedWorkList.get(0).getSubjectName() + getString(R.string.homework) + unfinishedWorkList.get(0).getName() + getString(R.string.not_finish);
                            messageHandler.handleMessage(message);
                        }
                        // Saved after every homework outcome, so the next check compares against
                        // this reply.
                        String workListJson = FunctionUtils.buildWorkListJson(unfinishedWorkList);
                        SpUtils.putString(getActivity(), "workList", workListJson);

                    } else {
                        LogUtils.logDebug("qrk", "topicList.size()=====" + unfinishedTopicList.size());
                        // FiltrateList picks the topic entries with the highest ratio; only the
                        // first of them is examined.
                        List<UnfinishedWorkBean.UnfinishedTopicListBean> topicBeans = FiltrateList.pickHighestRatio(unfinishedTopicList);
                        if (topicBeans.size() > 0) {
                            double ratio = topicBeans.get(0).getRatio();
                            int topRemind = topicBeans.get(0).getIsRemind();
                            // A ratio of 0.3 or less counts as low; e.g. 0.3 passes and 0.31 goes
                            // to the error-rate messages.
                            if (ratio <= 0.3) {
                                int isPermittedPoint = workBean.getIsPermittedByPoints();
                                if (isPermittedPoint == 1) {
                                    currentWorkId = topicBeans.get(0).getId();
                                    LogUtils.logDebug("qrk", "remindType====" + currentWorkId);
                                    message.what = MSG_PRAISE;
                                    message.obj = getString(R.string.you_are_very_good);
                                    messageHandler.handleMessage(message);
                                    // The alarm is set as soon as praise is shown, before OK is
                                    // pressed. dayTimeLeft is in minutes, e.g. 45 gives 60 * 1000
                                    // * 45 = 2,700,000 ms.
                                    scheduleAlarm(60 * 1000 * dayTimeLeft, 0);

                                } else {
                                    // Not enough points: a dialog is shown, but nothing is
                                    // launched or scheduled.
                                    message.what = MSG_TYPE_POINTS;
                                    message.obj = getString(R.string.point_not_enough);
                                    messageHandler.handleMessage(message);
                                }
                            } else {
                                currentWorkId = topicBeans.get(0).getId();
                                // Truncated to a whole percent, e.g. 0.456 becomes 45.
                                int intRatio = (int) (ratio * 100);
                                // A topic flagged for reminding gives a work-remind, and OK then
                                // allows ten minutes; otherwise a warning is shown and OK launches
                                // nothing.
                                if (topRemind == 1) {
                                    message.what = MSG_WORK_REMIND;
                                    message.obj = getString(R.string.your_knowledge)
                                            + topicBeans.get(0).getTopicName()
                                            + getString(R.string.error_rate)
                                            + intRatio
                                            + getString(R.string.error_rate_play_ten);
                                    messageHandler.handleMessage(message);
                                } else {
                                    message.what = MSG_TYPE_WARN;
                                    message.obj = getString(R.string.your_knowledge)
                                            + topicBeans.get(0).getTopicName()
                                            + getString(R.string.error_rate)
                                            + intRatio
                                            + getString(R.string.error_rate_below_thirty);
                                    messageHandler.handleMessage(message);
                                }
                            }
                        } else {
                            int isPermittedPoint = workBean.getIsPermittedByPoints();
                            if (isPermittedPoint == 1) {
                                // 0 means no topic to acknowledge, so the dialog's OK skips
                                // ackRemind.
                                currentWorkId = 0;
                                message.what = MSG_PRAISE;
                                message.obj = getString(R.string.play_game_and_study);
                                messageHandler.handleMessage(message);
                                scheduleAlarm(60 * 1000 * dayTimeLeft, 0);

                            } else {
                                message.what = MSG_TYPE_POINTS;
                                message.obj = getString(R.string.point_not_enough);
                                messageHandler.handleMessage(message);
                            }
                        }
                    }
                } else {
                    // Out of play time for today: only a warning is shown.
                    message.what = MSG_TYPE_WARN;
                    message.obj = getString(R.string.out_of_recreation_time);
                    messageHandler.handleMessage(message);
                }
            }else if (resCode == -1){
                // Shown directly, without hiding the progress bar.
                Toast.makeText(activity, getString(R.string.please_login), Toast.LENGTH_SHORT).show();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                message.what = MSG_ERROR;
                LogUtils.logDebug(TAG, "resCode=========" + resCode);
                message.obj = "parse - error - code: " + resCode;
                messageHandler.handleMessage(message);
            }
        } catch (Exception e) {
            // Any exception during parsing, including a missing list or a failing getString, ends
            // here and the student gets no dialog.
            LogUtils.logDebug(TAG,"");
        }
    }

    /**
     * Tells the server a reminder was seen, posting the work or topic id with the token header. A
     * 200 reply is checked on the UI thread, and failures become error toasts.
     */
    private void ackRemind(int id) {
        final Message message = Message.obtain();
        OkHttpRequest.getInstance()
                .enqueue(new Request.Builder()
                        .header("token", token)
                        .url("http://api.launcher-school.example:8080/api/student/practice/ackRemindOfWorkTopic")
                        .post(new FormBody.Builder().add("id", id + "").build())
                        .build(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        message.what = MSG_ERROR;
                        LogUtils.logDebug(TAG, "e=========" + e);
                        message.obj = "error - msg: " + e.getMessage();
                        messageHandler.handleMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int resCode = response.code();
                        if (resCode == 200) {
                            final String beanStr = response.body().string();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   handleAckResult(beanStr,message);
                                }
                            });
                        } else {
                            message.what = MSG_ERROR;
                            LogUtils.logDebug(TAG, "resCode===2======" + resCode);
                            message.obj = "okHttp - error - code: " + resCode;
                            messageHandler.handleMessage(message);
                        }
                    }
                });
    }

    /**
     * Code 0 is only logged; any other code is ignored silently.
     */
    final void handleAckResult(String beanStr,Message message) {
        JSONObject beanObj = null;
        try {
            beanObj = new JSONObject(beanStr);
            int resCode = (Integer) beanObj.get("code");
            if (resCode == 0) {
                LogUtils.logDebug(TAG, "code===" + resCode + "===更新成功===");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * View holder for one allowed-app cell, cached in the cell's tag.
     */
    final class WhiteHolder {
        ImageView icon;
        TextView name;

    }

    /**
     * Adapter over installedApps. The item id is simply the position.
     */
    private class  WhiteAdapter extends BaseAdapter {

        private List items;

        public WhiteAdapter(List items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled cell reuses its tagged holder; a new cell is inflated and tagged. Icon and
         * label are reloaded from the package manager on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            WhiteHolder holder = null;
            if (convertView == null) {
                holder = new WhiteHolder();
                convertView = View.inflate(activity, R.layout.gv_for_white_apps, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_white_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_white_app_name);
                convertView.setTag(holder);
            } else {
                holder = (WhiteHolder) convertView.getTag();
            }
            ResolveInfo resolveInfo = (ResolveInfo) items.get(position);

            Drawable icon = resolveInfo.loadIcon(activity.getPackageManager());
            String label = (String) resolveInfo.loadLabel(activity.getPackageManager());
            // Falls back to the launcher's own icon when none is returned.
            if(icon == null){
                icon = getResources().getDrawable(R.mipmap.ic_launcher);
            }
            holder.icon.setImageDrawable(icon);
            holder.name.setText(label);
            return convertView;
        }
    }
    /**
     * Static receiver for the "twelve" action. When the fragment's activity exists, it runs a
     * version check and, if the update count is positive, shows a dialog that can only lead to
     * UpdateActivity.
     */
    public static class MandatoryUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvanor.launcher.twelve")) {
                LogUtils.logDebug("Otto", "接收到12点广播");
                // Nothing happens until the fragment has created its view in this process, since
                // static activity is null before that.
                if (activity != null) {
                    CheckVersionUtils.getInstance(activity).checkVersion();
                    int count = CheckVersionUtils.getInstance(activity).getUpdateCount();
                    LogUtils.logDebug("Otto", "list.size===" + count);
                    if (count > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.logDebug("Otto", "list.size==(--)=");
                                showUpdateDialog("您有应用需要更新，请更新！");
                            }
                        });
                    }
                }
            }
        }

        final void showUpdateDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);   //调用系统自带的对话框
            // Not cancelable and with a single button, so the only way out of the dialog opens
            // UpdateActivity.
            builder.setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            Intent intent = new Intent(activity, UpdateActivity.class);
                            activity.startActivity(intent);
                            dialog.dismiss();   //关闭alertDialog
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }

    }

    /**
     * Adapter for the school grid. Besides icon and label it shows the homework badge on one
     * entry.
     */
    class CompanyAdapter extends BaseAdapter {

        private List items;

        public CompanyAdapter(List items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyHolder holder = null;
            if (convertView == null) {
                holder = new CompanyHolder();
                convertView = View.inflate(LauncherHomeFragment.activity, R.layout.gv_for_yf_apps, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.badge = (TextView) convertView.findViewById(R.id.tv_msg_count);
                convertView.setTag(holder);
            } else {
                holder = (CompanyHolder) convertView.getTag();
            }
            ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
            Drawable icon = resolveInfo.loadIcon(LauncherHomeFragment.activity.getPackageManager());
            holder.icon.setImageDrawable(icon);
            holder.name.setText(resolveInfo.loadLabel(LauncherHomeFragment.activity.getPackageManager()));
            String badgeNum;
            // Entries are matched by activity class name against AppYFList.YFNameApps: index 1
            // carries the work badge and index 4 the preview badge.
            if (resolveInfo.activityInfo.name.equals(AppYFList.YFNameApps[1])){

                // Both branches do the same thing, so the work badge is visible for any count;
                // e.g. workBadge 0 shows "0" and workBadge 3 shows "3".
                if (workBadge > 0){
                    badgeNum = workBadge + "";
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(badgeNum);
                }else {
                    badgeNum = workBadge + "";
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(badgeNum);
                }
            }else if (resolveInfo.activityInfo.name.equals(AppYFList.YFNameApps[4])){
                // The preview count is written into the badge, but the badge stays hidden.
                badgeNum = previewBadge + "";
                holder.badge.setVisibility(View.GONE);
                holder.badge.setText(badgeNum);
            }else {
                // Recycled cells can carry a visible badge from earlier, so all other entries hide
                // it explicitly.
                holder.badge.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * View holder for a school-grid cell. badge is the count text view that getView fills.
     */
    class CompanyHolder {
        ImageView icon;
        TextView name;
        ImageView badgeIcon;
        TextView badge;
    }

    //处理消息
    class MyHandler extends Handler {
        /**
         * A Handler built with no arguments binds to the current thread's looper; here that is the
         * thread running onCreate.
         */
        private MyHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Callers invoke handleMessage directly from OkHttp threads, so the spinner is hidden
            // through runOnUiThread rather than touched in place.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // An unknown code only hides the spinner.
            switch (msg.what) {
                case MSG_ERROR:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Error - " + msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    });
                    LogUtils.logDebug(TAG, "Error - " + msg.obj);
                    break;
                // Work-remind, praise and warn come only from parseUnfinishedWork, which already
                // runs on the UI thread, so they open the dialog directly. A sender on another
                // thread would need to post first.
                case MSG_WORK_REMIND:
                    showCustomDialog((String) msg.obj, MSG_WORK_REMIND, currentWorkId);
                    break;
                case MSG_PRAISE:
                    showCustomDialog((String) msg.obj, MSG_PRAISE, currentWorkId);
                    break;
                case MSG_TYPE_WARN:
                    showCustomDialog((String) msg.obj, MSG_TYPE_WARN, currentWorkId);
                    break;
                // Points and notice can arrive from OkHttp threads (openParentChat raises
                // notices), so their dialogs are posted to the UI thread.
                case MSG_TYPE_POINTS:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCustomDialog((String) msg.obj, MSG_TYPE_POINTS, currentWorkId);
                        }
                    });
                    break;
                case MSG_TYPE_NOTICE:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCustomDialog((String) msg.obj, MSG_TYPE_NOTICE, 0);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }


}
