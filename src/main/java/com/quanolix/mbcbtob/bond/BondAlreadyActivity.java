/*
 * Shows a store's paid security deposit and lets the seller request or cancel a refund. onCreate
 * binds views, builds the loading dialog, reads the optional "type" from the "bond_bundle" extra
 * and posts getBond. Every request goes through sendRequest, whose int tag routes the reply to
 * handleBondData, handleRefundData or handleCancelRefundData. A refund starts with a BondDialog
 * built with the handler field: what 1 sends refundBond, what 0 dials customer service, and what 2
 * with the text "去撤销" sends the cancel request. Success paths switch the status text, swap which
 * of the two buttons is visible and update flags on the MbcbManager singleton.
 */
package com.quanolix.mbcbtob.bond;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bond.adapter.BondAlreadyAdapter;
import com.quanolix.mbcbtob.bond.bean.BondDataBean;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.BondDialog;
import com.quanolix.mbcbtob.view.CustomListView;
import com.quanolix.mbcbtob.view.TitleView;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 保证金已缴纳
 */
@SuppressLint("HandlerLeak")
public class BondAlreadyActivity extends BaseActivity implements View.OnClickListener {

	private TitleView bondTitleView;
	private Button bondAlreadyRefund,bondCancelRefundBtn;
	private TextView bondAlreadypayMoney,bondAlreadypayPayTime,bondAlreadypayStatus,bondAlreadypayTransferAccounts;
	private BondDialog mBondDialog;
	private Dialog mDialog;
	private String token,payGoodPrice;

	private CustomListView listview;
	private BondAlreadyAdapter adapter;
	/**
	 * Set from the bond_bundle extra by getBundleData and read by handleBondData to choose how the
	 * amount is filled; any value other than 0 or 1 leaves the amount text unset.
	 */
	private int type = 0; //0 保证金状态 1补缴费用
	
	//联系客服
	private String centerPhone = "4001234567";

	/**
	 * The right title button opens the deposit help page in MbcbWebviewActivity, passing URL and
	 * title in a bundle under "web_url_bundle"; the left button closes this screen.
	 */
	private TitleView.TitleOnclickListner listener=new TitleView.TitleOnclickListner(){
		public void clickRightButton() {
			Bundle bundle =new Bundle();
			bundle.putString("web_url", HttpClient.BOND_PROMPT);
			bundle.putString("web_title", "保证金");
			UIUtil.skipToNextActivity(BondAlreadyActivity.this, MbcbWebviewActivity.class, bundle,"web_url_bundle",false);
		}
		public void clickLeftButton() {
			finish();
		}
	};

	/**
	 * initView must create mDialog before initDatas runs, because the first request in initDatas
	 * shows that dialog right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bond_alreadypay_layout);
		findViewById();
		initView();
		initDatas();
		initListener();
	}

	@Override
	protected void findViewById() {
		bondCancelRefundBtn = (Button)findViewById(R.id.bond_to_cancel_refund_btn);
		bondAlreadyRefund = (Button)findViewById(R.id.bond_already_refund);
		bondAlreadypayMoney = (TextView)findViewById(R.id.bond_alreadypay_money);
		bondAlreadypayPayTime = (TextView)findViewById(R.id.bond_alreadypay_pay_time);
		bondAlreadypayStatus = (TextView)findViewById(R.id.bond_alreadypay_status);
		bondAlreadypayTransferAccounts = (TextView)findViewById(R.id.bond_alreadypay_transfer_accounts);
		listview = (CustomListView)findViewById(R.id.bond_already_listview);
	}

	@Override
	protected void initView() {
		initTitle();
		mDialog = MyProgressDia.createLoadingDialog(BondAlreadyActivity.this, "正在请求数据...");
	}

	private void initTitle(){
		bondTitleView = (TitleView)findViewById(R.id.bond_alreadypay_title);
		bondTitleView.setTitleText("保证金");
		bondTitleView.setTitleTextColor(0xff323232);
		bondTitleView.setTitleLeftVisiable(true);
		bondTitleView.setTitleRightVisiable(true);
		bondTitleView.setTitleLeftImageResource(R.drawable.icon_return);
		bondTitleView.setTitleRightImageResource(R.drawable.bond_icon_help_2);
		bondTitleView.setTitleLeftOnlickListener(listener);
		bondTitleView.setTitleRigthOnclickListener(listener);
	}

	/**
	 * The token is kept in a field so the later refund and cancel requests reuse it; getBundleData
	 * runs before the request so type is already set when the reply is parsed.
	 */
	private void initDatas() {
		token = ShareCatchUtils.getInstance().getToken();
		getBundleData();
		doPostBondData(token);
	}


