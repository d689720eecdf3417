/*
 * Order management screen with two tabs, unconfirmed and confirmed, each backed by a fragment in
 * the same container. initView highlights tab 0, reuses any fragment the manager restored under
 * the tags "nonPayment" and "alreadyPaid" or creates it, adds those not yet added, and leaves only
 * the first visible. A tab click calls switchButton to recolor the buttons and showSelectFragment
 * to hide fragments[currentItem] and show the chosen one, so currentItem must always match the
 * visible fragment. The right head button opens the order search screen.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.AlreadyPaidFragment;
import com.quanolix.mbcbtob.fragment.NonPaymentFragment;
import com.quanolix.mbcbtob.util.ActivityUtils;

/**
 * 订单管理
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_right;
	private TextView tv_head_title;
	private LinearLayout ll_headTop;
	private Button btn_unconfirmed, btn_confirmed; // 未确认 已确认
	/**
	 * Index 0 is unconfirmed and 1 is confirmed; this order must match fragments and the indices
	 * passed from onClick.
	 */
	private Button[] btn_head;
	/**
	 * Starts at 0, matching the fragment that initView leaves visible.
	 */
	private int currentItem; // 默认在第一个tab下
	private Fragment[] fragments;// fragments
	private NonPaymentFragment nonPaymentFragment;// 未支付
	private AlreadyPaidFragment alreadyPaidFragment;// 已支付
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		ll_headTop = (LinearLayout) findViewById(R.id.ll_headTop);
		// The btn_account and btn_permission views serve as the unconfirmed and confirmed tabs
		// here.
		btn_unconfirmed = (Button) findViewById(R.id.btn_account);
		btn_confirmed = (Button) findViewById(R.id.btn_permission);
		btn_head = new Button[] { btn_unconfirmed, btn_confirmed };
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		btn_right.setImageResource(R.drawable.icon_search);
		btn_unconfirmed.setOnClickListener(this);
		btn_confirmed.setOnClickListener(this);

		btn_unconfirmed.setText("未确认");
		btn_confirmed.setText("已确认");

		tv_head_title.setVisibility(View.GONE);
		ll_headTop.setVisibility(View.VISIBLE);

		// 默认选择未支付
		switchButton(0);
		// A recreated activity (rotation, process restore) takes the fragments the manager restored.
		nonPaymentFragment = (NonPaymentFragment) getSupportFragmentManager().findFragmentByTag("nonPayment");
		if (nonPaymentFragment == null) nonPaymentFragment = new NonPaymentFragment(); // 未支付
		alreadyPaidFragment = (AlreadyPaidFragment) getSupportFragmentManager().findFragmentByTag("alreadyPaid");
		if (alreadyPaidFragment == null) alreadyPaidFragment = new AlreadyPaidFragment(); // 已支付
		fragments = new Fragment[] { nonPaymentFragment, alreadyPaidFragment };
		transaction = getSupportFragmentManager().beginTransaction();
		if (!nonPaymentFragment.isAdded()) transaction.add(R.id.ll_container, nonPaymentFragment, "nonPayment");
		if (!alreadyPaidFragment.isAdded()) transaction.add(R.id.ll_container, alreadyPaidFragment, "alreadyPaid");
		// Both are hidden before the first is shown, so after a restore only tab 0 is visible,
		// which matches currentItem's starting value of 0.
		transaction.hide(nonPaymentFragment).hide(alreadyPaidFragment)
				.show(nonPaymentFragment).commit();
	}

	/**
	 * 切换顶部按钮的选中状态
	 * 
	 * @param position
	 */
	private void switchButton(int position) {
		// The selected tab gets main_color text and the others white, while setSelected drives any
		// state-based background.
		for (int i = 0; i < btn_head.length; i++) {
			if (position == i) {
				btn_head[i].setSelected(true);
				btn_head[i]
						.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				btn_head[i].setSelected(false);
				btn_head[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			ActivityUtils.next(this, SearchOrderActivity.class);
			break;
		case R.id.btn_account: // 切换未确认
			switchButton(0);
			showSelectFragment(0);
			break;
		case R.id.btn_permission:// 切换已确认
			switchButton(1);
			showSelectFragment(1);
			break;
		}
	}

	// 根据点击的page来控制fragment的显示
	private void showSelectFragment(int index) {
		// Clicking the tab already showing does nothing except reassign currentItem;
		// commitAllowingStateLoss lets the switch go through even after state is saved, though
		// that change may then be lost on restore.
		if (index != currentItem) {
			// 显示index的fragment,隐藏currentIndex的fragment
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentItem]);
			trx.show(fragments[index]).commitAllowingStateLoss();
		}
		currentItem = index;
	}

}
