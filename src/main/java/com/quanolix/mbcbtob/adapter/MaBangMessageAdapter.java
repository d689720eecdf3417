/*
 * Reuses MerchantMessageAdapter's row layout and binding unchanged for the platform message list;
 * only the type differs.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;

import com.quanolix.mbcbtob.bean.MerchantMessage;

import java.util.List;

/**
 * Rows of the platform (马帮) messages, shown like the merchant messages.
 */
public class MaBangMessageAdapter extends MerchantMessageAdapter {

    public MaBangMessageAdapter(Context context, List<MerchantMessage> data) {
        super(context, data);
    }
}
