/*
 * Validates a phone number and password, posts them to the passport login endpoint and, when the
 * reply's code is 0, saves the session and opens the screen for the user's role. onClick checks
 * the fields and calls doPostLogin, which builds the request and passes it to sendRequest. On
 * success, sendRequest hands the raw body to handLogin. handLogin writes the token, role, user id
 * and full response to preferences, then binds the JPush registration id through doPush and
 * sendJPush. Both requests show and dismiss the single mDialog, which initView creates, so
 * initView must run before any request.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.NewUser;
import com.quanolix.mbcbtob.bean.User;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * onCreate below calls findViewById and then initView, the two hooks this class overrides from its
 * base.
 */
public class LoginActivity extends CheckVersionActivity implements View.OnClickListener {
    /**
     * Values for the "loginSuccType" extra; handLogin branches on them after a successful login.
     */
    public static final int LOGIN_SUCC_GO_DEFAULT = 0;//默认回掉
    public static final int LOGIN_SUCC_GO_MAIN = 1;//去主页
    private EditText et_phone, et_pwd;
    private Button btn_register, btn_login;
    private Dialog mDialog;
    /**
     * Read from the launching intent; GO_MAIN makes handLogin start HomeActivity, GO_DEFAULT makes
     * it finish this screen, and any other value does neither.
     */
    private int m_sucType = LOGIN_SUCC_GO_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById();
        // initView calls methods on the views found just before, so swapping these two calls would
        // fail on null fields.
        initView();

    }

    @Override
    protected void findViewById() {
        et_phone = (EditText) findViewById(R.id.et_count_id);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_login = (Button) findViewById(R.id.btn_login);
        findViewById(R.id.tv_forgotpwd).setOnClickListener(this);
        m_sucType = getIntent().getIntExtra("loginSuccType", LOGIN_SUCC_GO_DEFAULT);
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
        // Prefills both fields from preferences; handLogin saves "phone" again after each
        // successful login.
        et_phone.setText(SharedPreferenceUtils.getString("phone", ""));
        // The shown code only removes the "ppppp" key, in handLogin and on the gesture screen, so
        // this stays empty once either has run.
        et_pwd.setText(SharedPreferenceUtils.getString("ppppp", ""));


        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // This one dialog is shown by both sendRequest and sendJPush and cancelled in onDestroy.
        mDialog = MyProgressDia.createLoadingDialog(this, "正在登陆...");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                // Each failed check shows a message and breaks out of the switch, so doPostLogin
                // runs only when all three pass; the length check rejects fewer than 11 characters
                // but lets longer input through, e.g. a 12-digit entry is sent.
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("手机号不能为空");
                    break;
                }
                if (phone.length() < 11) {
                    showToastMsg("手机号不能少于11位");
                    break;
                }

                if (TextUtils.isEmpty(pwd)) {
                    showToastMsg("密码不能为空");
                    break;
                }

                doPostLogin(phone, pwd);
                break;
            case R.id.tv_forgotpwd:
                // The forgot-password screen gets its header title through the "headName" extra.
                ActivityUtils.next(this, ForgotPswActivity.class, new Intent().putExtra("headName", "忘记密码"));
                break;
            default:
                break;
        }
    }

    /**
     * Adds the credentials and fixed client_type "2" and user_type "1" to the common params from
     * HttpUtil.getParams; the reply is processed asynchronously in handLogin.
     */
    public void doPostLogin(String phone, String pwd) {

        String url = URLUtils.APP_URL + "/passport/user/login";

        RequestParams params = HttpUtil.getParams(this);

        params.addBodyParameter("username", phone);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("client_type", "2");
        params.addBodyParameter("user_type", "1");

        sendRequest(url, params);
    }

    /**
     * Sends the session token with the JPush registration id; handLogin passes ostype "1" and
     * app_type "2".
     */
    private void doPush(String token, String registration_id, String ostype, String app_type) {
        String url = URLUtils.PUSH_MESSAGE;

        RequestParams params = HttpUtil.getParams(this);

        params.addBodyParameter("token", token);
        params.addBodyParameter("registration_id", registration_id);
        params.addBodyParameter("ostype", ostype);
        params.addBodyParameter("app_type", app_type);

        sendJPush(url, params);
    }

    /**
     * The dialog is dismissed in both callbacks; on failure the typed fields are left as they are
     * so the user can tap login again.
     */
    private void sendRequest(String url, RequestParams params) {
        mDialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mDialog.dismiss();
                MyToast.getInstance(LoginActivity.this).show("网络不可用请检查", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                mDialog.dismiss();
                handLogin(response.result);
            }

        });
    }

    /**
     * Shows mDialog again, so after login succeeds the progress dialog stays up until the push
     * call returns; a successful reply is not read, and a failure only shows a message.
     */
    private void sendJPush(String url, RequestParams params) {
        mDialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mDialog.dismiss();
                MyToast.getInstance(LoginActivity.this).show("推送绑定失败", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                mDialog.dismiss();
            }

        });
    }

    /**
     * A nonzero "code" shows the server's "msg" and stops. With code 0, the "data" object is
     * parsed into NewUser; if that gives null, nothing is stored and the screen stays open.
     */
    private void handLogin(String result) {

        int code = StringUtils.getIntFromJson(result, "code");
        String msg = StringUtils.getStringFromJson(result, "msg");

        if (code != 0) {
            MyToast.getInstance(LoginActivity.this).show(msg, Toast.LENGTH_SHORT);
            return;
        } else {
            String dataString = StringUtils.getStringFromJson(result, "data");

            NewUser user = StringUtils.getObjFromJsonString(dataString, NewUser.class);
            if (user != null) {
                String token = user.getToken();
                String expire_in = user.getExpire_in();
                String userid = user.getUserid();
                String username = user.getUsername();
                // 0 is the fallback passed to stringToInt, and initRole starts no screen for 0.
                int roleNum = StringUtils.stringToInt(user.getRole(), 0);
                stopWaiting();
                // Saved so that initView and onResume fill the phone field with the last number
                // that logged in.
                SharedPreferenceUtils.putString("phone", et_phone.getText().toString().trim());
                // No password is kept at rest; one stored by an earlier version is removed.
                SharedPreferenceUtils.remove("ppppp");
                ShareCatchUtils.getInstance().setToken(token);
                SharedPreferenceUtils.putString("expire_in", expire_in);
                ShareCatchUtils.getInstance().setRoleType(roleNum);
                // 保存id到本地
                SharedPreferenceUtils.putString("userid", userid);
                SharedPreferenceUtils.putBoolean("secondLogin", true);
                // The loopj routes and the gesture lock read the session from "user".
                SharedPreferenceUtils.putString("user", result);
                // Drops any user cached from a previous session before getLoginUser is called with
                // the new preferences in place.
                BaseApplication.setUser(null);
                BaseApplication.getLoginUser();
                // The push binding runs only after the token is stored and uses the same token as
                // the login reply.
                String regid = JPushInterface.getRegistrationID(this);
                doPush(token, regid, "1", "2");
                // 判断用户角色
                initRole(roleNum);
                if (m_sucType == LOGIN_SUCC_GO_MAIN) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                } else if(m_sucType == LOGIN_SUCC_GO_DEFAULT) {
                    finish();
                }
            }
        }

    }

    private void loginWithoutNetwork(String phone, String pwd) {
        if (SharedPreferenceUtils.getString("phone", "").equals(phone) == false) {
            showToastMsg("网络不可用,请检查网络");
        } else if (SharedPreferenceUtils.getString("ppppp", "").equals(pwd) == false) {
            showToastMsg("网络不可用,请检查网络");
        } else {
            L.d("取JSON");
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getString("user", ""))) {

                L.d("进秋");
                String content = SharedPreferenceUtils.getString("user", "");

                JSONObject jsonobject = JSON.parseObject(content).getJSONObject("data");
                String token = jsonobject.getString("token");
                String expires_in = jsonobject.getString("expires_in");
                User user = JSONObject.parseObject(jsonobject.getString("profile"), User.class);
                if (user != null) {
                    user.setToken(token);
                    user.setExpires_in(expires_in);
                }
                BaseApplication.setUser(user);
                BaseApplication.setIsLogin(true);

                ActivityUtils.next(LoginActivity.this, HomeActivity.class);
                finish();
            }
            else {
                showToastMsg("网络不可用,请检查网络");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back the base class's exit() runs, and the event still goes on to the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush resume and pause calls are paired with this screen's own onResume and onPause.
        JPushInterface.onResume(this);
        // Refreshes the phone field on every resume, which replaces whatever was typed before the
        // screen went to the background.
        et_phone.setText(SharedPreferenceUtils.getString("phone", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared dialog so it does not outlive the activity's window if a request is
        // still pending.
        mDialog.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    public void setBarTintColor() {

    }

    /**
     * Roles 1 and 3 open HomeActivity and role 2 opens MallInfoActivity, each carrying the role as
     * the "roleType" extra; any other value starts nothing.
     */
    private void initRole(int roleType) {
        if(roleType == 1)
        {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.putExtra("roleType", roleType);
            startActivity(intent);
        }
        else if(roleType == 2)
        {
            Intent intent = new Intent(LoginActivity.this, MallInfoActivity.class);
            intent.putExtra("roleType", roleType);
            startActivity(intent);
        }
        else if(roleType == 3)
        {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.putExtra("roleType", roleType);
            startActivity(intent);
        }
    }
}
