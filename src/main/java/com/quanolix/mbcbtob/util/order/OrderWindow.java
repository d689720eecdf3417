/*
 * Shows a full-screen dimmed popup listing three order-type choices: all, car wash and shopping,
 * with codes -1, 0 and 1. The caller's item click listener receives list selections, and a click
 * that reaches the content view itself dismisses the popup. showPopupWindow toggles between
 * showing as a drop-down under the anchor and dismissing. On API 24 and later the height is cut
 * down to the room below the anchor before each show.
 */
package com.quanolix.mbcbtob.util.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.order.adapter.OrderAdapter;
import com.quanolix.mbcbtob.util.order.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderWindow extends PopupWindow {
    private List<OrderItem> paystauts;
    private Activity context;
    private View contentView;
    private ListView list_view;
    private OrderAdapter payStautsAdapter;


    public OrderWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_orderlist, null);
        setContentView(contentView);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Starts at full screen size; showAsDropDown may shrink the height later.
        setWidth(screenWidth);
        setHeight(screenHeight);

        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Alpha 0x90 (144 of 255) over black gives a translucent dim behind the list.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimTop);

        list_view = (ListView) contentView.findViewById(R.id.list_view);
        list_view.setOnItemClickListener(itemsOnClick);

        // Must run before the adapter is built, because it creates the list that the adapter is
        // given.
        initData();
        payStautsAdapter = new OrderAdapter(context, paystauts);
        list_view.setAdapter(payStautsAdapter);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        paystauts = new ArrayList<>();
        // Order of adding sets list position: position 0 is code -1, position 1 is code 0,
        // position 2 is code 1.
        OrderItem item0 = new OrderItem(-1, "全部", 1);
        OrderItem item1 = new OrderItem(0, "洗车", 1);
        OrderItem item2 = new OrderItem(1, "购物", 1);
        paystauts.add(item0);
        paystauts.add(item1);
        paystauts.add(item2);

    }

    @SuppressLint("NewApi")
    public void showPopupWindow(View parent) {
        // The x offset is the anchor's layout-param width, so a fixed width shifts the popup right
        // by that many pixels, while MATCH_PARENT or WRAP_CONTENT gives -1 or -2 px.
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent, parent.getLayoutParams().width, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
          // Below API 24 the full screen height set in the constructor is kept.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The space from the anchor's visible bottom to the screen bottom; it stays for later shows.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
  			// For example, a 1920 px screen with an anchor whose visible bottom is at y=300 gives
  			// a 1620 px popup.
  			setHeight(height);
		}
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
