/*
 * Drop-down popup that lists order status choices for the caller to pick from. The constructor
 * inflates popupwindow_orderlistright and sizes the window to the display's full pixel width and
 * height. It makes the window focusable and closable by outside touches, then fills its ListView
 * through StautsAdapter with the items built by initData. Taps on a list item go to the caller's
 * listener, taps elsewhere on the content view dismiss the window, and showPopupWindow toggles it
 * open or closed.
 */
package com.quanolix.mbcbtob.util.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.order.adapter.StautsAdapter;
import com.quanolix.mbcbtob.util.order.bean.StautsItem;

import java.util.ArrayList;
import java.util.List;

public class StautsWindow extends PopupWindow {

	private Activity context;
	private List<StautsItem> carStautsItems;
	private StautsAdapter carStautsAdapter;
	private ListView list_view;
	private View conentView;

	public StautsWindow(Activity context, int flag, AdapterView.OnItemClickListener itemsOnClick) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_orderlistright, null);
		setContentView(conentView);

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Because the window covers the whole display, the translucent background below dims
		// everything outside the list.
		setWidth(width);
		setHeight(height);

		setFocusable(true);
		setOutsideTouchable(true);

		update();
		ColorDrawable dw = new ColorDrawable(0x90000000);
		setBackgroundDrawable(dw);
		// 设置动画效果
		setAnimationStyle(R.style.AnimTop);

		list_view = (ListView) conentView.findViewById(R.id.list_view);
		list_view.setOnItemClickListener(itemsOnClick);
		// initData must run before the adapter is built, since it is what creates carStautsItems.
		initData(flag);
		carStautsAdapter = new StautsAdapter(context, carStautsItems);
		list_view.setAdapter(carStautsAdapter);

		conentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});
	}

	private void initData(int flag) {
		carStautsItems = new ArrayList<StautsItem>();
		// A flag of 1 gives three choices with ids -1, 1 and 2; any other flag gives two choices
		// with ids 3 and 4.
		if (flag == 1) {
			carStautsItems.clear();
			StautsItem payStautsItem0 = new StautsItem(-1, "全部状态");
			StautsItem payStautsItem1 = new StautsItem(1, "未确认");
			StautsItem payStautsItem2 = new StautsItem(2, "已确认");

			carStautsItems.add(payStautsItem0);
			carStautsItems.add(payStautsItem1);
			carStautsItems.add(payStautsItem2);
		} else {
			carStautsItems.clear();
			StautsItem payStautsItem0 = new StautsItem(3, "未支付");
			StautsItem payStautsItem1 = new StautsItem(4, "已支付");

			carStautsItems.add(payStautsItem0);
			carStautsItems.add(payStautsItem1);
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	@SuppressLint("NewApi")
	public void showPopupWindow(View parent) {
		// The window opens below the anchor, offset right by the anchor's layout width. That
		// offset is negative when the width is MATCH_PARENT or WRAP_CONTENT, and a second call
		// dismisses the window.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			showAsDropDown(parent, parent.getLayoutParams().width, 0);
		} else {
			this.dismiss();
		}
	}

}
