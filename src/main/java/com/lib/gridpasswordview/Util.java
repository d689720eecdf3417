/*
 * Converts dp to whole pixels for the current display density, adding 0.5 before truncating so
 * results round to nearest; for example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
 */
package com.lib.gridpasswordview;

import android.content.Context;

/**
 * Size helper for the password view and the app's pop-up windows.
 */
public class Util {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
