/*
 * Runs a UnionPay purchase from order request to final status check, with one shared instance
 * holding the context, loading dialog and listener. buyGoods posts the order, and handlerOrder
 * reads the transaction number from the reply and starts the UnionPay plugin. The caller passes
 * the plugin's returned intent to handlePayResult. On success that path reaches sdkPaySucc, which
 * waits REQ_TIME_OUT ms and then queries the bond state through requestResult. handlerPayResult
 * turns that reply into a result dialog. sendRequest shows m_dialog, so initBuyDialog or
 * sdkPaySucc must have created one first.
 */
package com.quanolix.mbcbtob.union;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.FileUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayManager {
    /**
     * Loading dialog shown for each request; initBuyDialog and sdkPaySucc replace it, and the
     * request callbacks dismiss it.
     */
    private Dialog m_dialog;
    /**
     * Context used for dialogs, toasts and the plugin. initBuyDialog and handlePayResult overwrite
     * it, so later callbacks use whichever context was set last.
     */
    private Context m_context;
    /**
     * Listener used by showResultDialog; it is cleared after each use, so a listener set with
     * setPayListen receives only the next result.
     */
    private UnionPayListen m_listen = null;
    /**
     * Order id taken from the last order reply that had a transaction number.
     */
    public String m_orderId = null;

    /**
     * Delay in milliseconds before sdkPaySucc queries the payment status.
     */
    public static final int REQ_TIME_OUT = 5000;
    /**
     * Result codes passed to UnionPayListen.payResult.
     */
    public static final int RESULT_SUCC = 1;
    public static final int RESULT_FAIED = 0;
    public static final int RESULT_CANCEL = -1;
    /**
     * Mode passed to the plugin for every order started by handlerOrder.
     */
    private final String m_mode = "00";

    private UnionPayManager()
    {

    }

    private static UnionPayManager m_instance = null;
    /**
     * The first call creates the instance and later calls return the same one, so all fields are
     * shared by every caller.
     */
    public static UnionPayManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new UnionPayManager();
        }
        return m_instance;
    }


    /**
     * Shows a loading dialog the user cannot cancel, then posts paramsMap plus the app version
     * name; the reply goes to handlerOrder.
     */
    public void buyGoods(Context context, String url, HashMap<String,String> paramsMap)
    {
        initBuyDialog(context);
        RequestParams params = mapToParams(paramsMap);
        params.addBodyParameter("version",FileUtils.getVersionName(context));
        sendRequest(url, params, 1);
    }


    /**
     * Copies each entry into a POST body parameter, casting keys and values to String; an empty
     * map gives empty params.
     */
    public static RequestParams mapToParams(HashMap<String,String> paramsMap)
    {
        RequestParams params = new RequestParams();
        Iterator<?> it = paramsMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry param = (Map.Entry) it.next();
            String key = (String)param.getKey();
            String value = (String) param.getValue();
            params.addBodyParameter(key, value);
        }
        return params;
    }


    /**
     * Must run before sendRequest, which shows m_dialog without checking it.
     */
    public void initBuyDialog(Context context)
    {
        m_context = context;
        m_dialog = MyProgressDia.createLoadingDialog(m_context,"玩命加载中,请稍后...");
        m_dialog.setCancelable(false);
    }

    /**
     * type selects the reply handler: 1 for handlerOrder, 2 for handlerPayResult; any other value
     * only dismisses the dialog.
     */
    private void sendRequest(String url,RequestParams params,final int type)
    {
        m_dialog.show();
        HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (type == 1)
                {
                    handlerOrder(responseInfo.result);
                } else if (type == 2)
                {
                    handlerPayResult(responseInfo.result);
                }
                // Both handlers catch their own exceptions, so the dialog is dismissed even when a
                // reply fails to parse.
                m_dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // Exceptions raised while dismissing or toasting are printed and dropped.
                try {
                    m_dialog.dismiss();
                    MyToast.getInstance(m_context).show("网络请求失败,请检查网络", Toast.LENGTH_SHORT);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A nonzero code shows the server msg as a toast. Otherwise data.expandOrderId is the plugin's
     * transaction number. For {"code":0,"data":{"expandOrderId":"T1","orderId":"O1"}}, m_orderId
     * becomes "O1" and the plugin starts with "T1". An empty transaction number shows a failure
     * dialog instead.
     */
    public void handlerOrder(String jsonObject)
    {
    	try
    	{
    		int code = StringUtils.getIntFromJson(jsonObject, "code");
        	String msg = StringUtils.getStringFromJson(jsonObject, "msg");
        	if(code != 0)
        	{
        		MyToast.getInstance(m_context).show(msg,Toast.LENGTH_SHORT);
        		return;
        	}
        	String dataJson = StringUtils.getStringFromJson(jsonObject, "data");
    		String tn = StringUtils.getStringFromJson(dataJson,"expandOrderId");
    		String orderId = StringUtils.getStringFromJson(dataJson,"orderId");
    		if(TextUtils.isEmpty(tn))
        	{
        		showResultDialog("下单失败",RESULT_FAIED);
        		return;
        	}
        	m_orderId = orderId;
        	doStartUnionPayPlugin(m_context,tn,m_mode);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Does nothing when the context is null or tn or mode is empty.
     */
    public void doStartUnionPayPlugin(Context activity, String tn, String mode)
    {
    	if(activity != null && !TextUtils.isEmpty(tn) && !TextUtils.isEmpty(mode))
    		UPPayAssistEx.startPay(activity,null,null,tn,mode);
    }

    /**
     * Reports success only when data.bond_state equals "1"; any other value shows the server msg
     * with RESULT_FAIED.
     */
    public void handlerPayResult(String result)
    {
    	try
    	{
    		int code = StringUtils.getIntFromJson(result, "code");
    		String msg = StringUtils.getStringFromJson(result, "msg");
    		if(code != 0)
    		{
    			MyToast.getInstance(m_context).show(msg, Toast.LENGTH_SHORT);
    			return;
    		}
    		String dataJson = StringUtils.getStringFromJson(result, "data");
    		String bondStr = StringUtils.getStringFromJson(dataJson, "bond_state");
    		if(bondStr.equals("1"))
    		{
    			showResultDialog("支付成功",RESULT_SUCC);
    			return;
    		}
    		showResultDialog(msg,RESULT_FAIED);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Replaces m_dialog with a new loading dialog, then calls requestResult after REQ_TIME_OUT ms.
     * The reply in sendRequest dismisses the dialog.
     */
    public void sdkPaySucc(int storeId)
    {
        m_dialog = MyProgressDia.createLoadingDialog(m_context,"玩命加载中,请稍后...");
        m_dialog.show();
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                requestResult(storeId);
            }
        };
        Message message = new Message();
        handler.sendMessageDelayed(message, REQ_TIME_OUT);
    }

    /**
     * Uses the listener from setPayListen if there is one, otherwise a default UnionPayListen,
     * then clears the field.
     */
    public void showResultDialog(String msg,int result)
    {
    	if(m_listen == null)
    	{
    		m_listen = new UnionPayListen();
    	}
    	m_listen.payResult(m_context, msg, result);
    	m_listen = null;
    }

    /**
     * Sends the saved token and store_id as query-string parameters on a POST; the reply goes to
     * handlerPayResult.
     */
    private void requestResult(int storeId)
    {
        String url = URLUtils.APP_URL_SELLER+"/supplier/bond/getBondState";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", ShareCatchUtils.getInstance().getToken());
        params.addQueryStringParameter("store_id",""+storeId);
        sendRequest(url, params, 2);
    }

    /**
     * Reads pay_result from the intent extras and compares it ignoring case. "success" continues
     * to the status check, while "fail" and "cancel" show dialogs. Any other value, or missing
     * extras, does nothing. m_context is set first so later dialogs use this caller's context.
     */
    public void handlePayResult(Intent data,Context content,int storeId)
    {
	   	if(data == null)
	   		return;
	   	this.m_context = content;
    	Bundle bundle = data.getExtras();
    	if(bundle != null)
    	{
    		String result = StringUtils.getStringText(bundle.getString("pay_result"));
           	if(result.equalsIgnoreCase("success"))
           	{
           		// When result_data is present it goes through activityBackSucc; otherwise the
           		// status check starts directly.
           		if(data.hasExtra("result_data"))
           		{
           			activityBackSucc(data, storeId);
           		}else{
           			sdkPaySucc(storeId);
           		}
           	}else if(result.equalsIgnoreCase("fail"))
           	{
           		showResultDialog("支付失败！", RESULT_FAIED);
           	}else if(result.equalsIgnoreCase("cancel"))
           	{
           		showResultDialog("用户取消了支付", RESULT_CANCEL);
           	}
    	}
    }

    /**
     * Calls sdkPaySucc once result_data parses as JSON with string fields sign and data. A
     * JSONException ends the method silently with no status check.
     */
    public void activityBackSucc(Intent inData, int storeId)
    {
		String result = inData.getExtras().getString("result_data");
    	try {
    		JSONObject resultJson = new JSONObject(result);
    		String sign = resultJson.getString("sign");
    		String dataOrg = resultJson.getString("data");
    		boolean ret = false;
    		if(ret)
    		{
    			sdkPaySucc(storeId);
    		}else
    		{
    			sdkPaySucc(storeId);
    		}
		} catch (JSONException e) {
			
		}
    }

    /**
     * Applies only to the next showResultDialog call, because that call clears the field.
     */
    public void setPayListen(UnionPayListen listen)
    {
    	this.m_listen = listen;
    }
}
