/*
 * Shows a paged list of confirmed orders for the supplier stored under "userid", with pull-down to
 * reload and scroll-to-end to load more. initView reads the id and token, requests page 1, and
 * sets up the gestures. Every request goes through sendRequest, which shows a loading dialog and
 * passes a successful body to handUnOrder. The shared fields page, page_total and isPulldown
 * decide which page is asked for next and whether the results replace mOrderSures or extend it.
 * showData creates the adapter on first use and afterwards hands it the current list.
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
import com.quanolix.mbcbtob.adapter.OrderSureAdapter;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.OrderSure;
import com.quanolix.mbcbtob.bean.OrderSurebean;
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

public class AlreadyPaidFragment extends BaseFragment {
	
	
	private ListView actualListView;
	private View view;
	int lastItem;
	private PullToRefreshListView unorder_refresh;
	private LinearLayout washcar_isorder;
	/**
	 * 1-based number of the page last asked for; a load-more raises it before sending and a
	 * pull-down resets it to 1.
	 */
	private int page=1;
	private OrderSureAdapter mOrderSureAdapter;
	private List<OrderSure> mOrderSures;
	/**
	 * Sent as page_size, kept as a string because the request parameters are strings.
	 */
	private String pageSize="10";
	/**
	 * Page count from the latest successful response; it is 0 until one arrives, so a load-more
	 * before then only shows the footer.
	 */
	private int page_total;
	/**
	 * Set by a pull-down and cleared by a load-more; it decides whether the next non-empty result
	 * replaces the list or is appended to it.
	 */
	private boolean isPulldown = false;
	private Dialog mDialog;
	private String token;
	private String sup_id;
	private View footerView;
	/**
	 * Footer row that says no more pages are left; shown only when a load-more goes past
	 * page_total.
	 */
	private LinearLayout ll;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderchuli, container, false);
		findViewById();
        initView();
		return view;
	}
	
    protected void findViewById(){
    	unorder_refresh = (PullToRefreshListView) view.findViewById(R.id.unorder_refresh);
        washcar_isorder = (LinearLayout) view.findViewById(R.id.washcar_isorder);
    }
    
    protected void initView() {
    	mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");
    	// Falls back to null when no "userid" is stored, and that value is sent as is.
    	sup_id = SharedPreferenceUtils.getString("userid",null);
		token = ShareCatchUtils.getInstance().getToken();
		mOrderSures = new ArrayList<OrderSure>();
        doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);
        datapull();
    	
    }
    /**
     * Adds the supplier id, token and paging fields to the base params; the page number arrives
     * already turned into a string.
     */
    public void doPostUnOrder(String sup_id, String token, String page, String page_size) {
		String url = URLUtils.APP_URL_WASHCAR + "/order/getConfirOrder";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("sup_id", sup_id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_size", page_size);
		sendRequest(url, params);
	}

	private void sendRequest(String url, RequestParams params) {
		// The dialog opens for each request and both callbacks close it.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				handUnOrder(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed load-more gives its page back, so the next scroll asks for it again.
				if (!isPulldown && page > 1) {
					page--;
				}
				// Stops the pull-down spinner even when the request has failed.
				unorder_refresh.onRefreshComplete();
				mDialog.dismiss();
				MyToast.getInstance(getActivity()).show("网络不可用请检查", Toast.LENGTH_LONG);
			}
		});

	}
	private void handUnOrder(String result) {
		// Ends the refresh animation before parsing, so a bad body cannot leave the spinner
		// running.
		unorder_refresh.onRefreshComplete();
		List<OrderSure> mOrderSurepd = new ArrayList<OrderSure>();
		try {
			int code = StringUtils.getIntFromJson(result, "code");
			// Only code 0 is handled; any other code or a null bean leaves the list and views
			// unchanged, and parse exceptions are caught and only printed.
			if (code == 0) {
				String data = StringUtils.getStringFromJson(result, "data");
				OrderSurebean mOrderSurebean = StringUtils.getObjFromJsonString(data,
						OrderSurebean.class);
				if(mOrderSurebean !=null){
				mOrderSurepd = mOrderSurebean.getOrder_info();
				page_total = mOrderSurebean.getPage_total();
				// An empty page 1 (a pull-down after the orders went) clears the rows; an empty
				// later page leaves the rows of earlier pages. Both show the empty-state view.
				if (mOrderSurepd.size() == 0) {
					if (page == 1) {
						mOrderSures.clear();
						showData();
					}
					washcar_isorder.setVisibility(View.VISIBLE);
				} else {
					washcar_isorder.setVisibility(View.GONE);
					if(isPulldown){
						// A pull-down swaps in the new list object, which showData then gives to
						// the adapter. Example: page 1 returns 10 orders and replaces the list;
						// page 2 adds 10 more for 20 rows.
						mOrderSures = mOrderSurepd;
					}else {
						mOrderSures.addAll(mOrderSurepd);
					}
					showData();
				}
			  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void addfooter(ListView vListView) {
		// Adds the footer at most once, so running this again does not stack footers.
		if(actualListView.getFooterViewsCount()<1){
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.carwash_stroes_bommot,null,false);
		ll = (LinearLayout) footerView.findViewById(R.id.ll_bommot);
		actualListView.addFooterView(footerView);
		// Stays hidden until a load-more goes past the last page.
		ll.setVisibility(View.GONE);
		}
	}
	private void datapull() {
		unorder_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		actualListView = unorder_refresh.getRefreshableView();
		addfooter(actualListView);
		unorder_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down switches to replace mode, hides the no-more footer and always asks
				// for page 1.
				if(!isPulldown){
					isPulldown = true;
				}
				ll.setVisibility(View.GONE);
		        page=1;
				doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);
			}
		});
		// Load the next page once the list has stopped at its last item
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped with the final item in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
                     if(isPulldown){
                    	 isPulldown = false;
                     }
					// page rises before the check. Example: with page_total 3 and page 3 loaded,
					// page becomes 4, no request is sent and the footer appears.
					page++;
					if(page<=page_total){
					ll.setVisibility(View.GONE);
					doPostUnOrder(sup_id, token, String.valueOf(page), pageSize);
					}else{
					ll.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int arg3) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
	}
	public void showData() {
		
	                   // The first non-empty result creates the adapter and attaches it; later
	                   // results go through changeStatue with the current list, which may be a new
	                   // object after a pull-down.
	                   if (mOrderSureAdapter == null) {
		                  mOrderSureAdapter = new OrderSureAdapter(getActivity(),mOrderSures);
		                  unorder_refresh.setAdapter(mOrderSureAdapter);
	                      } else {
	                	  mOrderSureAdapter.changeStatue(mOrderSures);
	                         }
	                        }

	public void onDestroy() {
		super.onDestroy();
		// Cancelling closes a loading dialog that is still open when the fragment is destroyed.
		mDialog.cancel();
	}
	
}
