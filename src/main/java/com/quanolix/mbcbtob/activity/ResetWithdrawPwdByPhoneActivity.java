/*
 * Resets the withdrawal password by phone: the logged-in user's phone number is shown, a code is
 * requested from the server, and the code is checked before moving on to the screen that sets the
 * new password. Sending a code starts a 60-second background countdown that posts to handler,
 * which drives the resend label. Incoming SMS messages are watched through SMSObserver, whose
 * results arrive on smsHandler and fill the code field. The next screen is started for a result,
 * and an OK result closes this one too.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.broadcastReceiver.SMSObserver;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.loopj.android.http.RequestParams;

/**
 * 重置提现密码：通过手机验证码重置提现密码
 */
public class ResetWithdrawPwdByPhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_validateCode;//获取验证码
	private EditText et_security_code;//验证码
	private Button btn_next;//下一步
	private String phone;//手机
	private TextView et_phone_number; //手机
	
	private Handler handler;
	/**
	 * Seconds left on the resend countdown; the timer thread writes it and handler reads it when
	 * it builds the label.
	 */
	private int time;
	/**
	 * Set true after the first successful send, so when the countdown ends the label offers a
	 * resend instead of the first send.
	 */
	private boolean isHaveGetCode = false;
	private SMSObserver smsObserver;
	private Handler smsHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_withdraw_pwd2);
		
		setHead("重置提现密码", 2, -1, this);
		
		findViewById();
		
		initView();
		
		// When SMSObserver posts what 1 with the code string, this fills the code field and puts
		// the cursor after the last character.
		smsHandler = new Handler(){  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);  
				if(msg.what == 1){  
					String code = (String) msg.obj;
					et_security_code.setText(code);
					et_security_code.setSelection(et_security_code.getText().toString().length());
				}  
			}
		};
		setSMSListener();
	}
	private void setSMSListener(){
		smsObserver = new SMSObserver(this, smsHandler);  
		Uri uri = Uri.parse("content://sms");  
		this.getContentResolver().registerContentObserver(uri, true, smsObserver);  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the observer from posting to smsHandler after the activity is
		// gone.
		getContentResolver().unregisterContentObserver(smsObserver);
	}
	@Override
	protected void findViewById() {
		et_phone_number = (TextView) findViewById(R.id.et_phone_number);
		tv_validateCode = (TextView) findViewById(R.id.btn_send_security_code);
		et_security_code = (EditText) findViewById(R.id.et_security_code);
		findViewById(R.id.btn_next).setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
	}
	@Override
	protected void initView() {
		tv_validateCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The phone comes from the logged-in user and is read back from this view when a code is
		// requested.
		et_phone_number.setText(BaseApplication.getLoginUser().getPhone());
		// A message with what 0 ends the countdown and makes the label clickable again; any other
		// value shows the seconds held in time.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					tv_validateCode.setClickable(true);
					if(!isHaveGetCode){
						tv_validateCode.setText("发送验证码");
					}else{
						tv_validateCode.setTextColor(Color.parseColor("#2981e5"));
						tv_validateCode.setText("重发验证码");
					}
				}else{
					tv_validateCode.setText(time + "秒后可重发");
				}
			}
		};
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_send_security_code:
			// Checks run in order: empty first, then the format through Utils.isPhoneNumber, and
			// only a number that passes both is sent.
			phone = et_phone_number.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){ showToastMsg("手机号码不能为空"); }
			else if(!Utils.isPhoneNumber(phone)){showToastMsg("请正确填写手机号码");}
			else getSecurityCode();
			break;
		case R.id.btn_next:
			final String code = et_security_code.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				showToastMsg("请输入手机验证码");
			}else if(code.length() < 4){
				showToastMsg("请正确填写手机验证码");
			}else{
				checkSecurityCode(code);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 获取验证码
	 */
	protected void getSecurityCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("intent", "keji");
		HttpClient.post("/rest/sms/issueAuthCode", params,
				new MyAsyncHttpResponseHandler(this, "正在提交...") {
					// The label is made unclickable before the countdown starts, so a second
					// request cannot begin while it runs.
					public void onRealSuccess(String content) {
						tv_validateCode.setClickable(false);
						tv_validateCode.setTextColor(Color.parseColor("#cccccc"));
						timer();
						btn_next.setEnabled(true);
						isHaveGetCode = true;
					};
					
					@Override
					public void onRealFailure(String content) {
						super.onRealFailure(content);
						tv_validateCode.setClickable(true);
						tv_validateCode.setText("获取验证码");
					}
				});
	}
	public void timer(){
		// The thread counts 60 down to 0 and sends one message per second. The first message shows
		// 59, and the last one has what 0 and ends the countdown, so the label stays locked for
		// about a minute.
		time = 60;
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(time>0){
					time--;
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
	 * 验证短信验证码是否正确
	 */
	private void checkSecurityCode(final String code) {
		MyRequestParams params = new MyRequestParams();
		params.put("mobile", phone);
		params.put("intent", "keji");
		params.put("code", code);
		HttpClient.post("/rest/unauth/supplier/checkauthcode", params,
				new MyAsyncHttpResponseHandler(this, "正在提交...") {
					// Passes the verified code on, with from set to forgot; the result comes back
					// through onActivityResult.
					public void onRealSuccess(String content) {
						Intent intent = new Intent();
						intent.putExtra("from", "forgot");
						intent.putExtra("code", code);
						ActivityUtils.next(ResetWithdrawPwdByPhoneActivity.this, ConfirmResetWithdrawPwdActivity.class, intent, Constant.REQUEST_CODE_FORGOT_PWD);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the password screen closes this one; a cancel leaves it open so
		// the user can try again.
		if(Constant.REQUEST_CODE_FORGOT_PWD == requestCode && resultCode == RESULT_OK){
			finish();
		}
	}
}
