/*
 * Collects relative endpoint paths and static helpers that send them through one shared loopj
 * AsyncHttpClient. Each helper prefixes the path with a base from URLUtils: postLogin uses
 * APP_URL, and every other helper uses BASEURL_APP. The form-style posts log the full request and
 * set a language header and a 20-second timeout before sending. The JSON post sends a UTF-8 body
 * and puts the logged-in user's token in the query string. Because the client is shared, settings
 * applied by one call stay in force for all later calls.
 */
package com.quanolix.mbcbtob.http;

import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.util.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * Extends AsyncHttpClient, but the helpers below are static and send through the static client
 * field, not through an instance of this class.
 */
public class HttpClient extends AsyncHttpClient {

	/**
	 * Relative path; the helper it is passed to decides which base address it is joined with.
	 */
	public static final String ALIPAY_BACK_URL = "/alipay/notifyV1";

	// 客户端请求首页
	public static final String HOME_URL = "/v1/home/index";
	/**
	 * Joined to a URLUtils base by whichever helper receives it; unlike HOME_URL it has no /v1
	 * prefix.
	 */
	public static final String HOME_PERSON_URL = "/member/home/my";
	// 客户端商城列表
	public static final String GET_MALL_LIST = "/v1/member/stores";
	// 客户端城市列表
	public static final String GET_CITY_LIST = "/v1/location/city";
	// 判断城市版本
	public static final String CHEC_CITY_VERSION = "/v1/location/checkCityVersion";
	// 客户端新建员工
	public static String ADD_EMPLOYEE = "";
	// 请求子账户列表
	public static final String GET_SON_LIST = "/v1/member/employees";
	// 商家加盟
	public static final String HOME_ADD_STORE = "/v1/home/addStoreApply";
	// 父项目列表
	public static final String THE_BUSINESS_PARENTITEMLIST = "/member/business/parentItemList";
	// 子项目列表
	public static final String THE_BUSINESS_SONITEMLIST = "/member/business/sonItemList";
	// 获取洗车商业服务列表
	public static final String APP_GET_BUSINESS_LIST = "/member/business/washItemList";
	// 移除洗车商业数据
	public static final String APP_REMOVE_BUSINESS_DATA = "/member/business/washItemDel";
	// 添加洗车商业项目
	public static final String APP_ADD_BUSINESS_DETAIL = "/member/business/washItemAdd";
	// 获取洗车商业服务详情
	public static final String APP_GET_BUSINESS_DETAIL = "/member/business/washItemDetail";
	// 添加员工
	public static final String APP_ADD_EMPLOYEE = "/v1/member/addEmployee";
	// 修改洗车商业项目详情
	public static final String APP_CHANGE_BUSINESS_DETAIL = "/member/business/washItemEdit";
	// 注册
	public static final String REGISER = "/rest/supplier/register/android";
	// 找回密码
	public static final String FIND_PASSWORD = "/rest/supplier/resetpassword";
	// 找回密码new
	public static final String FIND_PASSWORD_NEW = "/passport/user/reset";
	// 获取验证码
	public static final String GET_VALIDATE_CODE = "/rest/sms/issueAuthCode";
	// 获取验证码new
	public static final String GET_VALIDATE_CODE_NEW = "/passport/user/sms";
	// 检查验证码
	public static final String CHECK_SECURITY_CODE = "/rest/unauth/supplier/checkauthcode";
	// 登录
	public static final String LOGIN = "/rest/auth";
	// 登出
	public static final String LOGOUT = "/rest/logout";
	// 登录new
	public static final String NEWLOGIN = "/passport/user/login";
	// 登出newapp
	public static final String NEWAPPEXIT = "/passport/user/logout";
	// 重置提现密码-忘记密码
	public static final String RESET_WITHDRAW_PASSWORD_FORGOT = "/rest/supplier/forgetpaypassword";
	// 重置提现密码-记得旧的密码
	public static final String RESET_WITHDRAW_PASSWORD_REMEMBER = "/rest/supplier/resetpaypassword";
	// 提现密码设置
	public static final String SUBMIT_WITHDRAW_PWD_SETTING = "/rest/supplier/resetpaypassword";
	// 获取商品列表
	public static final String GET_GOODSLIST = "/rest/supplier/allGoods";
	// 修改商品状态
	public static final String CHANGE_GOODS_STATU = "/rest/supplier/changeGoodsStatu";
	// 校验旧提现密码
	public static final String CHECK_OLD_WITHDRAW_PASSWORD = "/rest/supplier/checkpaypassword";
	// 获取所有信息
	public static final String GET_ALL_MESSAGE = "/rest/supplier/messageList";
	// 检查版本更新
	public static final String CHECK_VERSION_UPDATE = "/rest/unauth/andriod/version";
	// 检查版本更新
	public static final String GET_VERSION_CHECK = "/version/getNew";
	// 提交商户设置
	public static final String SUBMIT_MERCHANT_SETTING = "/rest/supplier/edit/multipart";
	// 订单统计数据
	public static final String OrderDataStatic = "/rest/carwash/supplier/order/statics/android";
	// 获取不提现订单记录
	public static final String GET_NOT_WITHDRAW_RECORD = "/rest/carwash/supplier/order/list";
	// 搜索/筛选订单
	public static final String SEARCH_FILTER_ORDER = "/rest/carwash/supplier/order/list";
	// 获取已经支付订单
	public static final String GET_ALREADY_PAID_ORDER = "/rest/carwash/supplier/order/list";
	// 订单详细页面数据
	public static final String GET_ORDER_DETAIL = "/rest/carwash/supplier/order/detail";
	// 确认订单
	public static final String CONFIRM_ORDER = "/rest/carwash/supplier/order/confirm";
	// 获取订单列表
	public static final String GET_ORDER_LIST = "/rest/carwash/supplier/order/list";
	// 拒绝或接受提现金额
	public static final String RESUSE_OR_ACCEPT = "/rest/supplier/refuseOrAccept";
	// 获取提现记录（已经申请）-APP获取提现列表
	public static final String GET_WITHDRAW_RECORD = "/rest/carwash/supplier/record/list";
	// 提交提现申请
	public static final String SUBMIT_WITHDRAW_APPLY = "/rest/carwash/supplier/record/paycash/app";
	// 卖出赠送卡
	public static final String SOLDCARD = "/rest/supplier/soldCard";
	// 获取服务配置
	public static final String GET_SERVICE_CONFIG = "/rest/supplier/listServices";
	// 获取已经绑定的银行卡
	public static final String GET_BINDING_BANK_CARD = "/rest/supplier/bankAccount/list";
	// 绑定新银行卡
	public static final String BIND_NEW_BANK_CARD = "/rest/supplier/bankAccount/add";
	// 获取通用商品详情
	public static final String GET_GENERAL_GOODS_DETAIL = "/rest/supplier/toEditProduct";
	// 获取计次卡商品详情
	public static final String GET_TIMES_CARD_DETAIL = "/rest/supplier/toEditCouponCard";
	// 获取充值卡商品详情
	public static final String GET_CHARGE_CARD_DETAIL = "/rest/supplier/toEditPrepaidCard";
	// 提交保存通用商品
	public static final String SUBMIT_ADD_GENERAL_GOODS = "/rest/supplier/product/edit";
	// 提交保存计次卡
	public static final String SUBMIT_ADD_TIMES_CARD = "/rest/supplier/couponcard/edit";
	// 提交保存充值卡
	public static final String SUBMIT_ADD_CHARGE_CARD = "/rest/supplier/prepaidcard/edit";
	// 获取实体卡列表
	public static final String SUPPLY_ENTITY_CARD_LIST = "/rest/supplier/listSupplyEntityCard";
	// 删除选择账户
	public static final String DELETE_SELECTED_ACCOUNT = "/rest/supplier/bankAccount/remove";
	// 设置取款密码和选择默认账户
	public static final String SET_GETMONEY_PWD = "/rest/supplier/bankAccount/add";
	// 设置默认银行卡
	public static final String SET_SELECTED_ACCOUNT_DEFAULT = "/rest/supplier/bankAccount/markdefault";
	// 店商订单
	public static final String GET_ORDER_ALL_LIST = "/order/summaryOrderList";
	// 店商查看订单详情
	public static final String SHOP_MALL_ORDER_DETAIL = "/order/mallOrderDetail";
	// 未提现
	public static final String NO_WITHDRAW = "/order/orderCashInfo";
	// 已提现
	public static final String WITHDRAW = "/order/finishCashOrderInfo";
	// 请求接受订单码
	public static final String RECEIVE_ORDER_CODE = "/order/verifyOrder";
	// 洗车商的首页和订单界面
	// 获取已确认的订单
	public static final String ORDER = "/order/getConfirOrder";
	// 获取未确认的订单
	public static final String UNORDER = "/order/getUnconfirOrder";
	// 提交提现的订单（可以多个订单）
	public static final String WITHDRAW_MONEY = "/order/applyOrderCash";
	// 订单详情
	public static final String WASH_CAR_ORDER_DETAIL = "/order/orderDetail";
	// 标记订单已读
	public static final String ISREADER = "/order/setOrderRead";
	// 消息管理
	// 获取消息详情
	public static final String CENTER_MESSAGE = "/message/getMsgItem";
	// 标示消息为已读
	public static final String CENTER_MSGSTATUS = "/message/setMsgStatus";
	// 消息记录
	public static final String CENTER_MSGLIST = "/message/getMsgList";
	// 获取子账户列表
	public static String EMPLOYEE_LIST = "";
	// App根据ID禁用或启用/批量删除账号
	public static String STATUS_OR_DELETE = "";
	/**
	 * ALL_PERMISSION and EDIT_PERMISSION are non-final, like EMPLOYEE_LIST, STATUS_OR_DELETE,
	 * ADD_EMPLOYEE and MERCHANT_SETTING_DETAILS, so callers read whatever value was last assigned
	 * to them.
	 */
	public static String ALL_PERMISSION = "";
	public static String EDIT_PERMISSION = "";
	// 门店装修
	public static String MERCHANT_SETTING_DETAILS = "";
	// 获取保证金
	public static final String BOND_DATA = "/supplier/bond/getBond";
	// 申请退还保证金
	public static final String BOND_REFUNDBOND = "/supplier/bond/refundBond";
	// 取消申请
	public static final String BOND_CANCEL_REFUNDBOND = "/supplier/bond/cancel";
	// 提示保证金文件链接
	public static final String BOND_PROMPT = URLUtils.APP_URL_SELLER
			+ "/Copy/bond.html";
	// 银联支付地址
	public static final String APP_PAY_URL_UNION_PAY = "https://pay.merchantapp.example/supplier/bond";
	// 检查保证金状态
	public static final String BOND_STATE = "/supplier/bond/getBondState";
	// 获取订单PUSH的手机号码
	public static final String PLACE_AN_ORDER_PHONE = "/supplier/getPushPhone";

