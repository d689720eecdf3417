/*
 * Lets a supplier or staff account request a payout of its unpaid balance to a bound bank card.
 * The bank card list loads asynchronously, and setDataShow then picks the card whose id is sent.
 * The user requests an SMS code, which starts a 60-second countdown; a content observer watches
 * incoming SMS and fills in the code through smsHandler. On submit the code is verified by the
 * server, a dialog takes the withdrawal password, and once the grid is full applyForWithdraw posts
 * the card, phone, code and RSA-encrypted password. Error "800" opens a dialog offering to
 * re-enter the password or reset it.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badoo.mobile.util.WeakHandler;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.BankCard;
import com.quanolix.mbcbtob.broadcastReceiver.SMSObserver;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.security.RSAUtils;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.NetworkUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.CustomDialog;
import com.lib.gridpasswordview.GridPasswordView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * ApplyWithdrawActivity 申请提现
 */
public class ApplyWithdrawActivity extends BaseActivity implements View.OnClickListener {
    /** 银行卡列表 */
    private List<BankCard> bankCardList = new ArrayList<BankCard>();
    /** 是否已经获取验证码*/
    private boolean isHaveGetCode = false;
    /** 是否有默认的银行卡 */
    private boolean haveDefault = false;
    private LinearLayout ll_accountInfoDetail;//选中的账户信息布局
    /** 无数据时显示的文字*/
    private TextView tv_noData;
    /**
     * Shows the unpaid amount with a 元 suffix.
     */
    private TextView tv_bonus;
    /** 无数据时显示的图标*/
    private ImageView iv_rightArrow;
    private TextView btn_changeAccount;
    /** 账户信息 */
    private TextView tv_accountName;//姓名
    private TextView tv_bankName;//银行名称
    private TextView tv_account;//银行卡账号

    private LinearLayout ll_withdrawPwdSet;
    private TextView tv_send_security_code;
    private EditText et_phone_number;
    private Button btn_applyWithdraw;
    /**
     * Remaining countdown seconds: the timer thread decrements it and the main thread reads it
     * through weakHandler.
     */
    private int time;
    private WeakHandler weakHandler = null;
    /**
     * Set when a code is requested and reused by checkSecurityCode, so the code is checked against
     * the number it was sent to, not against whatever the field holds later.
     */
    private String phone;
    /** 校验提现短信验证码*/
    private String code;
    /**
     * Empty until setDataShow or a card picked in onActivityResult fills it; it is sent as it
     * stands.
     */
    private String bankAccountId = "";
    private EditText et_validateCode;

