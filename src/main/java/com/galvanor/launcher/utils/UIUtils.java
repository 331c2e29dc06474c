/*
 * Looks up string arrays through the static application context, so callers need no Context of
 * their own.
 */
package com.galvanor.launcher.utils;

import com.galvanor.launcher.ELianApplication;

/**
 * Resources read through the application.
 */
public class UIUtils {

    public static String[] getStringArray(int id) {
        return ELianApplication.context.getResources().getStringArray(id);
    }
}
