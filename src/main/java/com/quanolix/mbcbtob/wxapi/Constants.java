/*
 * WeChat app ID and secret; AppRegister and MyWxUtils register APP_ID.
 */
package com.quanolix.mbcbtob.wxapi;

public class Constants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 替换为你的应用从官方网站申请到的合法appID
	public static final String APPSECRET="YOUR_WECHAT_APP_SECRET";

	

}
