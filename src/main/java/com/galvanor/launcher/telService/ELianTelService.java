/*
 * Runs call control: every start re-arms an hourly alarm whose broadcast reaches TelControlCast.
 * On weekdays TelControlCast asks the server whether the pupil is in class, and on weekends it
 * allows calls directly. The server answer becomes a broadcast.incoming.call.control broadcast
 * with a forbidCall flag for other receivers to act on. studentId and inClass are static, so the
 * receiver, which has no service instance, shares them with the service. A separate 30-second
 * runnable asks another receiver to remove the background tasks of controlled packages.
 */
package com.galvanor.launcher.telService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.bean.ControlList;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话管控服务类
 */
public class ELianTelService extends Service {

    private static final String TAG = "ELianTelService===";
    private static final String KILLING_TAG = "KillingRecreation";
    private static final int POLL_INTERVAL_MS = 30000;
    /**
     * The pupil the service was started for; unset after a restart, when the logged-in pupil's
     * stored id is used.
     */
    private static String studentId;

    /**
     * Last class state reported by the server; it is written by parseTimeLimitJson on the OkHttp
     * callback thread and otherwise only logged.
     */
    private static boolean inClass = false;

    /**
     * Static, so it is shared by every service instance; all of its pending callbacks are cleared
     * in restartPolling and onDestroy.
     */
    static Handler handler = new Handler();

