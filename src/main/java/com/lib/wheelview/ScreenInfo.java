/*
 * Reads the display height from the activity's resources on each call, so the value follows the
 * current configuration.
 */
package com.lib.wheelview;

import android.app.Activity;

/**
 * The size of the activity's screen, in pixels.
 */
public class ScreenInfo {

    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
