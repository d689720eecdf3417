/*
 * Fills statistic rows with a bean's name, amount and total, and draws a divider under the last
 * row only.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.DataStatistics;

import java.util.List;

/**
 * Rows like PayAdapter's, in their own layout, showing the raw name with no index lookup.
 */
public class TradeAdapter extends SimpleBaseAdapter<DataStatistics.DataStatisticBean>{


    public TradeAdapter(Context context, List<DataStatistics.DataStatisticBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_transact_project;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tv_name  = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
        View view_line = convertView.findViewById(R.id.view_line);
        // The base class's getItem already returns the bean type, so no cast is needed.
        DataStatistics.DataStatisticBean bean = getItem(position);
        tv_amount.setText(bean.getAmount());
        tv_total.setText(bean.getTotal());
        tv_name.setText(bean.getName());
        // getCount() - 1 is the last index. With five beans only position 4 shows view_line, and
        // every other row hides it with GONE so it takes no space.
        if(position == getCount() - 1){
            view_line.setVisibility(View.VISIBLE);
        }else{
            view_line.setVisibility(View.GONE);

        }
        return convertView;
    }
}
