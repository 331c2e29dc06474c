/*
 * Starts the given Activity class with a bare Intent, adding NEW_TASK when the context is not an
 * Activity.
 */
package com.galvanor.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen with no extras.
 */
public class ActivityUtils {

    public static void startActivity(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // Starting an Activity from a context outside any Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
