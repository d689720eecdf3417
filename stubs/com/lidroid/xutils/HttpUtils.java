/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils is not served on Maven Central).
 * send() makes a real request with HttpURLConnection on a background thread and calls back on
 * the main thread: 2xx goes to onSuccess with the body, anything else to onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private int timeout = 15000;
    // Recorded only: xUtils caches GET answers alone, and this stand-in keeps no cache.
    private long cacheExpiry;
    private int cacheSize;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiryMs) {
        this.cacheExpiry = expiryMs;
        return this;
    }

    public HttpUtils configHttpCacheSize(int size) {
        this.cacheSize = size;
        return this;
    }

    /**
     * Returns nothing, where xUtils hands back an HttpHandler that can cancel the request. The
     * body always reaches onSuccess as a String cast to T, whatever T is.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = params == null ? "" : params.getQueryString();
                    String full = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
                    HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] body = (params == null ? "" : params.getBodyString()).getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    final String text = read(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());
                    final String reason = conn.getResponseMessage();
                    conn.disconnect();
                    main.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callBack.onSuccess(new ResponseInfo<T>((T) text));
                            } else {
                                String msg = code + " " + reason;
                                callBack.onFailure(new HttpException(msg), msg);
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
