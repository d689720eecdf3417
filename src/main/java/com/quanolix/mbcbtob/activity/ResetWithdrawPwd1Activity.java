/*
 * Lets the user pick how to reset the withdrawal password. "Remember" opens
 * InputOriginalWithdrawPwdActivity, and "forgot" opens ResetWithdrawPwdByPhoneActivity.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;

/**
 * 重置提现密码：选择记得原密码或忘记原密码
 */
public class ResetWithdrawPwd1Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_withdraw_pwd1);

		setHead("重置提现密码", 2, -1, this);
		findViewById();
		initView();
	}

	protected void findViewById() {
		findViewById(R.id.tv_remember).setOnClickListener(this);
		findViewById(R.id.tv_forgot).setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
	}

	protected void initView() {
		// Requires a logged-in user, since the phone is read from BaseApplication.getLoginUser().
		tv_tips.setText("您正在为" + BaseApplication.getLoginUser().getPhone() + "重置提现密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_remember:
			ActivityUtils.next(this, InputOriginalWithdrawPwdActivity.class);
			break;

		case R.id.tv_forgot:
			ActivityUtils.next(this, ResetWithdrawPwdByPhoneActivity.class);
			break;

		// The header's left button is routed to this same listener and closes the screen.
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
