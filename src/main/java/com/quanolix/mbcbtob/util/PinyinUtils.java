/*
 * Maps each character to one letter. Latin letters are upper-cased, two-byte GB2312 characters are
 * looked up by range in STARTS, and anything else becomes '#', so the output always has as many
 * characters as the input.
 */
package com.quanolix.mbcbtob.util;

import java.nio.charset.Charset;

/**
 * Index letters for names: a Latin letter stands for itself, a common Chinese character (GB2312
 * level 1) for the first letter of its pinyin, found from where its GB2312 code falls.
 */
public class PinyinUtils {

    /** First GB2312 code of each pinyin initial, in the order of INITIALS. */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    /**
     * STARTS needs one entry more than INITIALS, since letter i covers codes from STARTS[i] up to,
     * but not including, STARTS[i + 1].
     */
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** The upper-case index letters of str, one for each character; "#" for any other character. */
    public static String getAlpha(String str) {
        StringBuilder sb = new StringBuilder();
        if (str == null) {
            return sb.toString();
        }
        for (int i = 0; i < str.length(); i++) {
            sb.append(letterOf(str.charAt(i)));
        }
        return sb.toString();
    }

    private static char letterOf(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        // Characters GB2312 can't encode, and single-byte ones such as '1', give other lengths and
        // fall through to '#'.
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            // The two bytes are joined high byte first into one code for the range search.
            int code = ((gb[0] & 0xff) << 8) | (gb[1] & 0xff);
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    return INITIALS.charAt(i);
                }
            }
        }
        return '#';
    }
}