	/**
	 * Without the bundle, type keeps its default 0 and the full price is shown.
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getBundleExtra("bond_bundle");
		if(bundle!=null)
		 type = bundle.getInt("type", 0);
	}

	private void initListener() {
		bondAlreadyRefund.setOnClickListener(this);
		bondCancelRefundBtn.setOnClickListener(this);
	}

	/**
	 * The refund button only opens a mode-1 confirm dialog with a warning; the refund request
	 * itself is sent from the handler once what 1 arrives. The cancel button sends the cancel
	 * request directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bond_already_refund:
			mBondDialog = new BondDialog(BondAlreadyActivity.this, 1, handler);
			mBondDialog.show();
			mBondDialog.setContentText("申请退款会影响您的商品服务");
			break;
		case R.id.bond_to_cancel_refund_btn:
			doPostCancelRefund(token);
			break;
		default:
			break;
		}
	}

	/**
	 * store_id is read from the intent's int extra rather than from bond_bundle, and 0 is sent
	 * when it is absent; tag 1 routes the reply to handleBondData.
	 */
	private void doPostBondData(String token){
		String urlPay = URLUtils.APP_URL_SELLER+ "/supplier/bond/getBond";
		RequestParams params = HttpUtil.getParams(this);
		params.addBodyParameter("token", token);
		int store_id = getIntent().getIntExtra("store_id",0);
		params.addBodyParameter("store_id", "" + store_id);
		sendRequest(urlPay,params,1);
	}

	/**
	 * Same parameters as doPostBondData; tag 2 routes the reply to handleRefundData, and it is
	 * called only from the handler's what 1 case.
	 */
	private void doPostRefund(String token){
		String urlPay = URLUtils.APP_URL_SELLER+ "/supplier/bond/refundBond";
		RequestParams params = HttpUtil.getParams(this);
		params.addBodyParameter("token", token);
		int store_id = getIntent().getIntExtra("store_id",0);
		params.addBodyParameter("store_id", "" + store_id);
		sendRequest(urlPay,params,2);
	}

	/**
	 * Tag 3 routes the reply to handleCancelRefundData; this is reached from the cancel button and
	 * from the handler's "去撤销" path.
	 */
	private void doPostCancelRefund(String token){
		String urlPay = URLUtils.APP_URL_SELLER + "/supplier/bond/cancel";
		RequestParams params = HttpUtil.getParams(this);
		params.addBodyParameter("token", token);
		int store_id = getIntent().getIntExtra("store_id",0);
		params.addBodyParameter("store_id", "" + store_id);
		sendRequest(urlPay, params, 3);
	}

