/*
 * Binds recharge card entries into list rows through the SimpleBaseAdapter base: plate number, the
 * member's username, the prepaid card's name and the balance. Each nested object is checked for
 * null before it is read.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.ChargeCardZ;

import java.util.List;

public class ChargeCardManageAdapter extends SimpleBaseAdapter<ChargeCardZ.CardListEntity> {
    public ChargeCardManageAdapter(Context context, List<ChargeCardZ.CardListEntity> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_charge_card;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Views are found again on every bind rather than through the holder.
        TextView charge_card_name = (TextView) convertView.findViewById(R.id.charge_card_name);
        TextView charge_card_phone = (TextView) convertView.findViewById(R.id.charge_card_phone);
        TextView charge_card_type = (TextView) convertView.findViewById(R.id.charge_card_type);
        TextView charge_card_left = (TextView) convertView.findViewById(R.id.charge_card_left);

        ChargeCardZ.CardListEntity cardListEntity = getItem(position);
        // A null entry leaves all four views as inflated or as last bound.
        if (cardListEntity != null) {
            charge_card_name.setText(cardListEntity.getPlateNum());
            if(cardListEntity.getMember() != null){
                charge_card_phone.setText(cardListEntity.getMember().getUsername());
            }
            // Without a prepaid card, both the type and the balance are left unset.
            if(cardListEntity.getPrepaidCard() != null){
                charge_card_type.setText(cardListEntity.getPrepaidCard().getName());
            }
            if(cardListEntity.getPrepaidCard() != null){
                // The amount is converted to its string form for display.
                charge_card_left.setText(cardListEntity.getAmount()+"");
            }


        }
        return convertView;
    }
}
