/*
 * Builds a focusable drop-down from window_receive_order whose two buttons either start the
 * barcode scanner for a result or pass the click to the host's edit listener. The host owns the
 * dim view. The window shows it when opening and hides it from its dismiss listener, so every way
 * of closing clears it. The host must handle REQUEST_SCAN in its onActivityResult.
 */
package com.quanolix.mbcbtob.order.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.zxing.client.android.CaptureActivity;
import com.quanolix.mbcbtob.R;

/**
 * The "accept order" drop-down: scan the customer's code (the scanner answers the host screen's
 * onActivityResult with request 15500), or type it (onEdit opens the code box). The dim view is
 * shown while the window is open.
 */
public class ReceiveOrderWindow extends PopupWindow implements View.OnClickListener {

    public static final int REQUEST_SCAN = 15500;

    private final Activity activity;
    private final View dim;
    private final View.OnClickListener onEdit;

    public ReceiveOrderWindow(Activity activity, View dim, View.OnClickListener onEdit) {
        super(LayoutInflater.from(activity).inflate(R.layout.window_receive_order, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.dim = dim;
        this.onEdit = onEdit;
        setOutsideTouchable(true);
        // A background drawable is needed for back presses and outside touches to dismiss the
        // window on older platform levels, and the fully transparent colour keeps the layout's own
        // look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimTop);
        getContentView().findViewById(R.id.receive_order_scan).setOnClickListener(this);
        getContentView().findViewById(R.id.receive_order_edit).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ReceiveOrderWindow.this.dim.setVisibility(View.GONE);
            }
        });
    }

    /** Opens below the anchor; a second call while open closes it. */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            dim.setVisibility(View.VISIBLE);
            showAsDropDown(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing first hides the dim before the scanner or the code box appears.
        dismiss();
        if (v.getId() == R.id.receive_order_scan) {
            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
        } else {
            onEdit.onClick(v);
        }
    }
}