    /**
     * Registered in setSMSListener and unregistered in onDestroy; the pair must stay balanced.
     */
    private SMSObserver smsObserver;
    private Handler smsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_withdraw);
        setHead("结算", 2, -1, this);
        this.findViewById();
        this.initView();
        // The request is asynchronous, so initView above has already run with an empty list; a
        // non-empty response runs initView again.
        this.getMyBindingBankCardList();
        smsHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 carries the code string in obj; the cursor is moved to the end of the
                // filled text.
                if(msg.what==1){
                   String code = (String)msg.obj;
                    et_validateCode.setText(code);
                    et_validateCode.setSelection(et_validateCode.getText().toString().length());
                }
            }
        };
        // Must come after smsHandler is assigned, because the observer is built with it.
        setSMSListener();
    }
    /*监听短信变化,设置验证码自动填充*/
    private void setSMSListener() {
        smsObserver = new SMSObserver(this,smsHandler);
        Uri inboxUri = Uri.parse("content://sms");
        this.getContentResolver().registerContentObserver(inboxUri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer that setSMSListener registered.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    protected void findViewById() {
        ll_accountInfoDetail = (LinearLayout) findViewById(R.id.ll_accountInfoDetail);
        findViewById(R.id.rl_binding).setOnClickListener(this);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        iv_rightArrow = (ImageView) findViewById(R.id.iv_rightArrow);
        btn_changeAccount = (TextView) findViewById(R.id.btn_changeAccount);
        tv_accountName = (TextView) findViewById(R.id.tv_accountName);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_account = (TextView) findViewById(R.id.tv_account);
        findViewById(R.id.tv_setPassword).setOnClickListener(this);
        tv_send_security_code = (TextView) findViewById(R.id.btn_getValidateCode);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        btn_applyWithdraw = (Button) findViewById(R.id.btn_applyWithdraw);
        btn_changeAccount.setOnClickListener(this);
        tv_send_security_code.setOnClickListener(this);
        btn_applyWithdraw.setOnClickListener(this);
        et_validateCode = (EditText) findViewById(R.id.et_validateCode);
        ll_withdrawPwdSet = (LinearLayout) findViewById(R.id.ll_withdrawPwdSet);
        tv_bonus  = (TextView) findViewById(R.id.tv_bonus);
    }

    @Override
    protected void initView() {
        // The user type decides whose balance and withdraw flag are shown: a Staff account shows
        // its supplier's. Any other type leaves the balance text and the password-setup row
        // untouched.
        if("Supplier".equals(BaseApplication.getLoginUser().getUserType())){//供应商账号
            tv_bonus.setText(BaseApplication.getLoginUser().getPayCashAmount().getUnpaidAmount()+"元");
            // A withdraw flag of "true" means a withdrawal password exists, so the setup row is
            // hidden.
            if("true".equals(BaseApplication.getLoginUser().getWithdraw())){
                ll_withdrawPwdSet.setVisibility(View.GONE);
            }else{
                ll_withdrawPwdSet.setVisibility(View.VISIBLE);
            }
        }else if("Staff".equals(BaseApplication.getLoginUser().getUserType())){//员工账号
            tv_bonus.setText(BaseApplication.getLoginUser().getSupplier().getPayCashAmount().getUnpaidAmount()+"元");
            if("true".equals(BaseApplication.getLoginUser().getSupplier().getWithdraw())){
                ll_withdrawPwdSet.setVisibility(View.GONE);
            }else{
                ll_withdrawPwdSet.setVisibility(View.VISIBLE);
            }
        }

        // initView can run twice, and each run replaces this handler; the timer thread reads the
        // field on every tick, so it always posts to the newest one.
        weakHandler = new WeakHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The message's what is the remaining seconds: 0 re-enables the button, with the
                // label depending on whether a code was ever sent; any other value, for example
                // 59, shows "59秒后可重发".
                if (msg.what == 0) {
                    tv_send_security_code.setClickable(true);
                    if(!isHaveGetCode){
                        tv_send_security_code.setText("发送验证码");
                    }else{
                        tv_send_security_code.setText("重发验证码");
                    }
                } else {
                    tv_send_security_code.setText(time + "秒后可重发");
                }
                return false;
            }
        });
        // Fills the card area from bankCardList, or shows the no-data hint when it is empty.
        this.setDataShow();
    }

    /** 获取绑定的银行卡列表 */
    private void getMyBindingBankCardList() {
        MyRequestParams params = new MyRequestParams();
        HttpClient.post("/rest/supplier/bankAccount/list", params, new MyAsyncHttpResponseHandler(ApplyWithdrawActivity.this, "正在加载数据...") {
            @Override
            public void onRealSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                // Appends the server's cards to the existing list instead of replacing it.
                ApplyWithdrawActivity.this.bankCardList.addAll( JSON.parseArray(jsonObject.getString("data"),BankCard.class));
                // An empty response skips the refresh, leaving the no-data state from the first
                // initView.
                if(ApplyWithdrawActivity.this.bankCardList.size() > 0){
                    initView();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            // v_close sits in the password dialog, which initDialog wires to this listener.
            case R.id.v_close://关闭输入弹框
                this.customDialog.dismiss();
                break;
            case R.id.rl_binding://绑定银行卡
                // Both entries use the same request code, so their results go through the same
                // onActivityResult branch; only btn_changeAccount passes the current list, and
                // only when it has cards.
                ActivityUtils.next(this, BankCardListActivity.class, Constant.REQUEST_CODE_CHANGE_ACCOUNT);
                break;
            case R.id.btn_changeAccount://切换账户
                intent = new Intent();
                if(bankCardList.size()>0){
                    intent.putExtra("bankList", (Serializable) bankCardList);
                }
                ActivityUtils.next(this,BankCardListActivity.class, intent, Constant.REQUEST_CODE_CHANGE_ACCOUNT);
                break;
            // The checks run in order: phone empty, then bad format or not the logged-in user's
            // phone, then balance. The balance string is parsed as a double, so "199.5" is refused
            // and "200" passes.
            case R.id.btn_getValidateCode:
                phone = et_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("请填写手机号码");
                    return;
                } else if (!Utils.isPhoneNumber(phone)||!phone.equals(BaseApplication.getLoginUser().getPhone())) {
                    showToastMsg("请正确填写手机号码");
                    return;
                }else if(Double.parseDouble(unpaidAmount())<200){
                    showToastMsg("至少有200元才可以申请提现");
                    return;
                }
                getSecurityCode();
                break;
            case R.id.tv_setPassword://设置提现密码(跳设置页)
                ActivityUtils.next(this,WithdrawPasswordSettingActivity.class,new Intent().putExtra("head","设置提现密码"),Constant.REQUEST_CODE_SET_WITHDRAW_PWD);
                break;
            case R.id.btn_applyWithdraw://提现跳转
                // A withdrawal password must exist before the code is checked; codes shorter than
                // 4 characters, such as "123", are rejected, and longer ones pass.
                if(isWithdrawPwdSet()){
                    code = et_validateCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToastMsg("验证码不能为空");
                        return;
                    }if (code.length() < 4) {
                        showToastMsg("请输入4位验证码");
                        return;
                    }
                    // Only verifies the code; a successful check opens the password dialog, and
                    // the withdrawal is posted from there.
                    checkSecurityCode(code);
                }else{
                    showToastMsg("请先设置提交密码");
                }
                break;
            default:
                break;
        }
    }

    /**提现*/
    private void applyForWithdraw() {
        //存取卡BankCardId 输入框password
        MyRequestParams params = new MyRequestParams();
        // The mobile and code are read again from the fields at submit time, not taken from phone
        // and code.
        params.put("bankAccountId",bankAccountId);
        params.put("mobile", et_phone_number.getText().toString().trim());
        params.put("code", et_validateCode.getText().toString().trim());
        // If encryption throws, the exception is printed and the request is posted without
        // payPassword.
        try {
            params.put("payPassword", RSAUtils.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.post("/rest/carwash/supplier/record/paycash/app", params, new MyAsyncHttpResponseHandler(this, "正在提交申请...") {
            @Override
            public void onRealSuccess(String content) {
                L.d("提交申请	" + content);
                showToastMsg("提现申请提交成功");
                // Closes on success without setting a result for the caller.
                finish();
            }
            //可以拿到后台传来的错误信息
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    //网络不可用,请检查网络
                    if(!NetworkUtils.isNetworkAvailable()){
                        showToastMsg("网络不可用,请检查网络");
                    }else {

                        if (responseBody != null) {
                            String errorResult = new String(responseBody);
                            JSONObject errorj = JSON.parseObject(errorResult);
                            String responseCode = errorj.getString("error");
                            // Error code "800" opens the wrong-password dialog; any other error
                            // with a non-empty message is shown as a toast.
                            if (("800").equals(responseCode)) {
                                popupWithdrawPasswordError();
                            }else if(errorj!=null && !TextUtils.isEmpty(errorj.getString("message"))){
                                showToastMsg(errorj.getString("message"));
                            }
                        }
                    }
                    // Each path that completes without an exception ends by passing an empty
                    // string to onRealFailure.
                    onRealFailure("");
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

    }

    /**输入提现密码弹框*/
    private void initDialog(String money) {
        // Builds a new dialog on each call and replaces customDialog, so v_close dismisses the
        // newest one; the amount is shown with a ￥ prefix.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_input_pwd, null);
        customDialog = new CustomDialog(this,view,true,true);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_no.setText("￥"+money);
        view.findViewById(R.id.v_close).setOnClickListener(this);
        gridPasswordView = (GridPasswordView) view.findViewById(R.id.gridPasswordView);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }
            @Override
            public void onMaxLength(String psw) {
                // Fires once the grid is full; the password is stored in the field that
                // applyForWithdraw encrypts, and the request is posted before the dialog closes.
                password = gridPasswordView.getPassWord();
                applyForWithdraw();
                customDialog.dismiss();
            }

        });
        customDialog.show();
    }


    /**
     * Sends the same intent value that checkSecurityCode later sends with the code.
     */
    protected void getSecurityCode() {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("intent", "keji");
        HttpClient.post("/rest/sms/issueAuthCode", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {
            @Override
            public void onRealSuccess(String content) {
                //发送成功后，启动获取定时器
                tv_send_security_code.setClickable(false);
                // The button stays unclickable until the countdown message 0 arrives;
                // isHaveGetCode makes the label read 重发验证码 after that.
                timer();
                btn_applyWithdraw.setEnabled(true);
                isHaveGetCode = true;
            }

            @Override
            public void onRealFailure(String content) {
                super.onRealFailure(content);
                tv_send_security_code.setClickable(true);
                // On failure the button becomes clickable again and the label is reset, since no
                // countdown has started.
                tv_send_security_code.setText("获取验证码");
            }
        });

    }

    /** 获取验证码定时器 */
    public void timer() {
        // Starts at 60 and decrements before sending, so the handler receives 59 down to 0, about
        // a second apart. Each call starts a new thread; the disabled button keeps the UI from
        // starting a second countdown.
        time = 60;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (time > 0) {
                    time--;
                    weakHandler.sendEmptyMessage(time);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card picked on the list screen replaces the shown details and bankAccountId;
        // bankCardList itself is left as it is.
        if(requestCode == Constant.REQUEST_CODE_CHANGE_ACCOUNT && resultCode == RESULT_OK){
            if(data.getSerializableExtra("selectCard")!=null){
                BankCard retrievedCardvalues = (BankCard) data.getSerializableExtra("selectCard");
                tv_noData.setVisibility(View.GONE);
                iv_rightArrow.setVisibility(View.GONE);
                btn_changeAccount.setVisibility(View.VISIBLE);
                btn_changeAccount.setClickable(true);
                ll_accountInfoDetail.setVisibility(View.VISIBLE);
                tv_accountName.setText(retrievedCardvalues.getAccountName());
                tv_bankName.setText(retrievedCardvalues.getBank());
                String account = Utils.parseBankNumber(retrievedCardvalues.getAccount());
                tv_account.setText(account);
                bankAccountId = retrievedCardvalues.getId();
            }
        }else if(requestCode == Constant.REQUEST_CODE_CHANGE_ACCOUNT && resultCode == 200){
            if(data.getSerializableExtra("change")!=null){
                bankCardList.clear();
                bankCardList.addAll((List<BankCard>) data.getSerializableExtra("change"));
                this.setDataShow();
            }
        }else if(requestCode == Constant.REQUEST_CODE_SET_WITHDRAW_PWD && resultCode == RESULT_OK){
            // 设置提现密码后刷新提现密码设置的显示
            if("true".equals(BaseApplication.getLoginUser().getWithdraw())){
                ll_withdrawPwdSet.setVisibility(View.GONE);
            }else{
                ll_withdrawPwdSet.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setDataShow() {
        // The default card is the first one whose state is "true", otherwise index 0. States
        // [null, "false", "true"] pick index 2; if none is "true", index 0 is used.
        if(bankCardList.size()>0){
            tv_noData.setVisibility(View.GONE);
            iv_rightArrow.setVisibility(View.GONE);
            btn_changeAccount.setVisibility(View.VISIBLE);
            btn_changeAccount.setClickable(true);
            ll_accountInfoDetail.setVisibility(View.VISIBLE);
            haveDefault = false;
            for (int i = 0; i < bankCardList.size(); i++) {
                if(bankCardList.get(i).getState()!=null && bankCardList.get(i).getState().equals("true")){
                    haveDefault = true;
                    tv_accountName.setText(bankCardList.get(i).getAccountName());
                    tv_bankName.setText(bankCardList.get(i).getBank());
                    String account = Utils.parseBankNumber(bankCardList.get(i).getAccount());
                    tv_account.setText(account);
                    bankAccountId = bankCardList.get(i).getId();
                    break;
                }
            }
            if(!haveDefault){
                tv_accountName.setText(bankCardList.get(0).getAccountName());
                tv_bankName.setText(bankCardList.get(0).getBank());
                String account = Utils.parseBankNumber(bankCardList.get(0).getAccount());
                tv_account.setText(account);
                bankAccountId = bankCardList.get(0).getId();
            }
        }else{
            // With no cards the details are hidden and the hint is shown; bankAccountId keeps any
            // value it already had.
            ll_accountInfoDetail.setVisibility(View.GONE);
            btn_changeAccount.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
            iv_rightArrow.setVisibility(View.VISIBLE);
            btn_changeAccount.setClickable(false);
        }
    }
    /**
     * Button 0 reopens the password dialog with the current unpaid amount; button 1 opens the
     * reset-password screen. Both close the error dialog first.
     */
    private final class DialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case 0://重新输入
                    withdrawDialog.dismiss();
                    initDialog(unpaidAmount());
                    break;
                case 1://忘记密码
                    withdrawDialog.dismiss();
                    ActivityUtils.next(ApplyWithdrawActivity.this, ResetWithdrawPwd1Activity.class);
                    break;
            }
        }

    }
    private GridPasswordView gridPasswordView;
    private CustomAlertDialog withdrawDialog;
    private CustomDialog customDialog;
    private String password;
    /** The unpaid amount initView shows: a Staff account's is its supplier's. */
    private String unpaidAmount() {
        if ("Staff".equals(BaseApplication.getLoginUser().getUserType())) {
            return BaseApplication.getLoginUser().getSupplier().getPayCashAmount().getUnpaidAmount();
        }
        return BaseApplication.getLoginUser().getPayCashAmount().getUnpaidAmount();
    }

    /** Set here (WithdrawPasswordSettingActivity marks the user) or, for Staff, by the supplier. */
    private boolean isWithdrawPwdSet() {
        // True when the user's own flag is "true", or when a Staff account's supplier has a
        // password set.
        return "true".equals(BaseApplication.getLoginUser().getWithdraw())
                || ("Staff".equals(BaseApplication.getLoginUser().getUserType())
                && "true".equals(BaseApplication.getLoginUser().getSupplier().getWithdraw()));
    }

    /**
     * 提现密码错误 弹框
     */
    private void popupWithdrawPasswordError(){
        // The dialog has an empty title, and each of its two buttons gets its own DialogListener
        // instance.
        withdrawDialog = new CustomAlertDialog(this, "", "提现密码不正确！", "重新输入", "忘记密码", new DialogListener() , new DialogListener() , false);
        withdrawDialog.show();
    }
    /**校验短信验证码*/
    private void checkSecurityCode(String code) {
        MyRequestParams params = new MyRequestParams();
        // Uses the phone stored when the code was requested, paired with the same intent value.
        params.put("mobile",phone);
        params.put("intent","keji");
        params.put("code",code);//短信验证码

        HttpClient.post("/rest/unauth/supplier/checkauthcode", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {
            @SuppressWarnings("static-access")
            @Override
            public void onRealSuccess(String content) {
                //弹框
                initDialog(unpaidAmount());

            }

        });
    }
}
