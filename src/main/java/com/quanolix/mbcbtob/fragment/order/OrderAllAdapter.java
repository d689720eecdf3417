/*
 * Binds a list of CarWashUnSure order records to ListView rows. It inflates item_order_all_layout
 * only when no recycled row is offered, and caches the row's five TextViews in a ViewHolder stored
 * as the row's tag. The list reference is shared with the caller: clearData empties that same list
 * in place, while changeStatue swaps in a new list and redraws. The money field is hidden for role
 * type 2.
 */
package com.quanolix.mbcbtob.fragment.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.fragment.order.bean.CarWashUnSure;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;

import java.util.List;

public class OrderAllAdapter extends BaseAdapter{
	
	
	private List<CarWashUnSure> unSure;
	private Context context;

	public OrderAllAdapter(Context context,List<CarWashUnSure> unSure) {
		
		this.context=context;
		this.unSure=unSure;
	}

	@Override
	public int getCount() {
		
		// A null list reports zero rows, so the ListView asks for no views.
		return unSure == null?0:unSure.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		// An out-of-range position yields null instead of an IndexOutOfBoundsException.
		return unSure != null && (unSure.size() > position) ? unSure.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		// The row position itself serves as the id; it is 0 only when no list is set.
		return unSure != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation passes attachToRoot false, so the parent supplies layout params without the
		// row being added to it twice.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_all_layout, parent,false);
			
			viewHolder.item_order_id = (TextView)convertView.findViewById(R.id.item_order_id);
			viewHolder.item_order_date = (TextView)convertView.findViewById(R.id.item_order_date);
			viewHolder.item_order_type	= (TextView)convertView.findViewById(R.id.item_order_type);
			viewHolder.item_order_money = (TextView)convertView.findViewById(R.id.item_order_money);
			viewHolder.item_order_order_status = (TextView)convertView.findViewById(R.id.item_order_order_status);
			
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries the holder that was tagged when it was first
			// inflated.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		/*显示内容*/
		CarWashUnSure carWashUnSure = unSure.get(position);

		if(carWashUnSure!=null){
			viewHolder.item_order_id.setText(StringUtils.getStringText(carWashUnSure.getOrder_id()));
			viewHolder.item_order_date.setText(StringUtils.getStringText(carWashUnSure.getOrder_time()));
			viewHolder.item_order_type.setText(StringUtils.getStringText(carWashUnSure.getService_name()));
			
			String money = StringUtils.getStringText(carWashUnSure.getAmount());
			// setMoney makes the field visible again, so the role check below must come after it
			// or hidden rows would reappear.
			setMoney(money,viewHolder.item_order_money);
			viewHolder.item_order_order_status.setText(StringUtils.getStringText(carWashUnSure.getOrder_status()));
		}

		if (ShareCatchUtils.getInstance().getRoleType() == 2) {
			viewHolder.item_order_money.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView item_order_id;
		public TextView item_order_date;
		public TextView item_order_type;
		public TextView item_order_money;
		public TextView item_order_order_status;
	}
	
	/**
	 * 清空所有的数据
	 */
	public void clearData(){
		// The caller's own list object is emptied, and nothing is redrawn here; call changeStatue
		// or notifyDataSetChanged afterwards.
		if(unSure!= null && unSure.size()>0){
			unSure.clear();
		}
		
	}
	
	/**
	 * 状态改变时，触发的事件
	 * @param unSure
	 */
	public void changeStatue(List<CarWashUnSure> unSure) {
		// The new list replaces the old reference rather than being copied into it.
		this.unSure = unSure;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置支付金额
	 * @param money
	 * @param textView
	 */
	private void setMoney(String money,TextView textView){
		textView.setVisibility(View.VISIBLE);
		// An empty amount shows blank text rather than a lone currency sign; "25" becomes "¥25".
		if(TextUtils.isEmpty(money)){
			textView.setText("");
		}else{
			textView.setText("\u00A5" + money);
		}
	}

}
