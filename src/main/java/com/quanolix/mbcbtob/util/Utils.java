/*
 * Static helpers that each work on their own; init stores a context in a static field.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: files, the account's role, phone and card numbers, SMS
 * codes and dates.
 */
public class Utils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /** Empties the folder and keeps the folder itself. */
    public static void deleteFileExecptSelf(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete fails on a folder that still
                // has entries.
                deleteFileExecptSelf(file);
            }
            file.delete();
        }
    }

    /** The owner account (role 1) is the boss; store and commission accounts are not. */
    public static boolean isBoss() {
        return ShareCatchUtils.getInstance().getRoleType() == 1;
    }

    public static boolean isPhoneNumber(String phone) {
        // Matches eleven digits starting with 1; null gives false.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /** Keeps the last four digits of a card number and masks the rest. */
    public static String parseBankNumber(String number) {
        if (number == null || number.length() <= 4) {
            return number;
        }
        // "1234567890123456" gives "**** **** **** 3456", and null or four characters or fewer
        // come back unchanged.
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /** The first run of 4 to 6 digits in an SMS body, or null. */
    public static String parseCheckSum(String smsBody) {
        // The lookarounds stop a match inside a longer number: in "1234567 or 8842" the seven
        // digits are skipped and 8842 is returned.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(smsBody == null ? "" : smsBody);
        return matcher.find() ? matcher.group() : null;
    }

    public static String parseToDayOFWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array.
        return days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" and writes it back zero-padded in the same form. */
    public static String parseToStandardForm(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The default lenient parse accepts single digits, which format then pads, and unparsable
        // text throws.
        return format.format(format.parse(time));
    }

    /** Gives a downloaded package its ".apk" name. */
    public static void renameFile(File file) {
        // The File passed in keeps its old path afterwards.
        file.renameTo(new File(file.getPath() + ".apk"));
    }
}
