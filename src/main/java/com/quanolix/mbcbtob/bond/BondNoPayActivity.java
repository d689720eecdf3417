/*
 * Shows the amount of a security deposit still to pay and starts payment through the embedded
 * PayFragment. onCreate binds views and builds the loading dialog; getBundleData then reads type
 * and store_id from the "bond_bundle" extra before getBond is posted, and the reply fills the
 * amount, transfer account and status text. The pay button calls handleClickAction, which hands
 * the chosen payment method, the store id and, for method 1, the cached amount to PayFragment.
 * UnionPay results come back through onActivityResult, and onRestart closes the screen once the
 * MbcbManager singleton's home-dialog flag is set.
 */
package com.quanolix.mbcbtob.bond;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bond.bean.BondDataBean;
import com.quanolix.mbcbtob.fragment.pay.PayFragment;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.union.UnionPayManager;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.TitleView;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 保证金未缴纳
 */
public class BondNoPayActivity extends BaseActivity implements View.OnClickListener {

    private TitleView bondTitleView;
    private Button bondNopayButton;
    private TextView bondNopayMoney, bondNopayStatus, bondNopayTransferAccounts;
    private PayFragment payFragment;
    private Dialog mDialog;

    /**
     * Starts empty and is filled only by a successful getBond reply; handleClickAction refuses
     * method 1 while it is still empty.
     */
    private String payGoodPrice = "";
    /**
     * 0 shows the full price and 1 shows the remaining amount; it is set from bond_bundle and
     * defaults to 0.
     */
    private int type;

    /**
     * Set in getBundleData and sent with getBond and with every payMoney call; it stays 0 when
     * there is no bundle.
     */
    private int m_storeId = 0;

    /**
     * The right title button opens the deposit help page in MbcbWebviewActivity; the left button
     * closes this screen.
     */
    private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {
        @Override
        public void clickRightButton() {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", HttpClient.BOND_PROMPT);
            bundle.putString("web_title", "保证金");

            UIUtil.skipToNextActivity(BondNoPayActivity.this,
                    MbcbWebviewActivity.class, bundle, "web_url_bundle", false);
        }

        @Override
        public void clickLeftButton() {
            finish();
        }
    };

    /**
     * initView must run before initDatas, since the getBond request shows mDialog at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_nopay_layout);
        findViewById();
        initView();
        initDatas();
        initListener();
    }

    @Override
    protected void findViewById() {
        bondNopayButton = (Button) findViewById(R.id.bond_nopay_button);
        // The fragment is declared in the layout, so it exists once setContentView has run; it
        // supplies the payment-method choice and carries out the payment.
        payFragment = (PayFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.bond_to_pay_fragment);
        bondNopayMoney = (TextView) findViewById(R.id.bond_nopay_money);
        bondNopayStatus = (TextView) findViewById(R.id.bond_nopay_status);
        bondNopayTransferAccounts = (TextView) findViewById(R.id.bond_nopay_transfer_accounts);
        payFragment.setStoreId(m_storeId);
    }

    @Override
    protected void initView() {
        initTitle();
        mDialog = MyProgressDia.createLoadingDialog(BondNoPayActivity.this,
                "正在请求数据...");
    }

    private void initDatas() {
        String token = ShareCatchUtils.getInstance().getToken();
        getBundleData();
        doPostBondData(token);
    }

    private void initListener() {
        bondNopayButton.setOnClickListener(this);
    }

    /**
     * A missing bundle leaves both type and m_storeId at 0.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getBundleExtra("bond_bundle");
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            m_storeId = bundle.getInt("store_id", 0);
        }
    }

    private void initTitle() {
        bondTitleView = (TitleView) findViewById(R.id.bond_nopay_title);
        bondTitleView.setTitleText("保证金");
        bondTitleView.setTitleTextColor(0xff323232);
        bondTitleView.setTitleLeftVisiable(true);
        bondTitleView.setTitleRightVisiable(true);
        bondTitleView.setTitleLeftImageResource(R.drawable.icon_return);
        bondTitleView.setTitleRightImageResource(R.drawable.bond_icon_help_2);
        bondTitleView.setTitleLeftOnlickListener(listener);
        bondTitleView.setTitleRigthOnclickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bond_nopay_button: // 点击 立即去缴纳
                handleClickAction();
                break;
            default:
                break;
        }
    }

    /**
     * Tag 1 routes the reply to handleBondData; the token is passed in rather than kept in a
     * field.
     */
    private void doPostBondData(String token) {
        String urlPay = URLUtils.APP_URL_SELLER + "/supplier/bond/getBond";
        RequestParams params = HttpUtil.getParams(this);
        params.addBodyParameter("token", token);
        params.addBodyParameter("store_id", "" + m_storeId);
        sendRequest(urlPay, params, 1);
    }

