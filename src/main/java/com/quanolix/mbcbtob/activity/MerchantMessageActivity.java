/*
 * Lists this screen's messages (request type "1") in a pull-to-refresh list, reusing the
 * activity_mabang_message layout with its own MerchantMessageAdapter. An empty result hides the
 * list and shows a no-data panel with a refresh button. Pull-down, pull-up and that button all
 * call getMerchantMessage. Its handler appends the parsed rows to merchantMessages, the list the
 * adapter was built on, and the page and size fields track how far paging has gone.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.MerchantMessageAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.MerchantMessage;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MerchantMessageActivity 
 * @Description: 商家消息界面
 *
 */
public class MerchantMessageActivity extends BaseActivity implements OnClickListener{
	private PullToRefreshListView lv_news;
	private LinearLayout ll_noData;
	/**
	 * One-based page requested next. It is reset to 1 for a reload and incremented only after a
	 * response that added rows, so an empty page is retried on the next pull-up.
	 */
	private int page = 1;
	private MerchantMessageAdapter adapter;
	private List<MerchantMessage> merchantMessages = new ArrayList<MerchantMessage>();
	/**
	 * List size after the last successful append, used to tell whether the latest response added
	 * anything.
	 */
	private int size;
	private boolean isHeadShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mabang_message);
		setHead("商家消息", 2, -1, this);
		findViewById();
		initView();
		getMerchantMessage();
	}
	

	@Override
	protected void findViewById() {
		lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		changeDataShow();
		//如果要实现下拉加载上拉刷新，需要进行如下配置：lv_news.setMode(Mode.BOTH)；或者也可在xml布局文件中进行配置
		lv_news.setMode(Mode.BOTH);
		lv_news.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Header shown means the user pulled down: flag it for the success toast and
				// restart at page 1. Otherwise the footer was pulled and the current page is
				// loaded.
				if(lv_news.isHeaderShown()) {
					isHeadShow = true;
					page = 1;
					getMerchantMessage();
				} else {
					getMerchantMessage();
				}
			}
		});
		adapter = new MerchantMessageAdapter(this, merchantMessages);
		lv_news.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_refresh:
			// Reloads from the first page without setting isHeadShow, so no "updated" toast
			// follows.
			page = 1;
			getMerchantMessage();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	private void getMerchantMessage() {
		MyRequestParams params = new MyRequestParams();
		params.put("type", "1");
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "10");
		HttpClient.post("/rest/supplier/messageList", params, new MyAsyncHttpResponseHandler(this, "正在获取消息...") {
			
			@Override
			public void onRealSuccess(String content) {
				JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
				// Clearing on page 1 and zeroing size make a reload replace the rows rather than
				// append to them.
				if(page == 1) {
					merchantMessages.clear();
					size = merchantMessages.size();
				}
				merchantMessages.addAll(JSON.parseArray(jsonObject.getString("messageSendList"), MerchantMessage.class));
				// Example: a reload with zero rows shows the empty panel; with 10 rows, size
				// becomes 10 and page 2.
				if(page == 1 && merchantMessages.size() == 0) {
					changeDataShow();
				} else {
					// Equal counts mean the response held no rows.
					if(size == merchantMessages.size()) {
						showToastMsg("没有新数据了");
					} else {
						if(isHeadShow) {
							showToastMsg("消息更新成功！");
							isHeadShow = false;
						}
						// Size is updated before page advances, so the next pull-up compares
						// against this response's total.
						size = merchantMessages.size();
						if(page == 1) {
							changeDataShow();
						}
						page ++;
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Resetting the flag here stops a pull-down toast from appearing after a later
				// pull-up.
				isHeadShow = false;
				lv_news.onRefreshComplete();
			}
		});
	}
	
	private void changeDataShow() {
		if(merchantMessages.size() == 0) {
			lv_news.setVisibility(View.GONE);
			ll_noData.setVisibility(View.VISIBLE);
		} else {
			ll_noData.setVisibility(View.GONE);
			lv_news.setVisibility(View.VISIBLE);
		}
	}

}
