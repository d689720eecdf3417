/*
 * Shows the details of one withdrawal record passed in the intent extra "record". The views are
 * bound first, and initView fills them only when a record is present; otherwise the screen keeps
 * its layout defaults. The payment status code is turned into a readable label, and the back
 * button closes the screen.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.WithdrawRecord;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 提现详情
 *
 */
public class WithdrawDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_bankLogo;
	private TextView tv_bankName, tv_withdrawNO,
					 tv_bankUser, tv_belongBank,
					 tv_bankcardNO, tv_withdrawTime,
					 tv_belongPhone, tv_transactNO,
					 tv_transactStatus;
	private WithdrawRecord record;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_withdraw_detail);
		
		setHead("提现详情",2,-1,this);
		record = (WithdrawRecord) this.getIntent().getSerializableExtra("record");
		findViewById();
		
		if(record != null) {
			
			initView();
		} 
		
	}

	@Override
	protected void findViewById() {
		
		iv_bankLogo = (ImageView) this.findViewById(R.id.iv_bankLogo);
		tv_bankName = (TextView) this.findViewById(R.id.tv_bankName);
		tv_withdrawNO = (TextView) this.findViewById(R.id.tv_withdrawNO);
		tv_bankUser = (TextView) this.findViewById(R.id.tv_bankUser);
		tv_belongBank = (TextView) this.findViewById(R.id.tv_belongBank);
		tv_bankcardNO = (TextView) this.findViewById(R.id.tv_bankcardNO);
		tv_withdrawTime = (TextView) this.findViewById(R.id.tv_withdrawTime);
		tv_belongPhone = (TextView) this.findViewById(R.id.tv_belongPhone);
		tv_transactNO = (TextView) this.findViewById(R.id.tv_transactNO);
		tv_transactStatus = (TextView) this.findViewById(R.id.tv_transactStatus);
	}

	@Override
	protected void initView() {
		// The record's bank account must be non-null, as five fields are read from it.
		tv_bankName.setText(record.getBankAccount().getBank());
		// The amount is shown in tv_withdrawNO, and the record id is shown further down in
		// tv_transactNO.
		tv_withdrawNO.setText(record.getAmount());
		
		tv_bankUser.setText(record.getBankAccount().getAccountName());
		tv_belongBank.setText(record.getBankAccount().getBank());
		tv_bankcardNO.setText(record.getBankAccount().getAccount());
		tv_withdrawTime.setText(record.getCreateTime());
		
		tv_belongPhone.setText(record.getBankAccount().getMobile());
		tv_transactNO.setText(record.getId());
		//交易状态：0. 待处理;1. 成功;2. 失败
		if("0".equals(record.getPaymentStatus())) {
			// A status other than "0", "1" or "2" leaves the status text set by the layout; only
			// success is coloured orange.
			tv_transactStatus.setText("正在核对处理中");
		} else if ("1".equals(record.getPaymentStatus())) {
			tv_transactStatus.setText("交易成功");
			tv_transactStatus.setTextColor(getResources().getColor(R.color.orange_text));
		} else if ("2".equals(record.getPaymentStatus())) {
			tv_transactStatus.setText("交易失败");
			
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        default:
            break;
		}	
	}

}
