/*
 * Schedules and cancels repeating AlarmManager alarms that either start a service or send a
 * broadcast. To cancel, the code rebuilds a PendingIntent that matches the one scheduled, with the
 * same target, the same action and request code 0. A cancel call must therefore pass exactly the
 * class and action that were used to start.
 */
package com.galvanor.launcher.CommUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * 轮询的工具类
 */
public class PollingUtils {

	/**
	 * 开启轮询服务
	 *
	 * @param context
	 * @param seconds
	 * @param cls        IntentService
	 * @param action
	 */
	public static void startRepeatingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		i.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per class and action,
		// so calling this again replaces the earlier alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Fires first immediately, then every seconds times 1000 ms; for example, 60 gives 60000
		// ms. ELAPSED_REALTIME does not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds*1000, pi);
	}

	/**
	 * 取消轮询服务
	 *
	 * @param context
	 */
	public static void cancelService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		i.setAction(action);
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pi);
	}

	/**
	 * 开启广播轮询服务
	 *
	 * @param context
	 * @param firstLaunchMilli 第一次启动的时间戳
	 * @param action 广播接收的action
	 * @param period 间隔时间
	 *
	 */

	public static void startRepeatingBroadcast(Context context, long firstLaunchMilli, String action, int period) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The intent carries only the action, so any receiver registered for that action gets the
		// broadcast.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
		// setWindow would fire once only; a repeating alarm is inexact from KitKat on.
		alarmManager.setRepeating(AlarmManager.RTC, firstLaunchMilli, period, pendingIntent);

	}

	/**
	 * 结束广播轮询服务
	 *
	 * @param context
	 * @param action
	 */

	public static void cancelBroadcast(Context context, String action) {
		// Uses the same action and request code 0 as startRepeatingBroadcast, so the cancel
		// targets the alarm that method set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
	}
}