	/**
	 * A single instance sits behind every helper: the accept-language header, timeout and
	 * URL-encoding flag set by one call remain on it, so get and the parameterless post run with
	 * whatever earlier calls configured.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 登录相关的POST提交
	 */
	public static void postLogin(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Logs the complete login-server URL with its encoded parameters; postLogin differs from
		// the form post below only in using APP_URL as the base.
		L.d("请求参数:  " + URLUtils.APP_URL + url + "?" + params.toString());
		client.addHeader("accept-language", "zh-CN,zh");
		// 20 * 1000 gives a timeout of 20,000 ms.
		client.setTimeout(20 * 1000);
		client.post(URLUtils.APP_URL + url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Same steps as postLogin but against BASEURL_APP; for example, url "/order/orderDetail"
		// posts to BASEURL_APP + "/order/orderDetail".
		L.d("请求参数:  " + URLUtils.BASEURL_APP + url + "?"
				+ params.toString());
		client.addHeader("accept-language", "zh-CN,zh");
		client.setTimeout(20 * 1000);
		client.post(URLUtils.BASEURL_APP + url, params, responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {

		// Sets no header or timeout itself and relies on what earlier posts left on the shared
		// client.
		client.post(URLUtils.BASEURL_APP + url, responseHandler);
	}

	/**
	 * GET请求
	 */
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// loopj puts params into the query string for GET; no header or timeout is set here
		// either.
		client.get(URLUtils.BASEURL_APP + urlString, params, responseHandler);
	}

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		client.get(URLUtils.BASEURL_APP + urlString, res);
	}

	/**
	 * 以JSON为请求体的POST提交，登录后在地址上附带token
	 */
	public static void post(String url, JSONObject jsonObject,
			AsyncHttpResponseHandler responseHandler) {

		// The log shows the JSON after "?", but the JSON actually travels as the request body.
		L.d("请求参数:  " + URLUtils.BASEURL_APP + url + "?"
				+ jsonObject.toJSONString());

		// If building the entity or sending throws, the catch below drops the exception and
		// responseHandler gets no callback.
		try {

			// Stays empty unless a user is logged in; with token abc the final address becomes
			// base + url + "?token=abc".
			String token = "";
			if (BaseApplication.getLoginUser() != null) {
				token = "?token=" + BaseApplication.getLoginUser().getToken();
			}
			// The body is the fastjson text of jsonObject, encoded as UTF-8.
			StringEntity entity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			// Set on the shared client, so it stays on for later requests from every helper.
			client.setURLEncodingEnabled(true);

			// No Android context and no extra headers are passed; the content type is given as
			// application/json.
			client.post(null, URLUtils.BASEURL_APP + url + token, null, entity,
					"application/json", responseHandler);
		} catch (Exception e) {
		}
	}
}
