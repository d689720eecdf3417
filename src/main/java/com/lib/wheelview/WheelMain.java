/*
 * Binds five WheelView instances found in a given layout to numeric ranges, and keeps the day
 * range matching the chosen year and month. initDateTimePicker must run before getTime, because it
 * looks up the wheels and sets their adapters; screenheight has an effect only if it is set before
 * that call. A listener on the year and month wheels rebuilds the day adapter. getTime turns the
 * wheels' indexes back into a date string, with or without the time.
 */
package com.lib.wheelview;

import android.view.View;

import com.quanolix.mbcbtob.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Drives the year, month, day, hour and minute wheels of the timepicker layout. The day wheel
 * follows the length of the chosen month; getTime gives "yyyy-MM-dd HH:mm".
 */
public class WheelMain {

    /**
     * Year wheel index 0 is START_YEAR, so year y sits at index y − START_YEAR; 1995 is at index
     * 5.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final View view;
    private final boolean hasTime;
    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    /** Screen height in pixels; the wheels' text size is taken from it when set. */
    public int screenheight;

    public WheelMain(View view, boolean hasTime) {
        this.view = view;
        this.hasTime = hasTime;
    }

    /** month is zero-based, as in Calendar. */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        // All five ids must exist in the layout, because adapters are set on every wheel whatever
        // hasTime is.
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);

        // Year and month are set before the day adapter, because daysInMonth reads their current
        // items.
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        // month is already zero-based, which matches the index into the 1 to 12 adapter.
        wv_month.setCurrentItem(month);
        wv_day.setAdapter(new NumericWheelAdapter(1, daysInMonth()));
        // A day past the month's length is clamped by setCurrentItem to the month's last day.
        wv_day.setCurrentItem(day - 1);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCurrentItem(h);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCurrentItem(m);

        // The listeners are added only after the initial items are set, so the setup above fires
        // no callbacks. On a change, setAdapter moves the day to the month's last day if it no
        // longer fits; day index 30 becomes 27 in a 28-day February.
        OnWheelChangedListener monthLength = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wv_day.setAdapter(new NumericWheelAdapter(1, daysInMonth()));
            }
        };
        wv_year.addChangingListener(monthLength);
        wv_month.addChangingListener(monthLength);

        if (!hasTime) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }
        // The text size is applied only here, so screenheight must be set before this call.
        if (screenheight > 0) {
            // The integer division happens first: a height of 1920 gives 19 * 3 = 57 px.
            int textSize = screenheight / 100 * 3;
            wv_year.setTextSize(textSize);
            wv_month.setTextSize(textSize);
            wv_day.setTextSize(textSize);
            wv_hours.setTextSize(textSize);
            wv_mins.setTextSize(textSize);
        }
    }

    /**
     * Builds the first day of the selected month on a cleared Calendar, so no leftover field
     * affects it, then asks for that month's length, which is 28 to 31.
     */
    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getTime() {
        // The day is capped here too, since a listener added before ours may read the time
        // before the day wheel has been shortened.
        int day = Math.min(wv_day.getCurrentItem() + 1, daysInMonth());
        // Month index 0 prints as "01", and the year prints in full, e.g. index 0 gives 1990.
        String date = String.format(Locale.US, "%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
                wv_month.getCurrentItem() + 1, day);
        if (!hasTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
    }
}
