/*
 * Tracks a three-second exit window on the uptime clock: doExitInThreeSecond sets its end, and
 * isExit reports whether it is still open.
 */
package com.lib.edmodo.cropper.util;

import android.os.SystemClock;

/**
 * "Press back again to exit": after doExitInThreeSecond, isExit answers true for three seconds.
 */
public class ExitUtils {

    private static final long WINDOW_MS = 3000;

    /**
     * Zero until the first doExitInThreeSecond, so isExit is false before that call.
     */
    private long mExitUntil;

    public boolean isExit() {
        return SystemClock.uptimeMillis() < mExitUntil;
    }

    public void doExitInThreeSecond() {
        mExitUntil = SystemClock.uptimeMillis() + WINDOW_MS;
    }
}
