/*
 * Converts dp to pixels using a context that setContext must store first.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;

/**
 * dp to px with the application's display density.
 */
public class DensityUtils {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 is 22.5, which gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
