/*
 * Reacts to the boot-completed broadcast by logging, checking through DeviceUtils whether the
 * launcher's own package is installed, and showing a short toast. A separate private helper builds
 * a service intent for a polling action, pins it to another package and starts it through the
 * application singleton, logging instead of failing when the start throws.
 */
package com.galvanor.launcher.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.DeviceUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.ELianApplication;

/**
 * @Description: 开机启动服务广播接口 <br>
 */
public class BootStartServiceBroadcast extends BroadcastReceiver {
    private static final String pollingServiceAction = "com.yf.service.polling_download_service";
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 判别是否为开机启动广播
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtils.logDebug("awj=========开机启动————————————————");
            boolean is_bind_app = DeviceUtils.isInstalledApp(context,
                    "com.galvanor.launcher");
            if (is_bind_app) {
            }
            Toast.makeText(context, "====", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Description: 启动轮询下载Service<br>
     */
    private void startPollingService() {
        LogUtils.logDebug("awj====", "polling_download_service==="
                + TimeUtils.getCurrentDateTime());
        try {
            Intent intent = new Intent(pollingServiceAction);
            // Setting the package makes the action intent explicit, so only a service in that
            // package can receive it.
            intent.setPackage("com.galvanor.YFJYStudentWeb");
            ELianApplication.getInstance().startService(intent);
        } catch (Exception e) {
            // Any exception from startService, such as a missing target service, is caught and
            // only logged.
            LogUtils.logDebug("awj=====", "service is not exist!");
        }
    }
}
