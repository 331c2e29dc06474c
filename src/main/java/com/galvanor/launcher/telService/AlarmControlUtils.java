/*
 * Wraps AlarmManager so the call-control code can schedule, and later cancel, a broadcast for a
 * given action string. Every PendingIntent here pairs request code 0 with a bare Intent that
 * carries only the action, so each action maps to one alarm slot. Calling startRepeatAlarm or
 * scheduleExactAlarm again for the same action replaces the earlier alarm, and cancelAlarm finds
 * it by that action. Times are wall-clock (RTC), so these alarms do not wake a sleeping device.
 */
package com.galvanor.launcher.telService;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;

import java.util.Calendar;

/**
 * 功能：通话管控===定时发送广播===启动闹钟调用类
 */

public class AlarmControlUtils {
    private static final String TAG = "ELianTelService===";
    /**
     * 功能：从某个时间点开始重复发送广播，毫秒为单位
     *
     * @param context ： 初始化变量所需上下文信息
     * @param interval ：闹钟启动的时间点,单位毫秒
     */
    public static void startRepeatAlarm(Context context, long interval, String intentAction, int alarmInterval) {
        //获取 闹钟管理者 AlarmManger
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 设置广播的Intent，当匹配到当前设置的Action之后才执行响应
        Intent alarmIntent = new Intent(intentAction);
        // 意图响应
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // From KitKat on, setWindow arms a single delivery at interval that may land anywhere
        // within the next alarmInterval milliseconds, and ELianTelService.TelControlCast re-arms
        // it on each delivery; before KitKat, setRepeating makes the system repeat it every
        // alarmInterval milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.RTC, interval, alarmInterval, broadcastIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC, interval, alarmInterval, broadcastIntent);
        }
        LogUtils.logDebug(TAG, "startRepeatAlarm===开始重复Alarm===" + TimeUtils.getCurrentDateTime());
    }


    /**
     * 通话管控部分的定时发送广播功能
     *
     * @param hour : 点
     * @param min : 分
     * @param second : 秒
     *
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleExactAlarm( Context context ,int
            hour, int min, int second,String intentAction) {

        Intent intent = new Intent();
        intent.setAction(intentAction);
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this action and only refreshes
        // its extras, so the alarm set below replaces one set earlier for the same action.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 当天的指定时间点
        Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are set; the date and the milliseconds keep today's current
        // values.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, second);
        // Example: a call at 14:30 with 9, 0, 0 gives today 09:00, which has already passed, so
        // the alarm moves to 09:00 tomorrow; a time exactly equal to now also moves a day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // 今天已过, so tomorrow at the same time
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        //设置闹钟时间和操作
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact exists only from API 19, hence the TargetApi annotation, so callers have to
        // check the version before calling this method.
        am.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        LogUtils.logDebug(TAG, "开始计时===发送广播===启动毫秒值===" + calendar.getTimeInMillis());
        LogUtils.logDebug(TAG, "开始计时===发送广播===闹钟启动时间===" + TimeUtils.formatDateTime(calendar.getTimeInMillis()));
        LogUtils.logDebug(TAG, "开始计时===发送广播===发送广播时间===" + TimeUtils.getCurrentDateTime());
    }

    /**
     * 功能：取消闹钟计划  可传参数
     *
     * @param context ：       初始化变量所需上下文信息
     * @param intentAction ：广播
     */
    public static void cancelAlarm(Context context, String intentAction) {
        LogUtils.logDebug(TAG, "cancelAlarm===" + TimeUtils.getCurrentDateTime());

        // The Intent must carry the same action as when the alarm was set, and the PendingIntent
        // the same request code 0, or AlarmManager will not match the alarm to cancel.
        Intent intent = new Intent(intentAction);
        // 移除对应的定时任务
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
