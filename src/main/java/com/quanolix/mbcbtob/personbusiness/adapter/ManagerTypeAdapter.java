/*
 * Lists a store's managed item types, showing each item's business category, name, agreed price
 * and status, with edit and remove buttons per row. An edit tap starts EditManagerActivity with
 * the row's item id and the store id. A remove tap opens a confirm dialog. The remove flow spans
 * two callbacks: the tapped row's id is stored in m_id on click and read later when the dialog
 * reports which button was chosen, which then asks ManagerTypeActivity to remove that id.
 */
package com.quanolix.mbcbtob.personbusiness.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.personbusiness.EditManagerActivity;
import com.quanolix.mbcbtob.personbusiness.ManagerTypeActivity;
import com.quanolix.mbcbtob.personbusiness.bean.ManagerTypeData;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.CustomAlertDialog;

import java.util.List;

/**
 * 经营商品管理 适配器
 */
public class ManagerTypeAdapter extends BaseAdapter {

	protected LayoutInflater m_inflater;
	protected ManagerTypeActivity m_context;
	protected List<ManagerTypeData> m_datas;
	private Dialog m_removeDia;
	/**
	 * Id of the row last tapped; set in m_listen and read by DialogListener, so it must be written
	 * before the dialog is shown.
	 */
	private String m_id;
	/**
	 * Passed through unchanged to the edit screen as "store_id".
	 */
	private int m_storeId;

	public ManagerTypeAdapter(ManagerTypeActivity context,
			List<ManagerTypeData> datas,int storeId) {
		this.m_context = context;
		m_inflater = LayoutInflater.from(context);
		this.m_datas = datas;
		m_storeId = storeId;
	}

	@Override
	public int getCount() {
		return (m_datas == null) ? 0 : m_datas.size();
	}

	@Override
	public ManagerTypeData getItem(int position) {
		return (m_datas == null || position >= m_datas.size()) ? null : m_datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (m_datas == null) ? 0 : position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Both buttons share one listener and are told apart by view id. The holder is attached to
		// the row further down, for new and recycled rows alike.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.item_manager_type, null);
			viewHolder.m_managerType = (TextView) convertView
					.findViewById(R.id.mananger_type_str);
			viewHolder.m_money = (TextView) convertView
					.findViewById(R.id.mananger_type_money);
			viewHolder.m_editLay = (LinearLayout) convertView
					.findViewById(R.id.manager_type_edit);
			viewHolder.m_removeLay = (LinearLayout) convertView
					.findViewById(R.id.manager_type_rmmove);
			viewHolder.m_type = (TextView) convertView
					.findViewById(R.id.text_mananger_type_cur_text);
			viewHolder.mananger_category_name = (TextView) convertView.findViewById(R.id.mananger_category_name);
			viewHolder.m_editLay.setOnClickListener(m_listen);
			viewHolder.m_removeLay.setOnClickListener(m_listen);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem guards against a null list and positions past the end, returning null in those
		// cases.
		ManagerTypeData item = getItem(position);
		if (item != null) {
			String category_name = StringUtils.getStringText(item.category_name);
			String name = StringUtils.getStringText(item.item_name);
			String money = StringUtils.getStringText(item.price_agreement);
			UIUtil.setTextView("所属业务:" + StringUtils.getStringText(category_name), viewHolder.mananger_category_name);
			UIUtil.setTextView("经营业务:"+ name, viewHolder.m_managerType);
			UIUtil.setTextView("¥"+money, viewHolder.m_money);
			// A state of "1" shows the listed label; any other state shows the under-review label.
			if(item.state.equals("1")){
				UIUtil.setTextView("上架", viewHolder.m_type);
			}else{
				UIUtil.setTextView("审核中", viewHolder.m_type);
			}
		}
		// The item id rides on each button's tag so the shared listener knows which row was
		// tapped.
		viewHolder.m_editLay.setTag(item.id);
		viewHolder.m_removeLay.setTag(item.id);
		convertView.setTag(viewHolder);
		return convertView;
	}

	public class ViewHolder {

		public TextView m_managerType;
		public TextView m_money;
		public LinearLayout m_editLay;
		public LinearLayout m_removeLay;
		public TextView m_type;
		public TextView mananger_category_name;
		public ManagerTypeData m_data;
	}

	private View.OnClickListener m_listen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons are tagged with the item id in getView, so the cast reads back that String.
			String id = (String) v.getTag();
			m_id = id;
			switch (v.getId()) {
			case R.id.manager_type_edit:{
				Intent intent = new Intent(m_context,EditManagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("item_id", id);
				intent.putExtra("editManagerBundle", bundle);
				// Added after the bundle is attached to the intent, under the same
				// "editManagerBundle" key the edit screen receives.
				bundle.putInt("store_id", m_storeId);
				m_context.startActivity(intent);
				break;
			}
			case R.id.manager_type_rmmove:{
				// Both buttons get their own DialogListener; the button index passed to onClick
				// decides the outcome.
				m_removeDia = new CustomAlertDialog(m_context,
						"确认删除", "确认删除该商品类型?", "取消", "确定",
						new DialogListener(), new DialogListener(), false);
				m_removeDia.show();
				break;
			}
			default:
				break;
			}
		}
	};

	private final class DialogListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 only closes the dialog. Index 1 closes it and removes the entry whose id was
			// saved in m_id.
			switch (which) {
			case 0: {
				m_removeDia.dismiss();
				break;
			}
			case 1:
				m_removeDia.dismiss();
				m_context.removeData(m_id);
				break;
			default:
				break;
			}
		}
	}

	public void setData(List<ManagerTypeData> datas) {
		// A null list is ignored and the current rows stay shown.
		if (datas != null) {
			this.m_datas = datas;
			notifyDataSetChanged();
		}
	}

}
