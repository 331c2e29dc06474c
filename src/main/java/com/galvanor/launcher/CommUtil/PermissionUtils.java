/*
 * Checks and requests runtime permissions through the support library and reads the SDK level from
 * Build.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * Check the permission is granted
     *
     * @param context
     * @param permission
     * @return
     */

    public static boolean hasPermission(Activity context, String permission) {
        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request the permissions
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // The request is issued from a newly started thread. The result still arrives at the
        // activity's onRequestPermissionsResult with the same requestCode.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }.start();
    }

    public static int getSdkVersion() {
        int sdk = 0;
        try {
            // Build.VERSION.SDK is a string, and the method returns 0 if it does not parse as an
            // integer.
            sdk = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // Ignore
        }
        return sdk;
    }
}