	/**
	 * The type parameter is the routing tag, not the type field. Each call shows mDialog; on
	 * success the matching handler runs first and the dialog is dismissed afterwards, a tag
	 * outside 1 to 3 only closes the dialog, and on a transport failure only a generic network
	 * toast is shown and no handler runs.
	 */
	private void sendRequest(String url, RequestParams params, final int type){
		mDialog.show();
		final HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(type == 1){
					handleBondData(responseInfo.result);
				}else if(type == 2){
					handleRefundData(responseInfo.result);
				}else if(type == 3){
					handleCancelRefundData(responseInfo.result);
				}
				UIUtil.dismissDialog(BondAlreadyActivity.this, mDialog);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.dismissDialog(BondAlreadyActivity.this, mDialog);
				MyToast.getInstance(BondAlreadyActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * A nonzero code shows the server msg and changes nothing; otherwise the "data" JSON becomes a
	 * BondDataBean, and if that yields null the screen is left as it was.
	 */
	private void handleBondData(String result){
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if(code != 0){
			MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
		}else{
			String data = StringUtils.getStringFromJson(result, "data");
			BondDataBean infoBean = StringUtils.getObjFromJsonString(data, BondDataBean.class);
			if(infoBean!=null){
				if(type == 0) {
					payGoodPrice = infoBean.getPrice();
					UIUtil.setTextView(payGoodPrice,bondAlreadypayMoney);
				}else if(type == 1){
					//补缴费用
					double amount = StringUtils.stringToDouble(infoBean.getPrice());
					// The amount due is StringUtils.sub applied to the parsed price and pay_price;
					// String.valueOf then turns a result of 300 into "300.0", so the shown text
					// carries a decimal part.
					double pay_price = StringUtils.stringToDouble(infoBean.getPay_price());
					double go_price = StringUtils.sub(amount,pay_price);
					payGoodPrice = String.valueOf(go_price);
					UIUtil.setTextView(payGoodPrice, bondAlreadypayMoney);
				}
				// Pay time and transfer account are shown for every type, and setPayState then
				// sets the status text and, for states 1 and 2, the buttons.
				UIUtil.setTextView(infoBean.getPay_time(),bondAlreadypayPayTime);
				UIUtil.setTextView(infoBean.getTransfer_accounts(),bondAlreadypayTransferAccounts);

				setPayState(infoBean.getPay_state());

				// A null record list leaves any earlier list on screen; a non-null one goes to
				// showDatas.
				List<BondDataBean.PaymentRecord> payRecord = infoBean.getPayment_record();
				if(payRecord !=null){
					showDatas(payRecord);
				}
			}
		}
	}

	/**
	 * On success it also opens a mode-0 dialog offering to undo the refund and sets the manager's
	 * push flag to 0; a later successful cancel sets it back to 1.
	 */
	private void handleRefundData(String result){
		int code = StringUtils.getIntFromJson(result,"code");
		String msg = StringUtils.getStringFromJson(result,"msg");
		if(code!=0){
			MyToast.getInstance(BondAlreadyActivity.this).show(msg, Toast.LENGTH_SHORT);
		}else{
			MyToast.getInstance(BondAlreadyActivity.this).show("申请退款成功", Toast.LENGTH_SHORT);
			// The status text and buttons are changed locally (as for pay_state "2"), without
			// reloading the bond data.
			UIUtil.setTextView("申请退款中",bondAlreadypayStatus);
			bondCancelRefundBtn.setVisibility(View.VISIBLE);
			bondAlreadyRefund.setVisibility(View.GONE);

			// This dialog replaces mBondDialog, so a successful cancel later dismisses this one.
			mBondDialog = new BondDialog(BondAlreadyActivity.this, 0, handler);
			mBondDialog.show();
			mBondDialog.setDialogCancelable(false);
			mBondDialog.setBgImage(R.drawable.bond_bj_img_cance);
			mBondDialog.setOnButtonText("去撤销");
			mBondDialog.setContentText("保证金退款处理中服务不可用,撤销退款？");
			MbcbManager.getInstance().setCanPush(0);
		}
	}

	/**
	 * On success it dismisses the current BondDialog, if any, and restores the paid status and
	 * buttons; setDisHomeDialog(true) sets the flag that BondNoPayActivity.onRestart checks to
	 * close itself.
	 */
	private void handleCancelRefundData(String result){
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result,"msg");
		if(code!=0){
			MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
		}else{
			if(mBondDialog!=null)
				mBondDialog.dissMissDialog();
			MyToast.getInstance(BondAlreadyActivity.this).show("取消退款成功", Toast.LENGTH_SHORT);
			UIUtil.setTextView("已缴纳",bondAlreadypayStatus);
			bondCancelRefundBtn.setVisibility(View.GONE);
			bondAlreadyRefund.setVisibility(View.VISIBLE);

			MbcbManager.getInstance().setDisHomeDialog(true);
			MbcbManager.getInstance().setCanPush(1);
		}
	}


	/**
	 * 0  未缴纳
	 * 1  已缴纳
	 * 2  申请退款中
	 * 3  退款成功
	 * 4  需补缴纳
	 * @param pay_state
     */
	private void setPayState(String pay_state){
		// A null or unlisted state changes nothing. Only states 1 and 2 touch the buttons; for 0,
		// 3 and 4 the buttons keep the visibility they got from the layout or an earlier call.
		if(pay_state!=null) {
			if (pay_state.equals("0")) {
				UIUtil.setTextView("未缴纳", bondAlreadypayStatus);
			} else if (pay_state.equals("1")) {
				UIUtil.setTextView("已缴纳", bondAlreadypayStatus);
				bondCancelRefundBtn.setVisibility(View.GONE);
				bondAlreadyRefund.setVisibility(View.VISIBLE);
			} else if (pay_state.equals("2")) {
				UIUtil.setTextView("申请退款中", bondAlreadypayStatus);
				bondCancelRefundBtn.setVisibility(View.VISIBLE);
				bondAlreadyRefund.setVisibility(View.GONE);
			} else if (pay_state.equals("3")) {
				UIUtil.setTextView("退款成功", bondAlreadypayStatus);
			} else if (pay_state.equals("4")) {
				UIUtil.setTextView("需补缴纳", bondAlreadypayStatus);
			}
		}
	}


	/**
	 * BondDialog is constructed with this handler. Code 0 dismisses the dialog and places a call
	 * to the support number with ACTION_CALL; 1 sends the refund request and then dismisses; 2
	 * passes msg.obj as a String to handleOtherStates; other codes are ignored. Cases 0 and 1 rely
	 * on mBondDialog already being set.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mBondDialog.dissMissDialog();

				//拨打客服电话
				Intent it = new Intent();
				it.setAction(Intent.ACTION_CALL);
				it.setData(Uri.parse("tel:" + centerPhone));
				startActivity(it);
				break;
			case 1:
				doPostRefund(token);
				mBondDialog.dissMissDialog();
				break;
			case 2:
				handleOtherStates((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only the exact text "去撤销", the button label set after a successful refund request, triggers
	 * the cancel request; null or any other text does nothing.
	 */
	private void handleOtherStates(String str){
		if(str!=null){
			if(str.equals("去撤销")) {
				doPostCancelRefund(token);
			}
		}
	}


	/**
	 * The first call creates the adapter and binds it to the list; later calls pass the new
	 * records to resetData, so the list keeps the same adapter.
	 */
	private void showDatas(List<BondDataBean.PaymentRecord> infoBeans){
		if(adapter==null){
			adapter = new BondAlreadyAdapter(this,infoBeans);
			listview.setAdapter(adapter);
		}else{
			adapter.resetData(infoBeans);
		}
	}



}
