/*
 * Loads finished cash order records from "/order/finishCashOrderInfo" for the stored user id and
 * token, ten per page, and shows them in a pull-to-refresh list. The first page is requested when
 * the view is built. After that, a pull-down reloads page 1, and a scroll that stops on the last
 * row requests the next page while page stays within page_total. isPullDown is shared by the
 * listeners, the request callback and getJSONMessage, and it decides whether a response replaces
 * datas or is appended to it. Each request shows the loading dialog, and the callback dismisses it
 * on both success and failure.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.WithDrawAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.WithDrawMessage;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private PullToRefreshListView withdraw_pulltorefreshlistview;
	private WithDrawAdapter adapter;
	private String pageSize = "10";
	private int page = 1;
	/**
	 * Replaced by the response list on a pull-down and appended to otherwise. showDatas hands
	 * whichever instance is current to the adapter.
	 */
	private List<WithDrawMessage.WithDrawDatas> datas= new ArrayList<WithDrawMessage.WithDrawDatas>();
	/**
	 * Total page count from the last successful response. It is 0 until then, so a scroll to the
	 * end before any answer arrives sends no request and shows the footer.
	 */
	private int page_total;
	private ListView refreshableView;
	private View footView;
	/**
	 * Set by a pull-down so the next response replaces datas instead of appending. The next
	 * load-more scroll clears it.
	 */
	private boolean isPullDown = false;
	private String sup_id;
	private String token;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_with_draw, container, false);
		
		findViewById();
		
		initView();
		
		return view;
	}

	@Override
	protected void findViewById() {
		withdraw_pulltorefreshlistview = (PullToRefreshListView) view.findViewById(R.id.withdraw_pulltorefreshlistview);
	}

	@Override
	protected void initView() {
		
		// Created before the first request, because sendRequest calls show on it without checking.
		dialog = MyProgressDia.createLoadingDialog(getActivity(), "加载中...");
		
		// Read from stored preferences, and null when the "userid" key is absent.
		sup_id = SharedPreferenceUtils.getString("userid", null);
		token = ShareCatchUtils.getInstance().getToken();
		
		doPostNoWithDraw(sup_id, token, "1", page + "", pageSize);

		pullToRefresh();

	}

	/**
	 * 获取未提现信息
	 */
	private void doPostNoWithDraw(String sup_id, String token, String client_type,
			String page, String pageSize) {
		String url = URLUtils.APP_URL_WASHCAR
				+ "/order/finishCashOrderInfo";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("sup_id", sup_id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_size", pageSize);
		sendRequest(url, params);
	}
	
	/**
	 * 发送网络请求
	 * 
	 * @param url 请求链接
	 * @param params 请求参数
	 */
	private void sendRequest(String url, RequestParams params) {
		dialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is handled before the dialog is dismissed. A result that does not
				// parse only ends the refresh indicator.
				getJSONMessage(responseInfo.result);
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				withdraw_pulltorefreshlistview.onRefreshComplete();
				// A failed load-more steps page back, so the next scroll asks for it again.
				if (!isPullDown && page > 1) {
					page--;
				}
				dialog.dismiss();
				MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * 初始化监听
	 */
	private void pullToRefresh() {
		// Only pulling from the start is enabled. Loading more is driven by the scroll listener
		// below, not by a pull-up.
		withdraw_pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshableView = withdraw_pulltorefreshlistview.getRefreshableView();
		addFooter(refreshableView);

		withdraw_pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isPullDown) {
					isPullDown = true;
				}
				// page restarts at 1 and the footer is hidden, because a fresh first page may have
				// more pages after it.
				page = 1;
				doPostNoWithDraw(sup_id, token, "1", page + "", pageSize);
				footView.setVisibility(View.GONE);
			}
		});

		withdraw_pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Trace with page_total 3: at page 2, a stop raises page to 3 and requests it. At
				// page 3, a stop raises page to 4, which exceeds the total, so the footer appears
				// and no request is sent. isPullDown is cleared first so the next response
				// appends.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					if (isPullDown) {
						isPullDown = false;
					}
					page++;
					if (page <= page_total) {
						footView.setVisibility(View.GONE);
						doPostNoWithDraw(sup_id, token, "1",String.valueOf(page), pageSize);
					} else {
						footView.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstItem,
					int visibleItemCount, int arg3) {

			}
		});

	}

	/**
	 * 处理getway返回的json数据
	 */
	private void getJSONMessage(String result) {
		// The refresh indicator ends first, whatever the response holds.
		withdraw_pulltorefreshlistview.onRefreshComplete();
		
		WithDrawMessage fromJson = StringUtils.getObjFromJsonString(result, WithDrawMessage.class);
		if (fromJson != null) {
			// Code 0 marks success. Any other code toasts the message carried in the response.
			if (fromJson.getCode() == 0) {
				WithDrawMessage.MyDatas mData = fromJson.getData();
				if (mData != null) {
					page_total = mData.getPageTotal();
					List<WithDrawMessage.WithDrawDatas> info = mData.getOrderInfo();
					// A missing or empty list leaves datas and the adapter untouched, except on a
					// pull-down, which empties the list.
					if (info != null && info.size() != 0) {
						// On a pull-down the list object itself is swapped for info, so showDatas
						// must pass the new reference to the adapter.
						if (isPullDown) {
							datas = info;
						} else {
							datas.addAll(info);
						}
						 showDatas();
					} else if (isPullDown) {
						// An empty pull-down result clears the rows, so the list shows nothing.
						datas.clear();
						showDatas();
					}
				}
			} else {
				MyToast.getInstance(getActivity()).show(fromJson.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}
	
	
	/**
	 * 显示数据
	 */
	private void showDatas() {
		// The adapter is created on the first result that reaches here. Later calls pass datas
		// again because a pull-down may have replaced the list object.
		if (adapter == null) {
			adapter = new WithDrawAdapter(getActivity(), datas);
			withdraw_pulltorefreshlistview.setAdapter(adapter);
		} else {
			adapter.resetDatas(datas);
		}
	}
	
	
	private void addFooter(ListView refreshableView) {
		// The check keeps a second footer from being added when the list already has one. The
		// footer starts hidden and appears only once a scroll passes page_total.
		if (refreshableView.getFooterViewsCount() < 1) {
			footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pull_finish, null, false);
			refreshableView.addFooterView(footView);
			footView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
