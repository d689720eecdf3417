/*
 * Collects a six-digit password from a GridPasswordView and enables the confirm button only while
 * all six digits are entered. On confirm it posts the password RSA-encrypted to one of two
 * endpoints, chosen by the "from" extra. On success it updates the logged-in user's withdraw flag
 * and closes.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.security.RSAUtils;
import com.lib.gridpasswordview.GridPasswordView;

/**
 * 重置提现密码: takes the new 6-digit withdraw password. Extra "from" tells how the user got here:
 * "remember" carries the checked old password in "oldPwd", "forgot" the checked SMS code in
 * "code". Ends with RESULT_OK once the server has stored the new password.
 */
public class ConfirmResetWithdrawPwdActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_confirm;
    private GridPasswordView gridPasswordView;
    /**
     * Holds the last complete six-digit entry; only onMaxLength sets it, so it stays null until
     * six digits have been typed.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_reset_withdraw_pwd);
        setHead("重置提现密码", 2, -1, this);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        gridPasswordView = (GridPasswordView) findViewById(R.id.gridPasswordView);
    }

    @Override
    protected void initView() {
        btn_confirm.setOnClickListener(this);
        gridPasswordView.requestFocus();
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // Removing any digit disables the button, so an earlier complete entry still held
                // in password can't be submitted.
                if (psw.length() < 6) {
                    btn_confirm.setEnabled(false);
                }
            }

            @Override
            public void onMaxLength(String psw) {
                password = psw;
                btn_confirm.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submit();
                break;
            // Clicks on btn_left that reach this listener close the screen without setting a
            // result.
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void submit() {
        MyRequestParams params = new MyRequestParams();
        // Any "from" value other than "forgot", a missing extra included, takes the old-password
        // path.
        boolean forgot = "forgot".equals(getIntent().getStringExtra("from"));
        if (forgot) {
            // The forgot path identifies the user by the logged-in phone number and the code
            // checked earlier, and sends no old password.
            params.put("mobile", BaseApplication.getLoginUser().getPhone());
            params.put("code", getIntent().getStringExtra("code"));
        }
        // As on the other password screens, a failed encryption is only printed and the request
        // goes out without that field, which the server refuses.
        try {
            params.put("password", RSAUtils.encrypt(password));
            if (!forgot) {
                params.put("oldPassword", RSAUtils.encrypt(getIntent().getStringExtra("oldPwd")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint matches the set of fields built above: code and mobile for forgot,
        // oldPassword otherwise.
        String path = forgot ? HttpClient.RESET_WITHDRAW_PASSWORD_FORGOT : HttpClient.RESET_WITHDRAW_PASSWORD_REMEMBER;
        HttpClient.post(path, params, new MyAsyncHttpResponseHandler(this, "正在提交...") {
            @Override
            public void onRealSuccess(String content) {
                showToastMsg("重置成功");
                // Sets the cached login user's withdraw flag to the string "true" before the
                // result is sent back.
                BaseApplication.getLoginUser().setWithdraw("true");
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
