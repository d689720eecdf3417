/*
 * Shows the details of one sold count card, passed in the intent as a SoldCard.CardListEntity
 * under "timeCardItem". onCreate sets the header, binds the text views, reads the extra and then
 * fills the views, and the header's left button closes the screen.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.SoldCard;

public class TimeCardDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView time_card_time ;
    private TextView time_card_name ;
    private TextView time_card_carnumber ;
    private TextView time_card_type ;
    private TextView time_card_left ;
    private TextView time_card_ava_time ;
    private TextView time_card_judge_timeout = null;

    private SoldCard.CardListEntity timeCardItem =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timecard_detail);

        setHead("次数卡详情", 2, -1, this);

        // The order matters: views must be bound and the card read in initView before initData
        // writes into those views.
        findViewById();
        initView();
        initData();
    }

    @Override
    protected void findViewById() {
        time_card_time = (TextView) findViewById(R.id.time_card_time);
        time_card_name = (TextView) findViewById(R.id.time_card_name);
        time_card_carnumber = (TextView) findViewById(R.id.time_card_carnumber);
        time_card_type = (TextView) findViewById(R.id.time_card_type);
        time_card_left = (TextView) findViewById(R.id.time_card_left);
        time_card_ava_time = (TextView) findViewById(R.id.time_card_ava_time);
        time_card_judge_timeout = (TextView) findViewById(R.id.time_card_judge_timeout);
    }

    @Override
    protected void initView() {
        // With no "timeCardItem" extra this is null, and initData leaves every view showing its
        // layout text.
        timeCardItem = (SoldCard.CardListEntity) getIntent().getSerializableExtra("timeCardItem");
    }

    private void initData(){
        if(null!=timeCardItem){
            time_card_time.setText(timeCardItem.getBuyDate());
            // The member and the coupon card may each be null; their views then keep the layout
            // text.
            if(null!=timeCardItem.getMember())
            time_card_name.setText(timeCardItem.getMember().getUsername());
            time_card_carnumber.setText(timeCardItem.getPlateNum());
            if(null!=timeCardItem.getCouponCard()){
                time_card_type.setText(timeCardItem.getCouponCard().getName());
            }

            // The empty-string concatenation turns the value into text; if getLimits returns an
            // int, passing it to setText directly would be taken as a string resource id.
            time_card_left.setText(timeCardItem.getLimits()+"");
            // Shows "过期" (expired) when isExpired is true and "未过期" (not expired) otherwise.
            if(timeCardItem.isExpired()){
                time_card_judge_timeout.setText("过期");
            }else {
                time_card_judge_timeout.setText("未过期");
            }
            time_card_ava_time.setText(timeCardItem.getExpireDate());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the header's left button is handled; it closes this screen.
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }
}
