/*
 * Asks the seller server whether a newer app version exists and, when one does and the server asks
 * to notify the user, shows an upgrade dialog. The check runs from onResume only when the
 * launching intent set CHECK_VERSION_INTENT_KEY to true, so each return to the screen repeats it.
 * checkVersion posts platform "1", the shared callback hides the loading indicator and passes the
 * body to handleReceive, which reads code, data.has_new and data.version_info. The dialog's
 * buttons either exit the process or open the version's link through an ACTION_VIEW intent.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.VersionBean;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 检查版本
 */
public class CheckVersionActivity extends BaseActivity {


    public static final String CHECK_VERSION_INTENT_KEY = "check_version_key";
    /**
     * Read once in onCreate and never changed afterwards.
     */
    boolean m_isNeedCheck = false;
    //升级提示
    private CustomAlertDialog m_versionDialog;
    /**
     * 下载地址
     */
    private String m_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_isNeedCheck = getIntent().getBooleanExtra(CHECK_VERSION_INTENT_KEY, false);
    }


    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    public void checkVersion() {
        String url = URLUtils.APP_URL_SELLER + "/version/getNew";
        RequestParams params = HttpUtil.getParams(this);
        params.addBodyParameter("platform", "1");
        sendRequest(url, params, 1);
    }

    /**
     * Shared by every request from this screen; both outcomes hide the loading indicator, and a
     * null response is ignored.
     */
    HttpUtil.CustomRequestCallback m_httpCall = new HttpUtil.CustomRequestCallback() {


        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, HttpUtil.CallbackParams params) {
            hideLoading();
            if (responseInfo != null) {
                String result = responseInfo.result;
                handleReceive(result);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            hideLoading();
        }
    };

    /**
     * The type value goes into CallbackParams, but the callback above does not read it.
     */
    private void sendRequest(String url, RequestParams params, int type) {
        showLoading();
        HttpUtil.CallbackParams backPar = new HttpUtil.CallbackParams(type);
        HttpUtil.sendRequest(url, params, HttpRequest.HttpMethod.POST, m_httpCall, backPar);
    }

    private void handleReceive(String result) {

        int code = StringUtils.getIntFromJson(result, "code");

        // Any code other than 0 shows the server's msg as a long toast and stops.
        if (code != 0) {
            String msg = StringUtils.getStringFromJson(result, "msg");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        } else {
            String data = StringUtils.getStringFromJson(result, "data");
            // has_new and version_info are read from the nested "data" JSON string.
            boolean isHave = StringUtils.getBooleanFromJson(data, "has_new");
            if (isHave) {// 有新版本，弹出对话框
                String versionStr = StringUtils.getStringFromJson(data, "version_info");
                VersionBean versionData = StringUtils.getObjFromJsonString(versionStr, VersionBean.class);
                if (versionData == null) {
                    return;
                }

                if (versionData.user_notice) {
                    // The dialog is built once and reused, so its text and force flag come from
                    // the first response that shows it; only m_url is updated on later checks.
                    if (m_versionDialog == null) {
                        m_versionDialog =
                                new CustomAlertDialog(this, "", versionData.detail, "", "确定", new DialogListener(), new DialogListener(), versionData.force_update, 270);
                    }
                    m_versionDialog.show();
                    // Set after show, but read only when a button is clicked, so the link matches
                    // this response.
                    m_url = versionData.link_url;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (m_isNeedCheck) {
            checkVersion();
        }
    }

    private final class DialogListener implements DialogInterface.OnClickListener {

        /**
         * which 0 dismisses the dialog and ends the whole process; which 1 opens m_url in an
         * external viewer and then dismisses; any other value is ignored.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case 0:
                    m_versionDialog.dismiss();
                    System.exit(0);
                    break;
                case 1:
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(m_url);
                    intent.setData(content_url);
                    startActivity(intent);
                    m_versionDialog.dismiss();
                    break;
            }
        }
    }
}
