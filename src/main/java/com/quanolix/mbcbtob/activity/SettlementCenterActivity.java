/*
 * Settlement center showing the logged-in user's withdrawn and unwithdrawn amounts and a paged
 * list of orders not yet withdrawn, ten per page. Pull-down goes back to page 1 and reloads;
 * pull-up loads the current page value, which advances only after a request adds rows. orderList
 * is shared with the adapter, so each load changes it in place and then notifies the adapter.
 * Tapping withdraw opens the apply screen only when the unwithdrawn amount is at least 200.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.SettlementCenterAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Order;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算中心
 */
public class SettlementCenterActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_notWithdrawNO;
	private TextView tv_alreadyWithdrawNO;
	private ListView lv_transactRecord;
	/**
	 * Next page to request; starts at 1 and is incremented only after a load that added rows.
	 */
	private int page = 1;
	private SettlementCenterAdapter adapter;
	private List<Order> orderList = new ArrayList<Order>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * True when the last refresh came from the header, so a successful load shows the refreshed
	 * toast once and then clears the flag.
	 */
	private boolean isHeadShow;
	/**
	 * Row count after the last load that added rows; the new count is compared with it to tell
	 * whether a page was empty.
	 */
	private int size;//数据长度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement_center);
		
		setHead("结算中心", 2,R.drawable.btn_settle_record, this);
		findViewById();
		initView();
		getNotWithdrawRecord();
	}

	@Override
	protected void findViewById() {
		lv_transactRecord = (ListView) this.findViewById(R.id.lv_transactRecord);
		tv_notWithdrawNO = (TextView) this.findViewById(R.id.tv_notWithdrawNO);
		tv_alreadyWithdrawNO = (TextView) this.findViewById(R.id.tv_alreadyWithdrawNO);
		this.findViewById(R.id.rl_Withdraw).setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
	}

	@Override
	protected void initView() {
		//设置下拉刷新和上拉加载
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down sets page back to 1 so the success handler clears the list; pull-up
				// keeps page, which already points past the last page loaded.
				if (mPullRefreshScrollView.isHeaderShown()) {
					isHeadShow = true;
					page = 1;
					getNotWithdrawRecord();
				} else {
					getNotWithdrawRecord();
				}
			}
		});
		
		// Amounts come from the user's own cash record when it is present, otherwise from the
		// supplier's record; with neither, the labels keep their layout text.
		if(null!=BaseApplication.getLoginUser().getPayCashAmount()){
			tv_alreadyWithdrawNO.setText(BaseApplication.getLoginUser().getPayCashAmount().getPaidAmount());//已提现金额
			tv_notWithdrawNO.setText(BaseApplication.getLoginUser().getPayCashAmount().getUnpaidAmount());//未提现金额
		}else if(null!=BaseApplication.getLoginUser().getSupplier()){
			tv_alreadyWithdrawNO.setText(BaseApplication.getLoginUser().getSupplier().getPayCashAmount().getPaidAmount());//已提现金额
			tv_notWithdrawNO.setText(BaseApplication.getLoginUser().getSupplier().getPayCashAmount().getUnpaidAmount());//未提现金额
		}
		adapter = new SettlementCenterAdapter(this, orderList);
		lv_transactRecord.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_Withdraw:
			//未提现金额，与initView中取值方式一致
			String unpaidAmount = null;
			if(null!=BaseApplication.getLoginUser().getPayCashAmount()){
				unpaidAmount = BaseApplication.getLoginUser().getPayCashAmount().getUnpaidAmount();
			}else if(null!=BaseApplication.getLoginUser().getSupplier()){
				unpaidAmount = BaseApplication.getLoginUser().getSupplier().getPayCashAmount().getUnpaidAmount();
			}
			// An empty amount or one below 200 is refused: "150.5" shows the toast, while "200"
			// opens the apply screen.
			if(TextUtils.isEmpty(unpaidAmount) || Double.parseDouble(unpaidAmount)<200){
				showToastMsg("至少有200元才可以申请提现");
			}else{
				ActivityUtils.next(this, ApplyWithdrawActivity.class);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right://提现记录
			ActivityUtils.next(this, WithdrawRecordActivity.class);
			break;
		default:
			break;
		}
	} 
	
	/**
	 * 获取未提现记录
	 */
	private void getNotWithdrawRecord() {
		MyRequestParams params = new MyRequestParams();
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", "10");
		// Fixed filter values sent with every page request.
		params.put("paymentStatus", "2");
		params.put("payCashStatus", "0");
		HttpClient.post("/rest/carwash/supplier/order/list", params,
				new MyAsyncHttpResponseHandler(this, "正在加载数据...") {
					public void onRealSuccess(String content) {
						JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
						// On page 1 the old rows are dropped and size is reset to 0, so a first
						// page with rows counts as new data.
						if (page == 1) {
							orderList.clear();
							size = orderList.size();
						}
						// Rows are read from the pageInfo field inside data and appended after any
						// earlier pages.
						orderList.addAll(JSON.parseArray(jsonObject.getString("pageInfo"),Order.class));
						//第一次进入，并且第一页为空时，不需要判断是否有最新数据
						if(page == 1 && orderList.size() == 0){
							adapter.notifyDataSetChanged();
							return;
						}
						// An unchanged size means the page had no rows, and page is not advanced.
						if(size==orderList.size()){
							showToastMsg("没有新数据了");
						}else{
							if(isHeadShow){
								showToastMsg("刷新成功！");
								isHeadShow = false;
							}
							// Example: page 1 returns 10 rows, so size becomes 10 and page becomes
							// 2; if page 2 then returns none, size stays 10, the no-data toast
							// shows and page stays 2.
							size = orderList.size();
							page++;
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The pull indicator is released in onFinish rather than in onRealSuccess,
						// so it also stops after a failed load.
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
	}
}
