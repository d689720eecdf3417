/*
 * Shows OrderInfo rows from NoWithDrawMessage and treats a null list as empty in getCount, getItem
 * and getItemId. getView fills plate, time, order id and amount, then sets labels by order type.
 * Type 10 goes through showMallDetail, and every other type goes through showWashCarDetail, whose
 * amount label also depends on the role type from ShareCatchUtils. resetDatas swaps the list and
 * triggers a redraw.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.NoWithDrawMessage;
import com.quanolix.mbcbtob.util.ShareCatchUtils;

import java.util.List;

public class NoWithDrawAdapter extends BaseAdapter {
    private Context context;
    private List<NoWithDrawMessage.OrderInfo> datas;

    public NoWithDrawAdapter(Context context,List<NoWithDrawMessage.OrderInfo> datas){
        this.context = context;
        this. datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView for a row.
        return datas!=null?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an index past the end instead of throwing.
        return datas!=null&&position<datas.size()?datas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return datas!=null?position:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false resolves the row's layout params without
            // adding it to the parent, which the list does itself.
            convertView = LayoutInflater.from(context)
            		.inflate(R.layout.item_no_with_draw_layout,parent,false);
            viewHolder.item_no_with_draw_car_number = (TextView) convertView.findViewById(R.id.item_no_with_draw_car_number);
            viewHolder.item_no_with_draw_time = (TextView) convertView.findViewById(R.id.item_no_with_draw_time);
            viewHolder.item_no_with_draw_service = (TextView) convertView.findViewById(R.id.item_no_with_draw_service);
            viewHolder.item_no_with_draw_price = (TextView) convertView.findViewById(R.id.item_no_with_draw_price);
            viewHolder.item_no_with_draw_ordernum = (TextView) convertView.findViewById(R.id.item_no_with_draw_ordernum);
            viewHolder.unorder_price = (TextView) convertView.findViewById(R.id.unorder_price);
            viewHolder.item_no_with_draw_service_name = (TextView) convertView.findViewById(R.id.item_no_with_draw_service_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Indexes the list directly; getView is only asked for positions below getCount, so the
        // list is non-null here. A null entry leaves the recycled row's earlier texts in place.
        NoWithDrawMessage.OrderInfo orderInfo = datas.get(position);
        if (orderInfo!=null){
            viewHolder.item_no_with_draw_car_number.setText(orderInfo.getPlate_num());
            viewHolder.item_no_with_draw_time.setText(orderInfo.getOrder_time());
            viewHolder.item_no_with_draw_ordernum.setText(orderInfo.getOrder_id());
            String num = orderInfo.getAmount();
            // A null or empty amount shows as "¥ 0.0"; otherwise the string is shown as given, so
            // "12.5" becomes "¥ 12.5".
            viewHolder.item_no_with_draw_price.setText("¥ "+(TextUtils.isEmpty(num)?"0.0":num));
            // Type 10 puts the goods name in the service field; every other type puts the service
            // name there.
            if (orderInfo.getOrder_type()==10){
                showMallDetail(viewHolder);
                viewHolder.item_no_with_draw_service.setText(orderInfo.getGood_name());
            }else {
                showWashCarDetail(viewHolder);
                viewHolder.item_no_with_draw_service.setText(orderInfo.getServer_name());
            }

        }
        return convertView;
    }

    /**
     * Replaces the reference, possibly with null, and notifies the list so it asks getCount again
     * and redraws.
     */
    public void resetDatas(List<NoWithDrawMessage.OrderInfo> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * 展示商品订单的样式
     * @param viewHolder
     */
    private void showMallDetail(ViewHolder viewHolder){
    	// Hides the plate for goods orders. showWashCarDetail makes it visible again, which
    	// matters when a recycled row switches type.
    	viewHolder.item_no_with_draw_car_number.setVisibility(View.GONE);
    	viewHolder.item_no_with_draw_service_name.setText("商品名称");
    	viewHolder.unorder_price.setText("金额");
    }
    private void showWashCarDetail(ViewHolder viewHolder){
    	viewHolder.item_no_with_draw_car_number.setVisibility(View.VISIBLE);
    	viewHolder.item_no_with_draw_service_name.setText("服务");
    	// Role type 3 labels the amount as commission amount; every other role sees the plain
    	// amount label.
    	if (ShareCatchUtils.getInstance().getRoleType() ==3 ){
    		viewHolder.unorder_price.setText("抽佣金额");
    	}else {
    		viewHolder.unorder_price.setText("金额");
    	}
    	
    }
    private class ViewHolder {
        private TextView item_no_with_draw_car_number;
        private TextView item_no_with_draw_time;
        private TextView item_no_with_draw_service;
        private TextView item_no_with_draw_price;
        private TextView item_no_with_draw_ordernum;
        private TextView unorder_price;
        private TextView item_no_with_draw_service_name;
    }
}
