/*
 * Fetches order statistics for the date range held by the host DataStatisticsActivity and shows
 * them in a pull-to-refresh list. onAttach keeps a reference to the activity, and its startTime
 * and endTime are read each time initData posts, so a refresh uses the current range. The adapter
 * is created over an empty list in initView, before initData runs, because the success callback
 * hands the parsed list to that adapter. Only a response whose staticsType is "SERVER_TYPE"
 * updates the list; any other type leaves it as it was.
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
import com.quanolix.mbcbtob.adapter.TradeAdapter;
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
 * 交易统计
 */
public class TradeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    private View view;
    protected PullToRefreshListView refreshListView;
    private List<DataStatistics.DataStatisticBean> tradeDatas = null;
    private DataStatisticsActivity mActivity = null;
    private TradeAdapter tradeAdapter = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to DataStatisticsActivity. Any other host throws
        // ClassCastException on attach.
        mActivity = (DataStatisticsActivity) activity;
    }

    public static TradeFragment getInstance() {
        // The fragment is created with an empty arguments Bundle and reads nothing from it.
        TradeFragment mFragment = new TradeFragment();
        Bundle mBundle = new Bundle();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_manage, container, false);
        findViewById();
        initView();
        initData();
        initListener();
        return view;
    }


    @Override
    protected void initListener() {
        refreshListView.setOnRefreshListener(this);
    }


    public void initData() {
        RequestParams mParams = new RequestParams();
        mParams.add("token", BaseApplication.getLoginUser().getToken());
        // The request asks for statistics type "0", while the reply is matched on the type name
        // "SERVER_TYPE" in onRealSuccess.
        mParams.add("staticsType", "0");
        mParams.add("startTime", mActivity.startTime);
        mParams.add("finishTime", mActivity.endTime);
        HttpClient.post("/rest/carwash/supplier/order/statics/android", mParams, new MyAsyncHttpResponseHandler(mActivity, "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                DataStatistics dataStatistics = JSONObject.parseObject(JSON.parseObject(content).getString("data"), DataStatistics.class);
                String dataType = dataStatistics.getStaticsType();
                if ("SERVER_TYPE".equals(dataType)) {
                    tradeDatas = dataStatistics.getStaticsList();
                    tradeAdapter.setData(tradeDatas);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pull-to-refresh spinner is stopped once the request ends, so a reply with a
                // different staticsType still clears it.
                refreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void findViewById() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_account);
    }

    @Override
    protected void initView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_empty, null);
        refreshListView.setEmptyView(emptyView);
        tradeDatas = new ArrayList<>();
        tradeAdapter = new TradeAdapter(mActivity, tradeDatas);
        refreshListView.setAdapter(tradeAdapter);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A refresh repeats the same request with the activity's current dates and replaces the
        // list. There is no paging here.
        initData();
    }
}
