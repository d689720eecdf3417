package com.quanolix.mbcbtob.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.bean.home.StoreInfoBean;

import java.util.List;

/**
 * The store tab's list: one line naming each store.
 */
public class HomeStoreAdapter extends BaseAdapter {

    private final Context context;
    private List<StoreInfoBean> datas;

    public HomeStoreAdapter(Context context, List<StoreInfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void resetDatas(List<StoreInfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position).getName());
        return convertView;
    }
}
