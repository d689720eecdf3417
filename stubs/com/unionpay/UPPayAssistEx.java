/*
 * Stand-in for UnionPay's UPPayAssistEx (billing by the UnionPay plugin, which can't be had).
 * As the plugin would, it hands its answer to the calling Activity's onActivityResult (request
 * code REQUEST_CODE, RESULT_OK) with extra "pay_result": "cancel", or "success" once after a
 * test's answerPaidForTest(), together with the plugin's signed "result_data". The answer is
 * posted to the main thread.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static volatile boolean paidForTest;

    /** Test hook: the next startPay answers paid. */
    public static void answerPaidForTest() {
        paidForTest = true;
    }

    /**
     * spId, sysProvider and mode are ignored, and no plugin screen is shown.
     */
    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) return;
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra("pay_result", paidForTest ? "success" : "cancel");
        if (paidForTest) {
            data.putExtra("result_data", "{\"sign\":\"\",\"data\":\"pay_result=success&tn=" + tn + "\"}");
        }
        paidForTest = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
