/*
 * Shows the details of one order, which it loads once when the screen opens. initView reads the
 * order id and type from the intent extras and hides the content area. doPostOrderDel then posts
 * them with the token, and handUnOrder fills the fields from the response. The content area is
 * revealed only when the code is 0 and the data parses to an order. Prices and the paid-amount row
 * appear only when Utils.isBoss() holds, and the phone icon dials the number saved from the
 * response.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.OrderDel;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class OrderDelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set from the loaded order; the phone icon dials this number.
	 */
	private String phone;
	private TextView orderdel_orderserver, orderdel_orderplate, orderdel_ordernum,
			orderdel_orderprice, orderdel_ordertype, orderdel_orderbegintime,
			orderdel_orderend, orderdel_orderpaynum, orderdel_orderkaquan,
			orderdel_comment_time, orderdel_good_comment, orderdel_phone,
			orderdel_kaquannum;
	private View orderdel_imagephone;
	private TitleView order_del_title;
	private Dialog mDialog;
	/**
	 * orderid and orderType stay null when the intent carries no extras.
	 */
	private String orderid, token, orderType;
	private LinearLayout orderdel_content_rl;
	private RatingBar room_ratingbar;
	private LinearLayout order_shiji_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdel);
		findViewById();
		initView();
		initDatas();
		initListener();
	}

	@Override
	protected void findViewById() {
		orderdel_ordernum = (TextView) findViewById(R.id.orderdel_ordernum);
		orderdel_orderplate = (TextView) findViewById(R.id.orderdel_orderplate);
		orderdel_phone = (TextView) findViewById(R.id.orderdel_phone);
		orderdel_imagephone = findViewById(R.id.orderdel_imagephone);
		orderdel_orderserver = (TextView) findViewById(R.id.orderdel_orderserver);
		orderdel_orderprice = (TextView) findViewById(R.id.orderdel_orderprice);
		orderdel_ordertype = (TextView) findViewById(R.id.orderdel_ordertype);
		orderdel_orderbegintime = (TextView) findViewById(R.id.orderdel_orderbegintime);
		orderdel_orderend = (TextView) findViewById(R.id.orderdel_orderend);
		orderdel_orderpaynum = (TextView) findViewById(R.id.orderdel_orderpaynum);
		orderdel_orderkaquan = (TextView) findViewById(R.id.orderdel_orderkaquan);
		orderdel_kaquannum = (TextView) findViewById(R.id.orderdel_kaquannum);
		orderdel_comment_time = (TextView) findViewById(R.id.orderdel_comment_time);
		orderdel_good_comment = (TextView) findViewById(R.id.orderdel_good_comment);
		order_shiji_ll = (LinearLayout) findViewById(R.id.order_shiji_ll);
		orderdel_content_rl = (LinearLayout) findViewById(R.id.orderdel_content_rl);

		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderid = bundle.getString("orderid");
			orderType = bundle.getString("orderType");

		}
		mDialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
		token = ShareCatchUtils.getInstance().getToken();
		// Kept hidden until a successful response fills it. Only the branch where an order was
		// parsed shows it.
		orderdel_content_rl.setVisibility(View.GONE);
		initTitle();
	}

	private void initDatas() {
		doPostOrderDel(token, orderType, orderid);
	}

	private void initListener() {
		orderdel_imagephone.setOnClickListener(this);
	}

	// =========================api 请求数据 Start================================
	public void doPostOrderDel(String token, String orderType, String orderId) {
		String url = URLUtils.APP_URL_WASHCAR + "/order/orderDetail";
		RequestParams params = HttpUtil.getParams(this);

		params.addBodyParameter("token", token);
		params.addBodyParameter("orderType", orderType);
		params.addBodyParameter("orderId", orderId);

		sendRequest(url, params);
	}

	private void sendRequest(String url, RequestParams params) {
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed after the data is handled. handUnOrder catches its own
				// exceptions, so a parse failure still lets the dismiss run.
				handUnOrder(responseInfo.result);
				mDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				MyToast.getInstance(OrderDelActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);

			}
		});
	}

	private void handUnOrder(String result) {
		try {
			int code = StringUtils.getIntFromJson(result, "code");
			String msg = StringUtils.getStringFromJson(result, "msg");
			// A non-zero code shows the server's msg as a toast and keeps the content hidden.
			if (code != 0) {
				MyToast.getInstance(OrderDelActivity.this).show(msg, Toast.LENGTH_SHORT);
				orderdel_content_rl.setVisibility(View.GONE);
			} else {
				String data = StringUtils.getStringFromJson(result, "data");
				OrderDel mOrder = StringUtils.getObjFromJsonString(data,
						OrderDel.class);

				// A null parse result keeps the content hidden, and no field is filled.
				if (mOrder == null) {
					orderdel_content_rl.setVisibility(View.GONE);
				} else {

					orderdel_content_rl.setVisibility(View.VISIBLE);
					orderdel_ordernum.setText(StringUtils.getStringText(mOrder
							.getOrder_id()));
					orderdel_orderplate.setText(StringUtils.getStringText(mOrder
							.getPlate_num()));
					orderdel_phone.setText(StringUtils.getStringText(mOrder
							.getPhone()));
					orderdel_orderserver.setText(StringUtils
							.getStringText(mOrder.getServer_name()));

					// setMoney may hide the price view completely, depending on the boss check.
					setMoney(StringUtils.getStringText(mOrder.getAmount()),
							orderdel_orderprice);

					orderdel_ordertype.setText(StringUtils.getStringText(mOrder
							.getOrder_status()));
					orderdel_orderbegintime.setText(StringUtils
							.getStringText(mOrder.getOrder_time()));
					orderdel_orderend.setText(StringUtils.getStringText(mOrder
							.getTrade_time()));
					orderdel_orderpaynum.setText(StringUtils
							.getStringText(mOrder.getPay_amount()));
					// The paid amount, like the amount, is shown to the boss only.
					setShijiPay();
					// Saved for the phone icon, which builds a "tel:" URI from it.
					phone = StringUtils.getStringText(mOrder.getPhone());
					orderdel_orderkaquan.setText(StringUtils
							.getStringText(mOrder.getCoupon_info()));
					orderdel_comment_time.setText(StringUtils
							.getStringText(mOrder.getComment_time()));
					orderdel_good_comment.setText(StringUtils
							.getStringText(mOrder.getContent()));

					// The score text becomes a number through getRating. A result of exactly 0
					// hides the bar, so "4.5" shows a rating of 4.5, while "0" or "abc" hides the
					// bar.
					float rating = getRating(StringUtils.getStringText(mOrder
							.getScore()));
					if (rating == 0.0f) {
						room_ratingbar.setVisibility(View.GONE);
					} else {
						room_ratingbar.setVisibility(View.VISIBLE);
						room_ratingbar.setRating(rating);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderdel_imagephone:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		default:

			break;
		}

	}

	/**
	 * Returns 0.0f for text that is not a number, and the caller treats 0 as no rating.
	 */
	private float getRating(String score) {
		float rating = 0.0f;
		try {
			rating = Float.parseFloat(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return rating;
	}

	/**
	 * An amount of "12.5" shows as "¥12.5", and an empty value shows blank. For
	 * non-boss users the view is hidden whatever the value.
	 */
	private void setMoney(String amount, TextView tv) {
		boolean isBoss = Utils.isBoss();
		if (!isBoss) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(amount)) {
				tv.setText("");
			} else {
				tv.setText("¥" + amount);
			}
		}
	}

	/**
	 * Shows or hides the paid-amount row using the same boss check as setMoney.
	 */
	private void setShijiPay() {
		boolean isBoss = Utils.isBoss();
		if (!isBoss) {
			order_shiji_ll.setVisibility(View.GONE);
		} else {
			order_shiji_ll.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		order_del_title = (TitleView) findViewById(R.id.head);
		order_del_title.setTitleText("订单详情");
		order_del_title.setTitleTextColor(0xFF323232);
		order_del_title.setTitleLeftVisiable(true);
		order_del_title.setTitleLeftImageResource(R.drawable.icon_return);
		// The back button in the title finishes the screen through listener; listener's
		// right-button method does nothing.
		order_del_title.setTitleLeftOnlickListener(listener);
	}

	private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {

		@Override
		public void clickRightButton() {

		}

		@Override
		public void clickLeftButton() {
			OrderDelActivity.this.finish();
		}
	};

}
