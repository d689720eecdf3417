/*
 * Binds paid orders into list rows, showing order ID, plate, amount, service name and time, and
 * styles an assess button by order status. The confirm button is shown only for status "0". A tap
 * reports the row's position through OnPendingConfirmButtonClickListener, and the caller looks up
 * the order itself. Views are inflated once and reused through a ViewHolder kept in the view's
 * tag.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Order;

import java.util.List;

public class AlreadyPaidAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orderList;
    private OnPendingConfirmButtonClickListener listener;

    public AlreadyPaidAdapter(Context context, List<Order> orderList,
                          OnPendingConfirmButtonClickListener listener) {
        super();
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show after
        // notifyDataSetChanged.
        this.orderList = orderList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Order; callers that need the order read it from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its views cached in the tag; a reused row gets its holder
        // back, so each value below must be set again on every bind.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_already_paid, null);
            vh.btn_pendingConfirm = (Button) convertView.findViewById(R.id.btn_pendingConfirm);
            vh.btn_alreadyPaid = (Button) convertView.findViewById(R.id.btn_alreadyPaid);
            vh.btn_alreadyAssess = (Button) convertView.findViewById(R.id.btn_alreadyAssess);
            vh.tv_orderNO = (TextView) convertView.findViewById(R.id.tv_orderNO);
            vh.tv_transactState = (TextView) convertView.findViewById(R.id.tv_transactState);
            vh.tv_cardNumber = (TextView) convertView.findViewById(R.id.tv_cardNumber);
            vh.tv_washType = (TextView) convertView.findViewById(R.id.tv_washType);
            vh.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            vh.tv_transactTime = (TextView) convertView.findViewById(R.id.tv_transactTime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_orderNO.setText(orderList.get(position).getOrderId());
        vh.tv_cardNumber.setText(orderList.get(position).getPlateNum());
        // The amount is shown after a full-width yen sign, as returned by getAmount.
        vh.tv_sum.setText("￥" + orderList.get(position).getAmount());
        vh.tv_transactTime.setText(orderList.get(position).getOrderTime());
        vh.tv_washType.setText(orderList.get(position).getServerName());
        // Status "0" means not yet rated and "7" means rated. Any other status shows the assess
        // button blank, as a new row does, whatever a reused view last showed.
        if ("0".equals(orderList.get(position).getOrderStatus())) {
        	//未评价
        	vh.btn_alreadyAssess.setText("未评价");
        	vh.btn_alreadyAssess.setTextColor(Color.parseColor("#e73d40"));
        	vh.btn_alreadyAssess.setBackgroundResource(R.drawable.bg_round_red);
		} else if ("7".equals(orderList.get(position).getOrderStatus())) {
			//已评价
			vh.btn_alreadyAssess.setText("已评价");
        	vh.btn_alreadyAssess.setTextColor(Color.parseColor("#939393"));
        	vh.btn_alreadyAssess.setBackgroundResource(R.drawable.bg_round_gray);
		} else {
			vh.btn_alreadyAssess.setText("");
			vh.btn_alreadyAssess.setBackgroundResource(0);
		}
        // A new listener is set on each bind so a reused row reports its current position, not the
        // one it first showed.
        vh.btn_pendingConfirm.setOnClickListener(new MyClick(position));
        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whatever the status.
        if ("0".equals(orderList.get(position).getOrderStatus())) {
        	//待确认
        	vh.btn_pendingConfirm.setVisibility(View.VISIBLE);
		} else {
			vh.btn_pendingConfirm.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }

    private final class MyClick implements View.OnClickListener {

        /**
         * Position captured when the row was bound.
         */
        int which;
        private MyClick(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // Only the index is passed; it points into the list given to the constructor.
            listener.onPendingConfirmButtonClick(which);
        }

    }

    private final class ViewHolder {
        Button btn_pendingConfirm;
        Button btn_alreadyPaid;
        Button btn_alreadyAssess;
        TextView tv_orderNO;
        TextView tv_transactState;
        TextView tv_cardNumber;
        TextView tv_washType;
        TextView tv_sum;
        TextView tv_transactTime;
    }

    /**
     * Implemented by the caller to act on the order at the tapped position.
     */
    public interface OnPendingConfirmButtonClickListener {
        public void onPendingConfirmButtonClick(int which);
    }
}
