/*
 * Answers from the active network that ConnectivityManager reports, using a context stored by
 * setContext beforehand.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a network connection is up.
 */
public class NetworkUtils {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager or no active network counts as offline.
        return info != null && info.isConnected();
    }
}
