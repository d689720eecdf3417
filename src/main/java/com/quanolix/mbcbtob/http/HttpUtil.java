/*
 * Builds a fresh xUtils client for each request with a fixed timeout and forwards the outcome to a
 * CustomRequestCallback. The CallbackParams given at call time are added to the success path.
 * Nothing here reads code, msg or data: the raw text goes to the caller, which parses it.
 */
package com.quanolix.mbcbtob.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The xUtils route to the passport, seller and push servers, which answer
 * {"code","msg","data"}. Callers add the token themselves.
 */
public class HttpUtil {

    public interface CustomRequestCallback {
        void onSuccess(ResponseInfo<String> responseInfo, CallbackParams params);

        void onFailure(HttpException error, String msg);
    }

    /** Handed back with the answer, so one callback can tell its requests apart. */
    public static class CallbackParams {
        public int m_type;
        /**
         * An extra flag a caller can attach to a request. It stays false unless the two-argument
         * constructor sets it.
         */
        public boolean m_boolData;

        public CallbackParams(int type) {
            m_type = type;
        }

        public CallbackParams(int type, boolean boolData) {
            m_type = type;
            m_boolData = boolData;
        }
    }

    public static HttpUtils createHttpUtils() {
        HttpUtils http = new HttpUtils();
        // Sets a 25 000 ms timeout on each new client. Every sendRequest gets its own instance, so
        // no settings are shared between requests.
        http.configTimeout(25000);
        return http;
    }

    public static RequestParams getParams(Context context) {
        return new RequestParams();
    }

    /**
     * Runs asynchronously and returns at once. callbackParams reaches onSuccess only, while
     * onFailure receives just the error and its message.
     */
    public static void sendRequest(String url, RequestParams params, HttpRequest.HttpMethod method,
                                   final CustomRequestCallback callback, final CallbackParams callbackParams) {
        createHttpUtils().send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo, callbackParams);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }
}
