/*
 * Pages merchant messages (type 3, 10 per page) from messageList into a pull-to-refresh list, and
 * switches to a no-data panel when the first page comes back empty. page holds the next page to
 * request, and size holds the message count after the last load that added rows. Comparing size
 * with the new count decides whether a load brought anything and whether page advances. Pulling
 * down and the refresh button restart at page 1, while pulling up requests whatever page currently
 * holds.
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

/**
 * 商家消息的Fragment
 */
public class UserAssessFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private PullToRefreshListView lv_userAssess;
    private UserDealAdapter adapter; //用户交易适配器
    private List<MerchantMessage> merchantMessages = new ArrayList<>(); // 消息集合类
    private LinearLayout ll_noData; //没有交易数据时的指示
    private int page = 1;
    /**
     * This is the message count after the last load that added rows; it is reset to 0 whenever
     * page 1 is loaded.
     */
    private int size;
    /**
     * This is set only by a pull-down so that the "更新成功！" toast appears just for that gesture;
     * onFinish always clears it.
     */
    private boolean isHeadShow = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_assess, container, false);
        findViewById();
        initView();
        getMerchantMessage();
        return view;
    }

    @Override
    protected void findViewById() {
        lv_userAssess = (PullToRefreshListView) view.findViewById(R.id.lv_userAssess);
        ll_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        lv_userAssess.setMode(PullToRefreshBase.Mode.BOTH);
        lv_userAssess.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the header is showing, this is a pull-down, which restarts at page 1.
                // Otherwise it is a pull-up, which keeps page as it is.
                if (lv_userAssess.isHeaderShown()) {
                    isHeadShow = true;
                    page = 1;
                    getMerchantMessage();
                } else {
                    getMerchantMessage();
                }
            }
        });
        adapter = new UserDealAdapter(getActivity(), merchantMessages);
        lv_userAssess.setAdapter(adapter);
    }

    /**
     * 根据是否有数据切换列表和无数据界面
     */
    private void changeDataShow() {
        // This is only called when page 1 has been loaded, so the no-data panel reflects the first
        // page's result.
        if (merchantMessages.size() == 0) {
            lv_userAssess.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            ll_noData.setVisibility(View.GONE);
            lv_userAssess.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 请求获取商家消息
     */
    private void getMerchantMessage() {
        MyRequestParams mParams = new MyRequestParams();
        mParams.put("type", "3"); //商家消息的类型
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", "10");
        HttpClient.post("/rest/supplier/messageList", mParams, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "正在获取消息...") {
            @Override
            public void onRealSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
                if (page == 1) {
                    // Loading page 1 replaces the old messages, and size drops to 0 so that any
                    // rows returned count as new.
                    merchantMessages.clear(); //先清空集合
                    size = merchantMessages.size();
                }
                merchantMessages.addAll(JSON.parseArray(jsonObject.getString("messageSendList"), MerchantMessage.class));  //添加数据
                if (page == 1 && merchantMessages.size() == 0) {  //没有任何数据
                    changeDataShow();
                } else {
                    // Nothing was added by this load. For example, with 10 messages loaded and
                    // page at 2, an empty page 2 leaves the count at 10, which equals size. The
                    // toast shows and page stays 2 for the next pull-up.
                    if (size == merchantMessages.size()) {    //没有最新的数据了
                        showToastMsg("没有新数据了");
                    } else {
                        if (isHeadShow) {
                            showToastMsg("更新成功！");
                            isHeadShow = false;
                        }
                        size = merchantMessages.size();
                        if (page == 1) {
                            changeDataShow();
                        }
                        // page advances only after a load that added rows, so a page that came
                        // back empty is requested again on the next pull-up.
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is cleared here too, so a failed or empty pull-down does not leave it
                // set for a later load.
                isHeadShow = false;
                lv_userAssess.onRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // This restarts at page 1 without setting isHeadShow, so a successful reload shows
                // no "更新成功！" toast.
                page = 1;
                getMerchantMessage();
                break;
        }
    }

}
