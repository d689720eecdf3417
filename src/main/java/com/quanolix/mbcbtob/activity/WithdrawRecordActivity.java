/*
 * Shows withdrawal records in a list that loads ten rows per page from the server. A pull-down
 * reloads from page one and a pull-up fetches the next page. getWithdrawRecord posts the current
 * page number. Its success callback merges the result into withdrawRecordList, which is the same
 * list object the adapter reads, and then notifies the adapter. page and size carry the paging
 * state between calls: page is the next page to ask for, and size is the list length after the
 * last load that added rows. Tapping a row opens the detail screen with that record.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.WithdrawRecordAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.WithdrawRecord;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_withdrawRecord;
    private LinearLayout ll_noRecord;
    /**
     * List length after the last load that added rows; a later load that leaves the length
     * unchanged means there are no more pages.
     */
    private int size;
    /**
     * Next page to request; it is reset to 1 on a pull-down and advanced only when a response adds
     * rows.
     */
    private int page = 1;
    /**
     * Passed to the adapter as this same object, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private List<WithdrawRecord> withdrawRecordList = new ArrayList<WithdrawRecord>();
    private WithdrawRecordAdapter adapter;
    /**
     * Set on pull-down so that the first reload which adds rows shows the refresh toast; it is
     * then cleared.
     */
    private boolean isHeadShow = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_withdraw_record);

        setHead("提现记录", 2, -1, this);

        // findViewById must run before initView, which uses the list view, and initView must run
        // before the first request, whose callback uses the adapter.
        findViewById();
        initView();
        getWithdrawRecord();
    }

    /**
     * 查询提现记录列表
     */
    private void getWithdrawRecord() {
        MyRequestParams params = new MyRequestParams();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "10");
        HttpClient.post("/rest/carwash/supplier/record/list", params, new MyAsyncHttpResponseHandler(this, "正在加载...") {
            @Override
            public void onRealSuccess(String content) {
                // A page-one response replaces the rows instead of appending them, and size drops
                // to 0 so any rows it returns count as new.
                if (page == 1) {
                    withdrawRecordList.clear();
                    size = withdrawRecordList.size();
                }
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data").getJSONObject("pageInfo");
                withdrawRecordList.addAll(JSON.parseArray(jsonObject.getString("payCashRecordList"), WithdrawRecord.class));
                if (page == 1 && withdrawRecordList.size() == 0) {
                    adapter.notifyDataSetChanged();
                    changeDataShow();
                } else {
                    // Example: the first load returns 10 rows, so size becomes 10 and page becomes
                    // 2. A pull-up that returns no rows leaves 10 equal to 10, shows the
                    // no-more-data toast and keeps page at 2. A pull-up that returns 4 rows sets
                    // size to 14 and page to 3.
                    if (size == withdrawRecordList.size()) {
                        showToastMsg("没有更多数据了");
                    } else {
                        size = withdrawRecordList.size();
                        if (page == 1) {
                            // Only a page-one response can move the list between empty and
                            // non-empty, so only it switches which view is visible.
                            changeDataShow();
                        }
                        if (page == 1 && isHeadShow) {
                            showToastMsg("刷新成功！");
                            isHeadShow = false;
                        }
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator so the list can be pulled again.
                lv_withdrawRecord.onRefreshComplete();
            }
        });
    }

    protected void findViewById() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        lv_withdrawRecord = (PullToRefreshListView) findViewById(R.id.lv_withdrawRecord);
        ll_noRecord = (LinearLayout) findViewById(R.id.ll_noRecord);
    }

    protected void initView() {
        // BOTH enables pull-down from the header and pull-up from the footer; onRefresh tells them
        // apart by whether the header is shown.
        lv_withdrawRecord.setMode(PullToRefreshBase.Mode.BOTH);
        lv_withdrawRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (lv_withdrawRecord.isHeaderShown()) {
                    //下拉刷新
                    isHeadShow = true;
                    page = 1;
                    getWithdrawRecord();
                } else {
                    // A pull-up asks for the current page, which already points one past the last
                    // page that added rows.
                    getWithdrawRecord();
                }
            }
        });

        adapter = new WithdrawRecordAdapter(this, withdrawRecordList);
        lv_withdrawRecord.setOnItemClickListener(this);
        lv_withdrawRecord.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();

                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent();
        // position counts a header row ahead of the records, so subtracting one gives the index in
        // withdrawRecordList.
        in.putExtra("record", withdrawRecordList.get(position - 1));
        ActivityUtils.next(this, WithdrawDetailActivity.class, in);
    }

    /**
     * 改变数据显示状态
     */
    private void changeDataShow() {
        // Shows the empty-state layout instead of the list when there are no rows.
        if (withdrawRecordList.size() == 0) {
            lv_withdrawRecord.setVisibility(View.GONE);
            ll_noRecord.setVisibility(View.VISIBLE);
        } else {
            ll_noRecord.setVisibility(View.GONE);
            lv_withdrawRecord.setVisibility(View.VISIBLE);
        }
    }
}
