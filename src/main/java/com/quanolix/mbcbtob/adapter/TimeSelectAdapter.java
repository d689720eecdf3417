/*
 * Binds each string as the text of one row in a pick-one list; getItem at a position returns that
 * row's text.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.List;

/**
 * Rows of plain choices (e.g. "6个月") for the pick-one dialogs.
 */
public class TimeSelectAdapter extends SimpleBaseAdapter<String> {

    public TimeSelectAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_select_time;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(getItem(position));
        return convertView;
    }
}
