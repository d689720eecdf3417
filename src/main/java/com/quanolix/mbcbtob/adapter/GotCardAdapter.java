/*
 * Lists AlreadyCard entities, each row showing card id, service name, the value from getLeftTime,
 * plate number, member phone and creation time. Rows are inflated once and reused through a
 * ViewHolder kept in the tag. Most values are placed into formatted string resources, so their
 * labels come from resources, not code.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.AlreadyCard;

import java.util.List;

public class GotCardAdapter extends BaseAdapter {
	/**
	 * Held by reference and never null-checked, so it must be set before the list asks for
	 * getCount.
	 */
	private List<AlreadyCard.EntityCardListEntity> data;
	private Context context;

	public GotCardAdapter(Context context, List<AlreadyCard.EntityCardListEntity> data) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the entity at that index.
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
			// Inflated with a null parent, so the root layout's layout_ attributes are not
			// resolved against a parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_gotcard_item, null);
			vh.gotcard_id = (TextView) convertView
					.findViewById(R.id.gotcard_id);
			vh.gotcard_type = (TextView) convertView
					.findViewById(R.id.gotcard_type);
			vh.gotcard_times = (TextView) convertView
					.findViewById(R.id.gotcard_times);
			vh.gotcard_carnumber = (TextView) convertView
					.findViewById(R.id.gotcard_carnumber);
			vh.gotcard_phone = (TextView) convertView
					.findViewById(R.id.gotcard_phone);
			vh.gotcard_date = (TextView) convertView
					.findViewById(R.id.gotcard_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each formatted resource takes one value from the entity at this position; for example,
		// the entity's id is placed into gotcard_id's placeholder.
		vh.gotcard_id.setText(context.getResources().getString(
				R.string.gotcard_id, data.get(position).getId()));
		vh.gotcard_type.setText(data.get(position).getServerName());
		vh.gotcard_times.setText(context.getResources().getString(
				R.string.gotcard_left, data.get(position).getLeftTime()));
		vh.gotcard_carnumber.setText(data.get(position).getPlateNum());
		vh.gotcard_phone.setText(context.getResources().getString(
				R.string.gotcard_phone, data.get(position).getMemberMobile()));
		vh.gotcard_date.setText(context.getResources().getString(
				R.string.gotcard_application_time, data.get(position)
						.getCrateTime()));
		return convertView;
	}

	private final class ViewHolder {
		TextView gotcard_id, gotcard_type, gotcard_times, gotcard_carnumber,
				gotcard_phone, gotcard_date;
	}

}
