/*
 * Shows a paged, pull-to-refresh list of sold cards of type 1, together with a remaining-amount
 * total. Pulling down reloads page 1; pulling up requests the next page. initData always asks for
 * currentPageNum, and setData then replaces the list for page 1 or appends to it for later pages.
 * Tapping a row opens the detail activity with that card's entity.
 */
package com.quanolix.mbcbtob.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.ChargeCardDetailActivity;
import com.quanolix.mbcbtob.adapter.ChargeCardManageAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.ChargeCardZ;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：ChargeCardManageFragment.java
 * 功能描述：充值卡管理Fragment
 * 修改备注：无
 */
public class ChargeCardManageFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	// 定义变量
	private View view; // view对象
	private PullToRefreshListView lv_chargeCard;
	private ChargeCardManageAdapter adapter;
	/**
	 * One-based page number; it is changed before each request, so a response always belongs to
	 * this page.
	 */
	private int currentPageNum = 1; // 当前页
	/**
	 * Overwritten by the server's page total whenever a response carries pagination.
	 */
	private int totalPageNum = 2; // 总页数
	private List<ChargeCardZ.CardListEntity> cardList = null; // 充值卡信息列表
	private TextView tv_cardTotal = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chargecard_manage, container, false);
		findViewById();
		initView();
		initData();
		initListener();
		return view;
	}

	/**
	 * 设置监听事件
	 */
	@Override
	protected void initListener() {
		lv_chargeCard.setOnRefreshListener(this);
	}

	/**
	 * 获取控件对象
	 */
	@Override
	protected void findViewById() {
		// The empty view is shown while the adapter has no rows.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_empty, null);
		lv_chargeCard = (PullToRefreshListView) view.findViewById(R.id.lv_chargeCard);
		lv_chargeCard.setEmptyView(emptyView);
		// Enables both pull directions, which drive onPullDownToRefresh and onPullUpToRefresh.
		lv_chargeCard.setMode(PullToRefreshBase.Mode.BOTH);
		tv_cardTotal = (TextView) view.findViewById(R.id.tv_cardTotal);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		cardList = new ArrayList<>();
		adapter = new ChargeCardManageAdapter(getActivity(), cardList);
		lv_chargeCard.setAdapter(adapter);
		lv_chargeCard.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.add("token", BaseApplication.getLoginUser().getToken());
		params.add("cardType", "1");
		params.add("pageNo", "" + currentPageNum);
		// Fixed page size of 20 cards per request.
		params.add("pageSize", "20");
		HttpClient.post("/rest/supplier/soldCard", params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "获取数据中...") {

			@Override
			public void onRealSuccess(String content) {
				// The body's "data" field is itself parsed into ChargeCardZ.
				ChargeCardZ cc = JSON.parseObject(JSON.parseObject(content).getString("data"), ChargeCardZ.class);
				setData(cc);
			}

			@Override
			public void onRealFailure(String content) {
				super.onRealFailure(content);
				// A failed pull-up steps the page back, so the next pull-up asks for it again.
				if (currentPageNum > 1) {
					currentPageNum--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the refresh indicator stops either
				// way.
				lv_chargeCard.onRefreshComplete();
			}
		});
	}

	/**
	 * 设置界面上的数据
	 */
	private void setData(ChargeCardZ cc) {
		if (cc != null) {
			if (cc.getPagination() != null) {
				totalPageNum = cc.getPagination().getPageTotal();
			}
			if(cc.getMemCardAmount() != null){
				tv_cardTotal.setText(""+cc.getMemCardAmount().getLeftAmount());
			}
			// Past the last page, only a toast is shown, and neither the list nor the page number
			// changes. With 3 pages, a pull-up that asks for page 4 leaves the list as it is, and
			// the next pull-up asks for page 5.
			if (currentPageNum > totalPageNum) {
				showToastMsg("已经是最后一页了");
			} else {
				if (1 == currentPageNum) {
					// Page 1 replaces the list with the response's own list, and later pages are
					// appended to it; handing it to the adapter refreshes the rows.
					cardList = cc.getCardList();
				} else {
					cardList.addAll(cc.getCardList());
				}
				adapter.setData(cardList);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currentPageNum = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		currentPageNum++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// List positions run one higher than indices in cardList, so the first row's position 1
		// maps to index 0.
		ChargeCardZ.CardListEntity entity = cardList.get(position - 1);
		intent.putExtra("chargeEntity", entity);
		ActivityUtils.next(getActivity(), ChargeCardDetailActivity.class, intent);
	}
}
