/*
 * Lists OrderSure records with plate, time, service, amount, order id and a star rating. Tapping a
 * row opens WashCarOrderDetailActivity for that order. changeStatue replaces the backing list and
 * redraws, and getCount treats a null list as empty.
 */
package com.quanolix.mbcbtob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.OrderSure;
import com.quanolix.mbcbtob.order.activity.WashCarOrderDetailActivity;

import java.util.List;

public class OrderSureAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<OrderSure> mOrderSures;

	public OrderSureAdapter(Context context, List<OrderSure> mOrderSures) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mOrderSures = mOrderSures;
	}

	public void changeStatue(List<OrderSure> mOrderSures) {
		this.mOrderSures = mOrderSures;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield 0.
		return mOrderSures != null && mOrderSures.size() > 0 ? mOrderSures
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list; positions come from the list and stay
		// below getCount.
		return mOrderSures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture this row's order.
		final OrderSure orderSure = mOrderSures.get(position);
		final ViewHodler viewHodler;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.myorder_chuli, parent,
					false);
			viewHodler = new ViewHodler();
			viewHodler.unorder_carname = (TextView) convertView
					.findViewById(R.id.unorder_carname);
			viewHodler.unorder_time = (TextView) convertView
					.findViewById(R.id.unorder_time);
			viewHodler.unorder_nomwash = (TextView) convertView
					.findViewById(R.id.unorder_nomwash);
			viewHodler.unorder_price = (TextView) convertView
					.findViewById(R.id.unorder_price);
			viewHodler.unorder_ordernum = (TextView) convertView
					.findViewById(R.id.unorder_ordernum);
			viewHodler.room_ratingbar = (RatingBar) convertView
					.findViewById(R.id.room_ratingbar);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.unorder_carname.setText(orderSure.getPlate_num());// 车牌
		viewHodler.unorder_time.setText(orderSure.getOrder_time());// 时间
		viewHodler.unorder_nomwash.setText(orderSure.getServer_name());// 洗车服务
		viewHodler.unorder_price.setText(orderSure.getAmount());// 金额
		viewHodler.unorder_ordernum.setText(orderSure.getOrder_id());// 订单号
		// Visibility and rating are set on every bind, so a recycled row never keeps a previous
		// order's stars.
		viewHodler.room_ratingbar.setVisibility(View.VISIBLE);
		viewHodler.room_ratingbar.setRating(orderSure.getComment_score());
		// A new listener replaces the previous one on each bind, so a recycled row always opens
		// the order now shown in it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						WashCarOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The order id travels in a Bundle whose entries are copied into the intent's
				// extras under the key orderId.
				bundle.putString("orderId", orderSure.getOrder_id());
				intent.putExtras(bundle);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK, which is not set here, so the constructor's context
				// needs to be an Activity.
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHodler {
		public TextView unorder_nomwash;
		public TextView unorder_price;
		public TextView unorder_time;
		public TextView unorder_carname;
		public TextView unorder_ordernum;
		public RatingBar room_ratingbar;
	}

	public interface ScrollToLastCallBack {

		public void onScrollToLast(Integer position);
	}

}
