/*
 * Watchdog posted by the warning activity's onPause. Every REBOOT_DELAYED_TIME ms, it sends the
 * reboot broadcast while the activity is out of the foreground, so the receiver brings the
 * activity back.
 */
package com.galvanor.launcher.activity;

import android.content.Intent;

import com.galvanor.launcher.CommUtil.LogUtils;

class RebootRunnable implements Runnable {

    final IllegalPkgWarningActivity activity;

    RebootRunnable(IllegalPkgWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtils.logDebug("IllegalPkgWarningActivity", "run()...foreground:"
                + activity.mIsForeground);

        // Nothing is sent while the warning is visible, but the task keeps rescheduling itself
        // until onDestroy clears the handler.
        if (!activity.mIsForeground) {
            activity.getBaseContext().sendBroadcast(
                    new Intent(IllegalPkgWarningActivity.PkgInstalledReceiver.REBOOT_ACTION));
        }

        // re-check periodically while the activity exists
        activity.mHandler.postDelayed(this, IllegalPkgWarningActivity.REBOOT_DELAYED_TIME);
    }
}
