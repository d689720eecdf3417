/*
 * Verifies the current withdrawal password before a reset. A grid view collects the digits, and
 * the next button is enabled only once the grid reaches its maximum length. onClick checks the
 * stored entry, then checkOldPassword RSA-encrypts it and posts it. On a successful response
 * ConfirmResetWithdrawPwdActivity opens with the entry, and when that screen returns RESULT_OK
 * this one finishes too.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.security.RSAUtils;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.gridpasswordview.GridPasswordView;

public class InputOriginalWithdrawPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_next;
	private GridPasswordView gridPasswordView;
	/**
	 * Holds the last full-length entry. It is set only in onMaxLength and is not cleared when
	 * digits are deleted; the next button is disabled instead.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_original_withdraw_pwd);
		setHead("重置提现密码", 2, -1, this);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		gridPasswordView = (GridPasswordView) findViewById(R.id.gridPasswordView);
	}

	@Override
	protected void initView() {
		gridPasswordView.setFocusableInTouchMode(true);
		gridPasswordView.setEnabled(true);
		gridPasswordView.setFocusable(true);
		gridPasswordView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) gridPasswordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first so the forced soft keyboard opens on the grid when the screen
		// appears.
		inputManager.showSoftInput(gridPasswordView, InputMethodManager.SHOW_FORCED);
		btn_next.setOnClickListener(this);

		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
				if (psw.length() < 6) {
					btn_next.setEnabled(false);
				}
			}

			@Override
			public void onMaxLength(String psw) {
				password = gridPasswordView.getPassWord();
				btn_next.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_next:
			// A missing entry and one shorter than six characters both show the same prompt and
			// send nothing.
			if (TextUtils.isEmpty(password)) {
				showToastMsg("请输入原提现密码");
				break;
			} else if (password.length() < 6) {
				showToastMsg("请输入原提现密码");
				break;
			}
			checkOldPassword();
			break;
		default:
			break;
		}
	}

	private void checkOldPassword() {
		MyRequestParams params = new MyRequestParams();
		try {
			// If encryption throws, the stack trace is printed and the post still goes out without
			// a password parameter.
			params.put("password", RSAUtils.encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient.post("/rest/supplier/checkpaypassword", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {

			@Override
			public void onRealSuccess(String content) {
				Intent intent = new Intent();
				// The next screen gets the unencrypted entry as oldPwd and from set to "remember";
				// its RESULT_OK comes back under REQUEST_CODE_REMEMBER_PWD.
				intent.putExtra("from", "remember");
				intent.putExtra("oldPwd", password);
				ActivityUtils.next(InputOriginalWithdrawPwdActivity.this, ConfirmResetWithdrawPwdActivity.class, intent, Constant.REQUEST_CODE_REMEMBER_PWD);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constant.REQUEST_CODE_REMEMBER_PWD == requestCode && resultCode == RESULT_OK) {
			finish();
		}
	}
}
