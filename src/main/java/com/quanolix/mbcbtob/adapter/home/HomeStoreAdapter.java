package com.quanolix.mbcbtob.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.adapter.SimpleBaseAdapter;
import com.quanolix.mbcbtob.bean.home.StoreInfoBean;

import java.util.List;

/**
 * The store tab's list: one line naming each store.
 */
public class HomeStoreAdapter extends SimpleBaseAdapter<StoreInfoBean> {

    public HomeStoreAdapter(Context context, List<StoreInfoBean> datas) {
        super(context, datas);
    }

    public void resetDatas(List<StoreInfoBean> datas) {
        setData(datas);
    }

    @Override
    public int getItemResource() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
