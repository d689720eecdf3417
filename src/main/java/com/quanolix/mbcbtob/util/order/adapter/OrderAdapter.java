package com.quanolix.mbcbtob.util.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.order.bean.OrderItem;

import java.util.List;

/**
 * Rows of the order-type window; getItem gives the OrderItem itself.
 */
public class OrderAdapter extends BaseAdapter {

    private Activity context;
    private List<OrderItem> items;

    public OrderAdapter(Activity context, List<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_order_window, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_order_window_text)).setText(items.get(position).getName());
        return convertView;
    }
}
