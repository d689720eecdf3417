/*
 * Binds bank cards into list rows: bank name, a fixed savings card label, the account number
 * formatted by Utils.parseBankNumber, and a default marker. The marker shows only when the card's
 * state is the string "true". Rows reuse views through a ViewHolder stored in the view's tag.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.BankCard;
import com.quanolix.mbcbtob.util.Utils;

import java.util.List;

public class BankCardListAdapter extends BaseAdapter {

    private Context context;
    private List<BankCard> bankCardList;

    public BankCardListAdapter(Context context, List<BankCard> bankCardList) {
        super();
        this.context = context;
        // Kept by reference; getCount reads its current size each time.
        this.bankCardList = bankCardList;
    }

    @Override
    public int getCount() {
        return bankCardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the BankCard.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card_list, null);
            vh.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            vh.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
            vh.tv_bankType = (TextView) convertView.findViewById(R.id.tv_bankType);
            vh.tv_cardNumber = (TextView) convertView.findViewById(R.id.tv_cardNumber);
            vh.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
            vh.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_bankName.setText(bankCardList.get(position).getBank());
        // Every card gets the same savings label; no type field of the bean is read.
        vh.tv_bankType.setText("储蓄卡");
        // The raw account string goes through Utils.parseBankNumber before display.
        vh.tv_cardNumber.setText(Utils.parseBankNumber(bankCardList.get(position).getAccount()));
        // Compared as text, so only exactly "true" marks the default card; null or any other value
        // hides the marker.
        if ("true".equals(bankCardList.get(position).getState())) {
			vh.iv_default.setVisibility(View.VISIBLE);
			vh.tv_default.setVisibility(View.VISIBLE);
		} else {
			// The marker must be reset here because the view may be reused from a default card's
			// row; INVISIBLE keeps its space.
			vh.iv_default.setVisibility(View.INVISIBLE);
			vh.tv_default.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_logo;
        TextView tv_bankName;
        TextView tv_bankType;
        TextView tv_cardNumber;
        ImageView iv_default;
        TextView tv_default;
    }
}
