/*
 * Lists coverage options as plain text rows. resetDatas replaces the whole list with a new one
 * through setData, which also refreshes the list view.
 */
package com.quanolix.mbcbtob.activity.insure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * The options of a coverage picker; getItem gives the option's text.
 */
public class CarinsureDialogAdapter extends SimpleBaseAdapter<String> {

    public CarinsureDialogAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void resetDatas(List<String> datas) {
        setData(datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_carinsure_dialog;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) convertView.findViewById(R.id.item_carinsure_dialog_text)).setText(getItem(position));
        return convertView;
    }
}
