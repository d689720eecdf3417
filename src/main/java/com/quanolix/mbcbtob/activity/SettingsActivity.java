/*
 * Settings screen with links to the gesture lock, login and withdrawal password resets, a dial-out
 * to customer service, and logout. onResume refreshes the gesture lock label from stored
 * preferences each time the screen shows. Withdrawal reset opens at once for a Supplier user; a
 * Staff user needs a permission named 密码重置, and without it a tip dialog is shown, whose button
 * dismisses it through the same onClick. Logout asks for confirmation, then posts to the server
 * and, on success, removes stored login data and restarts at the login screen.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.CustomDialog;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_versionInfo;//版本信息
	private TextView tv_gestureLockState;//手势锁定状态，打开|关闭|未设置
	private String mbcbtobUrl;
	private boolean force;
	private CustomAlertDialog dialog;
	private CustomDialog permissionDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		setHead("设置", 2,-1, this);
		
		findViewById();
		
		initView();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.btn_loginOut).setOnClickListener(this);//退出
		findViewById(R.id.tv_resetLoginPwd).setOnClickListener(this);//重置登录密码
		findViewById(R.id.tv_resetWithdrawPwd).setOnClickListener(this);//重置提现密码
		findViewById(R.id.tv_contactTheService).setOnClickListener(this);//联系客服
		findViewById(R.id.rl_gestureLock).setOnClickListener(this);//手势密码
		tv_versionInfo = (TextView) findViewById(R.id.tv_versionInfo);
		tv_gestureLockState = (TextView) findViewById(R.id.tv_gestureLockState);
		
	}

	@Override
	protected void initView() {
	}

	/**
	 * Set once a matching permission is found, and read right after the search to choose between
	 * opening the screen and showing the tip dialog.
	 */
	private boolean canEnter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gestureLock:// 手势密码
			ActivityUtils.next(this, GesturePasswordLockActivity.class);
			break;
		case R.id.tv_contactTheService:// 联系客服
			contactToCustomerService();
			break;
		case R.id.tv_resetLoginPwd:// 重置登录密码
			ActivityUtils.next(this, ResetLoginPwdActivity.class);
			break;
		case R.id.tv_resetWithdrawPwd:// 重置提现密码
			// User types other than Supplier and Staff get no response from this item.
			if("Supplier".equals(BaseApplication.getLoginUser().getUserType())){
				ActivityUtils.next(this, ResetWithdrawPwd1Activity.class);
			}else if("Staff".equals(BaseApplication.getLoginUser().getUserType())){
				if(BaseApplication.getLoginUser().getPermissionList()!=null){
					for(int i=0;i<BaseApplication.getLoginUser().getPermissionList().size();i++){
						if("密码重置".equals(BaseApplication.getLoginUser().getPermissionList().get(i).getName())){
							canEnter = true;
							break;
						}
					}
				}
				if(canEnter){
					ActivityUtils.next(this, ResetWithdrawPwd1Activity.class);
				}else{
					View vPermission = LayoutInflater.from(this).inflate(R.layout.dialog_tip_layout, null);
					// The tip button routes back into this onClick, where the btn_iKnew case
					// dismisses permissionDialog.
					vPermission.findViewById(R.id.btn_iKnew).setOnClickListener(this);
					permissionDialog = new CustomDialog(this, vPermission, true, true);
					permissionDialog.show();
				}
			}
			break;
		case R.id.btn_loginOut://退出
			showLoginoutDialog();
			break;
		case R.id.btn_iKnew:
			permissionDialog.dismiss();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Two stored flags give three labels: not set, or, once set, open or closed according to
		// isGesturePwdLock. Running this in onResume picks up changes made in
		// GesturePasswordLockActivity.
		if(SharedPreferenceUtils.getBoolean("gesturePwdSet", false)){//设置了手势密码
			if(SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)){
				tv_gestureLockState.setText("打开");
			}else{
				tv_gestureLockState.setText("关闭");
			}
		}else{
			tv_gestureLockState.setText("未设置");
		}
	}
	/**
	 * 联系客服
	 */
	private void contactToCustomerService(){
		 // ACTION_DIAL only fills the dialer with the number; the user still has to place the
		 // call.
		 Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel://4000000000")); 
		startActivity(intent);
	}
	/**
	 * 【确定】是否退出？
	 */
	private void showLoginoutDialog() {
		// One listener class handles both buttons and tells them apart by the type value the
		// dialog passes.
		dialog = new CustomAlertDialog(this, "","确定退出登录吗？", "取消", "确定", new DialogListener(),new DialogListener(), false);		
		dialog.show();
	}
	private final class DialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialogInterface, int type) {
			switch(type){
				case 1://确定
					logout();
					dialog.dismiss();
					break;
				case 0://取消
					dialog.dismiss();
					break;
			}
		}
	}
	
	/**
	 * 退出登录
	 */
	private void logout() {

		// The local login state is cleared before the request is sent (the params take the token
		// first). Stored user data is removed only after the server confirms.
		MyRequestParams params = new MyRequestParams();
		if(BaseApplication.isLogin()){
			BaseApplication.stopVerify();
			BaseApplication.setIsLogin(false);
		}
		HttpClient.post("/rest/logout", params,
				new MyAsyncHttpResponseHandler(this,"正在退出...") {
					public void onRealSuccess(String content) {
						System.out.println("content--->"+content);
						SharedPreferenceUtils.remove("secondLogin");
						BaseApplication.setIsLogin(false);
						SharedPreferenceUtils.remove("user");
						// Finishing every open activity before opening the login screen leaves
						// nothing to go back to after logout.
						finishAllActivity();
						ActivityUtils.next(SettingsActivity.this, LoginActivity.class);
					};
				});
	}
}
