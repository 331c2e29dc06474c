/*
 * Reads and writes key–value settings for the app. Most methods share one cached SharedPreferences
 * object, created by whichever get or put runs first and reused after that. The Context-free forms
 * route through the application's context into those same methods. putStringIn and getStringFrom
 * open a named file on each call instead, and clearAppData deletes preference files from disk.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvanor.launcher.ELianApplication;

import java.io.File;

/**
 * Preference helpers over one file named by prefsName, opened in private mode and cached on
 * first use.
 */
public class SpUtils {
    /**
     * Once set, this object ignores the Context passed to later calls, so every cached method uses
     * the same file.
     */
    private static SharedPreferences prefs;
    private static String prefsName = "yfkj";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, blocking the caller until the disk write ends; its boolean
        // result is dropped here.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * The homework part's forms, with no Context: they go through the application's.
     */
    public static String getString(String key, String defValue) {
        // ELianApplication.context must be non-null if this is the first call to open the file,
        // since it supplies the Context.
        return getString(ELianApplication.context, key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(ELianApplication.context, key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(ELianApplication.context, key, defValue);
    }

    public static void saveString(String key, String value) {
        putString(ELianApplication.context, key, value);
    }

    public static void saveInt(String key, int value) {
        putInt(ELianApplication.context, key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(ELianApplication.context, key, value);
    }

    public static void clear() {
        // prefs is set only by a get or put, so clear and remove need one of those to have run
        // first in this process.
        prefs.edit().clear().commit();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public static void clearAppData(Context context) {
        // Deletes the files directly inside the package's shared_prefs directory under /data/data;
        // the cached prefs object here is not reset.
        deleteFiles(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    private static void deleteFiles(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            // Only direct children are deleted, and the result of each delete is ignored.
            for (File delete : file.listFiles()) {
                delete.delete();
            }
        }
    }

    public static boolean putStringIn(Context context, String name, String key, String value) {
        // A null context, or an empty file name or key, returns false without touching any file;
        // otherwise the result is commit's.
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return false;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getStringFrom(Context context, String name, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            // Bad arguments return null here, not defValue, so callers can't count on getting the
            // default back.
            return null;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
