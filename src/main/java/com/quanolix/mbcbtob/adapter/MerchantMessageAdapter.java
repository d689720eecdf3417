/*
 * Binds a MerchantMessage's title, content and send time into the shared message row. The platform
 * and user list subclasses add nothing, so a change here changes all three lists.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.MerchantMessage;

import java.util.List;

/**
 * Rows of the merchant messages: title, text and sending time. The other message lists use the
 * same row.
 */
public class MerchantMessageAdapter extends SimpleBaseAdapter<MerchantMessage> {

    public MerchantMessageAdapter(Context context, List<MerchantMessage> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_message;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        MerchantMessage message = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_msgTitle)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_msgContent)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.tv_msgTime)).setText(message.getSendTime());
        return convertView;
    }
}
