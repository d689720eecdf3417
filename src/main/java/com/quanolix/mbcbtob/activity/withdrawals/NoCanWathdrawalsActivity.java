/*
 * Shows a store's paged list of finished cash-out orders in a pull-to-refresh list. onCreate binds
 * views, reads the store ID and token, wires the pull and scroll listeners, then requests page 1.
 * Each request goes through doPostNoWithDraw, which sets page and builds the POST body. It then
 * goes through sendRequest, which shows the loading dialog and hands the reply to getJSONMessage.
 * Pulling down reloads page 1 and replaces the rows; scrolling to the bottom fetches the next page
 * and appends it until page reaches page_total, when a finished footer is shown instead. The
 * shared datas list is filled in place and passed to the adapter by showDatas.
 */
package com.quanolix.mbcbtob.activity.withdrawals;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.WithDrawAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.WithDrawMessage;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.view.TitleView;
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

public class NoCanWathdrawalsActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView withdraw_pulltorefreshlistview;
    private Dialog dialog;
    private String m_storeId;
    private String token;
    /**
     * Last page requested: 1 after a refresh, one higher after each load-more, and stepped back by
     * onFailure when a load-more fails.
     */
    private int page;
    /**
     * Sent as page_size on every request.
     */
    private String pageSize="10";
    /**
     * Page count from the last successful reply; it is 0 until then, so reaching the bottom before
     * the first reply shows the footer instead of loading.
     */
    private int page_total;
    /**
     * Rows shown in the list; created once in initDatas and then cleared or appended in place, so
     * the adapter always sees this same list.
     */
    private List<WithDrawMessage.WithDrawDatas> datas;
    private WithDrawAdapter adapter;
    /**
     * Finished footer, created once by addFooter and shown only when the last known page is
     * already loaded.
     */
    private View footView;
    private TextView no_data_textview_nowithdrawals;
    private TitleView nocan_withdrawals_title;
    private ListView refreshableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_can_withdrawals_layout);

        // The calls run in this order because pullToRefresh needs the list view found here, and
        // the first request in initDatas shows the dialog that initView creates.
        findViewById();
        initView();
        pullToRefresh();
        initDatas();
        initListener();
    }

    @Override
    protected void findViewById() {
        withdraw_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.withdraw_pulltorefreshlistview);
        no_data_textview_nowithdrawals = (TextView) findViewById(R.id.no_data_textview_nowithdrawals);

    }

    @Override
    protected void initView() {
        dialog = MyProgressDia.createLoadingDialog(this, "加载中...");
        // A missing storeId extra reads as 0 and is sent as the string "0".
        m_storeId = getIntent().getIntExtra("storeId",0)+"";//门店ID
        token = ShareCatchUtils.getInstance().getToken();

        initTitle();
    }


    private void initDatas() {
        // The list must exist before the first reply, since getJSONMessage adds to it and
        // showDatas hands it to the adapter.
        datas = new ArrayList<>();

        doPostNoWithDraw(m_storeId,token,"1",pageSize,true);
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 未提现
     * @param sup_id 商户ID
     * @param token  Token
     * @param client_type 客户端类型
     * @param pageSize  每页条数
     * @param isRefresh  是否刷新reset数据
     */
    private void doPostNoWithDraw(String sup_id,String token,String client_type,String pageSize,boolean isRefresh){
        // page changes before the request goes out. onFailure steps a load-more's page back, so the
        // next load-more asks for the same page again.
        if(isRefresh){
            page = 1;
        }else {
            page++;
        }
        // Every request is a POST to this one endpoint, with store_id, token, page and page_size
        // added to the common params from HttpUtil.getParams.
        String url = URLUtils.APP_URL_WASHCAR+"/order/finishCashOrderInfo";
        RequestParams params = HttpUtil.getParams(NoCanWathdrawalsActivity.this);
        params.addBodyParameter("store_id", sup_id);//sup_id
        params.addBodyParameter("token",token);
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("page_size",pageSize);
        sendRequest(url,params, isRefresh);
    }


    private void sendRequest(String url, RequestParams params, final boolean refresh){
        // The dialog is shown for each request and dismissed by whichever callback runs.
        dialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // getJSONMessage catches its own exceptions, so the dialog is still dismissed
                // after a reply that cannot be parsed.
                getJSONMessage(responseInfo.result, refresh);
                if (dialog != null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    // Stops the pull indicator so a failed refresh does not leave it spinning.
                    withdraw_pulltorefreshlistview.onRefreshComplete();
                    if (!refresh) {
                        page--;
                    }
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    MyToast.getInstance(NoCanWathdrawalsActivity.this).show("网络不可用请检查", Toast.LENGTH_LONG);
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });
    }
    /**
     * 上下拉刷新 pulltorefresh
     */
    private void pullToRefresh() {
        // Only pulling down from the top is enabled; paging forward is done by the scroll listener
        // below.
        withdraw_pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshableView = withdraw_pulltorefreshlistview.getRefreshableView();

        //增加底部
        addFooter(refreshableView);
        //刷新
        withdraw_pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                doPostNoWithDraw(m_storeId,token,"1",pageSize,true);
                // Hides the finished footer, since a refresh starts again at page 1.
                footView.setVisibility(View.GONE);
            }
        });
        //上滑
        withdraw_pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling has stopped with the list's last position in view.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view
                        .getCount() - 1)) {
                    // Example: with page_total 3, stopping at the bottom after page 1 or 2 fetches
                    // the next page; after page 3 the footer is shown and nothing is sent.
                    if (page >= page_total) {
                        footView.setVisibility(View.VISIBLE);// 显示加载完成的底部
                    } else {
                        footView.setVisibility(View.GONE);
                        doPostNoWithDraw(m_storeId,token,"1",pageSize,false);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void getJSONMessage(String result, boolean refresh) {
        try {
            // Called first so the pull indicator stops whatever the reply holds.
            withdraw_pulltorefreshlistview.onRefreshComplete();
            WithDrawMessage mWithDrawMessage = StringUtils.getObjFromJsonString(result, WithDrawMessage.class);
            if(mWithDrawMessage!=null){
                // A non-zero code shows the server's msg and leaves the rows and page as they are.
                if(mWithDrawMessage.getCode()!=0){
                    MyToast.getInstance(NoCanWathdrawalsActivity.this).show(mWithDrawMessage.getMsg(), Toast.LENGTH_LONG);
                }else {
                    WithDrawMessage.MyDatas mData= mWithDrawMessage.getData();
                    if(mData!=null){
                        // Updated on every successful page, so the scroll limit follows the
                        // server's latest count.
                        page_total = mData.getPageTotal();
                        List<WithDrawMessage.WithDrawDatas> alsWithDrawList = mData.getOrderInfo();
                        // An empty page keeps the rows already shown, except on a refresh, which
                        // empties the list. The no-data text appears only when no rows are left.
                        if(alsWithDrawList == null || alsWithDrawList.size() == 0){
                            if(refresh){
                                datas.clear();
                                showDatas();
                            }
                            if (datas == null||datas.size() == 0) {
                                no_data_textview_nowithdrawals.setVisibility(View.VISIBLE);
                            }
                            else {
                                no_data_textview_nowithdrawals.setVisibility(View.GONE);
                            }
                        }else {
                            if(refresh){
                                datas.clear();
                            }
                            // A load-more appends to the rows already shown; a refresh cleared
                            // them first, so page 1 replaces the list.
                            datas.addAll(alsWithDrawList);
                            showDatas();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatas(){
        // The adapter is built once with datas; later calls give it the same list to show again.
        if(adapter == null){
            adapter = new WithDrawAdapter(NoCanWathdrawalsActivity.this,datas);
            withdraw_pulltorefreshlistview.setAdapter(adapter);
        }else {
            adapter.resetDatas(datas);
        }
    }

    private void addFooter(ListView listView) {
        // The count check keeps a second footer from being added; the footer starts hidden.
        if (listView.getFooterViewsCount() < 1) {
            footView = LayoutInflater.from(NoCanWathdrawalsActivity.this).inflate(R.layout.item_pull_finish, null, false);
            listView.addFooterView(footView);//底部
            footView.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        nocan_withdrawals_title = (TitleView) findViewById(R.id.nocan_withdrawals_title);
        nocan_withdrawals_title.setTitleText("提现记录");
        nocan_withdrawals_title.setTitleTextColor(Color.parseColor("#323232"));
        nocan_withdrawals_title.setTitleLeftVisiable(true);
        nocan_withdrawals_title.setTitleLeftImageResource(R.drawable.icon_return);
        // The back button closes this screen through listener; that field is set when the object
        // is built, so it is ready before onCreate runs.
        nocan_withdrawals_title.setTitleLeftOnlickListener(listener);
    }

    private TitleView.TitleOnclickListner listener =   new TitleView.TitleOnclickListner() {

        @Override
        public void clickRightButton() {

        }

        @Override
        public void clickLeftButton() {
            NoCanWathdrawalsActivity.this.finish();

        }
    };
}
