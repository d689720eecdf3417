/*
 * Serves a contiguous range of integers as zero-padded strings, counted by index from min.
 */
package com.lib.wheelview;

import java.util.Locale;

/**
 * The numbers from min to max, two digits at least, as the items of a wheel.
 */
public class NumericWheelAdapter {

    private final int mMin;
    private final int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public int getItemsCount() {
        // Both ends count: 1990 to 2100 gives 111 items, and 1 to 12 gives 12.
        return mMax - mMin + 1;
    }

    public String getItem(int index) {
        // Index 0 is min, and callers keep index within 0 to count − 1; %02d pads only below two
        // digits, so 5 gives "05" and 1995 stays "1995".
        return String.format(Locale.US, "%02d", mMin + index);
    }
}
