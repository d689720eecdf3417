/*
 * Thin wrappers that start a screen by class, optionally for a result and optionally reusing an
 * Intent the caller has filled.
 */
package com.quanolix.mbcbtob.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen; the Intent forms keep the given extras and flags.
 */
public class ActivityUtils {

    public static void next(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void next(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void next(Activity activity, Class<?> cls, Intent intent) {
        // setClass replaces any component already on the intent, so cls always wins while extras
        // and flags remain.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void next(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }
}
