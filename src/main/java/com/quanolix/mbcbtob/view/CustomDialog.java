/*
 * Puts a caller-built view in a plain Dialog with no title bar, with the caller's choice of
 * back-key and outside-touch cancelling; nothing is shown until the caller calls show.
 */
package com.quanolix.mbcbtob.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows a given content view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View content, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // Must come before setContentView, because a window feature has to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
