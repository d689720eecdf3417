/*
 * Builds a screen in code with one tappable text view. Each tap posts a statistics request with
 * type "2" and a fixed one-year time range, then binds the response's "data" field to a
 * DataStatistics bean and checks its type.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.DataStatistics;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TestActivity extends BaseActivity {
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code with no layout resource, so findViewById and initView have
        // nothing to bind.
        TextView textView = new TextView(this);
        textView.setWidth(500);
        textView.setHeight(500);
        textView.setText("点击测试");
        setContentView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testMethod();
            }
        });
    }

    private void testMethod(){
        RequestParams params = new RequestParams();
        // The two times use the same date-time text format and lie exactly one year apart.
        params.add("staticsType","2");
        params.add("startTime","2012-08-26T15:48:09");
        params.add("finishTime","2013-08-26T15:48:09");
        HttpClient.post("/rest/carwash/supplier/order/statics/android", params, new MyAsyncHttpResponseHandler(this, "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                // The "data" value is read as text and then parsed into the bean; getStaticsType
                // then decides the handling, and only "COMMENT_SCORE" is checked.
                DataStatistics dataStatistics = JSONObject.parseObject(JSON.parseObject(content).getString("data"),DataStatistics.class);
                String dataType = dataStatistics.getStaticsType();
                if("COMMENT_SCORE".equals(dataType)){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Failure handling is left entirely to the base handler.
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

}
