/*
 * Inflates dialog_hint into a window with no title bar and fills in its title and message. The
 * short constructor passes an empty title, which hides the title view, and no listener. Nothing is
 * shown here; the caller calls show.
 */
package com.quanolix.mbcbtob.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

/**
 * A notice with a title, a message and one "确定" button; the button closes it and then runs the
 * listener, if one was given.
 */
public class HintDialog extends Dialog {

    public HintDialog(Context context, String msg) {
        this(context, "", msg, null);
    }

    public HintDialog(Context context, String title, String msg, final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        TextView titleView = (TextView) findViewById(R.id.hint_dialog_title);
        titleView.setText(title);
        // GONE rather than INVISIBLE, so an empty title takes no space; TextUtils.isEmpty treats
        // null as empty too.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.hint_dialog_msg)).setText(msg);
        Button button = (Button) findViewById(R.id.hint_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a null listener still leaves the button
                // closing the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
