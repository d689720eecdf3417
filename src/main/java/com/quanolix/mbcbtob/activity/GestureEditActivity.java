/*
 * Lets the user draw an unlock pattern twice and, when both drawings match, stores it in shared
 * preferences and sends it to the server. onCreate titles the screen from the "action" extra.
 * setUpViews then builds the GestureContentView, whose callback drives the whole flow, and
 * setUpListeners wires the reset text. mIsFirstInput and mFirstPassword carry the first drawing
 * over to the second, and tapping reset sets mIsFirstInput back so the next drawing starts over.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.lib.getsturelock.GestureContentView;
import com.lib.getsturelock.GestureDrawline;
import com.lib.getsturelock.LockIndicator;

import org.apache.http.Header;

/** 
 * 类描述 :FUNCTION 手势编辑 
 * 类名   GestureEditActivity
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	// 是否是第一次输入解锁密码
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	/** 用户初始设置解锁手势密码 */
	private String mParamSetUpcode = null;

	/** 是否是第一次输入 */
	private boolean mIsFirstInput = true;

	/** 第一次输入的密码 */
	private String mFirstPassword = null;

	/** 确认输入的密码 **/
	private String mConfirmPassword = null;

	private String mParamPhoneNumber;

	private int mParamIntentCode;

	/** 提示文本 **/
	private TextView mTextTip, mTextReset;

	/** 解锁界面 **/
	private GestureContentView mGestureContentView;

	private LockIndicator mLockIndicator;

	private RelativeLayout mGestureContainer;

	/**
	 * Left empty; the views are bound in setUpViews, which onCreate calls.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		// With no "action" extra no title is set; "create" gets the set-up title and any other
		// value gets the change title.
		if (getIntent().getStringExtra("action") != null){
			if ("create".equals(getIntent().getStringExtra("action"))){
				setHead("设置手势密码", 2, -1, this);
			}else{
				setHead("修改手势密码", 2, -1, this);
			}
		}

		setUpViews();
		setUpListeners();
	}

	/**
	 * 功能描述：初始化界面控件
	 */
	private void setUpViews() {
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setClickable(false);// 不可用;
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (RelativeLayout) findViewById(R.id.gesture_container);

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {
					@Override
					public void checkedSuccess() {
       
					}
 
					@Override
					public void checkedFail() {

					}


					// 输入手势后回调
					@Override
					public void onGestureCodeInput(String inputCode) {
						// Codes shorter than four characters are rejected and cleared without
						// changing mIsFirstInput, so the user stays on the same step.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(0L);
							return;
						}
						// 如果是第一次输入
						if (mIsFirstInput) {
							mFirstPassword = inputCode;


							// The indicator shows the first pattern so the user can repeat it, and
							// reset becomes clickable only from this point.
							updateCodeList(inputCode);
							mGestureContentView.clearDrawlineState(0L);
							mTextReset.setClickable(true);// 可用
							mTextReset.setText(getString(R.string.reset_gesture_code));
						} else {
							/** 判断当前输入是否和第一次一致 */
							if (inputCode.equals(mFirstPassword)) {
								
								// 保存手势密码信息：是否已设置，是否锁定，密码
								SharedPreferenceUtils.putBoolean("gesturePwdSet", true);
								// The local flags and the pattern are saved before the server
								// call, so they stay stored whatever the request's outcome.
								SharedPreferenceUtils.putBoolean("isGesturePwdLock", true);
								SharedPreferenceUtils.putString("gesturePwd", mFirstPassword);
								
								submitGesturePasswordToServer(mFirstPassword);

							} else {
								mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
								// 左右移动动画
								Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
								mTextTip.startAnimation(shakeAnimation);
								// 保持绘制的线,1.3秒后清除
								mGestureContentView.clearDrawlineState(1300L);
							}
						}
						// Reached after either step, so every accepted drawing from now on is
						// treated as a confirmation until reset is tapped.
						mIsFirstInput = false;
					}
				});

		// Centers the pattern view at its natural size inside the container.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGestureContentView.setLayoutParams(params);
		mGestureContentView.setParentView(mGestureContainer);
		// 初始化密码指示图标
		updateCodeList("");
	}

	/**
	 * 功能描述：设置监听
	 */
	private void setUpListeners() {

		mTextReset.setOnClickListener(this);

	}

	/**
	 * 功能描述：更新指示器
	 */
	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_reset:
			/** 重新绘制 **/
			mIsFirstInput = true;
			// mFirstPassword is not cleared here; the next valid drawing overwrites it because
			// mIsFirstInput is true again.
			updateCodeList("");
			mTextTip.setText(getString(R.string.set_gesture_pattern));
			break;
		case R.id.btn_left:
			GestureEditActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/** 判断输入的密码是否合格 **/
	private boolean isInputPassValidate(String inputPassword) {
		// Null, empty or fewer than four characters fail; "1234" passes.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}

	/**
	 * 
	* 方法说明: 提交手势密码
	 */
	private void submitGesturePasswordToServer(String gesturePassword){
		// An empty code sends nothing and leaves the screen open.
		if(!TextUtils.isEmpty(gesturePassword)){
			MyRequestParams requestParams = new MyRequestParams();
			requestParams.put("gesturePassword", gesturePassword);
			HttpClient.post("/rest/supplier/prepaidcard/edit", requestParams,new MyAsyncHttpResponseHandler(this) {
				
				@Override
				public void onRealSuccess(String content) {
					showToastMsg("设置成功！");
					mGestureContentView.clearDrawlineState(0L);
					GestureEditActivity.this.finish();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					mGestureContentView.clearDrawlineState(0L);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					setResult(RESULT_OK);
					GestureEditActivity.this.finish();
				}
			});
		}
	}
}
