/*
 * Main screen hosting two tabs, a home fragment and a personal fragment, which are added once to
 * one container and then switched only by hiding and showing. m_tabs and m_fragment share indexes
 * 0 and 1, matching the POS_ constants. clickItem selects a tab, onNewIntent can select one
 * through a "pos" extra, and clickHeaderIcon jumps to the personal tab. A screen observer, started
 * in onCreate and stopped in onDestroy, opens LoginByGestureActivity when the screen turns off. It
 * does so only if the user is logged in, a gesture is saved, the gesture lock is on, the gesture
 * UI is not running and that activity is not already on top.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.MainBaseActivity;
import com.quanolix.mbcbtob.broadcastReceiver.ScreenObserver;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.fragment.home.HomeBaseFragment;
import com.quanolix.mbcbtob.fragment.home.TabHomeFragment;
import com.quanolix.mbcbtob.fragment.home.TabPersonFragment;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.BeepManager;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;

import java.util.List;

public class HomeActivity extends MainBaseActivity implements View.OnClickListener {

	// 页面索引
	public final static int POS_HOME_ACTIVITY_HOME_FRAGMENT = 0;
	public final static int POS_HOME_ACTIVITY_PERSONAL_FRAGMENT = 1;

	// 底部按钮
	private RelativeLayout[] m_tabs = { null, null };

	// 两个fragment
	private HomeBaseFragment[] m_fragment = { null, null };

	// 首页
	private TabHomeFragment m_tabHomeFragment;
	private TabPersonFragment m_tabPersonFragment;

	// 当前正在显示的fragment
	public int m_currentIndex = -1;
	private ImageView home_redcircle;

	private ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// findViewById fills m_tabs and initView fills m_fragment, and the transaction below needs
		// both arrays filled.
		findViewById();
		initView();
		initData();
		initScreenObserver(this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// Tab 0 is selected here without going through clickItem, so its getDatas is not called at
		// this point.
		for (int i = 0; i < m_tabs.length; i++) {
			m_tabs[i].setSelected(false);
			transaction.hide(m_fragment[i]);
		}
		m_tabs[0].setSelected(true);
		transaction.show(m_fragment[0]);
		transaction.commitAllowingStateLoss();
	}

	private void initScreenObserver(Context whichContext) {
		mScreenObserver = new ScreenObserver(whichContext);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenStateChange(boolean isScreenOn) {
				// Only a screen-off event acts, and each nested check must pass before the gesture
				// login screen opens.
				if (!isScreenOn) {// 屏幕关闭的时候
					if (BaseApplication.isLogin()) {// 已登录
						if (SharedPreferenceUtils.getBoolean("gesturePwdSet", false)) {
							// 手势密码已经创建，
							if (SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)) {
								// 手势密码锁定已经开启，
								if (!((BaseApplication) HomeActivity.this.getApplication()).isGestureUIRunning()) {
									// 手势密码界面没有弹出
									String topActivity = HomeActivity.this.getTopActivity(HomeActivity.this);
									// The check compares the full class name from getTopActivity,
									// so a second gesture screen is not stacked on one that is
									// already on top.
									if (!"com.quanolix.mbcbtob.activity.LoginByGestureActivity".equals(topActivity)) {
										// 最顶层的Activity不是手势密码界面
										Intent intent = new Intent();
										// EXCLUDE_FROM_RECENTS keeps the launched screen out of
										// the recent-apps list.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										ActivityUtils.next(HomeActivity.this, LoginByGestureActivity.class, intent);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		m_tabs[0] = (RelativeLayout) findViewById(R.id.rl_h1);
		m_tabs[1] = (RelativeLayout) findViewById(R.id.rl_h4);
		home_redcircle = (ImageView) findViewById(R.id.home_redcircle);
	}

	@Override
	protected void initView() {
		for (int i = 0; i < m_tabs.length; i++) {
			m_tabs[i].setOnClickListener(this);
		}

		// roleType defaults to 0 when the launching intent has none, and it reaches
		// TabHomeFragment through its arguments.
		int roleType = getIntent().getIntExtra("roleType", 0);
		m_tabHomeFragment = new TabHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("roleType", roleType);
		m_tabHomeFragment.setArguments(bundle);
		m_tabPersonFragment = new TabPersonFragment();

		m_fragment[0] = m_tabHomeFragment;
		m_fragment[1] = m_tabPersonFragment;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Both fragments are added hidden in one transaction; onCreate then decides which one to
		// show.
		transaction.add(R.id.fragment_container, m_tabHomeFragment).add(R.id.fragment_container, m_tabPersonFragment).hide(m_tabHomeFragment)
				.hide(m_tabPersonFragment);

		transaction.commitAllowingStateLoss();

		beepManager = new BeepManager(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_h1:
			clickItem(POS_HOME_ACTIVITY_HOME_FRAGMENT);
			break;
		case R.id.rl_h4:
			clickItem(POS_HOME_ACTIVITY_PERSONAL_FRAGMENT);
			break;

		default:
			break;
		}
	}

	/**
	 * Created in initView and closed in onPause.
	 */
	private BeepManager beepManager;

	@Override
	protected void onPause() {
		super.onPause();
		if (beepManager != null) {
			beepManager.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed order only logs its id. Result code 1001 is forwarded to the home fragment
		// whatever the request code is.
		if (Activity.RESULT_OK == resultCode && Constant.REQUEST_CODE_CONFIRM_ORDER == requestCode) {

			if (data != null && data.getStringExtra("orderId") != null) {
				L.d("订单ID" + data.getStringExtra("orderId"));
			}

		} else if (resultCode == 1001) {
			m_tabHomeFragment.handleCenterMsgOnActivityResult(data);
		}
	}

	private String getTopActivity(Activity context) {
		String className = "";
		// getRunningTasks(1) asks for at most the foreground task. When it returns null, the name
		// stays empty, which never equals the gesture class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			className = topActivity.getClassName();
		}
		return className;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
	}

	public PendingIntent getDefaultIntent(int flags) {
		// Uses request code 1 and an empty Intent; the caller supplies the PendingIntent flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
		return pendingIntent;
	}

	public void clickItem(int currInd) {
		// Out-of-range indexes and the tab already shown are ignored. For example, on tab 0,
		// clickItem(1) deselects both tabs and hides both fragments, selects and shows tab 1, sets
		// m_currentIndex to 1, then calls getDatas on that fragment.
		if ((currInd >= 0 && currInd < m_tabs.length) && (currInd != m_currentIndex)) {
			// 替换当前正在显示的fragment
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			for (int i = 0; i < m_tabs.length; i++) {
				m_tabs[i].setSelected(false);
				transaction.hide(m_fragment[i]);
			}
			m_tabs[currInd].setSelected(true);
			transaction.show(m_fragment[currInd]);

			transaction.commitAllowingStateLoss();
			m_currentIndex = currInd;
			m_fragment[currInd].getDatas();
		}
	}

	public void clickHeaderIcon() {
		clickItem(POS_HOME_ACTIVITY_PERSONAL_FRAGMENT);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		int pos = intent.getIntExtra("pos", -1);

		// A missing "pos" extra yields -1 and leaves the current tab; only 0 and 1 switch tabs.
		if (pos >= 0 && pos <= POS_HOME_ACTIVITY_PERSONAL_FRAGMENT) {
			clickItem(pos);
		}
	}


}
