/*
 * Registers APP_ID on a new WeChat API object, then returns true only if WeChat is installed and
 * supports its API.
 */
package com.quanolix.mbcbtob.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyWxUtils {
    /**
     * [功能说明]  判断是否安装微信APP并且是否支持其API
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
	   IWXAPI msgApi= WXAPIFactory.createWXAPI(context, null);
	   msgApi.registerApp(Constants.APP_ID);
	return msgApi.isWXAppInstalled() 
	      && msgApi.isWXAppSupportAPI();
    }
}
