package com.quanolix.mbcbtob.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps every open screen so all can be finished at once, tints the
 * status bar, fills the shared header (btn_left, tv_head_title, btn_right) and reports each touch
 * to the application's inactivity timer while the automatic gesture lock is on.
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final List<Activity> activities = new ArrayList<Activity>();
    private Dialog waitingDialog;

    protected abstract void findViewById();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        setBarTintColor();
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        stopWaiting();
        super.onDestroy();
    }

    public void setBarTintColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (BaseApplication.isLogin() && SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)
                && "0".equals(SharedPreferenceUtils.getString("lockWay", "1"))) {
            ((BaseApplication) getApplication()).setLastTouchTime();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Left type 2 shows the back arrow; a right icon of -1 hides the right button. The listener
     * receives the clicks of both buttons.
     */
    public void setHead(String title, int leftType, int rightIconRes, View.OnClickListener listener) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_left);
        ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);
        tvTitle.setText(title);
        btnLeft.setVisibility(leftType == 2 ? View.VISIBLE : View.GONE);
        btnLeft.setImageResource(R.drawable.icon_return);
        btnLeft.setOnClickListener(listener);
        if (rightIconRes == -1) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setImageResource(rightIconRes);
            btnRight.setOnClickListener(listener);
        }
    }

    public void showToastMsg(String msg) {
        MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
    }

    public void showWaiting(String msg) {
        stopWaiting();
        waitingDialog = MyProgressDia.createLoadingDialog(this, msg);
        waitingDialog.show();
    }

    public void stopWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    public void showLoading() {
        showWaiting(getString(R.string.dialog_loading_msg));
    }

    public void hideLoading() {
        stopWaiting();
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void exit() {
        finishAllActivity();
    }
}