    /**
     * Reposts itself every POLL_INTERVAL_MS, so once posted it keeps running until the handler's
     * callbacks are removed; when the isFromYF preference is true, a run skips the clean-up but
     * still reschedules.
     */
    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtils.logDebug(KILLING_TAG, "mRunnable===" + TimeUtils.getCurrentDateTime());
            boolean isFromHome = SpUtils.getBoolean(ELianTelService.this, "isFromYF", false);
            if (!isFromHome) {
                killBackgroundTasks();
            } else {
                LogUtils.logDebug(KILLING_TAG, "mRunnable===isFromHome===" + isFromHome + "===不会kill掉");
            }
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.logDebug(TAG, "Start Service - onCreate");

    }


    private void restartPolling() {
        // Clearing everything first keeps a second call from leaving two copies of the runnable
        // running side by side.
        handler.removeCallbacksAndMessages(null);
        handler.post(pollRunnable);
    }


    /**
     * 清理后台
     */
    final void killBackgroundTasks() {
        LogUtils.logDebug(KILLING_TAG, "PollingService===清理管控名单中的后台");
        Intent intent = new Intent("broadcast.app.RemoveTaskReceiver");
        // Copies ControlList.controlList rather than adding to it, so the three fixed packages
        // appended below do not grow the shared list on every 30-second run.
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < ControlList.controlList.size(); i++) {
            result.add(ControlList.controlList.get(i));
        }
        result.add("com.yfkj.parentchat");

        result.add("cn.wps.moffice_eng");
        result.add("com.mediatek.fmradio");

        // The actual removal happens in whichever receiver handles
        // broadcast.app.RemoveTaskReceiver; this method only sends the package list.
        intent.putStringArrayListExtra("package", result);
        LogUtils.logDebug(KILLING_TAG, "Home界面======onResume======发广播清除后台");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return value lets the system restart the service with a null intent, and a
        // start without the extra must not wipe the id, so only a non-null studentId replaces the
        // stored one.
        if (intent != null) {
            if (intent.getStringExtra("studentId") != null) {
                studentId = intent.getStringExtra("studentId");
            }
        }
        LogUtils.logDebug(TAG, "getStringExtra===studentId===" + studentId);
        LogUtils.logDebug(TAG, "Command Service - onStartCommand");
        // Every start, including each OneActivity resume, cancels and re-arms the alarm with a
        // trigger time of now, so a query fires at once and the hourly cycle restarts from this
        // moment.
        startTelControlAlarms();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启闹钟，每小时查询一遍时间段
     */
    private void startTelControlAlarms() {
        LogUtils.logDebug(TAG, "startTelControlCommand===" + TimeUtils.getCurrentDateTime());
        AlarmControlUtils.cancelAlarm(this, "com.yf.tel.alarmControl");
        AlarmControlUtils.startRepeatAlarm(this, System.currentTimeMillis(), "com.yf.tel.alarmControl", 1000 * 60 * 60);
    }

    /**
     * @param studentId : 查询所用的studentId
     */
    private static void queryTimeLimit(final Context context, String studentId) {
        String path = "http://api.service.example:8080/api/student/practice/getLimitTime";
        FormBody body = new FormBody.Builder()
                .add("studentId", studentId)
                .build();
        Request request = new Request.Builder().url(path).post(body).build();
        // enqueue is asynchronous, so the callbacks run later on an OkHttp thread; failures and
        // non-200 codes are only logged, and no broadcast is sent for them.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "查询时间段失败===onFailure===IOException===" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String result = response.body().string();
                    LogUtils.logDebug(TAG, "response.body===result===" + result);
                    LogUtils.logDebug(TAG, "response.message===" + response.message());
                    // context is the application context handed in by TelControlCast, so it is
                    // still usable after the receiver has returned.
                    parseTimeLimitJson(context, result);
                } else {
                    LogUtils.logDebug(TAG, "查询时间段失败===onResponse===code===" + code);
                }
            }
        });
    }

    static void parseTimeLimitJson(Context context, String result) {
        LogUtils.logDebug(TAG, "parseJson===result===1===" + result);
        // code 为 0 时查询成功；isPermittedByTime 为 1 时处于上课时间，禁止通话
        try {
            JSONObject jsonObject = new JSONObject(result);
            LogUtils.logDebug(TAG, "parseJson===result===2===" + result);

            // Missing keys, or text that is not JSON, throw a JSONException, which is caught
            // below, so no broadcast is sent for that answer.
            int code = jsonObject.getInt("code");
            LogUtils.logDebug(TAG, "code===" + code);
            if (code == 0) {

                int currentTime = jsonObject.getInt("currentTime");
                LogUtils.logDebug(TAG, "currentTime ====" + currentTime);
                int permittedTime = jsonObject.getInt("isPermittedByTime");
                LogUtils.logDebug(TAG, "permittedTime====" + permittedTime);

                // Only exactly 1 forbids calls; 0 or any other value allows them.
                if (permittedTime == 1) {
                    inClass = true;
                    sendForbidCallBroadcast(context, true);
                    LogUtils.logDebug(TAG, "is in class");
                    LogUtils.logDebug(TAG, "parseJson===isTimeInClass===" + inClass);
                } else {
                    inClass = false;
                    sendForbidCallBroadcast(context, false);
                    LogUtils.logDebug(TAG, "not in class");
                    LogUtils.logDebug(TAG, "parseJson===isTimeInClass===" + inClass);
                }

            } else {
                LogUtils.logDebug(TAG, "parseJson===code===" + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * @param forbidCall : true:不可接听 false :可接听
     */
    private static void sendForbidCallBroadcast(Context context, boolean forbidCall) {
        LogUtils.logDebug(TAG, "sendTelBroad===send control tel cast （false is not control）===" + forbidCall);
        Intent intent = new Intent("broadcast.incoming.call.control").
                putExtra("forbidCall", forbidCall);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "Destroy Service - onDestroy");
        // Stops pollRunnable only; the alarm is not cancelled here, so TelControlCast keeps firing
        // after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Handles the alarm broadcast; as a static nested class it can be created by the system
     * without a service instance, and it reaches the service's state only through the static
     * fields.
     */
    public static class TelControlCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Arms the next delivery one hour from now with a 15 ms window, which continues the
            // hourly cycle that a single setWindow alarm does not repeat by itself.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                AlarmControlUtils.startRepeatAlarm(context, System.currentTimeMillis() + 1000 * 60 * 60 , "com.yf.tel.alarmControl", 15);
            }
            LogUtils.logDebug(TAG, "TelControlCast===receive cast===" + TimeUtils.getCurrentDateTime());
            if (intent.getAction().equals("com.yf.tel.alarmControl")) {
                LogUtils.logDebug(TAG, "time change，to get new time");

                //周末不管控通话，其余时间从网络端查询是否禁止通话
                if (!TimeUtils.isWeekend()) {
                    LogUtils.logDebug(TAG, "not weekend");
                    // After a restart studentId is null, so the stored int id is used instead;
                    // with nothing stored it becomes "0".
                    if (studentId == null) {
                        studentId = SpUtils.getInt(context, "studentId", 0) + "";
                    }
                    // The application context outlives this onReceive call, which returns before
                    // the network answer arrives.
                    queryTimeLimit(context.getApplicationContext(), studentId);
                } else {
                    LogUtils.logDebug(TAG, "is weekend");
                    // Weekends always allow calls without asking the server.
                    sendForbidCallBroadcast(context, false);
                }

            }

        }

    }

}
