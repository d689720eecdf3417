/*
 * Lists merchant messages of type "4" from "/rest/supplier/messageList" in a pull-to-refresh view,
 * ten per request. It uses the same layout, adapter and paging flow as UserDealFragment. Page-1
 * requests, from a pull-down or the refresh button, replace the list, while pull-ups send the
 * current page again and append it. page advances only when the list grows, and size holds the
 * count after the last response that grew it. The raw response body is logged before it is parsed.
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
import com.quanolix.mbcbtob.util.L;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserPushFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView lv_userDeal;
    private UserDealAdapter adapter;
    /**
     * Shared with the adapter by reference. Responses mutate it in place and then call
     * notifyDataSetChanged.
     */
    private List<MerchantMessage> merchantMessages = new ArrayList<>();
    private LinearLayout ll_noData;
    // 请求页
    private int page = 1;
    // 判断是否刷新
    private boolean isHeadShow = false;
    // 成功请求的条数
    private int size;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_deal, container, false);
        // view must be set first, because findViewById looks up the child views through it.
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
        // isHeaderShown tells a pull-down from a pull-up. Only the pull-down restarts at page 1
        // and asks for the success toast through isHeadShow.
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
        // Shows ll_noData instead of the list when no message is held, and the list otherwise.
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
        params.put("type", "4");
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", "10");
        // getActivity() must return a BaseActivity for this cast to succeed.
        HttpClient.post("/rest/supplier/messageList", params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "正在获取消息...") {
            @Override
            public void onRealSuccess(String content) {
                L.d("推送\t" + content);
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
                // On page 1 the old rows are dropped and size becomes 0, so the comparison below
                // treats all returned rows as new.
                if(page == 1){
                    merchantMessages.clear();
                    size = merchantMessages.size();
                }
                merchantMessages.addAll(JSON.parseArray(jsonObject.getString("messageSendList"), MerchantMessage.class));
                if(page == 1 && merchantMessages.size() == 0) {
                    changeDataShow();
                }else{
                    // Equal counts mean the page added nothing. For example, size is 20 after two
                    // full pages and page 3 returns none, so the toast shows and page stays 3 to
                    // be asked for again.
                    if(size == merchantMessages.size()){
                        showToastMsg("没有新数据了");
                    }else{
                        if(isHeadShow){
                            showToastMsg("更新成功！");
                            isHeadShow = false;
                        }
                        size = merchantMessages.size();
                        // Visibility is rechecked only after page-1 results, which are the ones
                        // that replace the list.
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
                // Resetting the flag here keeps a pull-down that added no rows from triggering the
                // success toast on a later request.
                isHeadShow = false;
                lv_userDeal.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_refresh:
                // Reloads from page 1. isHeadShow stays false, so no success toast follows.
                page = 1;
                getMerchantMessage();
                break;
        }
    }
}
