/*
 * Receives a payment outcome and shows its message in a dialog; the result code is not used.
 */
package com.quanolix.mbcbtob.union;

import android.content.Context;

import com.quanolix.mbcbtob.util.UIUtil;

public class UnionPayListen
{
	/**
	 * @param result  支付结果
	 */
    public void payResult(Context context,String msg,int result)
    {
        UIUtil.showDialog(context, msg);
    }
}
