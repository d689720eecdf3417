/*
 * Lists the supplier's sold times cards in a pull-to-refresh list, fetched 20 per page from
 * soldCard with cardType 0 and the logged-in user's token. onCreateView binds the views, builds
 * the adapter over an empty list, loads page 1 and only then attaches the listeners. Pulling down
 * resets currentPageNum to 1, and pulling up advances it. Each response updates the total and
 * remaining counters, then either replaces or extends cardList and hands it to the adapter.
 * Tapping a row opens TimeCardDetailActivity with that card passed as the "timeCardItem" extra.
 */
package com.quanolix.mbcbtob.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.TimeCardDetailActivity;
import com.quanolix.mbcbtob.adapter.TimesCardManageAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.SoldCard;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理次卡卡卷的Fragment
 */
public class TimesCardManageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {


    /**
     * 次卡管理的列表
     */
    private PullToRefreshListView lv_timesCard;
    private TimesCardManageAdapter adapter;  //次卡管理的的适配器
    private View view;  //当前的Fragment的控件
    private TextView tv_cardTotal;  //当前次卡的总数
    private TextView tv_surplusTimes = null; //当前次卡的剩余的次数
    private int currentPageNum = 1;  //当前刷新的页数
    /**
     * This starts at 2 and is overwritten by the page total in every response, before
     * setDataMethod compares it with currentPageNum.
     */
    private int totalPageNum = 2; //总共有几页数据
    private List<SoldCard.CardListEntity> cardList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timescard_manage, container, false);
        findViewById();
        initView();
        initData();
        initListener();
        return view;
    }


    @Override
    protected void findViewById() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_empty, null);
        lv_timesCard = (PullToRefreshListView) view.findViewById(R.id.lv_timesCard);
        lv_timesCard.setEmptyView(emptyView);
        tv_cardTotal = (TextView) view.findViewById(R.id.tv_cardTotal);
        tv_surplusTimes = (TextView) view.findViewById(R.id.tv_surplusTimes);
    }

    @Override
    protected void initView() {
        cardList = new ArrayList<>();
        adapter = new TimesCardManageAdapter(getActivity(), cardList);
        lv_timesCard.setAdapter(adapter);
    }



    /**
     * 网络请求数据
     */
    private void initData() {
        RequestParams mParams = new RequestParams();
        mParams.add("token", BaseApplication.getLoginUser().getToken());
        mParams.add("cardType", "0");  //次卡类型的接口
        mParams.add("pageNo", currentPageNum + "");
        mParams.add("pageSize", "20");
        HttpClient.post("/rest/supplier/soldCard", mParams, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                // The response is parsed twice: first the envelope, then its "data" string into a
                // SoldCard.
                SoldCard sc = JSON.parseObject(JSON.parseObject(content).getString("data"), SoldCard.class);
                setDataMethod(sc);
            }

            @Override
            public void onRealFailure(String content) {
                super.onRealFailure(content);
                // A failed pull-up steps the page back, so the next pull-up asks for it again.
                if (currentPageNum > 1) {
                    currentPageNum--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh indicator is stopped here so it ends whichever callback ran before.
                lv_timesCard.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initListener() {
        lv_timesCard.setOnRefreshListener(this);
        // Mode.BOTH turns on both gestures: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh.
        lv_timesCard.setMode(PullToRefreshBase.Mode.BOTH);
        lv_timesCard.setOnItemClickListener(this);
    }


    /**
     * 服务器返回的数据
     *
     * @param sc 服务器返回的次卡数据
     */
    private void setDataMethod(SoldCard sc) {
        totalPageNum = sc.getPagination().getPageTotal();  //总共几页
        tv_cardTotal.setText(sc.getMemCardAmount().getTotalCount() + "");  //总共有几次
        tv_surplusTimes.setText(sc.getMemCardAmount().getLeftAmount() + "");  //剩余的次卡
        // The counters above are updated even when the page is past the end. For example, with a
        // page total of 3 and a pull-up to page 4, 4 > 3, so the toast shows and the list keeps
        // what it had.
        if (currentPageNum > totalPageNum) {
            showToastMsg("已经是最后一页了");
        } else {
            if (1 == currentPageNum) {
                // Page 1 swaps in the server's list as cardList, and later pages append to that
                // same list. onItemClick therefore always indexes what the adapter was last given.
                cardList = sc.getCardList();
            } else {
                cardList.addAll(sc.getCardList());
            }
            adapter.setData(cardList);
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPageNum = 1;
        initData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        currentPageNum++;
        initData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  //注意多了一个head
        Intent intent = new Intent();
        // Positions from this list count its header row, so the row at position 1 maps to cardList
        // index 0.
        intent.putExtra("timeCardItem", cardList.get(position - 1));
        ActivityUtils.next(getActivity(), TimeCardDetailActivity.class, intent);
    }

}
