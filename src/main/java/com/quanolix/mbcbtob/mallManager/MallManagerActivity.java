/*
 * Lists the account's stores a page at a time and, depending on the mode passed in the intent,
 * opens a store's details, the withdrawal screen or the sub-account screen when a row is tapped.
 * Filter state (city and area, store status, sort type, keyword) is kept in fields. A filter pick,
 * setCity or a pull-down calls getData with isRefresh true, which restarts at page 1, and reaching
 * the last row asks for the next page. getData posts through HttpUtil with a CallbackParams
 * carrying the refresh flag, and onSuccess uses that flag to decide whether to clear m_mallData
 * before appending the new rows and updating the footer.
 */
package com.quanolix.mbcbtob.mallManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.HttpUtil.CallbackParams;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.mallManager.MallCommonWindow.CommonWindow;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.baidu.BaiduMapUtils;
import com.quanolix.mbcbtob.view.TitleView;
import com.quanolix.mbcbtob.view.TitleView.TitleOnclickListner;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.TreeMap;

public class MallManagerActivity extends BaseActivity implements OnClickListener, TitleOnclickListner,
										HttpUtil.CustomRequestCallback, BaiduMapUtils.MapLocationBack {
	/**
	 * Index 0 is the address filter, 1 the status filter and 2 the sort filter; updateTextColor,
	 * setHeadButton and the popup dismiss listeners all use these indexes.
	 */
	ToggleButton m_headButton[] = { null, null, null};
	/**
	 * Holds one of MALL_MANAGER, MALL_GET_MONEY or MALL_ADD_SON. It decides the title, which
	 * filters are shown and where a tapped row leads.
	 */
	int m_type = 0;

	public static final int MALL_MANAGER = 0;
	public static final int MALL_GET_MONEY = 1;
	public static final int MALL_ADD_SON = 2;

	MallCityWindow m_cityWindow;
	MallCommonWindow m_stateWindow;//筛选状态
	MallCommonWindow m_sortWindow;//智能排序
	/**
	 * Both maps are built only outside withdrawal mode. They turn the text the user picked in a
	 * popup into the store_status string or the sort_type number sent to the server.
	 */
	TreeMap<String, String> m_stateData;
	TreeMap<String, Integer> m_sortData;

	MallListAdapter m_adapter;
	ArrayList<MallListBean> m_mallData;

	/**
	 * m_pageNum is the last page requested. m_totalNum comes from the response's "total" and is
	 * compared with m_pageNum as a page count; its starting value of 1 blocks load-more until the
	 * first reply arrives.
	 */
	int m_pageNum = 1;
	int m_totalNum = 1;
    static final int PAGE_SIZE= 5;
	String m_cityId = "";
	String m_areaId = "";
	String m_keyWord = "";
	/**
	 * "0" and 0 are the status and sort values sent before the user picks any filter.
	 */
	String m_storeStatus = "0";
    int m_sortType = 0;


	Dialog m_dialog = null;
	private LinearLayout m_footView;
	private PullToRefreshListView m_list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_manager);

		//取值
		initData();
		initView();

        m_dialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
	}

	private void initData() {
		m_type = getIntent().getIntExtra("activityType", 0);
		// The first request goes out here, before initView sets m_list and m_footView, before
		// m_mallData is created below, and before onCreate builds m_dialog. The success and
		// failure handlers use all of these.
		getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus, m_sortType);

		m_mallData = new ArrayList<MallListBean>();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		TitleView m_title = (TitleView)findViewById(R.id.mall_manager_type_title);
		m_title.setTitleLeftImageResource(R.drawable.icon_return);
		m_title.setTitleLeftOnlickListener(this);

		TextView text = (TextView)findViewById(R.id.mall_manager_search_text);
		text.setOnClickListener(this);

		m_headButton[0] = (ToggleButton)findViewById(R.id.mall_manager_button01);
		m_headButton[0].setOnClickListener(this);
		m_headButton[1] = (ToggleButton)findViewById(R.id.mall_manager_button02);
		m_headButton[1].setOnClickListener(this);
		m_headButton[2] = (ToggleButton)findViewById(R.id.mall_manager_button03);
		m_headButton[2].setOnClickListener(this);

		initWindow();


		m_list = (PullToRefreshListView)findViewById(R.id.carwashstores_refresh);
		// The footer returned here is what onSuccess shows or hides when it decides whether more
		// pages remain.
		m_footView = initPullList(m_list, m_itemClick, m_refreshLi, m_lastLi, this);

		if (m_type == MALL_MANAGER){
			m_title.setTitleText("店铺列表");
		}else if (m_type == MALL_GET_MONEY ){
			m_title.setTitleText("选择提现店铺");
			//提现模式下只保留地址筛选
			m_headButton[1].setVisibility(View.GONE);
			m_headButton[2].setVisibility(View.GONE);

			findViewById(R.id.mall_manager_line_01).setVisibility(View.GONE);
			findViewById(R.id.mall_manager_line_02).setVisibility(View.GONE);

			findViewById(R.id.mall_manager_scale_01).setVisibility(View.VISIBLE);
			findViewById(R.id.mall_manager_scale_01).setOnClickListener(this);
			findViewById(R.id.mall_manager_scale_02).setVisibility(View.VISIBLE);
			findViewById(R.id.mall_manager_scale_02).setOnClickListener(this);
		}else if (m_type == MALL_ADD_SON){
			m_title.setTitleText("选择添加子账号的店铺");
		}
	}

	/**
	 * Static, so it takes the list, its listeners and the activity as arguments instead of reading
	 * instance fields.
	 */
	public static LinearLayout initPullList(PullToRefreshListView list, OnItemClickListener itemClick, 
			OnRefreshListener<ListView> refreshLi, OnLastItemVisibleListener lastLi, Activity activity){
		LinearLayout m_footView = null;
		list.setOnItemClickListener(itemClick);
		// 只允许从顶部下拉刷新
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置刷新数据的监听器
		list.setOnRefreshListener(refreshLi);
		// 设置拉到底部的监听器，使用OnLastItemVisibleListener
		list.setOnLastItemVisibleListener(lastLi);

		// 用于添加自定义的底部View
		ListView shopListView = list.getRefreshableView();

		// The footer is added only when the list has none yet. If one is already attached, the
		// method returns null.
		if (shopListView.getFooterViewsCount() < 1) {
			// 给ListView添加一个FooterView，这个FooterView就是一个普通的布局，我们可以在上面添加任意的View
			View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.carwash_stroes_bommot, null, false);
			m_footView = (LinearLayout) v.findViewById(R.id.ll_bommot);

			// The footer starts hidden; onSuccess shows it once the last page has been loaded.
			shopListView.addFooterView(v);
			m_footView.setVisibility(View.GONE);
		}

		return m_footView;
	}

	/**
	 * The mode decides where the row leads: MALL_MANAGER opens MallInfoActivity with the store's
	 * name, status and id, MALL_GET_MONEY opens the withdrawal screen, and MALL_ADD_SON opens
	 * ResetLoginPwdActivity with changePwdType 3. All three pass the store id.
	 */
	public static void clickItem(int type, int position, MallListAdapter adapter, Activity activity){
		MallListBean data = getDataFromPosition(position, adapter);
		// A null result means the header position was tapped, so nothing opens.
		if (data == null) return;

		if (type == MALL_MANAGER){
			int mallId = data.id;
			String mallName = data.name;
			int status = data.status;
			String statusText = data.status_text;
			
			Intent intent = new Intent(activity, MallInfoActivity.class);
			intent.putExtra("name", mallName);
			intent.putExtra("status", status);
			intent.putExtra("statusText", statusText);
			intent.putExtra("mallId", mallId);
			activity.startActivity(intent);
		}else if (type == MALL_GET_MONEY ){
			int storeId = data.id;
			//跳转提现界面
			Intent intent = new Intent(activity, WithdrawalsMainActivity.class);
			intent.putExtra("storeId", storeId);
			activity.startActivity(intent);
		}else if (type == MALL_ADD_SON){
			//跳转到添加子账号
			Intent intent = new Intent(activity, ResetLoginPwdActivity.class);
			intent.putExtra("changePwdType", 3);
			intent.putExtra("storeId", data.id);
			activity.startActivity(intent);
		}
	}

	/**
	 * The city popup is always built. Each popup's dismiss listener unchecks its head button and
	 * restores the default color that updateTextColor changed.
	 */
	private void initWindow(){
		m_cityWindow = new MallCityWindow(this);
		m_cityWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				m_headButton[0].setChecked(false);
				m_headButton[0].setTextColor(getResources().getColor(R.color.dray2));
			}
		});

		//非提现模式下初始化
		if (m_type != MALL_GET_MONEY){
			//状态显示
			ArrayList<String> data = new ArrayList<String>();
			// This list sets the order rows appear in the popup. m_stateData is keyed by the same
			// texts, so its TreeMap order plays no part in the display.
			data.add("未缴纳保证金");
			data.add("已申请退款");
			data.add("未上线");
			data.add("已上线");

			m_stateData = new TreeMap<String, String>();
			m_stateData.put("未缴纳保证金", "1");
			m_stateData.put("已申请退款", "2");
			// The codes are not in display order: the third row sends "4" and the fourth sends
			// "3", matching NOT_ON_LINE_SUB_MONEY and ON_LINE_SUB_MONEY in MallListBean.
			m_stateData.put("未上线", "4");
			m_stateData.put("已上线", "3");
			
			m_stateWindow = new MallCommonWindow(this,data, CommonWindow.STATE_WINDOW);
			m_stateWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					m_headButton[1].setChecked(false);
					m_headButton[1].setTextColor(getResources().getColor(R.color.dray2));
				}
			});
			
			//智能排序
			ArrayList<String> data1 = new ArrayList<String>();
			data1.add("月售最高");
			data1.add("月售最低");
			data1.add("评分最高");
			data1.add("评分最低");
			
			m_sortData = new TreeMap<String, Integer>();
			// The highest-first choices map to the even codes and the lowest-first choices to the
			// odd ones: monthly sales 2 and 1, rating 4 and 3.
			m_sortData.put("月售最高", 2);
			m_sortData.put("月售最低", 1);
			m_sortData.put("评分最高", 4);
			m_sortData.put("评分最低", 3);
			
			m_sortWindow = new MallCommonWindow(this,data1, CommonWindow.AI_SORT_WINDOW);
			m_sortWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					m_headButton[2].setChecked(false);
					m_headButton[2].setTextColor(getResources().getColor(R.color.dray2));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mall_manager_search_text:{//搜索
			updateSerchShow();
		}
			break;
		// All three views open the same city popup and highlight the first head button. The two
		// scale views are visible only in withdrawal mode.
		case R.id.mall_manager_scale_01:
		case R.id.mall_manager_button01:
		case R.id.mall_manager_scale_02://地址
		{
			updateTextColor(0);
			m_cityWindow.showPopupWindow(v);
		}
			break;
		case R.id.mall_manager_button02:{//全部状态
			updateTextColor(1);
			m_stateWindow.showPopupWindow(v);
		}
			break;
		case R.id.mall_manager_button03:{//智能排序
			updateTextColor(2);
			m_sortWindow.showPopupWindow(v);
		}
			break;
		}
	}

	@Override
	public void clickLeftButton() {
		finish();
	}

	@Override
	public void clickRightButton() {

	}

	private void updateSerchShow() {
		Intent intent = new Intent(this, MallManagerSerchActivity.class);
		intent.putExtra("activityType", m_type);
		startActivity(intent);
	}
	
	/**
	 * Resets every head button to the default color, then highlights the one at index.
	 */
	private void updateTextColor(int index){
		int len = m_headButton.length;
		if (index < 0 || index > len) return;
		
		for (int i = 0; i < m_headButton.length; i++) {
			m_headButton[i].setTextColor(getResources().getColor(R.color.dray2));
		}
		m_headButton[index].setTextColor(getResources().getColor(R.color.color_unlogin_text));
	}
	
	/**
	 * An empty str changes nothing and sends no request. Otherwise one filter is updated and the
	 * list reloads from page 1; for example, picking the rating-highest row sets m_sortType to 4
	 * while the status filter stays as it was.
	 */
	public void clickPosition(int position, CommonWindow type, String str){
		if (!TextUtils.isEmpty(str)){
			if (type == CommonWindow.STATE_WINDOW){
				m_storeStatus = m_stateData.get(str);
			}else if (type == CommonWindow.AI_SORT_WINDOW){
				m_sortType = m_sortData.get(str);
			}

			getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus, m_sortType);
		}
	}

	/**
	 * The first call creates the adapter and attaches it to the list. Later calls hand the same
	 * m_mallData list back to the existing adapter.
	 */
	private void initAdapter(ArrayList<MallListBean> mallData){
		if (m_adapter == null){
			m_adapter = new MallListAdapter(this, mallData, m_type);
			m_list.setAdapter(m_adapter);
		}else {
			m_adapter.setData(mallData);
		}
	}
	
	public void setHeadButton(int index, String temp){
		m_headButton[index].setText(temp);
	}
	
	/**
	 * Both ids are replaced together, and then the list reloads from page 1.
	 */
	public void setCity(String cityId, String areaId){
		m_cityId = cityId;
		m_areaId = areaId;

        getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus, m_sortType);
	}

	/*下拉刷新监听器*/
	OnRefreshListener<ListView> m_refreshLi = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getData(true, m_cityId, m_areaId, m_keyWord, m_storeStatus, m_sortType);
		}
	};

	OnLastItemVisibleListener m_lastLi = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Asks for the next page only while pages remain. For example, with m_totalNum 3 a
			// request goes out at page 2 for page 3, and nothing more is requested at page 3.
			if (m_pageNum < m_totalNum){
				getData(false, m_cityId, m_areaId, m_keyWord, m_storeStatus, m_sortType);
			}
		}
	};

	private void getData(boolean isRefresh, String cityId, String areaId, String keyWord, String storeStatus, int sortType){
		// The page number changes before the request is sent. A failed load-more is rolled back in
		// onFailure, and a successful reply leaves it as the current page.
		if (isRefresh){
			m_pageNum = 1;
		}else {
			m_pageNum++;
		}

		String url = URLUtils.APP_URL_SELLER+ "/v1/member/stores";

		RequestParams params=HttpUtil.getParams(this);
		// All filters travel as query parameters even though the request uses POST; the page size
		// is fixed at 5 rows.
		params.addQueryStringParameter("city_id", cityId);
		params.addQueryStringParameter("area_id", areaId);
		params.addQueryStringParameter("keyword", keyWord);
		params.addQueryStringParameter("store_status", storeStatus);
		params.addQueryStringParameter("sort_type", "" + sortType);
		params.addQueryStringParameter("page", "" + m_pageNum);
		params.addQueryStringParameter("page_size", "" + PAGE_SIZE);
		params.addQueryStringParameter("token", ShareCatchUtils.getInstance().getToken());

		sendRequest(url, params, 1, isRefresh);
	}

	private void sendRequest(String url, RequestParams params, int type, Boolean isRefresh){//网络请求
        // isRefresh rides in the CallbackParams, and onSuccess reads it back as m_boolData to
        // decide whether to clear the list.
        HttpUtil.sendRequest(url, params, HttpRequest.HttpMethod.POST, this, new CallbackParams(type, isRefresh));
    }

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, CallbackParams params) {
        // The loading dialog and the pull-to-refresh indicator are stopped first, whatever the
        // response holds.
        m_dialog.dismiss();
    	m_list.onRefreshComplete();

        String result = responseInfo.result;
        int code = StringUtils.getIntFromJson(result, "code");
        // A nonzero code only shows the message; parsing of "data" below still runs.
        if (code != 0){
            String msg = StringUtils.getStringFromJson(result, "msg");
            MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
        }
        String data = StringUtils.getStringFromJson(result, "data");
		ArrayList<MallListBean> mallData = StringUtils.getArrayFromJson(data, "rows", MallListBean.class);
		boolean isRefresh = params.m_boolData;
		// A refresh clears the old rows even when the reply holds no "rows"; a load-more appends
		// to the end.
		if (isRefresh){
			m_mallData.clear();
		}
		if (mallData != null){
			m_mallData.addAll(mallData);
			initAdapter(m_mallData);
			
			//判断分页
			m_totalNum = StringUtils.getIntFromJson(data, "total");
			// With "total" 2, the footer stays hidden after page 1 and is shown after page 2.
			if (m_pageNum < m_totalNum){
                m_footView.setVisibility(View.GONE);
			}else {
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
        if (m_pageNum > 1){
            m_pageNum--;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*ListView 点击事件监听器*/
	OnItemClickListener m_itemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the current mode; the adapter position mapping is handled in
			// getDataFromPosition.
			clickItem(m_type, position, m_adapter, MallManagerActivity.this);
		}
	};

	public static MallListBean getDataFromPosition(int position, MallListAdapter adapter) {
		// List positions are one ahead of adapter positions, so list position 3 reads adapter item
		// 2, and position 0 returns null.
		int pos = position - 1;
		if (pos < 0){ return null; }
		
		return (MallListBean) adapter.getItem(pos);
	}

	@Override
	public void LocationSucc() {
		
	}

	@Override
	public void LocationFailed() {
		
	}

}
