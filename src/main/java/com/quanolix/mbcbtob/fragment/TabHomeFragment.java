/*
 * Home tab of a seller app. On view creation it binds the layout, then posts the saved token to
 * two endpoints: one for home data, one for message items. It renders the replies as an
 * auto-rotating advertisement banner with page dots, the seller's profile, order statistics (real
 * values only for a boss account) and feature entry points. Each entry point's server flag is
 * stored ("0" coming soon, "1" online) and checked when it is tapped. The banner's
 * Handler/Runnable pair and the ad list are shared by the touch listener, page listener, response
 * handlers and lifecycle callbacks, so callers stop the banner before starting it again.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.mycenter.CarWashMessageActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.activity.mycenter.bean.CenterMessageBean;
import com.quanolix.mbcbtob.activity.mycenter.utils.CenterMsgManager;
import com.quanolix.mbcbtob.activity.mycenter.utils.SettingsCircleUtils;
import com.quanolix.mbcbtob.adapter.home.HomeImageChangeAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.home.AdvertisementBean;
import com.quanolix.mbcbtob.bean.home.HomeDataBean;
import com.quanolix.mbcbtob.bean.home.HomeItenBean;
import com.quanolix.mbcbtob.bean.home.OrderInfoBean;
import com.quanolix.mbcbtob.bean.home.SellerInfoBean;
import com.quanolix.mbcbtob.broadcastReceiver.PushManager;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.RoundedCornerImageView;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private Dialog mDialog;

	// ========================================================================
	private HomeActivity homeActivity;
	/**
	 * Ad items behind the banner and dots; created empty in initDatas before any request, then
	 * replaced by the server list, so startBanner and updateIntroAndDot never see null.
	 */
	private List<AdvertisementBean.AdvertisementContent> list;
	/**
	 * Recreated on every startBanner call; stopBanner can only cancel the pair currently stored
	 * here, which is why callers always stop before starting.
	 */
	private Handler handler;
	private Runnable runble;
	private HomeImageChangeAdapter homeImageChangeAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Read once per view creation in initView; gates the withdraw action and whether order
	 * statistics are shown.
	 */
	private boolean isboss;

	/**
	 * Null until the message request succeeds; onResume reapplies the red dot from it.
	 */
	private CenterMessageBean centerMsg;

	// ========================================================================
	private RelativeLayout homeFragmentVpRl;
	private ViewPager homeFragmentVp;
	private LinearLayout dotLayout;
	// ========================================================================
	private RoundedCornerImageView homeHeadImage;// 头像
	private TextView homeSellerName;// 商户名字
	private TextView homeOperatingStatus;// 营业状况
	// ========================================================================
	private TextView todayTurnover;// 今日营业额
	private TextView todayOrder;// 今日新增单
	private TextView allTurnover;// 总营业额
	private TextView allOrder;// 总订单

	private TextView withdrawBrief;// 提现
	private TextView carinsureBrief;// 汽车保险
	private TextView peccancyBrief;// 违章
	private TextView helpBrief;// 帮助与反馈
	private TextView msgBrief;// 消息
	// ========================================================================
	private RelativeLayout homeWithdrawRl;// 提现
	private RelativeLayout homeInsureRl;// 汽车保险
	private RelativeLayout homePeccancyRl;// 违章
	private RelativeLayout homeHelpRl;// 帮助与反馈
	private RelativeLayout homeMsgRl;// 消息
	// ========================================================================
	private ImageView redcircle;
	// ========================================================================
	private boolean isMove = false;

	/**
	 * "-1" matches neither "0" nor "1", so taps on these entries do nothing until the home data
	 * reply sets the flags.
	 */
	private String withdrawType = "-1";
	private String carinsureType = "-1";
	private String msgType = "-1";
	private String peccancyType = "-1";
	private String helpType = "-1";
	private String helpUrl = "-1";
	// ========================================================================
	public boolean isFirstChange = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: views are bound first, initView creates mDialog, which sendRequest shows,
		// and initDatas creates the list before the requests that read it.
		view = inflater.inflate(R.layout.fragment_home_layout, container, false);
		findViewById();
		initView();
		initDatas();
		initListener();
		return view;
	}

	@Override
	protected void findViewById() {
		// ========================================================================
		homeFragmentVpRl = (RelativeLayout) view.findViewById(R.id.homefragment_vp_rl);
		homeFragmentVp = (ViewPager) view.findViewById(R.id.homefragment_vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
		// ========================================================================
		homeHeadImage = (RoundedCornerImageView) view.findViewById(R.id.fragment_home_head_image);
		homeSellerName = (TextView) view.findViewById(R.id.fragment_home_seller_name);
		homeOperatingStatus = (TextView) view.findViewById(R.id.fragment_home_operating_status);
		// ========================================================================
		todayTurnover = (TextView) view.findViewById(R.id.fragment_today_turnover);
		todayOrder = (TextView) view.findViewById(R.id.fragment_today_order);
		allTurnover = (TextView) view.findViewById(R.id.fragment_all_turnover);
		allOrder = (TextView) view.findViewById(R.id.fragment_all_order);
		// ========================================================================
		withdrawBrief = (TextView) view.findViewById(R.id.fragmnet_withdraw_brief);
		carinsureBrief = (TextView) view.findViewById(R.id.fragmnet_carinsure_brief);
		peccancyBrief = (TextView) view.findViewById(R.id.fragmnet_peccancy_brief);
		helpBrief = (TextView) view.findViewById(R.id.fragmnet_help_brief);
		msgBrief = (TextView) view.findViewById(R.id.fragmnet_msg_brief);
		// ========================================================================
		homeWithdrawRl = (RelativeLayout) view.findViewById(R.id.home_withdraw_rl);
		homeInsureRl = (RelativeLayout) view.findViewById(R.id.home_insure_rl);
		homePeccancyRl = (RelativeLayout) view.findViewById(R.id.home_peccancy_rl);
		homeHelpRl = (RelativeLayout) view.findViewById(R.id.home_help_rl);
		homeMsgRl = (RelativeLayout) view.findViewById(R.id.home_msg_rl);
		// ========================================================================
		redcircle = (ImageView) view.findViewById(R.id.home_msg_redcircle);
	}

	@Override
	protected void initView() {
		// 创建自定义的 progressDialog
		mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");
		// Registers this instance with the PushManager singleton.
		PushManager.getInstance().setTabHomeFragment(this);
		homeActivity = (HomeActivity) getActivity();
		// Evaluated only here, so a role change appears only after the view is recreated.
		isboss = Utils.isBoss();
	}

	private void initDatas() {
		list = new ArrayList<AdvertisementBean.AdvertisementContent>();
		bitmapUtils = new BitmapUtils(getActivity());

		// Falls back to an empty token, which is still sent as the request parameter.
		String token = SharedPreferenceUtils.getString("token", "");
		doPostHomeData(token);
		doPostCenterMessage(token);
	}
	
	/**
	 * Public refresh that repeats the same two requests; each one shows the shared loading dialog
	 * again.
	 */
	public void loadingData(){
		String token = SharedPreferenceUtils.getString("token", "");
		doPostHomeData(token);
		doPostCenterMessage(token);
	}

	@Override
	protected void initListener() {
		// ========================================================================
		homeFragmentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the page, whether the user swiped or the
				// timer moved it.
				updateIntroAndDot();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		homeFragmentVp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isMove) {
						stopBanner();
						isMove = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_UP:
					// A tap comes without a drag that stopped the banner: stop first, so only one
					// timer chain runs.
					stopBanner();
					startBanner();
					isMove = false;
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// the listener only pauses and resumes the timer.
				return false;
			}
		});

		// ========================================================================
		homeWithdrawRl.setOnClickListener(this);
		homeInsureRl.setOnClickListener(this);
		homePeccancyRl.setOnClickListener(this);
		homeHelpRl.setOnClickListener(this);
		homeMsgRl.setOnClickListener(this);
		// Both the avatar and the seller name forward to homeActivity.clickItem(2).
		homeHeadImage.setOnClickListener(this);
		homeSellerName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_withdraw_rl:// 提现
			withdrawEvent();
			break;
		case R.id.home_insure_rl:// 车险
			MyToast.getInstance(getActivity()).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
			break;
		case R.id.home_peccancy_rl:// 违章代办
			MyToast.getInstance(getActivity()).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
			break;
		case R.id.home_msg_rl:// 消息中心
			messageCenterEvent();
			break;
		case R.id.home_help_rl:
			// Both the flag and the URL come from the feedback_help item of the home data reply.
			toWebview(helpType, helpUrl, "帮助与反馈");
			break;
		case R.id.fragment_home_head_image:
			homeActivity.clickItem(2);
			break;
		case R.id.fragment_home_seller_name:
			homeActivity.clickItem(2);
			break;
		}
	}

	/**
	 * "1" is the business type meaning the feature is available.
	 */
	private static final String BUSINESS_ONLINE = "1";

	@SuppressWarnings("unused")
	private void toWebview(String businessType, String urlType, String webTitle) {
		if (businessType.equals("0")) {// 该业务暂未上线
			MyToast.getInstance(getActivity()).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
		} else if (businessType.equals(BUSINESS_ONLINE)) {
			Bundle bundle = new Bundle();
			bundle.putString("web_url", urlType);
			bundle.putString("web_title", webTitle);
			UIUtil.skipToNextActivity(getActivity(), MbcbWebviewActivity.class,
					bundle, "web_url_bundle", false);
		}
	}

	/**
	 * Request code used when starting the message center for a result.
	 */
	private static final int REQUEST_COUNT = 1001;

	/**
	 * Always hides the red dot, but opens the car-wash message screen only when type is "0"; the
	 * NEW_TASK flag is set on that intent.
	 */
	public void clickNewMessage(String type) {
		redcircle.setVisibility(View.GONE);// 将红点隐藏
		if (type.equals("0")) {
			Intent toIntent = new Intent(getActivity(), CarWashMessageActivity.class);
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(toIntent);
		}
	}

	/**
	 * Public hook that shows the red dot.
	 */
	public void updateNewMessage() {
		redcircle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While a push is being shown the dot is hidden; otherwise it is rebuilt from the last
		// message reply. The early return when no reply has arrived also skips the dialog check
		// below.
		boolean isShowingPush = CenterMsgManager.getInstance().isShowingPush();
		if (isShowingPush) {
			redcircle.setVisibility(View.GONE);
		} else {
			if (centerMsg == null)
				return;
			SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
		}
		// MbcbManager's flag decides whether the host activity's dialog is dismissed on every
		// resume.
		boolean disHomeDialog = MbcbManager.getInstance().isDisHomeDialog();
		if (disHomeDialog) {
			homeActivity.disMissDialog();
		}
	}

	/**
	 * Reads "count" from the "isNoneBundle" extra: 0 hides the dot and a positive value shows it.
	 * Bundle.getInt returns 0 for a missing key, so a bundle without "count" also hides it, while
	 * a negative count leaves the dot unchanged.
	 */
	public void handleCenterMsgOnActivityResult(Intent data) {
		if (data != null) {
			Bundle bundle = data.getBundleExtra("isNoneBundle");
			if (bundle != null) {
				int count = bundle.getInt("count");
				if (count == 0) {
					redcircle.setVisibility(View.GONE);
				} else if (count > 0) {
					redcircle.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Runs only with two or more pictures. It advances one page every 5000 ms and reschedules
	 * itself from inside run(), so it keeps going until stopBanner removes the pending callback.
	 */
	public void startBanner() {
		if (list.size() > 1) {
			handler = new Handler();
			runble = new Runnable() {
				@Override
				public void run() {
					int currentItem = homeFragmentVp.getCurrentItem();
					currentItem++;
					// The index is only ever incremented and never wrapped here; updateIntroAndDot
					// maps it back to a picture with a modulo.
					homeFragmentVp.setCurrentItem(currentItem);
					handler.postDelayed(runble, 5000);
				}
			};
			handler.postDelayed(runble, 5000);
		}
	}

	/**
	 * Before the first startBanner both fields are null and this does nothing.
	 */
	public void stopBanner() {
		if (handler != null && runble != null) {
			handler.removeCallbacks(runble);// 停止刷新
		}
	}

	/**
	 * Builds one 8x8 px dot per picture, with a 5 px left gap on all but the first. The selector
	 * background shows the state that updateIntroAndDot sets through setEnabled. The local view
	 * shadows the field.
	 */
	private void initDots() {
		if (dotLayout != null) {
			dotLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View view = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
				if (i != 0) {
					params.leftMargin = 5;
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.selector_dot);
				dotLayout.addView(view);
			}
		}
	}

	/**
	 * Hides the dots for zero or one picture. Otherwise it enables only the dot at currentItem %
	 * size; for example, with 3 pictures and page 7, dot 1 is lit.
	 */
	private void updateIntroAndDot() {
		if (list.size() <= 1) {
			dotLayout.setVisibility(View.GONE);
		} else {
			dotLayout.setVisibility(View.VISIBLE);
			// The modulo turns the pager's large running index into a picture index.
			int currentPage = homeFragmentVp.getCurrentItem() % list.size();
			for (int j = 0; j < dotLayout.getChildCount(); j++) {
				dotLayout.getChildAt(j).setEnabled(j == currentPage);
				// 如果 j == currentPage 则 dot.setEnable() 为true 显示 如果为 false 则不显示
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-rescheduling runnable so it no longer drives a pager whose view is gone.
		stopBanner();
	}

	private void withdrawEvent() {
		// Staff always get a no-permission toast; for a boss the result depends on the server's
		// withdraw flag, and a value other than "0" or "1" does nothing.
		if (!isboss) {// 员工
			MyToast.getInstance(getActivity()).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
		} else {// 老板
			if (withdrawType.equals("0")) {// 该业务暂未上线
				MyToast.getInstance(getActivity()).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
			} else if (withdrawType.equals(BUSINESS_ONLINE)) {
				UIUtil.skipToNextActivity(getActivity(), WithdrawalsMainActivity.class, false);
			}
		}
	}

	private void messageCenterEvent() {
		// Flag "1" opens the message center for a result with REQUEST_COUNT; "0" only shows a
		// toast.
		if (msgType.equals("0")) {
			MyToast.getInstance(getActivity()).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
		} else if (msgType.equals(BUSINESS_ONLINE)) {
			Intent intent = new Intent(getActivity(), MessageCenterNewActivity.class);
			startActivityForResult(intent, REQUEST_COUNT);
		}
	}

	// =================================================================================================================
	// =================================================================================================================
	// =================================================================================================================
	// =================================================================================================================
	private void doPostHomeData(String token) {
		// The reply is routed to handleHomeData through type 0.
		String url = URLUtils.APP_URL_SELLER + "/member/home/index";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		sendRequest(url, params, 0);
	}

	private void doPostCenterMessage(String token) {
		// The reply is routed to handCenterMessage through type 1.
		String url = URLUtils.APP_URL_WASHCAR + "/message/getMsgItem";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		sendRequest(url, params, 1);
	}

	/**
	 * Both startup requests run at once and share one dialog, so whichever finishes first
	 * dismisses it. On success the dialog closes after the reply is handled; on failure it closes
	 * and a network toast is shown.
	 */
	private void sendRequest(String url, RequestParams params, final int type) {
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (type == 0) {
					handleHomeData(responseInfo.result);
				} else if (type == 1) {
					handCenterMessage(responseInfo.result);
				}
				UIUtil.dissMissDialog(mDialog);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.dissMissDialog(mDialog);
				MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_SHORT);
			}
		});
	}

	private void handleHomeData(String result) {
		// A non-zero code shows the server's msg and leaves every view unchanged.
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String data = StringUtils.getStringFromJson(result, "data");
			HomeDataBean dataBean = StringUtils.getObjFromJsonString(data,
					HomeDataBean.class);
			// Ad, seller and order sections are skipped when absent. Business items are passed
			// through even when null, because handleBusinessItem checks for null itself.
			if (dataBean != null) {
				// ---------------------------advertice---------------------------------------
				AdvertisementBean advertisementBean = dataBean.getAdvertisement();
				if (advertisementBean != null) {
					handleAdvertisementData(advertisementBean);
				}
				// ---------------------------------------------------------------------------

				// --------------------------SellerInfo---------------------------------------
				SellerInfoBean sellerInfo = dataBean.getSellerInfo();
				if (sellerInfo != null) {
					handleSellerInfoData(sellerInfo);
				}
				// ---------------------------------------------------------------------------

				// -----------------------OrderInfo-----------------------------------------
				OrderInfoBean orderInfo = dataBean.getOrderInfo();
				if (orderInfo != null) {
					handleOrderInfoData(orderInfo);
				}
				// ---------------------------------------------------------------------------

				// ---------------------------------------------------------------------------
				// ----------------------withdraw-----------------------------------------
				HomeItenBean withdrawHomeBean = dataBean.getWithdrawals();
				// The third argument selects which flag field is updated (0, 1, 3, 4, 5); it must
				// match the cases in handleBusinessItem.
				handleBusinessItem(withdrawHomeBean, withdrawBrief, 0);

				// ---------------------------------------------------------------------------
				// ----------------------carinsure-----------------------------------------
				HomeItenBean carinsureHomeBean = dataBean.getAuto_insurance();
				handleBusinessItem(carinsureHomeBean, carinsureBrief, 1);
				// ---------------------------------------------------------------------------
				// ----------------------peccancy-----------------------------------------
				HomeItenBean peccancyHomeBean = dataBean.getIllegal();
				handleBusinessItem(peccancyHomeBean, peccancyBrief, 3);
				// ---------------------------------------------------------------------------
				// ----------------------help-----------------------------------------
				HomeItenBean helpFeedBean = dataBean.getFeedback_help();
				handleBusinessItem(helpFeedBean, helpBrief, 4);
				// ---------------------------------------------------------------------------
				// ----------------------message-----------------------------------------
				HomeItenBean msgCenterBean = dataBean.getMessage_notification();
				handleBusinessItem(msgCenterBean, msgBrief, 5);
				// ---------------------------------------------------------------------------
			}
		}
	}

	private void handCenterMessage(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			String data = StringUtils.getStringFromJson(result, "data");
			// Stored even if parsing fails; a null result shows the reply's msg and keeps the red
			// dot as it was.
			centerMsg = StringUtils.getObjFromJsonString(data, CenterMessageBean.class);
			if (centerMsg == null) {
				MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
			} else {
				SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
			}
		}
	}

	private void handleAdvertisementData(AdvertisementBean advertisementBean) {
		// Type 0 hides the banner and stops the timer. Type 1 shows it. Any other non-zero type
		// leaves visibility as is but still loads the content.
		int type = advertisementBean.getType();
		if (type == 0) {
			stopBanner();
			homeFragmentVpRl.setVisibility(View.GONE);
		} else {
			if (type == 1) {
				homeFragmentVpRl.setVisibility(View.VISIBLE);
			}

			List<AdvertisementBean.AdvertisementContent> content = advertisementBean.getContent();
			if (content != null) {
				// The previous list object is cleared before the field is pointed at the new
				// content.
				if (list != null) {
					list.clear();
				}
				list = content;
				changPic(list);
			}

		}
	}

	/**
	 * The dots are rebuilt first so updateIntroAndDot finds one child per picture. The timer is
	 * then restarted, and startBanner itself skips single-picture lists.
	 */
	private void changPic(List<AdvertisementBean.AdvertisementContent> contents) {
		initDots();
		if (homeImageChangeAdapter == null) {
			homeImageChangeAdapter = new HomeImageChangeAdapter(getActivity(), contents);
			homeFragmentVp.setAdapter(homeImageChangeAdapter);
			updateIntroAndDot();
			// Starts near the middle of the int range, aligned to picture 0. For example, with 4
			// pictures num is 1073741823, num % 4 is 3, so the index is 1073741820, which maps to
			// dot 0. The empty check avoids a modulo by zero.
			int max = Integer.MAX_VALUE;
			int num = max / 2;
			// start in the middle, aligned to the first picture, so the pager can scroll both ways
			int index = num - (contents.isEmpty() ? 0 : num % contents.size());
			homeFragmentVp.setCurrentItem(index);
		} else {
			// Dots are refreshed before the adapter receives the new list; the current index is
			// kept and mapped with the new size.
			updateIntroAndDot();
			homeImageChangeAdapter.resetDatas(contents);
		}
		stopBanner();
		startBanner();
	}

	private void handleSellerInfoData(SellerInfoBean sellerInfo) {
		// The placeholder is set before display so it shows while the avatar loads.
		bitmapUtils.configDefaultLoadingImage(R.drawable.home_img_portrait);
		bitmapUtils.display(homeHeadImage, sellerInfo.getPic1());
		UIUtil.setTextView(sellerInfo.getName(), homeSellerName);
		int status = sellerInfo.getOperating_status();
		// Only statuses 0 and 1 change the label; any other value leaves the previous text.
		if (status == 0) {
			homeOperatingStatus.setText("未营业");
		} else if (status == 1) {
			homeOperatingStatus.setText("营业中");
		}
	}

	private void handleOrderInfoData(OrderInfoBean orderInfo) {
		// Staff see placeholder dashes in place of the server's figures.
		if (!isboss) {
			UIUtil.setTextView("--", todayTurnover);
			UIUtil.setTextView("-", todayOrder);
			UIUtil.setTextView("-", allTurnover);
			UIUtil.setTextView("-", allOrder);
		} else {
			UIUtil.setTextView(orderInfo.getToday_turnover(),
					todayTurnover);
			UIUtil.setTextView(orderInfo.getToday_order(), todayOrder);
			UIUtil.setTextView(orderInfo.getTurnover(), allTurnover);
			UIUtil.setTextView(orderInfo.getOrder(), allOrder);
		}
	}

	private void handleBusinessItem(HomeItenBean homeItenBean, TextView tv,
			int type) {
		// A null item changes nothing, so that entry keeps its previous flag (initially "-1").
		// Only the help item's URL is stored, since that entry alone opens a web view.
		if (homeItenBean != null) {
			UIUtil.setTextView(homeItenBean.getContent(), tv);
			String businessType = homeItenBean.getType();
			String url = homeItenBean.getUrl();
			if (type == 0) {// withdraw
				withdrawType = businessType;
			} else if (type == 1) {// carinsure
				carinsureType = businessType;
			} else if (type == 3) {// peccancy
				peccancyType = businessType;
			} else if (type == 4) {// help
				helpType = businessType;
				helpUrl = url;
			} else if (type == 5) {// message
				msgType = businessType;
			}
		}
	}
}
