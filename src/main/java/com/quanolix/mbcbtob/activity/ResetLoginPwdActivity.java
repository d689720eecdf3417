/*
 * Resets a login password with an SMS code, or registers a sub-account, depending on the
 * "changePwdType" intent extra. onCreate finds the views, reads the mode and store id, and
 * registers an SMS observer that fills in the code field. The send-code button posts to the SMS
 * endpoint, and a success there starts a 60-second countdown. The countdown runs on a background
 * thread and updates the button label through a Handler. Submit validates the form and sends a
 * reset or add-employee request. sendRequest routes each response to its handler by an int type,
 * and onDestroy unregisters the observer and clears pending countdown messages.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.NewUser;
import com.quanolix.mbcbtob.broadcastReceiver.SMSObserver;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.AndroidUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登录密码界面
 */
public class ResetLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    /**重置登录密码页面主账号使用 */
    public static final int RESET_PWD_TYPE_MAIN = 1;
    /**重置登录密码页面子账号使用 */
    public static final int RESET_PWD_TYPE_SON = 2;
    /**注册子账号页面使用 */
    public static final int RESET_PWD_TYPE_ADD_SON = 3;

    /**
     * The send-code control; it also shows the countdown text and is made unclickable while the
     * countdown runs.
     */
    private TextView tv_validateCode;
    private EditText et_validateCode, et_password;
    private ImageButton btn_hide;
    private Button btn_reset_submit;
    private TitleView reset_login_pwd_title;

    /**
     * Loading dialog created once in initView, shown by each sendRequest, dismissed on every
     * response and cancelled in onDestroy.
     */
    private Dialog mDialog;
    /**
     * Watches the SMS provider and passes a received code to smsHandler as a message with what 1.
     */
    private SMSObserver smsObserver;
    private Handler smsHandler;
    private TextView tv_tips;
    /**
     * Receives countdown messages from the timer thread and updates the send-code label on the
     * main thread.
     */
    private Handler handler;
    /**
     * Seconds left in the countdown; the timer thread writes it and handler reads it when building
     * the label.
     */
    private int time;
    /**
     * Set after the first successful send, so the label reads resend instead of send when a
     * countdown ends.
     */
    private boolean isHaveGetCode = false;
    /**
     * Whether the password is currently shown in plain text; flipped by each tap on the eye
     * button.
     */
    private boolean isChecked = false;
    /**
     * Sub-account name field; its row is made visible only in RESET_PWD_TYPE_ADD_SON mode.
     */
    private EditText m_sonName;

    /**
     * Last trimmed code and password read by a submit method before validation.
     */
    private String et_code;
    private String password;
    /**
     * Chooses the title, whether the sub-account row is shown, and which submit path onClick
     * takes.
     */
    private int m_changePwdType = RESET_PWD_TYPE_MAIN;
    /**
     * Sent as store_id when adding a sub-account; onCreate replaces this 0 with the intent value,
     * which defaults to 1.
     */
    private int m_storeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login_pwd);

        findViewById();
        // initView sets listeners and text on the views found just above, so it must run after
        // findViewById.
        initView();
        // Fills the code field from an incoming SMS (SMSObserver sends what 1 with the code).
        smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    et_validateCode.setText((String) msg.obj);
                    // Moves the cursor to the end of the filled-in code.
                    et_validateCode.setSelection(et_validateCode.getText().toString().length());
                }
            }
        };
        smsObserver = new SMSObserver(this, smsHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }


    @Override
    protected void findViewById() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        et_validateCode = (EditText) findViewById(R.id.et_reset_validateCode);
        et_password = (EditText) findViewById(R.id.et_reset_password);
        btn_hide = (ImageButton) findViewById(R.id.btn_reset_viewPwd);
        btn_reset_submit = (Button) findViewById(R.id.btn_reset_submit);
        tv_validateCode = (TextView) findViewById(R.id.btn_send_security_code_reset);
        reset_login_pwd_title = (TitleView) findViewById(R.id.reset_login_pwd_title);

        reset_login_pwd_title.setTitleText("重置登录密码");
        reset_login_pwd_title.setTitleTextColor(0xFF323232);
        reset_login_pwd_title.setTitleLeftVisiable(true);
        reset_login_pwd_title.setTitleLeftImageResource(R.drawable.icon_return);
        reset_login_pwd_title.setTitleLeftOnlickListener(listener);

        Intent intent = getIntent();
        // A missing extra falls back to the main-account reset flow.
        m_changePwdType = intent.getIntExtra("changePwdType", RESET_PWD_TYPE_MAIN);
        m_storeId = intent.getIntExtra("storeId", 1);

        // Only the add-sub-account mode shows the name row and swaps the title to the registration
        // text.
        if (m_changePwdType == RESET_PWD_TYPE_ADD_SON) {
            findViewById(R.id.reset_son_account_lin).setVisibility(View.VISIBLE);
            reset_login_pwd_title.setTitleText("注册子账号");
        }
        m_sonName = (EditText) findViewById(R.id.reset_login_edit_text);
        TextView phoneNum = (TextView) findViewById(R.id.reset_login_phone_num);
        // The phone shown here is also the username that updatePassword sends, and it feeds the
        // SMS request and its sign.
        phoneNum.setText(SharedPreferenceUtils.getString("phone", null));
    }


    @Override
    protected void initView() {
        tv_tips.setText("请输入" + SharedPreferenceUtils.getString("phone", null) + "收到的短信验证码。");
        btn_hide.setOnClickListener(this);
        btn_reset_submit.setOnClickListener(this);
        tv_validateCode.setOnClickListener(this);
        mDialog = MyProgressDia.createLoadingDialog(ResetLoginPwdActivity.this, "正在请求数据...");

        // msg.what carries the remaining seconds. The timer posts 59 down to 0, and only 0
        // re-enables the control and restores its label.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    tv_validateCode.setClickable(true);
                    if (!isHaveGetCode) {
                        tv_validateCode.setText("发送验证码");
                    } else {
                        tv_validateCode.setText("重发验证码");
                    }
                } else {
                    tv_validateCode.setText(time + "秒后可重发");
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_security_code_reset:
                // The client type "1" is passed through to the SMS request.
                doPostIdCode("1");
                break;

            case R.id.btn_reset_viewPwd:
                // Toggles between visible and masked password. Each branch also sets the same two
                // filters, ASCII letters and digits only and at most 20 characters, so a toggle
                // never changes the filtering.
                if (!isChecked) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    btn_hide.setImageResource(R.drawable.icon_eye_blue);
                    isChecked = true;
                    // Puts the cursor back at the end after the input type and transformation
                    // change.
                    et_password.setSelection(et_password.getText().toString().length());
                    InputFilter[] filters = {new MyInputFilter("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"), new InputFilter.LengthFilter(20)};
                    et_password.setFilters(filters);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    isChecked = false;
                    btn_hide.setImageResource(R.drawable.icon_eye);
                    et_password.setSelection(et_password.getText().toString().length());
                    InputFilter[] filters = {new MyInputFilter("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"), new InputFilter.LengthFilter(20)};
                    et_password.setFilters(filters);
                }
                break;
            case R.id.btn_reset_submit:
                // RESET_PWD_TYPE_MAIN and any unknown type value both take updatePassword.
                if (m_changePwdType == RESET_PWD_TYPE_ADD_SON) {
                    addSonAccount();
                } else if (m_changePwdType == RESET_PWD_TYPE_SON) {
                    updateSonPassword();
                } else {
                    updatePassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the countdown to 60 and starts a thread that decrements it about once a second, posting
     * each new value. The first message is 59 and the last is 0, about a minute later.
     */
    public void timer() {
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time > 0) {
                    time--;
                    // The message's what is the remaining seconds, which handler shows or treats
                    // as the end when it reaches 0.
                    handler.sendEmptyMessage(time);// 发送消息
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
     * 重置密码
     */
    private void updatePassword() {
        // Checks run in order: code empty, password empty, then password shorter than 6. Only the
        // first failure is toasted, so "abc12" with a code toasts the length message.
        et_code = et_validateCode.getText().toString().trim();
        password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(et_code.trim())) {
            showToastMsg("验证码不能空");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            showToastMsg("密码不能为空");
        } else if (et_password.getText().toString().trim().length() < 6) {
            showToastMsg("密码位数不能少于6位");
        } else {
            // The username is the phone saved in shared preferences, and client_type is fixed at
            // "1".
            doPostReset(password, et_code, "1", SharedPreferenceUtils.getString("phone", null));
        }
    }

    /**
     * 网络请求
     *
     * @param url    请求接口
     * @param params 请求参数
     * @param type   type = 1 重置  type = 2 获取验证码  type = 3 添加子账号
     */
    private void sendRequest(String url, RequestParams params, final int type) {
        // The dialog is shown before sending. The type picks the response handler; any other type
        // value only dismisses the dialog.
        mDialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (type == 1) {
                            handleReset(responseInfo.result);
                        } else if (type == 2) {
                            handIdCode(responseInfo.result);
                        } else if (type == 3) {
                            handleAddSon(responseInfo.result);
                        }
                        // The dialog is dismissed after the handler returns, even if the handler
                        // has already started another activity.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mDialog.dismiss();
                        // Every failure, whatever its cause, shows the same network message.
                        MyToast.getInstance(ResetLoginPwdActivity.this).show("网络不可用请检查", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * 网络请求 重置密码
     *
     * @param password    密码
     * @param code        验证码
     * @param client_type 客户端类型
     * @param username    用户名
     */
    public void doPostReset(String password, String code, String client_type, String username) {
        // Shared by the main and sub-account resets; only the username differs between them.
        // user_type is fixed at 1.
        String url = URLUtils.APP_URL + "/passport/user/reset";
        RequestParams params = HttpUtil.getParams(this);

        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("code", code);
        params.addBodyParameter("client_type", client_type);
        params.addBodyParameter("user_type", String.valueOf(1));

        sendRequest(url, params, 1);
    }

    /**
     * 添加子账号
     *
     * @param alias    子账号帐号
     * @param code     验证码
     * @param password 密码
     */
    public void addSonAccount(String alias, String code, String password) {
        String url = URLUtils.APP_URL_SELLER + "/v1/member/addEmployee";

        RequestParams params = HttpUtil.getParams(this);
        params.addBodyParameter("alias", alias);
        String token = ShareCatchUtils.getInstance().getToken();
        params.addBodyParameter("token", token);
        // Uses the store id read from the intent in findViewById.
        params.addBodyParameter("store_id", "" + m_storeId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("password", password);
        sendRequest(url, params, 3);
    }

    /**
     * 获取验证码
     *
     * @param client_type 客户端类型
     */

    public void doPostIdCode(String client_type) {
        String url = URLUtils.APP_URL + "/passport/user/sms";
        // Keeps the first 10 digits of the millisecond clock, which is whole seconds for any
        // 13-digit value; 1234567890123 becomes 1234567890.
        long time = Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(0, 10));
        // The sign is computed from the same phone and ts that are sent below, plus two fixed
        // values, so both must come from this single call.
        String sign = AndroidUtils.getMD5AddSign(this, SharedPreferenceUtils.getString("phone", null), time + "", "2", "1");
        RequestParams params = HttpUtil.getParams(this);
        params.addBodyParameter("mobile", SharedPreferenceUtils.getString("phone", null));
        params.addBodyParameter("client_type", client_type);
        params.addBodyParameter("scene", String.valueOf(2));
        params.addBodyParameter("ts", String.valueOf(time));
        params.addBodyParameter("user_type", String.valueOf(1));
        params.addBodyParameter("sign", sign);

        sendRequest(url, params, 2);
    }

    /**
     * UsernameFilterGeneric calls isAllowed for each typed or pasted character and drops any
     * rejected one, so "ab_1" becomes "ab1".
     */
    private class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        String mAllowedDigits;

        public MyInputFilter(String mAllowedDigits) {
            this.mAllowedDigits = mAllowedDigits;
        }

        @Override
        public boolean isAllowed(char c) {
            return mAllowedDigits.indexOf(c) != -1;
        }
    }

    /**
     * A reply missing "code" or "msg" throws JSONException, which is only logged, so no toast
     * appears. On "0", a sub-account reset returns to the personal tab of HomeActivity. Any other
     * mode opens the login screen only in main mode, and only if "data" parses into a NewUser.
     */
    private void handleReset(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("0")) {
                MyToast.getInstance(getApplicationContext()).show("重置密码成功", Toast.LENGTH_LONG);
                String dataString = StringUtils.getStringFromJson(result, "data");

                if (m_changePwdType == RESET_PWD_TYPE_SON) {
                    Intent intent1 = new Intent(ResetLoginPwdActivity.this, HomeActivity.class);
                    intent1.putExtra("pos", HomeActivity.POS_HOME_ACTIVITY_PERSONAL_FRAGMENT);
                    this.startActivity(intent1);
                } else {
                    NewUser newUser = StringUtils.getObjFromJsonString(dataString, NewUser.class);
                    if (null == newUser) {
                        // A data field that does not parse leaves the user on this screen after
                        // the success toast.
                        return;
                    }
                    if (m_changePwdType == RESET_PWD_TYPE_MAIN) {
                        Intent intent1 = new Intent(ResetLoginPwdActivity.this, LoginActivity.class);
                        intent1.putExtra("loginSuccType", LoginActivity.LOGIN_SUCC_GO_MAIN);
                        this.startActivity(intent1);
                    }
                }
            } else {
                MyToast.getInstance(getApplicationContext()).show(msg, Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code "0", locks the send control, starts the countdown, enables submit and records that a
     * code was sent. Otherwise it shows the server message and leaves the control ready to resend.
     */
    private void handIdCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("0")) {
                MyToast.getInstance(getApplicationContext()).show("发送成功", Toast.LENGTH_LONG);
                tv_validateCode.setClickable(false);
                timer();
                btn_reset_submit.setEnabled(true);
                isHaveGetCode = true;
            } else {
                MyToast.getInstance(getApplicationContext()).show(msg, Toast.LENGTH_LONG);
                tv_validateCode.setClickable(true);
                tv_validateCode.setText("重发验证码");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown messages so none reach the views after destruction.
        handler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(smsObserver);
        mDialog.cancel();
    }

    /**
     * 点击左侧按钮
     */
    private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {

        @Override
        public void clickRightButton() {

        }

        @Override
        public void clickLeftButton() {
            ResetLoginPwdActivity.this.finish();
        }
    };

    /**
     * The same checks as updatePassword, preceded by an empty-name check; the trimmed name becomes
     * the alias.
     */
    private void addSonAccount() {
        et_code = et_validateCode.getText().toString().trim();
        password = et_password.getText().toString().trim();
        String sonText = m_sonName.getText().toString().trim();
        if (TextUtils.isEmpty(sonText)) {
            showToastMsg("用户名不能为空");
        } else if (TextUtils.isEmpty(et_code.trim())) {
            showToastMsg("验证码不能空");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            showToastMsg("密码不能为空");
        } else if (et_password.getText().toString().trim().length() < 6) {
            showToastMsg("密码位数不能少于6位");
        } else {
            addSonAccount(sonText, et_code, password);
        }
    }

    /**
     * Success means code 0. Otherwise the server's msg is shown as a short toast, where the other
     * handlers here use long ones.
     */
    private void handleAddSon(String result) {
        int code = StringUtils.getIntFromJson(result, "code");
        if (code != 0) {
            String msg = StringUtils.getStringFromJson(result, "msg");
            MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
        } else {
            // Success opens the home tab of HomeActivity.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("pos", HomeActivity.POS_HOME_ACTIVITY_HOME_FRAGMENT);
            startActivity(intent);
        }
    }

    /**
     * The same checks as updatePassword. The reset username comes from the "username" intent extra
     * instead of the stored phone, and success is routed to the personal tab in handleReset.
     */
    private void updateSonPassword() {
        et_code = et_validateCode.getText().toString().trim();
        password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(et_code.trim())) {
            showToastMsg("验证码不能空");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            showToastMsg("密码不能为空");
        } else if (et_password.getText().toString().trim().length() < 6) {
            showToastMsg("密码位数不能少于6位");
        } else {
            String name = getIntent().getStringExtra("username");
            doPostReset(password, et_code, "1", name);
        }
    }
}
