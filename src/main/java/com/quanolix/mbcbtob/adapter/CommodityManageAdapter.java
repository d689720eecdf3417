/*
 * Binds a list of Commodity items to reusable rows of item_commodity_manage, keeping each row's
 * child views in a ViewHolder stored in the row's tag. getView reads each item's status string in
 * two ways. Parsed as an int, it picks which half of the start/stop sale toggle is highlighted.
 * Compared as text, it picks the status badge. Clicks on the toggle and on the modify button reach
 * the two listeners given to the constructor as a row position, which the host resolves against
 * the same list it passed in.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Commodity;

import java.util.List;

public class CommodityManageAdapter extends BaseAdapter {

	private Context context;
	private OnModifyButtonClickListener listener;
	private OnStatusButtonListener statusButtonListener;
	/**
	 * Held by reference and read directly by getCount and getView, so the caller's later changes
	 * to this list show once notifyDataSetChanged runs.
	 */
	List<Commodity> commodities;
	public CommodityManageAdapter(Context context,
			List<Commodity> commodities, OnModifyButtonClickListener listener,
			OnStatusButtonListener statusButtonListener) {
		this.context=context;
		this.commodities=commodities;
		this.listener=listener;
		this.statusButtonListener=statusButtonListener;
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Commodity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once and cached in the tag. Later binds fetch them back through
		// getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_commodity_manage, null);
			vh.ll_switchButton = (LinearLayout) convertView
					.findViewById(R.id.ll_switchButton);
			vh.tv_startSale = (TextView) convertView
					.findViewById(R.id.tv_startSale);
			vh.tv_stopSale = (TextView) convertView
					.findViewById(R.id.tv_stopSale);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.btn_modify = (TextView) convertView.findViewById(R.id.btn_modify);
			vh.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 判断销售状态
		vh.ll_switchButton.setOnClickListener(new MyClickListener(position));
		// Status 0 paints the stop-sale half gray with white text, and status 4 paints the
		// start-sale half blue. Any other value leaves both halves transparent with gray text and
		// turns the toggle off. parseInt throws NumberFormatException if the status is not a whole
		// number.
		if (Integer.parseInt(commodities.get(position).getStatuint()) == 0)
		{
			vh.tv_stopSale.setBackgroundResource(R.drawable.btn_gray_5dp);// 灰色背景
			vh.tv_stopSale.setTextColor(Color.parseColor("#ffffff"));
			
			// 取消蓝色背景
			vh.tv_startSale
					.setBackgroundResource(R.drawable.btn_transparent_5dp);
			vh.tv_startSale.setTextColor(Color.parseColor("#d3d3d5"));
		} else if (Integer.parseInt(commodities.get(position).getStatuint()) == 4) {
			vh.tv_startSale.setBackgroundResource(R.drawable.btn_blue_5dp);
			vh.tv_startSale.setTextColor(Color.parseColor("#ffffff"));
			
			vh.tv_stopSale
					.setBackgroundResource(R.drawable.btn_transparent_5dp);
			vh.tv_stopSale.setTextColor(Color.parseColor("#d3d3d5"));
		}else
		{
			vh.tv_stopSale
					.setBackgroundResource(R.drawable.btn_transparent_5dp);
			vh.tv_stopSale.setTextColor(Color.parseColor("#d3d3d5"));
			
			vh.tv_startSale
					.setBackgroundResource(R.drawable.btn_transparent_5dp);
			vh.tv_startSale.setTextColor(Color.parseColor("#d3d3d5"));
			vh.ll_switchButton.setClickable(false);
		}
		vh.tv_name.setText(commodities.get(position).getName());
		vh.tv_discount.setText(commodities.get(position).getDiscount());
		vh.tv_price.setText(commodities.get(position).getPrice());
		// 判断审核状
		if ("1".equals(commodities.get(position).getStatuint()))
		{
			vh.iv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setText("禁用");
			vh.iv_status.setImageResource(R.drawable.icon_ban);
		} else if ("2".equals(commodities.get(position).getStatuint()))
		{
			vh.iv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setText("审核中");
			vh.iv_status.setImageResource(R.drawable.icon_approving);
		} else if ("3".equals(commodities.get(position).getStatuint()))
		{
			vh.iv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setText("审核失败");
			vh.iv_status.setImageResource(R.drawable.icon_clock_red);
		} else {
			// Every other status, including 0 and 4, lands here. Both views are set to GONE
			// explicitly because a recycled row may still show an earlier badge.
			vh.iv_status.setVisibility(View.GONE);
			vh.tv_status.setVisibility(View.GONE);
		}
		// Rebound on every bind for the same recycling reason, so the modify callback always gets
		// the position now shown.
		vh.btn_modify.setOnClickListener(new MyClick(position));
		return convertView;
	}

	private final class ViewHolder {
		TextView tv_startSale, tv_stopSale,btn_modify;
		TextView tv_name, tv_discount, tv_status, tv_price;
		LinearLayout ll_switchButton;
		ImageView iv_status;
	}

	/**
	 * Forwards a click to the status listener only when the clicked view is ll_switchButton.
	 * Because it is attached only to that view, the default branch does nothing.
	 */
	private class MyClickListener implements View.OnClickListener {
		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			switch (v.getId()) {
	
			case R.id.ll_switchButton:
				statusButtonListener.onStatusButtonClick(position);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Forwards every click to the modify listener with the stored position, without checking the
	 * view id.
	 */
	private final class MyClick implements View.OnClickListener {
		int which;

		private MyClick(int which) {
			this.which = which;
		}

		@Override
		public void onClick(View v) {
			listener.onModifyButtonClick(which);
		}
	}

	/**
	 * Implemented by the host; which is the adapter position, an index into the list passed to the
	 * constructor.
	 */
	public interface OnModifyButtonClickListener {
		public void onModifyButtonClick(int which);
	}

	

	/**
	 * Implemented by the host; which is the adapter position of the row whose sale toggle was
	 * tapped.
	 */
	public interface OnStatusButtonListener {
		public void onStatusButtonClick(int which);
	}

}
