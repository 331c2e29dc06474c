/*
 * Gives the pixel width and height from the system Resources' display metrics, so callers need no
 * Context or View.
 */
package com.galvanor.launcher.utils;

import android.content.res.Resources;

/**
 * The display's size in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
