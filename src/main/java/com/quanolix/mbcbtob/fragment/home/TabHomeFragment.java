/*
 * Builds the seller home tab: it inflates the layout, binds the headline views, then posts two
 * token-authenticated requests, one for seller and order totals and one for the message-center
 * badge. Both requests go through sendRequest, whose integer type picks the handler that parses
 * the JSON reply and fills the views, while one shared loading dialog covers every request. The
 * account role decides the labels, the displayed name and where the withdraw entry leads; it comes
 * from the fragment argument, or from the cached login when the argument is missing. Outside code
 * toggles the message red dot through public methods, and the add-store button opens a confirm
 * dialog that posts an application.
 */
package com.quanolix.mbcbtob.fragment.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.activity.mycenter.bean.CenterMessageBean;
import com.quanolix.mbcbtob.activity.mycenter.utils.CenterMsgManager;
import com.quanolix.mbcbtob.activity.mycenter.utils.SettingsCircleUtils;
import com.quanolix.mbcbtob.bean.home.HomeDataBean;
import com.quanolix.mbcbtob.bean.home.OrderInfoBean;
import com.quanolix.mbcbtob.bean.home.SellerInfoBean;
import com.quanolix.mbcbtob.broadcastReceiver.PushManager;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.mallManager.MallManagerActivity;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.RoundedCornerImageView;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 首页
 */
public class TabHomeFragment extends HomeBaseFragment implements View.OnClickListener{
	/** 整体视图 **/
	private View view;
	// 头像
	private RoundedCornerImageView homeHeadImage;
	// 商家名称
	private TextView homeSellerName;
	// 当月成交额
	private TextView monthTurnover;
	// 当月订单
	private TextView monthOrder;
	// 全部成交额
	private TextView allTurnover;
	// 全部订单
	private TextView allOrder;
	/** 进度对话框 **/
	private Dialog mDialog;
	//头像加载
	private BitmapUtils bitmapUtils;
	private HomeActivity homeActivity;
	// 消息中心小红点
	private ImageView redcircle;
	/**
	 * Assigned here but not read anywhere in this class.
	 */
	private String msgType = "-1";

	/**
	 * Last badge data parsed from the server, kept so onResume can reapply the red dot without a
	 * new request; null until the first successful reply.
	 */
	private CenterMessageBean centerMsg;

