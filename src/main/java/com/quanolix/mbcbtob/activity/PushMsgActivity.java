/*
 * Titleless popup that shows a push notification's title and message from intent extras. Tapping
 * the message area, touching the activity, or pressing cancel just closes it. Pressing review
 * closes it and calls onNotificationOpen. That method inspects the most recent task to send the
 * user to the home screen (logged in) or the splash screen, and otherwise launches the app through
 * its launch intent. openApp and getTopActivity are static or private helpers built on
 * PackageManager and ActivityManager.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;

import java.util.List;

public class PushMsgActivity extends BaseActivity implements OnClickListener {

	private TextView tv_msg,tv_title;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pushmsg);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		linearLayout = (LinearLayout) findViewById(R.id.ll_push);
		findViewById(R.id.btn_review).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_msg.setText(getIntent().getStringExtra("msg"));
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PushMsgActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_review:
			//这边直接finish pushActivity，同时强制打开主Activity
			finish();
			onNotificationOpen(PushMsgActivity.this);
			break;
		}
	}
	
	/**
	 * 启动一个app
	 */
	public static boolean openApp(String packageName, Context activity) {
        PackageManager packageManager = activity.getPackageManager();
        boolean isok = false;

        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
            isok = true;
        } catch (Exception e) {
        }

        return isok;
    }
	
	/**
     * 处理推送消息打开
     */
    private void onNotificationOpen(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, so the loop runs at most once.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        String MY_PKG_NAME = context.getPackageName();
        for (RunningTaskInfo info : list) {
            L.d(info.topActivity.getPackageName());
            L.d(info.baseActivity.getPackageName());
            // The app counts as running when this task's top or base activity comes from this
            // package. A logged-in user is then flagged as having new items and sent to
            // HomeActivity with update=true; otherwise the user goes to SplashActivity.
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
            	if(BaseApplication.isLogin()){
            		BaseApplication.getLoginUser().setHaveNew(true);
            		Intent intent = new Intent();
            		intent.putExtra("update", "true");
            		ActivityUtils.next(PushMsgActivity.this, HomeActivity.class, intent);
            	}else{
            		ActivityUtils.next(PushMsgActivity.this, SplashActivity.class);
            	}
                break;
            } else {
            	// The app is not in the front task, so it is started from its package launch
            	// intent.
            	openApp(context.getPackageName(), context);
            }
        }
    }
    
	/**
	 * 获取头部activity
	 */
	private String getTopActivity(Activity context) {
		// Gives the class name of the top activity in the most recent task, or "" when the task
		// list is null.
		String topActivity = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivity = f.getClassName();
		} else {
			topActivity = "";
		}
		return topActivity;
	}
	
	

}
