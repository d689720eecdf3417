/*
 * Shows a paged list of orders fetched by POST and filtered by an order type and a status, each
 * chosen from a popup window. onCreateView finds the views, builds the popups and the
 * pull-to-refresh list, and fires the first request. Every load goes through doPostUnOrder, then
 * sendRequest, then handUnOrder, which replaces or extends mDatas and passes it to the adapter.
 * The fields page, page_total, orderType, orderStatus and order_status are shared by the popup
 * listeners, the list callbacks and the request code. Tapping a row opens a detail screen with the
 * order id and the current orderType.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.OrderDelActivity;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.fragment.order.OrderAllAdapter;
import com.quanolix.mbcbtob.fragment.order.bean.CarWashUnSure;
import com.quanolix.mbcbtob.fragment.order.bean.Orderbean;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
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

public class TabOrderFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	private ToggleButton statusBtn1;
	private ToggleButton statusBtn2;
	private Button addBtn;
	private MabangPullToRefresh mabangPullToRefresh;
	private TextView no_data_textview;

	private OrderWindow orderWindow;
	private StautsWindow xicheStautsWindow;
	private StautsWindow chexianStautsWindow;
	private TitleView orderTitleView;

	private List<CarWashUnSure> mDatas;
	private OrderAllAdapter mAdapter;

	private Dialog mDialog;
	private String token;
	/**
	 * Chooses which status popup the second button opens: "0" opens the window built with 1, "1"
	 * opens the one built with 2. Any other value, such as the "" set for all orders, makes that
	 * button do nothing.
	 */
	private String order_status = "0";// 订单列表切换标志
	private String orderType = "0";// 订单类型
	/**
	 * Sent as-is as the orderStatus body parameter. "-1" is the starting value and the value
	 * restored after each type change. It can also hold a comma list such as "0,6".
	 */
	private String orderStatus = "-1";// 订单状态
	private String page_size = "10";
	/**
	 * Page count from the last successful reply. It starts at 0, so no load-more happens before
	 * the first reply arrives.
	 */
	private int page_total;
	/**
	 * Page number of the last request sent, not of the last reply received.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 填充布局
		view = inflater.inflate(R.layout.activity_orderchuli, container, false);
		// 查找id
		findViewById();
		// 初始化数据
		initView();
		// These calls must come after initView, because sendRequest shows the dialog created there
		// and posts the token read there.
		initRefreshList();
		initDatas();
		// 初始化监听
		initListener();

		return view;

	}

	@Override
	protected void findViewById() {
		statusBtn1 = (ToggleButton) view.findViewById(R.id.order_stautsbtn_one);
		statusBtn2 = (ToggleButton) view.findViewById(R.id.order_stautsbtn_two);
		no_data_textview = (TextView) view.findViewById(R.id.no_data_textview);
		addBtn = (Button) view.findViewById(R.id.carinsure_add_btn);
		mabangPullToRefresh = (MabangPullToRefresh) view
				.findViewById(R.id.pulltorefresh);
	}

	// 订单切换pop使用
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the order popup's own adapter. Its id decides the branch below.
			OrderItem statusOne = (OrderItem) parent.getAdapter().getItem(
					position);
			orderWindow.dismiss();
			// Id -1 asks for every type and id 0 for car wash. Every choice resets the status filter
			// with its label below and reloads from page 1.
			if (statusOne.getId() == -1) {
				// 全部订单
				statusBtn1.setText(statusOne.getName());
				order_status = "";
				orderType = "-1";
			} else if (statusOne.getId() == 0) {
				order_status = String.valueOf(statusOne.getId());
				statusBtn1.setText(statusOne.getName());
				orderType = "0";
			}
			// For id 2 neither branch above runs, so orderType and order_status keep their
			// previous values. The only change is that the add button is shown.
			if (statusOne.getId() == 2) {
				addBtn.setVisibility(View.VISIBLE);
			} else {
				addBtn.setVisibility(View.GONE);
			}
			// 重置状态按钮文字
			statusBtn2.setText("全部状态");
			orderStatus = "-1";
			// Passing true resets page to 1 and replaces the list.
			doPostUnOrder(token, orderType, orderStatus, page_size, true);
		}
	};

	// 状态切换pop使用
	private AdapterView.OnItemClickListener carClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list data is emptied before any request. On the order_status "1" path no request
			// follows.
			clearData();
			StautsItem carStautsItem = (StautsItem) parent.getAdapter()
					.getItem(position);
			orderStatus = String.valueOf(carStautsItem.getId());
			statusBtn2.setText(carStautsItem.getName());
			if (order_status.equals("0")) {
				xicheStautsWindow.dismiss();
				// Maps popup ids to server status lists. For example, id 1 posts "0,6" and id 2
				// posts "2,9,10". Any other id is sent as its own number.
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

	@Override
	protected void initView() {
		// This one dialog is shown by every request and dismissed in both callbacks.
		mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");

		mDatas = new ArrayList<CarWashUnSure>();

		// The token is read once with "" as the default, and that value is reused for every
		// request of this fragment.
		token = SharedPreferenceUtils.getString("token",
				"");
		// 订单及状态弹窗
		orderWindow = new OrderWindow(getActivity(), clickListener);
		// Both status windows share carClickListener, which tells them apart only through
		// order_status.
		xicheStautsWindow = new StautsWindow(getActivity(), 1, carClickListener);
		chexianStautsWindow = new StautsWindow(getActivity(), 2,
				carClickListener);

		initTitle();
	}

	protected void initDatas() {
		doPostUnOrder(token, orderType, orderStatus, page_size, true);
	}

	private void initTitle() {
		orderTitleView = (TitleView) view.findViewById(R.id.fragment_order_title);
		orderTitleView.setTitleText("订单");
		// ARGB value with full alpha.
		orderTitleView.setTitleTextColor(0xff323232);
		orderTitleView.setTitleLeftVisiable(false);
		orderTitleView.setTitleRightVisiable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_stautsbtn_one:
			// The button is checked while the popup is open. closePopupWindow then sets a dismiss
			// listener that unchecks it.
			statusBtn1.setChecked(true);
			orderWindow.showPopupWindow(statusBtn1);
			closePopupWindow();
			break;
		case R.id.order_stautsbtn_two:
			// The window shown depends on order_status, and closeCarWindow gets the matching flag.
			if (order_status.equals("0")) {
				statusBtn2.setChecked(true);
				xicheStautsWindow.showPopupWindow(statusBtn2);
				closeCarWindow(1);
			} else if (order_status.equals("1")) {
				statusBtn2.setChecked(true);
				chexianStautsWindow.showPopupWindow(statusBtn2);
				closeCarWindow(2);
			}
			break;

		case R.id.carinsure_add_btn:
			// 跳转添加车险订单界面
			Intent insureAdd = new Intent(getActivity(),
					CarinsureMainActivity.class);
			startActivity(insureAdd);
			break;

		default:
			break;
		}
	}

	protected void initListener() {
		statusBtn1.setOnClickListener(this);
		statusBtn2.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		mabangPullToRefresh.setOnItemClickListener(listener);
	}

	private void initRefreshList() {
		mabangPullToRefresh.init(getActivity());
		// Only pull-down refresh is enabled. Further pages load through the last-item-visible
		// listener below.
		mabangPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mabangPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doPostUnOrder(token, orderType, orderStatus, page_size, true);
			}
		});

		mabangPullToRefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// For example, with page 2 and page_total 3, this requests page 3. Once
						// page reaches 3, scrolling to the end sends nothing.
						if (page < page_total) {
							doPostUnOrder(token, orderType, orderStatus,
									page_size, false);
						}
					}
				});
	}

	/**
	 * 未处理订单请求
	 */
	public void doPostUnOrder(String token, String orderType,
			String orderStatus, String page_size, boolean isRefresh) {
		// page moves before the reply arrives, so the value sent is the new page: 1 on refresh,
		// otherwise one past the last page loaded (a failed load-more steps it back).
		if (isRefresh) {
			page = 1;
		} else {
			page = page + 1;
		}
		String url = URLUtils.APP_URL_WASHCAR + "/order/summaryOrderList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderType", orderType);
		params.addBodyParameter("orderStatus", orderStatus);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("pageSize", page_size);
		sendRequest(url, params, isRefresh);
	}

	private void sendRequest(String url, RequestParams params,
			final boolean isRefresh) {
		// Each request shows the dialog, so overlapping requests share it.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						// The raw response string is parsed in handUnOrder on the callback.
						handUnOrder(responseInfo.result, isRefresh);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						// A failed load-more gives its page back, so the next one asks for it again.
						if (!isRefresh) {
							page = page - 1;
						}
						mabangPullToRefresh.onRefreshComplete();
						MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_SHORT);
					}
				});
	}

	private void handUnOrder(String result, boolean isRefresh) {
		try {
			// The refresh indicator is stopped before parsing, so a reply that fails to parse
			// still ends the spinner.
			mabangPullToRefresh.onRefreshComplete();

			// Only code 0 updates the list. Any other code, or a null Orderbean, leaves the list
			// and page_total as they were.
			int code = StringUtils.getIntFromJson(result, "code");
			if (code == 0) {
				String data = StringUtils.getStringFromJson(result, "data");
				List<CarWashUnSure> mUnOrderspd = new ArrayList<CarWashUnSure>();
				Orderbean mOrderbean = StringUtils.getObjFromJsonString(data,
						Orderbean.class);
				if (mOrderbean != null) {
					mUnOrderspd = mOrderbean.getOrderInfo();
					// page_total comes from each reply, so the load-more check always uses the
					// newest count.
					page_total = mOrderbean.getPageTotal();

					// A refresh replaces the rows, while a load-more appends the new page after
					// the rows already shown.
					if (isRefresh) { // 如果为刷新，清除原有数据
						mDatas.clear();
					}
					mDatas.addAll(mUnOrderspd);
					showDatas();
					// For example, with page 3 and page_total 3, no more data is flagged. With
					// page 1 and page_total 3, more data is flagged.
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
		// The adapter is created on the first successful reply. Later replies hand the same mDatas
		// list to changeStatue.
		if (mAdapter == null) {
			mAdapter = new OrderAllAdapter(getActivity(), mDatas);
			mabangPullToRefresh.setAdapter(mAdapter);
		} else {
			mAdapter.changeStatue(mDatas);
		}
	}

	private void closePopupWindow() {
		orderWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				statusBtn1.setChecked(false);
			}
		});
	}

	/**
	 * Flag 1 goes with the window built with 1, and flag 2 with the one built with 2. Other values
	 * set no listener.
	 */
	private void closeCarWindow(int flag) {
		if (flag == 1) {
			xicheStautsWindow
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							statusBtn2.setChecked(false);
						}
					});
		} else if (flag == 2) {
			chexianStautsWindow
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							statusBtn2.setChecked(false);
						}
					});
		}

	}

	private void clearData() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	/**
	 * Row taps on the order list open the detail screen.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A null item opens nothing.
			CarWashUnSure order = (CarWashUnSure) parent.getAdapter().getItem(
					position);
			if (null != order) {
				Intent intent = new Intent(getActivity(),
						OrderDelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid",
						StringUtils.getStringText(order.getOrder_id()));
				// This sends the current filter value of orderType, for example "-1" after
				// choosing all orders, not a value taken from the order itself.
				bundle.putString("orderType",
						StringUtils.getStringText(orderType));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
}
