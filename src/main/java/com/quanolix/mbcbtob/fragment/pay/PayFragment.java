/*
 * Lets the user pick WeChat, Alipay or UnionPay with a radio group and starts a purchase through
 * the chosen channel. onCreateView builds the views, records the entry time, creates the loading
 * dialog and then reads a store id from the arguments. payMoney later builds the shared request
 * fields, including the time since entry, and either posts them through sendBuyRequest (WeChat,
 * Alipay) or hands them to UnionPayManager. The POST response goes to MyPayUtils; for Alipay,
 * handleAlipay first extracts the order id and joins it with the goods data set earlier by
 * setAlipayGoodData. UnionPay results arrive through PayActivityListen, which on success opens
 * BondAlreadyActivity and closes the host activity.
 */
package com.quanolix.mbcbtob.fragment.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.union.UnionPayListen;
import com.quanolix.mbcbtob.union.UnionPayManager;
import com.quanolix.mbcbtob.util.FileUtils;
import com.quanolix.mbcbtob.util.MyPayUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.wxapi.MyWxUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class PayFragment extends BaseFragment {
    private View mView;
    private RadioGroup payRadiogroup;
    private String startTime;
    private Dialog dialog;
    /**
     * Only the radio group listener updates it, so it stays 0 until the user picks another button;
     * a checked id outside the three cases leaves it unchanged.
     */
    private int checkPayType = 0; //0微信支付 1支付宝支付 2银联支付
    /**
     * These three are passed unchanged to MyPayUtils.alipay and stay empty strings unless
     * setAlipayGoodData runs before the Alipay response is handled.
     */
    private String goodName = "";
    private String goodDescribe = "";
    private String goodPrice = "";
    /**
     * Store id sent with the order and forwarded to the payment helpers and BondAlreadyActivity;
     * setStoreId, the "store_id" argument and payMoney can each set it, and the last one to run
     * wins.
     */
    int m_storeId = 0;

    public void setStoreId(int data){
        m_storeId = data;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_pay_layout, container, false);
        findViewById();
        initView();
        initDatas();
        initListener();
        Bundle data = getArguments();
        if(null != data){
            // The default is the current value, so an id given earlier through setStoreId survives
            // when the arguments carry no "store_id".
            m_storeId = data.getInt("store_id", m_storeId);
        }

        return mView;
    }

    @Override
    protected void findViewById() {
        payRadiogroup = (RadioGroup) mView.findViewById(R.id.pay_radiogroup);
    }

    @Override
    protected void initView() {
        // Start of the browsing interval that payMoney measures; it is set once per view creation,
        // so recreating the view restarts it.
        startTime = UIUtil.getTime();
        // The dialog is created here, so sendBuyRequest needs onCreateView to have run first or
        // dialog is still null.
        dialog = MyProgressDia.createLoadingDialog(getActivity(), "玩命加载中,请稍后...");
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        payRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.pay_weixin_rb:
                        checkPayType = 0;
                        break;
                    case R.id.pay_alipay_rb:
                        checkPayType = 1;
                        break;
                    case R.id.pay_unionpay_rb:
                        checkPayType = 2;
                        break;
                }
            }
        });
    }

    public int getCheckPayType(){
        return checkPayType;
    }

    /**
     * 支付购买
     */

    public void payMoney(String url,final int type, int storeid) {
        m_storeId = storeid;
        String endTime = UIUtil.getTime();
        // Elapsed time from startTime to now as computed by UIUtil.getCompareDate, in whatever
        // unit that helper returns.
        int time = UIUtil.getCompareDate(startTime, endTime);
        String str_browTime = String.valueOf(time); //进入页面到购买的时间
        HashMap<String, String> datas = new HashMap<>();
        // Fields common to every channel; for example, storeid 42 gives store_id "42" next to the
        // token and browse time.
        datas.put("token", ShareCatchUtils.getInstance().getToken());
        datas.put("brow_time", str_browTime);
        datas.put("order_type", "18");
        datas.put("store_id", m_storeId + "");

        // Channel codes follow checkPayType (0, 1, 2); any other type adds nothing and sends no
        // request.
        if (type == 0) {
            //微信
            if (!MyWxUtils.isWXAppInstalledAndSupported(getActivity())) {
                // Without a usable WeChat app the method stops here, before any request is sent or
                // the dialog is shown.
                MyToast.getInstance(getActivity()).show("未安装微信", Toast.LENGTH_SHORT);
                return;
            }
            // trade_mode and trade_platform differ per channel and are sent as given.
            datas.put("trade_mode", "4");
            datas.put("trade_platform", "1");
            sendBuyRequest(url, datas, type);
        } else if (type == 1) {
            //支付宝
            datas.put("trade_mode", "7");
            datas.put("trade_platform", "5");
            sendBuyRequest(url, datas, type);
        } else if (type == 2) {
            //银联
            datas.put("trade_mode", "10");
            datas.put("trade_platform", "0");
            // UnionPay makes its own request through UnionPayManager rather than sendBuyRequest,
            // so no loading dialog is shown on this path.
            UnionPayManager.getInstance().buyGoods(getActivity(), url, datas);
            // The result listener is registered on the shared manager right after buyGoods;
            // PayActivityListen then reports the outcome.
            PayActivityListen listen = new PayActivityListen();
            UnionPayManager.getInstance().setPayListen(listen);
        }
    }

    /**
     * 购买，微信，支付宝
     */
    public void sendBuyRequest(String url, HashMap<String, String> datas, final int type) {

        // Converts the field map into xUtils parameters; the app version is added as one more body
        // field.
        RequestParams params = UnionPayManager.mapToParams(datas);
        String version = FileUtils.getVersionName(getActivity());
        params.addBodyParameter("version", version);
        // Shown before sending; both callbacks dismiss it through UIUtil.dismissDialog.
        dialog.show();
        HttpUtils httpUtils = HttpUtil.createHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UIUtil.dismissDialog(getActivity(), dialog);
                        if (type == 0) {
                            // For WeChat, the whole response text goes to MyPayUtils together with
                            // the constant 1 and the current store id; types other than 0 and 1
                            // ignore the response.
                            MyPayUtils.getInstance().handWxOrder(responseInfo.result, getActivity(), 1, m_storeId);
                        } else if (type == 1) {
                            //支付宝
                            handleAlipay(responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UIUtil.dismissDialog(getActivity(), dialog);
                        // Every failure reported to this callback shows the same network message.
                        MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * A nonzero code shows msg and stops; code 0 reads data.orderId. For example,
     * {"code":0,"msg":"ok","data":{"orderId":"A1"}} leads to alipay(goodName, goodDescribe,
     * goodPrice, "A1", activity, m_storeId). A missing key or text that is not JSON throws, and
     * the exception is only printed.
     */
    private void handleAlipay(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            String message = object.getString("msg");
            if (code != 0) {
                MyToast.getInstance(getActivity()).show(message, Toast.LENGTH_LONG);
                return;
            }
            JSONObject object2 = object.getJSONObject("data");
            String orderId = object2.getString("orderId");
            MyPayUtils.getInstance().alipay(goodName, goodDescribe, goodPrice, orderId, getActivity(), m_storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the Alipay response arrives, since handleAlipay reads these fields at that
     * point.
     */
    public void setAlipayGoodData(String goodName, String goodDes, String price) {
        this.goodName = goodName;
        this.goodDescribe = goodDes;
        this.goodPrice = price;
    }

    //支付结果回调
    private class PayActivityListen extends UnionPayListen {

        @Override
        public void payResult(Context context, String result, int payState) {
            // Success sets MbcbManager to show the home dialog and allow pushes, opens
            // BondAlreadyActivity with the store id and finishes the host activity; a payState
            // other than 1, 0 or -1 is ignored.
            if (payState == 1) {// 支付成功
                MyToast.getInstance(getActivity()).show("支付成功", Toast.LENGTH_SHORT);
                MbcbManager.getInstance().setDisHomeDialog(true);
                MbcbManager.getInstance().setCanPush(1);
                Intent intent = new Intent(getActivity(), BondAlreadyActivity.class);
                intent.putExtra("store_id", m_storeId);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else if (payState == 0) {// 支付失败
                // Failure and cancel both reset the same two MbcbManager flags and differ only in
                // the toast text.
                MyToast.getInstance(getActivity()).show("支付失败", Toast.LENGTH_SHORT);
                MbcbManager.getInstance().setCanPush(0);
                MbcbManager.getInstance().setDisHomeDialog(false);
            } else if (payState == -1) {// 取消支付
                MyToast.getInstance(getActivity()).show("取消支付", Toast.LENGTH_SHORT);
                MbcbManager.getInstance().setCanPush(0);
                MbcbManager.getInstance().setDisHomeDialog(false);
            }
        }

    }

}
