/*
 * Settings screen for the gesture lock. initView reads three stored preferences (gesturePwdSet,
 * isGesturePwdLock, lockWay) to choose which panels and which lock-way mark are shown, and user
 * actions write those same keys back. The switch saves isGesturePwdLock and shows or hides
 * ll_gestureLockOFF. The two lock-way rows store lockWay as "1" or "0" and move the mark through
 * setManualOrAutoVisible. The create and change buttons open GestureEditActivity with an action
 * extra and a request code, and onActivityResult matches those codes to switch the panels when the
 * editor returns RESULT_OK.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.view.IOSSwitchButton;

public class GesturePasswordLockActivity extends BaseActivity implements View.OnClickListener {
	private IOSSwitchButton swb_gestureLockOrNot;

	private LinearLayout ll_lock;
	private LinearLayout ll_unlock;
	private LinearLayout ll_gestureLockOFF;
	/**
	 * Index 0 is ib_auto and index 1 is ib_manual. lockWay "0" selects index 0 and "1" selects
	 * index 1, so this order must match those stored values.
	 */
	private ImageButton[] buttons;
	/**
	 * Index of the button last made visible. It is -1 until the first setManualOrAutoVisible call,
	 * so that first call is never skipped.
	 */
	private int currentType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password_lock);
		setHead("手势密码锁定", 2, -1, this);
		findViewById();
		// findViewById must run first, because initView uses the panels, the switch and the
		// buttons it assigns.
		initView();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.btn_createGesturePwd).setOnClickListener(this);
		findViewById(R.id.btn_changeGesturePwd).setOnClickListener(this);
		ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
		ll_unlock = (LinearLayout) findViewById(R.id.ll_unlock);
		ll_gestureLockOFF = (LinearLayout) findViewById(R.id.ll_gestureLockOFF);
		swb_gestureLockOrNot = (IOSSwitchButton) findViewById(R.id.swb_gestureLockOrNot);
		findViewById(R.id.ll_manualLock).setOnClickListener(this);
		findViewById(R.id.ll_autoLock).setOnClickListener(this);
		buttons = new ImageButton[] { (ImageButton) findViewById(R.id.ib_auto), (ImageButton) findViewById(R.id.ib_manual), };
	}

	@Override
	protected void initView() {
		// With a saved gesture, ll_lock is shown and ll_unlock hidden; with none saved it is the
		// reverse, so exactly one of the two is visible.
		if (SharedPreferenceUtils.getBoolean("gesturePwdSet", false)) {
			ll_unlock.setVisibility(View.GONE);
			ll_lock.setVisibility(View.VISIBLE);
		} else {
			ll_lock.setVisibility(View.GONE);
			ll_unlock.setVisibility(View.VISIBLE);
		}

		if (SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)) {
			swb_gestureLockOrNot.setChecked(true);
			ll_gestureLockOFF.setVisibility(View.VISIBLE);
		} else {
			swb_gestureLockOrNot.setChecked(false);
			ll_gestureLockOFF.setVisibility(View.GONE);
		}
		// Any stored value other than "0" selects index 1, including the default "1" used when
		// nothing is stored.
		if ("0".equals(SharedPreferenceUtils.getString("lockWay", "1"))) {
			setManualOrAutoVisible(0);
		} else {
			setManualOrAutoVisible(1);
		}

		// The listener is registered after the setChecked calls above, so restoring the stored
		// state here does not write the preference again.
		swb_gestureLockOrNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceUtils.putBoolean("isGesturePwdLock", isChecked);
				if (isChecked) {
					if (ll_gestureLockOFF.getVisibility() == View.GONE || ll_gestureLockOFF.getVisibility() == View.INVISIBLE) {
						ll_gestureLockOFF.setVisibility(View.VISIBLE);
					}
				} else {
					if (ll_gestureLockOFF.getVisibility() == View.VISIBLE) {
						ll_gestureLockOFF.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_createGesturePwd:
			Intent intentCreate = new Intent();
			intentCreate.putExtra("action", "create");
			// The request code passed here is what onActivityResult compares against when the
			// editor returns.
			ActivityUtils.next(GesturePasswordLockActivity.this, GestureEditActivity.class, intentCreate, Constant.REQUEST_CODE_CREATE_GESTURE);
			break;
		case R.id.btn_changeGesturePwd:
			Intent intentChange = new Intent();
			intentChange.putExtra("action", "change");
			ActivityUtils.next(GesturePasswordLockActivity.this, GestureEditActivity.class, intentChange, Constant.REQUEST_CODE_CHANGE_GESTURE);
			break;
		case R.id.ll_manualLock:
			SharedPreferenceUtils.putString("lockWay", "1");
			setManualOrAutoVisible(1);
			break;
		case R.id.ll_autoLock:
			SharedPreferenceUtils.putString("lockWay", "0");
			setManualOrAutoVisible(0);
			break;
		default:
			break;
		}
	}

	private void setManualOrAutoVisible(int which) {
		// Only an upper bound is checked: 0 and 1 index the buttons and larger values are ignored.
		// A repeat of the current index returns early without touching visibility.
		if (which > 1)
			return;
		if (which == currentType)
			return;
		// For example, with which = 1, buttons[0] becomes INVISIBLE, buttons[1] becomes VISIBLE
		// and currentType becomes 1. INVISIBLE keeps the hidden mark's space in the layout.
		for (int i = 0; i < buttons.length; i++) {
			if (i == which) {
				buttons[i].setVisibility(View.VISIBLE);
				currentType = i;
			} else {
				buttons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Creating and changing both store the lock as on: either shows the existing-gesture panel
		// and turns the lock switch on.
		if ((requestCode == Constant.REQUEST_CODE_CREATE_GESTURE || requestCode == Constant.REQUEST_CODE_CHANGE_GESTURE) && resultCode == RESULT_OK) {
			ll_unlock.setVisibility(View.GONE);
			ll_lock.setVisibility(View.VISIBLE);
			swb_gestureLockOrNot.setChecked(true);
			ll_gestureLockOFF.setVisibility(View.VISIBLE);
		}

	}

}
