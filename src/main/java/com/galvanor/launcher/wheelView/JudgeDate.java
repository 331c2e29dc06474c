/*
 * Parses the text strictly with the pattern and reports whether parsing succeeded. With leniency
 * off, out-of-range values such as a 13th month fail instead of rolling over. A new formatter is
 * made per call, so none is shared between threads, and Locale.CHINA decides how month and weekday
 * names in the pattern are read.
 */
package com.galvanor.launcher.wheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Whether a text is a real date in the given pattern.
 */
public class JudgeDate {

    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
