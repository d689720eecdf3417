/*
 * Feeds a list of business-choice beans to a list view, one row per bean, each showing the bean's
 * name and an arrow. Rows are recycled through a holder stored as the view tag. The arrow is
 * hidden only for one fixed entry name. setDatas swaps the whole list and refreshes the view.
 */
package com.quanolix.mbcbtob.personbusiness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.personbusiness.bean.BusinessChoiceBean;
import com.quanolix.mbcbtob.personbusiness.bean.TheBusinessHolder;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;

import java.util.ArrayList;

/**
 * 业务选择Adapter
 */
public class BusinessChoiceAdapter extends BaseAdapter {


	private ArrayList<BusinessChoiceBean> mDatas;
	private Context context;

	public BusinessChoiceAdapter(Context context, ArrayList<BusinessChoiceBean> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows.
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null rather than throwing; negative positions are not
		// checked.
		return (mDatas == null || position >= mDatas.size()) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (mDatas == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		TheBusinessHolder viewHolder;
		// Inflates against parent without attaching it, so the row's layout parameters come from
		// the list. Recycled rows reuse the holder stored in their tag.
		if(converView==null){
			viewHolder = new TheBusinessHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_the_business_layout, parent, false);
			viewHolder.item_the_business_tv = (TextView) converView.findViewById(R.id.item_the_business_tv);
			viewHolder.item_the_business_arrow = (ImageView) converView.findViewById(R.id.item_the_business_arrow);
			converView.setTag(viewHolder);
			
		}else{
			viewHolder = (TheBusinessHolder)converView.getTag();
		}
		// Reads the list directly rather than through getItem; a null bean still yields an empty
		// name.
		BusinessChoiceBean businessChoiceBean = mDatas.get(position);
		String name = "";
		if(null != businessChoiceBean){
			name = StringUtils.getStringText(businessChoiceBean.getName());
		}
		UIUtil.setTextView(name, viewHolder.item_the_business_tv);
		isShowArrow(name, viewHolder.item_the_business_arrow);
		return converView;
	}
	
	private void isShowArrow(String name, ImageView iv) {
		// On an empty name or missing image view the arrow's visibility is left untouched.
		if (TextUtils.isEmpty(name) || iv == null) {
			return;
		}
	
		// Exact match only: this one entry gets no arrow, and every other non-empty name shows it.
		int visibility = name.equals("我要提供其他服务(特色服务)") ? View.GONE : View.VISIBLE;
		iv.setVisibility(visibility);
	}

	/**
	 * 修改数据源
	 * @param datas
	 */
	public void setDatas(ArrayList<BusinessChoiceBean> datas) {
		// Accepts null, which getCount then reports as zero rows.
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	
}
