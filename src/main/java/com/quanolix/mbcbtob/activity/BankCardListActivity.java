/*
 * Shows the supplier's bank accounts, taken from the "bankList" extra or, when that is missing or
 * empty, fetched from the server. bankCardList is shared by the adapter, the long-press dialog and
 * the server callbacks, which change it in place and then refresh the adapter or switch to the
 * no-data placeholder. Tapping a card returns it as "selectCard" with RESULT_OK, while leaving
 * through the header's back button or the back key returns the whole list as "change" with result
 * code 200. Adding a card opens BankAccountSettingActivity and replaces the list with the one it
 * returns.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.BankCardListAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.BankCard;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 供应商银行账号列表
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lv_bankCard;
	private BankCardListAdapter adapter;
	/**
	 * Created here so the adapter never gets a null list; every change is made in place because
	 * the adapter holds this same instance.
	 */
	private List<BankCard> bankCardList = new ArrayList<BankCard>();
	/**
	 * Long-press action dialog; it is rebuilt on each long press and dismissed by its cancel row
	 * or by the success handlers of set-default and delete.
	 */
	private CustomDialog customDialog;
	private CustomDialog permissionDialog;
	private LinearLayout ll_noData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		setHead("账号列表", 2, R.drawable.icon_plus, this);
		// 传入的银行卡列表
		if(getIntent().getSerializableExtra("bankList")!=null){
			bankCardList.addAll((List<BankCard>)getIntent().getSerializableExtra("bankList"));
		}
		findViewById();
		initView();
		// 没有传入银行卡时从后台获取
		if(bankCardList.size()==0){
		  getMyBindingBankCardList();//获取后台用户已经绑定好的银行卡列表
		}
	}

	@Override
	protected void findViewById() {		
		lv_bankCard = (ListView) findViewById(R.id.lv_bankCard);
		findViewById(R.id.btn_goToBind).setOnClickListener(this);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);// 无数据的字和按钮
	}

	@Override
	protected void initView() {
		adapter = new BankCardListAdapter(this, bankCardList);
		lv_bankCard.setAdapter(adapter);
		lv_bankCard.setOnItemClickListener(this);
		
		lv_bankCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is final so the row handlers below act on the card that was
				// long-pressed.
				View vOperate = LayoutInflater.from(BankCardListActivity.this).inflate(R.layout.dialog_long_click, null);
				RelativeLayout rl_11 = (RelativeLayout) vOperate.findViewById(R.id.rl_11);
				RelativeLayout rl_22 = (RelativeLayout) vOperate.findViewById(R.id.rl_22);
				RelativeLayout rl_33 = (RelativeLayout) vOperate.findViewById(R.id.rl_33);
				TextView tv_cardNumber = (TextView) vOperate.findViewById(R.id.tv_cardNumber);
				tv_cardNumber.setText(Utils.parseBankNumber(bankCardList.get(position).getAccount()));
				rl_11.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 设置为默认账号
						setSelectedItemToDefault(position);
					}
				});
				rl_22.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//删除的账号
						deleteTheSelectedAccount(position, bankCardList.get(position).getId());
					}
				});
				rl_33.setOnClickListener(BankCardListActivity.this);
				customDialog = new CustomDialog(BankCardListActivity.this, vOperate, true, true);
				customDialog.show();
				// Returning true consumes the long press, so the item click, which would return
				// the card and finish, does not fire as well.
				return true;
			}
		});
	}
	
	/*
	 * 获取用户已经绑定啦银行卡的列表
	 */
	private void getMyBindingBankCardList(){
		MyRequestParams params = new MyRequestParams();
		HttpClient.post("/rest/supplier/bankAccount/list", params, new MyAsyncHttpResponseHandler(this,"正在加载数据...") {
			@Override
			public void onRealSuccess(String content) {
				JSONObject jsonObject = JSON.parseObject(content);
				// Appends to whatever the list already holds; onCreate calls this only when the
				// list is empty.
				bankCardList.addAll(JSON.parseArray(jsonObject.getString("data"),BankCard.class));
				//显示的是占位图还是有数据的列表
				if(bankCardList.size()>0){
					changeDataShow();
					adapter.notifyDataSetChanged();
				}else{
					changeDataShow();
				}
				
			}
			@Override
			public void noPermissionAlert(String content) {
				View vPermission = LayoutInflater.from(BankCardListActivity.this).inflate(R.layout.dialog_tip_layout, null);
				vPermission.findViewById(R.id.btn_iKnew).setOnClickListener(BankCardListActivity.this);
				permissionDialog = new CustomDialog(BankCardListActivity.this, vPermission, false, false);
				permissionDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_goToBind:// 无数据页面的添加银行卡按钮
			// Passes the current list along so the add screen can return it with the new card
			// appended.
			intent.putExtra("bankCard", (Serializable)bankCardList);
			ActivityUtils.next(this, BankAccountSettingActivity.class, intent, Constant.REQUEST_CODE_ADD_BANKCARD);
			break;
		case R.id.btn_right:// 顶部的加号
			intent.putExtra("bankCard", (Serializable)bankCardList);
			ActivityUtils.next(this, BankAccountSettingActivity.class, intent, Constant.REQUEST_CODE_ADD_BANKCARD);
			break;
		case R.id.rl_33: // 弹窗的取消按钮
			customDialog.dismiss();
			break;
		case R.id.btn_left:
			Intent changeIntent = new Intent();
			changeIntent.putExtra("change", (Serializable)bankCardList);
			// Result code 200 with the full list under "change" marks this exit apart from a
			// selection, which uses RESULT_OK.
			setResult(200, changeIntent);
			finish();
			break;
		case R.id.btn_iKnew:
			finish();
			permissionDialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra("selectCard", bankCardList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==Constant.REQUEST_CODE_ADD_BANKCARD&&resultCode==RESULT_OK) {
			// Only a non-empty returned list replaces the current one; an empty or missing extra
			// leaves the list as it was.
			List<BankCard> bankCards = (List<BankCard>) data.getSerializableExtra("bankCard");
			if (bankCards!=null&&bankCards.size()>0) {
				bankCardList.clear();
				bankCardList.addAll(bankCards);
				changeDataShow();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/*
	 * 删除用户选中的银行账号
	 */
	private void deleteTheSelectedAccount(final int whichOne,String bankAccountId){
		MyRequestParams params = new MyRequestParams();
		params.put("bankAccountId", bankAccountId);
		HttpClient.post("/rest/supplier/bankAccount/remove", params, new MyAsyncHttpResponseHandler(this,"正在删除...") {
			@Override
			public void onRealSuccess(String content) {
				showToastMsg("删除成功");
				customDialog.dismiss();
				// Removes the entry at the position captured when the long press happened, after
				// the server has confirmed the removal.
				BankCard deletedBankCard = bankCardList.remove(whichOne);
				if (bankCardList.size()==0) {
					changeDataShow();
				}else{
					// If the removed card was the default ("true"), the first remaining card is
					// marked default locally so the list still shows one.
					if ("true".equals(deletedBankCard.getState())) {
						bankCardList.get(0).setState("true");
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/*
	 * 设置为默认账号
	 */
	private void setSelectedItemToDefault(final int whichOne){
		MyRequestParams params = new MyRequestParams();
		params.put("bankAccountId", bankCardList.get(whichOne).getId());
		HttpClient.post("/rest/supplier/bankAccount/markdefault", params, new MyAsyncHttpResponseHandler(this,"设置中,请稍后...") {
			@Override
			public void onRealSuccess(String content) {
				showToastMsg("设置成功");
				// Clears the first card marked "true" and stops, then marks the chosen card; with
				// [A true, B false], choosing B gives [A false, B true]. If one card was marked
				// before, exactly one is marked after.
				for (int i = 0; i < bankCardList.size(); i++) {
					if ("true".equals(bankCardList.get(i).getState())) {
						bankCardList.get(i).setState("false");
						break;
					}
				}
				bankCardList.get(whichOne).setState("true");
				adapter.notifyDataSetChanged();
				customDialog.dismiss();
			}
		});
	}
	
	/**
	 * Size is never negative, so every call shows exactly one of the two views.
	 */
	private void changeDataShow(){
		if (bankCardList.size()==0) {
			lv_bankCard.setVisibility(View.GONE);
			ll_noData.setVisibility(View.VISIBLE);
		}else if(bankCardList.size()>0){
			ll_noData.setVisibility(View.GONE);
			lv_bankCard.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 实体物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit as the header's left button; the method returns false
		// for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;

		}
		return false;
	}
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("change", (Serializable)bankCardList);
		setResult(200, intent);
		finish();
	}
	
}
