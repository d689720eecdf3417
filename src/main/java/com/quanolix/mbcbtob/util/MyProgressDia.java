/*
 * Builds an untitled, non-cancellable dialog in code from a spinner and a text row, padded by
 * 16dp. The caller shows it and dismisses it.
 */
package com.quanolix.mbcbtob.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner and a message.
 */
public class MyProgressDia {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        // dip2px needs DensityUtils.setContext to have run first.
        int padding = DensityUtils.dip2px(16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Back can't close it, so every path that shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
