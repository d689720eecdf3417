/*
 * Withdrawal menu with two rows, one for what can be withdrawn and one for what cannot; tapping a
 * row opens the matching activity and passes the store ID along. onCreate sets up views and
 * listeners, then reads storeId from the launching intent, using 0 when it is absent. The title
 * bar's left button closes the screen.
 */
package com.quanolix.mbcbtob.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.withdrawals.CanWithdrawalsActivity;
import com.quanolix.mbcbtob.activity.withdrawals.NoCanWathdrawalsActivity;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.view.TitleView;

/**
 * 提现
 */
public class WithdrawalsMainActivity extends BaseActivity implements OnClickListener {
	/* 可提现 */
	private RelativeLayout can_withdrawals_rl;
	/* 不可提现 */
	private RelativeLayout no_can_withdrawals_rl;
	/* 头布局 */
	private TitleView withdrawalsMainTitle;
	
	private int m_storeId; //门店ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		findViewById();
		initView();
		initListener();
		
		// Read after the listeners are set, but clicks are dispatched only after onCreate returns,
		// so onClick sees this value.
		m_storeId = this.getIntent().getIntExtra("storeId", 0);
	}

	@Override
	protected void findViewById() {
		can_withdrawals_rl = (RelativeLayout) findViewById(R.id.can_withdrawals_rl);
		no_can_withdrawals_rl = (RelativeLayout) findViewById(R.id.no_can_withdrawals_rl);
	}

	@Override
	protected void initView() {
		initTitle();
	}
	
	private void initListener(){
		can_withdrawals_rl.setOnClickListener(this);
		no_can_withdrawals_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row forwards m_storeId under the same "storeId" key it arrived with; any other view
		// id does nothing.
		switch (v.getId()) {
		case R.id.can_withdrawals_rl://可提现
			Intent intentCanWithdrawals = new Intent(this,CanWithdrawalsActivity.class);
			intentCanWithdrawals.putExtra("storeId", m_storeId);
			startActivity(intentCanWithdrawals);
			break;
		case R.id.no_can_withdrawals_rl://不可提现
			Intent intentNoCanWithdrawals = new Intent(this,NoCanWathdrawalsActivity.class);
			intentNoCanWithdrawals.putExtra("storeId", m_storeId);
			startActivity(intentNoCanWithdrawals);
			break;
		}
	}
	
	/* 头布局 */
	private void initTitle() {
		withdrawalsMainTitle = (TitleView) findViewById(R.id.withdrawals_main_title);
		withdrawalsMainTitle.setTitleText("提现");
		withdrawalsMainTitle.setTitleTextColor(0xff323232);
		withdrawalsMainTitle.setTitleLeftVisiable(true);
		withdrawalsMainTitle.setTitleLeftImageResource(R.drawable.icon_return);
		withdrawalsMainTitle.setTitleLeftOnlickListener(listener);
	}

	/**
	 * A field initializer, so this listener already exists when initTitle registers it during
	 * onCreate.
	 */
	private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {

		@Override
		public void clickRightButton() {
		}

		@Override
		public void clickLeftButton() {
			finish();
		}
	};
	
	
}
