package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Waiter;

import java.util.List;

/**
 * Staff who may serve an order, each with a check mark that follows Waiter.isCheck().
 */
public class ChooseWaiterAdapter extends BaseAdapter {

    private Context context;
    private List<Waiter> waiters;

    public ChooseWaiterAdapter(Context context, List<Waiter> waiters) {
        this.context = context;
        this.waiters = waiters;
    }

    @Override
    public int getCount() {
        return waiters == null ? 0 : waiters.size();
    }

    @Override
    public Object getItem(int position) {
        return waiters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_waiter, parent, false);
        }
        Waiter waiter = waiters.get(position);
        ((TextView) convertView.findViewById(R.id.item_choose_waiter_name)).setText(waiter.getName());
        ((CheckBox) convertView.findViewById(R.id.item_choose_waiter_check)).setChecked(waiter.isCheck());
        return convertView;
    }
}
