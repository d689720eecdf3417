/*
 * Shows service-project beans by name in the same row layout and holder as the business-choice
 * list. Rows are recycled through the view tag. setDatas replaces the list and refreshes.
 */
package com.quanolix.mbcbtob.personbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.personbusiness.bean.ServiceProjectBean;
import com.quanolix.mbcbtob.personbusiness.bean.TheBusinessHolder;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;

import java.util.ArrayList;

/**
 * 服务项目Adapter
 */
public class ServiceProjectAdapter extends BaseAdapter {


	private ArrayList<ServiceProjectBean> mDatas;
	private Context context;

	public ServiceProjectAdapter(Context context,ArrayList<ServiceProjectBean> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null; a null list also gives null.
		return (mDatas == null || position >= mDatas.size()) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (mDatas == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		TheBusinessHolder viewHolder;
		if(converView==null){
			viewHolder = new TheBusinessHolder();
			// Same layout and holder type as BusinessChoiceAdapter, so rows look alike across both
			// levels.
			converView = LayoutInflater.from(context).inflate(R.layout.item_the_business_layout, parent, false);
			viewHolder.item_the_business_tv = (TextView) converView.findViewById(R.id.item_the_business_tv);
			viewHolder.item_the_business_arrow = (ImageView) converView.findViewById(R.id.item_the_business_arrow);
			converView.setTag(viewHolder);
		}else{
			viewHolder = (TheBusinessHolder)converView.getTag();
		}
		// Reads the list directly, not via getItem; a null bean leaves the name empty.
		ServiceProjectBean serviceProjectBean = mDatas.get(position);
		String name = "";
		if(null != serviceProjectBean){
			name = StringUtils.getStringText(serviceProjectBean.getName());
		}
		// The arrow view is looked up but never changed here, so it keeps whatever visibility the
		// layout gives it.
		UIUtil.setTextView(name, viewHolder.item_the_business_tv);
		return converView;
	}

	/**
	 * 修改数据源
	 * @param datas
	 */
	public void setDatas(ArrayList<ServiceProjectBean> datas) {
		// Null is accepted; getCount then reports zero rows.
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	
}
