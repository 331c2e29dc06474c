/*
 * Reads and writes screen brightness at two levels: the system-wide setting in Settings.System and
 * the per-window override in WindowManager.LayoutParams. The system side uses a 0–255 scale and
 * the window field a 0–1 fraction, so the methods convert by dividing or multiplying by 255.
 * adjustBrightness ties the two together. It starts from the window value, or from the system
 * value if the window has no override, then steps it, clamps it, shows a toast and writes the
 * result to both places. Writing system settings needs the WRITE_SETTINGS permission.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

// 屏幕亮度的读取与设置(手动、自动)

public class BrightnessTools {
    /**
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        boolean automaticBrightness = false;
        try {
            // If the mode setting is missing, the exception is caught and the method reports
            // manual (false).
            automaticBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automaticBrightness;
    }

    /**
     * 获取屏幕的亮度
     */
    public static int getBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Any failure leaves 0, which cannot be told apart from a real zero brightness.
            nowBrightnessValue = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 设置当前屏幕亮度值 0--255
     * LayoutParams()设置当前Activity界面的亮度
     */
    public static void setBrightness(Activity activity, int brightness) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 to the window's 0–1 fraction: 255 gives 1.0 and 128 gives about 0.502. Values
        // outside 0–255 are not clamped here.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        float nf = lp.screenBrightness * 100;
        String percentText = nf + "";

        if (nf < 10 && nf > 0) {
            percentText.substring(0, 4);
        } else if (nf == 0) {
            String zeroText = percentText.substring(0, 3) + "0";
        } else if (nf == 100) {
            percentText.substring(0, 3);
        } else {
            percentText.substring(0, 5);
        }
        // Only this window changes. The system setting is left as it was.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 停止自动亮度调节
     */
    public static void setManualBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节（注：在AndroidMainfest中添加权限<uses-permission
     * android:name="android.permission.WRITE_SETTINGS"/>）
     */
    public static void setAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 把亮度值保存到系统中(实现调节亮度大小) temp - 屏幕亮度:0-255
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // 保存到系统中
        Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Notifying the setting's URI tells observers of that setting that it has a new value.
        resolver.notifyChange(uri, null);
    }

    /**
     * 动态调整屏幕亮度
     * @param adjustment 亮度变化量（0-255 刻度）
     * @param activity
     */
    public static void adjustBrightness(float adjustment, Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        if (layoutParams.screenBrightness < 0) {
            // A window that still follows the system starts from the system's brightness.
            layoutParams.screenBrightness = getBrightness(activity) / 255f;
        }
        // Only blocks downward steps at or below 10%. Upward steps from there still go ahead.
        if (layoutParams.screenBrightness <= 0.1 && adjustment < 0) {
            // 当亮度已经达到最小时，不再调暗
            return;
        }
        // 按 0-255 的刻度调整亮度
        layoutParams.screenBrightness += adjustment / 255;
        // Worked example: at 0.5 with an adjustment of 51 the fraction becomes 0.7. An adjustment
        // of 200 would reach about 1.28 and is clamped to 1 with a short vibration.
        if (layoutParams.screenBrightness > 1) {
            // 大于100%时，设为最大亮度
            layoutParams.screenBrightness = 1;
            // 系统震动
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
                    new long[]{10L, 200L}, -1);
        } else if (layoutParams.screenBrightness < 0.1) {
            // 当小于10%时，直接设为10%屏幕亮度
            layoutParams.screenBrightness = 0.1f;
            // 系统震动
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
                    new long[]{10L, 200L}, -1);
        }
        // The toast shows the first three characters of the float's text. 0.5 gives "50.0", shown
        // as "50.", and 1.0 gives "100". After clamping the value is at least 10, so the text
        // always has three characters.
        String percentText = layoutParams.screenBrightness * 100 + "";
        Toast.makeText(activity, "当前亮度：" + percentText.substring(0, 3) + "%",
                Toast.LENGTH_SHORT).show();
        // 动态调整屏幕亮度
        activity.getWindow().setAttributes(layoutParams);
        ContentResolver resolver = activity.getContentResolver();
        // Converts back to 0–255 by truncation. A fraction of 0.5 stores 127, so a round trip can
        // lose one step.
        saveBrightness(resolver, (int) (layoutParams.screenBrightness * 255));
    }
}
