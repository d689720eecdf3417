/*
 * Lists orders with plate, time, service, price and order id, and colours the texts by the order's
 * read flag. Tapping a row opens WashCarOrderDetailActivity with the order id under the "orderId"
 * key. changeStatue swaps in a new list and redraws. getCount treats a null list as empty, while
 * getItem and getView index the list directly.
 */
package com.quanolix.mbcbtob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.UnOrder;
import com.quanolix.mbcbtob.order.activity.WashCarOrderDetailActivity;

import java.util.List;

public class UnOrderAdapter extends BaseAdapter {

    /**
     * Made once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<UnOrder> mUnOrders;


    public UnOrderAdapter(Context context, List<UnOrder> mUnOrders) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mUnOrders = mUnOrders;
    }

    /**
     * Takes the new list by reference and asks the attached view to redraw. A null list is allowed
     * and gives zero rows.
     */
    public void changeStatue(List<UnOrder> mUnOrders) {
        this.mUnOrders = mUnOrders;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUnOrders != null && mUnOrders.size() > 0 ? mUnOrders.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return mUnOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the order of this bind.
        final UnOrder unOrder = mUnOrders.get(position);
        ViewHodler viewHodler = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot set to false gives the row the parent's
            // layout parameters and leaves it to the list to add the row.
            convertView = inflater.inflate(R.layout.myorder_chuli, parent, false);
            viewHodler = new ViewHodler();
            viewHodler.unorder_carname = (TextView) convertView.findViewById(R.id.unorder_carname);
            viewHodler.unorder_time = (TextView) convertView.findViewById(R.id.unorder_time);
            viewHodler.unorder_nomwash = (TextView) convertView.findViewById(R.id.unorder_nomwash);
            viewHodler.unorder_price = (TextView) convertView.findViewById(R.id.unorder_price);
            viewHodler.unorder_ordernum = (TextView) convertView.findViewById(R.id.unorder_ordernum);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        // getIs_read() must not be null here, because equals is called on it. Only "1" switches
        // the texts to the y_text color; an unread order takes the layout's colours back.
        if (unOrder.getIs_read().equals("1")) {
            // The read colour is resolved once and shared by all five texts.
            int readColor = context.getResources().getColor(R.color.y_text);
            viewHodler.unorder_carname.setTextColor(readColor);
            viewHodler.unorder_time.setTextColor(readColor);
            viewHodler.unorder_nomwash.setTextColor(readColor);
            viewHodler.unorder_price.setTextColor(readColor);
            viewHodler.unorder_ordernum.setTextColor(readColor);
        } else {
            viewHodler.unorder_carname.setTextColor(context.getResources().getColor(R.color.three_three));
            viewHodler.unorder_time.setTextColor(context.getResources().getColor(R.color.gray_text));
            viewHodler.unorder_nomwash.setTextColor(context.getResources().getColor(R.color.dray2));
            viewHodler.unorder_price.setTextColor(context.getResources().getColor(R.color.red));
            viewHodler.unorder_ordernum.setTextColor(context.getResources().getColor(R.color.three_three));
        }
        viewHodler.unorder_carname.setText(unOrder.getPlate_num());
        viewHodler.unorder_time.setText(unOrder.getOrder_time());
        viewHodler.unorder_nomwash.setText(unOrder.getServer_name());
        viewHodler.unorder_price.setText(unOrder.getAmount());
        viewHodler.unorder_ordernum.setText(unOrder.getOrder_id());

        // The listener is replaced on every bind, so a reused row opens the order it shows now,
        // not the one it showed first.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WashCarOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives only the order id.
                bundle.putString("orderId", unOrder.getOrder_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public interface ScrollToLastCallBack {
        void onScrollToLast(Integer i);
    }

    /**
     * Keeps the five text views of a row so each is found once, when the row is inflated.
     */
    public class ViewHodler {
        public TextView unorder_carname, unorder_time,
                unorder_nomwash, unorder_price,unorder_ordernum;
    }
}
