/*
 * Shows each Employee's name in a row of the layout returned by getItemResource, with
 * SimpleBaseAdapter passing in the row view to fill.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Employee;
import com.quanolix.mbcbtob.util.L;

import java.util.List;

public class EmployeeDialogAdapter extends SimpleBaseAdapter<Employee> {
    public EmployeeDialogAdapter(Context context, List<Employee> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_select_time;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // The text view is looked up on every bind rather than kept in the holder.
        TextView content = (TextView) convertView.findViewById(R.id.tv_time);
        // toString is called on the next line, so the list entry must not be null.
        Employee employee = getItem(position);
        L.e("列表数据：" + employee.toString());
        content.setText(employee.getName());
        return convertView;
    }
}
