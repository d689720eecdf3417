/*
 * Shows the orders passed in the "orderList" extra as a list. Tapping a row or an item's
 * pending-confirm button opens OrderDetailActivity for that order with from set to "orderManage"
 * and waits for a result. When the detail screen returns RESULT_OK with an orderId, the matching
 * order's status is set to "2" in place and the list is redrawn.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.SearchOrderResultAdapter;
import com.quanolix.mbcbtob.adapter.SearchOrderResultAdapter.OnPendingConfirmButtonClickListener;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Order;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.util.ActivityUtils;

import java.util.List;

/**
 * 描述: 查询订单结果页面
 */
public class ShowSearchOrderActivity extends BaseActivity implements
		OnClickListener, OnPendingConfirmButtonClickListener,
		OnItemClickListener {

	private ListView lv_order;
	private List<Order> resultOrder;
	private SearchOrderResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_search_order);
		setHead("订单查询结果", 2, -1, this);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		lv_order = (ListView) findViewById(R.id.lv_order);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		resultOrder = (List<Order>) getIntent().getSerializableExtra(
				"orderList");
		// Without the extra no adapter is set and the list stays empty.
		if (resultOrder != null) {
			adapter = new SearchOrderResultAdapter(this, resultOrder, this);
			lv_order.setOnItemClickListener(this);
			lv_order.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPendingConfirmButtonClick(int which) {
		Intent intent = new Intent();
		intent.putExtra("order", resultOrder.get(which));
		intent.putExtra("from", "orderManage");
		ActivityUtils.next(this, OrderDetailActivity.class, intent, Constant.REQUEST_CODE_CONFIRM_ORDER_SEARCH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("order", resultOrder.get(position));
		intent.putExtra("from", "orderManage");
		ActivityUtils.next(this, OrderDetailActivity.class, intent, Constant.REQUEST_CODE_CONFIRM_ORDER_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from this request code that succeeded and carry an orderId update the list.
		if (requestCode == Constant.REQUEST_CODE_CONFIRM_ORDER_SEARCH && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("orderId") != null) {
			String orderId = data.getStringExtra("orderId");
			// Stops at the first order whose id matches.
			for (int i = 0; i < resultOrder.size(); i++) {
				if (orderId.equals(resultOrder.get(i).getOrderId())) {
					// Only the local copy changes and the list redraws; the server is not queried
					// again.
					resultOrder.get(i).setOrderStatus("2");
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
