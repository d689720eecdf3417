/*
 * Stand-in for the WeChat SDK's WXAPIFactory (billing by the WeChat app, which can't be had).
 * WeChat is not installed: registerApp and sendReq answer false. Only a test's call to
 * answerPaidForTest() makes the app look installed until the next sendReq, which it accepts.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static volatile boolean paidForTest;

    /** Test hook: WeChat looks installed and accepts the next payment request. */
    public static void answerPaidForTest() {
        paidForTest = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId given here and the id given to registerApp are both ignored.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return paidForTest;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean accepted = paidForTest;
                paidForTest = false;
                return accepted;
            }

            @Override
            public boolean isWXAppInstalled() {
                return paidForTest;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return paidForTest;
            }
        };
    }
}
