/*
 * Base response handler that turns loopj callbacks into an app-level result. A successful HTTP
 * response counts only when its JSON "error" field is "0": onRealSuccess then gets the text, and
 * otherwise onRealFailure gets it. Transport failures check connectivity, route error 65537 to
 * noPermissionAlert and 65535 to onTokenExpired, and then call onRealFailure. When a title is
 * given, a waiting indicator on the activity spans onStart to onFinish.
 */
package com.quanolix.mbcbtob.http;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.NetworkUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class MyAsyncHttpResponseHandler extends
		AsyncHttpResponseHandler {

	/**
	 * loopj 1.4.4 reaches a handler from the main thread only through a weak reference: each one
	 * is held here from its making until its request's finish is handled, or a collected handler
	 * would lose its answer.
	 */
	private static final Set<MyAsyncHttpResponseHandler> inFlight = Collections
			.synchronizedSet(new HashSet<MyAsyncHttpResponseHandler>());

	/**
	 * Every callback uses it for toasts, waiting UI or navigation, so it must be non-null.
	 */
	private BaseActivity context;

	/**
	 * When non-null, onStart calls showWaiting and onFinish calls stopWaiting.
	 */
	private String title;

	public MyAsyncHttpResponseHandler(BaseActivity context) {
		this.context = context;
		inFlight.add(this);
	}

	public MyAsyncHttpResponseHandler(BaseActivity context, String title) {
		this.context = context;
		this.title = title;
		inFlight.add(this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		String jsonStr = new String(responseBody);

		// For example, {"error":"0"} goes to onRealSuccess; {"error":"3","message":"bad"} toasts
		// "bad" inside isRealSuccess and then reaches onRealFailure with the same text.
		if (isRealSuccess(jsonStr)) {
			try {
				onRealSuccess(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions thrown by the subclass callback are caught here and shown as a toast.
				context.showToastMsg("系统错误1");
			}
		} else {
			try {
				onRealFailure(jsonStr);
			} catch (Exception e) {
				context.showToastMsg("系统错误2");
			}
		}
	}

	/*
	 * 判断返回的真实代码
	 */
	public boolean isRealSuccess(String jsonStr) {
		// Empty text returns false with no toast, and text that fails to parse shows a generic
		// toast; getString also turns a numeric 0 into "0", which matches.
		boolean isRealSuccess = false;
		L.d("连接服务器后的JSON" + jsonStr);
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = JSON.parseObject(jsonStr);
				String err = jsonObject.getString("error");
				if ("0".equals(err)) {
					isRealSuccess = true;
				} else {
					// 请求错误，提示后台返回的错误信息
					String message = jsonObject.getString("message");
					context.showToastMsg(message);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			context.showToastMsg("出错了");
		}
		return isRealSuccess;
	}

	/*
	 * 真实请求未取到json
	 */
	public void onRealFailure(String content) {

	}

	/*
	 * 权限不足，提醒提示框
	 */
	public void noPermissionAlert(String errorMessage) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
		super.onFailure(statusCode, headers, responseBody, throwable);
		// responseBody 为后台返回的错误信息
		L.d("can not connect terminal net  onFailure");
		try {
			if (throwable != null) {
				L.d(throwable + "");
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				context.showToastMsg("网络不可用,请检查网络");
			} else {
				if (responseBody != null) {
					String errorMessage = new String(responseBody);
					L.d("onFailure\t" + errorMessage);
					// isValidObject keeps a non-JSON body from throwing; such bodies skip the code
					// checks below.
					JSONObject jsonObject = JSON.isValidObject(errorMessage) ? JSON.parseObject(errorMessage) : null;
					if (jsonObject == null
							|| TextUtils.isEmpty(jsonObject.getString("error"))) {
					} else {
						String err = jsonObject.getString("error");
						// 65537 权限不足
						if ("65537".equals(err)) {
							noPermissionAlert(errorMessage);
						}
						// 65535 Token已过期
						else if ("65535".equals(err)) {
							onTokenExpired(jsonObject);
						} else {

							// 其它错误暂不处理
							if (!TextUtils.isEmpty(jsonObject
									.getString("message"))) {
							}
						}
					}

				}
			}
			// Runs after every path above unless an exception was thrown, and always with an empty
			// string rather than the response body.
			onRealFailure("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 65535 Token已过期，清除登录信息，提示后台返回的信息并跳转登录界面
	 */
	private void onTokenExpired(JSONObject jsonObjectToken) {

		// Clears the login flag and the stored user entries before showing the message and moving
		// to LoginActivity.
		BaseApplication.setIsLogin(false);
		SharedPreferenceUtils.remove("user");
		SharedPreferenceUtils.remove("secondLogin");
		if (!TextUtils.isEmpty(jsonObjectToken.getString("message"))) {
			context.showToastMsg(jsonObjectToken.getString("message"));
		}

		ActivityUtils.next(context, LoginActivity.class);

	}

	/**
	 * 请求成功后返回的json
	 * 
	 * @param jsonStr
	 *            json字符串
	 */
	public abstract void onRealSuccess(String jsonStr);

	@Override
	public void onFinish() {
		super.onFinish();
		if (title != null) {
			context.stopWaiting();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Removal waits for the finish message, which super.handleMessage has already passed to
		// onFinish, so the handler stays referenced through its last callback.
		if (msg.what == FINISH_MESSAGE) {
			inFlight.remove(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (title != null) {
			context.showWaiting(title);
		}
	}

}
