/*
 * Shows a paged, filterable list of orders and opens an order's detail screen when a row is
 * tapped. Every load goes through doPostUnOrder, which sets page and builds a POST body from the
 * shared filter fields orderType and orderStatus. sendRequest posts that body, and handUnOrder
 * either replaces or extends mDatas before showDatas hands the list to the adapter. Pull-down
 * refresh, reaching the last row, updataOrder, the initial load and some picks in the popup
 * windows call doPostUnOrder. initView must run before initRefreshList and initDatas, because it
 * creates the dialog, the list and the token those steps use.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.order.OrderAllAdapter;
import com.quanolix.mbcbtob.fragment.order.bean.CarWashUnSure;
import com.quanolix.mbcbtob.fragment.order.bean.Orderbean;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.order.OrderWindow;
import com.quanolix.mbcbtob.util.order.StautsWindow;
import com.quanolix.mbcbtob.util.order.bean.OrderItem;
import com.quanolix.mbcbtob.util.order.bean.StautsItem;
import com.quanolix.mbcbtob.view.MabangPullToRefresh;
import com.quanolix.mbcbtob.view.TitleView;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener,
		TitleView.TitleOnclickListner {

	/**
	 * Chooses which status window the second button opens: "0" opens the car wash window, "1" the
	 * insurance window, and any other value opens neither.
	 */
	private String order_status = "0";
	/**
	 * Sent as orderType. It starts at "0", the first popup sets it to "-1" or "0", and it goes to
	 * the detail screen with each tapped order.
	 */
	private String orderType = "0";
	/**
	 * Sent as orderStatus. It is "-1" until a pick in a status window replaces it, and the car
	 * wash window may turn it into a comma-joined list.
	 */
	private String orderStatus = "-1";

	private String token;
	private String page_size = "10";
	/**
	 * Backing list for the adapter: a refresh clears it and a load-more appends to it.
	 */
	private List<CarWashUnSure> mDatas;

	private TitleView orderTitleView;
	private MabangPullToRefresh mabangPullToRefresh;
	private OrderAllAdapter mAdapter;
	/**
	 * page is the last page requested; page_total comes from each successful response and decides
	 * whether load-more runs.
	 */
	private int page_total, page;
	private Dialog mDialog;
	private TextView no_data_textview;
	private OrderWindow orderWindow;
	private StautsWindow xicheStautsWindow;
	private StautsWindow chexianStautsWindow;
	private LinearLayout statusBtn1;
	private LinearLayout statusBtn2;
	private Button addBtn;

	/**
	 * Store id taken from the launching intent, default 0, and sent with every list request.
	 */
	private int m_storeId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderchuli);
		// The views are looked up before initView runs, because initView and the later steps use
		// them.
		findViewById();
		initView();
		initRefreshList();
		initDatas();
		initListener();
	}

	@Override
	protected void findViewById() {
		statusBtn1 = (LinearLayout) findViewById(R.id.order_stautsbtn_one);
		statusBtn2 = (LinearLayout) findViewById(R.id.order_stautsbtn_two);
		no_data_textview = (TextView) findViewById(R.id.no_data_textview);
		addBtn = (Button) findViewById(R.id.carinsure_add_btn);
		mabangPullToRefresh = (MabangPullToRefresh) findViewById(R.id.pulltorefresh);
	}

	@Override
	protected void initView() {
		mDialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
		mDatas = new ArrayList<CarWashUnSure>();
		token = ShareCatchUtils.getInstance().getToken();
		// The order window reports picks to clickListener, and both status windows report to
		// carClickListener.
		orderWindow = new OrderWindow(this, clickListener);
		xicheStautsWindow = new StautsWindow(this, 1, carClickListener);
		chexianStautsWindow = new StautsWindow(this, 2, carClickListener);
		initTitle();

		// Read before initDatas runs, so the first request already carries the store id.
		m_storeId = this.getIntent().getIntExtra("store_id", 0);
	}

	protected void initDatas() {
		doPostUnOrder(token, orderType, orderStatus, page_size, true);

	}

	private void initTitle() {

		orderTitleView = (TitleView) findViewById(R.id.fragment_order_title);
		orderTitleView.setTitleText("订单");
		orderTitleView.setTitleTextColor(0xFF323232);

		orderTitleView.setTitleLeftVisiable(true);
		orderTitleView.setTitleRightVisiable(false);
		orderTitleView.setTitleLeftImageResource(R.drawable.icon_return);
		orderTitleView.setTitleLeftOnlickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_stautsbtn_one:
			statusBtn1.setSelected(true);
			orderWindow.showPopupWindow(statusBtn1);
			// Sets the dismiss listener that clears the button's selected state; it is set again
			// each time the window opens.
			closePopupWindow();
			break;
		case R.id.order_stautsbtn_two:
			// Only "0" and "1" open a window. After the "all types" pick, order_status is "", and
			// a tap here does nothing.
			if (order_status.equals("0")) {
				statusBtn2.setSelected(true);
				xicheStautsWindow.showPopupWindow(statusBtn2);
				closeCarWindow(1);
			} else if (order_status.equals("1")) {
				statusBtn2.setSelected(true);
				chexianStautsWindow.showPopupWindow(statusBtn2);
				closeCarWindow(2);
			}

			break;
		case R.id.carinsure_add_btn:
			startActivity(new Intent(this, CarinsureMainActivity.class));
			break;
		default:
			break;
		}

	}

	protected void initListener() {

		statusBtn1.setOnClickListener(this);
		statusBtn2.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		// Row taps in the list open the detail screen through listener.
		mabangPullToRefresh.setOnItemClickListener(listener);
	}

	/**
	 * ListView中数据的item的再次点击监听
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			CarWashUnSure order = (CarWashUnSure) parent.getAdapter().getItem(
					position);

			// Nothing opens when the adapter returns null for the position.
			if (order != null) {

				// 订单详情
				Intent intent = new Intent(OrderActivity.this,
						OrderDelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid",
						StringUtils.getStringText(order.getOrder_id()));
				// orderType is the list's current filter, not a field of the tapped order, so the
				// detail request uses the filter in force at the moment of the tap.
				bundle.putString("orderType",
						StringUtils.getStringText(orderType));
				intent.putExtras(bundle);
				startActivity(intent);

			}

		}
	};

	private void initRefreshList() {
		// 加载数据
		mabangPullToRefresh.init(this);
		// Only pull-down is enabled; later pages load when the last row becomes visible, not by
		// pulling up.
		mabangPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mabangPullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						doPostUnOrder(token, orderType, orderStatus, page_size,
								true);
					}
				});

		mabangPullToRefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Loads more only while pages remain: with page 3 and page_total 3,
						// nothing is sent.
						if (page < page_total) {
							doPostUnOrder(token, orderType, orderStatus,
									page_size, false);
						}
					}
				});
	}

	/**
	 * Reloads page 1 with the current filters and drops any appended pages.
	 */
	public void updataOrder() {

		doPostUnOrder(token, orderType, orderStatus, page_size, true);
	}

	// =========================api 请求数据 Start================================
	public void doPostUnOrder(String token, String orderType,
			String orderStatus, String page_size, boolean isRefresh) {
		// page starts at 1. A refresh resets it to 1, and a load-more raises it before the
		// request (a failure lowers it again). With page 2 and page_total 3, the request asks for
		// page 3.
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}

		String url = URLUtils.APP_URL_WASHCAR + "/order/summaryOrderList";
		// Starts from the base parameters that HttpUtil supplies, then adds this request's own
		// fields.
		RequestParams params = HttpUtil.getParams(this);

		params.addBodyParameter("token", token);
		params.addBodyParameter("orderType", orderType);
		params.addBodyParameter("orderStatus", orderStatus);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("pageSize", page_size);
		// Sent as text, so the default store id goes out as "0".
		params.addBodyParameter("store_id", "" + m_storeId);

		sendRequest(url, params, isRefresh);
	}

	private void sendRequest(String url, RequestParams params,
			final boolean isRefresh) {
		// The loading dialog shows for refreshes and load-more alike, and each callback dismisses
		// it.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				// isRefresh travels with the callback, so each response knows whether to replace
				// the list or append to it.
				handUnOrder(responseInfo.result, isRefresh);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				// A failed load-more gives its page back, so the next one asks for it again.
				if (!isRefresh) {
					page--;
				}
				// Stops the pull-to-refresh spinner even though nothing was loaded.
				mabangPullToRefresh.onRefreshComplete();
				MyToast.getInstance(OrderActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);

			}
		});
	}

	private void handUnOrder(String result, boolean isRefresh) {
		try {
			// Called first, so the spinner stops even when the code is not 0 or parsing throws.
			mabangPullToRefresh.onRefreshComplete();
			int code = StringUtils.getIntFromJson(result, "code");
			// Any code other than 0 leaves the list and page_total unchanged and shows no message.
			if (code == 0) {
				String data = StringUtils.getStringFromJson(result, "data");
				Orderbean mOrderbean = StringUtils.getObjFromJsonString(data,
						Orderbean.class);

				if (mOrderbean != null) {
					List<CarWashUnSure> mUnOrderspd = mOrderbean.getOrderInfo();
					// page_total is read from every successful response, so load-more follows the
					// latest total the server reports.
					page_total = mOrderbean.getPageTotal();

					if (isRefresh) {
						// A refresh replaces the list, while a load-more appends, so page 2's ten
						// rows follow page 1's.
						mDatas.clear();
					}
					mDatas.addAll(mUnOrderspd);
					showDatas();

					// With page 1 and page_total 1, the list reports no more data; with page 1 of
					// 3, it reports more.
					if (page >= page_total) {
						mabangPullToRefresh.setHasMoreData(false);
					} else {
						mabangPullToRefresh.setHasMoreData(true);
					}

					// An empty result hides the list and shows the no-data text instead.
					if (mDatas == null || mDatas.size() == 0) {
						mabangPullToRefresh.setVisibility(View.GONE);
						no_data_textview.setVisibility(View.VISIBLE);

					} else {
						mabangPullToRefresh.setVisibility(View.VISIBLE);
						no_data_textview.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showDatas() {
		// The adapter is created once around mDatas; later calls pass the same list to
		// changeStatue.
		if (mAdapter == null) {
			mAdapter = new OrderAllAdapter(OrderActivity.this, mDatas);
			mabangPullToRefresh.setAdapter(mAdapter);
		} else {
			mAdapter.changeStatue(mDatas);
		}
	}

	// =========================api 请求数据 End=================================

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			OrderItem statusOne = (OrderItem) parent.getAdapter().getItem(
					position);

			orderWindow.dismiss();
			// Id -1 asks for every type and sets order_status to "", so the second button then
			// opens neither status window. Id 0 asks for car wash. Any other id keeps the type.
			// Every choice resets the status filter with its label below and reloads.
			if (statusOne.getId() == -1) {
				((TextView) findViewById(R.id.order_stautsbtn_one_text)).setText(statusOne.getName());
				order_status = "";
				orderType = "-1";
			} else if (statusOne.getId() == 0) {
				order_status = String.valueOf(statusOne.getId());
				((TextView) findViewById(R.id.order_stautsbtn_one_text)).setText(statusOne.getName());
				orderType = "0";
			}
			// Only id 2 shows the add button, which opens CarinsureMainActivity.
			if (statusOne.getId() == 2) {
				addBtn.setVisibility(View.VISIBLE);
			} else {
				addBtn.setVisibility(View.GONE);
			}
			// Every choice here resets this label and orderStatus with it.
			((TextView) findViewById(R.id.order_stautsbtn_two_text)).setText("全部状态");
			orderStatus = "-1";
			doPostUnOrder(token, orderType, orderStatus, page_size, true);
		}
	};

	private AdapterView.OnItemClickListener carClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Empties mDatas before the pick is handled.
			clearData();

			StautsItem carStautsItem = (StautsItem) parent.getAdapter()
					.getItem(position);
			// The picked item's id becomes orderStatus and may be widened below.
			orderStatus = String.valueOf(carStautsItem.getId());
			((TextView) findViewById(R.id.order_stautsbtn_two_text)).setText(carStautsItem.getName());
			if (order_status.equals("0")) {
				xicheStautsWindow.dismiss();
				// In the car wash window, id 1 is sent as "0,6" and id 2 as "2,9,10"; other ids
				// are sent as their own number, so id 3 goes out as "3".
				if (orderStatus.equals("1")) {
					orderStatus = "0,6";
				} else if (orderStatus.equals("2")) {
					orderStatus = "2,9,10";
				}
				doPostUnOrder(token, orderType, orderStatus, page_size, true);
			} else if (order_status.equals("1")) {
				chexianStautsWindow.dismiss();
			}
		}
	};

	/**
	 * 关闭窗口后取消按钮的选中状态
	 * */
	private void closePopupWindow() {
		orderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				statusBtn1.setSelected(false);
			}
		});
	}

	/**
	 * 关闭窗口后取消按钮的选中状态
	 * */
	private void closeCarWindow(int flag) {
		// flag 1 sets the listener on the car wash window and flag 2 on the insurance window; any
		// other value sets none.
		if (flag == 1) {
			xicheStautsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					statusBtn2.setSelected(false);
				}
			});
		} else if (flag == 2) {
			chexianStautsWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							statusBtn2.setSelected(false);
						}
					});
		}

	}

	private void clearData() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	@Override
	public void clickRightButton() {
		Intent intent = new Intent(this, MessageCenterNewActivity.class);
		// Opens the message center for a result under request code 1001.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void clickLeftButton() {
		this.finish();
	}
}