    /**
     * Only tag 1 has a handler here. The dialog is dismissed after it runs, and a transport
     * failure shows only a network toast.
     */
    private void sendRequest(String url, RequestParams params, final int type) {
        mDialog.show();
        final HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (type == 1) {
                            handleBondData(responseInfo.result);
                        } else if (type == 2) {
                        } else if (type == 3) {
                        }
                        UIUtil.dismissDialog(BondNoPayActivity.this, mDialog);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UIUtil.dismissDialog(BondNoPayActivity.this, mDialog);
                        MyToast.getInstance(BondNoPayActivity.this).show(
                                "网络不可用请检查", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * A nonzero code shows the server msg, and a null bean from "data" leaves the screen
     * unchanged. Unlike the paid screen, no pay time or payment records are shown.
     */
    private void handleBondData(String result) {
        int code = StringUtils.getIntFromJson(result, "code");
        String msg = StringUtils.getStringFromJson(result, "msg");
        if (code != 0) {
            MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
        } else {
            String data = StringUtils.getStringFromJson(result, "data");
            BondDataBean infoBean = StringUtils.getObjFromJsonString(data,
                    BondDataBean.class);
            if (infoBean != null) {
                if (type == 0) {    //正常缴纳
                    payGoodPrice = infoBean.getPrice();
                    UIUtil.setTextView(payGoodPrice, bondNopayMoney);
                } else if (type == 1) {  //补缴费用
                    // The remaining amount is StringUtils.sub on the parsed price and pay_price;
                    // String.valueOf turns a result of 300 into "300.0", and that text is what
                    // handleClickAction sends for method 1.
                    double amount = StringUtils.stringToDouble(infoBean.getPrice());
                    double pay_price = StringUtils.stringToDouble(infoBean.getPay_price());
                    double go_price = StringUtils.sub(amount, pay_price);
                    payGoodPrice = String.valueOf(go_price);
                    UIUtil.setTextView(payGoodPrice, bondNopayMoney);
                }
                UIUtil.setTextView(infoBean.getTransfer_accounts(),
                        bondNopayTransferAccounts);
                setPayState(infoBean.getPay_state());
            }
        }
    }



    /**
     * 按所选的支付方式发起保证金缴纳
     */
    private void handleClickAction() {
        // index is the method chosen in PayFragment. Only method 1 needs the amount, set first
        // through setAlipayGoodData, and tapping before getBond has answered leaves payGoodPrice
        // as "", so the "金额为空" toast appears. Methods 0 and 2 pass no amount from here, and any
        // other index does nothing.
        String apiUrlBond = URLUtils.APP_PAY_URL + "/supplier/bond";
        int index = payFragment.getCheckPayType();
        if (index == 0) {
            payFragment.payMoney(apiUrlBond, 0, m_storeId);
        } else if (index == 1) { // 支付宝支付
            if (TextUtils.isEmpty(payGoodPrice)) {
                MyToast.getInstance(this).show("金额为空", Toast.LENGTH_SHORT);
            } else {
                payFragment.setAlipayGoodData("保证金", "保证金缴纳", payGoodPrice);
                payFragment.payMoney(apiUrlBond, 1, m_storeId);
            }
        } else if (index == 2) {
            payFragment.payMoney(apiUrlBond, 2, m_storeId);
        }
    }


    /**
     * 0  未缴纳
     * 1  已缴纳
     * 2  申请退款中
     * 3  退款成功
     * 4  需补缴纳
     *
     * @param pay_state
     */
    private void setPayState(String pay_state) {
        // Only the status text changes here; the single pay button keeps its layout state. A null
        // or unlisted state does nothing.
        if (pay_state != null) {
            if (pay_state.equals("0")) {
                UIUtil.setTextView("未缴纳", bondNopayStatus);
            } else if (pay_state.equals("1")) {
                UIUtil.setTextView("已缴纳", bondNopayStatus);
            } else if (pay_state.equals("2")) {
                UIUtil.setTextView("申请退款中", bondNopayStatus);
            } else if (pay_state.equals("3")) {
                UIUtil.setTextView("退款成功", bondNopayStatus);
            } else if (pay_state.equals("4")) {
                UIUtil.setTextView("需补缴纳", bondNopayStatus);
            }
        }
    }

    /**
     * Every result is passed to UnionPayManager regardless of requestCode or resultCode, together
     * with this activity and the store id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理银联支付结果
        UnionPayManager.getInstance().handlePayResult(data,
                BondNoPayActivity.this, m_storeId);

    }

    @Override
    protected void onRestart() {
        // When this screen returns to the front while MbcbManager reports the home-dialog flag
        // set, the screen finishes; BondAlreadyActivity sets this flag after a successful refund
        // cancel.
        super.onRestart();
        //支付成功关闭dialog 持有的activity 是该页面(付款页) 则关闭
        if (MbcbManager.getInstance().isDisHomeDialog())
            finish();
    }
}
