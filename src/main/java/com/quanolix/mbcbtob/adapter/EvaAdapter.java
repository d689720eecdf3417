/*
 * Renders rating-distribution rows, each giving an amount, a total and a rating label shown as
 * stars. getItemView fills the two texts through formatted string resources. It then hands the
 * label to setRatingDataMethod, which picks a whole-star value and calls showRatingBarMethod to
 * show either the RatingBar or a no-rating text. A divider appears only under the last row.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.DataStatistics;

import java.util.List;

public class EvaAdapter extends SimpleBaseAdapter<DataStatistics.DataStatisticBean> {

    /**
     * Kept separately for the resource lookups in getItemView.
     */
    private Context mContext = null;

    public EvaAdapter(Context context, List<DataStatistics.DataStatisticBean> data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_assess_distribute;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
        TextView tv_no_rating = (TextView) convertView.findViewById(R.id.tv_no_rating);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        View view_line = convertView.findViewById(R.id.view_line);
        DataStatistics.DataStatisticBean dataStatisticBean = getItem(position);
        // tv_account and tv_total are format strings, so the amount and the total are placed into
        // their placeholders.
        tv_amount.setText(mContext.getResources().getString(R.string.tv_account, dataStatisticBean.getAmount()));
        tv_total.setText(mContext.getResources().getString(R.string.tv_total, dataStatisticBean.getTotal()));
        setRatingDataMethod(ratingBar, tv_no_rating, dataStatisticBean.getName());
        // With 5 rows only position 4 shows view_line. The else is needed so a recycled row does
        // not keep a visible line.
        if (position == this.getCount() - 1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /***
     * 获取评价数据
     * @param ratingBar     评价星级控件
     * @param tv_no_rating  未评价的时候展现
     */
    private void setRatingDataMethod(RatingBar ratingBar, TextView tv_no_rating, String rating) {
        // Only the exact strings "1.00" to "5.00" map to stars. "4" or "4.50" falls to the default
        // and shows the no-rating text instead. A null name makes this string switch throw
        // NullPointerException.
        switch (rating) {
            case "1.00":
                showRatingBarMethod(tv_no_rating, ratingBar, true);
                ratingBar.setRating(1f);
                break;
            case "2.00":
                showRatingBarMethod(tv_no_rating, ratingBar, true);
                ratingBar.setRating(2f);
                break;
            case "3.00":
                showRatingBarMethod(tv_no_rating, ratingBar, true);
                ratingBar.setRating(3f);
                break;
            case "4.00":
                showRatingBarMethod(tv_no_rating, ratingBar, true);
                ratingBar.setRating(4f);
                break;
            case "5.00":
                showRatingBarMethod(tv_no_rating, ratingBar, true);
                ratingBar.setRating(5f);
                break;
            default:
                showRatingBarMethod(tv_no_rating, ratingBar, false);
                break;
        }
    }

    /***
     * 评价的方法
     * @param tv_no_rating      未评论的时候展示文字
     * @param ratingBar         评价的五星级控件
     * @param rating_visible    true展示ratingBar       false不展示ratingBar
     */
    private void showRatingBarMethod(TextView tv_no_rating, RatingBar ratingBar, boolean rating_visible) {
        // Both views are set on every call, so a recycled row flips cleanly between the star state
        // and the no-rating state.
        if (rating_visible) {
            ratingBar.setVisibility(View.VISIBLE);
            tv_no_rating.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.GONE);
            tv_no_rating.setVisibility(View.VISIBLE);
        }
    }
}
