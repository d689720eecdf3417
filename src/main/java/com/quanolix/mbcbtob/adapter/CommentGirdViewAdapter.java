/*
 * Shows a grid of pictures from a list of URL strings, each loaded into a rounded image view by
 * xUtils BitmapUtils. Tapping any picture opens PicturePreviewActivity with the whole list and the
 * tapped position, so the preview can page through all of them. resetDatas swaps in a new list and
 * redraws the grid; a null list shows no items.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.PicturePreviewActivity;
import com.quanolix.mbcbtob.bean.PicturePreviewBean;
import com.quanolix.mbcbtob.bean.PicturePreviewListBean;
import com.quanolix.mbcbtob.util.RoundImageView;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentGirdViewAdapter extends BaseAdapter {

	private Context mContext;
	private BitmapUtils mBitmapUtils;
	private List<String> dataStrings;
	
	
	public CommentGirdViewAdapter(List<String> dataStrings,Context mContext) {
		super();
		this.dataStrings = dataStrings;
		this.mContext = mContext;
		// One BitmapUtils per adapter, created from the given context, loads the picture for every
		// cell.
		this.mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a cell in that case.
		return dataStrings!=null ? dataStrings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list give null instead of throwing.
		return (dataStrings!=null && position < dataStrings.size()) ? dataStrings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return dataStrings!=null ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_picturegirdview, parent,false);
			viewHolder.item_comment_picturegridview_iv = (RoundImageView) convertView.findViewById(R.id.item_comment_picturegridview_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each string passes through StringUtils.getStringText before loading, the same as in
		// toPicturePreview, so the grid and the preview use the same values.
		mBitmapUtils.display(viewHolder.item_comment_picturegridview_iv,StringUtils.getStringText(dataStrings.get(position)));
		// The corner radius is set on every bind, so reused cells keep it as well.
		viewHolder.item_comment_picturegridview_iv.setRectAdius(3);
		
		// The listener is replaced on each bind so a reused cell opens the preview at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPicturePreview(position, dataStrings);
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		private RoundImageView item_comment_picturegridview_iv;
	}
	
	private void toPicturePreview(int position,List<String> data){
		Intent intent;
		Bundle bundle;
		PicturePreviewBean picturePreviewBean = new PicturePreviewBean();
		// With a null list nothing is started.
		if(data!=null){
			List<PicturePreviewListBean> listBeans = new ArrayList<>();
			for (int i = 0; i < data.size(); i++) {
				listBeans.add(new PicturePreviewListBean(StringUtils.getStringText(data.get(i))));
			}
			picturePreviewBean.setClickPosition(position);
			picturePreviewBean.setDatas(listBeans);
			intent = new Intent(mContext, PicturePreviewActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("picturePreviewBean",picturePreviewBean);
			// The preview bean and the entrance type "0" travel inside a bundle under
			// picturePreviewBundle, and the preview screen must read them by these same keys.
			bundle.putString("entranceTypeToPreview", "0");
			intent.putExtra("picturePreviewBundle",bundle);
			mContext.startActivity(intent);

		}
	}
	
	public void resetDatas(List<String> datas){
		// The new list replaces the old reference, and notifyDataSetChanged makes the grid rebind
		// every cell from it.
		this.dataStrings = datas;
		notifyDataSetChanged();
	}
}
