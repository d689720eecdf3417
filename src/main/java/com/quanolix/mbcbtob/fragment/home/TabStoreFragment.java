/*
 * Store tab that shows a pull-to-refresh list of store entries backed by the mDatas list. On
 * creation it fills the list with ten beans built from the strings "0" to "9" and binds them
 * through showDatas. There is also a paged request path: doPostStore sets the page number and
 * posts the order filters, then sendRequest shows the shared loading dialog and passes the result
 * and the refresh flag to handStoreList. The page field is shared between request building and
 * failure handling, so a failed load-more leaves the page number as it was before the call.
 */
package com.quanolix.mbcbtob.fragment.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.home.HomeStoreAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.home.StoreInfoBean;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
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

/**
 * 店铺tab
 * 
 */
public class TabStoreFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	private TitleView storeTitleView;

	/** 列表 */
	private MabangPullToRefresh mabangPullToRefresh;

	/**
	 * Owned by the fragment and passed by reference to the adapter, so showDatas hands the same
	 * list on every call.
	 */
	private List<StoreInfoBean> mDatas = new ArrayList<StoreInfoBean>();
	private HomeStoreAdapter adapter;
	/**
	 * Starts at 0. A refresh sets it to 1, and a load-more from page 1 sends page 2. If that
	 * request fails, page drops back to 1.
	 */
	private int page;
	private int page_total;
	/**
	 * Created in initView before any request can call show on it.
	 */
	private Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_store_layout, container,
				false);
		findViewById();
		initView();
		// Runs after initView, so the refresh list and adapter target exist when showDatas binds
		// them.
		initDatas();
		initListener();

		return view;
	}

	@Override
	protected void findViewById() {
		mabangPullToRefresh = (MabangPullToRefresh)view.findViewById(R.id.tab_store_pulltorefresh);
	}	

	@Override
	protected void initView() {
		mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据..."); 
		initTitle();
		initRefreshList();
	}	
	
	@Override
	protected void initDatas() {
		// Adds ten beans, built from "0" through "9", to the existing list rather than replacing
		// its contents.
		for(int i= 0; i < 10; i++) {
			mDatas.add(new StoreInfoBean(String.valueOf(i)));
		}
		
		showDatas();
	}

	@Override
	protected void initListener() {
	}

	private void initTitle() {
		storeTitleView = (TitleView) view
				.findViewById(R.id.fragment_store_title);
		storeTitleView.setTitleText("店铺");
		storeTitleView.setTitleTextColor(0xFF323232);
		storeTitleView.setTitleLeftVisiable(false);
		storeTitleView.setTitleRightVisiable(false);
	}
	
	private void initRefreshList() {
		mabangPullToRefresh.init(getActivity());
		// Only pull-down from the top is enabled. Pulling sends no request, so the listener ends
		// the refresh at once.
		mabangPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mabangPullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mabangPullToRefresh.onRefreshComplete();
					}
				});

		mabangPullToRefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if(page>=page_total){
							
						}
					}
				});
	}	
	
	/**
	 * 汇总订单
	 * 
	 * @param token
	 * @param orderType
	 * @param orderStatus
	 * @param page_size
	 * @param isRefresh
	 */
	private void doPostStore(String token, String orderType,String orderStatus,String page_size, boolean isRefresh) {
		// page is set before sending: it is reset to 1 on refresh and otherwise advanced by one.
		// The failure path rolls a load-more back.
		if(isRefresh){
			page = 1;
		}else{
			page++;
		}
		String url = URLUtils.APP_URL_WASHCAR + "/order/summaryOrderList";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderType", orderType);
		params.addBodyParameter("orderStatus", orderStatus);
		params.addBodyParameter("page", String.valueOf(page));
		// page_size is sent unchanged as a string; only page is computed here.
		params.addBodyParameter("pageSize", page_size);
		sendRequest(url, params, isRefresh);
	}
	
	
	private void sendRequest(String url, RequestParams params,
			final boolean isRefresh) {
		// Shown for every request; both callbacks dismiss it before doing any other work.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before the result is processed, so a slow handler
						// does not keep it on screen.
						mDialog.dismiss();
						handStoreList(responseInfo.result, isRefresh);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						if (!isRefresh) {
							page--;
						}
						// Ends any pull-to-refresh animation so a failed request does not leave
						// the header spinning.
						mabangPullToRefresh.onRefreshComplete();
						MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_SHORT);
					}
				});
	}	
	
	private void handStoreList(String result, boolean isRefresh) {
	}	

	private void showDatas() {
		// The first call creates the adapter. Later calls pass the same mDatas list to resetDatas.
		// The adapter is attached every time, since the list view may be new (view recreated).
		if (adapter == null) {
			adapter = new HomeStoreAdapter(getActivity() , mDatas);
		} else {
			adapter.resetDatas(mDatas);
		}
		mabangPullToRefresh.setAdapter(adapter);
	}	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
