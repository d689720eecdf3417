/*
 * Produces a 32-character lowercase hex MD5 over the joined fields, and any exception gives an
 * empty sign.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Signs the SMS code request: the MD5 (lowercase hex) of mobile, time stamp, scene and user type
 * followed by the key the app shares with the passport server.
 */
public class AndroidUtils {

    private static final String SIGN_KEY = "mbcbtob-sms-sign-key";

    public static String getMD5AddSign(Context context, String mobile, String ts, String scene, String type) {
        // The server must join the same fields in the same order with no separators, or the signs
        // won't match.
        String text = mobile + ts + scene + type + SIGN_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive and %02x pads to two digits, so
                // a byte of 0x0a gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
