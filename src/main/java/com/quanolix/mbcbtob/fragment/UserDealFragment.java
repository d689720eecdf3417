/*
 * Shows a paged, pull-to-refresh list of merchant messages requested from
 * "/rest/supplier/messageList" with type "2", ten per page. A pull-down or the refresh button
 * resets page to 1, so the response replaces the list. A pull-up sends the current page again and
 * appends what comes back. page only advances when a response adds rows. The response handler
 * shares page, size and isHeadShow with the listeners, and the adapter reads merchantMessages
 * directly.
 */
package com.quanolix.mbcbtob.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.UserDealAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.MerchantMessage;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserDealFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView lv_userDeal;
    private UserDealAdapter adapter;
    /**
     * The adapter holds this same instance, so it is only cleared and appended in place, then the
     * adapter is told through notifyDataSetChanged.
     */
    private List<MerchantMessage> merchantMessages = new ArrayList<>();
    // 请求页
    private int page = 1;
    // 判断是否刷新
    private boolean isHeadShow = false;
    // 成功请求的条数
    private int size;
    private LinearLayout ll_noData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_deal, container, false);
        // findViewById reads the view field, so inflation must come first.
        findViewById();
        initView();
        getMerchantMessage();
        return view;
    }

    @Override
    protected void findViewById() {
        lv_userDeal = (PullToRefreshListView) view.findViewById(R.id.lv_userDeal);
        ll_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // 设置刷新模式
        lv_userDeal.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode.BOTH allows both directions, but only a pull-down resets page and sets isHeadShow.
        // A pull-up reuses page, which the last response that added rows already advanced.
        lv_userDeal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新时从第一页重新加载，上拉时加载下一页
                if(lv_userDeal.isHeaderShown()){
                    isHeadShow = true;
                    page = 1;
                    getMerchantMessage();
                }else{
                    getMerchantMessage();
                }
            }
        });
        adapter = new UserDealAdapter(getActivity(), merchantMessages);
        lv_userDeal.setAdapter(adapter);
    }

    private void changeDataShow() {
        // Only whether merchantMessages is empty decides which of the two views is visible.
        if (merchantMessages.size() == 0) {
            lv_userDeal.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            ll_noData.setVisibility(View.GONE);
            lv_userDeal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取消息列表
     */
    private void getMerchantMessage() {
        MyRequestParams params = new MyRequestParams();
        params.put("type", "2");
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", "10");
        // The cast requires the hosting activity to be a BaseActivity, or it throws
        // ClassCastException.
        HttpClient.post("/rest/supplier/messageList", params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "正在获取消息...") {
            @Override
            public void onRealSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
                // Resetting size to 0 along with the cleared list makes every row of page 1 count
                // as new in the comparison below.
                if(page == 1){
                    merchantMessages.clear();
                    size = merchantMessages.size();
                }
                merchantMessages.addAll(JSON.parseArray(jsonObject.getString("messageSendList"), MerchantMessage.class));
                // Trace: page 1 returns 10 rows, so size goes from 0 to 10, the list shows and
                // page becomes 2. Page 2 returns 3, so size is 13 and page is 3. Page 3 returns
                // none, so size still equals 13, the no-data toast shows and page stays 3. An
                // empty page 1 hides the list without notifying the adapter.
                if(page == 1 && merchantMessages.size() == 0) {
                    changeDataShow();
                }else{
                    if(size == merchantMessages.size()){
                        showToastMsg("没有新数据了");
                    }else{
                        if(isHeadShow){
                            showToastMsg("更新成功！");
                            isHeadShow = false;
                        }
                        size = merchantMessages.size();
                        if(page == 1){
                            changeDataShow();
                        }
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared here as well, so a pull-down whose response added no rows does not leave
                // the flag set for the next request.
                isHeadShow = false;
                lv_userDeal.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reloads page 1 without setting isHeadShow, so a successful reload shows no success
            // toast.
            case R.id.btn_refresh:
                page = 1;
                getMerchantMessage();
                break;
        }
    }
}
