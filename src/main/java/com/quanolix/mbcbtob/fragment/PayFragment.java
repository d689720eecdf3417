/*
 * Shows payment statistics for the period chosen in the hosting statistics screen as a
 * pull-to-refresh list. onCreateView wires the views and builds an empty adapter, then posts the
 * token, statistics type "1" and the host's start and end times. The response's data object is
 * parsed, and its list replaces the adapter's rows only when its type is PAYMENT_TYPE. Each
 * pull-down repeats the same request, and the handler's finish callback ends the refresh.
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
import com.quanolix.mbcbtob.adapter.PayAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.DataStatistics;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    /**
     * 全局逻辑
     ************************************************************************************************************************/
    private View view;

    protected PullToRefreshListView refreshListView;//下拉刷新View

    private List<DataStatistics.DataStatisticBean> payDatas = null;//回款数据
    /**
     * Set in onAttach; it supplies the request times and serves as the context for the adapter and
     * the response handler.
     */
    private DataStatisticsActivity mActivity = null;//数据统计界面的引用
    private PayAdapter payAdapter = null; //回款数据


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to DataStatisticsActivity; any other
        // host throws ClassCastException here.
        mActivity = (DataStatisticsActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_manage, container, false);
        findViewById();
        // initView has to run before initData, because the response callback writes into
        // payAdapter, which initView creates.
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
        /**
         * 获取数据
         */
        RequestParams params = new RequestParams();
        params.add("token", BaseApplication.getLoginUser().getToken());
        params.add("staticsType", "1");
        // The times are read from the host on each call, so a pull-down after the host changes
        // them fetches the new range.
        params.add("startTime", mActivity.startTime);
        params.add("finishTime", mActivity.endTime);

        HttpClient.post("/rest/carwash/supplier/order/statics/android", params, new MyAsyncHttpResponseHandler(mActivity, "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                DataStatistics dataStatistics = JSONObject.parseObject(JSON.parseObject(content).getString("data"), DataStatistics.class);
                String dataType = dataStatistics.getStaticsType();

                // A response of any other statistics type leaves the current rows untouched.
                if ("PAYMENT_TYPE".equals(dataType)) {
                    payDatas = dataStatistics.getStaticsList();
                    payAdapter.setData(payDatas);
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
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
        // Shown in place of the list while the adapter has no rows, including before the first
        // response.
        refreshListView.setEmptyView(emptyView);

        payDatas = new ArrayList<>();
        // The adapter starts with the same empty list and a string array from resources; rows
        // arrive later through setData.
        payAdapter = new PayAdapter(mActivity, payDatas, getResources().getStringArray(R.array.pay_type));
        refreshListView.setAdapter(payAdapter);
    }

    /**
     * Returns a new fragment with an empty argument bundle; it carries no parameters, since the
     * period comes from the host activity.
     */
    public static PayFragment getInstance() {
        PayFragment instance = new PayFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * 下拉刷新
     **************************************************************************************************************************/
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-down repeats the full request with the host's current period.
        initData();
    }
}
