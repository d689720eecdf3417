/*
 * Keeps references into the inflated view_my_alert_dialog layout and the Dialog that shows it.
 * builder must run first, because every setter and show use the fields it fills and would throw
 * NullPointerException before that. Setters return this so calls can be chained, and each button's
 * click runs the caller's listener and then dismisses the shared dialog.
 */
package com.quanolix.mbcbtob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

/**
 * An alert with a title, a weekday line, a custom content view and two buttons; each button runs
 * its listener and then closes the dialog. Built as new MyAlertDialog(ctx).builder().setTitle(..)...
 */
public class MyAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tv_title, tv_day;
    private LinearLayout ll_content;
    private Button btn_neg, btn_pos;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        // Inflated with a null parent; the dialog's window becomes its parent in setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_alert_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_alertTitle);
        tv_day = (TextView) view.findViewById(R.id.tv_alertDay);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_alertContent);
        btn_neg = (Button) view.findViewById(R.id.btn_alertNeg);
        btn_pos = (Button) view.findViewById(R.id.btn_alertPos);
        dialog = new Dialog(context);
        // Requested before setContentView, because a window feature must be set before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /** The weekday of the picked date, shown under the title. */
    public MyAlertDialog setDay(String day) {
        tv_day.setText(day);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Clears the earlier content first, so a second setView replaces the view instead of
        // stacking another one.
        ll_content.removeAllViews();
        ll_content.addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btn_neg, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btn_pos, text, listener);
        return this;
    }

    /**
     * Fires for every dismissal, including the one each button triggers.
     */
    public MyAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still leaves the button closing the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissed after the listener, so the listener runs while the content view is
                // still showing.
                dialog.dismiss();
            }
        });
    }
}
