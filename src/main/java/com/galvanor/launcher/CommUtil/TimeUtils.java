/*
 * Time helpers for formatting and for deciding whether calls are allowed at the current hour.
 * isTelTime is the main flow. It loads a JSON schedule of begin/end windows, either the one stored
 * under "telTime" in SpUtils or the built-in default. It then reads an hour from each window's
 * strings with parseStartHour and compares them with the rounded-up hour from getCurrentHour.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.telService.LocalTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtils {
    private static final String logTag = "ELianTelService===";

    /**
     * The parse methods throw this whatever the underlying failure, so callers handle one checked
     * type instead of parse or index errors.
     */
    public static class FormatTimeErrorException extends Exception {
        private static final long serialVersionUID = -2992284109668400826L;

        public FormatTimeErrorException(String str) {
            super(str);
        }
    }

    public static String currentMillisString() {
        return "" + System.currentTimeMillis();
    }

    /**
     * The seconds part of the current minute (0–59), not an epoch count.
     */
    public static long getCurrentSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String getMillisSuffix() {
        // For a 13-digit millisecond count, multiplying by 1000 only appends three zeros. The
        // three characters taken are therefore millis digits 8–10: tens of seconds, seconds and
        // tenths of a second.
        return ("" + (System.currentTimeMillis() * 1000)).substring(8, 11);
    }

    public static String getCurrentDateTime() {
        // Makes a new SimpleDateFormat per call, using the default locale and time zone; the
        // pattern puts Chinese year, month and day markers between the numbers.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    public static String formatDateTime(long mSec) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(mSec));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public static int daysBetween(long timeSply1, long timeSply2) {
        // Integer division truncates toward zero, so times 36 hours apart give 1. The count is
        // negative when timeSply2 is earlier.
        return (int) ((timeSply2 - timeSply1) / 86400000);
    }

    public static int parseStartHour(String formatHourTime) throws FormatTimeErrorException {
        try {
            // Takes the text before the first colon, so "7:30:00" gives 7. Input with no colon,
            // null input or a non-number ends in FormatTimeErrorException.
            return Integer.parseInt(formatHourTime.substring(0, formatHourTime.indexOf(":")));
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }

    public static int parseEndHour(String formatHourTime) throws FormatTimeErrorException {
        try {
            // Takes the text between the first and last colon, so "7:30:00" gives 30. With only
            // one colon the slice is empty, and the parse fails into FormatTimeErrorException.
            return Integer.parseInt(formatHourTime.substring(formatHourTime.indexOf(":") + 1, formatHourTime.lastIndexOf(":")));
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }

    public static int parseSecond(String formatHourTime) throws FormatTimeErrorException {
        try {
            // Takes the text after the last colon, so "12:05:00" gives 0.
            return Integer.parseInt(formatHourTime.substring(formatHourTime.lastIndexOf(":") + 1, formatHourTime.length()));
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }

    public static String getDefaultTelTimeJson() {
        // Two windows, 7:30 to 12:05 and 14:00 to 18:45, in the same shape as the stored "telTime"
        // JSON.
        return "{\"list\":[{\"end\":\"12:05:00\",\"begin\":\"7:30:00\"},{\"end\":\"18:45:00\",\"begin\":\"14:00:00\"}]}";
    }

    public static boolean isWeekend() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return today == Calendar.SATURDAY || today == Calendar.SUNDAY;
    }

    // Rounds the current hour up when minutes have passed
    public static int getCurrentHour() {
        // For example 9:00 gives 9, 9:01 gives 10 and 23:30 gives 24.
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        if (c.get(Calendar.MINUTE) > 0) {
            return currentHour + 1;
        }
        return currentHour;
    }

    public static boolean isTelTime(Context context) {
        boolean support = false;
        int currentHour = getCurrentHour();
        LogUtils.logDebug(logTag, "currentHour===" + currentHour);
        // Without a stored schedule, fall back to the built-in one
        if (SpUtils.getString(context, "telTime", "").equals("") || SpUtils.getString(context, "telTime", "") == null) {
            String time = getDefaultTelTimeJson();
            LogUtils.logDebug(logTag, "time===" + time);
            List<LocalTimeBean.ListBean> beanList = JSON.parseObject(time, LocalTimeBean.class).getList();
            if (beanList != null) {
                LogUtils.logDebug(logTag, "beanList.size===" + beanList.size());
                int i = 0;
                while (true) {
                    if (i >= beanList.size()) {
                        // support only ever turns true, so the answer is true if any window
                        // matched.
                        return support;
                    }
                    LocalTimeBean.ListBean bean = beanList.get(i);
                    String strStart = bean.getBegin();
                    String strOver = bean.getEnd();
                    try {
                        int startHour = parseStartHour(strStart);
                        LogUtils.logDebug(logTag, "Local===startHour===" + startHour);
                        // The end hour is also read with parseStartHour, so "12:05:00" closes the
                        // window at hour 12. With the default schedule, 6:30 rounds up to 7 and is
                        // allowed, while 12:05 rounds up to 13 and is not.
                        int endHour = parseStartHour(strOver);
                        LogUtils.logDebug(logTag, "Local===endHour===" + endHour);
                        if (currentHour >= startHour && currentHour <= endHour) {
                            support = true;
                        }
                        i++;
                    } catch (Exception e) {
                        LogUtils.logDebug(logTag, "isTelTime Local getFormatHour Error");
                        i++;
                    }
                }
            }
        } else {
            String time = SpUtils.getString(context, "telTime", "");
            LogUtils.logDebug(logTag, "isTelTime===Json===" + time);
            List<LocalTimeBean.ListBean> beanList = JSON.parseObject(time, LocalTimeBean.class).getList();
            int i = 0;
            while (true) {
                if (i >= beanList.size()) {
                    return support;
                }
                LocalTimeBean.ListBean bean = beanList.get(i);
                String strStart = bean.getBegin();
                String strOver = bean.getEnd();
                try {
                    int startHour = parseStartHour(strStart);
                    LogUtils.logDebug(logTag, "Server===startHour===" + startHour);
                    int endHour = parseStartHour(strOver);
                    LogUtils.logDebug(logTag, "Server===endHour===" + endHour);
                    if (currentHour >= startHour && currentHour <= endHour) {
                        support = true;
                    }
                    i++;
                } catch (Exception e) {
                    LogUtils.logDebug(logTag, "isTelTime Sp getFormatHour Error");
                    i++;
                }
            }
        }
        // Reached only when the built-in JSON parses to no list.
        return false;
    }
}
