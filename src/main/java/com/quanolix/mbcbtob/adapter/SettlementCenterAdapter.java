/*
 * Lists settled orders with plate number, service, time, amount and a bonus taken from the order's
 * comment score. Views are cached in a ViewHolder kept in each row's tag, so each row is inflated
 * once and after that only rebound.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Order;

import java.util.List;

public class SettlementCenterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Orders are read by position. The reference is stored as given, so edits to the list show
     * once the adapter is refreshed.
     */
    private List<Order> orderList;

    public SettlementCenterAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_settlement_center, null);
            vh.tv_cardNumber = (TextView) convertView.findViewById(R.id.tv_cardNumber);
            vh.tv_cashAmount = (TextView) convertView.findViewById(R.id.tv_cashAmount);
            vh.tv_plusMoney = (TextView) convertView.findViewById(R.id.tv_plusMoney);
            vh.tv_transactTime = (TextView) convertView.findViewById(R.id.tv_transactTime);
            vh.tv_washType = (TextView) convertView.findViewById(R.id.tv_washType);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every text is written on each bind, so a reused row shows nothing from its earlier
        // order.
        vh.tv_cardNumber.setText(orderList.get(position).getPlateNum());
        vh.tv_washType.setText(orderList.get(position).getServerName());
        vh.tv_transactTime.setText(orderList.get(position).getOrderTime());
        // The bonus is written only when the order has a comment; otherwise it is cleared.
        if(orderList.get(position).getComment() != null){
            // The bonus is the score multiplied by 1, so a score of 4 shows "+4".
            int money = orderList.get(position).getComment().getScore() * 1;
            vh.tv_plusMoney.setText("+" + money);
        }else{
            vh.tv_plusMoney.setText("");
        }
        // The amount follows a label and a "￥" sign, so an amount of 30 shows "金额: ￥30".
        vh.tv_cashAmount.setText("金额: ￥" + orderList.get(position).getAmount());
        return convertView;
    }

    /**
     * Holds the five text views found once per inflated row.
     */
    private final class ViewHolder {
        TextView tv_cardNumber;
        TextView tv_plusMoney;
        TextView tv_cashAmount;
        TextView tv_washType;
        TextView tv_transactTime;
    }
}