	/**
	 * Confirm and result dialogs for the add-store flow, each built lazily on first use and reused
	 * afterwards.
	 */
	private CustomAlertDialog m_addMall;
	private CustomAlertDialog m_addMallSucc;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_layout, container, false);
		// Order matters: findViewById fills the view fields, and initView creates mDialog, before
		// initDatas sends requests that call mDialog.show(). initListener then attaches to views
		// bound in the first step.
		findViewById();
		initView();
		initDatas();
		initListener();
	    return view;
	}
	@Override
	protected void findViewById() {
		//头像
		homeHeadImage = (RoundedCornerImageView)view.findViewById(R.id.fragment_home_head_image);
		//商家名称
		homeSellerName = (TextView)view.findViewById(R.id.fragment_home_seller_name);
		//消息中心入口
		TextView homeOperatingStatus = (TextView)view.findViewById(R.id.fragment_home_operating_status);
		homeOperatingStatus.setOnClickListener(this);
		//当月成交额
		monthTurnover = (TextView)view.findViewById(R.id.fragment_today_turnover);
		//当月订单
		monthOrder = (TextView)view.findViewById(R.id.fragment_today_order);
		//全部成交额
		allTurnover = (TextView)view.findViewById(R.id.fragment_all_turnover);
		//所有订单
		allOrder = (TextView)view.findViewById(R.id.fragment_all_order);
		
		LinearLayout mallManager = (LinearLayout) view.findViewById(R.id.home_fragment_mall);
		mallManager.setOnClickListener(this);
		
		LinearLayout getMoney = (LinearLayout) view.findViewById(R.id.home_fragment_get_money);
		getMoney.setOnClickListener(this);
		
		LinearLayout addMall = (LinearLayout) view.findViewById(R.id.home_fragment_add_mall);
		addMall.setOnClickListener(this);
		
		TextView moneyTitle = (TextView) view.findViewById(R.id.mall_home_month_money);
		TextView monthMoney = (TextView) view.findViewById(R.id.text_home_fragemnt_m);
			// A missing argument reads as 0, which falls back to the cached role. Role 1 gets
			// turnover labels and role 3 gets commission labels; any other role keeps the layout's
			// own text.
			int roleType =  getArguments().getInt("roleType", 0);
			if (roleType == 0) {
				roleType = ShareCatchUtils.getInstance().getRoleType();
			}
			if (roleType == 1) {
				moneyTitle.setText("当月营业额");
				monthMoney.setText("总营业额");
			} else if (roleType == 3) {
				moneyTitle.setText("当月佣金");
				monthMoney.setText("所得佣金");
			}

		 // 消息中心小红点
		redcircle = (ImageView) view.findViewById(R.id.home_msg_redcircle);
	}
	@Override
	protected void initView() {
		// 等待框
		mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");
		// Registers this instance with the PushManager singleton, so push handling can reach it.
		PushManager.getInstance().setTabHomeFragment(this);
		homeActivity = (HomeActivity) getActivity();
		
	}
	@Override
	protected void initDatas() {
		//头像加载
		bitmapUtils = new BitmapUtils(getActivity());
		// The same cached token is sent with both requests; getDatas repeats these two calls for a
		// refresh.
		String token = ShareCatchUtils.getInstance().getToken();
		doPostHomeData(token);
		doPostCenterMessage(token);
	}
	@Override
	protected void initListener() {
		// Head image and seller name get this listener here; the other click targets were wired in
		// findViewById.
		homeHeadImage.setOnClickListener(this);
		homeSellerName.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_home_head_image:
			// Image and name both open the same header action on the hosting HomeActivity.
			homeActivity.clickHeaderIcon();
			break;
		case R.id.fragment_home_seller_name:
			homeActivity.clickHeaderIcon();
			break;
		case R.id.fragment_home_operating_status:
			messageCenterEvent();
			break;
		case R.id.home_fragment_mall:
			// 0 is the activityType for the plain mall-management entry; goToGetMoney passes 1 for
			// role 1.
			toMallManger(0);
			break;
		case R.id.home_fragment_get_money:
			goToGetMoney();
			break;
		case R.id.home_fragment_add_mall:
			goToAddMall();
			break;
			
		default:
			break;
		}
		
	}
	@Override
	public void onDestroyView() {
		 super.onDestroyView();
	}
	
	/** 获取数据 */
	private void doPostHomeData(String token) {
		String url = URLUtils.APP_URL_SELLER + "/v1/home/index";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		sendRequest(url, params, 0);
	}

	/** 获取消息中心小红点 */
	private void doPostCenterMessage(String token) {
		String url = URLUtils.APP_URL_WASHCAR + "/message/getMsgItem";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		sendRequest(url, params, 1);
	}
	
	/**
	 * The type selects the reply handler: 0 for home data, 1 for the message badge, 3 for the
	 * add-store result. Any other value only dismisses the dialog. A new HttpUtils is built per
	 * call, with a 5000 ms cache expiry, a 25000 ms timeout and a cache size of 10000.
	 */
	private void sendRequest(String url, RequestParams params, final int type) {
		mDialog.show();
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(5000L);
		http.configTimeout(25000);
		http.configHttpCacheSize(10000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (type == 0) {
					handleHomeData(responseInfo.result);
				} else if (type == 1) {
					handCenterMessage(responseInfo.result);
				} else if (type == 3) {
					handleAddStore(responseInfo.result);
				}
				// Runs after the handler. Because initDatas and getDatas send two requests on the
				// same mDialog, whichever reply arrives first reaches this dismiss call.
				UIUtil.dismissDialog(getActivity(), mDialog);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure gives the same generic network toast, whatever the request
				// type.
				UIUtil.dismissDialog(getActivity(), mDialog);
				MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * 处理消息中心小红点数据
	 * @param result
	 */
	private void handCenterMessage(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		// A nonzero code shows the server's msg. A reply with code 0 whose data does not parse to
		// a bean also shows msg.
		if (code != 0) {
			// 服务器处理出错消息
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String data = StringUtils.getStringFromJson(result, "data");
			centerMsg = StringUtils.getObjFromJsonString(data, CenterMessageBean.class);
			if (centerMsg == null) {
				MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
			} else {
				// centerMsg keeps the parsed bean for later onResume calls.
				SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
			}
		}
	}
	
	/**
	 * 处理返回的Home数据
	 * @param result
	 */
	private void handleHomeData(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			// 服务器处理出错消息
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String str = StringUtils.getStringFromJson(result, "data");
			// Seller info and order info are applied independently, so a reply with only one of
			// them still updates that part.
			HomeDataBean homeDataBean = StringUtils.getObjFromJsonString(str, HomeDataBean.class);
			if (homeDataBean != null) {
				SellerInfoBean sellerInfoBean = homeDataBean.getSellerInfo();
				if (sellerInfoBean != null) {
					handleSellerInfoData(sellerInfoBean);
				}
				OrderInfoBean orderInfoBean = homeDataBean.getOrderInfo();
				if (orderInfoBean != null) {
					handleOrderInfoData(orderInfoBean);
				}
			}
		}
	}

	/**
	 * 商家信息首页
	 */
	private void handleSellerInfoData(SellerInfoBean sellerInfoBean) {
		//头像
		bitmapUtils.configDefaultLoadingImage(R.drawable.home_img_portrait);
		// The default loading image is set before display, so the portrait placeholder shows while
		// pic1 loads.
		bitmapUtils.display(homeHeadImage, sellerInfoBean.getPic1());
		//商家名称
		String businessName = "";
		// Same role resolution as findViewById. Role 1 shows the stored phone preference, role 3
		// shows the seller name from the reply, and any other role passes an empty string.
		int roleType =  getArguments().getInt("roleType", 0);
		if (roleType == 0) {
			roleType = ShareCatchUtils.getInstance().getRoleType();
		}
		if (roleType == 1) {
			businessName = SharedPreferenceUtils.getString("phone", null);
		} else if (roleType == 3) {
			businessName = sellerInfoBean.getName();
		}
		UIUtil.setTextView(businessName, homeSellerName);
	}
	
	/**
	 * 商家订单首页
	 */
	private void handleOrderInfoData(OrderInfoBean orderInfoBean) {
		//当月成交额
		String monthAmount = orderInfoBean.month_amount;
		// Amount strings are parsed with 0.0 as the given default and shown with two decimals,
		// e.g. "1234.5" becomes "1234.50". The order counts below are shown as received.
		double money = StringUtils.stringToDouble(monthAmount, 0.0);
		UIUtil.setTextView(String.format("%.02f", money), monthTurnover);
		//当月订单
		UIUtil.setTextView(orderInfoBean.month_order_count, monthOrder);
		//全部成交额
		String totalAmount = orderInfoBean.total_amount;
		money = StringUtils.stringToDouble(totalAmount, 0.0);
		UIUtil.setTextView(String.format("%.02f", money), allTurnover);
		//所有订单
		UIUtil.setTextView(orderInfoBean.total_order_count, allOrder);
	}
	
	/**
	 * 点击消息中心
	 * @param type
	 */
	public void clickNewMessage(String type) {
		// The type argument is not used; the dot is simply hidden.
		redcircle.setVisibility(View.GONE);
	}

	/** 新消息 */
	public void updateNewMessage() {
		redcircle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While CenterMsgManager reports a push on show, the dot stays hidden. Otherwise the last
		// badge data is reapplied, which does nothing before the first badge reply sets centerMsg.
		if (CenterMsgManager.getInstance().isShowingPush()) {
			redcircle.setVisibility(View.GONE);
		} else {
			if (centerMsg != null) {
				SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
			}
		}
	}
	
	/**
	 * 消息中心小红点
	 * @param data
	 */
	public void handleCenterMsgOnActivityResult(Intent data) {
		if (data != null) {
			Bundle b = data.getBundleExtra("isNoneBundle");
			if (b != null) {
				int count = b.getInt("count");
				if (count == 0) {
					redcircle.setVisibility(View.GONE);
				} else if (count > 0) {
					redcircle.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 消息中心
	 */
	private void messageCenterEvent() {
		Intent intent = new Intent(getActivity(), MessageCenterNewActivity.class);
		// 1001 is the request code for the message-center screen; the reply data is the kind
		// handleCenterMsgOnActivityResult reads.
		startActivityForResult(intent, 1001);
	}
	/**
	 * 刷新页面数据
	 */
	@Override
	public void getDatas() {
		String token = ShareCatchUtils.getInstance().getToken();
		doPostHomeData(token);
		doPostCenterMessage(token);
	}
	/**
	 * 前往商城管理
	 */
	private void toMallManger(int type) {
		Intent intent = new Intent(getActivity(), MallManagerActivity.class);
		intent.putExtra("activityType", type);
		startActivity(intent);
	}
	
	/**
	 * 获取佣金
	 */
	private void goToGetMoney() {
		// Only the cached role is read here, not the fragment argument. Role 1 opens mall
		// management with activityType 1, role 3 opens withdrawals with storeId 0, and other roles
		// do nothing.
		int roleType = ShareCatchUtils.getInstance().getRoleType();
		if (roleType == 1) {
			toMallManger(1);
		} else if (roleType == 3) {
			Intent intent = new Intent(getActivity(), WithdrawalsMainActivity.class);
			intent.putExtra("storeId", 0);
			startActivity(intent);
		}
	}
	
	/**
	 * 添加我的店铺
	 */
	private void goToAddMall() {
		
		// Confirm posts the add-store application as request type 3, then closes the dialog; the
		// reply goes to handleAddStore.
		DialogInterface.OnClickListener left = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = URLUtils.APP_URL_SELLER + "/v1/home/addStoreApply";
				RequestParams params = HttpUtil.getParams(getActivity());
				String token = ShareCatchUtils.getInstance().getToken();
				params.addBodyParameter("token", token);
				sendRequest(url, params, 3);
				m_addMall.dismiss();

			}
		};
		DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消
				m_addMall.dismiss();
			}
		};
		// The dialog is built once, with the listeners from the first call. Listeners created on
		// later calls go to no dialog, but they behave the same.
		if (m_addMall == null) {
			m_addMall = new CustomAlertDialog(getActivity(), "", "已提交店铺申请至我们的市场代表， " +
					"是否确认添加店铺？", "确认", "取消",left, right, false);
		}
		m_addMall.show();
	}
	
	
	
	private void handleAddStore(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		// A nonzero code shows the server's msg. Code 0 shows a notice dialog with one "好" button:
		// the left text is empty and its listener is null.
		if (code != 0) {
			String msg = StringUtils.getStringFromJson(result, "msg");
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 取消
					m_addMallSucc.dismiss();
				}
			};
			
			if (m_addMallSucc == null) {
				m_addMallSucc = new CustomAlertDialog(getActivity(), "", "店铺申请已经提交，我们的市场代表会尽快跟您联系",
						"", "好", null, right, false);
			}
			m_addMallSucc.show();
		}
	}
	
}
