/*
 * Stand-in for Alipay's PayTask (billing by Alipay, which can't be had). pay() answers
 * "cancelled by the user" (6001); only after a test's answerPaidForTest() does the next
 * pay() answer success (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay() answers paid. */
    public static void answerPaidForTest() {
        paidForTest = true;
    }

    /**
     * Returns at once and shows no screen, and isShowPayLoading is ignored, while Alipay's pay()
     * opens its payment UI and blocks until the user finishes.
     */
    public String pay(String payInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            paidForTest = false;
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
