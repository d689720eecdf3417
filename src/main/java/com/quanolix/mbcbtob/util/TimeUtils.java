/*
 * Formats and compares times in one fixed pattern, building a new SimpleDateFormat on every call
 * because instances are not thread-safe.
 */
package com.quanolix.mbcbtob.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in the "yyyy-MM-dd HH:mm:ss" form the date pickers and the server use.
 */
public class TimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        // Uses the device's default time zone.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * Whether start to end is a usable range: both parse and start is not after end. The callers
     * always pass type 1, the only kind of check there is.
     */
    public static boolean timeAvaJudgeMet(String start, String end, int type) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            // Equal times count as usable, and a null or unparsable time gives false.
            return !format.parse(start).after(format.parse(end));
        } catch (Exception e) {
            return false;
        }
    }
}
