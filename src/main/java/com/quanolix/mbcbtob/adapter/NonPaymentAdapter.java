/*
 * Binds Order objects to item_non_payment rows showing order id, plate, service name, amount and
 * order time. Row views are cached in a ViewHolder on the tag, so recycled rows skip findViewById.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Order;

import java.util.List;

public class NonPaymentAdapter extends BaseAdapter {
	/**
	 * Shared with the caller by reference and never null-checked, so it must be non-null before
	 * the list asks for getCount.
	 */
	private List<Order> orderList;
	private Context context;
	public NonPaymentAdapter(Context context, List<Order> orderList) {
		this.context = context;
		this.orderList=orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the Order at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_non_payment, null);
			vh.btn_pendingAssess = (Button) convertView
					.findViewById(R.id.btn_pendingAssess);
			vh.btn_pendingPay = (Button) convertView
					.findViewById(R.id.btn_pendingPay);
			vh.tv_orderNO = (TextView) convertView.findViewById(R.id.tv_orderNO);
			vh.tv_cardNumber = (TextView) convertView
					.findViewById(R.id.tv_cardNumber);
			vh.tv_washType = (TextView) convertView
					.findViewById(R.id.tv_washType);
			vh.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			vh.tv_transactTime = (TextView) convertView
					.findViewById(R.id.tv_transactTime);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_orderNO.setText(orderList.get(position).getOrderId());
		vh.tv_cardNumber.setText(orderList.get(position).getPlateNum());
		// The amount follows a full-width yen sign with no space, so an amount of "30" shows as
		// "￥30". String concatenation turns a null amount into "￥null".
		vh.tv_sum.setText("￥"+orderList.get(position).getAmount());
		vh.tv_transactTime.setText(orderList.get(position).getOrderTime());
		vh.tv_washType.setText(orderList.get(position).getServerName());

		return convertView;
	}

	private final class ViewHolder {
		Button btn_pendingAssess, btn_pendingPay;
		TextView tv_orderNO, tv_cardNumber, tv_washType, tv_sum,
				tv_transactTime;
	}

}
