/*
 * Writes debug, error and info lines under a fixed tag unless a tag is given.
 */
package com.quanolix.mbcbtob.util;

import android.util.Log;

/**
 * Log shorthands under the app's tag.
 */
public class L {

    private static final String TAG = "mbcbtob";

    public static void d(String msg) {
        // String.valueOf makes a null message log as the word "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
