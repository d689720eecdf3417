/*
 * Turns each letter-prefixed bank string into a row, splitting off the first character as the
 * index letter and the rest as the name.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.ArrayList;

/**
 * Banks to pick from. Each entry is an index letter followed by the bank name ("Z招商银行"); the
 * row shows the name, and the letter as a heading above the first bank of each letter.
 */
public class BankAdapter extends SimpleBaseAdapter<String> {

    public BankAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_bank;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
        String entry = getItem(position);
        String letter = entry.substring(0, 1);
        // A heading shows on the first row, or when the row above starts with another letter, so
        // entries must be sorted by letter: "Axx", "Ayy", "Bzz" show headings on rows 0 and 2
        // only. Each entry needs at least one character.
        boolean first = position == 0 || !getItem(position - 1).startsWith(letter);
        tv_letter.setText(letter);
        // The visibility is set on every bind, so a recycled row never keeps a heading that no
        // longer applies.
        tv_letter.setVisibility(first ? View.VISIBLE : View.GONE);
        tv_bankName.setText(entry.substring(1));
        return convertView;
    }
}
