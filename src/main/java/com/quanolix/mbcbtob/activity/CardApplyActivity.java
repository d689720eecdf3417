/*
 * Lists pending card applications page by page from the server and lets the user open one for
 * review. getData posts the current page number, and onRealSuccess parses the reply and hands it
 * to setData, which replaces the list for page 1 or appends later pages. Pull-down, pull-up and
 * the refresh button only change currentPageNo (and isHeadShow) before calling getData. Opening a
 * row remembers its index in pendingIndex, and when the detail screen returns RESULT_OK that row
 * is removed locally without a reload.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.GotCardAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.AlreadyCard;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CardApplyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_got_card;
    private GotCardAdapter mAdapter;
    private LinearLayout ll_noData;

    private List<AlreadyCard.EntityCardListEntity> cardListEntities = new ArrayList<AlreadyCard.EntityCardListEntity>();
    /**
     * One-based page to request next; set to 1 by a refresh and incremented by pull-up.
     */
    private int currentPageNo = 1;
    /**
     * Starts at 2 so a first pull-up is allowed before the server has reported a page total;
     * replaced by the pagination total on each reply that carries one.
     */
    private int totalPageNum = 2;
    /**
     * Set by pull-down so the next filled first page shows a refresh toast once; the refresh
     * button leaves it false.
     */
    private boolean isHeadShow;

    /**
     * Index into cardListEntities of the row being reviewed, read back in onActivityResult.
     */
    private int pendingIndex;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_card_apply);
        setHead("卡申请", 2, -1, this);
        findViewById();
        initView();
        getData();
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        lv_got_card = (PullToRefreshListView) findViewById(R.id.lv_got_card);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
    }

    @Override
    protected void initView() {
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        lv_got_card.setMode(PullToRefreshBase.Mode.BOTH);
        lv_got_card.setOnRefreshListener(this);
        cardListEntities = new ArrayList<AlreadyCard.EntityCardListEntity>();

        mAdapter = new GotCardAdapter(this, cardListEntities);
        lv_got_card.setOnItemClickListener(this);
        lv_got_card.setAdapter(mAdapter);
    }

    private void getData() {
        MyRequestParams params = new MyRequestParams();
        params.put("pageNo", currentPageNo);
        // With 20 rows per page, page 3 appends rows 41 to 60 after the 40 already shown.
        params.add("pageSize", "20");
        HttpClient.post("/rest/supplier/listSupplyEntityCard", params, new MyAsyncHttpResponseHandler(this, "正在加载...") {

            @Override
            public void onRealSuccess(String content) {
                // The reply's "data" field is itself a JSON string, parsed a second time into an
                // AlreadyCard.
                setData(JSON.parseObject(JSON.parseObject(content).getString("data"), AlreadyCard.class));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request finishes, so the list can
                // be pulled again.
                lv_got_card.onRefreshComplete();
            }
        });
    }

    private void setData(AlreadyCard ac) {
        if (ac != null) {

            if (ac.getPagination() != null) {
                totalPageNum = ac.getPagination().getPageTotal();
            }
            // Compared after totalPageNum is updated from this reply, e.g. a pull-up to page 4
            // when the reply reports 3 pages shows the last-page toast and leaves the list
            // unchanged.
            if (currentPageNo > totalPageNum) {
                showToastMsg("已经是最后一页了");
            } else {
                if (1 == currentPageNo) {
                    cardListEntities.clear();
                    cardListEntities.addAll(ac.getEntityCardList());
                    if (cardListEntities.size() > 0) {
                        if (isHeadShow) {
                            showToastMsg("刷新成功");
                            isHeadShow = false;
                        }
                        // A first page with rows brings the list back after an empty one.
                        changeDataShow();
                    } else {
                        changeDataShow();
                    }
                } else {
                    // Later pages are appended, so rows keep the server's page order.
                    cardListEntities.addAll(ac.getEntityCardList());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isHeadShow = true;
        currentPageNo = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPageNo++;
        getData();
    }

    /**
     * Shows exactly one of the list and the empty view, based on the current row count; it is
     * called only for a first page, so appended pages never change which view is shown.
     */
    private void changeDataShow() {
        if (cardListEntities.size() == 0) {
            lv_got_card.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            ll_noData.setVisibility(View.GONE);
            lv_got_card.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_refresh:
                currentPageNo = 1;
                getData();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Subtracts one to turn the clicked position into a list index, so position 1 opens entry
        // 0; the same index is kept for removal after review.
        pendingIndex = position - 1;
        intent.putExtra("detail", cardListEntities.get(position - 1));
        ActivityUtils.next(this, CardApplyDetailActivity.class, intent, Constant.REQUEST_CODE_TO_AUDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.REQUEST_CODE_TO_AUDIT == requestCode && resultCode == RESULT_OK) {
            // The reviewed row is dropped from the local list so it disappears without another
            // request; nothing is removed when the list is already empty.
            if (cardListEntities.size() > 0) {
                cardListEntities.remove(pendingIndex);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

}
