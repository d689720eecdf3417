/*
 * Loads an existing charge card for the commodity passed in the intent, fills the edit form with
 * it, and lets the user change the face value, the charge and purchase discounts and the validity
 * before posting the edit. The flow is onCreate, then findViewById, then getChargeCardDetail,
 * whose success callback stores chargeCard and only then calls initView to fill the views and
 * attach the face-value watcher. The discount fields are shared state: the ± buttons step them by
 * 0.5, the watcher and buttons use chargeDiscount to reprice, and submit sends both. The sales
 * price shown is face value × discount / 10, rounded to two places.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.TimeSelectAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.ChargeCard;
import com.quanolix.mbcbtob.bean.Commodity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.MyMath;
import com.quanolix.mbcbtob.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:充值卡更改
 */
public class ChargeCardModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_faceValue;
    private TextView tv_validTime, tv_chargeDiscount, tv_purchaseDiscount, tv_salesPrice;
    private EditText et_chargeCardDesc;
    private Commodity commodity;
    private ChargeCard chargeCard;

    /**
     * Starts at 9.5 but is overwritten from the server in initView; it is in 折 units, so
     * setPriceIntoText divides it by 10 (9.5 means 95% of face value).
     */
    private double chargeDiscount = 9.5;
    private double purchaseDiscount = 9.5;

    /**
     * Inclusive bounds for both discounts; each ± handler checks them before taking a 0.5 step, so
     * a value loaded inside the range stays inside it.
     */
    private double max = 9.5;
    private double min = 4.5;
    
    /**
     * Held as a field so the list's click listener, built before the dialog exists, can dismiss
     * it.
     */
    private CustomDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_card_modify);
        setHead("充值卡更改", 2, -1, this);
        // Both requests send this commodity's id as goodId, so the intent must carry a "commodity"
        // extra.
        commodity = (Commodity) getIntent().getSerializableExtra("commodity");
        findViewById();
        getChargeCardDetail();
    }

    @Override
    protected void findViewById() {
        et_faceValue = (EditText) findViewById(R.id.et_faceValue);
        findViewById(R.id.btn_minusCharge).setOnClickListener(this);
        findViewById(R.id.btn_plusCharge).setOnClickListener(this);
        findViewById(R.id.btn_minusPurchase).setOnClickListener(this);
        findViewById(R.id.btn_plusPurchase).setOnClickListener(this);
        findViewById(R.id.rl_chooseFunctionTime).setOnClickListener(this);
        tv_validTime = (TextView) findViewById(R.id.tv_validTime);
        et_chargeCardDesc = (EditText) findViewById(R.id.et_chargeCardDesc);
        tv_chargeDiscount = (TextView) findViewById(R.id.tv_chargeDiscount);
        tv_purchaseDiscount = (TextView) findViewById(R.id.tv_purchaseDiscount);
        tv_salesPrice = (TextView) findViewById(R.id.tv_salesPrice);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // 设置值
        chargeDiscount = Double.parseDouble(chargeCard.getDiscount());
        // The server's strings become the starting points for the ± buttons; a non-numeric value
        // makes parseDouble throw NumberFormatException.
        purchaseDiscount = Double.parseDouble(chargeCard.getBuyDiscount());

        // The fields are filled before the watcher is attached below, so this initial setText does
        // not reprice; the sales price starts from the server's quota instead.
        et_faceValue.setText(chargeCard.getAmount());
        tv_chargeDiscount.setText(chargeCard.getDiscount() + "折");
        tv_salesPrice.setText(chargeCard.getQuota());
        tv_validTime.setText(chargeCard.getValidity() + "个月");
        tv_purchaseDiscount.setText(chargeCard.getBuyDiscount() + "折");
        if (!TextUtils.isEmpty(chargeCard.getDetail())) {
            et_chargeCardDesc.setText(chargeCard.getDetail());
        }
        // Calling setText inside onTextChanged fires this watcher again for the new text, so each
        // correction below reprices through that nested call. The local s still holds the text
        // from before the correction, and the checks after it keep testing that text.
        et_faceValue.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之后的回调方法
             */

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Any leading zero, including "0.5", is replaced by "1" here.
                    if (s.toString().startsWith("0")) {
                        showToastMsg("数字输入不合法");
                        et_faceValue.setText("1");
                        et_faceValue.setSelection(et_faceValue.getText().toString().trim().length());
                    }
                    if (s.toString().contains(".")) {
                        // Counts digits after the first dot; e.g. "12.35" gives 5 - 1 - 2 = 2 > 1,
                        // so the text is cut to indexOf(".") + 2 = 4 characters, "12.3", leaving
                        // at most one decimal place.
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) { // 在字符串储存在,并且由小数点的总长度减去第一个小数点到第一个数字的长度大于1的时候说明输入角的位置
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            et_faceValue.setText(s);
                            et_faceValue.setSelection(et_faceValue.getText().length());
                            showToastMsg("最小单位只能为角");

                            if (!TextUtils.isEmpty(et_faceValue.getText().toString().trim())) {
                                setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                            }

                        }
                    }

                    // This matches only when the whole text is ".". It becomes "0.", which the
                    // nested call above turns into "1"; the caret goes to the end of what is left.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_faceValue.setText(s);
                        et_faceValue.setSelection(et_faceValue.getText().length());
                        if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
                            setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                        }

                    }

                    // A leading zero followed by another digit, e.g. "05", is cut back to "0";
                    // "0." and "0.x" fall to the else branch and are priced as typed.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_faceValue.setText(s.subSequence(0, 1));
                            et_faceValue.setSelection(1);
                            showToastMsg("输入的数字不合法");
                            if (!TextUtils.isEmpty(et_faceValue.getText().toString().trim())) {
                                setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                            }

                        }else{
                            if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
                                setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                            }
                        }
                    }else{
                        // Ordinary input such as "100" reaches here and is priced directly; with
                        // discount 9.5 the label shows 100 × 0.95 = 95.
                        if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
                            setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read once per click; the charge buttons and submit refuse to act while it is empty.
        String faceValue = et_faceValue.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_minusCharge:
                if (TextUtils.isEmpty(faceValue)) {
                    showToastMsg("请先填写面值");
                    return;
                }
                // Stepping down only when at least 0.5 above min keeps the result at or above 4.5:
                // 5.0 becomes 4.5, but 4.5 is refused.
                if (chargeDiscount >= min + 0.5) {
                    chargeDiscount -= 0.5;
                    tv_chargeDiscount.setText(chargeDiscount + "折");
                    // The sales price follows chargeDiscount, so it is recomputed immediately with
                    // the new step.
                    setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                } else {
                    showToastMsg("折扣最低不能低于" + min + "折");
                }

                break;
            case R.id.btn_plusCharge:
                if (TextUtils.isEmpty(faceValue)) {
                    showToastMsg("请先填写面值");
                    return;
                }
                // Mirror of the lower bound: 9.0 can step up to 9.5, while 9.5 is refused.
                if (chargeDiscount <= max - 0.5) {
                    chargeDiscount += 0.5;
                    tv_chargeDiscount.setText(chargeDiscount + "折");
                    setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
                } else {
                    showToastMsg("折扣最高不能高于" + max + "折");
                }

                break;
            case R.id.rl_chooseFunctionTime:
                showTimeSelectDialog();
                break;
            case R.id.btn_minusPurchase:
                // The purchase discount neither needs a face value nor changes the sales price; it
                // only affects the buyDiscount sent on submit.
                if (purchaseDiscount >= min + 0.5) {
                    purchaseDiscount -= 0.5;
                    tv_purchaseDiscount.setText(purchaseDiscount + "折");
                } else {
                    showToastMsg("折扣最低不能低于" + min + "折");
                }
                break;
            case R.id.btn_plusPurchase:
                if (purchaseDiscount <= max - 0.5) {
                    purchaseDiscount += 0.5;
                    tv_purchaseDiscount.setText(purchaseDiscount + "折");
                } else {
                    showToastMsg("折扣最高不能高于" + max + "折");
                }
                break;
            case R.id.btn_submit:
                // The label carries "N个月" once a period is loaded or chosen; the check below
                // refuses submission while it still shows the placeholder text.
                String validPeriod = tv_validTime.getText().toString().trim();
                // 检查是否可以提交
                if (TextUtils.isEmpty(faceValue)) {
                    showToastMsg("请填写面值");
                    return;
                } else if (Double.parseDouble(faceValue) <= 0) {
                    showToastMsg("请正确填写面值");
                    return;
                } else if ("选择有效期".equals(validPeriod)) {
                    showToastMsg("选择有效期");
                    return;
                }
                submitAddChargeCardApply();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交充值卡更改申请
     */
    private void submitAddChargeCardApply() {
        // Sends the edited values as strings; the validity label is stripped of "个月", so "12个月" is
        // sent as "12".
        MyRequestParams params = new MyRequestParams();
        params.put("cardAmount", et_faceValue.getText().toString().trim());// 充值卡面值
        params.put("discount", String.valueOf(chargeDiscount));// 充值卡折扣
        params.put("validPeriod", tv_validTime.getText().toString().trim().replace("个月", ""));// 有效期
        params.put("buyDiscount", String.valueOf(purchaseDiscount));// 采购折扣
        params.put("detail", et_chargeCardDesc.getText().toString().trim());// 备注
        params.put("goodId", commodity.getId());// 商品id
        HttpClient.post("/rest/supplier/prepaidcard/edit", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {

            @Override
            public void onRealSuccess(String content) {
                showToastMsg("充值卡修改成功");
                // RESULT_OK tells the launching screen the card was changed before this activity
                // closes.
                setResult(RESULT_OK);
                finish();
            }

        });
    }

    /**
     * 显示时间选择对话框
     */
    private void showTimeSelectDialog() {
        // Each call builds a new dialog and replaces timeDialog; the six options run from 6 to 36
        // months in steps of 6.
        View vTime = LayoutInflater.from(this).inflate(R.layout.dialog_choose_limited_time, null);

        ListView lv_time = (ListView) vTime.findViewById(R.id.lv_limitedTime);
        final List<String> times = new ArrayList<String>();
        times.add("6个月");
        times.add("12个月");
        times.add("18个月");
        times.add("24个月");
        times.add("30个月");
        times.add("36个月");
        TimeSelectAdapter adapter = new TimeSelectAdapter(this, times);
        lv_time.setAdapter(adapter);
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label, e.g. "18个月", goes into tv_validTime unchanged; submit later
                // strips the unit.
                tv_validTime.setText(times.get(position));
                timeDialog.dismiss();
            }
        });

        timeDialog = new CustomDialog(this, vTime, true, true);
        timeDialog.show();
    }

    private void setPriceIntoText(double price, double discount){
        // The discount is divided by 10 to two places, multiplied by the price and rounded to two
        // places; e.g. price 88.8, discount 8.5 gives 0.85 and 88.8 × 0.85 = 75.48.
        tv_salesPrice.setText("" + MyMath.round(MyMath.mul(price, MyMath.div(discount, 10.0, 2)),2));
    }
    /**
     * 获取充值卡详情
     */
    private void getChargeCardDetail() {
        // chargeCard stays null until this request succeeds, so initView can run only from its
        // success callback.
        MyRequestParams params = new MyRequestParams();
        params.put("goodId", commodity.getId());
        HttpClient.post("/rest/supplier/toEditPrepaidCard", params, new MyAsyncHttpResponseHandler(this, "正在加载数据...") {

            @Override
            public void onRealSuccess(String content) {
                L.d("充值卡详情\t" + content);
                JSONObject jsonObject = JSON.parseObject(content);
                // The card is taken from the response's "data" member; initView then fills the
                // form from it.
                chargeCard = JSONObject.parseObject(jsonObject.getString("data"), ChargeCard.class);
                initView();
            }

        });
    }

}
