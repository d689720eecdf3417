/*
 * Runs the reset-password screen: the user enters a phone number, asks the server for an SMS code,
 * enters the code and a new password, and posts all of it to the reset endpoint. Confirm stays
 * disabled until the code request succeeds, so phoneNumber is always the number the code was sent
 * to. On success a background thread counts down from 60 through handler, and the send button
 * becomes usable again at zero. A content observer on the SMS provider passes any code it finds
 * through smsHandler into the code field, and it is unregistered in onDestroy. The eye button
 * switches the password field between visible and masked text.
 */
package com.quanolix.mbcbtob.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.broadcastReceiver.SMSObserver;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * @Description: Class for 忘记密码
 */
public class ForgotPswActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btn_hide;// 设置密码明文
    private Button btn_confirm, tv_send_security_code;
    private EditText et_password, et_phone_number, et_security_code;

    /**
     * Seconds left before the send button may be pressed again; written by the countdown thread
     * and read by handler on the main thread.
     */
    private int time = 60;
    protected String security_code;
    private Handler handler;

    private String headName;

    /**
     * Set after the first successful code request; it switches the reset text from "发送验证码" to
     * "重发验证码".
     */
    private boolean isHaveGetCode = false;
    private SMSReceiver receiver;
    private boolean isChecked = false;
    private boolean isagree = false;

    private Intent intent;
    private Handler smsHandler;
    private SMSObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpsw);

        // headName comes from the launching intent's "headName" extra; the "忘记密码" fallback is used
        // only when getIntent() returns null.
        intent = getIntent();
        if (intent != null) {
            headName = intent.getStringExtra("headName");
        } else {
            headName = "忘记密码";
        }

        setHead(headName, 2, -1, this);
        findViewById();
        initView();

        // The observer is expected to send what == 1 with the code string in obj; any other
        // message is ignored.
        smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String code = (String) msg.obj;
                    et_security_code.setText(code);
                    // 把光标置末尾
                    et_security_code.setSelection(et_security_code.getText()
                            .toString().length());
                }
            }
        };
        setSMSListener();
    }

    private void setSMSListener() {
        smsObserver = new SMSObserver(ForgotPswActivity.this, smsHandler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    protected void findViewById() {
        et_password = (EditText) findViewById(R.id.et_password);
        btn_hide = (ImageButton) findViewById(R.id.btn_viewPwd);

        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_send_security_code = (Button) findViewById(R.id.btn_send_security_code);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {
        btn_confirm.setOnClickListener(this);
        btn_hide.setOnClickListener(this);
        btn_confirm.setEnabled(false);
        tv_send_security_code.setOnClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what carries the value of time after it is decremented, so 0 marks the end of
                // the countdown; any other value shows the time field, e.g. "59秒后可重发" on the first
                // tick.
                if (msg.what == 0) {
                    tv_send_security_code.setClickable(true);
                    if (!isHaveGetCode) {
                        tv_send_security_code.setText("发送验证码");
                    } else {
                        tv_send_security_code.setText("重发验证码");
                    }
                } else {
                    tv_send_security_code.setText(time + "秒后可重发");
                }
            }
        };

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                updatePassword();// 提交更改密码
                break;
            case R.id.btn_viewPwd:// 显示隐藏密码
                if (!isChecked) {
                    // Each toggle also reapplies the filters: only ASCII letters and digits are
                    // kept, and the field holds at most 20 characters.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_hide.setImageResource(R.drawable.icon_eye_blue);
                    isChecked = true;
                    et_password.setSelection(et_password.getText().toString()
                            .length());
                    InputFilter[] filters = {
                            new MyInputFilter(
                                    "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"),
                            new InputFilter.LengthFilter(20) };
                    et_password.setFilters(filters);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    isChecked = false;
                    btn_hide.setImageResource(R.drawable.icon_eye);
                    et_password.setSelection(et_password.getText().toString()
                            .length());
                    InputFilter[] filters = {
                            new MyInputFilter(
                                    "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"),
                            new InputFilter.LengthFilter(20) };
                    et_password.setFilters(filters);
                }
                break;
            case R.id.btn_send_security_code:// 发送验证码
                sendSecurityCode();
                break;
            case R.id.btn_back_head:
                finish();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * phoneNumber is captured when a code is requested, not when confirming, so editing the phone
     * field later does not change the number sent to the reset call.
     */
    private String code, phoneNumber;

    /**
     * @Description: 提交更改密码
     */
    private void updatePassword() {
        code = et_security_code.getText().toString().trim();
        final String password = et_password.getText().toString().trim();

        // Checks run in order and stop at the first failure: password present, password at least 4
        // characters, code present, code exactly 4 characters.
        if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            showToastMsg("密码不能为空");
        } else if (password.length() < 4) {
            showToastMsg("密码位数不能少于四位");
        } else if (TextUtils.isEmpty(code)) {
            showToastMsg("验证码不能空");
        } else if (code.length() != 4) {
            showToastMsg("验证码格式不正确");
        } else {
            MyRequestParams requestParams = new MyRequestParams();
            requestParams.put("mobile", phoneNumber);
            requestParams.put("code", code);
            requestParams.put("password", password);
            // The code is sent twice, under "code" and under "content".
            requestParams.put("content", code);

            HttpClient.post("/rest/supplier/resetpassword", requestParams,
                    new MyAsyncHttpResponseHandler(ForgotPswActivity.this,
                            "正在提交...") {

                        @Override
                        public void onRealSuccess(String content) {
                            showToastMsg("设置密码成功");
                            // The phone number is saved under "phone" and the "ppppp" entry is
                            // removed before the screen closes.
                            SharedPreferenceUtils.putString("phone", phoneNumber);
                            SharedPreferenceUtils.remove("ppppp");
                            finish();
                        }
                    });
        }
    }

    /**
     * @Description: 发送验证码
     */
    private void sendSecurityCode() {
        phoneNumber = et_phone_number.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastMsg("手机号码不能为空");
        } else if (!Utils.isPhoneNumber(phoneNumber)) {
            showToastMsg("请输入正确的手机号码");
        } else {
            getSecurityCode();
        }
    }

    /**
     * Example: time goes 60 → 59 and sends 59, then ticks about once a second until it sends 0,
     * which makes handler restore the button. This takes roughly 60 seconds.
     */
    public void timer() {
        time = 60;
        new Thread(new Runnable() {
            public void run() {
                while (time > 0) {
                    time--;
                    // The message what is the counter value, which handler uses to spot the final
                    // 0; the label text itself reads the shared time field.
                    handler.sendEmptyMessage(time);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * @Description: 获取验证码接口
     */
    protected void getSecurityCode() {
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber);
        params.put("intent", "keji");

        HttpClient.post("/rest/sms/issueAuthCode", params,
                new MyAsyncHttpResponseHandler(ForgotPswActivity.this,
                        "正在提交...") {

                    public void onRealSuccess(String content) {
                        // Clicks are blocked for the countdown, confirm is unlocked and
                        // isHaveGetCode is set; all of these happen only after the server accepts
                        // the request.
                        tv_send_security_code.setClickable(false);
                        timer();
                        btn_confirm.setEnabled(true);
                        isHaveGetCode = true;
                    }

                    @Override
                    public void onRealFailure(String content) {
                        super.onRealFailure(content);
                        // On failure the button is usable again at once and no countdown starts.
                        tv_send_security_code.setClickable(true);
                        tv_send_security_code.setText("获取验证码");
                    }
                });
    }

    private class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                L.i("action:" + action);
                // 接收由SMS传过来的数据

                Object[] object = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : object) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage message = SmsMessage.createFromPdu(pdu);
                    String body = message.getDisplayMessageBody();
                    String address = message.getDisplayOriginatingAddress();
                    long date = message.getTimestampMillis();
                    L.d("", "address -> " + address);
                    L.d("", "date -> " + new Date(date));
                    L.d("", "body -> " + body);

                    L.d("短信来了1");
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                    for (Object pdu2 : pdus) {
                        SmsMessage message1 = SmsMessage
                                .createFromPdu((byte[]) pdu2);
                        L.d("监听到短信内容"
                                + message1.getDisplayMessageBody());
                        et_security_code.setText(Utils.parseCheckSum(message1
                                .getDisplayMessageBody().trim()));

                    }
                }

            } catch (Exception e) {

            }

        }
    }

    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {

        String mAllowedDigits;

        public MyInputFilter(String s) {
            mAllowedDigits = s;
        }

        @Override
        public boolean isAllowed(char c) {
            // Called per character by UsernameFilterGeneric; characters not in mAllowedDigits are
            // dropped from the input.
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }

}
