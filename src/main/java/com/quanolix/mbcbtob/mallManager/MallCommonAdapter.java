/*
 * Adapts a list of strings to rows that hold a text and a marker image, and highlights at most one
 * row by changing its text color and showing the image. The city popup uses it for areas and
 * MallCommonWindow for its options; setData replaces rows and selection together, while
 * setPosition moves only the selection.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.ArrayList;
import java.util.List;

public class MallCommonAdapter extends BaseAdapter {

	private Context m_context;
	private List<String> m_datas;
	/**
	 * Selected row index; -1, or any index without a row, leaves every row unhighlighted.
	 */
	private int m_position = -1;

	MallCommonAdapter(Context context, List<String> datas, int position) {
		m_context = context;
		m_datas = datas;
		m_position = position;
	}

	@Override
	public int getCount() {
		return null != m_datas ? m_datas.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return null != m_datas ? position : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != m_datas && position < m_datas.size()) ? m_datas.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold holder = null;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.item_mall_common_adapter, parent, false);
			holder.m_twoLin = (LinearLayout) convertView.findViewById(R.id.item_mall_manager_area_lin);
			holder.m_areaText = (TextView) convertView.findViewById(R.id.item_mall_manager_text);
			holder.m_img = (ImageView) convertView.findViewById(R.id.item_mall_manager_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// Each bind first resets to the plain color and hidden image, since a recycled view may
		// still show a previous row's highlight.
		holder.m_areaText.setTextColor(m_context.getResources().getColor(R.color.three_three));
		holder.m_img.setVisibility(View.GONE);

		String province = (String) getItem(position);
		holder.m_areaText.setText(province);

		if (position == m_position) {
			holder.m_areaText.setTextColor(m_context.getResources().getColor(R.color.color_unlogin_text));
			holder.m_img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setData(ArrayList<String> data, int position) {
		m_datas = data;
		m_position = position;
		notifyDataSetChanged();
	}

	public void setPosition(int position) {
		m_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's views in the tag so recycled rows skip findViewById.
	 */
	public class ViewHold {
		LinearLayout m_twoLin;
		TextView m_areaText = null;
		ImageView m_img = null;
	}
}
