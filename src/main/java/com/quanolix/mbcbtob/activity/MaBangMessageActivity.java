/*
 * Shows this screen's messages (request type "0") in a pull-to-refresh list, and swaps in an
 * empty-state panel with a refresh button when there are none. onCreate finds the views, then
 * initView sets up the list and adapter, then the first page is requested. Pull-down, pull-up and
 * the refresh button all go through getMerchantMessage. Its response handler fills the shared
 * merchantMessages list that the adapter draws, and moves page forward only when rows arrive.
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
import com.quanolix.mbcbtob.adapter.MaBangMessageAdapter;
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
 * @ClassName: MaBangMessageActivity 
 * @Description: 马帮消息界面
 *
 */
public class MaBangMessageActivity extends BaseActivity implements OnClickListener {
	private PullToRefreshListView lv_news;
	private LinearLayout ll_noData;
	/**
	 * Page number sent with the next request. It goes back to 1 for a full reload and rises by one
	 * after each response that added rows.
	 */
	private int page = 1;
	private MaBangMessageAdapter adapter;
	private List<MerchantMessage> merchantMessages = new ArrayList<MerchantMessage>();
	/**
	 * Row count after the last response that added rows. A new response that leaves the count
	 * unchanged therefore returned nothing.
	 */
	private int size;
	/**
	 * Set only by a pull-down, so the update toast shows after a pull-down reload but not after
	 * the refresh button.
	 */
	private boolean isHeadShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mabang_message);
		setHead("马帮消息", 2, -1, this);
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
				// A pull-down (header shown) reloads from page 1. A pull-up keeps page as it is
				// and so fetches the next page.
				if(lv_news.isHeaderShown()) {
					isHeadShow = true;
					page = 1;
					getMerchantMessage();
				} else {
					getMerchantMessage();
				}
			}
		});
		adapter = new MaBangMessageAdapter(this, merchantMessages);
		lv_news.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_refresh:
			page = 1;
			getMerchantMessage();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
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

	private void getMerchantMessage() {
		MyRequestParams params = new MyRequestParams();
		params.put("type", "0");
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "10");
		HttpClient.post("/rest/supplier/messageList", params, new MyAsyncHttpResponseHandler(this, "正在获取消息...") {
			
			@Override
			public void onRealSuccess(String content) {
				JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
				// A page-1 response replaces the list, and zeroing size makes every row received
				// count as new. Example: page 1 returns 10 rows (size 10, page 2), page 2 returns
				// 4 (size 14, page 3), and page 3 returns none, so the toast shows and page stays
				// 3.
				if(page == 1) {
					merchantMessages.clear();
					size = merchantMessages.size();
				}
				merchantMessages.addAll(JSON.parseArray(jsonObject.getString("messageSendList"), MerchantMessage.class));
				// A reload that comes back empty shows the empty panel instead of the list; the
				// adapter is not notified in this branch.
				if(page == 1 && merchantMessages.size() == 0) {
					changeDataShow();
				} else {
					// size is the count before this response, so equal counts mean the page came
					// back empty.
					if(size == merchantMessages.size()) {
						showToastMsg("没有新数据了");
					} else {
						if(isHeadShow) {
							showToastMsg("消息更新成功！");
							isHeadShow = false;
						}
						size = merchantMessages.size();
						// Only a page-1 load can bring the list back from the empty panel.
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
				// Ends the refresh animation and clears the pull-down flag, so a later pull-up
				// shows no update toast.
				isHeadShow = false;
				lv_news.onRefreshComplete();
			}
		});
	}
	
	

}
