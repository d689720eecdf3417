package com.quanolix.mbcbtob.adapter;

import android.content.Context;

import com.quanolix.mbcbtob.bean.MerchantMessage;

import java.util.List;

/**
 * Rows of the user messages (deals, reviews, pushes), shown like the merchant messages.
 */
public class UserDealAdapter extends MerchantMessageAdapter {

    public UserDealAdapter(Context context, List<MerchantMessage> data) {
        super(context, data);
    }
}
