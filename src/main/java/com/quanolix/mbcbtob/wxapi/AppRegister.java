/*
 * Registers Constants.APP_ID with a newly created WeChat API object each time this receiver gets a
 * broadcast, whatever the intent carries.
 */
package com.quanolix.mbcbtob.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.APP_ID); // 将该app注册到微信
	}
}
