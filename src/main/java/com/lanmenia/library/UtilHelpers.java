/*
 * Static Android helpers for an app's screens and accounts: hiding the keyboard when a touch falls
 * outside an EditText, and going immersive while the soft keyboard shows. Other helpers check
 * phone numbers and numeric codes by regex, build MD5 and hex strings, and report device names.
 * The rest copy text to the clipboard and build dated storage paths for audio files. The only
 * shared state is the static formatter reused by getDateToString().
 */
package com.lanmenia.library;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UtilHelpers {
    /**
     * 判断EditText点击的位置是否是EditText空间
     */
    public static void hideKeyboard(MotionEvent ev, View v, Activity infoActivity) {
        try {
            // A null view or one that is not an EditText does nothing; any exception is printed
            // and swallowed.
            if (v != null && v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], right = left + v.getWidth(), bottom = top + v.getHeight();
                // 当用户是点击EditText 就直接退出
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getY() < top || ev.getRawY() > bottom) {
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) infoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideNavigatorOnSoftwareKeyboard(final Activity context) {
        if (isSoftShowing(context)) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread.
            Handler handler = new Handler();
            // The flags are applied 50 ms later rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hide status bar and nav bar
                    context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }, 50);
        }
    }

    public static boolean isSoftShowing(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Reports the keyboard as shown when the visible frame ends above two thirds of the decor
        // height; with a 1800 px decor the cutoff is 1200, so a visible bottom of 1000 returns
        // true.
        return screenHeight * 2 / 3 > rect.bottom;
    }


    /**
     * 验证手机号码是否正确
     */
    public static boolean isMobileNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // Exactly 11 digits with a leading 1.
        return phoneNum.matches("^1\\d{10}$");
    }

    /**
     * 验证码
     */
    public static boolean isVerifyCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            return false;
        }
        // matches() tests the whole string, so exactly six digits pass.
        return smsCode.matches("\\d{6}$");
    }

    /**
     * 推广码
     */
    public static boolean isPromotionCode(String promotionCode) {

        // Accepts a string of 6, 7 or 8 digits; empty or null returns false.
        return !TextUtils.isEmpty(promotionCode) && promotionCode.matches("\\d{6}$")
                || !TextUtils.isEmpty(promotionCode) && promotionCode.matches("\\d{7}$")
                || !TextUtils.isEmpty(promotionCode) && promotionCode.matches("\\d{8}$");
    }

    /**
     * 数字
     */
    public static boolean isNumber(String numString) {
        // matches() tests the whole string, so only a one-character string holding a digit from 0
        // to 9 returns true.
        return numString.matches("[0-9]");
    }

    /**
     * md5
     */
    public static String md5Encode32(String str) {
        byte[] unencodeByte = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // If MD5 or UTF-8 is unavailable, the method returns an empty string instead of
            // throwing.
            unencodeByte = md5.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        // The 16-byte MD5 digest becomes 32 lowercase hex characters, with a 0 added before any
        // byte under 16.
        StringBuilder stringBuilder = new StringBuilder(unencodeByte.length * 2);
        for (byte byteValue : unencodeByte) {
            int value = byteValue & 0xff;
            if (value < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }

    /**
     * 获取系统手机型将（比如：HUAWEI Mate7）
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机设备信息
     */
    public static String getDevice() {
        return getDeviceBrand() + " " + getSystemModel();
    }

    /**
     * 粘贴板数据
     */
    public static void putTextIntoClip(Context context, String string) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("HSFAppDemoClip", string));
    }

    public static String getAudioUrl(int userId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("mdd_audio/");
        // Builds mdd_audio/yyyy/MM/dd/<userId>/<random UUID>.m4a from the current local date.
        stringBuffer.append(new SimpleDateFormat("yyyy/MM/dd/").format(new Date()));
        stringBuffer.append(userId);
        stringBuffer.append("/");
        stringBuffer.append(UUID.randomUUID());
        stringBuffer.append(".m4a");
        return stringBuffer.toString();
    }

    /**
     * Same layout as getAudioUrl(), with the given name in place of the user id and a .wav ending.
     */
    public static String getAudioWAVUrl(String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("mdd_audio/");
        stringBuffer.append(new SimpleDateFormat("yyyy/MM/dd/").format(new Date()));
        stringBuffer.append(fileName);
        stringBuffer.append("/");
        stringBuffer.append(UUID.randomUUID());
        stringBuffer.append(".wav");
        return stringBuffer.toString();
    }


    /**
     * Writes two lowercase hex characters per byte, padding single digits with 0, and prints each
     * byte's value to standard output.
     */
    public static String bytesTohex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        int temp = 0;
        for (int i = 0; i < buf.length; i++) {
            temp = buf[i];
            boolean negative = false;
            if (temp < 0) {
                negative = true;
            }
            temp = Math.abs(temp);
            if (negative) {
                temp = temp | 0x80;
            }
            System.out.println(temp & 0xff);
            String hex = Integer.toHexString(temp & 0xff);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex.toLowerCase());
        }
        return sb.toString();
    }

    private static SimpleDateFormat sf;

    /**
     * Each call builds a new formatter and stores it in the shared static field before using it.
     */
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        sf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        return sf.format(date);
    }
}
