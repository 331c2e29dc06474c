/*
 * Reacts to device boot by starting ELianTelService, which arms the hourly call-control alarm. On
 * weekdays only, it then immediately broadcasts a forbidCall decision worked out locally by
 * TimeUtils.isTelTime, so a decision goes out without waiting for the network query.
 */
package com.galvanor.launcher.telService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;

/**
 * 监听开机广播
 */
public class ELianBootBroadCast extends BroadcastReceiver {

    private static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(BOOT_COMPLETED_ACTION)) {
            LogUtils.logDebug("BootAction", "ELianBootBroadCast - " + BOOT_COMPLETED_ACTION);
            Intent startServiceIntent = new Intent(context, ELianTelService.class);
            context.startService(startServiceIntent);

            //是否禁止通话 ， -true：不可接听电话
            boolean forbidCall = TimeUtils.isTelTime(context);
            //当前不是星期六、日时候，发一次广播，是否禁止拨打电话
            if (!TimeUtils.isWeekend()) {
                Intent callControlIntent = new Intent("broadcast.incoming.call.control")
                        .putExtra("forbidCall", forbidCall);
                // Uses the same action and extra as ELianTelService.sendForbidCallBroadcast, so
                // receivers cannot tell the two sources apart.
                context.sendBroadcast(callControlIntent);
            }
        }
    }
}
