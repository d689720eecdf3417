/*
 * Collects a new payee bank account (card number, holder, bank, branch, phone and SMS code),
 * validates it, and posts it to the server, then returns the caller's card list with the new card
 * appended. The bank name comes back from BankListActivity through onActivityResult, and the card
 * number field is regrouped into blocks of four while typing. Requesting a code starts a 60-second
 * countdown on a background thread, which posts the remaining seconds to a UI handler that
 * relabels the send button. An SMS content observer can fill the code field through a second
 * handler.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.BankCard;
import com.quanolix.mbcbtob.broadcastReceiver.SMSObserver;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 银行账号设置
 */
public class BankAccountSettingActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_cardNumber; //账号
	private EditText et_cardHolder;//收款人
	private TextView tv_bank;//银行
	private CustomEditText et_bankBranch;//开户行
	private EditText et_phone;//手机号
	private Button tv_send_security_code;//发送验证码
	private EditText et_code;//验证码
	private List<BankCard> bankCardList;
	private Button btn_save;
	/**
	 * Seconds left in the resend countdown; the timer thread writes it and the UI handler reads it
	 * to build the button label.
	 */
	private int time;
	/**
	 * Receives countdown ticks from timer(); each message's what is the remaining second count,
	 * and 0 means the countdown has finished.
	 */
	private Handler handler;
	private SMSObserver smsObserver;
	private Handler smsHandler;
	// 判断之前是否已经获取过验证码
		private boolean isHaveGetCode;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_account_setting);
		setHead("银行账号设置", 2, -1, this);
		// The list the caller passed under "bankCard"; it may be null, and then a fresh list is
		// created after a successful bind.
		bankCardList = (List<BankCard>) getIntent().getSerializableExtra("bankCard");

		findViewById();
		initView();

		// When a message with what 1 arrives carrying the code as a String, this fills the code
		// field and puts the cursor after it.
		smsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					String code = (String) msg.obj;
					et_code.setText(code);
					et_code.setSelection(et_code.getText().toString().length());
				}
			}
		};

		// 获取短信内容
		setSMSListener();
	}

	/**
	 * 设置短信监听
	 */
	private void setSMSListener() {
		smsObserver = new SMSObserver(this, smsHandler);
		Uri uri = Uri.parse("content://sms");
		// Watches the SMS provider and every URI beneath it (notifyForDescendants is true); the
		// observer stays registered until onDestroy.
		getContentResolver().registerContentObserver(uri, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in setSMSListener, so the observer stops getting changes
		// once the activity is gone.
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	protected void findViewById() {
		
		findViewById(R.id.rl_chooseBank).setOnClickListener(this);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		
		et_cardNumber = (EditText) findViewById(R.id.et_cardNumber);
		et_phone = (EditText) findViewById(R.id.et_phone_number);
		tv_send_security_code = (Button) findViewById(R.id.btn_getValidateCode);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_cardHolder = (EditText) findViewById(R.id.et_cardHolder);
		et_bankBranch = (CustomEditText) findViewById(R.id.et_bankBranch);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	protected void initView() {
		// Attached before any text is entered, so every edit of the card number goes through the
		// grouping watcher.
		bankCardNumAddSpace(et_cardNumber);//每隔4位自动加一个空格
		btn_save.setOnClickListener(this);
		tv_send_security_code.setOnClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//重新发送验证码还是发送验证码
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
			};
		};
	}

	@Override
	public void onClick(View v) {
		// All fields are read for every click, including back and bank selection, where the values
		// go unused.
		final String cardNumber = et_cardNumber.getText().toString().trim();
		final String cardHolder = et_cardHolder.getText().toString().trim();
		final String cardBank = tv_bank.getText().toString().trim();
		final String cardBranch = et_bankBranch.getText().toString().trim();
		final String phoneNumber = et_phone.getText().toString().trim();
		final String code = et_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_getValidateCode://发送验证码
			// Checks run in a fixed order and only the first failure is shown; a code is requested
			// only when every field passes.
			if (TextUtils.isEmpty(cardNumber)) {
					showToastMsg("收款人账号不能为空");
			} else if (cardNumber!=null&&cardNumber.length()<19) {
					showToastMsg("请正确填写银行账号");
			} else if (TextUtils.isEmpty(cardHolder)) {
					showToastMsg("收款人姓名不能为空");
			} else if (TextUtils.isEmpty(cardBank)) {
					showToastMsg("请选择银行");
			} else if (TextUtils.isEmpty(cardBranch)) {
					showToastMsg("请填写开户分行");
			} else if (TextUtils.isEmpty(phoneNumber)) {
				showToastMsg("手机号码不能为空");
			} else if (!Utils.isPhoneNumber(phoneNumber)) {
				showToastMsg("请正确填写手机号码");
			} else {
				getSecurityCode(phoneNumber);
			}
			break;
		case R.id.rl_chooseBank:
			// Request code 0 is the one onActivityResult checks before reading the chosen bank
			// name.
			ActivityUtils.next(this, BankListActivity.class, 0);
			break;
		case R.id.btn_save:
			if(TextUtils.isEmpty(cardNumber)){
				showToastMsg("收款人账号不能为空");
			}else if (cardNumber!=null&&cardNumber.length()<19) {
					showToastMsg("请正确填写银行账号");
			}else if(TextUtils.isEmpty(cardHolder)){
				showToastMsg("收款人姓名不能为空");
			}else if(TextUtils.isEmpty(cardBank)){
				showToastMsg("请选择银行");
			}else if(TextUtils.isEmpty(cardBranch)){
				showToastMsg("请填写开户分行");
			}else if(TextUtils.isEmpty(phoneNumber)){
				showToastMsg("手机号码不能为空");
			}else if(!Utils.isPhoneNumber(phoneNumber)){
				showToastMsg("请正确填写手机号码");
			}else if(TextUtils.isEmpty(code)){
				showToastMsg("请填写验证码");
			}else{
				bindTheBankCardToAccount();
			}
			break;
		}
	}
	
	/*
	 * 绑定银行卡到账号
	 */
	private void bindTheBankCardToAccount(){
		MyRequestParams params = new MyRequestParams();
		// The account is sent as displayed, with the grouping spaces still inside; trim removes
		// only leading and trailing whitespace.
		params.put("account", et_cardNumber.getText().toString().trim());
		params.put("accountName", et_cardHolder.getText().toString().trim());
		params.put("bank", tv_bank.getText().toString().trim());
		params.put("bankOutlets", et_bankBranch.getText().toString().trim());
		params.put("mobile", et_phone.getText().toString().trim());
		// New accounts are always sent as non-default here; the default is set from the list
		// screen.
		params.put("markAsDefault", "false");
		params.put("code", et_code.getText().toString().trim());
		HttpClient.post("/rest/supplier/bankAccount/add", params, new MyAsyncHttpResponseHandler(this,"正在绑定银行卡...") {

			@Override
			public void onRealSuccess(String content) {
				showToastMsg("绑定银行成功");
				JSONObject jsonObject = JSON.parseObject(content);
				// The new card is read from the response's "data" field; if that parses to null,
				// the result is still RESULT_OK but carries no "bankCard" extra.
				String data = jsonObject.getString("data");
				BankCard bankCard = JSON.parseObject(data, BankCard.class);
				Intent intent = new Intent();
				if (bankCard!=null) {
					if (bankCardList==null) {
						bankCardList = new ArrayList<BankCard>();
					}
					bankCardList.add(bankCard);
					// Returns the whole list, meaning the caller's cards plus the new one, so the
					// list screen can replace its contents.
					intent.putExtra("bankCard", (Serializable)bankCardList);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/*
	 * 银行卡每隔4位加一个空格
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		  // Each edit runs three callbacks in order: beforeTextChanged records the old length and
		  // space count, onTextChanged copies the new text and decides whether to reformat, and
		  // afterTextChanged rebuilds the text with spaces and restores the cursor.
		  mEditText.addTextChangedListener(new TextWatcher() { 
	            
	            int beforeTextLength = 0;
	            int onTextLength = 0;
	            boolean isChanged = false;
	 
	            int location = 0;// 记录光标的位置
	            private char[] tempChar;
	            private StringBuffer buffer = new StringBuffer();
	            // Number of spaces before the edit; it is compared with the spaces in the rebuilt
	            // text to shift the cursor.
	            int konggeNumberB = 0;  
	 
	            public void beforeTextChanged(CharSequence s, int start, 
	                    int count, int after) {
	                beforeTextLength = s.length(); 
	                // The buffer is reused between edits, so it is emptied here before
	                // onTextChanged appends the new text.
	                if (buffer.length() > 0) { 
	                    buffer.delete(0, buffer.length());
	                }
	                konggeNumberB = 0;
	                for (int i = 0; i < s.length(); i++) {
	                    if (s.charAt(i) == ' ') {
	                        konggeNumberB++;
	                    }
	                }
	            }
	 
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	                onTextLength = s.length();
	                buffer.append(s.toString());
	                // Skips reformatting when the length is unchanged, when the text has three
	                // characters or fewer, or when this call comes from the watcher's own setText;
	                // in that last case it also clears the flag, so the nested afterTextChanged
	                // does nothing.
	                if (onTextLength == beforeTextLength || onTextLength <= 3 
	                        || isChanged) {
	                    isChanged = false;
	                    return;
	                }
	                isChanged = true;
	            }
	 
	            public void afterTextChanged(Editable s) { 
	                if (isChanged) {
	                    location = mEditText.getSelectionEnd();//获取光标位置
	                    int index = 0;
	                    // Removes every space first so the regrouping starts from digits only;
	                    // index moves forward only when nothing was deleted, because a deletion
	                    // shifts the next character into the current slot.
	                    while (index < buffer.length()) {
	                        if (buffer.charAt(index) == ' ') { 
	                             buffer.deleteCharAt(index);
	                        } else {
	                            index++;
	                        }
	                    }
	 
	                    index = 0;
	                    int konggeNumberC = 0;
	                    while (index < buffer.length()) {
	                        // After inserting at 4 the loop moves past the space, so later spaces
	                        // land at 9, 14 and 19, one after each block of four digits; "12345"
	                        // becomes "1234 5", and digits past the twentieth get no more spaces.
	                        if ( index == 4 || index == 9 
	                                     || index == 14 || index == 19) { 
	                            buffer.insert(index, ' '); 
	                            konggeNumberC++;
	                        }
	                        index++;
	                    }
	 
	                    // Moves the cursor right by the number of added spaces; typing a fifth
	                    // digit with the cursor at 5 adds one space, so the cursor lands at 6,
	                    // after the "5". If spaces were removed, the cursor stays where it was.
	                    if (konggeNumberC > konggeNumberB) {  
	                        location += (konggeNumberC - konggeNumberB);  
	                    }
	 
	                    tempChar = new char[buffer.length()];
	                    buffer.getChars(0, buffer.length(), tempChar, 0);
	                    String numberText = buffer.toString();
	 
	                    // Clamps the cursor to the new text, so setSelection never gets an index
	                    // out of range.
	                    if (location > numberText.length()) {
	                        location = numberText.length();
	                    } else if (location < 0) {
	                        location = 0;
	                    }
	 
	                    // setText fires the watcher again; the nested onTextChanged sees isChanged
	                    // set, clears it and returns, so formatting does not recurse.
	                    mEditText.setText(numberText);//数据改变，会回调这里的代码
	                    Editable etable = mEditText.getText();
	                    Selection.setSelection(etable, location);
	                    isChanged = false;
	                }
	            } 
	        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the bank picker started with request code 0; its result carries the bank
		// name under "bank".
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				tv_bank.setText(data.getStringExtra("bank"));
			}
		}
	}

	protected void getSecurityCode(String phoneNumber) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("mobile", phoneNumber);
		params.put("intent", "keji");
		HttpClient.post("/rest/sms/issueAuthCode", params, new MyAsyncHttpResponseHandler(this,"正在提交...") {
			@Override
			public void onRealSuccess(String content) {
				// The button stays unclickable until the countdown's final tick enables it again.
				tv_send_security_code.setClickable(false);//防止连续点击
				timer();// 开始计时60s后重发
				btn_save.setEnabled(true);
				isHaveGetCode = true;// 发送过验证码将button的字变为“重发”
			}
			
			@Override
			public void onRealFailure(String content) {
				super.onRealFailure(content);
				tv_send_security_code.setClickable(true);//可以继续点击
				// On failure the button is reset at once, without any countdown.
				tv_send_security_code.setText("获取验证码");
			}
		});
	}
	
	public void timer() {
		// Each call resets the counter to 60; the loop then sends 59, 58, ... down to 0 about a
		// second apart, and the 0 message restores the button.
		time = 60;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (time > 0) {
					--time;
					// The decrement comes before the send, so the first label shows 59 and the
					// last message is 0.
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

}
