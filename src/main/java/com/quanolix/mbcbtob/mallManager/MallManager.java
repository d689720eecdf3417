/*
 * Verifies a wash-car order code on the server and, if the check succeeds, opens that order's
 * detail screen. checkOrderCode builds a POST with the saved token and the code and hands it to
 * sendRequest. sendRequest shows the caller's loading indicator while the request runs and hides
 * it on either outcome. handleReceive then reads the JSON reply: a nonzero "code" shows the
 * server's "msg" as a toast, and code 0 takes data.order_id and starts WashCarOrderDetailActivity.
 */
package com.quanolix.mbcbtob.mallManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.order.activity.WashCarOrderDetailActivity;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MallManager {
    private static MallManager m_instance = null;
    /**
     * Creates the instance lazily on the first call, and later calls return that same object.
     */
    public static MallManager getInstance(){
        if(m_instance==null) m_instance=new MallManager();
        return m_instance;
    }

    /**
     * The context must be a BaseActivity, because sendRequest casts it to one to show the loading
     * indicator and start the next screen.
     */
    public void checkOrderCode(String code, Context context) {
        String url = URLUtils.APP_URL_WASHCAR+"/order/verifyOrder";
        RequestParams params=HttpUtil.getParams(context);
        String token = ShareCatchUtils.getInstance().getToken();
        params.addBodyParameter("token", token );
        params.addBodyParameter("verifyCode", code);
        sendRequest(url, params, 1, context);
    }

    private void sendRequest(String url, RequestParams params, int type, final Context context) {
        // A Context that is not a BaseActivity throws ClassCastException here, before any request
        // is sent.
        final BaseActivity activity = (BaseActivity)context;
        HttpUtils http = HttpUtil.createHttpUtils();
        activity.showLoading();

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                activity.hideLoading();
                // A null response only hides the indicator; no toast or navigation follows.
                if(responseInfo!=null) {
                    handleReceive(responseInfo.result, activity);
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                activity.hideLoading();
                Toast.makeText(activity, "网络请求失败,请检查网络!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only a "code" of 0 counts as success. For example, a reply of code 0 whose data holds
     * order_id "123" opens the detail screen with the extra "orderId" set to "123".
     */
    private void handleReceive(String result, Activity activity) {
        int code = StringUtils.getIntFromJson(result, "code");
        if (code != 0){
            String msg = StringUtils.getStringFromJson(result, "msg");
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }else {
            String data = StringUtils.getStringFromJson(result, "data");
            String orderId = StringUtils.getStringFromJson(data, "order_id");
            Intent intent = new Intent(activity, WashCarOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

}
