/* Stand-in for badoo's WeakHandler (android-weak-handler is not served on Maven Central). */
package com.badoo.mobile.util;

import android.os.Handler;

/** Wraps an android.os.Handler on the creating thread's looper. */
public class WeakHandler {
    /**
     * Runnables and the callback are held as a plain Handler holds them, not through weak
     * references as badoo's class holds them.
     */
    private final Handler handler;

    public WeakHandler() {
        handler = new Handler();
    }

    public WeakHandler(Handler.Callback callback) {
        handler = new Handler(callback);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }
}
