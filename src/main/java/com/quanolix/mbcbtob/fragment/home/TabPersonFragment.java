/*
 * Profile ("my") tab that loads the signed-in user's avatar, name and feedback link and lets the
 * user change the password, open help, add a sub-account or log out. onCreateView runs
 * findViewById, initView and initListener in that order, so views exist before listeners are set
 * and the token is cached before any request. doPostPersonData and doPostAppExit both go through
 * sendRequest, which shows the shared loading dialog and sends the response to handlePersonData or
 * handAppExit by a numeric type. The profile response fills m_helpUrl, which toHelp needs before
 * it will open the help page. Logout runs only after the user confirms in the dialog.
 */
package com.quanolix.mbcbtob.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.mallManager.MallManagerActivity;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.RoundedCornerImageView;
import com.quanolix.mbcbtob.view.TitleView;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 *
 */
public class TabPersonFragment extends HomeBaseFragment implements
		View.OnClickListener {

	private View view;
	/**
	 * Confirmation dialog created by showLoginoutDialog; DialogListener reaches it through the
	 * outer instance to dismiss it.
	 */
	private CustomAlertDialog dialog;

	// 头像
	private RoundedCornerImageView personHeadImage;
	// 退出登录
	private LinearLayout personUnloginLl;
	// 修改登录密码
	private LinearLayout personModifyPassword;
	// 标题栏
	private TitleView personTitleView;	
	/**
	 * Loads the avatar image from the URL in the profile response.
	 */
	private BitmapUtils bitmapUtils;
	private HomeActivity homeAc;
	private boolean isBoss;
	/**
	 * Read once in initView; onResume and getDatas send this cached value, while logout reads the
	 * token fresh.
	 */
	private String token;

	/**
	 * One loading dialog created in initView and reused for every request; callbacks dismiss it
	 * only if it is still showing.
	 */
	private Dialog mDialog;
	private TextView m_nameText;
	/**
	 * Stays empty until a profile response with code 0 arrives; until then toHelp does nothing.
	 */
	private String m_helpUrl = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_person_layout, container,
				false);
		findViewById();
		initView();
		initListener();

		return view;
	}

	@Override
	protected void findViewById() {
		personHeadImage = (RoundedCornerImageView) view
				.findViewById(R.id.fragment_person_head_image);
		personUnloginLl = (LinearLayout) view.findViewById(R.id.person_unlogin_ll);		
		personModifyPassword = (LinearLayout) view
				.findViewById(R.id.fragment_person_modify_password);
		
		m_nameText = (TextView) view.findViewById(R.id.fragment_person_phone);
		
		LinearLayout helpFeedback = (LinearLayout)view.findViewById(R.id.person_help_back);
		helpFeedback.setOnClickListener(this);
		
		// Role type 3 hides the add-sub-account row and never gets a click listener for it, so
		// onClick never sees that id for this role.
		int roleType = ShareCatchUtils.getInstance().getRoleType();
		LinearLayout addSon = (LinearLayout)view.findViewById(R.id.personal_add_son);
		if (roleType == 3) {
			addSon.setVisibility(View.GONE);
		}
		else {
			addSon.setOnClickListener(this);
		}
		
	}

	@Override
	protected void initView() {
		initTitle();
		mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据..."); 
		isBoss = Utils.isBoss();
		bitmapUtils = new BitmapUtils(getActivity());
		// The cast assumes the host is HomeActivity; onResume reads its current tab index.
		homeAc = (HomeActivity) getActivity();
		token = ShareCatchUtils.getInstance().getToken();
	}

	@Override
	protected void initDatas() {	
		getDatas();
	}

	@Override
	protected void initListener() {
		personUnloginLl.setOnClickListener(this);
		personModifyPassword.setOnClickListener(this);
	}

	private void initTitle() {
		personTitleView = (TitleView) view
				.findViewById(R.id.fragment_person_title);
		personTitleView.setTitleText("我的");
		personTitleView.setTitleTextColor(0xFF323232);
		personTitleView.setTitleLeftVisiable(false);
		personTitleView.setTitleRightVisiable(false);		
	}
	
	
	    
	private void doPostPersonData(String token) {
		// Seller API base URL, while logout uses the general APP_URL base.
		String url = URLUtils.APP_URL_SELLER + "/member/home/my";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		// Type 1 makes the callback parse the body as profile data.
		sendRequest(url, params, 1);
	}	
		

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {		
		case R.id.fragment_person_modify_password:
			// Role type 3 opens the reset screen with changePwdType 1; every other role opens it
			// without the extra, which also means changePwdType 1 (change the login password).
			if(ShareCatchUtils.getInstance().getRoleType() == 3) {
				Intent intent = new Intent(getActivity(), ResetLoginPwdActivity.class);
				intent.putExtra("changePwdType", 1);
				getActivity().startActivity(intent);
			}
			else {
				UIUtil.skipToNextActivity(getActivity(), ResetLoginPwdActivity.class, false);
			}
			
			break;
			
		case R.id.person_help_back:
			toHelp();
			break;
			
		case R.id.personal_add_son:
			toAddSon();
			break;
			
		case R.id.person_unlogin_ll:
			// 退出登录
			showLoginoutDialog();
			break;		
		}
	}

	/**
	 * 退出登录 网络请求
	 * 
	 * @param token
	 * @param client_type
	 * @param user_type
	 */
	public void doPostAppExit(String token, String client_type, String user_type) {
		String url = URLUtils.APP_URL + "/passport/user/logout";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		params.addBodyParameter("client_type", client_type);
		params.addBodyParameter("user_type", user_type);
		// Type 2 makes the callback run handAppExit with the current activity.
		sendRequest(url, params, 2);
	}
	
	
	private void sendRequest(String url, RequestParams params,
			final int type) {
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any type other than 1 or 2 is ignored, but the dialog is still
						// dismissed.
						if (type == 1) {
							handlePersonData(responseInfo.result);
						}
						else if (type == 2) {
							handAppExit(responseInfo.result, getActivity());
						}
						
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Failures show one fixed network message; the server's msg is not used.
						MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_SHORT);
					}
				});
	}	

	private void handlePersonData(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		// A nonzero code shows the server message and leaves the name, avatar and help URL
		// unchanged.
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String data = StringUtils.getStringFromJson(result, "data");
			
			String pic1 = StringUtils.getStringFromJson(data, "pic1");	
			String userName = StringUtils.getStringFromJson(data, "username");	
			m_nameText.setText(userName);
			String feedBackUrl = StringUtils.getStringFromJson(data, "feedback_url");
			
			m_helpUrl = feedBackUrl;
			
			// The default portrait appears while pic1 loads.
			bitmapUtils.configDefaultLoadingImage(R.drawable.home_img_portrait);
			bitmapUtils.display(personHeadImage, pic1);
			
		}
	}

	/**
	 * 程序退出的response处理
	 * 
	 * @param result
	 */
	public static void handAppExit(String result, Activity context) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if (!code.equals("0")) {
				MyToast.getInstance(context).show(msg, Toast.LENGTH_SHORT);
			} else {

				// Local state is cleared before the toast and before moving to the login screen.
				UIUtil.clean();
				MyToast.getInstance(context).show("退出成功", Toast.LENGTH_SHORT);
				UIUtil.skipToNextActivity(context, LoginActivity.class, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	private void showLoginoutDialog() {
		dialog = new CustomAlertDialog(getActivity(), "", "确定退出登录吗？", "取消", "确定",
				new DialogListener(), new DialogListener(), false);
		dialog.show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Profile data is refetched on resume only while the host's current tab index is 1. Other
		// tabs rely on getDatas.
		if (homeAc != null && homeAc.m_currentIndex == 1) {
			doPostPersonData(token);
		}
	}

	@Override
	public void getDatas() {
		doPostPersonData(token);
	}	
	
	/**
	 * 跳转web
	 */
	private void toHelp() {
		// An empty URL, meaning the profile has not loaded yet, makes the tap do nothing.
		if(!TextUtils.isEmpty(m_helpUrl)) {
			Bundle bundle = new Bundle();
			bundle.putString("web_url", m_helpUrl);
			bundle.putString("web_title", "反馈与帮助");
			UIUtil.skipToNextActivity(getActivity(), MbcbWebviewActivity.class, bundle, "web_url_bundle", false);
		}
	}
	
	private void toAddSon() {
		Intent intent = new Intent(getActivity(), MallManagerActivity.class);
		// activityType 2 is passed to MallManagerActivity.
		intent.putExtra("activityType", 2);
		startActivity(intent);
	}

	/**
	 * Dialog Button的监听事件
	 * 
	 */
	private final class DialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				TabPersonFragment.this.dialog.dismiss();
				break;
			case 1:
				// 请求退出登录
				doPostAppExit(ShareCatchUtils.getInstance().getToken(), "1", "1");
				TabPersonFragment.this.dialog.dismiss();
				break;
			}
		}
	}

}
