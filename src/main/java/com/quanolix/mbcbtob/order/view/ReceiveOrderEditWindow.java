/*
 * Shows a popup with a code field below an anchor view, together with a dim overlay, and hands a
 * trimmed, non-empty code to MallManager. Both cancel and confirm close the popup. Every way of
 * closing, including an outside touch, runs the dismiss listener, which hides the dim again.
 * Opening clears the field, so a code from an earlier opening is never resubmitted.
 */
package com.quanolix.mbcbtob.order.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.mallManager.MallManager;

/**
 * The box to type an order's code in: "确定" checks it with the server (MallManager), which opens
 * the order on success or shows the server's message. The dim view is shown while it is open.
 */
public class ReceiveOrderEditWindow extends PopupWindow {

    private final Activity activity;
    private final View dim;
    private final EditText code;

    public ReceiveOrderEditWindow(Activity activity, View dim) {
        // The final true makes the popup focusable, so the field can take keyboard input.
        super(LayoutInflater.from(activity).inflate(R.layout.window_receive_order_edit, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.dim = dim;
        setOutsideTouchable(true);
        // Older platform versions need a background drawable before outside touches and the back
        // key can dismiss a popup. This one is opaque white.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        code = (EditText) getContentView().findViewById(R.id.receive_order_code);
        getContentView().findViewById(R.id.receive_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.receive_order_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hiding the dim here covers every way the popup closes, so the dim shown in
                // showPopupWindow is always hidden again.
                ReceiveOrderEditWindow.this.dim.setVisibility(View.GONE);
            }
        });
    }

    /** Opens below the anchor with an empty box. */
    public void showPopupWindow(View anchor) {
        code.setText("");
        dim.setVisibility(View.VISIBLE);
        // The showAsDropDown overload that takes a gravity needs API level 19 or higher.
        showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    private void confirm() {
        // The text is trimmed, so "  12 " is sent as "12" and a field holding only spaces counts
        // as empty.
        String text = code.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(activity, "请输入订单验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup is dismissed before the check starts, so the server's result appears with the
        // popup and dim already gone.
        dismiss();
        MallManager.getInstance().checkOrderCode(text, activity);
    }
}
