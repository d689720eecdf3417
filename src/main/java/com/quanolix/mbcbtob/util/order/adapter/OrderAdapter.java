/*
 * Supplies the row layout and fills each row's label with the OrderItem's name, looking the
 * TextView up on every bind.
 */
package com.quanolix.mbcbtob.util.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.SimpleBaseAdapter;
import com.quanolix.mbcbtob.util.order.bean.OrderItem;

import java.util.List;

/**
 * Rows of the order-type window; getItem gives the OrderItem itself.
 */
public class OrderAdapter extends SimpleBaseAdapter<OrderItem> {

    public OrderAdapter(Activity context, List<OrderItem> items) {
        super(context, items);
    }

    @Override
    public int getItemResource() {
        // This is the same layout StautsAdapter uses, so it must contain item_order_window_text.
        return R.layout.item_order_window;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) convertView.findViewById(R.id.item_order_window_text)).setText(getItem(position).getName());
        return convertView;
    }
}
