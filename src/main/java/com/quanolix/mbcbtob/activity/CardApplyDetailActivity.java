/*
 * Shows one card application passed in under the "detail" extra and lets the user refuse or accept
 * it on the server. onCreate reads the extra before findViewById and initView, so initView can
 * fill the text fields from it. Both action buttons call refuseOrAccept with the card id, and a
 * successful reply sets RESULT_OK and closes the screen, which the list screen uses to drop the
 * handled row.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.AlreadyCard;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;

public class CardApplyDetailActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_fail;
    private Button btn_succeed;
    private TextView gotcard_id;
    private TextView gotcard_type;
    private TextView gotcard_times;
    private TextView gotcard_carnumber;
    private TextView gotcard_phone;
    private TextView gotcard_date;
    /**
     * Null when the screen is opened without a "detail" extra; then the fields keep their layout
     * text and both action buttons do nothing.
     */
    private AlreadyCard.EntityCardListEntity cardEntity;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_card_apply_detail);
        setHead("卡申请详情", 2, -1, this);
        if (getIntent().getSerializableExtra("detail") != null) {
            cardEntity = (AlreadyCard.EntityCardListEntity) getIntent().getSerializableExtra("detail");
        }
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        gotcard_id = (TextView) findViewById(R.id.gotcard_id);
        gotcard_type = (TextView) findViewById(R.id.gotcard_type);
        gotcard_times = (TextView) findViewById(R.id.gotcard_times);
        gotcard_carnumber = (TextView) findViewById(R.id.gotcard_carnumber);
        gotcard_phone = (TextView) findViewById(R.id.gotcard_phone);
        gotcard_date = (TextView) findViewById(R.id.gotcard_date);
        btn_succeed = (Button) findViewById(R.id.btn_succeed);
        btn_fail = (Button) findViewById(R.id.btn_fail);
    }

    @Override
    protected void initView() {
        btn_fail.setOnClickListener(this);
        btn_succeed.setOnClickListener(this);
        if (cardEntity != null) {
            // The id, remaining count, phone and application time are formatted through string
            // resources that take the value as an argument, while type and plate number are shown
            // as received.
            gotcard_id.setText(getResources().getString(R.string.gotcard_id, cardEntity.getId()));
            gotcard_type.setText(cardEntity.getServerName());
            gotcard_times.setText(getResources().getString(R.string.gotcard_left, cardEntity.getLeftTime()));
            gotcard_carnumber.setText(cardEntity.getPlateNum());
            gotcard_phone.setText(getResources().getString(R.string.gotcard_phone, cardEntity.getMemberMobile()));
            gotcard_date.setText(getResources().getString(R.string.gotcard_application_time, cardEntity.getCrateTime()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fail:
                if (cardEntity != null) {
                    // The fail button sends operatorType 1 and the succeed button sends 2.
                    refuseOrAccept(cardEntity.getId(), 1);
                }
                break;
            case R.id.btn_succeed:
                if (cardEntity != null) {
                    refuseOrAccept(cardEntity.getId(), 2);
                }
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Sends the card id and operation type as strings; the screen finishes only inside
     * onRealSuccess, so the user stays here when no success reply arrives.
     */
    private void refuseOrAccept(int id, int type) {
        MyRequestParams params = new MyRequestParams();
        params.add("cardId", "" + id);
        params.add("operatorType", "" + type);

        HttpClient.post("/rest/supplier/refuseOrAccept", params, new MyAsyncHttpResponseHandler(this, "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                showToastMsg("处理成功");
                // RESULT_OK is what makes the card list remove the reviewed row.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
