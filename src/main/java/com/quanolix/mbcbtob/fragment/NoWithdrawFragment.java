/*
 * Loads a paged list of orders not yet withdrawn for one store, shows the withdrawable and
 * accumulated totals in a list header, and lets the user request a withdrawal from a button in
 * that header. initView reads the credentials and the store id, sends the first page request, and
 * then builds the header and footer and installs the pull-down and scroll listeners. Both server
 * calls go through sendRequest, whose type argument picks the dialog and the response handler: 0
 * for the list, 1 for the withdrawal. The listeners and the handlers share the page, page_total
 * and isPullDown fields, and these decide whether a response replaces datas or extends it.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.NoWithDrawAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.ApplyOrderCashBean;
import com.quanolix.mbcbtob.bean.NoWithDrawMessage;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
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

/**
 * 未提现列表界面
 */
public class NoWithdrawFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView no_withdraw_pulltorefreshlistview;
    private View view;
    private Button withDrawButton;//去提现按钮
    private TextView canWithDraw;//可提现金额
    private TextView mTotalMoney;//累计收益
    private ListView refreshableView;
    private NoWithDrawAdapter adapter;

    private View footView;
    private View headViewTheFirst;

    /**
     * Next page to request; starts at 1, a pull-down resets it to 1, and each scroll to the bottom
     * adds one.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * Page count from the last list response; it stays 0 until the first response arrives.
     */
    private int page_total;

    private String sup_id;
    private String token;
    private String storeId;

    /**
     * True after a pull-down and false after a bottom scroll; the list handler replaces datas when
     * it is true and appends when it is false, and the failure handler uses it to decide whether
     * to step page back.
     */
    private boolean isPullDown = false;

    private Dialog dialog;
    private Dialog toWithDrawDialog;
    private float cash_total;
    private float apply_cash_total;
    /**
     * Rows shown by the adapter; a pull-down swaps in the response's own list, so after a refresh
     * this field can point to a different object.
     */
    private List<NoWithDrawMessage.OrderInfo> datas=new ArrayList<NoWithDrawMessage.OrderInfo>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_no_with_draw, container, false);
        findViewById();
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_no_with_draw_the_first_button://提现键
            doPostNoWithDrawMoney(sup_id,token);
            break;
        default:
            break;
        }
    }

    @Override
    protected void findViewById() {
        no_withdraw_pulltorefreshlistview = (PullToRefreshListView) view.findViewById(R.id.no_withdraw_pulltorefreshlistview);
    }

    @Override
    protected void initView() {
        dialog = MyProgressDia.createLoadingDialog(getActivity(), "加载中...");
        toWithDrawDialog = MyProgressDia.createLoadingDialog(getActivity(), "提现中,请稍后...");
        // Both values may be null when nothing is stored, and they are sent as they are with every
        // request.
        sup_id=SharedPreferenceUtils.getString("userid", null);
        token=SharedPreferenceUtils.getString("token", null);
        // The int extra is turned into a string, so a missing extra sends store_id "0".
        storeId=getActivity().getIntent().getIntExtra("storeId", 0)+"";// CanWithdrawalsActivity's store
        // Sent before pullToRefresh builds the header that holds the views the handler fills; send
        // returns before the response is handled, so the header exists by then.
        doPostNoWithDraw(sup_id,token,String.valueOf(page),pageSize);
        pullToRefresh();//下拉刷新和上拉加载
    }

    /**
     * 未提现列表信息获取
     * @param sup_id
     * @param token
     * @param page
     * @param page_size
     */
    private void doPostNoWithDraw(String sup_id, String token,String page,String page_size) {
        String url = URLUtils.APP_URL_WASHCAR + "/order/orderCashInfo";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sup_id", sup_id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("store_id", storeId);
        params.addBodyParameter("page", page);
        params.addBodyParameter("page_size", page_size);
        sendRequest(url, params, 0);
    }

    /**
     * 提现接口
     * @param sup_id
     * @param token
     */
    private void doPostNoWithDrawMoney(String sup_id, String token) {
        String url = URLUtils.APP_URL_WASHCAR + "/order/applyOrderCash";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sup_id", sup_id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("store_id", storeId);
        sendRequest(url, params, 1);
    }

    /**
     * @param url 链接
     * @param params 对应的参数
     * @param type 根据type来区分,对应的动作
     */
    private void sendRequest(String url, RequestParams params,final int type) {
        // Type 0 shows the loading dialog and type 1 the withdrawal dialog; any non-zero type is
        // treated as a withdrawal.
        if (type==0) {
            dialog.show();   
        }else {
            toWithDrawDialog.show();
        }
        
        HttpUtils http=HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Each branch dismisses the same dialog its request showed, after parsing, so the
                // dialog stays up while the views are updated.
                if (type==0) {
                    getJSONMessage(responseInfo.result);
                    dialog.dismiss();
                }else {
                    toWithDrawMoney(responseInfo.result);
                    toWithDrawDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (type==0) {
                    // Stops the pull-down spinner, which getJSONMessage would otherwise stop on
                    // the success path.
                    no_withdraw_pulltorefreshlistview.onRefreshComplete();
                    // A failed load-more steps page back, so the next scroll asks for it again.
                    if (!isPullDown && page > 1) {
                        page--;
                    }
                    dialog.dismiss();
                }else {
                    toWithDrawDialog.dismiss();
                }
                MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_LONG);
            }
        });

    }
    
    /**
     * 处理提现接口返回的数据
     * @param result
     */
    private void toWithDrawMoney(String result) {
        // code and msg are read from the raw JSON before any bean is built, so a non-zero code
        // only shows the server's message.
        int code = StringUtils.getIntFromJson(result, "code");
        String msg=StringUtils.getStringFromJson(result, "msg");
        if (code!=0) {
            MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
        }else {
            ApplyOrderCashBean applyCash=StringUtils.getObjFromJsonString(result, ApplyOrderCashBean.class);
            if (applyCash!=null) {
                if (applyCash.getCode()==0) {
                    // On success only the withdrawable amount is reset; the list and the
                    // accumulated total are not reloaded.
                    canWithDraw.setText("0.0");
                    MyToast.getInstance(getActivity()).show("提现成功！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 处理未提现列表返回的数据
     * @param result
     */
    private void getJSONMessage(String result) {
        // Runs first, so the spinner stops even when parsing fails or the server returns an error
        // code.
        no_withdraw_pulltorefreshlistview.onRefreshComplete();
        NoWithDrawMessage nwdMessage=StringUtils.getObjFromJsonString(result, NoWithDrawMessage.class);
        if (nwdMessage!=null) {
            if (nwdMessage.getCode()!=0) {
                MyToast.getInstance(getActivity()).show(nwdMessage.getMsg(), Toast.LENGTH_LONG);
            }else {
                NoWithDrawMessage.MyDatas data=nwdMessage.getData();
                if (data!=null) {
                    cash_total=data.getCash_total();
                    apply_cash_total=data.getApply_cash_total();
                    // Both amounts are floats printed with String.valueOf, so 12.5 shows as "12.5"
                    // and zero shows as "0.0".
                    canWithDraw.setText(String.valueOf(cash_total));
                    mTotalMoney.setText(String.valueOf(apply_cash_total));
                    // Updated on every response; the scroll listener compares page against it to
                    // decide whether to request more.
                    page_total = data.getPage_total();
                    List<NoWithDrawMessage.OrderInfo> newDatas = data.getOrder_info();
                    // An empty or missing page changes nothing, so the list keeps the rows it
                    // already shows, except on a pull-down refresh, which empties the list.
                    if (newDatas!=null && newDatas.size()!=0) {
                        if (isPullDown) {
                            // The returned list itself becomes datas, not a copy, so later appends
                            // go into that list.
                            datas=newDatas;                            
                        }else {
                            datas.addAll(newDatas);
                        }
                        showDatas();
                    } else if (isPullDown) {
                        datas.clear();
                        showDatas();
                    }
                }
            }
        }
        
    }  
        
    /**
     * 显示未提现列表数据
     */
    private void showDatas() {
        // The adapter is built only once; later calls hand it the current datas because a
        // pull-down may have replaced the list object.
        if (adapter == null) {
            adapter = new NoWithDrawAdapter(getActivity(),datas);
            no_withdraw_pulltorefreshlistview.setAdapter(adapter);
        } else {
            adapter.resetDatas(datas);
        }
    }

    /**
     * 下拉刷新和上拉加载
     */
    private void pullToRefresh() {
        // Only pull-from-start is enabled, so further pages are loaded through the scroll listener
        // below and not through the pull library.
        no_withdraw_pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshableView = no_withdraw_pulltorefreshlistview.getRefreshableView();
        addHeader(refreshableView);
        addFooter(refreshableView);
        no_withdraw_pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isPullDown) {
                    isPullDown = true;// 下拉刷新,设置状态为true
                }
                page = 1;// page还原
                doPostNoWithDraw(sup_id,token,String.valueOf(page),pageSize);
                // Hides the end-of-list footer, because after the reset there may be more pages to
                // load again.
                footView.setVisibility(View.GONE);
            }
        });

        no_withdraw_pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount also counts the header and the footer, so this fires when the
                    // footer's position, the last one, is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滑倒底部
                        if (isPullDown) {
                            isPullDown = false;// 上拉加载,设置状态为false
                        }
                        page++;
                        // Example: with page_total 3 and page at 3, a bottom scroll makes page 4,
                        // which fails this test, so the footer is shown and no request is sent;
                        // page stays above page_total until a pull-down sets it back to 1.
                        if (page<=page_total) {
                            footView.setVisibility(View.GONE);
                            doPostNoWithDraw(sup_id,token,String.valueOf(page),pageSize);
                        } else {
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * 给listview添加head
     * @param listView
     */
    private void addHeader(ListView listView){
        // The header holds the withdraw button and the two amount views; their fields stay null
        // until this runs, and the response handlers write to them.
        headViewTheFirst = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_with_draw_the_first_head, null, false);
        withDrawButton = (Button) headViewTheFirst.findViewById(R.id.item_no_with_draw_the_first_button);
        canWithDraw = (TextView) headViewTheFirst.findViewById(R.id.item_no_with_draw_head_money);
        mTotalMoney=(TextView) headViewTheFirst.findViewById(R.id.item_no_with_draw_the_first_total_money);
        // A click reaches onClick, which sends the withdrawal request for the current store.
        withDrawButton.setOnClickListener(this);  
        listView.addHeaderView(headViewTheFirst);
    }

    /**
     * 给listview添加footview
     * @param listView
     */
    private void addFooter(ListView listView) {
        // Prevents a second footer if this runs again on the same list; the footer starts hidden
        // and is shown only when the pages run out.
        if (listView.getFooterViewsCount() < 1) {
            footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pull_finish,
                    null, false);
            listView.addFooterView(footView);
            footView.setVisibility(View.GONE);
        }
    } 
}
