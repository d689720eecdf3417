/*
 * Binds each WithdrawRecord into a row. It turns the payment status code into a label, and joins
 * the bank name with the card number as Utils.parseBankNumber formats it.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.WithdrawRecord;
import com.quanolix.mbcbtob.util.Utils;

import java.util.List;

/**
 * Withdrawal records: amount, status, bank with the masked card number, and the time applied.
 */
public class WithdrawRecordAdapter extends SimpleBaseAdapter<WithdrawRecord> {

    public WithdrawRecordAdapter(Context context, List<WithdrawRecord> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_withdraw_record;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        WithdrawRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText("￥" + record.getAmount());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.getCreateTime());
        // Status "1" reads as success and "2" as failure; any other value, null included, reads as
        // still being checked.
        String status = "正在核对处理中";
        if ("1".equals(record.getPaymentStatus())) {
            status = "交易成功";
        } else if ("2".equals(record.getPaymentStatus())) {
            status = "交易失败";
        }
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(status);
        String bank = "";
        // A record without a bank account shows an empty bank line; setting it every time also
        // clears text left in a recycled row.
        if (record.getBankAccount() != null) {
            bank = record.getBankAccount().getBank() + " " + Utils.parseBankNumber(record.getBankAccount().getAccount());
        }
        ((TextView) convertView.findViewById(R.id.tv_bank)).setText(bank);
        return convertView;
    }
}
