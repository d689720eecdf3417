/*
 * Shows the details of one recharge card passed in under the "chargeEntity" extra. onCreate binds
 * the views, then initView reads the extra, then initData copies its fields into the text views,
 * so initData depends on running after the other two.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.ChargeCardZ;

/**
 * 充值卡详情,this is(chargecard detail screen);
 */
public class ChargeCardDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView charge_card_time;// 充值卡购买时间
    private TextView charge_card_name;// 会员名字
    private TextView charge_card_carnumber;// 充值卡车牌号
    private TextView charge_card_type;// 充值卡类型
    private TextView charge_card_left;// 充值卡金额
    private TextView charge_card_ava_time = null;
    /**
     * Null when the extra is missing, in which case initData leaves every field with its layout
     * text.
     */
    private ChargeCardZ.CardListEntity chargeEntity = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chargecard_detail);
        setHead("充值卡详情", 2, -1, this);
        findViewById();
        initView();
        initData();
    }

    @Override
    protected void findViewById() {
        charge_card_time = (TextView) findViewById(R.id.charge_card_time);
        charge_card_name = (TextView) findViewById(R.id.charge_card_name);
        charge_card_carnumber = (TextView) findViewById(R.id.charge_card_carnumber);
        charge_card_type = (TextView) findViewById(R.id.charge_card_type);
        charge_card_left = (TextView) findViewById(R.id.charge_card_left);
        charge_card_ava_time = (TextView) findViewById(R.id.charge_card_ava_time);
    }

    @Override
    protected void initView() {
        chargeEntity = (ChargeCardZ.CardListEntity) getIntent().getSerializableExtra("chargeEntity");
    }

    private void initData() {
        if (chargeEntity != null) {
            charge_card_time.setText(chargeEntity.getBuyDate());
            // The member's username is shown as the name.
            charge_card_name.setText(chargeEntity.getMember().getUsername());
            charge_card_carnumber.setText(chargeEntity.getPlateNum());
            // The card type name is filled only when the entry has a prepaid card; otherwise that
            // field keeps its layout text.
            if (chargeEntity.getPrepaidCard() != null) {
                charge_card_type.setText(chargeEntity.getPrepaidCard().getName());
            }
            // Concatenating with an empty string turns the amount into its default text form.
            charge_card_left.setText("" + chargeEntity.getAmount());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
