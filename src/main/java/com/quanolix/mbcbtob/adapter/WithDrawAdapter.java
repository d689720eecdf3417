/*
 * Shows withdrawal records as rows holding the request time, the amount and a three-step progress
 * trail of circles, lines, labels and times. The third step is lit and shown only when the payment
 * status is "1"; otherwise it is greyed and hidden. Views are cached in a ViewHolder tagged on
 * each row. resetDatas replaces the list and redraws.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.WithDrawMessage;
import com.quanolix.mbcbtob.util.StringUtils;

import java.util.List;

public class WithDrawAdapter extends BaseAdapter {

    /**
     * May be null, and getCount, getItem and getItemId all allow that. getView indexes the list
     * directly, so it relies on being called only for positions below getCount.
     */
    private List<WithDrawMessage.WithDrawDatas> datas;
    private Context context;

    public WithDrawAdapter(Context context, List<WithDrawMessage.WithDrawDatas> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null list gives null instead of throwing.
        return (datas != null && position < datas.size()) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return datas != null ? position : 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            holder = new ViewHolder();
            // Inflated against parent without attaching, so the row gets the parent's layout
            // parameters.
            converView = LayoutInflater.from(context).inflate(R.layout.item_with_draw_layout, parent, false);
            holder.with_draw_apply_time = ((TextView) converView.findViewById(R.id.item_with_draw_apply_time_text));
            holder.with_draw_money = (TextView) converView.findViewById(R.id.item_with_draw_money_text);

            holder.with_draw_already_the_one = (TextView) converView.findViewById(R.id.item_with_draw_already_the_one);
            holder.item_with_draw_already_time_the_one = (TextView) converView.findViewById(R.id.item_with_draw_already_time_the_one);

            holder.item_with_draw_already_the_second = (TextView) converView.findViewById(R.id.item_with_draw_already_the_second);
            holder.item_with_draw_already_time_the_second = (TextView) converView.findViewById(R.id.item_with_draw_already_time_the_second);

            holder.item_with_draw_already_the_third = (TextView) converView.findViewById(R.id.item_with_draw_already_the_third);
            holder.item_with_draw_already_time_the_third = (TextView) converView.findViewById(R.id.item_with_draw_already_time_the_third);

            holder.item_with_draw_circle_one = converView.findViewById(R.id.item_with_draw_circle_one);
            holder.item_with_draw_circle_two = converView.findViewById(R.id.item_with_draw_circle_two);
            holder.item_with_draw_circle_three = converView.findViewById(R.id.item_with_draw_circle_three);

            holder.item_with_draw_line_one = converView.findViewById(R.id.item_with_draw_line_one);
            holder.item_with_draw_line_two = converView.findViewById(R.id.item_with_draw_line_two);


            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        WithDrawMessage.WithDrawDatas withDrawDatas = datas.get(position);
        // A null record leaves the row's views as they were.
        if (withDrawDatas != null) {

            String amount = StringUtils.getStringText(withDrawDatas.getAmount());
            String createTime = StringUtils.getStringText(withDrawDatas.getCreateTime());
            String dealTime = StringUtils.getStringText(withDrawDatas.getDealTime());
            String modifyTime = StringUtils.getStringText(withDrawDatas.getModifyTime());
            holder.with_draw_apply_time.setText(createTime);
            // The request time also serves as the first step's time.
            holder.item_with_draw_already_time_the_one.setText(createTime);
            // An empty amount shows "¥ 0.0", while "12.5" shows "¥12.5" with no space.
            if (!TextUtils.isEmpty(amount)) {
                holder.with_draw_money.setText("¥" + amount);
            } else {
                holder.with_draw_money.setText("¥ 0.0");
            }
            // The second step shows the deal time and the third shows the modify time.
            holder.item_with_draw_already_time_the_second.setText(dealTime);
            holder.item_with_draw_already_time_the_third.setText(modifyTime);

            // Only a status of exactly "1" counts, and any other value takes the else branch. Both
            // branches set the circle, the line, the label text, its colour and the visibility, so
            // a reused row never keeps the other state.
            if (StringUtils.getStringText(withDrawDatas.getPaymentStatus()).equals("1")) {
                holder.item_with_draw_circle_three.setBackgroundResource(R.drawable.item_with_draw_cricle_blue_bg);
                holder.item_with_draw_line_two.setBackgroundColor(0xff3c6eff);
                holder.item_with_draw_already_the_third.setText("已通过");
                holder.item_with_draw_already_the_third.setTextColor(0xff3c6eff);
                holder.item_with_draw_already_the_third.setVisibility(View.VISIBLE);
                holder.item_with_draw_already_time_the_third.setVisibility(View.VISIBLE);
            } else {
                holder.item_with_draw_circle_three.setBackgroundResource(R.drawable.item_with_draw_cricle_gray_bg);
                holder.item_with_draw_line_two.setBackgroundColor(0xffb2b2b2);
                holder.item_with_draw_already_the_third.setText("未通过");
                holder.item_with_draw_already_the_third.setTextColor(0xfff63530);
                // INVISIBLE hides the third label and its time but keeps their space in the
                // layout.
                holder.item_with_draw_already_the_third.setVisibility(View.INVISIBLE);
                holder.item_with_draw_already_time_the_third.setVisibility(View.INVISIBLE);


            }
        }
        return converView;
    }

    /**
     * Swaps the list by reference and redraws. A null list gives an empty view.
     */
    public void resetDatas(List<WithDrawMessage.WithDrawDatas> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Caches every view of the trail, found once when the row is inflated.
     */
    public class ViewHolder {
        TextView with_draw_apply_time;
        TextView with_draw_money;
        TextView with_draw_already_the_one;
        TextView item_with_draw_already_time_the_one;

        TextView item_with_draw_already_the_second;
        TextView item_with_draw_already_time_the_second;


        TextView item_with_draw_already_the_third;
        TextView item_with_draw_already_time_the_third;

        View item_with_draw_circle_one;
        View item_with_draw_circle_two;
        View item_with_draw_circle_three;

        View item_with_draw_line_one;
        View item_with_draw_line_two;


    }
}
