/*
 * Holds fixed barcode-scanner settings as static constants that other code reads directly; only
 * KEY_FRONT_LIGHT is not final, so it can change at runtime and is shared process-wide.
 */
package com.google.zxing.client.android;

/**
 * 默认扫码配置类
 */
public class Config {
	public static final boolean KEY_PLAY_BEEP = false; // 播放提示音
	public static final boolean KEY_VIBRATE = true; // 震动
	public static boolean KEY_FRONT_LIGHT = false; // 前置灯
	public static final boolean KEY_DECODE_DATA_MATRIX = false; // 二维码
	public static final boolean KEY_DECODE_1D = false; // 条形码
	public static final boolean KEY_DECODE_QR = false; // 扫描二维码
	public static final boolean KEY_AUTO_FOCUS = true; // 自动聚焦
	public static final boolean KEY_DISABLE_CONTINUOUS_FOCUS = true; // 禁用连续聚焦
}
