/*
 * Hosts an account-management tab and a permission-setting tab in one container and switches
 * between them by hiding and showing fragments. The header's right button changes icon and action
 * with the tab: it opens AddMembersActivity on the account tab and submits permission changes on
 * the other. When AddMembersActivity returns with the refresh flag set, the account fragment
 * reloads its data.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.quanolix.mbcbtob.fragment.AccountManageFragment;
import com.quanolix.mbcbtob.fragment.PermissionSettingFragment;
import com.quanolix.mbcbtob.util.ActivityUtils;

/**
 * 账户管理和权限设置界面
 */
public class AccountAndPermissionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These index constants match the order of both btn_head and fragments.
	 */
	public static final int SHOW_ACCOUNT_MANAGE = 0;
	public static final int SHOW_PERMISSION_MANAGE = 1;
	private TextView tv_head_title;
	private Button btn_account, btn_permission;
	private Button[] btn_head;
	private FragmentTransaction transaction;
	private Fragment[] fragments;
	private LinearLayout  ll_container, ll_headTop;
	/**
	 * Starts at 0, matching the account fragment that initView shows first.
	 */
	private int currentItem;
	private ImageButton btn_right;
	/**
	 * Used only as the request code for AddMembersActivity; it is compared only in
	 * onActivityResult, so its equal value to SHOW_PERMISSION_MANAGE does not clash.
	 */
	public static final int ADD_MEMBER_REQUEST = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_account_and_permission);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		ll_headTop = (LinearLayout) findViewById(R.id.ll_headTop);
		btn_account = (Button) findViewById(R.id.btn_account);
		btn_permission = (Button) findViewById(R.id.btn_permission);
		btn_head = new Button[] { btn_account, btn_permission };
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
	}

	@Override
	protected void initView() {
		btn_right.setImageResource(R.drawable.icon_plus);
		btn_account.setOnClickListener(this);
		btn_permission.setOnClickListener(this);
		tv_head_title.setVisibility(View.GONE);
		ll_headTop.setVisibility(View.VISIBLE);
		switchButton(SHOW_ACCOUNT_MANAGE);
		// 初始化FragmentTransaction

		// 重建后取回恢复的Fragment,只新建缺少的
		AccountManageFragment accountFragment = (AccountManageFragment) getSupportFragmentManager().findFragmentByTag("account");
		if (accountFragment == null) accountFragment = new AccountManageFragment();
		PermissionSettingFragment permissionFragment = (PermissionSettingFragment) getSupportFragmentManager().findFragmentByTag("permission");
		if (permissionFragment == null) permissionFragment = new PermissionSettingFragment();
		fragments = new Fragment[] { accountFragment, permissionFragment };

		transaction = getSupportFragmentManager().beginTransaction();

		// Only fragments not yet attached are added, under the same tags that the lookup above
		// uses.
		if (!accountFragment.isAdded()) transaction.add(R.id.ll_container, accountFragment, "account");
		if (!permissionFragment.isAdded()) transaction.add(R.id.ll_container, permissionFragment, "permission");
		// Hiding both first means only the account tab is visible, even if both restored fragments
		// came back visible.
		transaction.hide(accountFragment).hide(permissionFragment)
				.show(accountFragment).commit();

	}

	/**
	 * 切换顶部按钮的选中状态
	 * 
	 * @param index
	 *            按钮的下标
	 */
	private void switchButton(int index) {
		for (int i = 0; i < btn_head.length; i++) {
			// 如果点击的Tab是选中的Tab，就将字体颜色设置为主题色
			if (index == i) {
				btn_head[i].setSelected(true);
				btn_head[i].setTextColor(getResources().getColor(R.color.main_color));
			} else {
				// 如果点击的Tab不是选中的Tab，就将字体的颜色设置成白色
				btn_head[i].setSelected(false);
				btn_head[i].setTextColor(getResources().getColor(R.color.white));
			}
		}

	}

	/**
	 * 切换Fragment
	 * 
	 * @param index
	 *            index Fragment的下标
	 */
	private void showSelectFragment(int index) {
		// Tapping the tab that is already selected leaves the transaction out; any index other
		// than 0 is treated as the permission tab.
		if (index != currentItem) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			// 把当前选中的Fragment隐藏掉
			// 把需要显示的Fragment显示出来
			if (index == SHOW_ACCOUNT_MANAGE) {
				trx.hide(fragments[SHOW_PERMISSION_MANAGE]);
				trx.show(fragments[SHOW_ACCOUNT_MANAGE]).commit();
			} else {
				trx.hide(fragments[SHOW_ACCOUNT_MANAGE]);
				trx.show(fragments[SHOW_PERMISSION_MANAGE]).commit();
			}
		}
		// 将currentItem置为当前点击的Tab所对应的index
		currentItem = index;
	}

	/* 
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			if (currentItem == SHOW_ACCOUNT_MANAGE) {
				ActivityUtils.next(this, AddMembersActivity.class, ADD_MEMBER_REQUEST);
			} else {
				((PermissionSettingFragment)fragments[SHOW_PERMISSION_MANAGE]).sureChangePermissionMethod();
			}
			break;
		case R.id.btn_account:
			switchButton(SHOW_ACCOUNT_MANAGE);
			showSelectFragment(SHOW_ACCOUNT_MANAGE);
			btn_right.setImageResource(R.drawable.icon_plus);
			break;
		case R.id.btn_permission:
			switchButton(SHOW_PERMISSION_MANAGE);
			showSelectFragment(SHOW_PERMISSION_MANAGE);
			btn_right.setImageResource(R.drawable.icon_submit);
			break;

		default:
			break;
		}

	}

	/* 
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The conditions short-circuit, so data is read only on RESULT_OK for this request code,
		// and the refresh flag defaults to false.
		if (ADD_MEMBER_REQUEST == requestCode && Activity.RESULT_OK == resultCode
				&& data.getBooleanExtra("refreshMemberList", false)) {
			((AccountManageFragment)fragments[SHOW_ACCOUNT_MANAGE]).requestNetData();
		}
	}

}
