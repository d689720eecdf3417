package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.ArrayList;

/**
 * Banks to pick from. Each entry is an index letter followed by the bank name ("Z招商银行"); the
 * row shows the name, and the letter as a heading above the first bank of each letter.
 */
public class BankAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;

    public BankAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false);
        }
        TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
        String entry = list.get(position);
        String letter = entry.substring(0, 1);
        boolean first = position == 0 || !list.get(position - 1).startsWith(letter);
        tv_letter.setText(letter);
        tv_letter.setVisibility(first ? View.VISIBLE : View.GONE);
        tv_bankName.setText(entry.substring(1));
        return convertView;
    }
}
