/*
 * Shows a car-wash order's details and, once the order has been reviewed, the customer's comment
 * with its rating and images. onCreate injects the annotated comment views and looks up the rest
 * by hand. initView then reads the orderId and orderType extras and the cached token, and
 * initDatas posts them to the orderDetail endpoint. The content layout stays hidden until a reply
 * with code 0 and data that can be parsed arrives. The price shows only when Utils.isBoss() is
 * true. The phone number from the reply is saved for the call button.
 */
package com.quanolix.mbcbtob.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.CommentGirdViewAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.OrderDel;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.CustomGirdView;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.RoundedCornerImageView;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.TitleView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 洗车---订单详情
 */

public class WashCarOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are assigned in findViewById(); the annotated fields below are filled by
	 * ViewUtils.inject.
	 */
	private LinearLayout orderdel_content_rl;
	private TextView orderdel_orderbegintime, orderdel_orderend, orderdel_orderserver;
	private TextView orderdel_ordertype, orderdel_ordernum, orderdel_orderprice, orderdel_phone,
			orderdel_orderplate;
	private RelativeLayout orderdel_imagephone;

	/**
	 * Both are read in initView and passed on by initDatas to the request.
	 */
	private String token, orderId;
	/**
	 * Set only by a successful reply; the call button dials whatever value it holds at click time.
	 */
	private String phone;
	private Dialog mDialog;
	private TitleView order_del_title;


	@ViewInject(R.id.shopdel_comment_image)
	private RoundedCornerImageView shopdel_comment_image;
	@ViewInject(R.id.order_carwash_alreadycomment)
	private LinearLayout order_carwash_alreadycomment;
	@ViewInject(R.id.shopdel_comment_phone)
	private TextView shopdel_comment_phone;
	@ViewInject(R.id.shopdel_comment_ratingbar)
	private RatingBar shopdel_comment_ratingbar;
	@ViewInject(R.id.shopdel_comment_time)
	private TextView shopdel_comment_time;
	@ViewInject(R.id.shopdel_comment_content)
	private TextView shopdel_comment_content;
	@ViewInject(R.id.shopdel_comment_girdview)
	private CustomGirdView shopdel_comment_girdview;
	/**
	 * Defaults to 0 when the Intent has no orderType extra, and is sent as "0".
	 */
	private int orderType;
	/**
	 * Created on the first call to showPictureData, then reused through resetDatas.
	 */
	private CommentGirdViewAdapter commentGirdViewAdapter;
	/**
	 * Created at the end of onCreate and used by handUnOrder to load the reviewer's avatar.
	 */
	private BitmapUtils mBitmapUtils;
	
    //标题栏点击监听
	private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {
		@Override
		public void clickRightButton() {

		}

		@Override
		public void clickLeftButton() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdel);
		// The order of these calls matters. findViewById must come before initView, because
		// initView hides orderdel_content_rl. initView must come before initDatas, because the
		// request needs token, orderId, orderType and mDialog.
		ViewUtils.inject(this);
		findViewById();//findviewbyID
		initView();//控件的一些初始化
		initDatas();//初始化数据
		initListener();//初始化事件
		mBitmapUtils = new BitmapUtils(this);
	}

	@Override
	protected void findViewById() {
		orderdel_ordernum = (TextView) findViewById(R.id.orderdel_ordernum);

		orderdel_orderplate = (TextView) findViewById(R.id.orderdel_orderplate);

		orderdel_phone = (TextView) findViewById(R.id.orderdel_phone);
		orderdel_imagephone = (RelativeLayout) findViewById(R.id.orderdel_imagephone);
		orderdel_orderserver = (TextView) findViewById(R.id.orderdel_orderserver);

		orderdel_orderprice = (TextView) findViewById(R.id.orderdel_orderprice);
		orderdel_ordertype = (TextView) findViewById(R.id.orderdel_ordertype);
		orderdel_orderbegintime = (TextView) findViewById(R.id.orderdel_orderbegintime);
		orderdel_orderend = (TextView) findViewById(R.id.orderdel_orderend);
		orderdel_content_rl = (LinearLayout) findViewById(R.id.orderdel_content_rl);

	}

	@Override
	protected void initView() {
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getIntExtra("orderType", 0);
		mDialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
		token = ShareCatchUtils.getInstance().getToken();
		// The content stays hidden so that empty fields are not shown before the reply arrives.
		orderdel_content_rl.setVisibility(View.GONE);
		initTitle();
	}

	private void initDatas() {
		doPostOrderDel(token, orderType, orderId);
	}


	private void initListener() {
		orderdel_imagephone.setOnClickListener(this);
	}

	private void doPostOrderDel(String token, int orderType, String orderId) {
		String url = URLUtils.APP_URL_WASHCAR + "/order/orderDetail";
		RequestParams params = HttpUtil.getParams(this);
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderType", orderType + "");
		params.addBodyParameter("orderId", orderId);
		sendRequest(url, params);
	}

	private void sendRequest(String url, RequestParams params) {
		// onSuccess dismisses the dialog after parsing the reply, and onFailure dismisses it
		// before showing the toast.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handUnOrder(responseInfo.result);//解析json数据
				mDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				MyToast.getInstance(WashCarOrderDetailActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 解析json
	 * @param result
	 */
	private void handUnOrder(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		// A non-zero code shows the server's msg and keeps the content hidden.
		if (code != 0) {
			MyToast.getInstance(WashCarOrderDetailActivity.this).show(msg, Toast.LENGTH_SHORT);
			orderdel_content_rl.setVisibility(View.GONE);
		} else {
			String data = StringUtils.getStringFromJson(result, "data");
			OrderDel orderDel = StringUtils.getObjFromJsonString(data, OrderDel.class);
			// If data cannot be parsed into OrderDel, the content stays hidden.
			if (orderDel == null) {
				orderdel_content_rl.setVisibility(View.GONE);
			} else {
				orderdel_content_rl.setVisibility(View.VISIBLE);
				orderdel_ordernum.setText(StringUtils.getStringText(orderDel.getOrder_id()));
				orderdel_orderplate.setText(StringUtils.getStringText(orderDel.getPlate_num()));
				orderdel_phone.setText(StringUtils.getStringText(orderDel.getPhone()));
				orderdel_orderserver.setText(StringUtils.getStringText(orderDel.getServer_name()));
				// setMoney decides the price's visibility from the user's role, not from the
				// amount.
				setMoney(StringUtils.getStringText(orderDel.getAmount()), orderdel_orderprice);
				String orderStatus = StringUtils.getStringText(orderDel.getOrder_status());
				orderdel_ordertype.setText(orderStatus);
				// Only the "待评价" status is recolored; any other status keeps the layout's text
				// color.
				if (orderStatus.equals("待评价")){
					orderdel_ordertype.setTextColor(getBaseContext().getResources().getColor(R.color.color_unlogin_text));
				}
				orderdel_orderbegintime.setText(StringUtils.getStringText(orderDel.getOrder_time()));
				orderdel_orderend.setText(StringUtils.getStringText(orderDel.getTrade_time()));
				// This holds the same text shown in orderdel_phone and is the number onClick
				// dials.
				phone = StringUtils.getStringText(orderDel.getPhone());
				//设置评论
				OrderDel.CommentBean comment = orderDel.getComment_list();
				// The comment block is shown only when the status is "已评价" and comment_list is
				// present; otherwise it keeps its layout visibility. The nickname, avatar and
				// images come from the comment object, while the score, time and content come from
				// orderDel itself.
				if (orderStatus.equals("已评价")&&comment!=null){
					order_carwash_alreadycomment.setVisibility(View.VISIBLE);
					// The avatar is loaded only when its URL is non-empty; otherwise the view
					// keeps its layout image.
					if (!TextUtils.isEmpty(comment.avatar)){
						mBitmapUtils.display(shopdel_comment_image,comment.avatar);
					}
					shopdel_comment_phone.setText(StringUtils.getStringText(comment.nickname));
					// The score string is converted by StringUtils.stringToFloat, with 0.0f passed
					// as the fallback.
					shopdel_comment_ratingbar.setRating(StringUtils.stringToFloat(orderDel.getScore(),0.0f));
					shopdel_comment_time.setText(StringUtils.getStringText(orderDel.getComment_time()));
					shopdel_comment_content.setText(StringUtils.getStringText(orderDel.getContent()));
					List<String> imagelist = comment.imagelist;
					// Only a null list hides the grid. An empty, non-null list still shows the
					// grid and goes to the adapter.
					if (imagelist!=null){
						shopdel_comment_girdview.setVisibility(View.VISIBLE);
						showPictureData(imagelist);
					}else {
						shopdel_comment_girdview.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 *展示图片
	 * @param imagelist
	 */
	private void showPictureData(List<String> imagelist) {
		// The adapter is set on the grid once; later replies only swap its data.
		if (commentGirdViewAdapter==null){
			commentGirdViewAdapter = new CommentGirdViewAdapter(imagelist, this);
			shopdel_comment_girdview.setAdapter(commentGirdViewAdapter);
		}else{
			commentGirdViewAdapter.resetDatas(imagelist);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// ACTION_CALL places the call to the saved number directly, and Android requires the
			// CALL_PHONE permission for it.
			case R.id.orderdel_imagephone:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
				break;
		}
	}

	/**
	 * Parses score as a float and returns 0.0f on a NumberFormatException, so "4.5" gives 4.5 and
	 * "abc" gives 0.0.
	 */
	private float getRating(String score) {
		float ratingCount = 0.0f;
		try {
			ratingCount = Float.parseFloat(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ratingCount;
	}

	/**
	 * 处理钱数
	 *
	 * @param money
	 * @param tv
	 */
	private void setMoney(String money, TextView tv) {
		// For a non-boss user the view is hidden whatever the amount. For a boss, an empty amount
		// shows blank text, and "30" shows "¥30".
		boolean isBoss = Utils.isBoss();
		if (!isBoss) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(money)) {
				tv.setText("");
			} else {
				tv.setText("¥" + money);
			}
		}
	}

	/**
	 * Sets up the title bar; its left icon closes the page through listener.
	 */
	private void initTitle() {
		order_del_title = (TitleView) findViewById(R.id.head);
		order_del_title.setTitleText("订单详情");
		order_del_title.setTitleTextColor(0xff323232);//设置字体颜色
		order_del_title.setTitleLeftVisiable(true); //左边图标隐藏或显示
		order_del_title.setTitleLeftImageResource(R.drawable.icon_return);//左边图标
		order_del_title.setTitleLeftOnlickListener(listener);
	}
}
