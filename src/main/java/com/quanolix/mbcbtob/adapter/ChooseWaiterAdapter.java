/*
 * Binds each Waiter's name and checked state into a reused row layout.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Waiter;

import java.util.List;

/**
 * Staff who may serve an order, each with a check mark that follows Waiter.isCheck().
 */
public class ChooseWaiterAdapter extends SimpleBaseAdapter<Waiter> {

    public ChooseWaiterAdapter(Context context, List<Waiter> waiters) {
        super(context, waiters);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_choose_waiter;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        Waiter waiter = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_choose_waiter_name)).setText(waiter.getName());
        ((CheckBox) convertView.findViewById(R.id.item_choose_waiter_check)).setChecked(waiter.isCheck());
        return convertView;
    }
}
