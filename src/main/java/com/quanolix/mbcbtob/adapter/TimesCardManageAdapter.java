/*
 * Binds sold cards to rows showing plate number, member username, card name and remaining count,
 * each read from a SoldCard.CardListEntity.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.SoldCard;

import java.util.List;

/**
 * 代金券的管理
 */


public class TimesCardManageAdapter extends SimpleBaseAdapter<SoldCard.CardListEntity> {
    public TimesCardManageAdapter(Context context, List<SoldCard.CardListEntity> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_times_card;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView times_card_car_number = (TextView) convertView.findViewById(R.id.times_card_car_number);
        TextView times_card_phone = (TextView) convertView.findViewById(R.id.times_card_phone);
        TextView times_card_type = (TextView) convertView.findViewById(R.id.times_card_type);
        TextView times_card_left_count = (TextView) convertView.findViewById(R.id.times_card_left_count);

        SoldCard.CardListEntity cardListEntity = getItem(position);
        // A null entity leaves all of the row's texts untouched. A null member or null coupon card
        // leaves only its own field untouched.
        if(cardListEntity != null){
            times_card_car_number.setText(cardListEntity.getPlateNum());
            if(cardListEntity.getMember() != null ){
                times_card_phone.setText(cardListEntity.getMember().getUsername());
            }
            if(cardListEntity.getCouponCard() != null){
                times_card_type.setText(cardListEntity.getCouponCard().getName());
            }
            // Appending "" hands setText a String, so the count is shown as text and never taken
            // as a resource id, whatever type getLimits returns.
            times_card_left_count.setText( cardListEntity.getLimits() + "");

        }
        return convertView;
    }
}
