/*
 * Supplies the shared row layout and fills each row's label with the entry's name.
 */
package com.quanolix.mbcbtob.util.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.SimpleBaseAdapter;
import com.quanolix.mbcbtob.util.order.bean.StautsItem;

import java.util.Collections;
import java.util.List;

/**
 * Rows of a status window; getItem gives the entry itself. The list is read through a read-only
 * view, so a list of a StautsItem subclass (StatusItemBean) can be shown too.
 */
public class StautsAdapter extends SimpleBaseAdapter<StautsItem> {

    public StautsAdapter(Activity context, List<? extends StautsItem> items) {
        // A read-only view may widen List<? extends StautsItem> to List<StautsItem>, since nothing
        // can be added through it. Changes to the caller's list still show, and adding through the
        // view throws.
        super(context, Collections.unmodifiableList(items));
    }

    @Override
    public int getItemResource() {
        return R.layout.item_order_window;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) convertView.findViewById(R.id.item_order_window_text)).setText(getItem(position).getName());
        return convertView;
    }
}
