/*
 * Shows the signed-in seller's profile page. It posts the stored token to the member home
 * endpoint, fills the name, account, business scope, avatar and a bond-status label from the
 * reply, and routes taps on the page's rows. onCreateView wires the views, then initView builds
 * the loading dialog, role flag and token that later requests use, so it must run before any
 * request. The profile load and the logout both go through sendRequest, which shows one shared
 * loading dialog and picks the reply handler by a type number. The bond-status label text is also
 * state: the bond row reads it back to choose the next screen.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.bond.BondNoPayActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.personbusiness.ManagerTypeActivity;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.RoundedCornerImageView;
import com.quanolix.mbcbtob.view.TitleView;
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
 * 个人界面
 */
public class TabPersonFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private TitleView personTitleView;
	private RoundedCornerImageView personHeadImage;
	private TextView personName, personPhone, personGoodsService,
			personBondStatus;
	private LinearLayout personBondLlBtn, personUnloginLl,
			personModifyPassword, m_managerType;
	/**
	 * Logout confirmation dialog, kept as a field so DialogListener can dismiss it.
	 */
	private CustomAlertDialog dialog;
	/**
	 * Read once in initView. The profile requests reuse this copy, while logout reads preferences
	 * again.
	 */
	private String token;
	private BitmapUtils bitmapUtils;
	private HomeActivity homeAc;
	// 是否为店主
	private boolean isBoss;
	/**
	 * Shared loading dialog, created in initView and shown by every sendRequest call.
	 */
	private Dialog mDialog;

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
		personName = (TextView) view.findViewById(R.id.fragment_person_name);
		personPhone = (TextView) view.findViewById(R.id.fragment_person_phone);
		personGoodsService = (TextView) view
				.findViewById(R.id.fragment_person_goods_service);
		personBondStatus = (TextView) view
				.findViewById(R.id.fragment_person_bond_status);
		personBondLlBtn = (LinearLayout) view.findViewById(R.id.person_bond_ll_btn);
		personUnloginLl = (LinearLayout) view.findViewById(R.id.person_unlogin_ll);
		personModifyPassword = (LinearLayout) view
				.findViewById(R.id.fragment_person_modify_password);
		m_managerType = (LinearLayout) this.view
				.findViewById(R.id.person_item_mananger_type);
	}

	@Override
	protected void initView() {
		//设置标题栏
		initTitle();
		// Must be built before any request, because sendRequest shows it without a null check.
		mDialog = MyProgressDia
				.createLoadingDialog(getActivity(), "正在请求数据...");
		isBoss = Utils.isBoss();
		bitmapUtils = new BitmapUtils(getActivity());
		// The cast requires the host activity to be HomeActivity, and onResume reads its current
		// index.
		homeAc = (HomeActivity) getActivity();
		// 获得登录凭证
		token = SharedPreferenceUtils.getString("token", "");
	}

	/**
	 * 初始化数据
	 */
	public void initDatas() {
		// Public entry for loading the profile, using the token captured in initView.
		doPostPersonData(token);
	}

	protected void initListener() {
		// 绑定监听
		personBondLlBtn.setOnClickListener(this);
		personUnloginLl.setOnClickListener(this);
		personModifyPassword.setOnClickListener(this);
		m_managerType.setOnClickListener(this);
	}

	private void initTitle() {
		personTitleView = (TitleView) view
				.findViewById(R.id.fragment_person_title);
		personTitleView.setTitleText("我的");
		personTitleView.setTitleTextColor(0xFF323232);
		personTitleView.setTitleLeftVisiable(false);
		personTitleView.setTitleRightVisiable(false);
	}

	/**
	 * 请求个人信息
	 * 
	 * @param token
	 */
	private void doPostPersonData(String token) {
		String url = URLUtils.APP_URL_SELLER + "/member/home/my";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		sendRequest(url, params, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Three rows are limited to shop owners, and others only get a no-permission toast. Logout
		// stays open to everyone.
		case R.id.person_item_mananger_type: {
			if (isBoss) {
				showManagerType();
			} else {
				MyToast.getInstance(getActivity()).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
			}
			break;
		}
		case R.id.person_bond_ll_btn: {
			if (isBoss) {
				handleBondEvent();
			} else {
				MyToast.getInstance(getActivity()).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
			}
			break;
		}
		case R.id.fragment_person_modify_password: {
			if (isBoss) {
				UIUtil.skipToNextActivity(getActivity(),
						ResetLoginPwdActivity.class, false);
			} else {
				MyToast.getInstance(getActivity()).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
			}
			break;
		}
		case R.id.person_unlogin_ll: {
			showLoginoutDialog();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 处理缴纳保证金点击事件
	 */
	private void handleBondEvent() {
		// Chooses the screen from the label text that handlePersonData wrote, so the two sets of
		// strings must match. Before the profile loads, or for a state with no label, no branch
		// matches and the tap does nothing. Example: bond_state 4 gives the last label, which
		// opens BondAlreadyActivity with type 1 in bond_bundle.
		String bondStatus = personBondStatus.getText().toString().trim();
		if (bondStatus.equals("已缴纳")) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			UIUtil.skipToNextActivity(getActivity(), BondAlreadyActivity.class,
					bundle, "bond_bundle", false);
		} else if (bondStatus.equals("未缴纳")) {
			UIUtil.skipToNextActivity(getActivity(), BondNoPayActivity.class,
					false);
		} else if (bondStatus.equals("申请退款中")) {
			UIUtil.skipToNextActivity(getActivity(), BondNoPayActivity.class,
					false);
		} else if (bondStatus.equals("需补缴纳")) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			UIUtil.skipToNextActivity(getActivity(), BondAlreadyActivity.class,
					bundle, "bond_bundle", false);
		}
	}

	/**
	 * APP退出
	 * 
	 * @param token
	 * @param client_type
	 * @param user_type
	 */
	public void doPostAppExit(String token, String client_type, String user_type) {
		String url = URLUtils.APP_URL + "/passport/user/logout";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("client_type", client_type);
		params.addBodyParameter("user_type", user_type);
		sendRequest(url, params, 2);
	}

	/**
	 * type picks the reply handler: 1 for the profile, 2 for logout. Any other value only closes
	 * the dialog.
	 */
	private void sendRequest(String url, RequestParams params, final int type) {
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The handler runs before the loading dialog closes, so the dialog stays
						// up while the UI updates.
						if (type == 1) {
							handlePersonData(responseInfo.result);
						} else if (type == 2) {
							handAppExit(responseInfo.result);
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
						// Every failure shows the same network toast, and msg is not shown.
						MyToast.getInstance(getActivity()).show("网络不可用请检查",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 处理我的页面传回
	 * 
	 * @param personData
	 */
	private void handlePersonData(String personData) {
		int code = StringUtils.getIntFromJson(personData, "code");
		String msg = StringUtils.getStringFromJson(personData, "msg");
		// A nonzero code shows the server's msg and leaves the current fields as they are.
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String data = StringUtils.getStringFromJson(personData, "data");
			// 头像
			String pic1 = StringUtils.getStringFromJson(data, "pic1");
			// 店铺名
			String name = StringUtils.getStringFromJson(data, "name");
			// 电话号码
			StringUtils.getStringFromJson(data, "mobile");
			// 手机帐号
			String username = StringUtils.getStringFromJson(data, "username");
			// 经营范围
			String business_scope = StringUtils.getStringFromJson(data,
					"business_scope");
			// 保证金状态
			int bond_state = StringUtils.getIntFromJson(data, "bond_state");
			// The placeholder is set before display so that it shows while the avatar loads.
			bitmapUtils.configDefaultLoadingImage(R.drawable.home_img_portrait);
			bitmapUtils.display(personHeadImage, pic1);
			UIUtil.setTextView(name, personName);
			UIUtil.setTextView(username, personPhone);
			UIUtil.setTextView(business_scope, personGoodsService);
			// Maps states 0, 1, 2 and 4 to labels. Any other value keeps the previous label text,
			// which handleBondEvent then reads.
			if (bond_state == 0) {
				UIUtil.setTextView("未缴纳", personBondStatus);
			} else if (bond_state == 1) {
				UIUtil.setTextView("已缴纳", personBondStatus);
			} else if (bond_state == 2) {
				UIUtil.setTextView("申请退款中", personBondStatus);
			} else if (bond_state == 4) {
				UIUtil.setTextView("需补缴纳", personBondStatus);
			}
		}
	}

	/**
	 * 处理APP退出传回
	 * 
	 * @param appExit
	 */
	private void handAppExit(String appExit) {
		try {
			JSONObject jsonObject = new JSONObject(appExit);
			// code is read as a string, so a numeric 0 in the JSON still equals "0" here.
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if (!code.equals("0")) {
				MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
			} else {
				UIUtil.clean();
				MyToast.getInstance(getActivity()).show("退出成功", Toast.LENGTH_SHORT);
				UIUtil.skipToNextActivity(getActivity(), LoginActivity.class,
						true);
			}
		} catch (JSONException e) {
			// A malformed reply or a missing code or msg only prints the trace. The user sees no
			// message and stays on the page.
			e.printStackTrace();
		}
	}

	/*
	 * 退出登录
	 */
	private void showLoginoutDialog() {
		// Each button gets its own DialogListener instance, and both behave the same; the which
		// value decides the action.
		dialog = new CustomAlertDialog(getActivity(), "", "确定退出登录吗？", "取消",
				"确定", new DialogListener(), new DialogListener(),false);
		dialog.show();
	}

	private final class DialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			switch (i) {
			// 取消
			case 0:
				dialog.dismiss();
				break;
			// 确认
			case 1:
				// Reads the token fresh from preferences rather than using the field copy.
				// client_type and user_type are both sent as "1".
				String token = SharedPreferenceUtils.getString(
						"token", "");
				doPostAppExit(token, "1", "1");
				// The dialog closes as soon as the request starts, and the logout result arrives
				// later in handAppExit.
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转到经营类型页面
	 */
	private void showManagerType() {
		Intent intent = new Intent(getActivity(), ManagerTypeActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while the host's m_currentIndex is 2, so resuming under any other index
		// sends no request.
		if (homeAc != null && homeAc.m_currentIndex == 2) {
			doPostPersonData(token);
		}
	}

}
