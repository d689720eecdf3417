package com.quanolix.mbcbtob.activity.insure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.List;

/**
 * The options of a coverage picker; getItem gives the option's text.
 */
public class CarinsureDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;

    public CarinsureDialogAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void resetDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_carinsure_dialog, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_carinsure_dialog_text)).setText(datas.get(position));
        return convertView;
    }
}
