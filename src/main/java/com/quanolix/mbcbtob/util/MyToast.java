/*
 * Holds one lazily created instance and the last toast it showed.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one showing.
 */
public class MyToast {

    private static MyToast instance;
    private final Context context;
    private Toast toast;

    private MyToast(Context context) {
        // The application context means the static instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static MyToast getInstance(Context context) {
        if (instance == null) {
            instance = new MyToast(context);
        }
        return instance;
    }

    public void show(String msg, int duration) {
        if (toast != null) {
            // Cancelling the previous toast shows the new one at once instead of queueing it.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
