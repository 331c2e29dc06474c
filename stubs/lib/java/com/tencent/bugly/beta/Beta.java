package com.tencent.bugly.beta;

import android.util.Log;

/**
 * STAND-IN for Bugly's upgrade service, a remote service that cannot be had: asking for an upgrade
 * only notes it in the log; the service never offers one.
 */
public class Beta {
    private static final String TAG = "Beta";

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i(TAG, "upgrade check (manual=" + isManual + ", silent=" + isSilence + "): no upgrade service here");
    }
}
