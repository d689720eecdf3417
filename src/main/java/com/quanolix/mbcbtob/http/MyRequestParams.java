/*
 * Request parameters that start with the logged-in user's token under "token" whenever
 * BaseApplication reports a login.
 */
package com.quanolix.mbcbtob.http;

import com.quanolix.app.BaseApplication;
import com.loopj.android.http.RequestParams;

public class MyRequestParams extends RequestParams {

	public MyRequestParams() {

		if (BaseApplication.isLogin()) {
			put("token", BaseApplication.getLoginUser().getToken());
		}
	}
}
