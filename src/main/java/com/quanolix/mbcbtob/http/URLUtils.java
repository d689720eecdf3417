/*
 * Server base addresses, each formed as a subdomain, then BASE_SERVER, then a shared domain. The
 * non-final ones can be reassigned by other code, and HttpClient's helpers read the current value
 * each time they build a request.
 */
package com.quanolix.mbcbtob.http;

public class URLUtils {

	// 基础服务器地址前缀
	public static final String BASE_SERVER = "";
	// 登录服务器地址
	public static String APP_URL = "https://passport." + BASE_SERVER
			+ "merchantapp.example";

	// App消息推送地址
	public static String PUSH_MESSAGE = "https://push." + BASE_SERVER
			+ "merchantapp.example/jpush/report";

	/**
	 * Same host as APP_URL_SELLER, with a path appended.
	 */
	public static String APP_URL_WASHCAR = "https://seller." + BASE_SERVER
			+ "merchantapp.example/washcarBusiness";

	// app http服务器地址
	public static String BASEURL_APP = "https://chebao." + BASE_SERVER
			+ "merchantapp.example";

	// 电商服务器地址
	public static String APP_URL_SELLER = "https://seller." + BASE_SERVER
			+ "merchantapp.example";

	// 是否调用银联配置
	public static final String UNION_PAY_CONFIG = "00";
	// 支付服务器地址
	public static String APP_PAY_URL = "https://pay." + BASE_SERVER
			+ "merchantapp.example";
}
