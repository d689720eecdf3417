/*
 * Fills each payment-type row of a statistics list from a DataStatistics.DataStatisticBean with
 * its amount, its total and a name looked up in the payType array given to the constructor. The
 * base class takes the row layout from getItemResource and the bean from getItem. getItemView only
 * writes into the row it is handed and returns that row.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.DataStatistics;
import com.quanolix.mbcbtob.util.MathUtils;

import java.util.List;

public class PayAdapter extends SimpleBaseAdapter<DataStatistics.DataStatisticBean>{


    public PayAdapter(Context context, List<DataStatistics.DataStatisticBean> data,String[] payType) {
        super(context,data);
        this.payType = payType;
    }

    /**
     * Labels indexed by the bean's numeric name.
     */
    private String[] payType = null;


    @Override
    public int getItemResource() {
        return R.layout.item_paid_type;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tv_name  = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
        View view_line = convertView.findViewById(R.id.view_line);
        DataStatistics.DataStatisticBean bean = getItem(position);
        tv_amount.setText(bean.getAmount());
        tv_total.setText(bean.getTotal());
        tv_name.setText(getPayTypeName(bean.getName()));
        // Only the last row shows its divider. Both branches set visibility, so whatever state the
        // row had before is overwritten.
        if(position == getCount() - 1){
            view_line.setVisibility(View.VISIBLE);
        }else{
            view_line.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * With a three-entry payType, the name "2" gives payType[2]. A name of "3" or a non-numeric
     * name keeps the default label.
     */
    private String getPayTypeName(String name) {
         String payName = "未知";
        if(MathUtils.isNumeric(name)){
          int nameTypeIndex =   Integer.valueOf(name);
            if(nameTypeIndex >=0 && nameTypeIndex <= payType.length - 1){
                payName = payType[nameTypeIndex];
            }
        }

        return payName;
    }
}
