/*
 * Message-center menu: each of three rows opens its own message screen (user, MaBang or merchant
 * messages) through ActivityUtils.next, and btn_left closes the screen. Nothing is loaded here,
 * which is why initView is empty.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;

/**
 * @ClassName: MessageCenterActivity 
 * @Description: 消息中心界面
 *
 */
public class MessageCenterActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		setHead("消息中心", 2, -1, this);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// All three rows report to this activity's onClick, which picks the target screen by view
		// id.
		findViewById(R.id.rl_userMessage).setOnClickListener(this);
		findViewById(R.id.rl_mabangMessage).setOnClickListener(this);
		findViewById(R.id.rl_merchantMessage).setOnClickListener(this);
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch(v.getId()) {
		case R.id.rl_userMessage:
			ActivityUtils.next(this, UserMessageActivity.class);
			break;
		case R.id.rl_mabangMessage:
			ActivityUtils.next(this, MaBangMessageActivity.class);
			break;
		case R.id.rl_merchantMessage:
			ActivityUtils.next(this, MerchantMessageActivity.class);
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
