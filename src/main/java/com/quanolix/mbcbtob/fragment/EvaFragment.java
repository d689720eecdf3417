/*
 * Shows comment-score statistics for the date range held by the host DataStatisticsActivity, in a
 * pull-to-refresh list. initData posts the range with statistics type 2. On success it replaces
 * the list only when the returned type is COMMENT_SCORE. A pull refresh simply calls initData
 * again. onAttach must run first, because initView and initData both read the host through
 * mActivity.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.DataStatisticsActivity;
import com.quanolix.mbcbtob.adapter.EvaAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.DataStatistics;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：EvaFragment.java
 * 功能描述：评价统计
 * 修改备注：无
 */
public class EvaFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener{

	private View view;

	protected PullToRefreshListView refreshListView;
	
	private List<DataStatistics.DataStatisticBean> evaDatas = null;
	
	/**
	 * The host activity; it supplies the date range and the context for the adapter and the
	 * request handler.
	 */
	private DataStatisticsActivity mActivity = null;
	
	private EvaAdapter evaAdapter = null;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (DataStatisticsActivity) activity;
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates fragment_account_manage, whose list has the id lv_account.
		view = inflater.inflate(R.layout.fragment_account_manage, container, false);
		findViewById();
		initView();
		initData();
		initListener();
		return view;

	}
	
	/**
	 * 设置监听事件
	 */
	@Override
	protected void initListener() {
		refreshListView.setOnRefreshListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		RequestParams params = new RequestParams();
		params.add("token", BaseApplication.getLoginUser().getToken());
		params.add("staticsType", "2");
		// The range is read from the host's fields at the moment of each request, so a refresh
		// uses whatever range the host holds then.
		params.add("startTime", mActivity.startTime);
		params.add("finishTime", mActivity.endTime);
		HttpClient.post("/rest/carwash/supplier/order/statics/android",params, new MyAsyncHttpResponseHandler(mActivity, "获取数据中...") {
			@Override
			public void onRealSuccess(String content) {
				DataStatistics dataStatistics = JSONObject.parseObject(JSON.parseObject(content).getString("data"), DataStatistics.class);
				String dataType = dataStatistics.getStaticsType();
				// A response of any other type is ignored, and the current rows stay.
				if("COMMENT_SCORE".equals(dataType)){
					evaDatas = dataStatistics.getStaticsList();
					evaAdapter.setData(evaDatas);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the refresh indicator always stops.
				refreshListView.onRefreshComplete();
			}
		});
	}

	
	/**
	 * 控件实例化
	 */
	@Override
	protected void findViewById() {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_account);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_empty, null);
		refreshListView.setEmptyView(emptyView);
		// Starts with an empty list, so the empty view shows until the first response arrives.
		evaDatas = new ArrayList<DataStatistics.DataStatisticBean>();
		evaAdapter = new EvaAdapter(mActivity, evaDatas);
		refreshListView.setAdapter(evaAdapter);
	}
	
	/**
	 * Creates the fragment with an empty argument Bundle.
	 */
	public static EvaFragment getInstance(){
    	EvaFragment instance = new EvaFragment();
    	Bundle bundle = new Bundle();
    	instance.setArguments(bundle);
    	return instance;
    }

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reloads the same date range; the rows are replaced, not appended.
		initData();
	}
}
