/*
 * Reports whether Integer.valueOf accepts the string; null, decimals and values beyond int range
 * give false.
 */
package com.quanolix.mbcbtob.util;

public class MathUtils{

	/**
	 * 判断给定字符串是否是数字
	 * @param str 待判断的字符串
	 * @return 是否是数字
	 */
	public static boolean isNumeric(String str){
		boolean isNum = true;
		try{
			Integer.valueOf(str);
		}catch(Exception e){
			isNum = false;
		}
		return isNum;
	}

}
