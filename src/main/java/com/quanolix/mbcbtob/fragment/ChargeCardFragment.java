/*
 * Shows a form for applying for a prepaid card and submits it to the server. The user enters a
 * face value, steps a charge rate and a purchase rate by 0.5 between 4.5 and 9.5, and picks a
 * validity period from a dialog. Edits to the face value are normalized as they are typed. Each
 * valid edit, and each change of the charge rate, recomputes the sales price from the face value
 * and the charge rate only. Submit checks the face value and the period, posts every field, and on
 * success returns RESULT_OK and closes the host activity.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.TimeSelectAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.MyMath;
import com.quanolix.mbcbtob.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：ChargeCardFragment.java
 * 功能描述：申请充值卡页面
 * 修改备注：无
 */
public class ChargeCardFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; findViewById looks every control up inside it, so it must be
	 * set before that call.
	 */
	private View view;

	private EditText et_faceValue;	// 面值

	private TextView tv_chargeDiscount;	// 充值折扣

	private TextView tv_purchaseDiscount; // 购买折扣

	/**
	 * Rate in 折 units, so 9.5 means 95% of face value; it is the only rate used for the sales
	 * price.
	 */
	private double chargeDiscount = 9.5;	// 充值折扣率

	/**
	 * Stepped and bounded like chargeDiscount, but it is only sent on submit and never changes the
	 * sales price.
	 */
	private double purchaseDiscount = 9.5; // 购买折扣率

	/**
	 * A step is allowed only if its result stays within min and max, so 9.5 cannot rise and 4.5
	 * cannot fall.
	 */
	private double max = 9.5; // 折扣最大值

	private double min = 4.5; // 折扣最小值
	
	private TextView tv_validTime; // 有效期
	
	private CustomDialog timeDialog; // 时间选择框
	
	private TextView tv_salesPrice; // 销售价
	
	private EditText et_chargeCardDesc; // 充值卡描述

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_charge_card, container, false);
		// findViewById must run before initView, which writes into the text views and attaches the
		// watcher to et_faceValue.
		findViewById();
		initView();
		return view;

	}

	/**
	 * 控件实例化
	 */
	@Override
	protected void findViewById() {
		et_faceValue = (EditText) view.findViewById(R.id.et_faceValue); // 充值卡面值
		view.findViewById(R.id.btn_minusCharge).setOnClickListener(this); // 充值折扣减
		view.findViewById(R.id.btn_plusCharge).setOnClickListener(this); // 充值折扣加
		view.findViewById(R.id.btn_minusPurchase).setOnClickListener(this); // 购买折扣减
		view.findViewById(R.id.btn_plusPurchase).setOnClickListener(this); // 购买折扣加
		view.findViewById(R.id.rl_chooseFunctionTime).setOnClickListener(this); // 选择有效时间
		tv_validTime = (TextView) view.findViewById(R.id.tv_validTime); // 显示有效时间
		et_chargeCardDesc = (EditText) view.findViewById(R.id.et_chargeCardDesc); // 充值卡描述
		tv_chargeDiscount = (TextView) view.findViewById(R.id.tv_chargeDiscount); // 显示充值折扣
		tv_purchaseDiscount = (TextView) view.findViewById(R.id.tv_purchaseDiscount); // 显示购买折扣
		tv_salesPrice = (TextView) view.findViewById(R.id.tv_salesPrice); // 显示销售价
		view.findViewById(R.id.btn_submit).setOnClickListener(this); // 提交数据
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		// Shows the starting rates, e.g. "9.5折", before any button is pressed.
		tv_chargeDiscount.setText(chargeDiscount + "折");
		tv_purchaseDiscount.setText(purchaseDiscount + "折");
		// Each setText below re-enters onTextChanged with the new text, so every correction is
		// itself checked and priced by a nested call.
		et_faceValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s.toString())){
					// A leading 0 is replaced by "1" with a toast; the checks that follow in this
					// call still look at the old text s.
					if(s.toString().startsWith("0")){
						showToastMsg("数字输入不合法");
						et_faceValue.setText("1");
						et_faceValue.setSelection(et_faceValue.getText().toString().trim().length());
					}
					if(s.toString().contains(".")){
						// Counts the digits after the point and keeps one. For "12.345" the point
						// is at index 2 and 6 - 1 - 2 = 3 digits follow, so the text is cut to
						// "12.3".
						if(s.length() - 1 - s.toString().indexOf(".") > 1){
							s = s.toString().subSequence(0, s.toString().indexOf(".")+2);
							et_faceValue.setText(s);
							et_faceValue.setSelection(et_faceValue.getText().length());
							showToastMsg("最小单位只能为角");
							if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
								setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
							}
						}
					}
					// substring(0) is the whole string, so this matches only a lone ".". It turns
					// into "0.", which the nested call turns into "1"; the caret goes to the end.
					if(s.toString().trim().substring(0).equals(".")){
						s = "0"+s;
						et_faceValue.setText(s);
						et_faceValue.setSelection(et_faceValue.getText().length());
						if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
							setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
						}
					}
					// For "0" followed by more characters, any second character other than "."
					// cuts the text back to "0"; text such as "0.5" is kept and priced.
					if(s.toString().startsWith("0")&&s.toString().trim().length()>1){  
						if(!s.toString().substring(1, 2).equals(".")){
							et_faceValue.setText(s.subSequence(0, 1));
							et_faceValue.setSelection(1);
							showToastMsg("输入的数字不合法");
							if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
								setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
							}
						}else{
							if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
								setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
							}
						}
					}else{
						// The price is computed from the field as it now stands, not from s, so
						// whatever a correction above wrote is what gets priced.
						if(!TextUtils.isEmpty(et_faceValue.getText().toString().trim())){
							setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Read once before the switch; the purchase buttons ignore it.
		String faceValue = et_faceValue.getText().toString().trim();
		switch (v.getId()) {
		case R.id.rl_chooseFunctionTime: // 选择充值卡有效期
			showTimeSelectDialog();
			break;
		case R.id.btn_minusCharge: // 充值折扣减
			// The charge buttons reprice by parsing the field, so an empty face value is refused
			// before the rate changes.
			if(TextUtils.isEmpty(faceValue)){
				showToastMsg("请先填写面值");
				return;
			}
			// The test keeps the result at or above min: at 5.0 one press gives 4.5, and at 4.5
			// the toast is shown. Multiples of 0.5 are exact in a double, so the steps do not
			// drift.
			if (chargeDiscount >= min + 0.5) {
				chargeDiscount = chargeDiscount - 0.5;
				tv_chargeDiscount.setText(chargeDiscount + "折");
				// 在折扣变化的同时，销售额也要跟着改变
				setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
			} else {
				showToastMsg("折扣最低不能低于" + min + "折");
			}
			break;
		case R.id.btn_plusCharge: // 充值折扣加
			if(TextUtils.isEmpty(faceValue)){
				showToastMsg("请先填写面值");
				return;
			}
			// At 9.0 one press gives 9.5; at 9.5 the press is refused.
			if (chargeDiscount <= max - 0.5) {
				chargeDiscount = chargeDiscount + 0.5;
				tv_chargeDiscount.setText(chargeDiscount + "折");
				// 在折扣变化的同时，销售额也要跟着改变
				setPriceIntoText(Double.parseDouble(et_faceValue.getText().toString().trim()), chargeDiscount);
			} else {
				showToastMsg("折扣最高不能高于" + max + "折");
			}
			break;
		case R.id.btn_minusPurchase: // 购买折扣减
			// Same bounds and step as the charge rate, but no face value is needed because the
			// price is not recomputed.
			if (purchaseDiscount >= min + 0.5) {
				purchaseDiscount = purchaseDiscount - 0.5;
				tv_purchaseDiscount.setText(purchaseDiscount + "折");
			} else {
				showToastMsg("折扣最低不能低于" + min + "折");
			}
			break;
		case R.id.btn_plusPurchase: // 购买折扣加
			if (purchaseDiscount <= max - 0.5) {
				purchaseDiscount = purchaseDiscount + 0.5;
				tv_purchaseDiscount.setText(purchaseDiscount + "折");
			} else {
				showToastMsg("折扣最高不能高于" + max + "折");
			}
			break;
		case R.id.btn_submit: // 提交数据
			String validPeriod = tv_validTime.getText().toString().trim();
			if (TextUtils.isEmpty(faceValue)) {
				showToastMsg("请填写面值");
			} else if (Double.parseDouble(faceValue)<=0) {
				showToastMsg("请正确填写面值");
			} else if ("选择有效期".equals(validPeriod)) {
				showToastMsg("选择有效期");
			} else {
				submitAddChargeCardApply(); // 提交数据
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交添加充值卡申请
	 */
	private void submitAddChargeCardApply() {
		MyRequestParams params = new MyRequestParams();
		params.put("cardAmount", et_faceValue.getText().toString().trim()); // 充值卡面值
		// Both rates are sent as their decimal text, e.g. "9.5".
		params.put("discount", String.valueOf(chargeDiscount)); // 充值折扣
		// Strips the unit from the label, so "12个月" is sent as "12".
		params.put("validPeriod", tv_validTime.getText().toString().trim().replace("个月", "")); // 有效期
		params.put("buyDiscount", String.valueOf(purchaseDiscount)); // 购买折扣
		params.put("detail", et_chargeCardDesc.getText().toString().trim()); // 充值卡描述
		// The host activity is cast to BaseActivity for the handler, so this fragment must live in
		// one; the handler is also given the progress text.
		HttpClient.post("/rest/supplier/prepaidcard/edit", params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "正在提交...") {

			@Override
			public void onRealSuccess(String content) {
				L.d("添加充值卡\t" + content);
				showToastMsg("添加充值卡成功");
				// Reports the new card to whoever started the host activity, then closes it.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Builds a new dialog on each call with six periods from 6 to 36 months in steps of 6. Picking
	 * a row copies its label into tv_validTime and dismisses the dialog. timeDialog is assigned
	 * after the listener is set but before the dialog is shown, so it is set before any row can be
	 * tapped.
	 */
	private void showTimeSelectDialog(){
		View vTime = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_limited_time,null);
		ListView lv_time = (ListView) vTime.findViewById(R.id.lv_limitedTime);
		final List<String> times = new ArrayList<String>();
		times.add("6个月");
		times.add("12个月");
		times.add("18个月");
		times.add("24个月");
		times.add("30个月");
		times.add("36个月");
		TimeSelectAdapter adapter = new TimeSelectAdapter(getActivity(), times);
		lv_time.setAdapter(adapter);
		lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_validTime.setText(times.get(position));
				timeDialog.dismiss();
			}
		});
		timeDialog = new CustomDialog(getActivity(), vTime, true, true);
		timeDialog.show();
	}
	
	/**
	 * 设置销售价
	 * @param faceValue 充值面值
	 * @param discount 充值折扣
	 */
	private void setPriceIntoText(double faceValue, double discount) {
		// Divides the 折 rate by 10 to get a fraction, multiplies it by the face value and rounds,
		// passing 2 to MyMath's div and round; 100 at 9.5折 gives 100 × 0.95 = 95.
		tv_salesPrice.setText(MyMath.round(MyMath.mul(faceValue, MyMath.div(discount, 10.0, 2)),2)+"");
	}

}
