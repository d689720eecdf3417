/*
 * Builds its layout in code: an optional title, the message, and a row of equal-width buttons
 * whose clicks call a DialogInterface listener with the dialog and 0 or 1. Sizes come from
 * DensityUtils, so its context must be set first.
 */
package com.quanolix.mbcbtob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.util.DensityUtils;

/**
 * A message with one or two buttons: the left one reports 0 and the right one 1 to its listener.
 * An empty left text or a null left listener leaves only the right button. A forced dialog
 * (flag) can't be cancelled with back or outside touches.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, String title, String msg, String leftText, String rightText,
                             OnClickListener left, OnClickListener right, boolean flag) {
        // A width of 0 means the content fills the window's width.
        this(context, title, msg, leftText, rightText, left, right, flag, 0);
    }

    public CustomAlertDialog(Context context, String title, String msg, String leftText, String rightText,
                             OnClickListener left, OnClickListener right, boolean flag, int widthDp) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(!flag);
        int padding = DensityUtils.dip2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // A null or empty title adds no title view.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        // The padding above and below separates the message from the title and the buttons.
        msgView.setPadding(0, padding, 0, padding);
        root.addView(msgView);
        LinearLayout buttons = new LinearLayout(context);
        if (!TextUtils.isEmpty(leftText) && left != null) {
            // Width 0 with weight 1 splits the row evenly between the buttons.
            buttons.addView(button(context, leftText, left, 0), new LinearLayout.LayoutParams(0, -2, 1));
        }
        // The right button is always added, even when its text is empty.
        buttons.addView(button(context, rightText, right, 1), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; a widthDp of 280 at density 2 gives a width
        // of 560 pixels.
        setContentView(root, new LinearLayout.LayoutParams(widthDp > 0 ? DensityUtils.dip2px(widthDp) : -1, -2));
    }

    private Button button(Context context, String text, final OnClickListener listener, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button just closes the dialog; with one, closing is the
                // listener's job.
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }
}
