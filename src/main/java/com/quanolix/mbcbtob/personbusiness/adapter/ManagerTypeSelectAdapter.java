/*
 * Shows a plain list of business-type strings, one text row each, reusing rows through a holder
 * kept in the view tag. setData swaps the list and refreshes.
 */
package com.quanolix.mbcbtob.personbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.UIUtil;

import java.util.List;

/**
 * 经营类型选择适配器
 */
public class ManagerTypeSelectAdapter extends BaseAdapter {

	protected LayoutInflater m_inflater;
	protected Context m_context;
	protected List<String> m_datas;
	
	public ManagerTypeSelectAdapter(Context context, List<String> datas) {
		this.m_context = context;
		m_inflater = LayoutInflater.from(context);
		this.m_datas = datas;
	}
	
	@Override
	public int getCount() {
		return (m_datas == null) ? 0 : m_datas.size();
	}
	
	@Override
	public String getItem(int position) {
		// Null for a null list or a position past the end; the text view then receives that null.
		return (m_datas == null || position >= m_datas.size()) ? null
				: m_datas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return (m_datas == null) ? 0 : position;
	}
	
	public class ViewHolder {
		public TextView m_typeText;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated with no parent, so the row's root layout parameters from the XML are not
		// applied against the list.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.item_bussnes_type, null);

			viewHolder.m_typeText = (TextView) convertView
					.findViewById(R.id.item_bussinse_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Goes through getItem, so an out-of-range position shows null text instead of throwing.
		String businessType = getItem(position);
		UIUtil.setTextView(businessType, viewHolder.m_typeText);
		return convertView;
	}
	
	public void setData(List<String> datas) {
		// Unlike ManagerTypeAdapter.setData, null is accepted here and shows zero rows.
		this.m_datas = datas;
		notifyDataSetChanged();
	}
	
}
