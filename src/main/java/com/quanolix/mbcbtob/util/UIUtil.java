package com.quanolix.mbcbtob.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.view.HintDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: UIUtil
 * @Description: UI工具类
 */
public class UIUtil {

    /**
     * @Title: clean
     * @Description: 清空缓存
     */
    public static void clean() {
        // Stored values and the loopj session are removed; ShareCatchUtils keeps its cached copies.
        SharedPreferenceUtils.remove("user");
        BaseApplication.setUser(null);
        BaseApplication.setIsLogin(false);
        SharedPreferenceUtils.remove("phone");
        SharedPreferenceUtils.remove("ppppp");
        SharedPreferenceUtils.remove("token");
        SharedPreferenceUtils.remove("expire_in");
        SharedPreferenceUtils.remove("role");
        SharedPreferenceUtils.remove("secondLogin");
    }

    /**
     * @Title: setTextView
     * @Description: 设置TextView文字
     */
    public static void setTextView(String value, TextView tv) {
        if (tv != null) {
            // Null or empty input clears the view instead of leaving the old text.
            if (TextUtils.isEmpty(value)) {
                tv.setText("");
            } else {
                tv.setText(value);
            }
        }

    }


    /**
     * @Title: setButtonText
     * @Description: 设置Button文字
     */
    public static void setButtonText(String value, Button btn) {
        // Empty input keeps the button's current text.
        if (!TextUtils.isEmpty(value) && btn != null) {
            btn.setText(value);
        }
    }



    /**
     * @Title: skipToNextActivity
     * @Description: 跳转页面
     */
    public static <T> void skipToNextActivity(Activity currAct, Class<T> clazz, boolean isFinish) {
        Intent intent = new Intent(currAct, clazz);
        currAct.startActivity(intent);
        if (isFinish) {
            currAct.finish();
        }// 销毁当前页面

    }

    /**
     * @Title: skipToNextActivity
     * @Description: 跳转到下一个页面
     */
    public static <T> void skipToNextActivity(Activity currAct, Class<T> clazz, Bundle bundle,
                                              String str, boolean isFinish) {
        Intent intent = new Intent(currAct, clazz);
        // The bundle is nested as one extra under key str, so the receiver reads it with
        // getBundleExtra(str), not from its top-level extras.
        intent.putExtra(str, bundle);
        currAct.startActivity(intent);
        if (isFinish) {
            currAct.finish();
        }// 销毁当前页面

    }

    /**
     * @Title: showDialog
     * @Description: 显示弹出框
     */
    public static void showDialog(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        // The context must be an Activity, or the cast throws. Showing is skipped while the
        // activity is finishing, because its window is going away.
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * @Title: dismissDialog
     * @Description: 取消弹出框
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        // The same Activity rule applies here. Dialogs that are already hidden and activities that
        // are finishing are left alone.
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * @Title: showDialog
     * @Description: 显示弹出框
     */
    public static HintDialog showDialog(Context context, String msg, View.OnClickListener listener) {
        // Returns null when the context is null or when building or showing the dialog throws, so
        // callers must check for null.
        HintDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        try {
            dialog = new HintDialog(context, "提示", msg, listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    /**
     * @Title: showDialog
     * @Description: 显示弹出窗
     */
    public static void showDialog(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Unlike the overload above, any exception here reaches the caller.
        HintDialog dialog = new HintDialog(context, msg);
        dialog.show();
    }

    /**
     * @Title: getTime
     * @Description: 获取当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTime() {
        DateFormat dfParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        String timeStr = dfParser.format(d);
        return timeStr;
    }


    /**
     * @Title: getCompareDate
     * @Description: 时间相差
     */
    @SuppressLint("SimpleDateFormat")
    public static int getCompareDate(String starttime, String endtime) {
        // The result is seconds from start to end, negative when end is earlier. Any parse failure,
        // including null input, returns 0, the same as equal times.
        int seconds = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = f.parse(starttime);
            Date d2 = f.parse(endtime);
            // divide in long first so that spans of many days do not overflow int
            seconds = (int) ((d2.getTime() - d1.getTime()) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            seconds = 0;
        }
        return seconds;
    }
}
