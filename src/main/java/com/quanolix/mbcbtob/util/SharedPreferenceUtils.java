package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: SharedPreferenceUtils
 * @Description: SharedPreferences工具类
 */
public class SharedPreferenceUtils {

    /**
     * One editor is shared by all writers, and every put commits at once, so each write goes to
     * disk synchronously.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences settings;

    /**
     * @Title: initSharedPreference
     * @Description: 初始化SharedPreferences
     */
    public static void initSharedPreference(Context context) {
        // This must be called before any get or put, because those use
        // these fields and fail while they are null.
        settings = context.getSharedPreferences("StoreManagerCommunicator",
                Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * @Title: putBoolean
     * @Description: boolean key缓存到本地
     */
    public static void putBoolean(String key, Boolean value) {

        // A null Boolean fails here on unboxing.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * @Title: putInt
     * @Description: int key缓存到本地
     */
    public static void putInt(String key, int value) {

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * @Title: putFloat
     * @Description: float key缓存到本地
     */
    public static void putFloat(String key, float value) {

        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * @Title: putString
     * @Description: key缓存到本地
     */
    public static void putString(String key, String value) {
        // A null value removes the key, as the Android editor defines it.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * @Title: putLong
     * @Description: long key缓存到本地
     */
    public static void putLong(String key, long value) {

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * @Title: getString
     * @Description: 获取本地String值
     */
    public static String getString(String key, String defValue) {
        // Reading a key that was stored under another type throws ClassCastException.
        return settings.getString(key, defValue);
    }

    /**
     * @Title: getInt
     * @Description: 获取本地int值
     */
    public static int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }

    /**
     * @Title: getFloat
     * @Description: 获取本地float值
     */
    public static float getFloat(String key, float defValue) {
        return settings.getFloat(key, defValue);

    }

    /**
     * @Title: getBoolean
     * @Description: 获取本地boolean值
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    /**
     * @Title: getLong
     * @Description: 获取本地long值
     */
    public static long getLong(String key, long defValue) {
        return settings.getLong(key, defValue);
    }

    /**
     * @Title: clear
     * @Description: 清空本地
     */
    public static void clear() {

        // Wipes every key in this preference file, including values that other classes also keep
        // in memory.
        editor.clear();
        editor.commit();
    }

    /**
     * @Title: remove
     * @Description: 删除本地key对应的数据
     */
    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

}
