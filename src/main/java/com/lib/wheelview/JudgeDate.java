/*
 * Checks a string strictly against a date pattern: the whole string must parse, and the date must
 * exist.
 */
package com.lib.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tells whether a string is a valid date in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
 */
public class JudgeDate {

    public static boolean isDate(String str, String pattern) {
        if (str == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as a month of 13 instead of rolling
        // them over into the next year; Locale.US keeps digits and month names the same on every
        // device.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // With a ParsePosition, parse returns null on failure instead of throwing; the index check
        // rejects a valid date followed by extra characters, because parsing stops before the end
        // of the string.
        return format.parse(str, position) != null && position.getIndex() == str.length();
    }
}
