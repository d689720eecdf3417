/*
 * Binds a list of payment records to list rows, each row showing a payment-method label and an
 * amount. Rows are recycled through a ViewHolder stored as the view's tag. resetData swaps in a
 * whole new list and asks the list view to redraw.
 */
package com.quanolix.mbcbtob.bond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bond.bean.BondDataBean;
import com.quanolix.mbcbtob.util.UIUtil;

import java.util.List;

public class BondAlreadyAdapter extends BaseAdapter {

    private Context context;
    private List<BondDataBean.PaymentRecord> datas;

    public BondAlreadyAdapter(Context context, List<BondDataBean.PaymentRecord> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null rather than throwing.
        return datas == null || position >= datas.size() ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled view is offered. A recycled view already
        // carries its holder in its tag, so findViewById runs once per row view, not once per
        // bind.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bond_already_layout, parent, false);
            holder.bond_alreadypay_pay_method = (TextView) convertView.findViewById(R.id.bond_alreadypay_pay_method);
            holder.bond_alreadypay_pay_money = (TextView) convertView.findViewById(R.id.bond_alreadypay_pay_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BondDataBean.PaymentRecord paymentRecord = datas.get(position);

        // A null record skips binding for that row.
        if (null != paymentRecord) {
            setPayMethod(paymentRecord.getPay_method(), holder);
            UIUtil.setTextView(paymentRecord.getPrice(), holder.bond_alreadypay_pay_money);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView bond_alreadypay_pay_method;
        private TextView bond_alreadypay_pay_money;
    }

    /**
     * Maps the code strings "0" through "4" to fixed labels. A null code, a null holder or any
     * other code leaves the text view untouched.
     */
    private void setPayMethod(String pay_method, ViewHolder holder) {
        if (pay_method == null || holder == null)
            return;
        if (pay_method.equals("0"))
            UIUtil.setTextView("未支付", holder.bond_alreadypay_pay_method);
        else if (pay_method.equals("1"))
            UIUtil.setTextView("银联", holder.bond_alreadypay_pay_method);
        else if (pay_method.equals("2"))
            UIUtil.setTextView("微信", holder.bond_alreadypay_pay_method);
        else if (pay_method.equals("3"))
            UIUtil.setTextView("支付宝", holder.bond_alreadypay_pay_method);
        else if (pay_method.equals("4"))
            UIUtil.setTextView("线下支付", holder.bond_alreadypay_pay_method);

    }


    /**
     * Replaces the list reference itself and triggers a redraw; passing null makes getCount report
     * zero rows.
     */
    public void resetData(List<BondDataBean.PaymentRecord> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


}
