/*
 * Search screen for the store list. Pressing the keyboard's search action fetches page 1 of the
 * member stores endpoint for the typed keyword. Pulling down refreshes, and reaching the last row
 * fetches the next page. getData sets the page counter and posts the query. HttpUtil then calls
 * onSuccess or onFailure, which merge rows into m_mallData, switch between the list and the
 * empty-data image, and set the footer. City, area, status and sort filters go with every request
 * but keep their initial values in this class, and m_type from the launching intent is passed to
 * the adapter and to the item-click handler.
 */
package com.quanolix.mbcbtob.mallManager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.HttpUtil.CallbackParams;
import com.quanolix.mbcbtob.http.HttpUtil.CustomRequestCallback;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

public class MallManagerSerchActivity extends BaseActivity implements
		OnClickListener, CustomRequestCallback {
	private PullToRefreshListView m_list;// 下拉刷新控件
	private MallListAdapter m_adapter = null;
	int m_pageNum = 1;// 页数
	/**
	 * Starting at 1 means that, until a reply sets it, the load-more check (1 < 1) sends nothing.
	 */
	int m_totalNum = 1;// 总条数
	ArrayList<MallListBean> m_mallData;
	private RelativeLayout m_image;// 无数据显示图片
	String m_cityId = "";// 省id
	String m_areaId = "";// 区id
	String m_keyWord = "";// 关键字
	String m_storeStatus = "0";// 商城状态
	int m_sortType = 0;// 排序方式 0为默认，数据按创建时间倒序，1为开单数降序，2城市开单数降序,3为开单数升序，4城市开单数升序，5结算资金降序，6未结算资金降序，7结算资金升序，8未结算资金升序
	Dialog m_dialog;
	int m_type = 0; // 活动类型 0为商城管理，1为奖品管理,2为财富分析
	private LinearLayout m_footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_manager_serch);
		// Falls back to 0 when the intent carries no activityType extra.
		m_type = this.getIntent().getIntExtra("activityType", 0);

		// findViewById must run before initView, because initView hands m_list to the shared
		// pull-list setup.
		findViewById();
		initView();
		m_dialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
	}

	@Override
	protected void findViewById() {
		final EditText editText = (EditText) findViewById(R.id.mall_serarch_edit);
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a query, and the keyword stays in m_keyWord so
				// later refreshes and page loads reuse it. Returning false lets the editor's
				// default handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					m_keyWord = StringUtils.getStringText(editText.getText()
							.toString().trim());
					getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus,
							m_sortType);
				}
				return false;
			}
		});
		m_list = (PullToRefreshListView) findViewById(R.id.mall_manager_serch_list);
		m_image = (RelativeLayout) findViewById(R.id.mall_serache_is_havade_data);
	}

	@Override
	protected void initView() {
		TextView text = (TextView) findViewById(R.id.mall_manager_do_serch);
		text.setOnClickListener(this);
		// Receives the three listeners declared below and returns the footer view whose visibility
		// onSuccess toggles.
		m_footView = MallManagerActivity.initPullList(m_list, m_itemClick,
				m_refreshLi, m_lastLi, this);
	}

	/**
	 * 返回
	 */
	@Override
	public void onClick(View v) {
		// The mall_manager_do_serch text is the only view registered with this listener, so any
		// click here closes the screen.
		finish();
	}

	/**
	 * 请求数据
	 */
	private void getData(boolean isRefresh, String cityId, String areaId,
			String keyWord, String storeStatus, int sortType) {
		// A refresh restarts at page 1. Otherwise the counter moves ahead before the request is
		// sent, and onFailure steps it back if the load fails.
		if (isRefresh) {
			m_pageNum = 1;
		} else {
			m_pageNum++;
		}
		String url = URLUtils.APP_URL_SELLER + "/v1/member/stores";
		RequestParams params = HttpUtil.getParams(this);
		params.addQueryStringParameter("city_id", cityId);
		params.addQueryStringParameter("area_id", areaId);
		params.addQueryStringParameter("keyword", keyWord);
		params.addQueryStringParameter("store_status", storeStatus);
		params.addQueryStringParameter("sort_type", "" + sortType);
		params.addQueryStringParameter("page", "" + m_pageNum);
		params.addQueryStringParameter("page_size", "" + MallManagerActivity.PAGE_SIZE);
		params.addQueryStringParameter("token", ShareCatchUtils.getInstance()
				.getToken());
		// The refresh flag travels in CallbackParams, so onSuccess can read it back as m_boolData
		// and tell a refresh from a page append.
		sendRequest(url, params, 1, isRefresh);
	}

	private void sendRequest(String url, RequestParams params, int type,
			Boolean isRefresh) {
		HttpUtil.sendRequest(url, params, HttpMethod.POST, this, new CallbackParams(type, isRefresh));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, CallbackParams params) {
		m_dialog.dismiss();
		// Both outcomes stop the loading dialog and the pull indicator before the reply is
		// examined.
		m_list.onRefreshComplete();
		String result = responseInfo.result;
		int code = StringUtils.getIntFromJson(result, "code");
		// A nonzero code only shows the server's msg, and parsing still goes on with whatever data
		// the reply carries.
		if (code != 0) {
			String msg = StringUtils.getStringFromJson(result, "msg");
			MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
		}
		String data = StringUtils.getStringFromJson(result, "data");
		ArrayList<MallListBean> getData = StringUtils.getArrayFromJson(data,
				"rows", MallListBean.class);
		boolean isRefresh = params.m_boolData;
		// The list is created on the first reply and then kept, so the adapter always works on
		// this one object.
		if (m_mallData == null) {
			m_mallData = new ArrayList<MallListBean>();
		}
		// A refresh replaces the held rows and load-more appends to them: for example, 20 rows
		// held plus a page of 20 gives 40.
		if (isRefresh) {
			m_mallData.clear();
		}
		// A reply without "rows" gives an empty list here, so it counts as no data.
		if (getData != null) {
			m_mallData.addAll(getData);
			if (m_mallData.size() > 0) {
				m_image.setVisibility(View.GONE);
				m_list.setVisibility(View.VISIBLE);
			} else {
				m_list.setVisibility(View.GONE);
				m_image.setVisibility(View.VISIBLE);
			}
			// The adapter is built on the first reply and only handed the same list on later ones.
			initAdapter(m_mallData);
			// The footer appears once the page number reaches "total". With total 3, pages 1 and 2
			// hide it, page 3 shows it, and load-more then stops requesting.
			m_totalNum = StringUtils.getIntFromJson(data, "total");
			if (m_pageNum < m_totalNum) {
				m_footView.setVisibility(View.GONE);
			} else {
				m_footView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(this, "网络请求失败,请检查网络!", Toast.LENGTH_LONG).show();
		m_dialog.dismiss();
		m_list.onRefreshComplete();
		// A failed load-more gives its page back, so the next one asks for that page again. A
		// refresh has set the page to 1, which stays.
		if (m_pageNum > 1) {
			m_pageNum--;
		}
	}

	private void initAdapter(ArrayList<MallListBean> mallData) {
		if (m_adapter == null) {
			m_adapter = new MallListAdapter(this, mallData, m_type);
			m_list.setAdapter(m_adapter);
		} else {
			m_adapter.setData(mallData);
		}
	}

	/**
	 * 下拉刷新
	 */
	OnRefreshListener<ListView> m_refreshLi = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus,
					m_sortType);
		}
	};
	/**
	 * 上拉加载更多
	 */
	OnLastItemVisibleListener m_lastLi = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// This is the same page-versus-total test that controls the footer, so no request goes
			// out while the footer is visible.
			if (m_pageNum < m_totalNum) {
				getData(false, m_cityId, m_areaId, m_keyWord, m_storeStatus,
						m_sortType);
			}
		}
	};
	/**
	 * item的点击事件
	 */
	OnItemClickListener m_itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Hands the clicked list position, the adapter holding m_mallData and m_type to
			// MallManagerActivity.clickItem.
			MallManagerActivity.clickItem(m_type, position, m_adapter,
					MallManagerSerchActivity.this);
		}
	};
}
