/*
 * Provides the form for adding or editing one business item of a store: a category, a service
 * project name or id, three prices and a description. onCreate reads the item id and store id from
 * the "editManagerBundle" extra. An id of "-100" switches to add mode; any other id loads the
 * item's details and fills the form. Choosing a category or project opens TheBusinessActivity, and
 * its result sets theBusinessType, which decides which views show and where saveEvent takes the
 * item name from. Every request goes through sendRequest, whose int type picks the response
 * handler; a successful save closes the screen.
 */
package com.quanolix.mbcbtob.personbusiness;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.personbusiness.bean.EditBussnisData;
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

public class EditManagerActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleView m_titleView;
	private EditText m_storePrice;
	private EditText m_vipPrice;
	private EditText m_agreementPrice;
	
	private TextView m_bussName;
	private EditText m_editBussName;
	
	private EditText m_detail;
	private TextView m_save;
	
	private Dialog m_dialog;
	
	/**
	 * Item id from the bundle; "-100" marks add mode and is replaced by an empty string in
	 * initDatas. In edit mode it is sent as "id" to both the detail and edit endpoints.
	 */
	private String m_id;
	/**
	 * Store id from the bundle, or 0 when the key is absent; posted as "store_id" on save.
	 */
	private int m_storeId;
	/**
	 * Parsed washItemDetail payload; only updateView reads it.
	 */
	private EditBussnisData m_serverData;
	
	private LinearLayout m_editLayout;
	private View line_one;

	private LinearLayout udpate_manager_setviceproject_ll;
	private TextView udpate_manager_setviceproject_tv;
	private EditText udpate_manager_setviceproject_et;
	private ImageView udpate_manager_setviceproject_arrow;

	/**
	 * Set to true only when m_id was "-100"; saveEvent turns it into request type 3 (add) instead
	 * of 2 (edit).
	 */
	private boolean m_isAdd = false;
	
	/**
	 * Empty until updateView or onActivityResult sets it; while empty, saveEvent sends the four
	 * fields below unchanged.
	 */
	private String theBusinessType = "";  //0-新增特色服务，1-选择服务项目，2-编辑特色服务
	private String serviceProjectID = "";  //服务项目ID
	private String serviceProjectName = "";  //服务项目名称
	private String businessChoiceID = "";  //服务分类ID
	private String businessChoiceName = "";  //服务分类名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_manager);
		findViewById();
		initView();
		// Must run after initView, because getBundleDatas (called there) is what sets m_id.
		initDatas();
		initListener();
	}

	@Override
	protected void findViewById() {
		m_titleView = (TitleView)findViewById(R.id.edit_person_title_type);
		m_storePrice = (EditText)findViewById(R.id.cur_door_price);
		m_vipPrice = (EditText)findViewById(R.id.cur_door_price_vip);
		m_agreementPrice = (EditText)findViewById(R.id.cur_door_price_xieyi);
		m_bussName = (TextView)findViewById(R.id.update_manager_name);
		m_detail = (EditText)findViewById(R.id.manager_edit_delay);
		m_save = (TextView)findViewById(R.id.update_mananger_save);
		
		m_editBussName = (EditText)findViewById(R.id.update_manager_name_edit);
		m_editLayout = (LinearLayout)findViewById(R.id.change_bussines_type_eidt);
		line_one = findViewById(R.id.line_one);
		
		udpate_manager_setviceproject_ll = (LinearLayout)findViewById(R.id.udpate_manager_setviceproject_ll);
		udpate_manager_setviceproject_tv = (TextView)findViewById(R.id.udpate_manager_setviceproject_tv);
		udpate_manager_setviceproject_et = (EditText)findViewById(R.id.udpate_manager_setviceproject_et);
		udpate_manager_setviceproject_arrow = (ImageView)findViewById(R.id.udpate_manager_setviceproject_arrow);
		
		m_storePrice.setEnabled(true);
		m_vipPrice.setEnabled(true);
		m_agreementPrice.setEnabled(true);
	}

	@Override
	protected void initView() {
		// Runs before the title setup so that m_id and m_storeId are ready when onCreate calls
		// initDatas.
		getBundleDatas();
		
		m_titleView.setTitleText("管理经营业务");
		m_titleView.setTitleTextColor(0xFF323232);
		m_titleView.setTitleLeftVisiable(true);
		m_titleView.setTitleRightVisiable(false);
		m_titleView.setTitleLeftImageResource(R.drawable.icon_return);
		m_titleView.setTitleRightImageResource(R.drawable.bond_icon_help_2);
		m_titleView.setTitleLeftOnlickListener(m_listen);
		
		// sendRequest shows this dialog, so no request can be sent before initView has run.
		m_dialog = MyProgressDia.createLoadingDialog(EditManagerActivity.this, getResources().getString(R.string.dialog_loading_msg));
		
	}
	
	private void initDatas(){
		// The sentinel comes from ManagerTypeActivity's add button; in add mode no detail request
		// is made and the form starts empty.
		if(m_id.equals("-100")){  //新增
			m_id = "";
			m_isAdd = true;
		}else{
			initData(m_id);
		}
	}
	
	private void initListener(){
		m_save.setOnClickListener(this);
		m_bussName.setOnClickListener(this);
		udpate_manager_setviceproject_tv.setOnClickListener(this);
	}

	private void getBundleDatas(){
		Bundle bundle = getIntent().getBundleExtra("editManagerBundle");
		if(bundle != null){
			m_id = StringUtils.getStringText(bundle.getString("item_id"));
			m_storeId = bundle.getInt("store_id", 0);
		}
	}
	
	private TitleView.TitleOnclickListner m_listen = new TitleView.TitleOnclickListner() {

		@Override
		public void clickRightButton() {

		}

		@Override
		public void clickLeftButton() {

			EditManagerActivity.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_mananger_save:
			saveEvent();
			break;
		// Category picker, opened with entranceType "0". Both pickers use request code 101, but
		// onActivityResult checks only the result code.
		case R.id.update_manager_name:
			Intent intent = new Intent(this, TheBusinessActivity.class);
			Bundle bussinessBundle = new Bundle();
			bussinessBundle.putString("entranceType", "0");
			intent.putExtra("businessBundle", bussinessBundle);
			this.startActivityForResult(intent, 101);
			break;
		// Project picker, opened with entranceType "1" and the currently chosen category id and
		// name.
		case R.id.udpate_manager_setviceproject_tv:
			intent = new Intent(this, TheBusinessActivity.class);
			bussinessBundle = new Bundle();
			bussinessBundle.putString("entranceType", "1");
			bussinessBundle.putString("businessChoiceID", businessChoiceID);
			bussinessBundle.putString("businessChoiceName", businessChoiceName);
			intent.putExtra("businessBundle", bussinessBundle);
			this.startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}
	
	private void initData(String id){
		// Detail request with type 1; handReadData handles the response.
		String url = URLUtils.APP_URL_SELLER + "/member/business/washItemDetail";
		RequestParams params = HttpUtil.getParams(EditManagerActivity.this);
		// 添加参数
		params.addBodyParameter("token", ShareCatchUtils.getInstance().getToken());  //用户token
		params.addBodyParameter("id", id);  //业务项id
		sendRequest(url, params, 1);
	}
	
	/** 点击保存 */
	private void saveEvent() {
		// For type "0" (new featured service) the category is fixed to "特色服务" with empty ids, and
		// the name comes from the free-text box. For type "2" the name comes from the inline
		// project editor. For type "1" the picker or server values are kept. Example: type "0"
		// with a blank box leaves both serviceProjectID and serviceProjectName empty, so the toast
		// shows and nothing is sent.
		if (this.theBusinessType.equals("0")) {
			businessChoiceName = "特色服务";
			businessChoiceID = "";
			serviceProjectName = m_editBussName.getText().toString().trim();
			serviceProjectID = "";
		} else if (this.theBusinessType.equals("2")) {
			serviceProjectName = udpate_manager_setviceproject_et.getText().toString().trim();
		}
		if (TextUtils.isEmpty(serviceProjectID) && TextUtils.isEmpty(serviceProjectName)) {
			MyToast.getInstance(EditManagerActivity.this).show("经营业务类型不能为空",
					Toast.LENGTH_SHORT);
			return;
		}

		String price_store = m_storePrice.getText().toString().trim();
		String price_member = m_vipPrice.getText().toString().trim();
		String price_agreement = m_agreementPrice.getText().toString().trim();
		String detail = m_detail.getText().toString().trim();

		// Fields are checked in this order and only the first empty one is reported. Prices are
		// not parsed as numbers; they are posted as the trimmed text.
		if (TextUtils.isEmpty(price_store)) {
			MyToast.getInstance(EditManagerActivity.this).show("当前门店价价格不能为空",
					Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(price_member)) {
			MyToast.getInstance(EditManagerActivity.this).show("会员价价格不能为空",
					Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(price_agreement)) {
			MyToast.getInstance(EditManagerActivity.this).show("协议价价格不能为空",
					Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(detail)) {
			MyToast.getInstance(EditManagerActivity.this).show("业务描述不能为空",
					Toast.LENGTH_SHORT);
		}else {
			// Both add and edit pass type 3 to sendRequest, so either response is handled by
			// handleAddData.
			int type = 2;
			
			if(m_isAdd){
				type = 3;
			}
			addOrEditData(businessChoiceName, businessChoiceID, serviceProjectName,
					serviceProjectID, price_store, price_member, price_agreement, detail, type);
		}
	}
	
	private void addOrEditData(String category_name, String category_id, String item_name, String item_id
			, String price_store, String price_member, String price_agreement, 
			String detail, int type){
		String url = "";

		RequestParams params = HttpUtil.getParams(EditManagerActivity.this);
		
		// Add posts without an id. Edit also posts "id" = m_id. Any other type would leave the url
		// empty.
		if(type == 3){ //添加
			url = URLUtils.APP_URL_SELLER + "/member/business/washItemAdd";
		}else if(type == 2){
			url = URLUtils.APP_URL_SELLER + "/member/business/washItemEdit";
			params.addBodyParameter("id", m_id);
		}
		// The int is sent as its decimal text, e.g. 12 becomes "12".
		params.addBodyParameter("store_id", m_storeId + "");
		params.addBodyParameter("token", ShareCatchUtils.getInstance().getToken());
		params.addBodyParameter("category_name", category_name);
		params.addBodyParameter("category_id", category_id);
		params.addBodyParameter("item_name", item_name);
		params.addBodyParameter("item_id", item_id);
		params.addBodyParameter("price_store", price_store );
		params.addBodyParameter("price_member", price_member );
		params.addBodyParameter("price_agreement", price_agreement );
		params.addBodyParameter("detail", detail);
		
		sendRequest(url, params, 3);
	}
	
	/**
	 * Shows the loading dialog and posts the form with xUtils. On success the response goes to the
	 * handler for the given type (1 detail, 2 handSaveData, 3 handleAddData) and the dialog is
	 * dismissed after the handler returns. On failure the dialog is dismissed and a generic
	 * network toast is shown.
	 */
	public void sendRequest(String url, RequestParams params, final int type) {

		m_dialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if(type == 1){
					handReadData(responseInfo.result);
				}else if(type == 2){
					handSaveData(responseInfo.result);
				}else if(type == 3){
					handleAddData(responseInfo.result);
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
				MyToast.getInstance(EditManagerActivity.this).show("网络不可用请检查",
						Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * A code of 0 means success. Any other code shows the server's msg and leaves the form as it
	 * is.
	 */
	private void handReadData(String result){
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(this).show(msg,Toast.LENGTH_SHORT);
		}else{
			String json = StringUtils.getStringFromJson(result, "data");
			m_serverData = StringUtils.getObjFromJsonString(json, EditBussnisData.class);
			updateView();
		}
	}
	
	/**
	 * Copies the server's ids and names into the fields so that saving without changes sends them
	 * back. The category name "特色服务" selects type "2" and an editable inline name. Any other
	 * category selects type "1" and shows the project name in the tappable text view.
	 */
	private void updateView(){
		this.serviceProjectID = StringUtils.getStringText(m_serverData.item_id);
		this.serviceProjectName = StringUtils.getStringText(m_serverData.item_name);
		
		this.businessChoiceID = StringUtils.getStringText(m_serverData.category_id);
		this.businessChoiceName = StringUtils.getStringText(m_serverData.category_name);
		
		String price_store = StringUtils.getStringText(m_serverData.price_store);
		String price_member = StringUtils.getStringText(m_serverData.price_member);
		String price_agreement = StringUtils.getStringText(m_serverData.price_agreement);
		String detail = StringUtils.getStringText(m_serverData.detail);
		
		m_bussName.setText(businessChoiceName);
		m_storePrice.setText(price_store);
		m_vipPrice.setText(price_member);
		m_agreementPrice.setText(price_agreement);
		m_detail.setText(detail);
		
		if (businessChoiceName.equals("特色服务")) {
			theBusinessType = "2";
			line_one.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_ll.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_tv.setVisibility(View.GONE);
			udpate_manager_setviceproject_et.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_arrow.setVisibility(View.GONE);
			udpate_manager_setviceproject_et.setText(serviceProjectName);
			// Puts the cursor after the loaded name so typing appends to it.
			udpate_manager_setviceproject_et.setSelection(this.serviceProjectName.length());
		} else {
			theBusinessType = "1";
			line_one.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_ll.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_tv.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_et.setVisibility(View.GONE);
			udpate_manager_setviceproject_arrow.setVisibility(View.VISIBLE);
			udpate_manager_setviceproject_tv.setText(serviceProjectName);
		}
		setEndEdit();
	}
	
	/**
	 * Puts the cursor at the end of each price field after setText has filled them.
	 */
	private void setEndEdit(){
		String etext = m_storePrice.getText().toString();
		m_storePrice.setSelection(etext.length());
		
		etext = m_vipPrice.getText().toString();
		m_vipPrice.setSelection(etext.length());
		
		etext = m_agreementPrice.getText().toString();
		m_agreementPrice.setSelection(etext.length());
		
		etext = m_agreementPrice.getText().toString();
		m_agreementPrice.setSelection(etext.length());
	}
	
	/**
	 * On code 0 it toasts and finishes. ManagerTypeActivity reloads its list in onStart, so the
	 * change appears there when it becomes visible again.
	 */
	private void handleAddData(String result){
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(this).show(msg,Toast.LENGTH_SHORT);
		}else{
			MyToast.getInstance(this).show("保存成功",Toast.LENGTH_SHORT);
			EditManagerActivity.this.finish();
		}
	}
	
	/**
	 * Same outcome as handleAddData; reached only for request type 2.
	 */
	private void handSaveData(String result){
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(this).show(msg,Toast.LENGTH_SHORT);
		}else{
			MyToast.getInstance(this).show("保存成功",Toast.LENGTH_SHORT);
			EditManagerActivity.this.finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101 with a "theBusinessBundle" extra is handled. Type "0" hides the
		// project row and shows m_editLayout for a free-text name. Type "1" shows the picked
		// category and project and hides m_editLayout. Other values update the fields but no
		// views.
		if (resultCode == 101) {
			if (data != null) {
				Bundle bussinessBundle = data.getBundleExtra("theBusinessBundle");
				if(bussinessBundle != null){
					theBusinessType = StringUtils.getStringText(bussinessBundle.getString("theBusinessType")); //经营类型
					this.serviceProjectID = StringUtils.getStringText(bussinessBundle.getString("serviceProjectID")); //服务项目ID
					this.serviceProjectName = StringUtils.getStringText(bussinessBundle.getString("serviceProjectName")); //服务项目名称
					
					this.businessChoiceID = StringUtils.getStringText(bussinessBundle.getString("businessChoiceID")); //服务分类ID
					this.businessChoiceName = StringUtils.getStringText(bussinessBundle.getString("businessChoiceName")); //服务分类名称
					
					if (theBusinessType.equals("0")) {
						m_bussName.setText("特色服务");
						line_one.setVisibility(View.VISIBLE);
						udpate_manager_setviceproject_ll.setVisibility(View.GONE);
						m_editLayout.setVisibility(View.VISIBLE);
					} else if (theBusinessType.equals("1")) {
						m_bussName.setText(businessChoiceName);
						udpate_manager_setviceproject_tv.setText(serviceProjectName);
						udpate_manager_setviceproject_ll.setVisibility(View.VISIBLE);
						udpate_manager_setviceproject_tv.setVisibility(View.VISIBLE);
						udpate_manager_setviceproject_et.setVisibility(View.GONE);
						udpate_manager_setviceproject_arrow.setVisibility(View.VISIBLE);
						line_one.setVisibility(View.VISIBLE);
						m_editLayout.setVisibility(View.GONE);
					}
				}
				
			}
		}
	}
}
