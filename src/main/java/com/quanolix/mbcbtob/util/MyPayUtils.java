/*
 * Starts Alipay and WeChat payments from one lazily created instance. alipay builds and signs an
 * order string through PayUtil, runs the blocking PayTask.pay on a new thread and posts the raw
 * result to mHandler. The handler parses the status, shows a toast and sets MbcbManager flags; on
 * success it also opens BondAlreadyActivity with the store id and finishes the paying activity.
 * handWxOrder turns a server order response into a PayReq and sends it, and no result comes back
 * into this class. Each alipay call overwrites mActivity, so the handler acts on the latest
 * activity.
 */
package com.quanolix.mbcbtob.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quanolix.mbcbtob.alipay.PayResult;
import com.quanolix.mbcbtob.alipay.PayUtil;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyPayUtils {
	private static final int SDK_PAY_FLAG = 1;
	private static MyPayUtils instance;
	private Activity mActivity;
	private IWXAPI api;

	/**
	 * 支付方式-支付宝
	 */
	public static final String ALIPAY_MODE = "7";

	/**
	 * 渠道-支付宝
	 */
	public static final String ALIPAY_PLATFORM = "5";

	/**
	 * 支付方式-微信
	 */
	public static final String WX_MODE = "4";

	/**
	 * 渠道-微信
	 */
	public static final String WX_PLATFORM = "1";

	/**
	 * 支付方式-银联
	 */
	public static final String UNION_MODE = "10";

	/**
	 * 渠道-银联
	 */
	public static final String UNION_PLATFORM = "0";

	/**
	 * The first call fixes where results arrive, because mHandler binds to the looper of the
	 * thread that creates the instance.
	 */
	public static MyPayUtils getInstance() {
		if (instance == null) {
			instance = new MyPayUtils();
		}
		return instance;
	}

	/**
	 * 发起支付宝支付
	 * @param subject
	 *            订单标题
	 * @param body
	 *            订单描述
	 * @param price
	 *            价格
	 * @param orderId
	 *            支付流水号
	 * @param currAct
	 *            当前Activity
	 * @param storeId
	 *            支付成功后传给下一页面的store_id
	 */
	public void alipay(String subject, String body, String price, String orderId, Activity currAct, final int storeId) {
		mActivity = currAct;
		// 订单
		String orderInfo = PayUtil.getOrderInfo(subject, body, price, orderId);
		// 对订单做签名
		String sign = PayUtil.sign(orderInfo);
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayUtil.getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// pay blocks until the user leaves the payment flow, which is why it runs on
				// payThread rather than the UI thread.
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The store id rides in arg1 so the handler can build the next intent without
				// another field.
				msg.arg1 = storeId;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive with no activity set are dropped.
			if(mActivity!=null){
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// The return value is unused; resultStatus is read separately.
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						MyToast.getInstance(mActivity).show("支付成功", 0);
						final int storeId = msg.arg1;
						Intent intent = new Intent(mActivity, BondAlreadyActivity.class);
						intent.putExtra("store_id", storeId);
						mActivity.startActivity(intent);
						mActivity.finish();
						// Only success sets the home-dialog flag to true and canPush to 1; the
						// other outcomes set false and 0 and stay on the current page.
						MbcbManager.getInstance().setDisHomeDialog(true);
						MbcbManager.getInstance().setCanPush(1);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// Status 8000 shows a pending-confirmation toast but otherwise is handled
						// like a failure.
						MyToast.getInstance(mActivity).show("支付结果确认中", 0);
						MbcbManager.getInstance().setCanPush(0);
						MbcbManager.getInstance().setDisHomeDialog(false);
					} else {
						MyToast.getInstance(mActivity).show("支付失败", 0);
						MbcbManager.getInstance().setCanPush(0);
						MbcbManager.getInstance().setDisHomeDialog(false);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * [订单参数依次为appid,partnerid,prepayid,package,noncestr,timestamp,paySign]
	 * 发起微信支付
	 * 
	 * @param result 下单接口返回的json
	 */
	public void handWxOrder(String result, Context context, final int handleType, int storeId) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");// 0成功
			String msg = jsonObject.getString("msg");
			// Any non-zero code shows the server msg and sends nothing.
			if (code != 0) {
				MyToast.getInstance(context).show(msg, 0);
			} else {
				// data is pulled out as a JSON string, then each field in the order listed above
				// is read from it.
				String data = StringUtils.getStringFromJson(result, "data");
				String appid = StringUtils.getStringFromJson(data, "appid");
				String partnerid = StringUtils.getStringFromJson(data, "partnerid");
				String prepayid = StringUtils.getStringFromJson(data, "prepayid");
				String packageValue = StringUtils.getStringFromJson(data, "package");
				String noncestr = StringUtils.getStringFromJson(data, "noncestr");
				String timestamp = StringUtils.getStringFromJson(data, "timestamp");
				String sign = StringUtils.getStringFromJson(data, "paySign");
				PayReq req = new PayReq();
				req.appId = appid;
				req.partnerId = partnerid;
				req.prepayId = prepayid;
				req.packageValue = packageValue;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.sign = sign;
				req.extData = "app data"; // optional
				// The handle type is stored before the request is sent, since the payment result
				// does not come back through this method.
				MbcbManager.getInstance().setWxHandleType(handleType);
				// 支付之前先调用api.registerApp将应用注册到微信
				api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				api.registerApp("YOUR_WECHAT_APP_ID");
				api.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
