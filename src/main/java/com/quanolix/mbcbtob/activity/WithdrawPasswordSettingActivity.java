/*
 * Collects a password on a grid input and sends it RSA-encrypted to the reset endpoint, with the
 * screen title taken from the intent extra "head". The confirm button is enabled only when the
 * grid reaches its maximum length, which is also when the password is captured; deleting below six
 * characters disables it again. On success the logged-in user's withdraw flag is set to "true",
 * RESULT_OK is returned and the screen closes.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 *  提现设置密码
 * */
public class WithdrawPasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_confirm;
    private GridPasswordView gridPasswordView;
    private String password;
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_withdraw_pwd);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {

        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        gridPasswordView = (GridPasswordView) this.findViewById(R.id.gridPasswordView);
    }

    @Override
    protected void initView() {

        head = getIntent().getStringExtra("head");
        setHead(head, 2, -1, this);
        // Focus is requested before showSoftInput, since the keyboard attaches to the focused
        // view; SHOW_FORCED opens it without a tap.
        gridPasswordView.setFocusableInTouchMode(true);
        gridPasswordView.setEnabled(true);
        gridPasswordView.setFocusable(true);
        gridPasswordView.requestFocus();
//自动弹出输入框
        InputMethodManager inputManager = (InputMethodManager) gridPasswordView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(gridPasswordView, InputMethodManager.SHOW_FORCED);

        btn_confirm.setOnClickListener(this);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onMaxLength(String psw) {
                // password is set only here, so the value submitted is the last full entry.
                password = gridPasswordView.getPassWord();
                btn_confirm.setEnabled(true);
            }

            @Override
            public void onChanged(String psw) {

                // Below six characters the button is disabled, and only onMaxLength enables it
                // again.
                if (psw.length() < 6) {
                    btn_confirm.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm:
                submitWithdrawPasswordSetting();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * 提交设置的密码
     */
    private void submitWithdrawPasswordSetting() {

        MyRequestParams params = new MyRequestParams();
        try {
            // Only the encrypted string is put in the params; the plain password is not sent.
            String encode = RSAUtils.encrypt(password);
            // 重置支付密码
            params.put("password", encode);
        } catch (Exception e) {
            e.printStackTrace();
        }


        HttpClient.post("/rest/supplier/resetpaypassword", params, new MyAsyncHttpResponseHandler(this, "正在设置...") {

            @Override
            public void onRealSuccess(String content) {

                //重置成功
                showToastMsg("设置成功");

                BaseApplication.getLoginUser().setWithdraw("true");
                setResult(RESULT_OK);
                finish();

            }
        });

    }

}
