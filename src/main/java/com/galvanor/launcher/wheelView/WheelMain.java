/*
 * Drives three wheels found in the given view: years from 1950 through the current year, months 1
 * to 12, and days rebuilt for the picked month whenever the year or month wheel changes. Every
 * wheel position is an index, so the year is 1950 plus the year index, and the month and day are
 * their index plus one; getTime turns indexes 70, 2 and 4 into 2020-03-05.
 */
package com.galvanor.launcher.wheelView;

import android.view.View;

import com.galvanor.launcher.R;
import com.galvanor.launcher.wheel.ArrayWheelAdapter;
import com.galvanor.launcher.wheel.OnWheelChangedListener;
import com.galvanor.launcher.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date picker of the timepicker layout: year, month and day wheels, the days following the
 * month and leap years. Its text grows with screenHeight, which callers set before
 * initDatePicker.
 */
public class WheelMain {
    private static final int START_YEAR = 1950;

    public int screenHeight;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    /**
     * Read once per instance, so a picker kept past New Year still ends at the old year.
     */
    private final int endYear = Calendar.getInstance().get(Calendar.YEAR);

    public WheelMain(View timepickerView) {
        yearWheel = (WheelView) timepickerView.findViewById(R.id.year);
        monthWheel = (WheelView) timepickerView.findViewById(R.id.month);
        dayWheel = (WheelView) timepickerView.findViewById(R.id.day);
    }

    /**
     * Shows the date; month counts from 0, as in Calendar.
     */
    public void initDatePicker(int year, int month, int day) {
        yearWheel.setViewAdapter(adapter(START_YEAR, endYear));
        monthWheel.setViewAdapter(adapter(1, 12));
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDays();
            }
        };
        yearWheel.addChangingListener(daysFollow);
        monthWheel.addChangingListener(daysFollow);
        // Year 2020 gives index 70; showDays must build the day adapter before the day index is
        // set, because the day wheel has no adapter until then.
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month);
        showDays();
        dayWheel.setCurrentItem(day - 1);
    }

    private void showDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and day 1 keeps a 31st from rolling a short month
        // into the next one; year index 70 with month index 1 is February 2020, whose maximum is
        // 29.
        calendar.clear();
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem();
        dayWheel.setViewAdapter(adapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayWheel.setCurrentItem(day);
    }

    private ArrayWheelAdapter<String> adapter(int from, int to) {
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(from + i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(yearWheel.getContext(), items);
        // At least 14: a height of 1920 pixels gives 38, and an unset height of 0 gives 14.
        adapter.setTextSize(Math.max(14, screenHeight / 50));
        return adapter;
    }

    /**
     * The picked date as yyyy-MM-dd.
     */
    public String getTime() {
        return String.format(Locale.CHINA, "%d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }
}
