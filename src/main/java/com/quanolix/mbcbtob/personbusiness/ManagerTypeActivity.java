/*
 * Lists a store's business items and starts adding or deleting one. The store id comes from the
 * "mallId" extra (0 if absent) and is passed to the list request, the adapter and the edit screen.
 * The list is fetched in onStart, so it reloads whenever the screen becomes visible again,
 * including after EditManagerActivity finishes. A successful delete also fetches the list again.
 * Requests go through sendRequest, whose type picks the response handler.
 */
package com.quanolix.mbcbtob.personbusiness;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.personbusiness.adapter.ManagerTypeAdapter;
import com.quanolix.mbcbtob.personbusiness.bean.ManagerTypeData;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class ManagerTypeActivity extends BaseActivity implements View.OnClickListener {

	private TitleView m_titleView;
	private ManagerTypeAdapter m_adapter;
	private ListView m_listView;
	private Dialog m_dialog;
	private Button m_add;
	/**
	 * Replaced by the parsed array on each successful load and handed to the adapter through
	 * setData.
	 */
	private ArrayList<ManagerTypeData> m_bussinessList;
	
	private int m_mallId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_type);
		// Created here because onStart, which runs after onCreate, sends a request that shows this
		// dialog.
		m_dialog = MyProgressDia.createLoadingDialog(this, "获取数据中...");
		m_mallId = this.getIntent().getIntExtra("mallId", 0);	
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.manager_add_type) {
			Intent intent = new Intent(ManagerTypeActivity.this, EditManagerActivity.class);
			Bundle bundle = new Bundle();
			// "-100" tells EditManagerActivity to open in add mode.
			bundle.putString("item_id", "-100");
			bundle.putInt("store_id", m_mallId);
			intent.putExtra("editManagerBundle", bundle);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		// Reloading here refreshes the list after returning from the edit screen.
		super.onStart();
		initData();
	}
	
	@Override
	protected void findViewById() {
		m_listView = (ListView) findViewById(R.id.managet_type_list);
		m_titleView = (TitleView) findViewById(R.id.manager_type_title);
		m_add = (Button) findViewById(R.id.manager_add_type);
		m_add.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		m_bussinessList = new ArrayList<ManagerTypeData>();
		m_adapter = new ManagerTypeAdapter(ManagerTypeActivity.this,m_bussinessList, m_mallId);
		m_listView.setAdapter(m_adapter);
		
		m_titleView.setTitleText("管理经营业务");
		m_titleView.setTitleTextColor(0xFF323232);
		m_titleView.setTitleLeftVisiable(true);
		m_titleView.setTitleRightVisiable(false);
		m_titleView.setTitleLeftImageResource(R.drawable.icon_return);
		m_titleView.setTitleRightImageResource(R.drawable.bond_icon_help_2);
		m_titleView.setTitleLeftOnlickListener(m_listen);
	}
	
	private void initData(){
		doPostServerList();
	}
	
	private void doPostServerList(){
		String url = URLUtils.APP_URL_SELLER + "/member/business/washItemList";
		String token = ShareCatchUtils.getInstance().getToken();
		RequestParams params = HttpUtil.getParams(ManagerTypeActivity.this);
		// 添加参数
		params.addBodyParameter("token", token);  //用户token
		params.addBodyParameter("store_id", m_mallId + "");  //商家id
		sendRequest(url, params, 1);
	}
	
	/**
	 * Public so that code holding this activity can delete an item by its id; the response is
	 * handled with type 2 by handRemoveData.
	 */
	public void removeData(String id){
		String url = URLUtils.APP_URL_SELLER + "/member/business/washItemDel";
		String token = ShareCatchUtils.getInstance().getToken();
		RequestParams params = HttpUtil.getParams(ManagerTypeActivity.this);
		// 添加参数
		params.addBodyParameter("token", token);  //用户token
		params.addBodyParameter("id", id);  //业务项id
		sendRequest(url, params, 2);
	}

	/**
	 * Type 1 routes the response to handReadData and type 2 to handRemoveData; any other type only
	 * dismisses the dialog. On failure the dialog is dismissed and a network toast is shown.
	 */
	public void sendRequest(String url, RequestParams params, final int type) {

		m_dialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (type == 1) {
					handReadData(responseInfo.result);
				}else if(type == 2){
					handRemoveData(responseInfo.result);
				}

				if (m_dialog != null && m_dialog.isShowing()) {
					m_dialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (m_dialog != null && m_dialog.isShowing()) {
					m_dialog.dismiss();
				}
				MyToast.getInstance(ManagerTypeActivity.this).show("网络不可用请检查",
						Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void handReadData(String resutlt){
		int code = StringUtils.getIntFromJson(resutlt, "code");
		String msg = StringUtils.getStringFromJson(resutlt, "msg");
		if(code != 0){
			MyToast.getInstance(ManagerTypeActivity.this).show(msg, Toast.LENGTH_SHORT);
		}else{
			
			// If parsing yields null, the adapter keeps showing its previous data, although the
			// field now holds null.
			m_bussinessList = StringUtils.getArrayFromJson(resutlt, "data", ManagerTypeData.class);
			if(m_bussinessList != null){
				m_adapter.setData(m_bussinessList);
			}
		}
	}
	
	/** 处理删除商品 */
	private void handRemoveData(String resutlt) {
		int code = StringUtils.getIntFromJson(resutlt, "code");
		String msg = StringUtils.getStringFromJson(resutlt, "msg");
		if (code != 0) {
			MyToast.getInstance(ManagerTypeActivity.this).show(msg,
					Toast.LENGTH_SHORT);
		} else {
			MyToast.getInstance(ManagerTypeActivity.this).show("删除成功",
					Toast.LENGTH_SHORT);
			// Fetches the list again so the deleted item disappears.
			initData();
		}
	}
	
	private TitleView.TitleOnclickListner m_listen = new TitleView.TitleOnclickListner() {

		@Override
		public void clickRightButton() {

		}

		@Override
		public void clickLeftButton() {

			ManagerTypeActivity.this.finish();
		}
	};
}
