/*
 * Shows the supplier's unconfirmed orders in a pull-to-refresh list, fetched ten at a time by POST
 * with the stored user id and token. A pull-down sets isPulldown and asks for page 1, whose rows
 * replace the list. Stopping the scroll at the last row clears isPulldown and raises page; while
 * page is within page_total it asks for that page, whose rows are appended. Both paths go through
 * doPostUnOrder and sendRequest, and each response is parsed in handUnOrder, which updates
 * page_total and the no-order view and hands the rows to showData. A progress dialog is shown for
 * each request and dismissed in either callback.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.UnOrderAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.UnOrder;
import com.quanolix.mbcbtob.bean.UnOrderbean;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NonPaymentFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView unorder_refresh;
    private LinearLayout washcar_isorder;
    /**
     * page is 1-based and holds the last page requested (a failed load-more steps it back).
     * page_total comes from the latest successful response and stays 0 until one arrives.
     */
    private int page = 1, page_total;
    /**
     * Sent as the page_size form field; it is a string because every body parameter here is added
     * as text.
     */
    private String pageSize = "10";
    /**
     * True after a pull-down and false after a load-more scroll; handUnOrder uses it to choose
     * between replacing and appending rows, and the failure callback uses it to decide whether to
     * step page back.
     */
    private boolean isPulldown = false;
    private String token;
    private String sup_id;
    private List<UnOrder> mUnOrders;
    private UnOrderAdapter mUnOrderAdapter;
    private ListView actualListView;
    private LinearLayout ll;
    private View footerView;
    private Dialog mDialog;
    int lastItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderchuli, container, false);
        findViewById();
        initView();
        return view;
    }

    @Override
    protected void findViewById() {
        unorder_refresh = (PullToRefreshListView) view.findViewById(R.id.unorder_refresh);
        washcar_isorder = (LinearLayout) view.findViewById(R.id.washcar_isorder);
    }

    @Override
    protected void initView() {
        // Built once and reused for every request, so each show in sendRequest is matched by a
        // dismiss in one of its callbacks.
        mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");
        // The id and token are read once here, so a later change to the stored values is not seen
        // until the view is created again.
        sup_id = SharedPreferenceUtils.getString("userid", null);
        token = ShareCatchUtils.getInstance().getToken();
        mUnOrders = new ArrayList<UnOrder>();
        // datapull runs first because it sets actualListView and adds the footer, and the footer
        // has to exist before showData gives the list its adapter.
        datapull();
        doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);

    }

    /**
     * The page arguments are strings, so callers convert page with String.valueOf before calling.
     */
    public void doPostUnOrder(String sup_id, String token, String page, String page_size) {
        String url = URLUtils.APP_URL_WASHCAR + "/order/getUnconfirOrder";
        RequestParams params = HttpUtil.getParams(getActivity());
        params.addBodyParameter("sup_id", sup_id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page", page);
        params.addBodyParameter("page_size", page_size);
        sendRequest(url, params);
    }


    private void sendRequest(final String url, RequestParams params) {
        mDialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                mDialog.dismiss();
                handUnOrder(response.result);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                // A failed load-more gives its page back, so the next scroll asks for it again.
                if (!isPulldown && page > 1) {
                    page--;
                }
                unorder_refresh.onRefreshComplete();
                MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_LONG);
            }
        });
    }

    //处理返回的信息
    private void handUnOrder(String result) {
        // Called before parsing, so the pull-down indicator stops even when the response carries
        // an error code or cannot be parsed.
        unorder_refresh.onRefreshComplete();
        List<UnOrder> mUnOrderspd = new ArrayList<UnOrder>();
        try {
            int code = StringUtils.getIntFromJson(result, "code");
            // A non-zero code, a null bean or an exception while parsing leaves the rows as they
            // were and shows no message.
            if (code == 0) {
                String data = StringUtils.getStringFromJson(result, "data");
                UnOrderbean mOrderbean = StringUtils.getObjFromJsonString(data, UnOrderbean.class);
                if (mOrderbean != null) {
                    //取到订单数据
                    mUnOrderspd = mOrderbean.getOrder_info();
                    //获取页数
                    page_total = mOrderbean.getPage_total();
                    // An empty page 1 (a pull-down after all orders were handled) clears the rows;
                    // an empty later page leaves the rows of earlier pages. Both show the no-order
                    // view.
                    if (mUnOrderspd.size() == 0) {
                        if (page == 1) {
                            mUnOrders.clear();
                            showData();
                        }
                        washcar_isorder.setVisibility(View.VISIBLE);
                    } else {
                        washcar_isorder.setVisibility(View.GONE);
                        if (isPulldown) {
                            // After a pull-down the new page replaces the list object itself and
                            // showData passes that new list to the adapter; otherwise, including
                            // the first load, the rows are appended to the current list.
                            mUnOrders = mUnOrderspd;
                        } else {
                            mUnOrders.addAll(mUnOrderspd);
                        }
                        showData();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加footer一定要在mListView.setAdapter之前
     */
    private void addfooter(ListView mListView) {
        // Only one footer is added, so calling this again does not stack footers.
        if (actualListView.getFooterViewsCount() < 1) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.carwash_stroes_bommot, null, false);
            ll = (LinearLayout) footerView.findViewById(R.id.ll_bommot);
            actualListView.addFooterView(footerView);
            // The end-of-list hint starts hidden and is shown only by the scroll listener once no
            // pages remain.
            ll.setVisibility(View.GONE);
        }
    }

    //下拉刷新
    private void datapull() {
        // Only the pull from the top is handled by the library; later pages are loaded by the
        // scroll listener below.
        unorder_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        actualListView = unorder_refresh.getRefreshableView();
        addfooter(actualListView);
        unorder_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isPulldown) {
                    isPulldown = true;
                }
                ll.setVisibility(View.GONE);
                // A pull-down always restarts at page 1, whatever page the list had reached.
                page = 1;
                doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);
            }
        });
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last item visible, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载最后一项
                    if (isPulldown) {
                        isPulldown = false;
                    }
                    // Example: with page_total 3 and page 2, this makes page 3 and requests it; at
                    // the next stop page becomes 4, past page_total, so no request is sent and the
                    // end hint shows. page_total is 0 until a response arrives, so a stop before
                    // then only shows the hint.
                    page++;
                    if (page <= page_total) {
                        ll.setVisibility(View.GONE);
                        doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);
                    } else {
                        ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    //更新订单状态
    public void showData() {
        // The adapter is created on the first call and updated through changeStatue afterwards, so
        // the list is given an adapter only once.
        if (mUnOrderAdapter == null) {
            mUnOrderAdapter = new UnOrderAdapter(getActivity(), mUnOrders);
            unorder_refresh.setAdapter(mUnOrderAdapter);
        } else {
            mUnOrderAdapter.changeStatue(mUnOrders);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared dialog in case a request is still showing it when the fragment is
        // destroyed.
        mDialog.cancel();
    }
}
