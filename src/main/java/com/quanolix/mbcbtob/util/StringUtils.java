/*
 * Every reader parses the text afresh and catches failures, so callers get null, -1, false, an
 * empty list or the given default instead of an exception.
 */
package com.quanolix.mbcbtob.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * JSON and number helpers over fastjson. Bad or missing input gives the default instead of an
 * exception. Beans with private fields and no setters are filled field by field.
 */
public class StringUtils {

    /**
     * Unparsable text gives null, which every caller treats as missing.
     */
    private static JSONObject parse(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringFromJson(String json, String key) {
        JSONObject object = parse(json);
        return object == null ? null : object.getString(key);
    }

    /** Missing or bad input gives -1. */
    public static int getIntFromJson(String json, String key) {
        JSONObject object = parse(json);
        try {
            // A key mapped to JSON null also gives -1, so a stored -1 can't be told from a missing
            // key, and text that isn't a number throws inside and gives -1.
            return object == null || object.get(key) == null ? -1 : object.getIntValue(key);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean getBooleanFromJson(String json, String key) {
        JSONObject object = parse(json);
        try {
            // A missing key reads as false.
            return object != null && object.getBooleanValue(key);
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T getObjFromJsonString(String json, Class<T> clazz) {
        try {
            // SupportNonPublicField lets fastjson write the private fields of beans that have no
            // setters.
            return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> ArrayList<T> getArrayFromJson(String json, String key, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        JSONObject object = parse(json);
        JSONArray array = object == null ? null : object.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is turned back into text and parsed on its own. Elements that fail
                // are skipped, so indexes may not match the array.
                T item = getObjFromJsonString(array.getString(i), clazz);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static String getStringText(Object text) {
        // null gives ""; other values use their toString, so 5 gives "5".
        return text == null ? "" : String.valueOf(text);
    }

    public static int stringToInt(String s) {
        return stringToInt(s, 0);
    }

    public static int stringToInt(String s, int def) {
        try {
            // trim accepts surrounding spaces, while null, "12.5" or "abc" give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double stringToDouble(String s) {
        return stringToDouble(s, 0);
    }

    public static double stringToDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float stringToFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double sub(double v1, double v2) {
        // Uses the same decimal-text approach as MyMath: 0.3 minus 0.1 gives 0.2, not
        // 0.19999999999999998.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
